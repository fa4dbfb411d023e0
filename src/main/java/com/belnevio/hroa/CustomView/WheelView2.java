package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import com.belnevio.hroa.CustomView.pickerview.lib.WheelView;

// The value wheel of DialogValue: the picker wheel with its own adapter type.
public class WheelView2 extends WheelView {

    public WheelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface WheelAdapter extends com.belnevio.hroa.CustomView.pickerview.lib.WheelAdapter {
    }
}
