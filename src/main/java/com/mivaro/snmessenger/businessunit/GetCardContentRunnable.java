/*
 * Fetches card content for a message identified by card id, sender, session and sequence id, and
 * posts it to a Handler. Failure means either no confirmed login or a null response, and is
 * reported as an empty 1584. Any non-null response goes out as 1585 with the entity as obj,
 * whatever its code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetCardContentRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取名片内容
 */
public class GetCardContentRunnable extends BusinessRunnable {

    private final String cardId;
    private final String sender;
    private final String sessionId;
    /**
     * Boxed Long passed through unchanged to the HTTP call; this class never unboxes it.
     */
    private final Long seqId;
    private final String userType;
    private final Handler mHandler;

    public GetCardContentRunnable(String cardId, String sender, String sessionId, Long seqId,
                                  String userType, Handler handler) {
        this.cardId = cardId;
        this.sender = sender;
        this.sessionId = sessionId;
        this.seqId = seqId;
        this.userType = userType;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1584);
            return;
        }

        GetCardContentRspEntity message = HttpExecutorManager.getCardContent(cardId, sender,
                sessionId, seqId, userType);
        // Only a null response counts as failure here; server error codes are left for the
        // receiver to read from the entity.
        if (message == null) {
            mHandler.sendEmptyMessage(1584);
            return;
        }
        // A fresh Message is built instead of one obtained from the handler; sendMessage still
        // targets mHandler.
        Message msg = new Message();
        msg.obj = message;
        msg.what = 1585;
        mHandler.sendMessage(msg);
    }
}
