/*
 * Forwards a click on a message to MessageCallBack.onRoomReportClick with the message's raw text,
 * and does nothing when no callback was given.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.view.View;

import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;

public class CreateRoomReportListener implements View.OnClickListener
{

    private Context mContext;

    private MessageCallBack mMessageCallBack;

    private SessionItemEntity mEntity;

    private String mSessionId;

    public CreateRoomReportListener(Context context, SessionItemEntity entity, MessageCallBack messageCallBack)
    {
        mContext = context;
        mEntity = entity;
        mSessionId = entity.getSessionId();
        this.mMessageCallBack = messageCallBack;
    }

    @Override
    public void onClick(View v)
    {
        //执行回调接口
        if (mMessageCallBack != null)
        {
            // The message string is passed unchanged; the callback does any parsing.
            mMessageCallBack.onRoomReportClick(mEntity.getMessage().getMessage());
        }
    }

}
