/*
 * Represents one workflow record in a list: its id, the entity and process it belongs to, the
 * current step and organization unit, status texts, names, photo path, times and a page value.
 * Every member is a String field with a plain getter and setter, so the class only carries data
 * between whatever fills it and the screens that read it; no method combines or checks fields. It
 * implements Serializable, so a filled instance can be passed whole through Java serialization.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/***
 * 
 * @ClassName: FlowsModel 流程实体类
 * 
 */
public class FlowsModel implements Serializable {
	/**
	 * "FId": "1f49cec0-43f5-4dc5-874e-bd7b31a90fd3", "FEntityId":
	 * "70bc096c-f5ec-4ab8-caa3-cc009155433a", "FProcessId":
	 * "4b12900e-225d-4724-baf7-531bb812efb5", "FParticipantId":
	 * "a3df1e4a-71a2-4130-87e8-542c0ebc494b", "FActivityStatus": "开始",
	 * "FProcessStatus": "开始流程", "FProcessName": "HF领导审批,员工调转",
	 * "FEndTime": "2017-04-26 16:43:32",
	 * "FCreateTime": "2017-04-26 16:43:32",
	 * "FProcessEmployeePhoto": "", "FStatus": "3", "FEntityId":
	 * "70bc096c-f5ec-4ab8-caa3-cc009155433a",
	 */
	private String FId;
	private String FEntityId;
	private String FCurrentName;
	private String FCurrentOrganizationUnit;
	private String FProcessId;
	private String FActivityStatus;
	/**
	 * Status is spread over FActivityStatus, FProcessStatus and FStatus; they are set one by one,
	 * nothing keeps them consistent, and FStatus holds a code as text rather than an int.
	 */
	private String FProcessStatus;
	private String FProcessName;
	private String FProcessEmployee;
	/**
	 * Both times stay as the formatted text received, so compare or sort them only after parsing.
	 */
	private String FEndTime;
	private String FCreateTime;
	private String FParticipantName;
	/**
	 * An empty photo string is kept as is; no default image is chosen here.
	 */
	private String FProcessEmployeePhoto;
	private String FStatus;
	/**
	 * FPage is text too, so a caller that pages by number must convert it itself.
	 */
	private String FPage;

	public String getFPage() {
		return FPage;
	}

	public void setFPage(String fPage) {
		FPage = fPage;
	}

	public String getFEntityId() {
		return FEntityId;
	}

	public void setFEntityId(String fEntityId) {
		FEntityId = fEntityId;
	}

	public String getFEndTime() {
		return FEndTime;
	}

	public void setFEndTime(String fEndTime) {
		FEndTime = fEndTime;
	}

	public String getFProcessName() {
		return FProcessName;
	}

	public void setFProcessName(String fProcessName) {
		FProcessName = fProcessName;
	}

	public String getFParticipantName() {
		return FParticipantName;
	}

	public void setFParticipantName(String fParticipantName) {
		FParticipantName = fParticipantName;
	}

	public String getFStatus() {
		return FStatus;
	}

	public void setFStatus(String fStatus) {
		FStatus = fStatus;
	}

	public String getFProcessEmployeePhoto() {
		return FProcessEmployeePhoto;
	}

	public void setFProcessEmployeePhoto(String fProcessEmployeePhoto) {
		FProcessEmployeePhoto = fProcessEmployeePhoto;
	}

	public String getFProcessEmployee() {
		return FProcessEmployee;
	}

	public void setFProcessEmployee(String fProcessEmployee) {
		FProcessEmployee = fProcessEmployee;
	}

	public String getFCreateTime() {
		return FCreateTime;
	}

	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
	}

	public String getFProcessStatus() {
		return FProcessStatus;
	}

	public void setFProcessStatus(String fProcessStatus) {
		FProcessStatus = fProcessStatus;
	}

	public String getFProcessId() {
		return FProcessId;
	}

	public void setFProcessId(String fProcessId) {
		FProcessId = fProcessId;
	}

	public String getFCurrentOrganizationUnit() {
		return FCurrentOrganizationUnit;
	}

	public void setFCurrentOrganizationUnit(String fCurrentOrganizationUnit) {
		FCurrentOrganizationUnit = fCurrentOrganizationUnit;
	}

	public String getFCurrentName() {
		return FCurrentName;
	}

	public void setFCurrentName(String fCurrentName) {
		FCurrentName = fCurrentName;
	}

	public String getFActivityStatus() {
		return FActivityStatus;
	}

	public void setFActivityStatus(String fActivityStatus) {
		FActivityStatus = fActivityStatus;
	}

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}
}
