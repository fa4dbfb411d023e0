/*
 * Holds one reimbursement entry as Strings: identifiers, type, payment method, amount, remark,
 * image name and a longitude/latitude pair. FInWritingID and its accessors sit before the other
 * fields, but field order has no effect on behaviour. None of the setters validate or convert
 * their input, so a null or malformed amount or coordinate is stored as given. It only fails where
 * a caller parses it.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class ReimbursementBean implements Serializable {

    private String FInWritingID;

    public String getFInWritingID() {
        return FInWritingID;
    }

    public void setFInWritingID(String FInWritingID) {
        this.FInWritingID = FInWritingID;
    }

    /**
     * Kept as text; the class does not parse it into a color value.
     */
    private String FBackgroundColor;


    /**
     * Held alongside FReimbursementType; setting one does not update the other, so the two can
     * drift apart.
     */
    private String FReimbursementTypeID;

    private String FId;
    private String FPaymentMethod;
    private String FSuccessReibursement;

    private String FRemark;
    private String FReimbursementType;
    private String FCreateTime;
    private String FImageName;
    private String FName;
    /**
     * Parse before arithmetic: new BigDecimal("12.50") keeps both decimals, and a null value makes
     * that constructor throw NullPointerException.
     */
    private String FMoney;
    /**
     * Coordinates are Strings; Double.parseDouble turns "116.40" into 116.4 and throws
     * NumberFormatException on text that is not a number.
     */
    private String FLongitude;
    private String FLatitude;

    public String getFBackgroundColor() {
        return FBackgroundColor;
    }

    public void setFBackgroundColor(String FBackgroundColor) {
        this.FBackgroundColor = FBackgroundColor;
    }

    public String getFReimbursementTypeID() {
        return FReimbursementTypeID;
    }

    public void setFReimbursementTypeID(String FReimbursementTypeID) {
        this.FReimbursementTypeID = FReimbursementTypeID;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFPaymentMethod() {
        return FPaymentMethod;
    }

    public void setFPaymentMethod(String FPaymentMethod) {
        this.FPaymentMethod = FPaymentMethod;
    }

    public String getFSuccessReibursement() {
        return FSuccessReibursement;
    }

    public void setFSuccessReibursement(String FSuccessReibursement) {
        this.FSuccessReibursement = FSuccessReibursement;
    }

    public String getFRemark() {
        return FRemark;
    }

    public void setFRemark(String FRemark) {
        this.FRemark = FRemark;
    }

    public String getFReimbursementType() {
        return FReimbursementType;
    }

    public void setFReimbursementType(String FReimbursementType) {
        this.FReimbursementType = FReimbursementType;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public String getFImageName() {
        return FImageName;
    }

    public void setFImageName(String FImageName) {
        this.FImageName = FImageName;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFMoney() {
        return FMoney;
    }

    public void setFMoney(String FMoney) {
        this.FMoney = FMoney;
    }

    public String getFLongitude() {
        return FLongitude;
    }

    public void setFLongitude(String FLongitude) {
        this.FLongitude = FLongitude;
    }

    public String getFLatitude() {
        return FLatitude;
    }

    public void setFLatitude(String FLatitude) {
        this.FLatitude = FLatitude;
    }
}
