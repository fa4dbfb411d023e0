/*
 * Holds one holiday balance row: the holiday type id and its display text, the unit, a remark,
 * availability and visibility flags, and the remaining limit. Every value is a String with a plain
 * getter and setter; nothing is converted or computed here.
 */
package com.belnevio.hroa.bean;

public class HolidayModel {
	/**
	 *  HolidayBalanceForm
	 * @ClassName: HolidayModel
	 * 
	 * 
	 */
    private String FHolidayUnit;

	/*
			  {"FHolidayTypeIdText": "公假警假", 
			  "FIsAvailable": "true", 
			  "FRemark": "公假警假", 
			  "FIsView": "true", 
			  "FHolidayTypeId": "cd32e17a-2b48-4eed-8e36-f6df9562c7fa", 
			  "FLastLimit": "0天0时0分"}],
	*/
    private String FHolidayTypeIdText;
    private String FHolidayTypeId;
    /**
     * FIsAvailable and FIsView are text, not booleans, so callers test them by string comparison,
     * for example equals("true").
     */
    private String FIsAvailable;
    private String FRemark;
    private String FIsView;
    /**
     * FLastLimit keeps the formatted remaining amount as received, so no arithmetic can be done on
     * it without parsing.
     */
    private String FLastLimit;
	public String getFHolidayUnit() {
		return FHolidayUnit;
	}
	public void setFHolidayUnit(String fHolidayUnit) {
		FHolidayUnit = fHolidayUnit;
	}
	public String getFHolidayTypeIdText() {
		return FHolidayTypeIdText;
	}
	public void setFHolidayTypeIdText(String fHolidayTypeIdText) {
		FHolidayTypeIdText = fHolidayTypeIdText;
	}
	public String getFIsAvailable() {
		return FIsAvailable;
	}
	public void setFIsAvailable(String fIsAvailable) {
		FIsAvailable = fIsAvailable;
	}
	public String getFRemark() {
		return FRemark;
	}
	public void setFRemark(String fRemark) {
		FRemark = fRemark;
	}
	public String getFIsView() {
		return FIsView;
	}
	public void setFIsView(String fIsView) {
		FIsView = fIsView;
	}
	public String getFHolidayTypeId() {
		return FHolidayTypeId;
	}
	public void setFHolidayTypeId(String fHolidayTypeId) {
		FHolidayTypeId = fHolidayTypeId;
	}
	public String getFLastLimit() {
		return FLastLimit;
	}
	public void setFLastLimit(String fLastLimit) {
		FLastLimit = fLastLimit;
	}
}
