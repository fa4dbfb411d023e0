/*
 * Stores seven text values behind plain getters and setters that copy references in and out
 * without checks, so null or empty values pass through unchanged.
 */
package com.belnevio.hroa.bean;

/**
 * The class does not implement Serializable, so handing an instance to ObjectOutputStream throws
 * NotSerializableException.
 */
public class ISharedAttachmentModel {


    private String FName;
    private String FId;
    private String FUserId;
    /**
     * The size is text rather than a number, so a caller must parse it before comparing or
     * summing, and it is null until set.
     */
    private String FSize;
    private String FStorePath;
    private String FStoreName;
    private String FUploadTime;

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFUserId() {
        return FUserId;
    }

    public void setFUserId(String FUserId) {
        this.FUserId = FUserId;
    }

    public String getFSize() {
        return FSize;
    }

    public void setFSize(String FSize) {
        this.FSize = FSize;
    }

    public String getFStorePath() {
        return FStorePath;
    }

    public void setFStorePath(String FStorePath) {
        this.FStorePath = FStorePath;
    }

    public String getFStoreName() {
        return FStoreName;
    }

    public void setFStoreName(String FStoreName) {
        this.FStoreName = FStoreName;
    }

    public String getFUploadTime() {
        return FUploadTime;
    }

    public void setFUploadTime(String FUploadTime) {
        this.FUploadTime = FUploadTime;
    }


}
