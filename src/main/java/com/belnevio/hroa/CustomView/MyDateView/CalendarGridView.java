/*
 * Fixes seven stretched columns with 1 px gaps over the background colour, so the gaps show as
 * lines between cells, and measures to full height so every row is laid out.
 */
package com.belnevio.hroa.CustomView.MyDateView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridView;

// Seven-column month grid for DateView, showing all its rows.
public class CalendarGridView extends GridView {

    public CalendarGridView(Context context) {
        super(context);
        setNumColumns(7);
        setGravity(Gravity.CENTER);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setBackgroundColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST the grid
        // measures the total height of all its rows instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
