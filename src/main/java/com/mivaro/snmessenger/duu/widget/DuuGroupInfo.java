/*
 * Describes one group in a grouped list. It holds a type constant, a display name and the adapter
 * for that group's children. The member count is read live from the adapter, so it follows any
 * change to the adapter's data.
 */
package com.mivaro.snmessenger.duu.widget;

import android.widget.BaseAdapter;

public class DuuGroupInfo {

    public static final int TYPE_CREATORS = 0;
    public static final int TYPE_MESSAGES = 1;
    /**
     * The number of type values, TYPE_CREATORS and TYPE_MESSAGES, which are numbered from 0.
     */
    public static final int TYPE_COUNT = 2;

    private int mType;

    private String mName;

    private BaseAdapter mChildAdapter;

    public DuuGroupInfo(int type, String name, BaseAdapter childAdapter) {
        mType = type;
        mName = name;
        mChildAdapter = childAdapter;
    }

    public BaseAdapter getChildAdapter() {
        return mChildAdapter;
    }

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
