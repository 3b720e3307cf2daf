/*
 * Makes the given members admins of a virtual team over HTTP and posts the outcome on the default
 * EventBus instead of a Handler. An event is posted on every run, even when logged out. The event
 * carries the team id and member list along with the entity, so a subscriber can match it to its
 * request.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.AddVirtualTeamAdminEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddVirtualTeamAdminRunnable extends BusinessRunnable {
    private String mVtId;
    private ArrayList<String> mMembers;

    public AddVirtualTeamAdminRunnable(String vtId, ArrayList<String> members) {
        mVtId = vtId;
        mMembers = members;
    }

    @Override
    public void run() {
        // The entity stays null when logged out, because the request is skipped.
        AddVirtualTeamAdminEntity entity = null;
        if (SnApp.getApplication().isLoginOK()) {
            entity = HttpExecutorManager.addVirtualTeamAdmin(mVtId, mMembers);
        }
        UiEvents.AddVirtualTeamAdminEvent event = new UiEvents.AddVirtualTeamAdminEvent(mVtId, mMembers, entity);
        EventBus.getDefault().post(event);
    }
}
