/*
 * Carries one food entry as Strings: name, id, picture, type, dining type, style, week, supplier,
 * end date, count, score, evaluation times and money. The accessors store and return each field
 * unchanged. Numeric-looking values such as FCount, FScore and FMoney must be parsed by callers,
 * and nothing here checks their range or format.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class DinnerFoodModel implements Serializable {
    private String FEvaluateTimes;
    private String FType;
    private String FDiningType;
    private String FPic;
    private String FCount;
    private String FScore;
    private String FName;
    private String FId;
    private String FWeek;
    private String FSupplier;
    private String FStyle;
    private String FEndDate;

    public String getFType() {
        return FType;
    }

    /**
     * The parameter shares the field's name, so this. is required. Without it the assignment would
     * hit the parameter and the field would stay null.
     */
    public void setFType(String FType) {
        this.FType = FType;
    }

    public String getFDiningType() {
        return FDiningType;
    }

    public void setFDiningType(String FDiningType) {
        this.FDiningType = FDiningType;
    }

    public String getFEvaluateTimes() {
        return FEvaluateTimes;
    }

    public void setFEvaluateTimes(String FEvaluateTimes) {
        this.FEvaluateTimes = FEvaluateTimes;
    }

    public String getFPic() {
        return FPic;
    }

    public void setFPic(String FPic) {
        this.FPic = FPic;
    }

    public String getFCount() {
        return FCount;
    }

    public void setFCount(String FCount) {
        this.FCount = FCount;
    }

    public String getFScore() {
        return FScore;
    }

    public void setFScore(String FScore) {
        this.FScore = FScore;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFWeek() {
        return FWeek;
    }

    public void setFWeek(String FWeek) {
        this.FWeek = FWeek;
    }

    public String getFSupplier() {
        return FSupplier;
    }

    public void setFSupplier(String FSupplier) {
        this.FSupplier = FSupplier;
    }

    public String getFStyle() {
        return FStyle;
    }

    public void setFStyle(String FStyle) {
        this.FStyle = FStyle;
    }

    public String getFEndDate() {
        return FEndDate;
    }

    public void setFEndDate(String FEndDate) {
        this.FEndDate = FEndDate;
    }

    public String getFMoney() {
        return FMoney;
    }

    public void setFMoney(String FMoney) {
        this.FMoney = FMoney;
    }

    /**
     * This field is declared after its accessors. Java resolves fields regardless of position, so
     * getFMoney and setFMoney already see it, and it starts as null like the rest.
     */
    private String FMoney;
}
