package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// TextView for the task detail's colleagues and departments; callers only set and read its text.
public class ExpandTextView extends TextView {

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
