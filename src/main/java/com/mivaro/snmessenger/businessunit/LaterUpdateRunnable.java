/*
 * Updates an existing later item, either its status alone or its content, time and participants,
 * and reports 764 with the reply on code 0 or 765 on any failure. On success it posts the same
 * LaterCreateOrUpdateEvent as creation, after the handler message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LaterUpdateEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class LaterUpdateRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mStatus;
    private String mLaterId;
    private String mContent;
    private String mTimestamp;
    private String mParticipants;

    /**
     * Status-only update: content, time and participants go to the server as null.
     */
    public LaterUpdateRunnable(Handler handler, String status, String laterId) {
        this(handler, status, laterId, null, null, null);
    }

    /**
     * Edit update: the status is sent as the string "-1" next to the new content, time and
     * participants.
     */
    public LaterUpdateRunnable(Handler handler, String laterId, String content, String laterTime, String participants) {
        this(handler, "-1", laterId, content, laterTime, participants);
    }

    /**
     * All constructors end here; the other two only fill in the status or the edit fields.
     */
    public LaterUpdateRunnable(Handler handler, String status, String laterId, String content, String laterTime,
            String participants) {
        mHandler = handler;
        mStatus = status;
        mLaterId = laterId;
        mContent = content;
        mTimestamp = laterTime;
        mParticipants = participants;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(765);
            return;
        }

        LaterUpdateEntity response = HttpExecutorManager.laterUpdate(mStatus, mLaterId, mContent, mTimestamp,
                mParticipants);
        if (response == null) {
            mHandler.sendEmptyMessage(765);
            return;
        }
        int code = response.getCode();
        if (code == 0) {
            Message message = mHandler.obtainMessage();
            message.what = 764;
            message.obj = response;
            mHandler.sendMessage(message);
            EventBus.getDefault().post(new UiEvents.LaterCreateOrUpdateEvent());
        } else {
            mHandler.sendEmptyMessage(765);
        }
    }
}
