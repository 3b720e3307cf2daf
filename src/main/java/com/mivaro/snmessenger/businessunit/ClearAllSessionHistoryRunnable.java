/*
 * Removes all sessions through SessionTools, passing the caller's flag straight through, then
 * sends message 131 to the Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.session.SessionTools;

public class ClearAllSessionHistoryRunnable extends BusinessRunnable {
    private Handler mHandler;
    private boolean mClearServer;
    public ClearAllSessionHistoryRunnable(Handler handler, boolean clearServerNessagesEnable) {
        mHandler = handler;
        mClearServer = clearServerNessagesEnable;
    }

    @Override
    public void run() {
        SessionTools.removeAllSessions(mClearServer);
        // 131 is sent only after removeAllSessions has returned, with no result attached.
        mHandler.obtainMessage(131).sendToTarget();
    }
}
