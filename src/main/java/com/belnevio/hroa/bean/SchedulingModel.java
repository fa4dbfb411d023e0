/*
 * Holds one scheduling row as Strings: a date, an employee id and name, and a shift id and type
 * together with their display text. It does not implement Serializable. Its FEmployeeId accessors
 * sit after FId rather than in field order, which has no effect on behaviour.
 */
package com.belnevio.hroa.bean;

public class SchedulingModel {

    private String FName;
    private String FId;
    private String FShiftTypeText;
    /**
     * Date kept as text with no format enforced. Sorting rows by this String orders them by date
     * only when every value uses the same zero-padded pattern.
     */
    private String FDate;
    private String FShiftIdText;
    private String FEmployee;
    private String FShiftId;
    private String FShiftType;
    private String FEmployeeId;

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

    public String getFShiftTypeText() {
        return FShiftTypeText;
    }

    public void setFShiftTypeText(String FShiftTypeText) {
        this.FShiftTypeText = FShiftTypeText;
    }

    public String getFDate() {
        return FDate;
    }

    public void setFDate(String FDate) {
        this.FDate = FDate;
    }

    public String getFShiftIdText() {
        return FShiftIdText;
    }

    public void setFShiftIdText(String FShiftIdText) {
        this.FShiftIdText = FShiftIdText;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFShiftId() {
        return FShiftId;
    }

    public void setFShiftId(String FShiftId) {
        this.FShiftId = FShiftId;
    }

    public String getFShiftType() {
        return FShiftType;
    }

    public void setFShiftType(String FShiftType) {
        this.FShiftType = FShiftType;
    }
}
