package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AddVirtualTeamMemberServiceMessageSubJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.virtualteam.activity.AddVirtualTeamMemberInfoActivity;

/**
 * 虚拟团队添加新成员状态更新提示监听器
 *
 */

public class AddVirtualTeamMemberListener implements View.OnClickListener {

    private Context mContext;
    private SessionItemEntity mEntity;

    public AddVirtualTeamMemberListener(Context context, SessionItemEntity entity) {
        mContext = context;
        mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        // Only type 57 matches the ServiceMessageJex and sub-jex casts below; other types do
        // nothing.
        if (mEntity.getMessage().getMsgType() != 57) {
            return;
        }

        // Throws ClassCastException if the jex does not have this layout.
        AddVirtualTeamMemberServiceMessageSubJex jex = (AddVirtualTeamMemberServiceMessageSubJex) ((ServiceMessageJex) mEntity.getMessageJex()).getSubJex();

        Intent intent = new Intent(mContext, AddVirtualTeamMemberInfoActivity.class);
        // The activity receives the virtual team id and the auth type from the message.
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ID, jex.getVtId());
        intent.putExtra(EventUtils.EXTRA_AUTH_TYPE, jex.getAuthType());
        mContext.startActivity(intent);
    }
}
