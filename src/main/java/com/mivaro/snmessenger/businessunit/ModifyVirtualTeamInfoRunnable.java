/*
 * Sends a new name for a virtual team on a worker thread, but only when logged in. It then always
 * posts a ModifyVirtualTeamInfoEvent with the result entity, the team id and the requested name.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.ModifyVirtualTeamInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：修改云邮项目组相关信息
 * 
 */
public class ModifyVirtualTeamInfoRunnable extends BusinessRunnable{
    private String mVtId;
    private String mVtName;

    public ModifyVirtualTeamInfoRunnable(String vtId, String vtName) {
        mVtId = vtId;
        mVtName = vtName;
    }

    @Override
    public void run() {
        // Null here means the request was skipped because the user is not logged in. Subscribers
        // receive that null unchanged, alongside the id and name.
        ModifyVirtualTeamInfoEntity entity = null;
        if (SnApp.getApplication().isLoginOK()) {
            entity = HttpExecutorManager.modifyVirtualTeamInfo(mVtId, mVtName);
        }
        EventBus.getDefault().post(new UiEvents.ModifyVirtualTeamInfoEvent(entity, mVtId, mVtName));
    }
    
}
