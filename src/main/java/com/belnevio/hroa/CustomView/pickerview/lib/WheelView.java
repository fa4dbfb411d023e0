/*
 * Draws the adapter's rows around its vertical centre, with currentItem in the middle shifted by
 * offset pixels while it moves. Drags from the GestureDetector and fling steps from the Scroller
 * both go through doScroll. doScroll turns each whole row of offset into a change of currentItem
 * and notifies the listeners. When a drag ends or a fling runs out, justify snaps to the nearest
 * row and clears the offset. A cyclic wheel wraps its indices; any other wheel stops at its first
 * and last rows.
 */
package com.belnevio.hroa.CustomView.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

// Vertical picker wheel: rows from a WheelAdapter, dragged or flung, settling on the row at the centre.
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem = 0;
    /**
     * Number of rows used for the measured height; onDraw also draws one extra row on each side.
     */
    private int visibleItems = 5;
    private boolean cyclic = false;
    /**
     * Pixel shift of the rows from their resting place; positive moves them down. doScroll keeps
     * it below one row height.
     */
    private int offset = 0;
    /**
     * Last Scroller Y already applied, so each computeScroll feeds doScroll only the difference.
     */
    private int lastFlingY;
    /**
     * True while a fling animates; it stops ACTION_UP from snapping in the middle of a fling.
     */
    private boolean flinging = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector detector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling, so the drag starts from rest.
                scroller.forceFinished(true);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so it is negated: moving the
                // finger down gives a positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingY = 0;
                flinging = true;
                // The fling starts at Y 0 with an unbounded range; computeScroll applies its
                // positions as deltas.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Clears any drag offset and notifies listeners only when the index really changes. The
        // index is not range-checked.
        offset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemHeight() {
        // Row height is 2.2 times the text size; for example 18sp at scaled density 2 gives 36px
        // text and 79px rows.
        return (int) (paint.getTextSize() * 2.2f);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    // Moves the rows by delta pixels (down is positive), stepping currentItem per whole row.
    private void doScroll(int delta) {
        int count = count();
        if (count == 0) {
            return;
        }
        offset += delta;
        if (!cyclic) {
            // On a non-cyclic wheel the offset is limited to currentItem rows downward and
            // count-1-currentItem rows upward, so the first and last rows can reach the centre but
            // never pass it.
            offset = Math.max(-(count - 1 - currentItem) * itemHeight(), Math.min(currentItem * itemHeight(), offset));
        }
        // Integer division truncates toward zero, so steps counts whole rows and offset keeps the
        // signed remainder. Example: rows of 79px, offset 170 and currentItem 5 give steps 2, pos
        // 3 and a remaining offset of 12.
        int steps = offset / itemHeight();
        int pos = currentItem - steps;
        if (cyclic) {
            // Wraps into 0..count-1, including negative values; -1 with 12 items becomes 11.
            pos = ((pos % count) + count) % count;
        }
        offset -= steps * itemHeight();
        if (pos != currentItem) {
            // setCurrentItem clears the offset, so the remainder is saved and restored around it.
            int keep = offset;
            setCurrentItem(pos);
            offset = keep;
        }
        invalidate();
    }

    private void justify() {
        int half = itemHeight() / 2;
        // Past half a row, the wheel scrolls the rest of the way to the next row. For example,
        // offset 50 with 79px rows calls doScroll(29), which moves one row; the leftover offset is
        // then zeroed.
        if (offset > half) {
            doScroll(itemHeight() - offset);
        } else if (offset < -half) {
            doScroll(-itemHeight() - offset);
        }
        offset = 0;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this on each draw; it only acts while a fling is running.
        if (!flinging) {
            return;
        }
        // computeScrollOffset returns false once the fling has finished, and the wheel then snaps
        // to a row.
        if (scroller.computeScrollOffset()) {
            doScroll(scroller.getCurrY() - lastFlingY);
            lastFlingY = scroller.getCurrY();
            invalidate();
        } else {
            flinging = false;
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps parents such as a ScrollView from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        detector.onTouchEvent(event);
        // The detector has already started any fling for this ACTION_UP, so a release that flings
        // leaves the snapping to computeScroll.
        if (event.getAction() == MotionEvent.ACTION_UP && !flinging) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width estimate: the adapter's longest item in characters times the text size in pixels.
        int textWidth = adapter == null ? 0 : (int) (adapter.getMaximumLength() * paint.getTextSize());
        setMeasuredDimension(resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        int h = itemHeight();
        float center = getHeight() / 2f;
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, paint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, paint);
        // Draws one row more than half the visible count on each side, so rows sliding in appear
        // at the edges; with 5 visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            float y = center + i * h + offset;
            // The row within half a row height of the centre is drawn dark; all other rows are
            // drawn grey.
            paint.setColor(Math.abs(y - center) < h / 2f ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
