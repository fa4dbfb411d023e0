/*
 * Mutable name-and-id pair; being Serializable, it can be placed in Intent or Bundle extras.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// An employee name with its id.
public class NameAndFIdModel implements Serializable {
    private String FName;
    private String FFId;

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFFId() {
        return FFId;
    }

    public void setFFId(String FFId) {
        this.FFId = FFId;
    }
}
