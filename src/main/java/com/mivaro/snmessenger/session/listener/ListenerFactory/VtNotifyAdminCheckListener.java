/*
 * Handles a click on a type 69 service message by opening AuditVirtualTeamMemberActivity, with the
 * message's admin-check sub-jex as an extra; any other type is ignored.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.VtNotifyAdminCheckServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.virtualteam.activity.AuditVirtualTeamMemberActivity;

/***
 * 虚拟团队审核入群信息界面
 */

public class VtNotifyAdminCheckListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public VtNotifyAdminCheckListener(Context context, SessionItemEntity entity) {
        this.mContext = context;
        this.mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        MessageBean msgEntity = mEntity.getMessage();
        // The guard limits the handling to type 69, which the casts below treat as holding a
        // VtNotifyAdminCheckServiceMessageSubJex.
        if (msgEntity.getMsgType() != 69) {
            return;
        }

        ServiceMessageJex msgJex = (ServiceMessageJex) mEntity.getMessageJex();
        VtNotifyAdminCheckServiceMessageSubJex subJex = (VtNotifyAdminCheckServiceMessageSubJex) msgJex.getSubJex();
        Intent intent = new Intent(mContext, AuditVirtualTeamMemberActivity.class);
        // The whole sub-jex object is passed, not single fields, so its class must be storable in
        // an Intent as Serializable or Parcelable.
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_NOTIFY_ADMIN_CHECK_SUB_JEX, subJex);
        mContext.startActivity(intent);
    }
}
