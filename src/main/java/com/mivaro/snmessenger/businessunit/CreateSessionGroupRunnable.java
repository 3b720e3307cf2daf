/*
 * Creates a named session group containing one session over HTTP. On code 0 it saves the group to
 * SessionStorage with the group id and icon type from the response. No login sends 451 and a
 * missing response sends 452. Any response, success or not, sends 453, whose obj is the stored
 * SessionGroupBean or null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CreateSessionGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 创建会话分组异步线程
 */
public class CreateSessionGroupRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mGroupName;
    private String mSessionId;

    public CreateSessionGroupRunnable(Handler handler, String groupName, String sessionId) {
        this.mHandler = handler;
        this.mGroupName = groupName;
        this.mSessionId = sessionId;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(451);
            return;
        }

        CreateSessionGroupEntity entity = HttpExecutorManager.createSessionGroup(mGroupName, mSessionId);
        // Stays null unless the server reports code 0, which is how the receiver of 453 tells a
        // rejected request from a created group.
        SessionGroupBean sessionGroupBean = null;
        if (entity == null) {
            mHandler.sendEmptyMessage(452);
        } else {
            if (entity.getCode() == 0) {
                // 创建成功了，保存到本地
                sessionGroupBean = SessionStorage
                        .addSessionGroup(entity.getGroupId(), mGroupName, mSessionId, entity.getIconType());
            }
            Message msg = new Message();
            msg.obj = sessionGroupBean;
            msg.what = 453;
            mHandler.sendMessage(msg);
        }
    }

}
