/*
 * Keeps a list of listeners and, after the usual scroll handling, passes each change of scroll
 * position to every one of them in the order they were added.
 */
package com.belnevio.hroa.CustomView.calendar_excel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

// HorizontalScrollView that reports its scroll position to listeners (the schedule table rows).
public class MyHScrollView extends HorizontalScrollView {
    private List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listeners are never removed, and a listener added twice is called twice for each change.
     */
    public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l is the new horizontal offset, so a listener can scroll another view to the same x.
        for (OnScrollChangedListener listener : listeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
