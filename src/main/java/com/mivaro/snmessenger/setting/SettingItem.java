/*
 * Holds the display data and the click id of one settings row, filled in by setters before
 * SettingAdapter draws it. The adapter reads the id to pick the row type, along with the text
 * resource ids, the more arrow, the toggle state and listener, and an optional version string.
 */
package com.mivaro.snmessenger.setting;

import android.widget.CompoundButton;

public class SettingItem {

    /**
     * A resource id of 0 means there is no introduction line; the adapter then hides it.
     */
    private int mIntroduceTextId;
    private String mIntroduceText;
    private int mPrimaryTextId;
    private String mPrimaryText;
    private boolean mHasToggleButton;
    private boolean mHasMore;
    /**
     * A non-empty value makes the adapter show the version text and the update dot; null or empty
     * hides both.
     */
    private String mAppVersion;
    private int mId;
    private boolean mToggleChecked;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Given by the no-argument constructor. The adapter draws items with this id as gray dividers,
     * and the settings screen's item ids are positive, so none equals it.
     */
    public static final int SETTING_ITEM_GRAY = -1;

    public SettingItem() {
        this(SETTING_ITEM_GRAY);
    }

    public SettingItem(int id) {
        mId = id;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public int getId() {
        return mId;
    }

    public String getIntroduceText() {
        return mIntroduceText;
    }

    public int getIntroduceTextId() {
        return mIntroduceTextId;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    public String getPrimaryText() {
        return mPrimaryText;
    }

    public int getPrimaryTextId() {
        return mPrimaryTextId;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public boolean hasToggleButton() {
        return mHasToggleButton;
    }

    public boolean isToggleChecked() {
        return mToggleChecked;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setHasToggleButton(boolean hasToggleButton) {
        mHasToggleButton = hasToggleButton;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setIntroduceText(String introduceText) {
        mIntroduceText = introduceText;
    }

    public void setIntroduceTextId(int introduceTextId) {
        mIntroduceTextId = introduceTextId;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setPrimaryText(String primaryText) {
        mPrimaryText = primaryText;
    }

    public void setPrimaryTextId(int primaryTextId) {
        mPrimaryTextId = primaryTextId;
    }

    public void setToggleChecked(boolean toggleChecked) {
        mToggleChecked = toggleChecked;
    }

}
