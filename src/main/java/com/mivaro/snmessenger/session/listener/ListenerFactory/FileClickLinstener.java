/*
 * Opens SNFileViewActivity for a tapped file message after checking login, the message's file id,
 * its type and free storage. Offline files (type 5) and cloud-shared files (type 11) each set a
 * file size, a source label and a mode that depends on whether a download record exists for the
 * file id. Any other type does nothing. The file screen receives the mode, source, session id and
 * message id.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.util.FileUtil;

/**
 * 图文混排文件点击主控器
 * 
 *
 */
public class FileClickLinstener implements View.OnClickListener{
	private SessionItemEntity mEntity;
	private final Context mContext;

	public FileClickLinstener(Context context, SessionItemEntity entity) {
		mEntity = entity;
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		if(!SnApp.getApplication().isLoginOK()){
			Toast.makeText(SnApp.getAppContext(), R.string.you_need_login,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// msg is read first because its type picks the switch branch and its id goes into the
		// intent.
		MessageBean msg = mEntity.getMessage();
		// 具体文件数据
		String fileId = MessageResolver.parseFileIdFromMessageJex(mEntity.getMessageJex());
		// An empty file id ends the click with no feedback.
		if (!TextUtils.isEmpty(fileId) ) {
			// 获取文件id和downloadid
			FileDownloadBean bean = FileDownloadUtils.getDownloadFile(fileId);

			// The -1 default never reaches the intent, because every path out of the switch either
			// sets a mode or returns.
			int fileMode = -1;
			long teamFileSize = 0L;
			String fileSource = "";
			switch (msg.getMsgType()) {
			case 5: {
				//稍后下载模式
				OfflineFileMessageJex offFileJex = (OfflineFileMessageJex) mEntity
						.getMessageJex();
				teamFileSize = offFileJex.getFileSize();
				fileSource = "offline_file";
				if (mEntity.isRecalled()) {
					// 消息已撤回
					fileMode = 0;
				} else {
					if (bean != null ) {
						// 已有下载记录
						fileMode = 2;
					} else {
						// 没有下载记录，下载离线文件
						fileMode = 3;
					}
				}
				break;
			}
			case 11: {
				//同事云共享
				CloudFileMessageJex cloudFileJex = (CloudFileMessageJex) mEntity
						.getMessageJex();
				teamFileSize = cloudFileJex.getFileSize();
				fileSource = "sncloud_file";
				if (bean != null) {
					fileMode = 9;
				} else {
					fileMode = 8;
				} 
				break;
			}
				default:
					//稍后下载和同事云之外的类型
					return;
			}

			// check sdcard
			if (!FileUtil.isSDCARDMounted()
					|| FileUtil.getAvailaleSize() < teamFileSize) {
				Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 跳转到文件manage界面
			Intent intent = new Intent();
			intent.setClass(mContext, SNFileViewActivity.class);
			// 需要fileId和文件的类型

			intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_SOURCE",
					fileSource);
			
			intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", mEntity.getSessionId());
			
			intent.putExtra("com.mivaro.snmessenger.intent.extra.MESSAGE_ID", msg.getId());
			
			intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_MODE", fileMode);
			mContext.startActivity(intent);
		}

	}
}
