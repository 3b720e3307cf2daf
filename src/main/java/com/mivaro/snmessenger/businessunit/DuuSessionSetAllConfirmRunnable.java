/*
 * Sends a set-all-confirm command for a list of sessions over the protocol connection. It posts
 * 1104 when not logged in and 1106 otherwise. The connection call's return value is not examined,
 * so 1106 only says the request was issued.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class DuuSessionSetAllConfirmRunnable extends BusinessRunnable{
    private static final String TAG = DuuSessionSetAllConfirmRunnable.class.getSimpleName();
    private Handler mHandler;
    private ArrayList<String> mSessionIds;

    public DuuSessionSetAllConfirmRunnable(Handler handler, ArrayList<String> sessionId) {
        this.mHandler = handler;
        this.mSessionIds = sessionId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1104);
            return;
        }

        ProtocolEngine.getInstance().getConnection().duuSessionSetAllConfirm(mSessionIds);
        mHandler.sendEmptyMessage(1106);
    }
}
