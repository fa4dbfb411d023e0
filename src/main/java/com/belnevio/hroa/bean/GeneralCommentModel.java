/*
 * Holds one general comment record: the author and the employee it concerns, the comment text,
 * creating department, update user and time, creation time, a name and a photo link. Each field is
 * a String with one getter and setter and no checks, so a value set as an empty string comes back
 * as an empty string rather than null or a default.
 */
package com.belnevio.hroa.bean;

/**
 * 
 * @ClassName: GeneralCommentModel
 * @Description: 综合评⻅实体
 * 
 * 
 */
public class GeneralCommentModel {/*
	
	[{"FId":"33",
	 * "FEmployeeId":"", "FCreateDepartmentId":"一分厂","FEmployee":"XXXXX",
	 * "FComment":"综合评价信息，\r\n    最多200字", "FRelationEmployee":"XXXXX",
	 * "FUpdateUserId":"", "FUpdateTime":"", "FCreateTime":"2015-03-12 11:21",
	 * "FName":"综合评见","FPhoto":"http://XXXXX.jpg"}
	 */

	private String FId;
	private String FEmployeeId;
	/**
	 * FCreateDepartmentId is a plain String like the rest; no format is enforced, so it may hold a
	 * name as readily as an id.
	 */
	private String FCreateDepartmentId;
	private String FEmployee;
	/**
	 * Line breaks in the comment text are stored unchanged, and no length limit is enforced here,
	 * so any limit must be checked by whoever sets it.
	 */
	private String FComment;
	private String FRelationEmployee;
	private String FUpdateUserId;
	private String FUpdateTime;
	private String FCreateTime;
	private String FName;
	private String FPhoto;

	public String getFCreateDepartmentId() {
		return FCreateDepartmentId;
	}

	public void setFCreateDepartmentId(String fCreateDepartmentId) {
		FCreateDepartmentId = fCreateDepartmentId;
	}

	public String getFEmployee() {
		return FEmployee;
	}

	public void setFEmployee(String fEmployee) {
		FEmployee = fEmployee;
	}

	public String getFPhoto() {
		return FPhoto;
	}

	public void setFPhoto(String fPhoto) {
		FPhoto = fPhoto;
	}

	public String getFRelationEmployee() {
		return FRelationEmployee;
	}

	public void setFRelationEmployee(String fRelationEmployee) {
		FRelationEmployee = fRelationEmployee;
	}

	public String getFUpdateUserId() {
		return FUpdateUserId;
	}

	public void setFUpdateUserId(String fUpdateUserId) {
		FUpdateUserId = fUpdateUserId;
	}

	public String getFUpdateTime() {
		return FUpdateTime;
	}

	public void setFUpdateTime(String fUpdateTime) {
		FUpdateTime = fUpdateTime;
	}

	public String getFCreateTime() {
		return FCreateTime;
	}

	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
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

	public String getFEmployeeId() {
		return FEmployeeId;
	}

	public void setFEmployeeId(String fEmployeeId) {
		FEmployeeId = fEmployeeId;
	}

	public String getFComment() {
		return FComment;
	}

	public void setFComment(String fComment) {
		FComment = fComment;
	}
}
