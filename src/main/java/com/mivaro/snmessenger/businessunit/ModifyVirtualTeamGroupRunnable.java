/*
 * Sends a change of one group inside a virtual team (team id, group id, new group name) on a
 * worker thread and reports the outcome on the default EventBus as a ModifyVirtualTeamGroupEvent.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.ModifyVirtualTeamGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：修改云邮项目组中群信息
 *      
 */
public class ModifyVirtualTeamGroupRunnable extends BusinessRunnable{

    private String mVtId;
    private int mGroupId;
    private String mGroupName;

    public ModifyVirtualTeamGroupRunnable(String vtId, int groupId, String groupName) {
        this.mVtId = vtId;
        this.mGroupId = groupId;
        this.mGroupName = groupName;
    }

    @Override
    public void run() {
        // The entity stays null when the user is not logged in, and the event is still posted, so
        // subscribers must treat a null entity as a failure. They can still match it to the
        // request through the ids and name it carries.
        ModifyVirtualTeamGroupEntity entity = null;
        if (SnApp.getApplication().isLoginOK()) {
            entity = HttpExecutorManager.modifyVirtualTeamGroup(mVtId, mGroupId, mGroupName);
        }
        UiEvents.ModifyVirtualTeamGroupEvent event = new UiEvents.ModifyVirtualTeamGroupEvent(mVtId, mGroupId, mGroupName, entity);
        EventBus.getDefault().post(event);
    }

}
