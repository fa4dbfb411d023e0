/*
 * Holds seven text values through plain getters and setters that neither validate nor convert, and
 * it is Serializable because every field is a String.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class MyNewWeekReportQuestionModel implements Serializable {

    public String getFName() {
        return FName;
    }

    public String getFQuestionText() {
        return FQuestionText;
    }

    public void setFQuestionText(String FQuestionText) {
        this.FQuestionText = FQuestionText;
    }

    /**
     * These fields are declared between accessors. Placement has no effect, and each field is null
     * until set.
     */
    private String FName;
    private String FQuestionText;

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFQuestion() {
        return FQuestion;
    }

    public void setFQuestion(String FQuestion) {
        this.FQuestion = FQuestion;
    }

    public String getFManager() {
        return FManager;
    }

    public void setFManager(String FManager) {
        this.FManager = FManager;
    }

    public String getFQuestionId() {
        return FQuestionId;
    }

    public void setFQuestionId(String FQuestionId) {
        this.FQuestionId = FQuestionId;
    }

    public String getFManagerId() {
        return FManagerId;
    }

    public void setFManagerId(String FManagerId) {
        this.FManagerId = FManagerId;
    }

    private  String FId;
    /**
     * FQuestion, FQuestionId and FQuestionText are stored independently, and no setter updates
     * another, so callers keep them consistent.
     */
    private String FQuestion;
    private String FManager;
    private String FQuestionId;
    private String FManagerId;

}
