/*
 * Reads from local storage the @-me messages of session mSessionId and sends the list to the
 * caller's Handler as message 698.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

/**
 * 描述：获取会话中@我的消息
 *
 * @ClassName GetAtMeMessagesRunnable
 */
public class GetAtMeMessagesRunnable extends BusinessRunnable {

    private String mSessionId;
    private Handler mHandler;

    public GetAtMeMessagesRunnable(String sessionId, Handler handler) {
        mSessionId = sessionId;
        mHandler = handler;
    }

    @Override
    public void run() {
        // This is a local read only, with no login check and no network call, and the list is
        // passed on as returned, with no empty or null handling here.
        ArrayList<MessageBean> seriousFailedMessages = MessageStorage.getAtMeMessagesBySessionId(mSessionId);
        Message message = new Message();
        message.what = 698;
        message.obj = seriousFailedMessages;
        mHandler.sendMessage(message);
    }
}
