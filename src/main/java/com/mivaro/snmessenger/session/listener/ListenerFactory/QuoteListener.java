/*
 * Starts quoting a message. Each click reports one click-tracking event chosen by chat kind, then
 * hands the session item to MessageCallBack.quoteMessage, which does the quoting itself.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.view.View;

import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;

/**
 * 引用功能监听
 *
 */
public class QuoteListener implements View.OnClickListener {
    private SessionItemEntity mEntity;
    private MessageCallBack mMessageCallBack;
    /**
     * Set by the creator. When true it takes priority over the group check, so a work-card chat
     * reports its own event even for a group session.
     */
    private boolean isFromWorkCardChat;

    public QuoteListener(SessionItemEntity entity, MessageCallBack messageCallBack, boolean isFromWorkCardChat) {
        mEntity = entity;
        mMessageCallBack = messageCallBack;
        this.isFromWorkCardChat = isFromWorkCardChat;
    }

    @Override
    public void onClick(View v) {
        String sessionId = mEntity.getSessionId();
        if (isFromWorkCardChat) {
            LogReportingManager.getInstance().setCustomClickEvent("12_5_8");
        } else if (ProtocolUtils.isGroupChatSession(sessionId)) {
            LogReportingManager.getInstance().setCustomClickEvent("6_9_6");
        } else {
            LogReportingManager.getInstance().setCustomClickEvent("5_3_5");
        }

        mMessageCallBack.quoteMessage(mEntity);
    }
}
