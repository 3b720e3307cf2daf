package com.mivaro.snmessenger.tools.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a row reveals when it is swiped to the left.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        mItems.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    /** The row's view type in the list's adapter. */
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
