/*
 * An AdapterView that creates one child per adapter item, with no view recycling, and lays them
 * side by side, scrolling by its own scroll offset. An adapter change sets dataChanged, and the
 * next onMeasure rebuilds all children. onLayout places them and computes maxScrollX, the limit
 * used by drags, flings and setSelection. Every touch first goes through a GestureDetector. A
 * mostly horizontal drag takes the gesture away from the children and the parent. A tap or long
 * press is mapped to the child under the finger and reported through the AdapterView listeners.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

// Horizontally scrolling row of adapter views, with item click and long click.
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Set by the observer and consumed by the next onMeasure, which does the rebuild.
     */
    private boolean dataChanged = false;
    /**
     * True from the moment a drag is recognised until that gesture's UP or CANCEL. While it is
     * true, events do not reach the children.
     */
    private boolean dragging = false;
    private int maxScrollX = 0;
    private final OverScroller scroller;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The first scroll step that moves more across than down starts a drag. The parent
                // is told not to intercept, and a synthetic CANCEL is sent to the children through
                // ViewGroup's own dispatch, so the child that got the DOWN drops its pressed state
                // and sees no click.
                if (!dragging && Math.abs(distanceX) > Math.abs(distanceY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(e2);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    HorizontalListView.super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // distanceX is the previous x minus the current x, so moving the finger left
                    // increases the offset. The result is clamped to 0..maxScrollX.
                    scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + (int) distanceX)), 0);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the offset moves opposite to the finger.
                // computeScroll then applies the fling frame by frame within 0..maxScrollX.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is reported only over a child. The child index equals the adapter position
                // because every item has a child.
                int index = childAt(e);
                if (index >= 0) {
                    performItemClick(getChildAt(index), index, adapter.getItemId(index));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = childAt(e);
                if (index >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(index), index, adapter.getItemId(index));
                }
            }
        });
    }

    private int childAt(MotionEvent e) {
        // Adding the scroll offset turns the touch into content coordinates, the same space as the
        // child bounds.
        int x = (int) e.getX() + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Calling onChanged directly marks the data changed and requests the first build.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The offset is clamped with the maxScrollX of the last layout, so the last items may stay
        // short of the left edge.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(Math.min(maxScrollX, getChildAt(position).getLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged && adapter != null) {
            dataChanged = false;
            // The in-layout variants add and remove children without requesting another layout
            // during measure. Each getView gets a null convertView, so every item view is newly
            // built. Children without params get wrap-content width and full height.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed child width is measured exactly; otherwise the width is unspecified, so the
            // child takes its natural width. Heights follow this view's height spec.
            child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The width comes from the parent. The height is the tallest child plus vertical padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Children 800 px wide in total in a 300 px view with no padding give maxScrollX = 500.
        // Content narrower than the view gives 0.
        maxScrollX = Math.max(0, x + getPaddingRight() - (r - l));
        // If the content shrank, the current offset is pulled back inside the new limit.
        if (getScrollX() > maxScrollX) {
            scrollTo(maxScrollX, 0);
        }
    }

    @Override
    public void computeScroll() {
        // This runs on each frame while a fling is active, and postInvalidate asks for the next
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, which lets it recognise a drag
        // even when a child handles the touch.
        detector.onTouchEvent(ev);
        if (dragging) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return true;
        }
        super.dispatchTouchEvent(ev);
        // Returning true for every event keeps this view receiving the whole gesture, even when no
        // child takes the DOWN.
        return true;
    }
}
