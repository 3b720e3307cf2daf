/*
 * Invites members into a virtual team with a reason, making the request only while logged in. It
 * always posts an InviteVirtualTeamEvent carrying the response, which is null when not logged in
 * or when the request returned nothing, plus the team id.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.InviteVirtualTeamEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 邀请人加入虚拟组
 */
public class InviteVirtualTeamRunnable extends BusinessRunnable {
	
	private List<String> mMembers;
	private String mVtId;
    private String mReason;
	
	public InviteVirtualTeamRunnable(List<String> members, String vtId, String reason) {
		mMembers = members;
		mVtId = vtId;
        mReason = reason;
	}

	@Override
	public void run() {
		InviteVirtualTeamEntity retEntity = null;
		if (SnApp.getApplication().isLoginOK()) {
			retEntity = HttpExecutorManager.inviteVirtualTeam(mVtId, mMembers, mReason);
		}
		UiEvents.InviteVirtualTeamEvent inviteVirtualTeamEvent
				= new UiEvents.InviteVirtualTeamEvent(retEntity, mVtId);
		// 发布事件
		EventBus.getDefault().post(inviteVirtualTeamEvent);
	}
	
}
