/*
 * Adds another user as a contact and reports the outcome to the Handler. If the user is not in
 * local storage, its full profile is first fetched over the authenticated connection and stored. A
 * roster item is then created over HTTP. On a zero code the staff record is saved as a contact
 * under a group id, and presence is subscribed once per jid. Success sends 432 with the jid,
 * status 999 sends 674, and every other failure, including a thrown exception, sends 433.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.CreateRosterItemEntity;
import com.mivaro.imengine.entity.tcp.FullVCardRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactRunnable extends BusinessRunnable {

	private static final String TAG = AddContactRunnable.class.getSimpleName();

	private Handler mHandler;
	private String mFriendJid;
	private String mFriendRemark;

	public AddContactRunnable(Handler handler, String friendJid, String friendRemark) {
		this.mHandler = handler;
		mFriendJid = friendJid;
		mFriendRemark = friendRemark;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(433);
			return;
		}

		StaffBean staff = ContactStorage.getStaff(mFriendJid);
		if (staff == null) {
			ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
			if (!conn.isAuthenticated()) {
				mHandler.sendEmptyMessage(433);
				return;
			}

			// 1.查询好友个人资料
			Map<String, Long> omsIds = new HashMap<String, Long>();
			omsIds.put(mFriendJid, -1L);
			FullVCardRspEntity rspEntity = conn.getFullVcard(omsIds);
			if (rspEntity == null) {
				mHandler.sendEmptyMessage(433);
				return;
			}
			ArrayList<StaffBean> staffList = rspEntity.getStaffs();
			if (staffList == null || staffList.isEmpty()) {
				mHandler.sendEmptyMessage(433);
				return;
			}

			// The request named a single jid, so only the first staff in the reply is kept. It is
			// cached so that a later add for this jid skips the fetch.
			staff = staffList.get(0);
			ContactStorage.addOrUpdateStaff(staff);
		}

		try {
			// 2.发送添加联系人请求
			CreateRosterItemEntity item = HttpExecutorManager.createRosterItem(null, null, mFriendJid, mFriendRemark);
			// Status 999 is checked before the code and ends the run with 674, skipping storage
			// and presence work.
			if (item != null && item.getStatusCode() == 999) {
				mHandler.sendEmptyMessage(674);
				return;
			}
			boolean isSuccess = item != null && item.getCode() == 0;

			// 3.添加成功则：入库该联系人，并订阅该联系人的在线状态
			if (isSuccess) {
				String groupId = item.getGroupId();
				// An empty group id in the reply falls back to the default group id saved in the
				// account preferences. A null there throws, and the catch below turns that into
				// 433.
				if (TextUtils.isEmpty(groupId)) {
					groupId = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext())
						.getString("roster_default_group_id", null);
				}
				if (groupId == null) {
					throw new RuntimeException("get default group id failed.");
				}
				// An empty remark keeps the nick that came with the profile.
				if (!TextUtils.isEmpty(mFriendRemark)) {
					staff.setNick(mFriendRemark);
				}
				staff.setGroupId(groupId);
				ContactStorage.addOrUpdateContact(staff);

				// Presence is subscribed only if this jid is not yet marked as synced. The mark is
				// added only when subscribePresence returns true, so a failed subscribe is tried
				// again on a later add.
				if (!UserDataSyncFlags.getInstance().hasSyncedPresence(mFriendJid)) {
					ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
					List<String> ojids = new ArrayList<String>();
					ojids.add(mFriendJid);

					if (conn.subscribePresence(ojids, true)) {
						UserDataSyncFlags.getInstance().addSyncedPresences(ojids);
					}
				}
			}
			if (mHandler == null) {
				return;
			}
			// 4.发送消息给UI线程
			if (isSuccess) {
				Message msg = mHandler.obtainMessage(432);
				msg.obj = mFriendJid;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(433);
			}
		} catch (Exception e) {
			LogX.w(TAG, e.toString());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(433);
			}
		}

	}
}
