/*
 * Holds ten text values, each reached through a getter and a setter that only assign or return it,
 * with null and empty accepted. The class is Serializable, and every field is a String.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the fields. Any change to them
 * breaks reading of previously serialized instances.
 */
public class LogListModel implements Serializable{

    private String FName;
    private String FId;
    private String FEmployeePhoto;
    /**
     * FQueryField is just another stored string, and no getter or setter here builds or reads it
     * from the other fields.
     */
    private String FQueryField;
    private String FManager;
    /**
     * FEmployee and FEmployees are separate values, and setting either leaves the other as it was.
     */
    private String FEmployee;
    private String FReportType;
    /**
     * The report date is raw text with no format check, so callers must parse it before doing date
     * arithmetic.
     */
    private String FReportDate;
    private String FContent;
    private String FEmployees;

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

    public String getFEmployeePhoto() {
        return FEmployeePhoto;
    }

    public void setFEmployeePhoto(String FEmployeePhoto) {
        this.FEmployeePhoto = FEmployeePhoto;
    }

    public String getFManager() {
        return FManager;
    }

    public void setFManager(String FManager) {
        this.FManager = FManager;
    }

    public String getFQueryField() {
        return FQueryField;
    }

    public void setFQueryField(String FQueryField) {
        this.FQueryField = FQueryField;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFReportType() {
        return FReportType;
    }

    public void setFReportType(String FReportType) {
        this.FReportType = FReportType;
    }

    public String getFReportDate() {
        return FReportDate;
    }

    public void setFReportDate(String FReportDate) {
        this.FReportDate = FReportDate;
    }

    public String getFContent() {
        return FContent;
    }

    public void setFContent(String FContent) {
        this.FContent = FContent;
    }

    public String getFEmployees() {
        return FEmployees;
    }

    public void setFEmployees(String FEmployees) {
        this.FEmployees = FEmployees;
    }
}
