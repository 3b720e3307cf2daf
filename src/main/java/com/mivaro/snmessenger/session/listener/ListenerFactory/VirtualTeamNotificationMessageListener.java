/*
 * Handles a click on a virtual team service message by opening VirtualTeamOrgActivity for the team
 * that the message names. The message type selects which sub-jex class the ServiceMessageJex
 * holds, and the team id and name are read from it. Types other than 56, 62, 63 and 65 return
 * without navigating. A VirtualTeamEntity is then built from those two values, plus sort and group
 * keys derived from the name, and passed as an Intent extra.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AddVirtualTeamSuccessServcieMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AuditVirtualTeamSuccessServiceMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmJoinVirtualTeamAgreeServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamOrgActivity;

/***
 * 消息会话消息界面点击会跳转到虚拟团队组织架构界面
 */

public class VirtualTeamNotificationMessageListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public VirtualTeamNotificationMessageListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;

    }

    @Override
    public void onClick(View v) {
        MessageBean msgEntity = mEntity.getMessage();
        // The cast runs before the type check, so every message given to this listener must carry
        // a ServiceMessageJex, whatever its type.
        ServiceMessageJex jexEntity = (ServiceMessageJex) mEntity.getMessageJex();
        String vtId = null;
        String vtName = null;

        switch (msgEntity.getMsgType()) {
            // Types 56 and 65 use the same sub-jex class, so both go through the same extraction.
            case 56:
            case 65:
                // 虚拟团队入群审核成功的推送通知
                AuditVirtualTeamSuccessServiceMessageSubJex auditVirtualTeamSuccessjex = (AuditVirtualTeamSuccessServiceMessageSubJex) jexEntity
                        .getSubJex();
                vtId = auditVirtualTeamSuccessjex.getVtId();
                vtName = auditVirtualTeamSuccessjex.getVtName();
                break;
            case 62:
                // 召唤入群成功的推送通知
                AddVirtualTeamSuccessServcieMessageSubJex addVirtualteamAgreeSubJex = (AddVirtualTeamSuccessServcieMessageSubJex) jexEntity
                        .getSubJex();
                vtId = addVirtualteamAgreeSubJex.getVtId();
                vtName = addVirtualteamAgreeSubJex.getVtName();
                break;
            case 63:
                // 被召唤人对于召唤信息审核通过的推送通知
                ConfirmJoinVirtualTeamAgreeServiceMessageSubJex confirmJoinVtAgreeSubJex = (ConfirmJoinVirtualTeamAgreeServiceMessageSubJex) jexEntity
                        .getSubJex();
                vtId = confirmJoinVtAgreeSubJex.getVtId();
                vtName = confirmJoinVtAgreeSubJex.getVtName();
                break;

            // Other types would leave vtId and vtName null, so returning here keeps an empty
            // entity from being opened.
            default:
                return;
        }

        VirtualTeamEntity virtualTeamEntity = new VirtualTeamEntity();
        virtualTeamEntity.setVtId(vtId);
        virtualTeamEntity.setVtName(vtName);
        // The group key is computed from the sort key, not from the name, so the sort key must be
        // derived first.
        String sortKey = SortKey.getSortKeyByName(vtName);
        String groupKey = SortKey.getCompareGroupKey(sortKey);
        virtualTeamEntity.setSortKey(sortKey);
        virtualTeamEntity.setGroupKey(groupKey);

        Intent intent = new Intent();
        intent.setClass(mContext, VirtualTeamOrgActivity.class);
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, virtualTeamEntity);
        mContext.startActivity(intent);
    }
}
