/*
 * Puts a session into a session group on the server, mirrors the change into SessionStorage when
 * the code is 0, and reports to a Handler. Logged out gives 463 and a null response gives 464. Any
 * non-null response, success or not, is sent as what 465 with the entity as obj, so the receiver
 * must read the entity's code to learn the outcome.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddSessionToSessionGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 添加会话到会话分组
 */
public class AddSessionToSessionGroupRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mGroupId;
    private String mSessionId;

    public AddSessionToSessionGroupRunnable(Handler handler, String groupId, String sessionId) {
        mHandler = handler;
        mGroupId = groupId;
        mSessionId = sessionId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(463);
            return;
        }
        AddSessionToSessionGroupEntity entity = HttpExecutorManager.addSessionToSessionGroup(
                mGroupId, mSessionId);
        if (entity == null) {
            mHandler.sendEmptyMessage(464);
        } else {
            // The local record is written only on code 0; a failing code still reaches the handler
            // as 465.
            if (entity.getCode() == 0) {
                SessionGroupSessionBean bean = new SessionGroupSessionBean();
                bean.setGroupId(mGroupId);
                bean.setSessionId(mSessionId);
                SessionStorage.addSessionToSessionGroup(bean);
            }
            // Built with new Message rather than obtainMessage; sendMessage sets the target
            // handler either way.
            Message message = new Message();
            message.what = 465;
            message.obj = entity;
            mHandler.sendMessage(message);
        }
    }
}
