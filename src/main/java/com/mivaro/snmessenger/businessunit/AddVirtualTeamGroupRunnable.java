/*
 * Creates a group named mGroupName in a virtual team over HTTP, passing mPgId as given, and posts
 * the outcome on the default EventBus. The event is posted on every run and carries all three
 * inputs with the entity. When logged out the request is skipped and the entity is null.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.AddVirtualTeamGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class AddVirtualTeamGroupRunnable extends BusinessRunnable {
    private String mVtId;
    private int mPgId;
    private String mGroupName;

    public AddVirtualTeamGroupRunnable(String vtId, int pgId, String groupName) {
        mVtId = vtId;
        mPgId = pgId;
        mGroupName = groupName;
    }

    @Override
    public void run() {
        // Stays null unless the login check passes and the request runs.
        AddVirtualTeamGroupEntity entity = null;
        if (SnApp.getApplication().isLoginOK()) {
            entity = HttpExecutorManager.addVirtualTeamGroup(mVtId, mPgId, mGroupName);
        }
        UiEvents.AddVirtualTeamGroupEvent event = new UiEvents.AddVirtualTeamGroupEvent(mVtId, mPgId, mGroupName,
                entity);
        EventBus.getDefault().post(event);
    }
}
