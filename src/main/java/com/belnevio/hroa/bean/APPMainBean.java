/*
 * Holds one record of string settings: a name and a description each in three language slots,
 * icon, role, url, page, list and parent ids, read-only fields, a default value and a nested
 * FArguments pair of typeId and schemaId. Every property is a plain field reached through a getter
 * and setter. Nothing is validated, parsed or defaulted, so each value is null until set. Ids such
 * as FParentId link records only by value, and nothing here resolves them. The class and its
 * nested type both implement Serializable.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

public class APPMainBean implements Serializable{
	/**
	 * FIsEdit, FIsAdd, FIsDelete and FIsDefaultShow are kept as Strings. No accessor here converts
	 * or compares them, so any check of their values is left to the caller.
	 */
	private String FIsEdit;
    private String FIsAdd;
    private String FIsDelete;
    private String FPageId;
    private String FIdentifyKey;
    private String FFunctionName;
    private String FDefaultValue;
    private String FName;
    private String FParentId;
    private String FId;
	private String FListId;
	private String FReadOnlyFields;
	private String FType;
	private String FIsDefaultShow;
	private String FName_L2;
	private String FName_L3;
	private String FIcon;
	private String FRole;
	/**
	 * Unlike its neighbours this field has no F prefix, so its accessor pair is getUrl and setUrl.
	 */
	private String url;
	private String FDescription;
	private String FDescription_L2;
	private String FDescription_L3;
	/**
	 * The field has the same name as its nested type. Java keeps type names and variable names
	 * apart, so this declaration and the accessors below compile with both meanings.
	 */
	private FArguments FArguments;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFDescription_L2() {
		return FDescription_L2;
	}
	/**
	 * Setter parameters in this class start with a lower-case f, so the bare assignment reaches
	 * the field without needing this.
	 */
	public void setFDescription_L2(String fDescription_L2) {
		FDescription_L2 = fDescription_L2;
	}
	public String getFDescription_L3() {
		return FDescription_L3;
	}
	public void setFDescription_L3(String fDescription_L3) {
		FDescription_L3 = fDescription_L3;
	}
	public String getFDescription() {
		return FDescription;
	}
	public void setFDescription(String fDescription) {
		FDescription = fDescription;
	}
	public FArguments getFArguments() {
		return FArguments;
	}
	public void setFArguments(FArguments fArguments) {
		FArguments = fArguments;
	}
	public String getFName_L2() {
		return FName_L2;
	}
	public void setFName_L2(String fName_L2) {
		FName_L2 = fName_L2;
	}
	public String getFName_L3() {
		return FName_L3;
	}
	public void setFName_L3(String fName_L3) {
		FName_L3 = fName_L3;
	}
	public String getFIcon() {
		return FIcon;
	}
	public void setFIcon(String fIcon) {
		FIcon = fIcon;
	}
	public String getFRole() {
		return FRole;
	}
	public void setFRole(String fRole) {
		FRole = fRole;
	}
	public String getFIsEdit() {
		return FIsEdit;
	}
	public void setFIsEdit(String fIsEdit) {
		FIsEdit = fIsEdit;
	}
	public String getFIsAdd() {
		return FIsAdd;
	}
	public void setFIsAdd(String fIsAdd) {
		FIsAdd = fIsAdd;
	}
	public String getFIsDelete() {
		return FIsDelete;
	}
	public void setFIsDelete(String fIsDelete) {
		FIsDelete = fIsDelete;
	}
	public String getFPageId() {
		return FPageId;
	}
	public void setFPageId(String fPageId) {
		FPageId = fPageId;
	}
	public String getFIdentifyKey() {
		return FIdentifyKey;
	}
	public void setFIdentifyKey(String fIdentifyKey) {
		FIdentifyKey = fIdentifyKey;
	}
	public String getFFunctionName() {
		return FFunctionName;
	}
	public void setFFunctionName(String fFunctionName) {
		FFunctionName = fFunctionName;
	}
	public String getFDefaultValue() {
		return FDefaultValue;
	}
	public void setFDefaultValue(String fDefaultValue) {
		FDefaultValue = fDefaultValue;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFParentId() {
		return FParentId;
	}
	public void setFParentId(String fParentId) {
		FParentId = fParentId;
	}
	public String getFId() {
		return FId;
	}
	public void setFId(String fId) {
		FId = fId;
	}
	public String getFListId() {
		return FListId;
	}
	public void setFListId(String fListId) {
		FListId = fListId;
	}
	public String getFReadOnlyFields() {
		return FReadOnlyFields;
	}
	public void setFReadOnlyFields(String fReadOnlyFields) {
		FReadOnlyFields = fReadOnlyFields;
	}
	public String getFType() {
		return FType;
	}
	public void setFType(String fType) {
		FType = fType;
	}
	public String getFIsDefaultShow() {
		return FIsDefaultShow;
	}
	public void setFIsDefaultShow(String fIsDefaultShow) {
		FIsDefaultShow = fIsDefaultShow;
	}
	
	/**
	 * This is a non-static inner class. Each instance holds a hidden reference to an enclosing
	 * APPMainBean and must be created as outer.new FArguments(). Serializing it therefore also
	 * serializes that enclosing bean.
	 */
	public class FArguments implements Serializable{
		private String typeId;
		private String schemaId;
		public String getTypeId() {
			return typeId;
		}
		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}
		public String getSchemaId() {
			return schemaId;
		}
		public void setSchemaId(String schemaId) {
			this.schemaId = schemaId;
		}
		
	}
}
