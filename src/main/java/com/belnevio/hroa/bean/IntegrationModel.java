/*
 * Holds six text values behind getters and setters that assign and return references with no
 * checks, and it is Serializable because every field is a String.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class IntegrationModel implements Serializable {

    private String FPhoto;
    private String FName;
    /**
     * Scores are kept as text. FScore is not computed from FWeekReportScore or FWorkScore here,
     * because each of the three is set on its own.
     */
    private String FWeekReportScore;
    private String FWorkScore;
    private String FScore;
    private String FId;

    public String getFPhoto() {
        return FPhoto;
    }

    public void setFPhoto(String FPhoto) {
        this.FPhoto = FPhoto;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFWeekReportScore() {
        return FWeekReportScore;
    }

    public void setFWeekReportScore(String FWeekReportScore) {
        this.FWeekReportScore = FWeekReportScore;
    }

    public String getFWorkScore() {
        return FWorkScore;
    }

    public void setFWorkScore(String FWorkScore) {
        this.FWorkScore = FWorkScore;
    }

    public String getFScore() {
        return FScore;
    }

    public void setFScore(String FScore) {
        this.FScore = FScore;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }


}
