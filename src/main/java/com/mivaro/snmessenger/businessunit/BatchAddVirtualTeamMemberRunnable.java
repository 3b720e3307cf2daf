/*
 * Asks the server to add staff members to a virtual team, passing their JIDs and a group id, and
 * publishes the result on the default EventBus instead of a Handler. The event is posted on every
 * run, even when not logged in; in that case its entity is null. The event carries the team id and
 * the original member list alongside the response entity.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.BatchAddVirtualTeamMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 请求添加虚拟工作组成员
 *
 */
public class BatchAddVirtualTeamMemberRunnable extends BusinessRunnable {

    private String mVtId; // 虚拟工作组ID
    private ArrayList<SmallStaffBean> mMembers; // 要添加的成员
    private int mGroupId; // 成员的群组
    public BatchAddVirtualTeamMemberRunnable(String vtId, ArrayList<SmallStaffBean> members, int groupId ) {
        mVtId = vtId;
        mMembers = members;
        mGroupId = groupId;
    }

    /**
     * Maps members to their JIDs in list order. A null list yields null rather than an empty list,
     * and that null is handed to the request unchanged.
     */
    private ArrayList<String> getJids(ArrayList<SmallStaffBean> members){
        if(members == null){
            return null;
        }
        ArrayList<String> jids = new ArrayList<>();
        for (SmallStaffBean bean: members){
            jids.add(bean.getJid());
        }
        return jids;
    }

    @Override
    public void run() {
        boolean isLogin = SnApp.getApplication().isLoginOK();
        // Stays null when not logged in, so the posted event carries no result.
        BatchAddVirtualTeamMemberEntity batchAddVirtualTeamMemberEntity = null;
        if (isLogin) {
            batchAddVirtualTeamMemberEntity = HttpExecutorManager.batchAddVirtualTeamMember(mVtId, getJids(mMembers), mGroupId);
        }
        UiEvents.BatchAddVirtualTeamMemberEvent event = new UiEvents.BatchAddVirtualTeamMemberEvent(mVtId, mMembers, batchAddVirtualTeamMemberEntity);
        EventBus.getDefault().post(event);
    }
}
