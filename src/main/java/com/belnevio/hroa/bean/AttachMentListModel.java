/*
 * Describes one attachment by name, id, file type and two locations, FUrl and FViewUrl. The two
 * locations are stored separately and neither is derived from the other. Each accessor returns or
 * stores the field as given, so unset fields read as null.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 * Serializable, like the DynamicFormModel that holds it. FSize and FUploadTime are Strings, so
 * callers must parse them.
 */
public class AttachMentListModel implements Serializable {
    private String FName;
    private String FId;
    private String FUrl;
    private String FViewUrl;
    private String FSize;
    private String FUploadTime;
    private String FFileType;

    public String getFName() {
        return FName;
    }

    /**
     * Setters here use this. because each parameter shares its field's name. Dropping it would
     * turn the line into a self-assignment.
     */
    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFUrl() {
        return FUrl;
    }

    public void setFUrl(String FUrl) {
        this.FUrl = FUrl;
    }

    public String getFViewUrl() {
        return FViewUrl;
    }

    public void setFViewUrl(String FViewUrl) {
        this.FViewUrl = FViewUrl;
    }

    public String getFSize() {
        return FSize;
    }

    public void setFSize(String FSize) {
        this.FSize = FSize;
    }

    public String getFUploadTime() {
        return FUploadTime;
    }

    public void setFUploadTime(String FUploadTime) {
        this.FUploadTime = FUploadTime;
    }

    public String getFFileType() {
        return FFileType;
    }

    public void setFFileType(String FFileType) {
        this.FFileType = FFileType;
    }
}
