/*
 * Holds one row of a service list as eight text values, each behind a plain getter and setter with
 * no validation or conversion. Every field starts null and keeps whatever reference a setter is
 * given. The class is Serializable, so instances can be written out with standard Java
 * serialization.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class ServiceListBean implements Serializable{

	private String FTypeIcon;
	private String FName;
	private String HFServiceTypeId;
	private String FId;
	private String FCreateUserId;
	private String HFApplicationText;
	private String FCreateTime;
	private String FStatus;

	public String getFTypeIcon() {
		return FTypeIcon;
	}

	/**
	 * The parameter has the same name as the field, so the this. qualifier is what makes the
	 * assignment reach the field rather than the parameter.
	 */
	public void setFTypeIcon(String FTypeIcon) {
		this.FTypeIcon = FTypeIcon;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String FName) {
		this.FName = FName;
	}

	public String getHFServiceTypeId() {
		return HFServiceTypeId;
	}

	public void setHFServiceTypeId(String HFServiceTypeId) {
		this.HFServiceTypeId = HFServiceTypeId;
	}

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public String getFCreateUserId() {
		return FCreateUserId;
	}

	public void setFCreateUserId(String fCreateUserId) {
		FCreateUserId = fCreateUserId;
	}

	public String getHFApplicationText() {
		return HFApplicationText;
	}

	public void setHFApplicationText(String HFApplicationText) {
		this.HFApplicationText = HFApplicationText;
	}

	public String getFCreateTime() {
		return FCreateTime;
	}

	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
	}

	public String getFStatus() {
		return FStatus;
	}

	public void setFStatus(String fStatus) {
		FStatus = fStatus;
	}

}
