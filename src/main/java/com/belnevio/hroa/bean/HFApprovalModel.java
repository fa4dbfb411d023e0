/*
 * Holds one approval step of an employee transfer flow: the approver and advice, status code and
 * name, step index and description, entity id, employee, photo and several flags. Most values are
 * Strings, but FIsReject, FIsCheck and FIsBack are primitive booleans with is-style getters, so
 * they read false until set and can never be null. The fields have no access modifier, so other
 * classes in this package can read and write them directly without the accessors. It implements
 * Serializable, so whole instances can be passed on.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

/**
 *  员工调转审批
 * @ClassName: HFApprovalModel
 * 
 */
public class HFApprovalModel implements Serializable {
	

    /**
     "FId": "3D7C139B-7FAA-4B2D-949F-E0762537AB1D",
     "HFApprovelAdvice": "审批同意",
     "FIsReject": true,
     "FApprovelUser$": "3",
     "FEntityId": "4e0064b8-ad50-4f0b-ae45-8b070c88d1c6",
     "FIsMakeCopyEmp": "false",
     "FIsCheck": true,
     "FIsBack": false,
     "HFApprovelDateTime": "2006-01-06 17:32:13",
     "FApprovelUserStatusName": "待跟踪",
     "FApprovelUserStatus": "3",
     "FIndex": "1" 后面的根据index+1 取值
     
     */
    String HFApprovelAdvice;
    String FId;
    boolean FIsReject;
    String FApprovelUser;
    /**
     * FApprovelUser and FApprovelUser$ are two distinct fields; the dollar sign is a legal
     * identifier character, and the second has its own getFApprovelUser$ and setFApprovelUser$.
     */
    String FApprovelUser$;
    String FEntityId;
    /**
     * Unlike the three boolean flags, FIsMakeCopyEmp is a String, so a check must compare text
     * such as "false" rather than test a boolean.
     */
    String FIsMakeCopyEmp;
    boolean FIsCheck;
    boolean FIsBack;
    String HFApprovelDateTime;
    String FApprovelUserStatusName;
    String FApprovelUserStatus;
    /**
     * FIndex is held as text, so ordering steps by it needs numeric parsing; compared as strings,
     * "10" sorts before "2".
     */
    String FIndex;
	String HFEmployee;
	String FStepDescrible;

	public String getFStepDescrible() {
		return FStepDescrible;
	}

	public void setFStepDescrible(String FStepDescrible) {
		this.FStepDescrible = FStepDescrible;
	}

	public String getHFEmployee() {
		return HFEmployee;
	}

	public void setHFEmployee(String HFEmployee) {
		this.HFEmployee = HFEmployee;
	}

	public String getFIndex() {
		return FIndex;
	}

	public void setFIndex(String fIndex) {
		FIndex = fIndex;
	}

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public String getFApprovelUser() {
		return FApprovelUser;
	}

	public void setFApprovelUser(String fApprovelUser) {
		FApprovelUser = fApprovelUser;
	}

	public String getFApprovelUser$() {
		return FApprovelUser$;
	}

	public void setFApprovelUser$(String fApprovelUser$) {
		FApprovelUser$ = fApprovelUser$;
	}

	public String getFEntityId() {
		return FEntityId;
	}

	public void setFEntityId(String fEntityId) {
		FEntityId = fEntityId;
	}

	public String getFIsMakeCopyEmp() {
		return FIsMakeCopyEmp;
	}

	public void setFIsMakeCopyEmp(String fIsMakeCopyEmp) {
		FIsMakeCopyEmp = fIsMakeCopyEmp;
	}

	public boolean isFIsReject() {
		return FIsReject;
	}

	public void setFIsReject(boolean fIsReject) {
		FIsReject = fIsReject;
	}

	public boolean isFIsCheck() {
		return FIsCheck;
	}

	public void setFIsCheck(boolean fIsCheck) {
		FIsCheck = fIsCheck;
	}

	public boolean isFIsBack() {
		return FIsBack;
	}

	public void setFIsBack(boolean fIsBack) {
		FIsBack = fIsBack;
	}

	public String getHFApprovelAdvice() {
		return HFApprovelAdvice;
	}

	public void setHFApprovelAdvice(String hFApprovelAdvice) {
		HFApprovelAdvice = hFApprovelAdvice;
	}

	public String getHFApprovelDateTime() {
		return HFApprovelDateTime;
	}

	public void setHFApprovelDateTime(String hFApprovelDateTime) {
		HFApprovelDateTime = hFApprovelDateTime;
	}

	public String getFApprovelUserStatus() {
		return FApprovelUserStatus;
	}

	public void setFApprovelUserStatus(String fApprovelUserStatus) {
		FApprovelUserStatus = fApprovelUserStatus;
	}

	public String getFApprovelUserStatusName() {
		return FApprovelUserStatusName;
	}

	public void setFApprovelUserStatusName(String fApprovelUserStatusName) {
		FApprovelUserStatusName = fApprovelUserStatusName;
	}

	String FPhoto;

	public String getFPhoto() {
		return FPhoto;
	}

	public void setFPhoto(String fPhoto) {
		FPhoto = fPhoto;
	}
}
