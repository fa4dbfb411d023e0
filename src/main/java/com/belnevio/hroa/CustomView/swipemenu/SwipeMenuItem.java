/*
 * Holds the settings for one swipe menu button. SwipeMenuListView copies each value into a
 * TextView when it builds a row's menu, so setting a new value on the item afterwards does not
 * update a menu that is already built.
 */
package com.belnevio.hroa.CustomView.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

// One button of a SwipeMenu: title, its size (sp) and colour, background and width (px).
public class SwipeMenuItem {
    private String title;
    /**
     * Passed to TextView.setTextSize, which reads the value as sp.
     */
    private int titleSize;
    /**
     * An ARGB colour int passed to setTextColor.
     */
    private int titleColor;
    private Drawable background;
    /**
     * Pixel width of the button in the menu row; the default of 0 gives the button no width.
     */
    private int width;

    /**
     * The context is not stored.
     */
    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
