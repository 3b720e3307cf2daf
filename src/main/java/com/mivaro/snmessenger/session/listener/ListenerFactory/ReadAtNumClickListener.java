/*
 * Opens the read/unread and @-member detail for a group message. onClick exits unless the user is
 * logged in, the session is a group chat, the room is in RoomCache, and its room type is neither
 * -1 nor -2. It then picks the large-room or normal detail screen and passes the room id, message
 * sequence and @ ids.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.LargeRoomReadDetailActivity;
import com.mivaro.snmessenger.session.ReadDetailActivity;

/**
 * 消息详情已读未读详情@消息的共同点击监听
 *
 */
public class ReadAtNumClickListener implements View.OnClickListener {
    private Context mContext;
    private SessionItemEntity mEntity;

    public ReadAtNumClickListener(Context context, SessionItemEntity entity) {
        mContext = context;
        mEntity = entity;
    }

    @Override
    public void onClick(View v) {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        String sessionId = mEntity.getSessionId();
        if (!ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
            return;
        }
        // The room id is derived from the session id and also keys the cache lookup. A room that
        // is not cached yet produces no screen rather than an error.
        String roomId = ProtocolUtils.getJidBySessionId(sessionId);
        RoomBean roomBean = RoomCache.get(roomId);
        if (roomBean == null) {
            return;
        }
        // 已经离开的房间和解散的房间，不可查看已读未读消息
        if (-1 == roomBean.getRoomType() || -2 == roomBean.getRoomType()) {
            return;
        }
        MessageBean messageBean = mEntity.getMessage();
        String atMembers = messageBean.getAtIds();
        long messageSeq = messageBean.getSeq();
        Intent intent = null;
        // Both screens receive the same three extras; only the target class differs.
        if (ProtocolUtils.isLargeRoomLevel(roomBean)) {
            intent = new Intent(mContext,
                    LargeRoomReadDetailActivity.class);
        } else {
            intent = new Intent(mContext,
                    ReadDetailActivity.class);
        }
        // 群ID
        intent.putExtra(EventUtils.EXTRA_ROOM_ID, roomId);
        // 消息seq
        intent.putExtra(EventUtils.EXTRA_MESSAGE_SEQ, messageSeq);
        // 消息所@人员的账号
        intent.putExtra(EventUtils.EXTRA_AT_MESSAGE_MEMBERS, atMembers);
        mContext.startActivity(intent);
    }
}
