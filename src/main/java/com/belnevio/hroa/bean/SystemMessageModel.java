/*
 * Holds one system message as eight text fields, each with a getter and setter and no logic
 * between them; the class does not implement Serializable, unlike the sign and task beans.
 */
package com.belnevio.hroa.bean;

public class SystemMessageModel {

	/*
	 * id	int	
	 * FMessageUnitCode	varchar	消息单据编码
	 * FEmployeeId	varchar	接收人
	 * FMessageType	int	类型
	 * FMessagesSourceId	int	消息源ID
	 * FSendTime	datetime	接收时间
	 * FContent	nvarchar	内容
	 * FSubject	nvarchar	标题
	 */
	private String FId;
	private String FMessageUnitCode;
	private String FEmployeeId;
	/**
	 * The column notes above list id, type and source id as int and the send time as datetime, yet
	 * every field here is a String. A type of 2 therefore arrives as "2", and any numeric
	 * comparison or date handling falls to the caller, with null meaning no value was set.
	 */
	private String FMessageType;
	private String FMessagesSourceId;
	private String FSendTime;
	private String FContent;
	private String FSubject;

	public String getFId() {
		return FId;
	}

	public void setFId(String fId) {
		FId = fId;
	}

	public String getFMessageUnitCode() {
		return FMessageUnitCode;
	}

	public void setFMessageUnitCode(String fMessageUnitCode) {
		FMessageUnitCode = fMessageUnitCode;
	}

	public String getFEmployeeId() {
		return FEmployeeId;
	}

	public void setFEmployeeId(String fEmployeeId) {
		FEmployeeId = fEmployeeId;
	}

	public String getFMessageType() {
		return FMessageType;
	}

	public void setFMessageType(String fMessageType) {
		FMessageType = fMessageType;
	}

	public String getFMessagesSourceId() {
		return FMessagesSourceId;
	}

	public void setFMessagesSourceId(String fMessagesSourceId) {
		FMessagesSourceId = fMessagesSourceId;
	}

	public String getFSendTime() {
		return FSendTime;
	}

	public void setFSendTime(String fSendTime) {
		FSendTime = fSendTime;
	}

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String fContent) {
		FContent = fContent;
	}

	public String getFSubject() {
		return FSubject;
	}

	public void setFSubject(String fSubject) {
		FSubject = fSubject;
	}

}
