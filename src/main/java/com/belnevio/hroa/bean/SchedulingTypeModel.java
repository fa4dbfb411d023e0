/*
 * Holds an id, an organization unit and a name as Strings with plain accessors and no checks. It
 * is not Serializable, so Java serialization of any object holding it fails.
 */
package com.belnevio.hroa.bean;

public class SchedulingTypeModel {

    private String FId;
    private String FOrganizationUnit;
    private String FName;

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFOrganizationUnit() {
        return FOrganizationUnit;
    }

    public void setFOrganizationUnit(String FOrganizationUnit) {
        this.FOrganizationUnit = FOrganizationUnit;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }
}
