/*
 * Holds one media item from a session: its message payload, the message bean, a position int and a
 * selection flag, all set through setters with no checks and printed together by toString.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.model.MessageBean;

/**
 * 会话媒体实体类
 */

public class SessionMediaEntity {
    private MessageJex mMessageJex;
    private MessageBean mMessageBean;
    /**
     * Stays 0 when never set, the same as an explicitly stored 0.
     */
    private int mMixedImageMessagePosition;
    /**
     * Starts false, so a new entity counts as unselected until setIsSelected(true) is called.
     */
    private boolean mIsSelected = false;

    public MessageBean getMessageBean() {
        return mMessageBean;
    }

    public MessageJex getMessageJex() {
        return mMessageJex;
    }

    public int getMixedImageMessagePosition() {
        return mMixedImageMessagePosition;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public void setMessageBean(MessageBean messageBean) {
        mMessageBean = messageBean;
    }

    public void setMessageJex(MessageJex messageJex) {
        mMessageJex = messageJex;
    }

    public void setMixedImageMessagePosition(int mixedImageMessagePosition) {
        mMixedImageMessagePosition = mixedImageMessagePosition;
    }

    @Override
    public String toString() {
        // Concatenates every field, including the selection flag, using each message object's own
        // toString; null fields print as null.
        return "SessionMediaEntity{" +
                "mMessageJex=" + mMessageJex +
                ", mMessageBean=" + mMessageBean +
                ", mMixedImageMessagePosition=" + mMixedImageMessagePosition +
                ", mIsSelected=" + mIsSelected +
                '}';
    }
}
