/*
 * Holds eighteen text values, each with a getter and a setter that only assign or return the
 * field. The class applies no validation, defaults or conversion. Flags, counts, times and
 * identifiers are all plain String, so any meaning beyond text has to be applied by the code that
 * reads them. The class is Serializable, and every field is a String, which keeps whole instances
 * writable by Java object serialization.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form's identity follows the field list.
 * Changing the fields makes earlier serialized copies unreadable.
 */
public class ISharedModel implements Serializable {





    /**
     * Any text is accepted as the status, because no set of allowed values is enforced here.
     */
    private String FStatus;
    private String FPhoto;
    private String FExternalLinks;
    /**
     * The flag is a String, not a boolean, so callers must compare text. Setting it leaves
     * FExternalLinks untouched, and the reverse is also true.
     */
    private String FIsExternalLinks;
    /**
     * FEmployeeId and FEmployee are independent fields, so updating one does not update the other.
     */
    private String FEmployeeId;
    private String FCreateDepartmentId;
    private String FUpdateDepartmentId;
    private String FEmployee;
    private String FUpdateUserId;
    private String FContent;
    /**
     * Times are stored as raw text with no parsing, so comparing or formatting them requires the
     * caller to parse first.
     */
    private String FUpdateTime;
    private String FCreateTime;
    /**
     * Comment and praise counts are text, so incrementing one means parsing it, adding, and
     * storing the result back through the setter.
     */
    private String FCommentCount;
    private String FTitle;
    private String FId;
    private String FCreateUserId;
    private String FPraiseCount;
    private String FCover;

    public String getFStatus() {
        return FStatus;
    }

    public void setFStatus(String FStatus) {
        this.FStatus = FStatus;
    }

    public String getFPhoto() {
        return FPhoto;
    }

    public void setFPhoto(String FPhoto) {
        this.FPhoto = FPhoto;
    }

    public String getFExternalLinks() {
        return FExternalLinks;
    }

    public void setFExternalLinks(String FExternalLinks) {
        this.FExternalLinks = FExternalLinks;
    }

    public String getFIsExternalLinks() {
        return FIsExternalLinks;
    }

    public void setFIsExternalLinks(String FIsExternalLinks) {
        this.FIsExternalLinks = FIsExternalLinks;
    }

    public String getFEmployeeId() {
        return FEmployeeId;
    }

    public void setFEmployeeId(String FEmployeeId) {
        this.FEmployeeId = FEmployeeId;
    }

    public String getFCreateDepartmentId() {
        return FCreateDepartmentId;
    }

    public void setFCreateDepartmentId(String FCreateDepartmentId) {
        this.FCreateDepartmentId = FCreateDepartmentId;
    }

    public String getFUpdateDepartmentId() {
        return FUpdateDepartmentId;
    }

    public void setFUpdateDepartmentId(String FUpdateDepartmentId) {
        this.FUpdateDepartmentId = FUpdateDepartmentId;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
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

    public String getFUpdateTime() {
        return FUpdateTime;
    }

    public void setFUpdateTime(String FUpdateTime) {
        this.FUpdateTime = FUpdateTime;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public String getFCommentCount() {
        return FCommentCount;
    }

    public void setFCommentCount(String FCommentCount) {
        this.FCommentCount = FCommentCount;
    }

    public String getFTitle() {
        return FTitle;
    }

    public void setFTitle(String FTitle) {
        this.FTitle = FTitle;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFCreateUserId() {
        return FCreateUserId;
    }

    public void setFCreateUserId(String FCreateUserId) {
        this.FCreateUserId = FCreateUserId;
    }

    public String getFPraiseCount() {
        return FPraiseCount;
    }

    public void setFPraiseCount(String FPraiseCount) {
        this.FPraiseCount = FPraiseCount;
    }

    public String getFCover() {
        return FCover;
    }

    public void setFCover(String FCover) {
        this.FCover = FCover;
    }


}
