/*
 * Opens the file viewer for an offline-file or cloud-file message when clicked. onClick requires a
 * logged-in app, reads the file id from the message payload and looks up any existing download
 * record. It then picks a file source and a numeric viewer mode from the message type, recall
 * state, download record and direction. The viewer starts only when external storage is mounted
 * and has at least the file's size free; otherwise a toast is shown.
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
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.util.FileUtil;

public class FileClickListener implements View.OnClickListener {

	private SessionItemEntity mEntity;
	private final Context mContext;

	public FileClickListener(Context context, SessionItemEntity entity) {
		mEntity = entity;
		mContext = context;
	}

	@Override
	public void onClick(View view) {

		if (!SnApp.getApplication().isLoginOK()) {
			Toast.makeText(SnApp.getAppContext(),
								   R.string.you_need_login,
					Toast.LENGTH_SHORT).show();
			return;
		}

		MessageBean messageBean = mEntity.getMessage();
		String obid = MessageResolver
				.parseFileIdFromMessageJex(mEntity.getMessageJex());
		// Without a file id there is nothing to look up or open, so the click ends silently.
		if (TextUtils.isEmpty(obid)) {
			return;
		}
		// A non-null record means the file already has a download entry, which changes the mode
		// chosen below.
		FileDownloadBean fileInfoDomain = FileDownloadStorage
				.getDownloadFile(obid);
		int fileMode;
		long fileSize;
		String fileSource;

		int type = messageBean.getMsgType();
		switch (type) {
		case 5:
			OfflineFileMessageJex offlineFileMessageJex = (OfflineFileMessageJex) mEntity
					.getMessageJex();
			fileSize = offlineFileMessageJex.getFileSize();
			fileSource = "offline_file";
			// A recalled offline file gets mode 0 whatever its download record says.
			if (mEntity.isRecalled()) {
				fileMode = 0;
				break;
			}

			if (fileInfoDomain != null) {
				fileMode = 2;
			} else {
				fileMode = 3;
			}
			break;
		case 11:
			CloudFileMessageJex cloudFileMessageJex = (CloudFileMessageJex) mEntity
					.getMessageJex();
			fileSize = cloudFileMessageJex.getFileSize();
			fileSource = "sncloud_file";

			// direction 1: sent by this user
			if (fileInfoDomain != null) {
				if (messageBean.getDirection() == 1) {
					fileMode = 6;
				} else {
					fileMode = 9;
				}
			} else {
				if (messageBean.getDirection() == 1) {
					fileMode = 5;
				} else {
					fileMode = 8;
				}
			}
			break;

		// Other message types have no file to open, so the click ends before the storage check.
		default:
			return;
		}

		// The free-space check compares against the size reported in the message, so a file larger
		// than the available space is refused before the viewer opens.
		if (FileUtil.isSDCARDMounted()
				&& FileUtil.getAvailaleSize() >= fileSize) {

			Intent intent = new Intent();
			intent.setClass(mContext, SNFileViewActivity.class);
			intent.putExtra(EventUtils.EXTRA_FILE_SOURCE, fileSource);
			intent.putExtra("sid", mEntity.getSessionId());
			intent.putExtra(EventUtils.EXTRA_MESSAGE_ID, messageBean.getId());
			intent.putExtra(EventUtils.EXTRA_FILE_MODE, fileMode);
			if (messageBean.getDirection() == 1) {
				intent.putExtra(EventUtils.EXTRA_MSG_DIRECTION_IS_SEND, true);
			}
			mContext.startActivity(intent);
		} else {
			Toast.makeText(SnApp.getAppContext(),
								   R.string.no_sd_card_or_no_extra_memory,
					Toast.LENGTH_SHORT).show();
		}
	}

}
