/*
 * Sends an audit decision for a virtual team member, with user id, uuid and id, and reports only
 * success or failure to a Handler. Code 0 sends 527. Logged out, a null response or any other code
 * send 528. No entity reaches the handler and nothing local is updated, so the receiver must
 * refresh on its own.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.AuditVirtualTeamMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AuditVirtualTeamMemberRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mVtId;
    /**
     * Passed to the server as given; the range is not checked in run.
     */
    private int mAgree;
    private String mUserId;
    private String mUuid;
    private String mId;

    public AuditVirtualTeamMemberRunnable(Handler handler, String vtId, int agree, String userId,
            String uuid, String id) {
        mHandler = handler;
        mVtId = vtId;
        mAgree = agree;
        mUserId = userId;
        mUuid = uuid;
        mId = id;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(528);
            return;
        }

        AuditVirtualTeamMemberEntity entity = HttpExecutorManager.auditVirtualTeamMember(mVtId, mAgree, mUserId, mUuid,
                mId);
        // Every outcome except code 0 becomes 528, so the receiver cannot tell a server refusal
        // from a missing response.
        if (entity != null) {
            if (entity.getCode() == 0) {
                mHandler.sendEmptyMessage(527);
            } else {
                mHandler.sendEmptyMessage(528);
            }
        } else {
            mHandler.sendEmptyMessage(528);
        }
    }
}
