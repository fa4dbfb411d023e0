/*
 * Holds one card record as Strings: name, position, company, email, a mobile number, picture and
 * saved location, remark, two source fields, an id, a card-info id, a delete marker and a grouping
 * letter. The accessors only store and return each field, with no checks, so every value is null
 * until set.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class CardModel implements Serializable {
	private String FCardInfoId;
	private String FPictrue;
	private String FSavedLocation;
	private String FRemark;
	private String Letter;
	private String FName;
	private String FEmail;
	private String FPosition;
	private String FCompanyName;
	private String FMobile1;
	/**
	 * FCardSource and FSource are separate fields with separate accessors, and setting one does
	 * not change the other.
	 */
	private String FCardSource;
	private String FId;
	/**
	 * The delete marker is a String, not a boolean, and this class does not decide which value
	 * means deleted.
	 */
	private String FIsDelete;
	private String FSource;

	public String getFCardInfoId() {
		return FCardInfoId;
	}

	public void setFCardInfoId(String fCardInfoId) {
		FCardInfoId = fCardInfoId;
	}

	public String getFIsDelete() {
		return FIsDelete;
	}

	public void setFIsDelete(String fIsDelete) {
		FIsDelete = fIsDelete;
	}

	public String getFPictrue() {
		return FPictrue;
	}

	public void setFPictrue(String fPictrue) {
		FPictrue = fPictrue;
	}

	public String getFSavedLocation() {
		return FSavedLocation;
	}

	public void setFSavedLocation(String fSavedLocation) {
		FSavedLocation = fSavedLocation;
	}

	public String getFRemark() {
		return FRemark;
	}

	public void setFRemark(String fRemark) {
		FRemark = fRemark;
	}

	/**
	 * This field sits among the methods rather than with the other fields. Field position has no
	 * effect in Java, and like the others it starts as null.
	 */
	private String FCreateTime;

	public String getFCreateTime() {
		return FCreateTime;
	}

	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
	}

	public String getLetter() {
		return Letter;
	}

	public void setLetter(String letter) {
		Letter = letter;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFEmail() {
		return FEmail;
	}

	public void setFEmail(String fEmail) {
		FEmail = fEmail;
	}

	public String getFCompanyName() {
		return FCompanyName;
	}

	public void setFCompanyName(String fCompanyName) {
		FCompanyName = fCompanyName;
	}

	public String getFPosition() {
		return FPosition;
	}

	public void setFPosition(String fPosition) {
		FPosition = fPosition;
	}

	public String getFMobile1() {
		return FMobile1;
	}

	public void setFMobile1(String fMobile1) {
		FMobile1 = fMobile1;
	}

	public String getFCardSource() {
		return FCardSource;
	}

	public void setFCardSource(String fCardSource) {
		FCardSource = fCardSource;
	}

	public String getFSource() {
		return FSource;
	}

	public void setFSource(String fSource) {
		FSource = fSource;
	}

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}

}
