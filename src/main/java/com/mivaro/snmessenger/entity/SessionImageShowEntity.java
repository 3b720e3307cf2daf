/*
 * Holds an ImageMessageJex and a MessageBean together so one object carries both; each field
 * starts null and changes only through its setter.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.entity.ext.json.ImageMessageJex;
import com.mivaro.imengine.model.MessageBean;

public class SessionImageShowEntity {

    private ImageMessageJex mImageMessageJex;

    private MessageBean mMessageBean;

    public ImageMessageJex getImageMessageJex() {
        return mImageMessageJex;
    }

    public void setImageMessageJex(ImageMessageJex mImageMessage) {
        this.mImageMessageJex = mImageMessage;
    }

    public MessageBean getMessageBean() {
        return mMessageBean;
    }

    public void setMessageBean(MessageBean mMessageBean) {
        this.mMessageBean = mMessageBean;
    }

}
