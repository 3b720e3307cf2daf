/*
 * Opens the review screen for a virtual team from a service message. Only the create-virtual-team
 * message type reacts. The target activity is chosen by comparing the creator's company code with
 * the company code of the logged-in account.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateVirtualTeamServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.virtualteam.activity.AuditVirtualTeamInfoActivity;
import com.mivaro.snmessenger.virtualteam.activity.OutCompanyAuditVirtualTeamInfoActivity;

public class CreateVirtualTeamListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public CreateVirtualTeamListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View view) {
        MessageBean messageBean = mEntity.getMessage();
        int type = messageBean.getMsgType();
        // 53: create-virtual-team service message
        if (type != 53) {
            return;
        }
        // Both casts assume that a type-53 message always carries a ServiceMessageJex whose
        // sub-jex is a CreateVirtualTeamServiceMessageSubJex.
        ServiceMessageJex jex = (ServiceMessageJex) mEntity.getMessageJex();
        CreateVirtualTeamServiceMessageSubJex subJex = (CreateVirtualTeamServiceMessageSubJex) jex.getSubJex();
        Intent intent = new Intent();
        // TextUtils.equals treats two nulls as equal, so a missing creator code and a missing
        // account code count as the same company. A creator from another company opens the
        // out-of-company screen, which also receives the member uid.
        if (TextUtils.equals(subJex.getCreatorCompanyCode(), LoginAccountManager.getAccount().getCompanyCode())) {
            intent.setClass(mContext, AuditVirtualTeamInfoActivity.class);
        } else {
            intent.setClass(mContext, OutCompanyAuditVirtualTeamInfoActivity.class);
            intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_MEMBER_ID, subJex.getUid());
        }
        // The team id is added on both branches, so both screens receive it.
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID, subJex.getVtId());
        mContext.startActivity(intent);
    }
}
