/*
 * Holds ten text values behind paired getters and setters with no logic between them. Each setter
 * stores its argument as given, null and empty included, and each getter returns that same
 * reference. Because the class implements Serializable, whole instances can go through Java object
 * serialization, since every field is a String.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and instances serialized before the change then fail to read
 * back.
 */
public class ILikeModel implements Serializable {

    /**
     * Counts are kept as String, so any arithmetic needs the caller to parse them and to handle
     * null or non-numeric text.
     */
    private String FPraiseCount;
    private String FId;
    private String FContent;
    private String FBackGroundID;
    private String FCommentCount;
    private String FName;
    private String FCreateTime;

    public String getFCreateUserText() {
        return FCreateUserText;
    }

    public void setFCreateUserText(String FCreateUserText) {
        this.FCreateUserText = FCreateUserText;
    }

    /**
     * This field is declared after its accessors, which Java allows, and it stays null until its
     * setter runs.
     */
    private String FCreateUserText;

    public String getFCommentEmployees() {
        return FCommentEmployees;
    }

    public void setFCommentEmployees(String FCommentEmployees) {
        this.FCommentEmployees = FCommentEmployees;
    }

    private String FCommentEmployees;
    private String FPriaseEmployees;

    public String getFPriaseEmployees() {
        return FPriaseEmployees;
    }

    public void setFPriaseEmployees(String FPriaseEmployees) {
        this.FPriaseEmployees = FPriaseEmployees;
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

    public String getFBackGroundID() {
        return FBackGroundID;
    }

    public void setFBackGroundID(String FBackGroundID) {
        this.FBackGroundID = FBackGroundID;
    }

    public String getFCommentCount() {
        return FCommentCount;
    }

    public void setFCommentCount(String FCommentCount) {
        this.FCommentCount = FCommentCount;
    }

    public String getFPraiseCount() {
        return FPraiseCount;
    }

    public void setFPraiseCount(String FPraiseCount) {
        this.FPraiseCount = FPraiseCount;
    }

    public String getFContent() {
        return FContent;
    }

    public void setFContent(String FContent) {
        this.FContent = FContent;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }


}
