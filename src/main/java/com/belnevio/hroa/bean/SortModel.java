/*
 * Mutable contact entry: id, name, photo name, and the letter string that SortAdapter groups on.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// A contact with its A-Z index letter.
public class SortModel implements Serializable {
    private String FId;
    private String name;
    private String picPhoto;
    /**
     * SortAdapter reads charAt(0) of this value. It must be non-empty, and the list must be sorted
     * by it, for each letter's header to appear once.
     */
    private String sortLetters;

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicPhoto() {
        return picPhoto;
    }

    public void setPicPhoto(String picPhoto) {
        this.picPhoto = picPhoto;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
