/*
 * Dissolves a virtual team and posts a DissolveVirtualTeamEvent on the default EventBus with the
 * response and the team ID. The event is posted in every case. Its entity is null when the user is
 * logged out or the request yields nothing, so subscribers should check it for null.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.DissolveVirtualTeamEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 解散虚拟团队
 *
 */
public class DissolveVirtualTeamRunnable extends BusinessRunnable {

    /**
     * 虚拟团队ID
     */
    private String mVtId;

    public DissolveVirtualTeamRunnable(String vtId) {
        mVtId = vtId;
    }

    @Override
    public void run() {
        DissolveVirtualTeamEntity entity = null;

        if (SnApp.getApplication().isLoginOK()) {
            entity = HttpExecutorManager.dissolveVirtualTeam(mVtId);
        }

        UiEvents.DissolveVirtualTeamEvent event = new UiEvents.DissolveVirtualTeamEvent(entity, mVtId);
        EventBus.getDefault().post(event);
    }
}
