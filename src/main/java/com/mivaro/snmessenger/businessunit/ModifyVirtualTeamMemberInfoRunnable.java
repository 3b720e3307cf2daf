/*
 * Updates member data in a virtual team in one of two modes: the caller's own nickname, or another
 * member's duty. The request runs only when logged in. The matching event is then always posted on
 * the default EventBus.
 */
package com.mivaro.snmessenger.businessunit;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.ModifyVirtualTeamMemberInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class ModifyVirtualTeamMemberInfoRunnable extends BusinessRunnable{

    /**
     * Fields the chosen constructor does not set stay null and are passed to the request as null.
     */
    private String mVtId;
    private String mNickName;
    private String mMember;
    private String mDuty;

    /**
     * 修改本人的称谓在云邮项目组中
     * @param vtId
     * @param memberInfo
     */
    public ModifyVirtualTeamMemberInfoRunnable(String vtId, String memberInfo) {
        this.mVtId = vtId;
        this.mNickName = memberInfo;
    }
    /**
     * 修改云邮项目组中指定用户的信息
     * @param vtId
     * @param member
     * @param duty
     */
    public ModifyVirtualTeamMemberInfoRunnable(String vtId, String member, String duty) {
        this.mVtId = vtId;
        this.mMember = member;
        this.mDuty = duty;
    }
    @Override
    public void run() {

        ModifyVirtualTeamMemberInfoEntity entity = null;
        if (SnApp.getApplication().isLoginOK()) {
            // Both modes call the same endpoint with all four values, so the server request is
            // told apart only by which of them are null.
            entity = HttpExecutorManager.modifyVirtualTeamMemberInfo(mVtId, mNickName, mMember, mDuty);
        }
        UiEvents.ModifyVirtualTeamMemberInfoEvent event;
        // A non-empty nickname selects the nickname event. Anything else selects the member/duty
        // event, including the two-argument constructor given an empty or null nickname, which
        // then reports null member and duty.
        if (TextUtils.isEmpty(mNickName)) {
            event = new UiEvents.ModifyVirtualTeamMemberInfoEvent(entity, mVtId, mMember, mDuty);
        } else {
            event = new UiEvents.ModifyVirtualTeamMemberInfoEvent(entity, mVtId, mNickName);
        }
        EventBus.getDefault().post(event);
    }

}
