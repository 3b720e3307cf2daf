package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.AgentRobotMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.AgentRobotMessageImageItem;
import com.mivaro.imengine.entity.tcp.ext.sub.MixedAgentRobotMessageSubJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.WebImageShowActivity;

/**
 * 点击查看智能机器人图片监听器
 */
public class AgentRobotMessageImageClickListener implements View.OnClickListener {

    private Context mContext;
    private SessionItemEntity mEntity;

    public AgentRobotMessageImageClickListener(Context context, SessionItemEntity entity) {
        mContext = context;
        mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        // The casts below assume a type 83 message; other types are ignored.
        if (mEntity.getMessage().getMsgType() != 83) {
            return;
        }
        MixedAgentRobotMessageSubJex robotMessageSubJex = (MixedAgentRobotMessageSubJex) ((AgentRobotMessageJex) mEntity.getMessageJex()).getSubJex();
        AgentRobotMessageImageItem imageItem = robotMessageSubJex.getImage();
        // Nothing opens when the message has no image or its source is empty.
        if (imageItem != null && !TextUtils.isEmpty(imageItem.getSrc())) {
            Intent intent;
            intent = new Intent();
            intent.setClass(mContext, WebImageShowActivity.class);
            // The image source is passed as the photo URI to display.
            intent.putExtra(EventUtils.EXTRA_PHOTO_URI, imageItem.getSrc());
            mContext.startActivity(intent);
        }
    }
}
