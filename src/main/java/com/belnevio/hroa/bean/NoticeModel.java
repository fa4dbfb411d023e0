/*
 * Carries one notice list entry as eleven String fields, each with a plain getter and setter.
 * Nothing is computed from the other fields, so a count and the values it describes can disagree
 * if only one is updated. It implements Serializable without a serialVersionUID, so any field
 * change alters the id the runtime derives.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

//公告数据
public class NoticeModel implements Serializable{

    private String FName;
    /**
     * The counts are Strings, so arithmetic needs parsing first: Integer.parseInt("3") + 1 gives
     * 4, which must be stored back as "4". parseInt throws NumberFormatException on null or
     * non-numeric text.
     */
    private String FAttachmentCount;
    private String FCommentCount;
    private String FId;
    private String FSponsor;
    private String FPraiseCount;
    /**
     * Set separately from FPraiseCount; changing one does not update the other.
     */
    private String FPriaseEmployees;
    private String FSponsorId;
    private String FSponsorPhoto;
    /**
     * Stored as text with no format check.
     */
    private String FSponsorTime;
    private String FNoticeContent;


    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFAttachmentCount() {
        return FAttachmentCount;
    }

    public void setFAttachmentCount(String FAttachmentCount) {
        this.FAttachmentCount = FAttachmentCount;
    }

    public String getFCommentCount() {
        return FCommentCount;
    }

    public void setFCommentCount(String FCommentCount) {
        this.FCommentCount = FCommentCount;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFSponsor() {
        return FSponsor;
    }

    public void setFSponsor(String FSponsor) {
        this.FSponsor = FSponsor;
    }

    public String getFPraiseCount() {
        return FPraiseCount;
    }

    public void setFPraiseCount(String FPraiseCount) {
        this.FPraiseCount = FPraiseCount;
    }

    public String getFPriaseEmployees() {
        return FPriaseEmployees;
    }

    public void setFPriaseEmployees(String FPriaseEmployees) {
        this.FPriaseEmployees = FPriaseEmployees;
    }

    public String getFSponsorId() {
        return FSponsorId;
    }

    public void setFSponsorId(String FSponsorId) {
        this.FSponsorId = FSponsorId;
    }

    public String getFSponsorPhoto() {
        return FSponsorPhoto;
    }

    public void setFSponsorPhoto(String FSponsorPhoto) {
        this.FSponsorPhoto = FSponsorPhoto;
    }

    public String getFSponsorTime() {
        return FSponsorTime;
    }

    public void setFSponsorTime(String FSponsorTime) {
        this.FSponsorTime = FSponsorTime;
    }

    public String getFNoticeContent() {
        return FNoticeContent;
    }

    public void setFNoticeContent(String FNoticeContent) {
        this.FNoticeContent = FNoticeContent;
    }
}
