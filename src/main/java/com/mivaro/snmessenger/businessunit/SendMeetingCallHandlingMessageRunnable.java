/*
 * Sends the user's answer to a multi-party meeting call, given by session id and an int answer,
 * and reports nothing back. It returns silently when logged out or when the runnable has been
 * cancelled. After a send it logs the elapsed milliseconds at debug level.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 发送多人会议音视频同意或拒绝消息
 */
public class SendMeetingCallHandlingMessageRunnable extends BusinessRunnable {
    private static final String TAG = SendMeetingCallHandlingMessageRunnable.class.getSimpleName();
    private String mSessionId;
    private int mAnswer;

    public SendMeetingCallHandlingMessageRunnable(String sessionId, int answer) {
        mSessionId = sessionId;
        mAnswer = answer;
    }

    @Override
    public void run() {
        long beginTime = System.currentTimeMillis();
        LogX.d(TAG, "SendMeetingCallHandlingMessageRunnable.run() begin.");
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        // Cancellation is checked only here, after the connection lookup; a cancel that arrives
        // later does not stop the send.
        if (isCanceled()) {
            return;
        }
        connection.sendMeetingCallHandlingMessage(mSessionId, mAnswer);
        long endTime = System.currentTimeMillis();
        LogX.d(TAG, "SendMeetingCallHandlingMessageRunnable.run() end. Duration=" + (endTime - beginTime));
    }

}
