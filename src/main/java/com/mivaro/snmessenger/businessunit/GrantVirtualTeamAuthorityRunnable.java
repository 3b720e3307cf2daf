/*
 * Sends a virtual team role grant for one member to the server, but only while logged in. It then
 * always posts a GrantVirtualTeamAuthorityEvent on the default EventBus. When not logged in, the
 * event carries a null entity, so subscribers cannot tell that case from a request that returned
 * null. The event also echoes the team id, role and member.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GrantVirtualTeamAuthorityEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 虚拟组授权
 */
public class GrantVirtualTeamAuthorityRunnable extends BusinessRunnable {

    private String mVtId;
    private int mRole = 0;
    private String mMember;

    public GrantVirtualTeamAuthorityRunnable(String vtId, int role, String member) {
        mVtId = vtId;
        mRole = role;
        mMember = member;
    }

    @Override
    public void run() {
        GrantVirtualTeamAuthorityEntity retEntity = null;
        if (SnApp.getApplication().isLoginOK()) {
            retEntity = HttpExecutorManager.grantVirtualTeamAuthority(mVtId, mRole, mMember);
        }
        UiEvents.GrantVirtualTeamAuthorityEvent grantVirtualTeamAuthorityEvent
                = new UiEvents.GrantVirtualTeamAuthorityEvent(retEntity, mVtId, mRole, mMember);
        // 发布事件
        EventBus.getDefault().post(grantVirtualTeamAuthorityEvent);
    }
}
