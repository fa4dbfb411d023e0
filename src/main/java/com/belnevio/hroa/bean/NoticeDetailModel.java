/*
 * Holds the fields of one notice's detail as plain Strings, each reached through its own getter
 * and setter with no validation, copying or derived values. It implements Serializable but
 * declares no serialVersionUID, so the runtime derives one from the class shape. Adding, removing
 * or retyping a field therefore makes older serialized copies fail to load.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

//公告详情
public class NoticeDetailModel implements Serializable {

    private String FName;
    private String FSponserPhoto;
    private String FNoticeId;
    private String FId;
    /**
     * Kept as text; the class never parses or checks it, so any date format or a null is stored
     * unchanged.
     */
    private String FSponerDataTime;
    private String FRelationEmployees;
    private String FSponsor;
    private String FNotice;
    private String FSponsorId;
    /**
     * Content is stored as received; the setter does no trimming or length check, so null and
     * empty strings both pass through.
     */
    private String FContent;


    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFSponserPhoto() {
        return FSponserPhoto;
    }

    public void setFSponserPhoto(String FSponserPhoto) {
        this.FSponserPhoto = FSponserPhoto;
    }

    public String getFNoticeId() {
        return FNoticeId;
    }

    public void setFNoticeId(String FNoticeId) {
        this.FNoticeId = FNoticeId;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFSponerDataTime() {
        return FSponerDataTime;
    }

    public void setFSponerDataTime(String FSponerDataTime) {
        this.FSponerDataTime = FSponerDataTime;
    }

    public String getFRelationEmployees() {
        return FRelationEmployees;
    }

    public void setFRelationEmployees(String FRelationEmployees) {
        this.FRelationEmployees = FRelationEmployees;
    }

    public String getFSponsor() {
        return FSponsor;
    }

    public void setFSponsor(String FSponsor) {
        this.FSponsor = FSponsor;
    }

    public String getFNotice() {
        return FNotice;
    }

    public void setFNotice(String FNotice) {
        this.FNotice = FNotice;
    }

    public String getFSponsorId() {
        return FSponsorId;
    }

    public void setFSponsorId(String FSponsorId) {
        this.FSponsorId = FSponsorId;
    }

    public String getFContent() {
        return FContent;
    }

    public void setFContent(String FContent) {
        this.FContent = FContent;
    }
}
