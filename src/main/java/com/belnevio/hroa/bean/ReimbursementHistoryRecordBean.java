/*
 * Holds one past reimbursement record as eight String fields with plain getters and setters and no
 * checks. It implements Serializable without a serialVersionUID, so the runtime derives one. Any
 * change to the field list then breaks reading earlier serialized copies.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class ReimbursementHistoryRecordBean implements Serializable {
    /**
     * Fields are package-private, so classes in com.belnevio.hroa.bean can change them directly,
     * bypassing the setters.
     */
    String FName;
    String FId;
    String FEmployee;
    /**
     * Amount kept as text, so callers must parse before summing records; adding "20" and "5" as
     * Strings concatenates them to "205".
     */
    String FMoney;
    String FReason;
    String FCreateTime;
    /**
     * Stored as given; its values are not checked here.
     */
    String FStatus;
    String FEnableStartTime;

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

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFMoney() {
        return FMoney;
    }

    public void setFMoney(String FMoney) {
        this.FMoney = FMoney;
    }

    public String getFReason() {
        return FReason;
    }

    public void setFReason(String FReason) {
        this.FReason = FReason;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public String getFStatus() {
        return FStatus;
    }

    public void setFStatus(String FStatus) {
        this.FStatus = FStatus;
    }

    public String getFEnableStartTime() {
        return FEnableStartTime;
    }

    public void setFEnableStartTime(String FEnableStartTime) {
        this.FEnableStartTime = FEnableStartTime;
    }
}
