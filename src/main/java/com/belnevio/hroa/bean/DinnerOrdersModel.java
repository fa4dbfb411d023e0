/*
 * Represents one order as a header of Strings plus a list of detials lines. The header holds name,
 * place, dining date and type, employee, supplier name, remark, score, a comment field and totals.
 * Each line has its own price, copies, total, food name, score and comment. The header and the
 * lines are filled independently, and FSumMoney and FTotalPrices are stored as given and never
 * computed from the lines. Both the order and its line type implement Serializable, and a line can
 * only exist tied to an enclosing order instance.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DinnerOrdersModel implements Serializable {
    private String FIsComment;
    private String FName;
    private String FId;
    private String FPlace;
    private String FSumMoney;
    private String FPic;
    private String FEmployee;
    private String FDiningType;
    private String FDiningDate;
    private String FType;
    private String FRemark;
    private String FScore;
    private String FCreateTime;
    private String FSuppiersName;
    /**
     * This field is null until setDetials is called. The field and its element type share the name
     * detials, which Java allows because type names and variable names are looked up separately.
     */
    private ArrayList<detials> detials;
    private String FTotalPrices;

    public String getFTotalPrices() {
        return FTotalPrices;
    }

    public void setFTotalPrices(String FTotalPrices) {
        this.FTotalPrices = FTotalPrices;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing lines through the result
     * changes this order.
     */
    public ArrayList<detials> getDetials() {
        return detials;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setDetials(ArrayList<detials> detials) {
        this.detials = detials;
    }

    public String getFIsComment() {
        return FIsComment;
    }

    public void setFIsComment(String FIsComment) {
        this.FIsComment = FIsComment;
    }

    public String getFDiningDate() {
        return FDiningDate;
    }

    public void setFDiningDate(String FDiningDate) {
        this.FDiningDate = FDiningDate;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFPlace() {
        return FPlace;
    }

    public void setFPlace(String FPlace) {
        this.FPlace = FPlace;
    }

    public String getFSumMoney() {
        return FSumMoney;
    }

    public void setFSumMoney(String FSumMoney) {
        this.FSumMoney = FSumMoney;
    }

    public String getFPic() {
        return FPic;
    }

    public void setFPic(String FPic) {
        this.FPic = FPic;
    }

    public String getFEmployee() {
        return FEmployee;
    }

    public void setFEmployee(String FEmployee) {
        this.FEmployee = FEmployee;
    }

    public String getFDiningType() {
        return FDiningType;
    }

    public void setFDiningType(String FDiningType) {
        this.FDiningType = FDiningType;
    }

    public String getFType() {
        return FType;
    }

    public void setFType(String FType) {
        this.FType = FType;
    }

    public String getFRemark() {
        return FRemark;
    }

    public void setFRemark(String FRemark) {
        this.FRemark = FRemark;
    }

    public String getFScore() {
        return FScore;
    }

    public void setFScore(String FScore) {
        this.FScore = FScore;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public String getFSuppiersName() {
        return FSuppiersName;
    }

    public void setFSuppiersName(String FSuppiersName) {
        this.FSuppiersName = FSuppiersName;
    }

    /**
     * This is a non-static inner class. Every line carries a hidden reference to an enclosing
     * DinnerOrdersModel and is created as order.new detials(). Serializing a line therefore also
     * writes out that whole order.
     */
    public class detials implements Serializable {
        /**
         * This is separate from the order's own FTotalPrices, and setting one leaves the other
         * untouched.
         */
        private String FTotalPrices;
        private String FPrice;
        private String FCopies;
        private String FComment;
        private String FScore;
        private String ffoodName;
        private String FId;

        public String getFId() {
            return FId;
        }

        public void setFId(String FId) {
            this.FId = FId;
        }

        public String getFTotalPrices() {
            return FTotalPrices;
        }

        public void setFTotalPrices(String FTotalPrices) {
            this.FTotalPrices = FTotalPrices;
        }

        public String getFPrice() {
            return FPrice;
        }

        public void setFPrice(String FPrice) {
            this.FPrice = FPrice;
        }

        public String getFCopies() {
            return FCopies;
        }

        public void setFCopies(String FCopies) {
            this.FCopies = FCopies;
        }

        public String getFComment() {
            return FComment;
        }

        public void setFComment(String FComment) {
            this.FComment = FComment;
        }

        public String getFScore() {
            return FScore;
        }

        public void setFScore(String FScore) {
            this.FScore = FScore;
        }

        public String getFfoodName() {
            return ffoodName;
        }

        public void setFfoodName(String ffoodName) {
            this.ffoodName = ffoodName;
        }
    }
}
