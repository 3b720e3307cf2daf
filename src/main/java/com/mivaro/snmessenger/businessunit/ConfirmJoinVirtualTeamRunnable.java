/*
 * Confirms or declines joining a virtual team, passing the agree flag to the server unchanged. It
 * reports 296 on success or 297 on failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.ConfirmJoinVirtualTeamEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 确认加入虚拟团队
 */
public class ConfirmJoinVirtualTeamRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mVtId;  // 虚拟团队id
    private int mAgree;  // 是否同意

    public ConfirmJoinVirtualTeamRunnable(Handler handler, String vtId, int agree) {
        mHandler = handler;
        mVtId = vtId;
        mAgree = agree;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(297);
            return;
        }

        ConfirmJoinVirtualTeamEntity entity = HttpExecutorManager.confirmJoinVirtualTeam(mVtId,
                mAgree);
        if (entity == null) {
            mHandler.sendEmptyMessage(297);
            return;
        }
        switch (entity.getCode()) {
            case 0:
                mHandler.sendEmptyMessage(296);
                break;
            // This code gets its own message, 305. It is separate from the generic 297 sent for a
            // missing login, a null response and every other code.
            case -10001:
                // 该虚拟团队不存在或者已经被删除
                mHandler.sendEmptyMessage(305);
                break;
            default:
                mHandler.sendEmptyMessage(297);
                break;
        }
    }
}
