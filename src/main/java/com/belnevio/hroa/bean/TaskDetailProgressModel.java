/*
 * Holds one progress entry of a task as eleven text fields with getter and setter pairs. It is
 * Serializable and keeps every value, including the times and the status, as an unparsed string.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class TaskDetailProgressModel implements Serializable{
/**
OPERATEDATETIME	datetime	操作时间
FFINISHDATETIME	datetime	完成时间
FStatus	int	状态
 */	private String FName;
	 private String FId;
	private String FEmployeePhoto;
	/**
	 * FStatusCode and FStatus are set independently, and nothing here keeps one in step with the
	 * other, so code that fills the bean must set both if both are read.
	 */
	private String FStatusCode;
	private String FTeamWork;
	/**
	 * FEmployee pairs with FEmployeeID and FTeamWork with FTeamWorkID; each setter touches only
	 * its own field, so updating one leaves its partner unchanged.
	 */
	private String FEmployee;
	private String FEmployeeID;
	/**
	 * The operation and finish times are listed as datetime in the note above but stored as
	 * strings, so ordering two entries means parsing them first; each stays null unless its setter
	 * supplied a value.
	 */
	private String FOperationDateTime;
	private String FTeamWorkID;
	private String FFinishDateTime;
	private String FStatus;
	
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
	public String getFEmployeePhoto() {
		return FEmployeePhoto;
	}
	public void setFEmployeePhoto(String fEmployeePhoto) {
		FEmployeePhoto = fEmployeePhoto;
	}
	public String getFStatusCode() {
		return FStatusCode;
	}
	public void setFStatusCode(String fStatusCode) {
		FStatusCode = fStatusCode;
	}
	public String getFTeamWork() {
		return FTeamWork;
	}
	public void setFTeamWork(String fTeamWork) {
		FTeamWork = fTeamWork;
	}
	public String getFEmployee() {
		return FEmployee;
	}
	public void setFEmployee(String fEmployee) {
		FEmployee = fEmployee;
	}
	public String getFEmployeeID() {
		return FEmployeeID;
	}
	public void setFEmployeeID(String fEmployeeID) {
		FEmployeeID = fEmployeeID;
	}
	public String getFOperationDateTime() {
		return FOperationDateTime;
	}
	public void setFOperationDateTime(String fOperationDateTime) {
		FOperationDateTime = fOperationDateTime;
	}
	public String getFTeamWorkID() {
		return FTeamWorkID;
	}
	public void setFTeamWorkID(String fTeamWorkID) {
		FTeamWorkID = fTeamWorkID;
	}
	public String getFFinishDateTime() {
		return FFinishDateTime;
	}
	public void setFFinishDateTime(String fFinishDateTime) {
		FFinishDateTime = fFinishDateTime;
	}
	public String getFStatus() {
		return FStatus;
	}
	public void setFStatus(String fStatus) {
		FStatus = fStatus;
	}
	

}
