/*
 * Sends a video-room call handling message for the given session id when logged in, and does
 * nothing otherwise. No result is reported to a caller.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 发送视频空间的语音/视频请求相应消息
 */
public class SendVideoRoomCallHandlingMessageRunnable extends BusinessRunnable {
    private String mSessionId;

    public SendVideoRoomCallHandlingMessageRunnable(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public void run() {
        // The connection is fetched before the login check but is used only after the check
        // passes.
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        connection.sendVideoRoomCallHandlingMessage(mSessionId);

    }

}
