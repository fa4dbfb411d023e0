/*
 * Holds one named time window with an id, a start time and an end time, all Strings stored as
 * given. Nothing here checks their format or that the start comes before the end.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class DinningTimeModel implements Serializable {
    private String FId;
    private String FName;
    private String FEndTime;
    private String FStartTime;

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

    public String getFEndTime() {
        return FEndTime;
    }

    public void setFEndTime(String FEndTime) {
        this.FEndTime = FEndTime;
    }

    public String getFStartTime() {
        return FStartTime;
    }

    public void setFStartTime(String FStartTime) {
        this.FStartTime = FStartTime;
    }
}
