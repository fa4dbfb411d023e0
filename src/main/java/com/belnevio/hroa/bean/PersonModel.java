/*
 * Mutable holder for a chosen person's id, display name and picture id. Being Serializable, it and
 * lists of it can be passed between screens as extras.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// A chosen employee: id, name and picture id.
public class PersonModel implements Serializable {
    private String FId;
    private String name;
    private String pictureId;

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

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }
}
