/*
 * Holds thirteen text values behind getters and setters that assign and return references with no
 * validation. Status-like values such as FEnable and FConfirmStatus are plain strings, so
 * interpreting them is left to callers. Fields are spread among the accessors, which has no effect
 * on behaviour.
 */
package com.belnevio.hroa.bean;

/**
 * The class does not implement Serializable, so ObjectOutputStream rejects instances with
 * NotSerializableException.
 */
public class MyWeekReportObjectModel {

    /**
     * FEnable is text, not a boolean. Changing it neither sets nor clears FDisableTime, so callers
     * keep the two consistent themselves.
     */
    private String FEnable;
    private String FDisableTime;
    private String FManagerId;
    private String FCreateTime;
    private String FId;
    private String FManager;
    private String FEmployee;
    private String FEmployeeId;
    private String FName;
    private String FConfirmStatus;



    private String FEmployeePhotoId;

    public String getFManagerPhoto() {
        return FManagerPhoto;
    }

    public void setFManagerPhoto(String FManagerPhoto) {
        this.FManagerPhoto = FManagerPhoto;
    }

    /**
     * FManagerPhoto and FManagerPhotoId are separate fields, and setting either leaves the other
     * unchanged.
     */
    private String FManagerPhoto;

    public String getFEmployeeId() {
        return FEmployeeId;
    }

    public void setFEmployeeId(String FEmployeeId) {
        this.FEmployeeId = FEmployeeId;
    }

    public String getFEnable() {
        return FEnable;
    }

    public void setFEnable(String FEnable) {
        this.FEnable = FEnable;
    }

    public String getFDisableTime() {
        return FDisableTime;
    }

    public void setFDisableTime(String FDisableTime) {
        this.FDisableTime = FDisableTime;
    }

    public String getFEmployeePhotoId() {
        return FEmployeePhotoId;
    }

    public void setFEmployeePhotoId(String FEmployeePhotoId) {
        this.FEmployeePhotoId = FEmployeePhotoId;
    }

    public String getFManagerId() {
        return FManagerId;
    }

    public void setFManagerId(String FManagerId) {
        this.FManagerId = FManagerId;
    }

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

    public String getFManager() {
        return FManager;
    }

    public void setFManager(String FManager) {
        this.FManager = FManager;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFConfirmStatus() {
        return FConfirmStatus;
    }

    public void setFConfirmStatus(String FConfirmStatus) {
        this.FConfirmStatus = FConfirmStatus;
    }

    public String getFManagerPhotoId() {
        return FManagerPhotoId;
    }

    public void setFManagerPhotoId(String FManagerPhotoId) {
        this.FManagerPhotoId = FManagerPhotoId;
    }

    private String FManagerPhotoId;



}
