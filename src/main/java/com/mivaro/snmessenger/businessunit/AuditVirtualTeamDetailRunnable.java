/*
 * Requests the audit detail for one member of a virtual team over HTTP and reports to a Handler.
 * Code 0 sends what 290 with the entity as obj, and code -10001 sends an empty 305. Logged out, a
 * null response or any other code all send 291, so being logged out is not reported apart from a
 * failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AuditVirtualTeamDetailEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AuditVirtualTeamDetailRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mVtId;
    private String mMemberJid;

    public AuditVirtualTeamDetailRunnable(Handler handler, String vtId, String memberJid) {
        mHandler = handler;
        mVtId = vtId;
        mMemberJid = memberJid;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(291);
            return;
        }

        AuditVirtualTeamDetailEntity entity = HttpExecutorManager.auditVirtualTeamDetail(mVtId, mMemberJid);
        if (entity != null) {
            int code = entity.getCode();
            // Only the success message carries the entity, so the receiver reads the detail from
            // obj.
            if (code == 0) {
                Message msg = mHandler.obtainMessage();
                msg.obj = entity;
                msg.what = 290;
                mHandler.sendMessage(msg);
            } else if (code == -10001) {
                mHandler.sendEmptyMessage(305);
            } else {
                mHandler.sendEmptyMessage(291);
            }
        } else {
            mHandler.sendEmptyMessage(291);
        }
    }
}
