/*
 * Removes members from a virtual team and posts a DeleteVirtualTeamMemberEvent on the default
 * EventBus with the response, the team ID and the member list. The event is posted whether or not
 * the user is logged in; a null entity covers both the logged-out case and an empty response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.DeleteVirtualTeamMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 将成员从虚拟团队中移除。
 *
 */
public class DeleteVirtualTeamMemberRunnable extends BusinessRunnable {

    private Handler mHandler;
    /**
     * 虚拟团队ID
     */
    private String mVtId;
    /**
     * 要移除的成员，用户帐号列表
     */
    private List<String> mMembers;

    public DeleteVirtualTeamMemberRunnable(Handler handler, String vtId, List<String> members) {
        mHandler = handler;
        mVtId = vtId;
        mMembers = members;
    }

    @Override
    public void run() {
        DeleteVirtualTeamMemberEntity entity = null;

        if (SnApp.getApplication().isLoginOK()) {
            entity = HttpExecutorManager.deleteVirtualTeamMember(mVtId, mMembers);
        }

        // The event carries the same list object held since construction.
        UiEvents.DeleteVirtualTeamMemberEvent event = new UiEvents.DeleteVirtualTeamMemberEvent(entity, mVtId, mMembers);
        EventBus.getDefault().post(event);
    }
}
