/*
 * Holds seven text values with a getter and a setter each, and none of them validates or converts
 * what is stored.
 */
package com.belnevio.hroa.bean;

/**
 * The class does not implement Serializable, so ObjectOutputStream rejects its instances.
 */
public class NoticeDetailAttachmentModel {

    /**
     * These fields have package-private access, so any class in com.belnevio.hroa.bean can read or
     * assign them directly and bypass the accessors.
     */
    String FName;
    String FId;
    String FStorePath;
    String FAttachmentName;
    String FUnitId;
    String FEntityId;
    String FStoreName;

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

    public String getFStorePath() {
        return FStorePath;
    }

    public void setFStorePath(String FStorePath) {
        this.FStorePath = FStorePath;
    }

    public String getFAttachmentName() {
        return FAttachmentName;
    }

    public void setFAttachmentName(String FAttachmentName) {
        this.FAttachmentName = FAttachmentName;
    }

    public String getFUnitId() {
        return FUnitId;
    }

    public void setFUnitId(String FUnitId) {
        this.FUnitId = FUnitId;
    }

    public String getFEntityId() {
        return FEntityId;
    }

    public void setFEntityId(String FEntityId) {
        this.FEntityId = FEntityId;
    }

    public String getFStoreName() {
        return FStoreName;
    }

    public void setFStoreName(String FStoreName) {
        this.FStoreName = FStoreName;
    }
}
