/*
 * Holds one question for a team weekly report as eight text fields plus a boolean selection flag,
 * with no validation; it is not Serializable.
 */
package com.belnevio.hroa.bean;

public class TeamWeekReportQuestionModel {
	private  String FName;
	private  String FId;
	/**
	 * Labels come in three numbered pairs, from FLabel1 with FLabelText1 up to FLabel3 with
	 * FLabelText3. Each field is set on its own, and the bean never matches a label to its text.
	 */
	private  String FLabelText1;
	private  String FLabelText2;
	private  String FLabel3;
	private  String FLabel2;
	private  String FLabelText3;
	private  String FLabel1;
	/**
	 * As a primitive, isChoose starts false rather than null.
	 */
	private boolean isChoose;
 
	 



	/**
	 * Bean introspection reads this getter as property choose, while setIsChoose below defines
	 * property isChoose, so tools that bind by property name treat the two as different
	 * properties.
	 */
	public boolean isChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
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

	public String getFLabelText1() {
		return FLabelText1;
	}

	public void setFLabelText1(String fLabelText1) {
		FLabelText1 = fLabelText1;
	}

	public String getFLabelText2() {
		return FLabelText2;
	}

	public void setFLabelText2(String fLabelText2) {
		FLabelText2 = fLabelText2;
	}

	public String getFLabel3() {
		return FLabel3;
	}

	public void setFLabel3(String fLabel3) {
		FLabel3 = fLabel3;
	}

	public String getFLabel2() {
		return FLabel2;
	}

	public void setFLabel2(String fLabel2) {
		FLabel2 = fLabel2;
	}

	public String getFLabelText3() {
		return FLabelText3;
	}

	public void setFLabelText3(String fLabelText3) {
		FLabelText3 = fLabelText3;
	}

	public String getFLabel1() {
		return FLabel1;
	}

	public void setFLabel1(String fLabel1) {
		FLabel1 = fLabel1;
	}

}
