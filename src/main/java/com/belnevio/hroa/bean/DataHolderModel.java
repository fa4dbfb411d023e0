/*
 * Holds values for one item shown in a list: list id, field, cover picture and cover field, mode,
 * title, subtitle, sub content, time, department, status, supplement, tree serial and a position.
 * All fields are public and also have getters and setters. Callers may use either path, both reach
 * the same storage, and the accessors add no checks.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class DataHolderModel implements Serializable{
	public String FDepartment;
	public String listId;
	public String field;
	public String unitCodeData;
	public String coverPic;
	public String mode;
	public String coverField;
	public String subTime;
	public String subContent;
	/**
	 * This is the only primitive field. It starts at 0 rather than null, so an unset position
	 * cannot be told apart from a real position of 0.
	 */
	public int position;
	public String FId;//审批流记录ID
	public String titleName;
	public String subTitleContent;
	public String FStatus;
	public String FSupplement;
	public String getFSupplement() {
		return FSupplement;
	}
	public void setFSupplement(String fSupplement) {
		FSupplement = fSupplement;
	}
	public String getFStatus() {
		return FStatus;
	}
	public void setFStatus(String fStatus) {
		FStatus = fStatus;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getSubTitleContent() {
		return subTitleContent;
	}
	public void setSubTitleContent(String subTitleContent) {
		this.subTitleContent = subTitleContent;
	}
	public String getFId() {
		return FId;
	}
	/**
	 * This field is declared between getFId and setFId. Field order has no effect, and like the
	 * other Strings it starts as null.
	 */
	public String FTreeSerial;
    public String getFTreeSerial() {
		return FTreeSerial;
	}
	public void setFTreeSerial(String fTreeSerial) {
		FTreeSerial = fTreeSerial;
	}
	public void setFId(String fId) {
		FId = fId;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getSubContent() {
		return subContent;
	}
	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}
	
	public String getSubTime() {
		return subTime;
	}
	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}
	public String getCoverField() {
		return coverField;
	}
	public void setCoverField(String coverField) {
		this.coverField = coverField;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getCoverPic() {
		return coverPic;
	}
	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}
	public String getUnitCodeData() {
		return unitCodeData;
	}
	public void setUnitCodeData(String unitCodeData) {
		this.unitCodeData = unitCodeData;
	}
	public String getListId() {
		return listId;
	}
	public void setListId(String listId) {
		this.listId = listId;
	}
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getFDepartment() {
		return FDepartment;
	}
	public void setFDepartment(String fDepartment) {
		FDepartment = fDepartment;
	}
}
