/*
 * Opens the topic session screen when a topic-related message is clicked. For type 33 the topic id
 * comes from the parsed CreateRoomTopicMessageJex, and for types 1001 and 1002 from the message's
 * own topic id; other types are ignored. The intent carries the id, a fixed title, the topic
 * messages the callback returns for that id, the clicked message's seq and the session id.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivaro.imengine.entity.tcp.ext.CreateRoomTopicMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.RoomTopicSessionActivity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;

/**
 * 创建话题下主题消息 点击监听
 */
public class RoomTopicClickListener implements OnClickListener {

	private final Context mContext;
	private final SessionItemEntity mEntity;
	private MessageCallBack mCallBack;
	
	public RoomTopicClickListener(Context context, MessageCallBack callback, SessionItemEntity entity) {
		mContext = context;
		mCallBack = callback;
		mEntity = entity;
	}

	@Override
	public void onClick(View v) {
		MessageBean msg = mEntity.getMessage();
		int msgType = msg.getMsgType();
		switch (msgType) {
		case 33:
		case 1001:
		case 1002:
		    String id;
		    if(msgType == 33) {
		        // For type 33 the entity's jex must be a CreateRoomTopicMessageJex, or this cast
		        // throws.
		        CreateRoomTopicMessageJex messageJex = (CreateRoomTopicMessageJex) mEntity.getMessageJex();
		        id = messageJex.getId();
		    } else {
		        id = msg.getTopicId();
		    }
		    // A null or empty id ends the click without opening anything.
		    if(TextUtils.isEmpty(id)) {
		        return;
		    }
			Intent intent = new Intent(mContext, RoomTopicSessionActivity.class);
			intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
			intent.putExtra(EventUtils.EXTRA_ROOM_TOPIC_ID, id);
			intent.putExtra(EventUtils.EXTRA_SESSION_NAME, mContext.getResources().getString(R.string.topic_details));
			// The topic messages are requested from the callback at click time rather than held by
			// the listener.
			intent.putParcelableArrayListExtra(EventUtils.EXTRA_SESSION_TOPIC_MESSAGES, mCallBack.getTopicMessages(id));
			intent.putExtra(EventUtils.EXTRA_SESSION_TOPIC_SEQ, msg.getSeq());
			intent.putExtra("sid", mEntity.getSessionId());
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
