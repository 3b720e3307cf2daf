/*
 * Fetches all virtual teams over HTTP and reports to the caller's Handler. A non-null response
 * with code 0 is sent as 294, with the entity as obj. Being logged out, a null response or a
 * non-zero code each send an empty 295, so each path through run sends exactly one message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetAllVirtualTeamEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取所有虚拟群
 */
public class GetAllVirtualTeamRunnable extends BusinessRunnable {
    private Handler mHandler;

    public GetAllVirtualTeamRunnable(final Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {

        // The login check comes before any request, so no network call is made while logged out.
        if (!SnApp.getApplication().isLoginOK()) {
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(295);
            return;
        }
        GetAllVirtualTeamEntity getAllVirtualTeamEntity = HttpExecutorManager.getAllVirtualTeam();
        if (getAllVirtualTeamEntity != null) {
            if (getAllVirtualTeamEntity.getCode() == 0) {

                Message msgVirtualTeam = mHandler.obtainMessage();
                msgVirtualTeam.obj = getAllVirtualTeamEntity;
                msgVirtualTeam.what = 294;
                mHandler.sendMessage(msgVirtualTeam);
            } else {
                 mHandler.sendEmptyMessage(295);
            }
        } else {
            mHandler.sendEmptyMessage(295);
        }
    }
}
