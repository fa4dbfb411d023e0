/*
 * Holds a GestureDrawline that fills it and forwards clearDrawlineState to it. setParentView adds
 * this view to the given parent as a square as wide as the screen in pixels, whatever the parent's
 * own width. Calling it a second time makes addView throw IllegalStateException, because the view
 * already has a parent.
 */
package com.belnevio.hroa.CustomView.GestureLockView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Square holder of the gesture pad, placed into the screen's layout by setParentView.
public class GestureContentView extends FrameLayout {
    private final GestureDrawline gestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setParentView(ViewGroup parent) {
        int width = getResources().getDisplayMetrics().widthPixels;
        parent.addView(this, new ViewGroup.LayoutParams(width, width));
    }

    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
