/*
 * Holds one supplier's place, id, name, picture, score and start and end dates as Strings with
 * plain accessors. It does not implement Serializable.
 */
package com.belnevio.hroa.bean;

public class DinnerSupplierModel {
    private String FPlace;
    private String FId;
    private String FName;
    private String FPic;
    private String FSupplieRscore;
    private String FEndDate;
    private String FStartDate;

    public String getFStartDate() {
        return FStartDate;
    }

    public void setFStartDate(String FStartdate) {
        this.FStartDate = FStartdate;
    }

    public String getFEndDate() {
        return FEndDate;
    }

    public void setFEndDate(String FEnddate) {
        this.FEndDate = FEnddate;
    }

    public String getFPlace() {
        return FPlace;
    }

    public void setFPlace(String FPlace) {
        this.FPlace = FPlace;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFPic() {
        return FPic;
    }

    public void setFPic(String FPic) {
        this.FPic = FPic;
    }

    /**
     * The accessor pair is named FSupplierScore while the field is spelled FSupplieRscore.
     * Anything that matches by accessor name sees FSupplierScore, and anything that matches by
     * field name sees FSupplieRscore.
     */
    public String getFSupplierScore() {
        return FSupplieRscore;
    }

    public void setFSupplierScore(String FSupplierscore) {
        this.FSupplieRscore = FSupplierscore;
    }
}
