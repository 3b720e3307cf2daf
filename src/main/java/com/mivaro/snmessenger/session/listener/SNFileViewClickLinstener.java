/*
 * Opens SNFileViewActivity for a file message when its view is tapped. The activity must still
 * exist, the user must be logged in, and storage must be mounted with free space at least equal to
 * the attachment size; otherwise a toast is shown and nothing opens. The FILE_SOURCE extra is
 * "sncloud_file" when the message has SNCloudFileInfo and "offline_file" otherwise, and the
 * session id, message id and mode are passed along.
 */
package com.mivaro.snmessenger.session.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.SNCloudFileInfo;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.util.FileUtil;

import java.lang.ref.WeakReference;

public class SNFileViewClickLinstener implements View.OnClickListener {

	private final MessageData myMessageData;

	private final WeakReference<SessionActivity> mContext;

	/**
	 * Passed unchanged as the FILE_MODE extra; this class does not read it.
	 */
	private final int mode;
	
	public SNFileViewClickLinstener(MessageData msg, int mode, SessionActivity activity) {
		myMessageData = msg;
		this.mode = mode;
		this.mContext = new WeakReference<SessionActivity>(activity);
	}

	@Override
	public void onClick(View v) {
		SessionActivity activity = mContext.get();
		if (activity == null) {
			return;
		}
		if (!SnApp.getApplication().isLoginOK()) {
			Toast.makeText(SnApp.getAppContext(), R.string.you_need_login, Toast.LENGTH_SHORT).show();
			return;
		}
		// Free space is compared directly with the attachment size. For example, 8,000,000
		// available against a 10,000,000 attachment fails, and one toast covers both an unmounted
		// card and too little space.
		if (!(FileUtil.isSDCARDMounted() && (FileUtil.getAvailaleSize() >= myMessageData.getAttachmentSize()))) {
			Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, SNFileViewActivity.class);
		
		SNCloudFileInfo snCloudFileInfo = myMessageData.getSNCloudFileInfo();
		if (snCloudFileInfo != null) {
			intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_SOURCE", "sncloud_file");
		} else {
			intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_SOURCE", "offline_file");
		}

		intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", myMessageData.getSessionId());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.MESSAGE_ID", myMessageData.getId());
		intent.putExtra("com.mivaro.snmessenger.intent.extra.FILE_MODE", mode);
		activity.startActivity(intent);
	}
}
