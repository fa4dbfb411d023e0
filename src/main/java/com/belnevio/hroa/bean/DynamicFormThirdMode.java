/*
 * Carries the settings of a third-party workflow pop-up as String fields with plain accessors,
 * including a mobile form name and a separate URL for it. Flags such as ReadOnly and FIsSystem
 * stay as text, so callers compare strings rather than booleans; unlike several sibling beans it
 * does not implement Serializable.
 */
package com.belnevio.hroa.bean;

/**
 * 
 * @ClassName: DynamicFormThirdMode
 * @Description: 这是第三方工作流弹出框口
 * 
 */
public class DynamicFormThirdMode {
	
	private String FDefaultValues;
	/**
	 * ReadOnly has no F prefix, so its accessors are getReadOnly and setReadOnly.
	 */
	private String ReadOnly;
	private String FName;
	private String FIsSystem;
	private String FId;
	private String MobileForm;
	private String MobileFormURL;
	
	public String getFDefaultValues() {
		return FDefaultValues;
	}
	public void setFDefaultValues(String fDefaultValues) {
		FDefaultValues = fDefaultValues;
	}
	public String getReadOnly() {
		return ReadOnly;
	}
	public void setReadOnly(String readOnly) {
		ReadOnly = readOnly;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}

	public String getFIsSystem() {
		return FIsSystem;
	}
	public void setFIsSystem(String fIsSystem) {
		FIsSystem = fIsSystem;
	}
	public String getFId() {
		return FId;
	}
	public void setFId(String fId) {
		FId = fId;
	}
	public String getMobileForm() {
		return MobileForm;
	}
	public void setMobileForm(String mobileForm) {
		MobileForm = mobileForm;
	}
	
	public String getMobileFormURL() {
		return MobileFormURL;
	}
	public void setMobileFormURL(String mobileFormURL) {
		MobileFormURL = mobileFormURL;
	}
}
