/*
 * Carries one scheduling bill as Strings: employee id and name, bill type, start and end times,
 * reason, remark and status. Unlike most beans here it does not implement Serializable. Writing it
 * with ObjectOutputStream throws NotSerializableException, and Java serialization of any object
 * holding it fails the same way.
 */
package com.belnevio.hroa.bean;

// 排班单 单据
public class ScheduleBillModel {

    private String FCreateTime;
    private String FName;
    private String FId;
    /**
     * Id and display name are separate fields with separate setters; updating one leaves the other
     * unchanged.
     */
    private String FEmployeeId;
    private String FEmployee;
    private String FEndDateTime;
    private String FBillType;
    /**
     * Start and end are plain text; nothing checks that start precedes end or that either parses
     * as a date.
     */
    private String FStartDateTime;
    private String FReason;
    private String FRemark;
    private String FStatus;

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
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

    public String getFEmployeeId() {
        return FEmployeeId;
    }

    public void setFEmployeeId(String FEmployeeId) {
        this.FEmployeeId = FEmployeeId;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFEndDateTime() {
        return FEndDateTime;
    }

    public void setFEndDateTime(String FEndDateTime) {
        this.FEndDateTime = FEndDateTime;
    }

    public String getFBillType() {
        return FBillType;
    }

    public void setFBillType(String FBillType) {
        this.FBillType = FBillType;
    }

    public String getFStartDateTime() {
        return FStartDateTime;
    }

    public void setFStartDateTime(String FStartDateTime) {
        this.FStartDateTime = FStartDateTime;
    }

    public String getFReason() {
        return FReason;
    }

    public void setFReason(String FReason) {
        this.FReason = FReason;
    }

    public String getFRemark() {
        return FRemark;
    }

    public void setFRemark(String FRemark) {
        this.FRemark = FRemark;
    }

    public String getFStatus() {
        return FStatus;
    }

    public void setFStatus(String FStatus) {
        this.FStatus = FStatus;
    }
}
