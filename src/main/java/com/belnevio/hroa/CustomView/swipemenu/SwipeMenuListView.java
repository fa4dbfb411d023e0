/*
 * Wraps the caller's adapter so each row view sits in a SwipeLayout, with a button row from the
 * SwipeMenuCreator laid out off-screen to its right. A horizontal drag past the touch slop takes
 * the gesture from the list and scrolls that row to uncover the menu. On release the row snaps
 * fully open or fully shut. At most one row is tracked as open, and a touch down on another row
 * closes it. When its height is unspecified, as inside a ScrollView, the list measures to its full
 * content height.
 */
package com.belnevio.hroa.CustomView.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

// ListView whose rows slide left to reveal the menu built by its SwipeMenuCreator; shows all rows inside a ScrollView.
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Minimum finger travel in pixels before a horizontal move counts as a swipe.
     */
    private final int touchSlop;
    /**
     * touchLayout is the row under the latest touch down; openLayout is the row left open after a
     * swipe, or null.
     */
    private SwipeLayout touchLayout, openLayout;
    private float downX, downY;
    /**
     * The row's scrollX at touch down, so a drag on an open row continues from its open position.
     */
    private int startScroll;
    private boolean swiping = false;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST
            // instead of UNSPECIFIED, ListView measures all its rows rather than sizing itself to
            // about one row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Forwards every call to the caller's adapter. Observers are registered on that adapter,
        // so its notifyDataSetChanged still reaches the list.
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeLayout layout = (SwipeLayout) convertView;
                // A recycled row passes its inner content view back to the adapter as convertView;
                // the forwarded view types ensure the reused content has the same type.
                View content = adapter.getView(position, layout == null ? null : layout.content, parent);
                // If the adapter returned a different view, a new wrapper is made; a menu is built
                // at most once per wrapper.
                if (layout == null || layout.content != content) {
                    layout = new SwipeLayout(content);
                }
                if (layout.menuView == null && menuCreator != null) {
                    layout.addMenu();
                }
                // The position is stored so a menu click reports the row's current position.
                layout.position = position;
                // A recycled row may still be scrolled open, so it is shown closed.
                layout.scrollTo(0, 0);
                return layout;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Redraws the rows; rows that already have a menu keep it, and only rows without one build
        // it from the new creator.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // pointToPosition gives -1 when no row is under the touch, and getChildAt returns null
            // for an out-of-range index, so touchLayout becomes null.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchLayout = child instanceof SwipeLayout ? (SwipeLayout) child : null;
            // A touch down on any other row closes the row left open.
            if (openLayout != null && openLayout != touchLayout) {
                openLayout.scrollTo(0, 0);
                openLayout = null;
            }
            startScroll = touchLayout == null ? 0 : touchLayout.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A swipe starts only when the horizontal move exceeds both the slop and the vertical
        // move; for example dx 20 and dy 5 with slop 16 starts one.
        if (!swiping && touchLayout != null && touchLayout.menuView != null
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            // Stops a parent ScrollView from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // A cancel event makes ListView drop its pressed state and its scroll or click
            // tracking for this gesture.
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            int menuWidth = touchLayout.menuView.getWidth();
            // Dragging left makes dx negative and raises scrollX, which pulls the content left and
            // the menu in. The value is clamped to 0..menuWidth; for example, a closed row with a
            // 200px menu dragged 80px left gets scrollX 80.
            touchLayout.scrollTo(Math.max(0, Math.min(menuWidth, startScroll - (int) (ev.getX() - downX))), 0);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            int menuWidth = touchLayout.menuView.getWidth();
            // More than half of the menu shown snaps it open; with a 200px menu, 120px opens it
            // and 80px closes it.
            boolean open = touchLayout.getScrollX() > menuWidth / 2;
            touchLayout.scrollTo(open ? menuWidth : 0, 0);
            openLayout = open ? touchLayout : null;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // A row: the adapter's view with the menu laid out just past its right edge.
    private class SwipeLayout extends ViewGroup {
        final View content;
        LinearLayout menuView;
        int position;

        SwipeLayout(View content) {
            super(content.getContext());
            this.content = content;
            addView(content);
        }

        void addMenu() {
            final SwipeMenu menu = new SwipeMenu(getContext());
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView tv = new TextView(menu.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextSize(item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                tv.setBackgroundDrawable(item.getBackground());
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returning true from the listener keeps the menu open; returning false,
                        // or having no listener, closes the row.
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            scrollTo(0, 0);
                            openLayout = null;
                        }
                    }
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the full given width and the content's height.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = content.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
            if (menuView != null) {
                // The menu is measured with unspecified width, so each button keeps its set width,
                // and exactly the content's height.
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            content.layout(0, 0, width, content.getMeasuredHeight());
            if (menuView != null) {
                // The menu is laid out just past the right edge and becomes visible only when the
                // row scrolls left.
                menuView.layout(width, 0, width + menuView.getMeasuredWidth(), content.getMeasuredHeight());
            }
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
