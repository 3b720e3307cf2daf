/*
 * Fetches the latest sequence numbers for a string of session ids over HTTP on a business worker
 * and reports the outcome to the caller's Handler. Every failure path sends what 1590 with no
 * payload. Success sends what 1591 with the whole response entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMaxSequenceListRspEntity;
import com.mivaro.imengine.entity.tcp.MaxSequenceEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class GetMaxSequenceListRunnable extends BusinessRunnable {

    private final String sessionIds;
    private Handler mHandler;

    public GetMaxSequenceListRunnable(Handler handler, String ids) {
        this.mHandler = handler;
        this.sessionIds = ids;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1590);
            return;
        }
        GetMaxSequenceListRspEntity rsp = HttpExecutorManager.getMaxSequenceList(sessionIds);
        // A response whose status code is 999 is treated as a failure before its list is read,
        // even though the response itself is not null.
        if (null != rsp && rsp.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(1590);
            return;
        }
        List<MaxSequenceEntity> list = null;
        if (rsp != null) {
            list = rsp.getList();
        }
        // Cancellation is checked only after the request returns, and a cancelled task sends
        // nothing at all.
        if (isCanceled()) {
            return;
        }
        Message msg = this.mHandler.obtainMessage();
        if (list == null) {
            msg.what = 1590;
        } else {
            msg.obj = rsp;
            msg.what = 1591;
        }
        mHandler.sendMessage(msg);
    }
}
