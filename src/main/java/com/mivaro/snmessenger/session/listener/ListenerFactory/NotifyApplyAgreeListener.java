/*
 * Handles the agree action on a join-request notice by opening VirtualTeamActivity, but only when
 * the clicked item's message type is 71. No extras are passed, so the screen gets no data about
 * which request was clicked.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.virtualteam.activity.VirtualTeamActivity;

/**
 * 申请加入虚拟团队消息-同意监听
 *
 */
public class NotifyApplyAgreeListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public NotifyApplyAgreeListener(Context context, SessionItemEntity entity) {
        mContext = context;
        mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        MessageBean messageBean = mEntity.getMessage();
        if (messageBean.getMsgType() != 71) {
            return;
        }
        Intent intent = new Intent(mContext, VirtualTeamActivity.class);
        mContext.startActivity(intent);
    }
}
