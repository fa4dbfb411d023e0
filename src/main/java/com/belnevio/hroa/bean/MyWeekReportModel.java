/*
 * Holds eighteen text values, each with a getter and a setter that only store or return it. Fields
 * are declared at scattered points among the accessors, which has no effect in Java, and each is
 * null until its setter runs. The class is Serializable, and every field is a String. Dates,
 * counts and identifiers are all raw text, so parsing is left to callers.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the derived value tracks the field list. Adding or removing
 * any of the scattered fields breaks reading of instances serialized earlier.
 */
public class MyWeekReportModel implements Serializable{


    /**
     * FTeamWorks and FTeamWorkCount are independent. The count is not derived from FTeamWorks
     * here, and it must be set on its own.
     */
    private String FTeamWorks;

    public String getFTeamWorks() {
        return FTeamWorks;
    }

    public void setFTeamWorks(String FTeamWorks) {
        this.FTeamWorks = FTeamWorks;
    }

    public String getFSatisfaction() {
        return FSatisfaction;
    }

    public void setFSatisfaction(String FSatisfaction) {
        this.FSatisfaction = FSatisfaction;
    }

    private String FSatisfaction;

    public String getFCommentTime() {
        return FCommentTime;
    }

    public void setFCommentTime(String FCommentTime) {
        this.FCommentTime = FCommentTime;
    }

    private String  FCommentTime;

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

    public String getFEmployeeId() {
        return FEmployeeId;
    }

    public void setFEmployeeId(String FEmployeeId) {
        this.FEmployeeId = FEmployeeId;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public String getFUpdateTime() {
        return FUpdateTime;
    }

    public void setFUpdateTime(String FUpdateTime) {
        this.FUpdateTime = FUpdateTime;
    }

    public String getFContent() {
        return FContent;
    }

    public void setFContent(String FContent) {
        this.FContent = FContent;
    }

    public String getFManagerId() {
        return FManagerId;
    }

    public void setFManagerId(String FManagerId) {
        this.FManagerId = FManagerId;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFManager() {
        return FManager;
    }

    public void setFManager(String FManager) {
        this.FManager = FManager;
    }

    /**
     * FMonDate and FFirDate are stored as text, and nothing checks that one precedes the other or
     * that either parses as a date.
     */
    public String getFMonDate() {
        return FMonDate;
    }

    public void setFMonDate(String FMonDate) {
        this.FMonDate = FMonDate;
    }

    public String getFFirDate() {
        return FFirDate;
    }

    public void setFFirDate(String FFirDate) {
        this.FFirDate = FFirDate;
    }

    /**
     * This block of fields lies after most accessors, and Java resolves the accessors' references
     * to it regardless of order.
     */
    private String FUpdateTime;
    private String FName;
    private String FId;
    private String FEmployeeId;
    private String FCreateTime;
    private String FContent;
    private String FEmployee;
    private String FManagerId;
    private String FManager;
    private String FMonDate;
    private String FFirDate;

    public String getFComment() {
        return FComment;
    }

    public void setFComment(String FComment) {
        this.FComment = FComment;
    }

    /**
     * FComment, FCommentTime and FCommentManager are separate fields, and setting one leaves the
     * others as they were.
     */
    private String FComment;

    public String getFTeamWorkCount() {
        return FTeamWorkCount;
    }

    public void setFTeamWorkCount(String FTeamWorkCount) {
        this.FTeamWorkCount = FTeamWorkCount;
    }

    private String FTeamWorkCount;

    public String getFEmployeePhotoId() {
        return FEmployeePhotoId;
    }

    public void setFEmployeePhotoId(String FEmployeePhotoId) {
        this.FEmployeePhotoId = FEmployeePhotoId;
    }

    private String FEmployeePhotoId;

    public String getFCommentManager() {
        return FCommentManager;
    }

    public void setFCommentManager(String FCommentManager) {
        this.FCommentManager = FCommentManager;
    }

    private String FCommentManager;
}
