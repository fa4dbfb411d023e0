/*
 * Holds one record of someone liking a post: the post id, text and creation time, the posting
 * employee with id and photo path, and the liker's id and name. The accessors only store and
 * return Strings, with no checks or defaults.
 */
package com.belnevio.hroa.bean;

/**
 * 我赞的评论实体类(也就是谁给我点赞)
 * @ClassName: ILikeCommentModel
 * 
 */
public class ILikeCommentModel {
	// "FId":"9e98908d-e15f-c660-e540-d270df199e41", //动态Id
	// "FEmployeeId":"7f6a6fe2-cc3b-476c-89d5-045388dfc8d5", //发布评论或者内容的员工id
	// "FEmployee":"XXXX", //发布评论或者内容的员工name
	// "FPhotoId":"/_upload/Employee/cf4c5fa18e29444689a7eb4865e3cc05.jpg",//发布动态的员工头像图片
	// "FILIKEID":"9e98908d-e15f-c660-e540-d270df199e41", //点赞人的id
	// "FILIKE":"XXXX", //点赞人姓名
	// "FName":"请问我喜欢动态吗？" ,//动态的内容
	// "FCreateTime":"2015-01-06 21:01" //动态创建时间

	private String FId;
	private String FEmployeeId;
	private String FName;
	private String FEmployee;
	/**
	 * FILIKE and FILIKEID keep their all-capital names, so the accessors are getFILIKE and
	 * getFILIKEID; renaming the fields would change the accessor names that callers use.
	 */
	private String FILIKE;

	private 	String FCreateTime;
	/**
	 * FPhotoId is stored exactly as given; nothing here turns it into a full image address.
	 */
	private String FPhotoId;
	private String FILIKEID;

	public String getFCreateTime() {
		return FCreateTime;
	}

	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
	}

	public String getFPhotoId() {
		return FPhotoId;
	}

	public void setFPhotoId(String fPhotoId) {
		FPhotoId = fPhotoId;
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

	public String getFEmployeeId() {
		return FEmployeeId;
	}

	public void setFEmployeeId(String fEmployeeId) {
		FEmployeeId = fEmployeeId;
	}

	public String getFILIKEID() {
		return FILIKEID;
	}

	public void setFILIKEID(String fILIKEID) {
		FILIKEID = fILIKEID;
	}

	public String getFEmployee() {
		return FEmployee;
	}

	public void setFEmployee(String fEmployee) {
		FEmployee = fEmployee;
	}

	public String getFILIKE() {
		return FILIKE;
	}

	public void setFILIKE(String fILIKE) {
		FILIKE = fILIKE;
	}
	
}
