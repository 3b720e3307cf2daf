/*
 * Removes a whole session's chat history, optionally on the server too, then sends 119 to the
 * Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.session.SessionTools;

public class DeleteChatHistoryRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mSessionId;
    private boolean mClearServer;

    public DeleteChatHistoryRunnable(Handler handler, String sessionId, boolean clearServer) {
        mHandler = handler;
        mSessionId = sessionId;
        mClearServer = clearServer;
    }

    @Override
    public void run() {
        // No login check is made here; whether the server side is also cleared is decided by
        // SessionTools from mClearServer.
        SessionTools.removeSession(mSessionId, mClearServer);
        mHandler.sendEmptyMessage(119);
    }

}
