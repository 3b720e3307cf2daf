/*
 * Removes a set of administrators from a virtual team through one HTTP call and translates the
 * server's result code into an empty Handler message. Not being logged in, a null response and any
 * code not listed below all map to 420.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.DeleteVirtualTeamAdminEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 从虚拟团队中移除管理员。
 *
 */
public class DeleteVirtualTeamAdminRunnable  extends BusinessRunnable {

    private Handler mHandler;
    /**
     * 虚拟团队ID
     */
    private String mVtId;
    /**
     * 要移除的管理员，用户账号列表。
     */
    private ArrayList<String> mMembers;

    /**
     * The members list is held by reference and passed to the request as is.
     */
    public DeleteVirtualTeamAdminRunnable(Handler handler, String vtId, ArrayList<String> members) {
        mHandler = handler;
        mVtId = vtId;
        mMembers = members;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(420);
            return;
        }

        DeleteVirtualTeamAdminEntity entity = HttpExecutorManager.deleteVirtualTeamAdmin(mVtId, mMembers);

        if (entity != null) {
            final int errCode = entity.getCode();
            // Each known code has its own message, and the sign matters: 10002 sends 421 while
            // -10002 sends 423, and 10001 sends 422 while -10001 sends 424; success (0) sends 419.
            switch (errCode) {
                case 0:
                    mHandler.sendEmptyMessage(419);
                    break;
                case -10002:
                    mHandler.sendEmptyMessage(423);
                    break;
                case -10001:
                    mHandler.sendEmptyMessage(424);
                    break;
                case 10001:
                    mHandler.sendEmptyMessage(422);
                    break;
                case 10002:
                    mHandler.sendEmptyMessage(421);
                    break;
                default:
                    mHandler.sendEmptyMessage(420);
                    break;
            }
        } else {
            mHandler.sendEmptyMessage(420);
        }
    }
}
