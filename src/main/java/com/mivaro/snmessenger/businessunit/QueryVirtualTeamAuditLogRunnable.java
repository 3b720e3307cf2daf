/*
 * Asks the server for a virtual team's audit flag by id and reports it to the caller's Handler.
 * Being logged out, a null reply and a non-zero code all send the same empty 530, so the handler
 * cannot tell them apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryVirtualTeamAuditLogEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class QueryVirtualTeamAuditLogRunnable extends BusinessRunnable {
    private static final String TAG = QueryVirtualTeamAuditLogRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mId;

    public QueryVirtualTeamAuditLogRunnable(Handler handler, String id) {
        mHandler = handler;
        mId = id;
    }

    @Override
    public void run() {
        if (SnApp.getApplication().isLoginOK()) {
            QueryVirtualTeamAuditLogEntity queryVirtualTeamAuditLogEntity
                    = HttpExecutorManager.queryVirtualTeamAuditLog(mId);

            if (queryVirtualTeamAuditLogEntity != null) {
                Message message = new Message();
                if (queryVirtualTeamAuditLogEntity.getCode() == 0) {
                    // isAudit is boxed into a Boolean in obj, which the handler of 529 must unbox.
                    message.obj = queryVirtualTeamAuditLogEntity.isAudit();
                    message.what = 529;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(530);
                }
            } else {
                mHandler.sendEmptyMessage(530);
            }
        } else {
            mHandler.sendEmptyMessage(530);
        }
    }
}
