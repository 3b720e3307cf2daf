/*
 * Helpers for friend-circle views: building the current user's contact entry, showing a portrait
 * in a CircleView, and finding a friend's portrait path. Portraits come from DownloadManager as
 * 120x120 thumbnails, and the default portrait drawable is used whenever no remote path is known.
 */
package com.mivaro.snmessenger.friendcircle.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.command.DownLoadStrangerInfo;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.model.UserItem;
import com.mivaro.snmessenger.util.UserUtils;

public class DynamicStateUtils {
	private final static String TAG = DynamicStateUtils.class.getSimpleName();

	private static DynamicStateUtils dynamicStateInstance = null;
	public static final int REFRESH_THE_PIC = 1;

	public static synchronized DynamicStateUtils getInstances() {
		return dynamicStateInstance == null ? new DynamicStateUtils() : dynamicStateInstance;
	}

	// get current contacts information for view holder
	public ContactsEntity getContactEntity() {
		OperationUser mOperationUser = OperationUser.getOperationUserInstance(SnApp.getAppContext());
		// Stays null when no user detail is stored for the current user id, so callers must handle
		// a null entity.
		ContactsEntity entity = null;
		String myJid = UserUtils.currentUserJID();
		int id = UserUtils.currentUserID();
		UserItem item = mOperationUser.getUserDetailInfoByUID(id);
		if (item != null) {
			String nickName = item.getNickName();
			// A nickname that is null, empty or the literal text "null" falls back to the login
			// name. For example, nickname "null" with login "user01" yields "user01".
			if (nickName == null || nickName.isEmpty() || nickName.equals("null")) {
				nickName = item.getLoginName();
			}
			// 本人头像
			String photoPath = mOperationUser.getCurrentPhotoRemotePath();
			entity = new ContactsEntity(photoPath, null, nickName, null, myJid, true);
		}
		return entity;
	}

	public static void setPhotoIcon(CircleView imgView, String remotePhotoPath) {

		if (!TextUtils.isEmpty(remotePhotoPath)) {

			// The same default portrait serves as the placeholder while loading and as the icon on
			// failure.
			Drawable preLoadingIcons = SnApp.getAppContext().getResources()
					.getDrawable(R.drawable.portrait_default);
			Drawable loadFailedIcons = SnApp.getAppContext().getResources()
					.getDrawable(R.drawable.portrait_default);
			DownloadManager.displayPortrait(imgView, remotePhotoPath,
					"permanent",
					DownloadManager.PictureSize.THUM120X120, preLoadingIcons,
					loadFailedIcons, null);

		} else {
			// local portrait resource
			imgView.setImageResource(R.drawable.portrait_default);
		}
	}

	// looks up a friend's portrait path, requesting stranger info when unknown
	public static String getRemotePhotoPath(String jid) {
		String remotePath = NewFriendOperation.getFriendsPortraitList()
				.get(jid);
		// A null or empty path triggers checkStrangerInfo for that jid, yet the empty value is
		// still returned at once. Passing it to setPhotoIcon then shows the default portrait.
		if (TextUtils.isEmpty(remotePath)) {
			DownLoadStrangerInfo.checkStrangerInfo(jid);
		}
		return remotePath;
	}

}
