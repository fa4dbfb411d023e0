/*
 * Holds text, a field name and a number as three Strings with plain accessors. Unlike most beans
 * here, it does not implement Serializable.
 */
package com.belnevio.hroa.bean;

public class DialogPhoneModel {
	private String Text;
	private String FieldName;
	private String Number;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getFieldName() {
		return FieldName;
	}

	public void setFieldName(String fieldName) {
		FieldName = fieldName;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

}
