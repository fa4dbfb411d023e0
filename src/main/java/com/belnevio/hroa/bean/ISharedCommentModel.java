/*
 * Holds ten text values behind paired getters and setters that store and return references without
 * validation or conversion. The class is Serializable, and every field is a String, so instances
 * can be written whole by Java object serialization.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM computes one from the class structure. Any added,
 * removed or retyped field breaks reading of instances serialized earlier.
 */
public class ISharedCommentModel implements Serializable {




    public String getFPhotoId() {
        return FPhotoId;
    }

    public void setFPhotoId(String FPhotoId) {
        this.FPhotoId = FPhotoId;
    }


    /**
     * The field sits below its accessors. Declaration order has no effect in Java, and the value
     * is null until setFPhotoId is called.
     */
    private String FPhotoId;

    private String FName;

    private String FCreateDepartmentId;
    private String FId;
    private String FEmployeeId;
    private String FEmployee;
    private String FCreateUserId;
    /**
     * FShare and FShareId are stored separately, and each setter touches only its own field, so
     * keeping them consistent is up to the caller.
     */
    private String FShare;
    private String FShareId;
    private String FCreateTime;

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFCreateDepartmentId() {
        return FCreateDepartmentId;
    }

    public void setFCreateDepartmentId(String FCreateDepartmentId) {
        this.FCreateDepartmentId = FCreateDepartmentId;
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

    public String getFCreateUserId() {
        return FCreateUserId;
    }

    public void setFCreateUserId(String FCreateUserId) {
        this.FCreateUserId = FCreateUserId;
    }

    public String getFShare() {
        return FShare;
    }

    public void setFShare(String FShare) {
        this.FShare = FShare;
    }

    public String getFShareId() {
        return FShareId;
    }

    public void setFShareId(String FShareId) {
        this.FShareId = FShareId;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }


}
