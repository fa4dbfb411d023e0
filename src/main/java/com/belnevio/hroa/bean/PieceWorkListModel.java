/*
 * Holds one piece-work list row as ten Strings with plain accessors. Quantity, unit price and
 * amount are stored side by side, and nothing here derives the amount from the other two. Setting
 * FCount to "10" and FJobPrice to "1.5" leaves FAmountMoney at whatever was last set, not "15".
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class PieceWorkListModel implements Serializable{

    private String FSheetNo;
    private String FId;
    private String FCount;
    /**
     * Date kept as text with no format check.
     */
    private String FDate;
    private String FOrganizationUnitName;
    private String FEmployeeName;
    /**
     * Money stays text. Parsing with new BigDecimal keeps decimal digits exactly, while
     * Double.parseDouble can round values such as "0.1".
     */
    private String FAmountMoney;
    private String FCode;
    private String FJob;
    private String FJobPrice;

    public String getFSheetNo() {
        return FSheetNo;
    }

    public void setFSheetNo(String FSheetNo) {
        this.FSheetNo = FSheetNo;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFCount() {
        return FCount;
    }

    public void setFCount(String FCount) {
        this.FCount = FCount;
    }

    public String getFDate() {
        return FDate;
    }

    public void setFDate(String FDate) {
        this.FDate = FDate;
    }

    public String getFOrganizationUnitName() {
        return FOrganizationUnitName;
    }

    public void setFOrganizationUnitName(String FOrganizationUnitName) {
        this.FOrganizationUnitName = FOrganizationUnitName;
    }

    public String getFEmployeeName() {
        return FEmployeeName;
    }

    public void setFEmployeeName(String FEmployeeName) {
        this.FEmployeeName = FEmployeeName;
    }

    public String getFAmountMoney() {
        return FAmountMoney;
    }

    public void setFAmountMoney(String FAmountMoney) {
        this.FAmountMoney = FAmountMoney;
    }

    public String getFCode() {
        return FCode;
    }

    public void setFCode(String FCode) {
        this.FCode = FCode;
    }

    public String getFJob() {
        return FJob;
    }

    public void setFJob(String FJob) {
        this.FJob = FJob;
    }

    public String getFJobPrice() {
        return FJobPrice;
    }

    public void setFJobPrice(String FJobPrice) {
        this.FJobPrice = FJobPrice;
    }
}
