/*
 * Holds one food evaluation line: the dish, score, assessment and comment, a picture path, money,
 * price, count and total values, and the employee who gave it. All values are Strings with plain
 * accessors and no arithmetic, so FTotalPrices and FSummoney are never computed here from FPrice,
 * FCopies, FMoney or FNumber; each holds only what its setter last stored.
 */
package com.belnevio.hroa.bean;

public class FoodEvaluationModel {
	/**
	 * The FEmployee accessors come before the field declarations; Java resolves members regardless
	 * of order, so this getter reads the field declared further down.
	 */
	public String getFEmployee() {
		return FEmployee;
	}

	public void setFEmployee(String fEmployee) {
		FEmployee = fEmployee;
	}

	/**
	 * 食物评价明细实体类
	 */
	private String FId;
	private String FName;
	private String FFood;
	/**
	 * Score and money values are text, so any sum or average must parse them first.
	 */
	private String FScore;
	private String FMoney;
	private String FNumber;
	private String FSummoney;
	private String FAssess;
	private String FComment;
	private String FFoodPic;
	private String FPrice;
	private String FCopies;
	private String FTotalPrices;
	private String FEmployee;

	public String getFTotalPrices() {
		return FTotalPrices;
	}

	public void setFTotalPrices(String fTotalPrices) {
		FTotalPrices = fTotalPrices;
	}

	public String getFCopies() {
		return FCopies;
	}

	public void setFCopies(String fCopies) {
		FCopies = fCopies;
	}

	public String getFPrice() {
		return FPrice;
	}

	public void setFPrice(String fPrice) {
		FPrice = fPrice;
	}

	public String getFFoodPic() {
		return FFoodPic;
	}

	public void setFFoodPic(String fFoodPic) {
		FFoodPic = fFoodPic;
	}

	public String getFComment() {
		return FComment;
	}

	public void setFComment(String fComment) {
		FComment = fComment;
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

	public String getFAssess() {
		return FAssess;
	}

	public void setFAssess(String fAssess) {
		FAssess = fAssess;
	}

	public String getFFood() {
		return FFood;
	}

	public void setFFood(String fFood) {
		FFood = fFood;
	}

	public String getFMoney() {
		return FMoney;
	}

	public void setFMoney(String fMoney) {
		FMoney = fMoney;
	}

	public String getFNumber() {
		return FNumber;
	}

	public void setFNumber(String fNumber) {
		FNumber = fNumber;
	}

	public String getFSummoney() {
		return FSummoney;
	}

	public void setFSummoney(String fSummoney) {
		FSummoney = fSummoney;
	}

	public String getFScore() {
		return FScore;
	}

	public void setFScore(String fScore) {
		FScore = fScore;
	}
}
