/*
 * Holds one entry of a process's opinion history: the participant, the comment, status, result,
 * type index and times, all as Strings with one getter and setter each. It does no parsing or
 * checking, and it does not implement Serializable, so it cannot go through Java serialization the
 * way FlowsModel can.
 */
package com.belnevio.hroa.bean;

/**
 * 
 * @ClassName: FlowsDetailModel
 * @Description: 流程意见
 * 
 */
public class FlowsDetailModel {
	
	private String FName;
	private String FComment;
	private String FStatus;
	private String FCreateTime;
	private String FParticipantName;
	private String FTypeIndex;
	private String FId;
	/**
	 * FProcessId is held as an opaque String; no lookup or check against any process happens here.
	 */
	private String FProcessId;
	private String FEndTime;

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFProcessId() {
		return FProcessId;
	}

	public void setFProcessId(String fProcessId) {
		FProcessId = fProcessId;
	}

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public String getFEndTime() {
		return FEndTime;
	}

	public void setFEndTime(String fEndTime) {
		FEndTime = fEndTime;
	}

	public String getFComment() {
		return FComment;
	}

	public void setFComment(String fComment) {
		FComment = fComment;
	}

	public String getFTypeIndex() {
		return FTypeIndex;
	}

	public void setFTypeIndex(String fTypeIndex) {
		FTypeIndex = fTypeIndex;
	}

	/**
	 * FResult is declared among the methods; field order has no effect in Java, so it behaves like
	 * the fields above.
	 */
	private String FResult;
	public String getFResult() {
		return FResult;
	}

	public void setFResult(String fResult) {
		FResult = fResult;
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

	public String getFParticipantName() {
		return FParticipantName;
	}

	public void setFParticipantName(String fParticipantName) {
		FParticipantName = fParticipantName;
	}
}
