/*
 * Holds one discussion-task row as plain String fields, each with a getter and setter, so list
 * code can fill a row from a record and read it back. No method validates, converts or derives
 * anything, and every field stays null until its setter runs. It implements Serializable, so a
 * filled instance can be passed whole through Java serialization.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 * 子任务-讨论任务-列表
 * 
 * @ClassName: DiscussTaskModel
 * 
 */
public class DiscussTaskModel implements Serializable {
	/*
	 * "FSponsor": "干部教师", "FId": "359", "FTeamWorkID":
	 * "bf01d988-9f28-43e6-9e64-f9bf0644cbf2", "FRelationEmployees": "人力部",
	 * "FSponsorDateTime": "2017-11-22 09:29:40", "FContent": "测试1",
	 * "FSponsorID": "1f2ee0d7-46ab-4f98-96be-d0a50e42570f", "FName": "测试一个任务1"
	 */
	private String FTeamWork;
	/**
	 * Fields keep the key names of the sample record above, including the leading capital F, so
	 * the accessors are named getFSponsor rather than getSponsor.
	 */
	private String FSponsor;
	private String FId;
	private String FTeamWorkID;
	private String FRelationEmployees;
	/**
	 * The sponsor time is kept as raw text and nothing here parses it, so sorting or comparing by
	 * time needs parsing first.
	 */
	private String FSponsorDateTime;
	private String FContent;
	private String FSponsorID;
	private String FName;
	
	/**
	 * FRelationEmployeesIDs sits apart from FRelationEmployees; the two are set independently and
	 * nothing keeps them in step.
	 */
	private String FRelationEmployeesIDs;
	
	private String FSponsorPhoto;

	
	
	public String getFSponsorPhoto() {
		return FSponsorPhoto;
	}

	public void setFSponsorPhoto(String fSponsorPhoto) {
		FSponsorPhoto = fSponsorPhoto;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public String getFRelationEmployees() {
		return FRelationEmployees;
	}

	public void setFRelationEmployees(String fRelationEmployees) {
		FRelationEmployees = fRelationEmployees;
	}

	public String getFTeamWork() {
		return FTeamWork;
	}

	public void setFTeamWork(String fTeamWork) {
		FTeamWork = fTeamWork;
	}

	public String getFRelationEmployeesIDs() {
		return FRelationEmployeesIDs;
	}

	public void setFRelationEmployeesIDs(String fRelationEmployeesIDs) {
		FRelationEmployeesIDs = fRelationEmployeesIDs;
	}

	public String getFTeamWorkID() {
		return FTeamWorkID;
	}

	public void setFTeamWorkID(String fTeamWorkID) {
		FTeamWorkID = fTeamWorkID;
	}

	public String getFSponsor() {
		return FSponsor;
	}

	public void setFSponsor(String fSponsor) {
		FSponsor = fSponsor;
	}

	public String getFSponsorID() {
		return FSponsorID;
	}

	public void setFSponsorID(String fSponsorID) {
		FSponsorID = fSponsorID;
	}

	public String getFSponsorDateTime() {
		return FSponsorDateTime;
	}

	public void setFSponsorDateTime(String fSponsorDateTime) {
		FSponsorDateTime = fSponsorDateTime;
	}

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String fContent) {
		FContent = fContent;
	}
}
