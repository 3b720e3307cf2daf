/*
 * Creates a later item on the server from content, a time, participants, a message id and a chat
 * jid, then reports 760 with the new id or 761 on any failure. On success it posts a
 * LaterCreateOrUpdateEvent after the handler message, so EventBus subscribers learn of the change
 * as well.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LaterCreateEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class LaterCreateRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mContent;
    private String mTimestamp;
    private String mParticipants;
    private String mOrigin;
    private String mSessionId;

    /**
     * Parameters are stored under other names: laterTime as mTimestamp, snMessageId as mOrigin and
     * chatJid as mSessionId, in the order laterCreate takes them.
     */
    public LaterCreateRunnable(Handler handler, String content, String laterTime, String participants, String snMessageId,
            String chatJid) {
        mHandler = handler;
        mContent = content;
        mTimestamp = laterTime;
        mParticipants = participants;
        mOrigin = snMessageId;
        mSessionId = chatJid;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(761);
            return;
        }

        LaterCreateEntity response = HttpExecutorManager.laterCreate(mContent, mTimestamp, mParticipants, mOrigin,
                mSessionId);
        if (response == null) {
            mHandler.sendEmptyMessage(761);
            return;
        }
        int code = response.getCode();
        if (code == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 760;
            // Only the new item's id travels to the handler, not the whole reply.
            message.obj = response.getId();
            mHandler.sendMessage(message);
            EventBus.getDefault().post(new UiEvents.LaterCreateOrUpdateEvent());
        } else {
            mHandler.sendEmptyMessage(761);
        }
    }
}
