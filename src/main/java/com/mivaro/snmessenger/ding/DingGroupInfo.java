/*
 * Pairs a group type and display name with the adapter that supplies the group's child rows, so a
 * grouped list can read each group's size from that adapter.
 */
package com.mivaro.snmessenger.ding;

import android.widget.BaseAdapter;

public class DingGroupInfo {
    public static final int TYPE_CREATORS = 0;
    public static final int TYPE_MESSAGES = 1;
    public static final int TYPE_COUNT = 2;

    private int mType;
    private String mName;
    private BaseAdapter mChildAdapter;

    public DingGroupInfo(int type, String name, BaseAdapter childAdapter) {
        mType = type;
        mName = name;
        mChildAdapter = childAdapter;
    }

    public BaseAdapter getChildAdapter() {
        return mChildAdapter;
    }

    /**
     * The count is read live from the child adapter and is not stored here.
     */
    public int getMemberCount() {
        return mChildAdapter.getCount();
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }
}
