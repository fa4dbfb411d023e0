/*
 * Holds four text values behind plain getters and setters. The class is Serializable, and every
 * field is a String, so instances can be written whole by Java object serialization.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class NoteDownBean implements Serializable{

    private String FId;
    /**
     * The colour is stored as given, without any format check or conversion.
     */
    private String FBackgroundColor;
    private String FImageName;
    private String FName;

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFBackgroundColor() {
        return FBackgroundColor;
    }

    public void setFBackgroundColor(String FBackgroundColor) {
        this.FBackgroundColor = FBackgroundColor;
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
}
