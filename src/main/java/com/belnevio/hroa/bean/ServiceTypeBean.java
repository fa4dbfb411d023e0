/*
 * Carries one service category as seven text fields behind getter and setter pairs, with no checks
 * or derived values; unlike several sibling beans it does not implement Serializable.
 */
package com.belnevio.hroa.bean;

/**
 * 服务类别
 */
public class ServiceTypeBean {

	private String FName;
	private String FId;
	private String FImageName;
	private String FDesc;
	/**
	 * FEnabled and FIsShow are Strings, not booleans, so any test of them is a string comparison
	 * made by the caller, and an unset value is null.
	 */
	private String FEnabled;
	private String FIsShow;
	private String FTips;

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

	public String getFImageName() {
		return FImageName;
	}

	public void setFImageName(String fImageName) {
		FImageName = fImageName;
	}

	public String getFDesc() {
		return FDesc;
	}

	public void setFDesc(String fDesc) {
		FDesc = fDesc;
	}

	public String getFEnabled() {
		return FEnabled;
	}

	public void setFEnabled(String fEnabled) {
		FEnabled = fEnabled;
	}

	public String getFIsShow() {
		return FIsShow;
	}

	public void setFIsShow(String fIsShow) {
		FIsShow = fIsShow;
	}

	public String getFTips() {
		return FTips;
	}

	public void setFTips(String fTips) {
		FTips = fTips;
	}

}
