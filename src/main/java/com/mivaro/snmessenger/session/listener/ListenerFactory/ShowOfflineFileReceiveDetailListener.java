/*
 * Opens FileReceivedDetailActivity for an offline file message in a group chat session. onClick
 * returns quietly when not logged in, when the session is not a group chat, when its room is
 * missing from RoomCache, or when the room type is -1 or -2. Otherwise it passes whether the room
 * is large, the room id and the file's url.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.FileReceivedDetailActivity;

/**
 * 离线文件条目的点击监听器，用来显示文件接收详情
 */
public class ShowOfflineFileReceiveDetailListener implements View.OnClickListener{

	private Context mContext;
	
	private final SessionItemEntity mEntity;
	
	public ShowOfflineFileReceiveDetailListener(Context context, SessionItemEntity entity) {
		this.mContext = context;
		this.mEntity = entity;
	}
	
	@Override
	public void onClick(View v) {
		
		if (!SnApp.getApplication().isLoginOK()) {
			return;
		}
        String sid = mEntity.getSessionId();
        if (!ProtocolUtils.isGroupChatSession(mEntity.getSessionId())) {
            return;
        }

        // The cache is keyed by jid, so the session id is converted first; a cache miss ends the
        // tap.
        RoomBean roomBean = RoomCache.get(ProtocolUtils
                .getJidBySessionId(sid));
        if (roomBean == null) {
            return;
        }
        if (-1 == roomBean.getRoomType()
                || -2 == roomBean.getRoomType()) {
            return;
        }

        OfflineFileMessageJex jex = (OfflineFileMessageJex)mEntity.getMessageJex();
        Intent intent = new Intent(mContext, FileReceivedDetailActivity.class);
        intent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM,
                ProtocolUtils.isLargeRoomLevel(roomBean));
        intent.putExtra(EventUtils.EXTRA_ROOM_ID,
                mEntity.getSessionId());
        // The file url doubles as the request id.
        intent.putExtra(EventUtils.EXTRA_FILE_REQUEST_ID, jex.getUrl());
        mContext.startActivity(intent);
	}
}
