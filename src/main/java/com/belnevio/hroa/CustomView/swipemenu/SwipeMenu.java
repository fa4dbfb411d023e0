/*
 * Holds the ordered buttons that a SwipeMenuCreator adds for one row, together with the Context
 * used to build their views. The buttons appear left to right in the order they were added.
 */
package com.belnevio.hroa.CustomView.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// The buttons revealed by swiping one row of a SwipeMenuListView.
public class SwipeMenu {
    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the internal list itself, not a copy.
        return mItems;
    }
}
