/*
 * Holds seven text values behind getters and setters that store and return references unchanged,
 * with no validation.
 */
package com.belnevio.hroa.bean;

/**
 * The class does not implement Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException.
 */
public class MyWeekReportCommentModel {
    private String FCreateTime;
    private String FId;
    private String FName;
    /**
     * FWeekReport is held as plain text, and nothing here resolves it to another object or keeps
     * it in step with other fields.
     */
    private String FWeekReport;
    private String FEmployee;
    private String FComment;
    private String FPhoto;

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFWeekReport() {
        return FWeekReport;
    }

    public void setFWeekReport(String FWeekReport) {
        this.FWeekReport = FWeekReport;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFComment() {
        return FComment;
    }

    public void setFComment(String FComment) {
        this.FComment = FComment;
    }

    public String getFPhoto() {
        return FPhoto;
    }

    public void setFPhoto(String FPhoto) {
        this.FPhoto = FPhoto;
    }
}
