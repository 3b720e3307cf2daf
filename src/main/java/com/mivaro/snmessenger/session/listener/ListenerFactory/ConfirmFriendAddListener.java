package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.contacts.activity.ConfirmAddFriendActivity;
import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * 同事确认添加为好友进入详细信息的界面点击监听器
 */
public class ConfirmFriendAddListener implements View.OnClickListener {

    private Context mContext;
    private SessionItemEntity mEntity;

    public ConfirmFriendAddListener(Context context, SessionItemEntity entity) {
        mContext = context;
        mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        // Only type 45 carries a FriendAddMessageJex; other types open nothing.
        if (mEntity.getMessage().getMsgType() != 45) {
            return;
        }

        FriendAddMessageJex jex = (FriendAddMessageJex) mEntity.getMessageJex();

        Intent intent = new Intent(mContext, ConfirmAddFriendActivity.class);
        intent.putExtra(EventUtils.EXTRA_FRIEND_ADD_MESSAGE_JEX, jex);
        // Plain "sid" key, unlike the EventUtils constants; the receiving activity must read the
        // same name.
        intent.putExtra("sid", mEntity.getSessionId());
        intent.putExtra(EventUtils.EXTRA_MESSAGE_BEAN, mEntity.getMessage());
        mContext.startActivity(intent);
    }
}
