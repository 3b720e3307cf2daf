/*
 * Deletes one group of a virtual team and announces the result on the default EventBus instead of
 * a Handler. The event always carries the team ID and group ID. Its entity is null when the user
 * is not logged in or the request returned nothing, so subscribers have to check it.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.DeleteVirtualTeamGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除虚拟团队小组
 *
 */
public class DeleteVirtualTeamGroupRunnable extends BusinessRunnable {

    /**
     * 虚拟团队ID
     */
    private String mVtId;
    /**
     * 小组ID
     */
    private int mGroupId;

    public DeleteVirtualTeamGroupRunnable(String vtId, int groupId) {
        mVtId = vtId;
        mGroupId = groupId;
    }

    @Override
    public void run() {
        DeleteVirtualTeamGroupEntity entity = null;

        if (SnApp.getApplication().isLoginOK()) {
            entity = HttpExecutorManager.deleteVirtualTeamGroup(mVtId, mGroupId);
        }

        UiEvents.DeleteVirtualTeamGroupEvent event = new UiEvents.DeleteVirtualTeamGroupEvent(mVtId, mGroupId, entity);
        EventBus.getDefault().post(event);
    }
}
