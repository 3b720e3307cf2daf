/*
 * Forwards a click to the supplied MessageCallBack as onCreateWorkTaskClick, passing the inner
 * message of the entity's MessageBean.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.view.View;

import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;

public class CreateWorkTaskListener implements View.OnClickListener {
    private SessionItemEntity mEntity;
    private MessageCallBack mMessageCallBack;

    public CreateWorkTaskListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack) {
        this.mEntity = entity;
        this.mMessageCallBack = messageCallBack;
    }

    @Override
    public void onClick(View view) {
        // With a null callback the click does nothing.
        if (mMessageCallBack != null) {
            mMessageCallBack.onCreateWorkTaskClick(mEntity.getMessage().getMessage());
        }
    }
}
