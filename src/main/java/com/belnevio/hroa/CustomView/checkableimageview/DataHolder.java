/*
 * Serializable record holding the texts, ids and display mode of one list row, which
 * ListitemAdapter reads to pick and fill a row layout. Fields are public and also reachable
 * through getters and setters. The constructors fill only some of them, leaving the rest null and
 * position at 0.
 */
package com.belnevio.hroa.CustomView.checkableimageview;

import java.io.Serializable;

public class DataHolder implements Serializable{
	public String titleName;
	public String subTitleContent;
	public String subContent;
	public String subTime;
	/**
	 * No constructor sets this; only setPosition or direct assignment does.
	 */
	public int position;
	public String coverField;
	/**
	 * ListitemAdapter accepts "SimpleCommon" or "ComplexCommon" here, and coverField decides
	 * whether the row shows its head image.
	 */
	public String mode;
	public String coverPic;
	public String unitCodeData;
	public String listId;
	public String field;
	public String FId;
	public String FDepartment;

	public DataHolder() {
		super();
	}

	/**
	 * Leaves mode null, and ListitemAdapter calls mode.equals, so a holder built here needs
	 * setMode before it is shown.
	 */
	public DataHolder(String titleName, String subTitleContent ,String FId) {
		super();
		this.titleName = titleName;
		this.subTitleContent = subTitleContent;
		this.FId = FId;
	}

	/**
	 * Parameter order differs from field order: mode comes before coverField, and subTime before
	 * both.
	 */
	public DataHolder(String titleName, String subTitleContent, String subContent, String subTime, String mode,
			String coverField, 
			String coverPic, String unitCodeData, String listId, String field,
			String FId, String FDepartment) {
		super();
		this.titleName = titleName;
		this.subTitleContent = subTitleContent;
		this.subContent = subContent;
		this.subTime = subTime;
		this.mode = mode;
		this.coverField = coverField;
		this.coverPic = coverPic;
		this.unitCodeData = unitCodeData;
		this.listId = listId;
		this.field = field;
		this.FId = FId;
		this.FDepartment = FDepartment;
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
	
	public String getCoverField(){
		return coverField;
	}
	
	public void setCoverField(String coverField){
		this.coverField = coverField;
	}
	
	public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return this.mode;
    }
    
	public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getCoverPic() {
        return this.coverPic;
    }
    
    public void setUnitCodeData(String unitCodeData) {
        this.unitCodeData = unitCodeData;
    }

    public String getUnitCodeData() {
        return this.unitCodeData;
    }
    
    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getListId() {
        return this.listId;
    }
    
    public void setField(String field) {
        this.field = field;
    }

    public String getField() {
        return this.field;
    }
    
    public void setFDepartment(String FDepartment) {
        this.FDepartment = FDepartment;
    }

    public String getFDepartment() {
        return this.FDepartment;
    }

}
