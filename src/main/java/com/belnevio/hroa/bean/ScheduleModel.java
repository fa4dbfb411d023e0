/*
 * Holds one scheduling detail row: the assigned shift, its in and off times, the actual in and off
 * times, and late, early and absence values. Every field is a String with a plain getter and
 * setter, and none is derived from another. Flags and their amounts stay consistent only if
 * whoever sets them keeps them so. It implements Serializable without a serialVersionUID, so field
 * changes alter the runtime-derived id.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// 排班明细表
public class ScheduleModel implements Serializable {

    private String FName;
    private String FId;
    /**
     * Each text field sits beside the raw value it accompanies (FShiftType, FShiftId); setting the
     * raw value does not refresh the text.
     */
    private String FShiftTypeText;
    private String FShiftIdText;
    private String FShiftId;
    private String FShiftType;
    private String FAttendDay;
    /**
     * Set independently of FIsLate; neither setter touches the other, so the two can disagree.
     */
    private String FLateMinute;
    private String FActualOffText;
    private String FIsAbsent;
    /**
     * Actual times are text, so compare them with FShiftInText and FShiftOffText only after
     * parsing. As Strings, "9:05" sorts after "10:00" because '9' is greater than '1'.
     */
    private String FActualInText;
    private String FShiftOffText;
    private String FShiftInText;
    private String FEarlyMinute;
    private String FIsLate;
    private String FIsEaly;
    /**
     * Parse before arithmetic; Double.parseDouble("1.5") gives 1.5, and a null makes it throw
     * NullPointerException.
     */
    private String FAbsentHour;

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

    public String getFShiftTypeText() {
        return FShiftTypeText;
    }

    public void setFShiftTypeText(String FShiftTypeText) {
        this.FShiftTypeText = FShiftTypeText;
    }

    public String getFShiftIdText() {
        return FShiftIdText;
    }

    public void setFShiftIdText(String FShiftIdText) {
        this.FShiftIdText = FShiftIdText;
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

    public String getFAttendDay() {
        return FAttendDay;
    }

    public void setFAttendDay(String FAttendDay) {
        this.FAttendDay = FAttendDay;
    }

    public String getFLateMinute() {
        return FLateMinute;
    }

    public void setFLateMinute(String FLateMinute) {
        this.FLateMinute = FLateMinute;
    }

    public String getFActualOffText() {
        return FActualOffText;
    }

    public void setFActualOffText(String FActualOffText) {
        this.FActualOffText = FActualOffText;
    }

    public String getFIsAbsent() {
        return FIsAbsent;
    }

    public void setFIsAbsent(String FIsAbsent) {
        this.FIsAbsent = FIsAbsent;
    }

    public String getFActualInText() {
        return FActualInText;
    }

    public void setFActualInText(String FActualInText) {
        this.FActualInText = FActualInText;
    }

    public String getFShiftOffText() {
        return FShiftOffText;
    }

    public void setFShiftOffText(String FShiftOffText) {
        this.FShiftOffText = FShiftOffText;
    }

    public String getFShiftInText() {
        return FShiftInText;
    }

    public void setFShiftInText(String FShiftInText) {
        this.FShiftInText = FShiftInText;
    }

    public String getFEarlyMinute() {
        return FEarlyMinute;
    }

    public void setFEarlyMinute(String FEarlyMinute) {
        this.FEarlyMinute = FEarlyMinute;
    }

    public String getFIsLate() {
        return FIsLate;
    }

    public void setFIsLate(String FIsLate) {
        this.FIsLate = FIsLate;
    }

    public String getFIsEaly() {
        return FIsEaly;
    }

    public void setFIsEaly(String FIsEaly) {
        this.FIsEaly = FIsEaly;
    }

    public String getFAbsentHour() {
        return FAbsentHour;
    }

    public void setFAbsentHour(String FAbsentHour) {
        this.FAbsentHour = FAbsentHour;
    }
}
