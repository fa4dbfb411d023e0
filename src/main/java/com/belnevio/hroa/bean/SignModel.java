/*
 * Holds one sign-in record as nine text fields with getter and setter pairs. It is Serializable
 * and does no parsing, so every value, including the coordinates and the card time, stays the
 * exact string it was given.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class SignModel implements Serializable {
	/**FId	 varchar	签到ID*/
	private String FId;
	private String FRemark;
	/**
	 * Longitude and latitude are strings, so a reading such as "121.47" is neither range-checked
	 * nor converted here; a caller that needs numbers must parse both and handle null or
	 * non-numeric text.
	 */
	private String FActureLongitude;
	private String FActureLatitude;
	private String FAddress;
	private String FName;
	private String FCardTime;
	private String FSource;
	private String FPictrue;

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public String getFRemark() {
		return FRemark;
	}

	public void setFRemark(String fRemark) {
		FRemark = fRemark;
	}

	public String getFActureLongitude() {
		return FActureLongitude;
	}

	public void setFActureLongitude(String fActureLongitude) {
		FActureLongitude = fActureLongitude;
	}

	public String getFActureLatitude() {
		return FActureLatitude;
	}

	public void setFActureLatitude(String fActureLatitude) {
		FActureLatitude = fActureLatitude;
	}

	public String getFAddress() {
		return FAddress;
	}

	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFCardTime() {
		return FCardTime;
	}

	public void setFCardTime(String fCardTime) {
		FCardTime = fCardTime;
	}

	public String getFSource() {
		return FSource;
	}

	public void setFSource(String fSource) {
		FSource = fSource;
	}

	public String getFPictrue() {
		return FPictrue;
	}

	public void setFPictrue(String fPictrue) {
		FPictrue = fPictrue;
	}

}
