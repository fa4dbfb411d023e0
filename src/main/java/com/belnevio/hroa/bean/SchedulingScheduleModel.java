/*
 * Holds just an id, a shift id, a shift type and a date as Strings, a smaller set than
 * SchedulingModel with no employee or display-text fields. It is not Serializable.
 */
package com.belnevio.hroa.bean;

public class SchedulingScheduleModel {

    private String FId;
    private String FShiftId;
    private String FDate;
    private String FShiftType;

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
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

    public String getFDate() {
        return FDate;
    }

    public void setFDate(String FDate) {
        this.FDate = FDate;
    }
}
