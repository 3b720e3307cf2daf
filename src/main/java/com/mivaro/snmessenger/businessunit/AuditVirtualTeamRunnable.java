/*
 * Checks login, then asks the server to audit a member's request to join a virtual team with the
 * given flag, and reports the outcome to the caller's Handler as one empty message. Not being
 * logged in, a null response and any code other than 0 or -10001 all end in message 289. Code 0
 * sends 288 and code -10001 sends 305.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.AuditVirtualTeamEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 审核虚拟工作组申请新成员
 *
 */
public class AuditVirtualTeamRunnable extends BusinessRunnable {

    /**
     * Gets exactly one empty message on every path through run; the runnable keeps no other state.
     */
    private Handler mHandler;
    private String mVtId; // 虚拟工作组ID
    private int mFlag; // 审核标志
    private String mMemberJid; // 添加成员的JID

    public AuditVirtualTeamRunnable(Handler handler, String vtId, int flag, String memberJid) {
        mHandler = handler;
        mVtId = vtId;
        mFlag = flag;
        mMemberJid = memberJid;
    }

    @Override
    public void run() {
        boolean isLogin = SnApp.getApplication().isLoginOK();
        if (isLogin == false) {
            mHandler.sendEmptyMessage(289);
            return;
        }
        AuditVirtualTeamEntity bean = HttpExecutorManager.auditVirtualTeam(mVtId, mFlag, mMemberJid);
        if (bean != null) {
            int code = bean.getCode();
            // -10001 is tested first, so it gets its own message 305 instead of falling into the
            // generic 289.
            if (code == -10001) {
                mHandler.sendEmptyMessage(305);
            } else {
                if (code == 0) {
                    mHandler.sendEmptyMessage(288);
                } else {
                    mHandler.sendEmptyMessage(289);
                }
            }
        } else {
            mHandler.sendEmptyMessage(289);
        }
    }
}
