/*
 * Holds one growth record entry: record and unit ids, a name, detail text, two dates, an image
 * path, and the employee with a photo path. The accessors only store and return Strings. Fields
 * appear both before and after the methods, which Java allows because member order does not affect
 * lookup. Nothing here parses the dates or joins the photo path to a host.
 */
package com.belnevio.hroa.bean;

/**
 * 成长记录
 * 得到所有成长记录
 * @ClassName: GrowthRecordModel
 * 
 */
public class GrowthRecordModel {
	/*
	 * {"FGrowUpRecordDate": "2017-05-02", "FEmployeePhoto":
	 * "/_upload/Employee/_1379072243670.jpg", "FName": "成长情况记录名",
	 * "FId": "1", "FRecordId": "2", "FImagePath": "", "FUnitCode":
	 * "02001", "FDate": "2017-05-02", "FInfo": "详细内容" },
	 * {"FGrowUpRecordDate": "2017-05-02", "FEmployeePhoto":
	 * "/_upload/Employee/_1379072243670.jpg", "FName": "成长情况记录名",
	 * "FId": "1", "FRecordId": "3", "FImagePath": "", "FUnitCode":
	 * "02001", "FDate": "2017-05-02", "FInfo": "详细内容" }
	 */
	private String FEmployeePhoto;
	private String FInfo;
	private String FEmployee;
	private String FGrowUpRecordDate;
	/**
	 * FGrowUpRecordDate and FDate are two separate dates, each set on its own; nothing here
	 * requires them to match.
	 */
	private String FDate;
	public String getFInfo() {
		return FInfo;
	}

	public void setFInfo(String fInfo) {
		FInfo = fInfo;
	}

	public String getFDate() {
		return FDate;
	}

	public void setFDate(String fDate) {
		FDate = fDate;
	}

	public String getFImagePath() {
		return FImagePath;
	}

	public void setFImagePath(String fImagePath) {
		FImagePath = fImagePath;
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

	public String getFEmployeePhoto() {
		return FEmployeePhoto;
	}

	public void setFEmployeePhoto(String fEmployeePhoto) {
		FEmployeePhoto = fEmployeePhoto;
	}

	public String getFRecordId() {
		return FRecordId;
	}

	public void setFRecordId(String fRecordId) {
		FRecordId = fRecordId;
	}

	public String getFUnitCode() {
		return FUnitCode;
	}

	public void setFUnitCode(String fUnitCode) {
		FUnitCode = fUnitCode;
	}

	public String getFEmployee() {
		return FEmployee;
	}

	public void setFEmployee(String fEmployee) {
		FEmployee = fEmployee;
	}

	public String getFGrowUpRecordDate() {
		return FGrowUpRecordDate;
	}

	public void setFGrowUpRecordDate(String fGrowUpRecordDate) {
		FGrowUpRecordDate = fGrowUpRecordDate;
	}

	/**
	 * These fields are declared after the methods that use them; the getters above still reach
	 * them because a field's scope covers the whole class.
	 */
	private String FImagePath;
	private String FName;
	private String FId;
	private String FRecordId;
	
	private String FUnitCode;
}
