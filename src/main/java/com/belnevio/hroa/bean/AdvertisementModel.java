/*
 * Carries one record of string fields: a name, content, photo and url, a type and a part each
 * paired with a code, and creation and update stamps made of a time, user id and department id.
 * Each getter and setter returns or stores the reference as given, with no validation or
 * conversion, so every value stays null until set. Nothing ties FType to FTypeCode or FPart to
 * FPartCode. A caller that changes one must set its partner as well.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class AdvertisementModel implements Serializable {
    private String FPhoto;
    private String FCreateDepartmentId;
    /**
     * Creation and update times are held as Strings with no enforced format, so ordering or
     * comparing them is left to the caller.
     */
    private String FCreateTime;
    private String FCreateUserId;
    private String FId;
    private String FName;
    private String FUpdateDepartmentId;
    private String FUpdateTime;
    private String FUpdateUserId;
    private String FContent;
    private String FType;
    private String FPart;
    private String FUrl;
    private String FPartCode;
    private String FTypeCode;

    public String getFPhoto() {
        return FPhoto;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is needed. Without it the
     * line would assign the parameter to itself and leave the field unchanged.
     */
    public void setFPhoto(String FPhoto) {
        this.FPhoto = FPhoto;
    }

    public String getFCreateDepartmentId() {
        return FCreateDepartmentId;
    }

    public void setFCreateDepartmentId(String FCreateDepartmentId) {
        this.FCreateDepartmentId = FCreateDepartmentId;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public String getFCreateUserId() {
        return FCreateUserId;
    }

    public void setFCreateUserId(String FCreateUserId) {
        this.FCreateUserId = FCreateUserId;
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

    public String getFUpdateDepartmentId() {
        return FUpdateDepartmentId;
    }

    public void setFUpdateDepartmentId(String FUpdateDepartmentId) {
        this.FUpdateDepartmentId = FUpdateDepartmentId;
    }

    public String getFUpdateTime() {
        return FUpdateTime;
    }

    public void setFUpdateTime(String FUpdateTime) {
        this.FUpdateTime = FUpdateTime;
    }

    public String getFUpdateUserId() {
        return FUpdateUserId;
    }

    public void setFUpdateUserId(String FUpdateUserId) {
        this.FUpdateUserId = FUpdateUserId;
    }

    public String getFContent() {
        return FContent;
    }

    public void setFContent(String FContent) {
        this.FContent = FContent;
    }

    public String getFType() {
        return FType;
    }

    public void setFType(String FType) {
        this.FType = FType;
    }

    public String getFPart() {
        return FPart;
    }

    public void setFPart(String FPart) {
        this.FPart = FPart;
    }

    public String getFUrl() {
        return FUrl;
    }

    public void setFUrl(String FUrl) {
        this.FUrl = FUrl;
    }

    public String getFPartCode() {
        return FPartCode;
    }

    public void setFPartCode(String FPartCode) {
        this.FPartCode = FPartCode;
    }

    public String getFTypeCode() {
        return FTypeCode;
    }

    public void setFTypeCode(String FTypeCode) {
        this.FTypeCode = FTypeCode;
    }
}
