/*
 * Holds the settings of one operate-pad button: icon and label resource ids, selection state,
 * click listener, whether a click closes the pad and whether the button is shown. It has no
 * behaviour of its own; MeetingOperatePad reads these fields when binding a grid cell.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.view.View;

public class OperateButtonData {

    /**
     * 选中类型
     *
     * @Const STATE_SELECTED
     * @Const STATE_NORMAL
     * @see #getState
     * @see #setState(int)
     */
    public static final int STATE_SELECTED = 0;
    public static final int STATE_NORMAL = 1;

    //相关属性
    private int mIcon;
    private int mNameId;
    private int mState;
    private View.OnClickListener mOnClickListener;

    /**
     * 点击后是否需要讲操作面板隐藏掉
     */
    private boolean mClickDismiss;
    /**
     * 是否显示按钮
     */
    private boolean mVisibility = true;

    public int getIcon() {
        return mIcon;
    }

    public int getNameId() {
        return mNameId;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public int getState() {
        return mState;
    }

    public boolean isClickDismiss() {
        return mClickDismiss;
    }

    public void setClickDismiss(boolean clickDismiss) {
        this.mClickDismiss = clickDismiss;
    }

    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public void setNameId(int nameId) {
        this.mNameId = nameId;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public boolean isVisibility() {
        return mVisibility;
    }

    public void setVisibility(boolean visibility) {
        mVisibility = visibility;
    }
}
