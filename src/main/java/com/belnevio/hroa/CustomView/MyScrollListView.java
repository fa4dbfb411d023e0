package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// ListView that shows all its rows, for use inside a ScrollView.
public class MyScrollListView extends ListView {

    public MyScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
