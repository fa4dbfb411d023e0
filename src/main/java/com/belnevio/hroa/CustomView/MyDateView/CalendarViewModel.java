/*
 * Plain data holder for one calendar day's attendance state. Callers fill it, and
 * CalendarGridViewAdapter reads it to decorate the cell whose date string equals date.
 */
package com.belnevio.hroa.CustomView.MyDateView;

public class CalendarViewModel {
    private String FId;
    /**
     * Must match the adapter's cell strings exactly; today's highlight compares against the
     * yyyy-MM-dd form.
     */
    private String date;
    private boolean isRest;
    private boolean isLate;
    private boolean isEarly;
    private boolean isAbsenteeism;
    private int dayColor;
    /**
     * Color int used as the cell background; the adapter treats 0 as no color and paints white
     * instead.
     */
    private int background;
    /**
     * Only a non-empty value makes the adapter show the type label, and GetColorFormat normalizes
     * it before it is matched.
     */
    private String typeColor;
    /**
     * Label text, of which the adapter shows at most the first three characters.
     */
    private String type;

    public String getFId() {
        return FId;
    }

    public void setFId(String fId) {
        FId = fId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRest() {
        return isRest;
    }

    public void setIsRest(boolean isRest) {
        this.isRest = isRest;
    }

    public boolean isLate() {
        return isLate;
    }

    public void setIsLate(boolean isLate) {
        this.isLate = isLate;
    }

    public boolean isEarly() {
        return isEarly;
    }

    public void setIsEarly(boolean isEarly) {
        this.isEarly = isEarly;
    }

    public boolean isAbsenteeism() {
        return isAbsenteeism;
    }

    public void setIsAbsenteeism(boolean isAbsenteeism) {
        this.isAbsenteeism = isAbsenteeism;
    }

    public int getDayColor() {
        return dayColor;
    }

    public void setDayColor(int dayColor) {
        this.dayColor = dayColor;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
