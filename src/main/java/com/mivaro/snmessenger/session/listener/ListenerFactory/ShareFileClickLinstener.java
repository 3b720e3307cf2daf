/*
 * Opens ViewShareFileActivity for a tapped shared-file message once the user is logged in and
 * storage can hold the file. Only message type 10 is handled, and other types are ignored without
 * feedback. The intent carries the room and sender, the file's url, name and size, the session and
 * message ids, and a share mode that depends on whether the entity already has a local path.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meeting.ViewShareFileActivity;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 点击共享文件主控器
 * 
 *
 */
public class ShareFileClickLinstener implements View.OnClickListener{
	private final Context mContext;
	private SessionItemEntity mEntity;
	public ShareFileClickLinstener(Context context, SessionItemEntity entity){
		mContext = context;
		mEntity = entity;
	}
	@Override
	public void onClick(View v) {
		if(!SnApp.getApplication().isLoginOK()){
			Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download,
					Toast.LENGTH_SHORT).show();
			return;
		}
		MessageBean msg = mEntity.getMessage();
		if(msg.getMsgType() == 10){
			// The cast to ShareFileMessageJex relies on the type 10 check above.
			ShareFileMessageJex entity = (ShareFileMessageJex) mEntity
					.getMessageJex();

			//只是check sdcard
			if (!FileUtil.isSDCARDMounted()
					|| FileUtil.getAvailaleSize() < entity.getFileSize()) {
				Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(mContext, ViewShareFileActivity.class);
			
			// The session id is sent both as ROOM_JID here and as SESSION_ID below.
			intent.putExtra("com.mivaro.snmessenger.intent.extra.ROOM_JID",
					mEntity.getSessionId());
						
			// 共享文件的发送者
			intent.putExtra("com.mivaro.snmessenger.intent.extra.SENDER_JID",
					msg.getSenderJid());

			// The same url fills both FILE_DOWNLOAD_ID and SHARE_FILE_ID.
			intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_DOWNLOAD_ID",
					entity.getUrl());
			
			intent.putExtra("com.mivaro.snmessenger.intent.extra.SELECTED_FILE_NAME",
					entity.getFileName());

			intent.putExtra("com.mivaro.snmessenger.intent.extra.SELECTED_FILE_SIZE",
					entity.getFileSize());
			
			intent.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_FILE_ID",
					entity.getUrl());
			
			intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID",mEntity.getSessionId());
			
			intent.putExtra("com.mivaro.snmessenger.intent.extra.MESSAGE_ID", msg.getId());
			
			// 共享文件模式:本地已有文件路径时为3，否则为6
			if (mEntity.getFilePath() != null) {
				intent.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_FILE_MODE",
						3);
			} else {
				intent.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_FILE_MODE",
						6);
			}
			mContext.startActivity(intent);
			
		}
	}

}
