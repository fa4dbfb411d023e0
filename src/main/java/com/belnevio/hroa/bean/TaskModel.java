/*
 * Holds one task as twenty-four text fields with getter and setter pairs and no other logic. It is
 * Serializable, and because every field, including counts, dates and lists, is a String, all
 * parsing, splitting and consistency between related fields is left to whoever fills or reads the
 * bean.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class TaskModel implements Serializable{
	
	
	private String FActualDateTime;
	private String FContent;
	private String FId;
	/**
	 * Counts are text: an FDiscussCount of "3" stays "3", so a caller adding it to
	 * FAttachmentCount must parse both, and Integer.parseInt throws NumberFormatException on null
	 * or on text that is not a number.
	 */
	private String FDiscussCount;
	/**
	 * FParentTeamWorkID and FParentId are separate fields with separate setters; setting one does
	 * not fill the other.
	 */
	private String FParentTeamWorkID;
	/**
	 * FPlanStartEndDateTime is not derived from FPlanStartDateTime and FPlanEndDateTime. All three
	 * are set on their own, so its getter returns null unless its own setter was called.
	 */
	private String FPlanStartEndDateTime;
	private String FSponsorID;
	/**
	 * FReceiveEmployees and FReceiveEmployeesNames are independent strings, and nothing checks
	 * that they describe the same people or hold the same number of entries.
	 */
	private String FReceiveEmployees;
	private String FAttachmentCount;
	private String FSponsorDateTime;
	/**
	 * FEmployeeList goes with FEmployeeListIDs, and FOrgnizationList with FOrgnizationListIDs.
	 * Each is a single string, so any separator inside it is a convention outside this class, and
	 * the bean neither splits the text nor keeps the paired fields in step.
	 */
	private String FEmployeeList;
	private String FEmployeeListIDs;
	/**
	 * FActualDateTime, FActualStartDateTime, FSponsorDateTime and the plan times are all separate
	 * text fields, so comparing two tasks by date needs parsing first.
	 */
	private String FActualStartDateTime;
	private String FComplete;
	private String FOrgnizationListIDs;
	private String FPlanEndDateTime;
	private String FOrgnizationList;
	private String FPlanStartDateTime;
	private String FPerformance;
	private String FSponsor;
	private String FReceiveEmployeesNames;
	private String FSponsorPhoto;
	private String FParentId;
	private String FTaskType;
	public String getFActualDateTime() {
		return FActualDateTime;
	}
	public void setFActualDateTime(String fActualDateTime) {
		FActualDateTime = fActualDateTime;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFId() {
		return FId;
	}
	public void setFId(String fId) {
		FId = fId;
	}
	public String getFDiscussCount() {
		return FDiscussCount;
	}
	public void setFDiscussCount(String fDiscussCount) {
		FDiscussCount = fDiscussCount;
	}
	public String getFParentTeamWorkID() {
		return FParentTeamWorkID;
	}
	public void setFParentTeamWorkID(String fParentTeamWorkID) {
		FParentTeamWorkID = fParentTeamWorkID;
	}
	public String getFPlanStartEndDateTime() {
		return FPlanStartEndDateTime;
	}
	public void setFPlanStartEndDateTime(String fPlanStartEndDateTime) {
		FPlanStartEndDateTime = fPlanStartEndDateTime;
	}
	public String getFSponsorID() {
		return FSponsorID;
	}
	public void setFSponsorID(String fSponsorID) {
		FSponsorID = fSponsorID;
	}
	public String getFReceiveEmployees() {
		return FReceiveEmployees;
	}
	public void setFReceiveEmployees(String fReceiveEmployees) {
		FReceiveEmployees = fReceiveEmployees;
	}
	public String getFAttachmentCount() {
		return FAttachmentCount;
	}
	public void setFAttachmentCount(String fAttachmentCount) {
		FAttachmentCount = fAttachmentCount;
	}
	public String getFSponsorDateTime() {
		return FSponsorDateTime;
	}
	public void setFSponsorDateTime(String fSponsorDateTime) {
		FSponsorDateTime = fSponsorDateTime;
	}
	public String getFEmployeeList() {
		return FEmployeeList;
	}
	public void setFEmployeeList(String fEmployeeList) {
		FEmployeeList = fEmployeeList;
	}
	public String getFEmployeeListIDs() {
		return FEmployeeListIDs;
	}
	public void setFEmployeeListIDs(String fEmployeeListIDs) {
		FEmployeeListIDs = fEmployeeListIDs;
	}
	public String getFActualStartDateTime() {
		return FActualStartDateTime;
	}
	public void setFActualStartDateTime(String fActualStartDateTime) {
		FActualStartDateTime = fActualStartDateTime;
	}
	public String getFComplete() {
		return FComplete;
	}
	public void setFComplete(String fComplete) {
		FComplete = fComplete;
	}
	public String getFOrgnizationListIDs() {
		return FOrgnizationListIDs;
	}
	public void setFOrgnizationListIDs(String fOrgnizationListIDs) {
		FOrgnizationListIDs = fOrgnizationListIDs;
	}
	
	public String getFOrgnizationList() {
		return FOrgnizationList;
	}
	public void setFOrgnizationList(String fOrgnizationList) {
		FOrgnizationList = fOrgnizationList;
	}
	public String getFPlanEndDateTime() {
		return FPlanEndDateTime;
	}
	public void setFPlanEndDateTime(String fPlanEndDateTime) {
		FPlanEndDateTime = fPlanEndDateTime;
	}
	public String getFPlanStartDateTime() {
		return FPlanStartDateTime;
	}
	public void setFPlanStartDateTime(String fPlanStartDateTime) {
		FPlanStartDateTime = fPlanStartDateTime;
	}
	public String getFPerformance() {
		return FPerformance;
	}
	public void setFPerformance(String fPerformance) {
		FPerformance = fPerformance;
	}
	public String getFSponsor() {
		return FSponsor;
	}
	public void setFSponsor(String fSponsor) {
		FSponsor = fSponsor;
	}
	public String getFReceiveEmployeesNames() {
		return FReceiveEmployeesNames;
	}
	public void setFReceiveEmployeesNames(String fReceiveEmployeesNames) {
		FReceiveEmployeesNames = fReceiveEmployeesNames;
	}
	public String getFSponsorPhoto() {
		return FSponsorPhoto;
	}
	public void setFSponsorPhoto(String fSponsorPhoto) {
		FSponsorPhoto = fSponsorPhoto;
	}
	public String getFParentId() {
		return FParentId;
	}
	public void setFParentId(String fParentId) {
		FParentId = fParentId;
	}
	public String getFTaskType() {
		return FTaskType;
	}
	public void setFTaskType(String fTaskType) {
		FTaskType = fTaskType;
	}
	
	

}
