/*
 * Pairs one image payload with the message it came from and a position int, through plain getters
 * and setters with no checks, so each field stays null or 0 until set.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.model.MessageBean;

/**
 * 会话图片实体类
 */

public class SessionGalleryEntity {
    private ImageMessageJex mImageMessageJex;
    private MessageBean mMessageBean;
    /**
     * Defaults to 0 when never set, so an unset position reads the same as an explicitly stored 0.
     */
    private int mMixedImageMessagePosition;

    public ImageMessageJex getImageMessageJex() {
        return mImageMessageJex;
    }

    public MessageBean getMessageBean() {
        return mMessageBean;
    }

    public int getMixedImageMessagePosition() {
        return mMixedImageMessagePosition;
    }

    public void setImageMessageJex(ImageMessageJex imageMessageJex) {
        mImageMessageJex = imageMessageJex;
    }

    public void setMessageBean(MessageBean messageBean) {
        mMessageBean = messageBean;
    }

    public void setMixedImageMessagePosition(int mixedImageMessagePosition) {
        mMixedImageMessagePosition = mixedImageMessagePosition;
    }
}
