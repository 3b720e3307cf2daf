/*
 * Asks the server to quit a virtual team and posts a QuitVirtualTeamEvent on the default EventBus
 * rather than using a Handler. The event is posted in every case; its entity is null when logged
 * out or when the request returns null, so subscribers must check it.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.QuitVirtualTeamEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class QuitVirtualTeamRunnable extends BusinessRunnable {
    private String mVtId;

    public QuitVirtualTeamRunnable(String vtId) {
        mVtId = vtId;
    }

    @Override
    public void run() {
        QuitVirtualTeamEntity quitVirtualTeamEntity = null;
        if (SnApp.getApplication().isLoginOK()) {
            quitVirtualTeamEntity = HttpExecutorManager.quitVirtualTeam(mVtId);
        }
        UiEvents.QuitVirtualTeamEvent event = new UiEvents.QuitVirtualTeamEvent(
                quitVirtualTeamEntity, mVtId);
        EventBus.getDefault().post(event);
    }
}
