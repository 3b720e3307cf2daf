/*
 * Requests a new virtual group over HTTP with the member list, group name and reason, and reports
 * only success or failure: 286 when the response exists with code 0, and 287 otherwise. Not being
 * logged in also sends 287, so the handler sees it as an ordinary failure. Nothing from the
 * response is passed on or stored.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.CreateVirtualTeamEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 新建虚拟群请求异步线程
 */
public class CreateVirtualTeamRunnable extends BusinessRunnable {

    private Handler mHandler;
    private List<String> mMembers; // 会话成员
    private String mVirtualName; // 群名字
    private String mReason; // 创建原因

    public CreateVirtualTeamRunnable(Handler handler, List<String> members, String virtualName, String reason) {
        this.mHandler = handler;
        this.mMembers = members;
        this.mVirtualName = virtualName;
        this.mReason = reason;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(287);
            return;
        }
        CreateVirtualTeamEntity createVirtualTeamEntity = HttpExecutorManager
                .createVirtualTeam(mMembers, mVirtualName, mReason);
        // Checking for null before reading the code keeps a missing response on the 287 path.
        if (createVirtualTeamEntity != null) {
            if (createVirtualTeamEntity.getCode() == 0) {
                mHandler.sendEmptyMessage(286);
            } else {
                mHandler.sendEmptyMessage(287);
            }
        } else {
            mHandler.sendEmptyMessage(287);
        }
    }

}
