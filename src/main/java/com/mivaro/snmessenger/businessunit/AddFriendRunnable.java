/*
 * Adds a contact on the server, stores the person's details in the local contact table under the
 * default roster group, subscribes to their presence if that is not yet synced, and reports to the
 * handler. run drives the sequence, and addFriendToDb fetches and stores the person. Any exception
 * from either step lands in run's catch and becomes message 4002.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.http.AddContact;
import com.mivaro.snmessenger.http.GetPersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 线程任务:加好友</p>
 */
public class AddFriendRunnable extends BusinessRunnable {
	/** 日志输出标志 */
	private static final String TAG = AddFriendRunnable.class.getSimpleName();

	/** 添加好友的JId */
	private String mFriendJid;

	/** 好友备注 */
	private String mFriendRemark;

	/**
	 * 构造方法
	 * 
	 * @param handler
	 *            消息处理器
	 * @param specNumOrJid
	 *            好友JID
	 * @param remark
	 *            好友备注
	 */
	public AddFriendRunnable(Handler handler, String specNumOrJid, String remark) {
		super(handler);
		mFriendJid = specNumOrJid;
		mHandler = handler;
		mFriendRemark = remark;
	}

	/* (non-Javadoc)
	 * @see com.mivaro.snmessenger.threadpool.BusinessRunnable#run()
	 */
	@Override
	public void run() {
		try {
			AddContact addContact = new AddContact(mFriendJid, mFriendRemark);
			// The later steps run only when the server accepted the request; a refused request
			// skips straight to the 4002 reply.
			boolean isDbSuccess = addContact.getResult();

			if (isDbSuccess) {
				// 添加成功时，获取员工信息，并更新至数据库
				isDbSuccess = addFriendToDb();

				// 如果添加成功时，更新IQProxy好友状态
				if (isDbSuccess
						&& !UserDataSyncFlags.getInstance().hasSyncedPresence(
								mFriendJid)) {
					// 如果同步操作后，此用户还没有更新PRESENCE，则更新
					ConnectionWrapper connection = SnApp.getConnection();

					// The presence call takes a list, so the single JID is wrapped. The same list
					// is recorded as synced only when the subscribe call returns true, so a failed
					// subscribe is tried again by a later add.
					List<String> jids = new ArrayList<String>();
					jids.add(mFriendJid);
					if (null != connection
							&& connection.subscribePresence(jids, true)) {
						UserDataSyncFlags.getInstance().addSyncedPresences(
								jids);
					}
				}
			}

			if (mHandler != null) {
				// Success carries the JID in obj. When addFriendToDb has already sent 10022, the
				// handler also gets 4002 here.
				if (isDbSuccess) {
					Message msg = mHandler.obtainMessage(4001);
					msg.obj = mFriendJid;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(4002);
				}
			}
		} catch (Exception e) {
			LogX.w(TAG, e.toString());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(4002);
			}
		}
	}

	/**
	 * 
	 * 
	 * 添加好友至本地数据库
	 * 
	 * @return 是否成功
	 */
	private boolean addFriendToDb() {
		GetPersonDetail getDetail = new GetPersonDetail(mFriendJid);
		StaffBean staff = getDetail.getResponseData();
		// A null detail with a nonzero response code counts as failure; with code 0 the locally
		// stored staff record is used instead.
		if (staff == null) {
			if (getDetail.getResponseCode() != 0) {
				mHandler.sendEmptyMessage(10022);
				return false;
			}

			staff = ContactUtils.getStaff(mFriendJid);
		}

		// 将员工放置于默认分组
		String groupId = SharedPreferencesManager.getAccountSharedPreferences(
				SnApp.getAppContext()).getString("roster_default_group_id", null);
		// A missing default group id throws, which run catches and reports as 4002 without writing
		// the contact.
		if (groupId == null) {
			throw new RuntimeException("get default group id failed.");
		}
		staff.setGroupId(groupId);

		ContactUtils.addOrUpdateContact(staff);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.mivaro.snmessenger.threadpool.BusinessRunnable#release()
	 */
	@Override
	public void release() {
		mFriendJid = null;
		mHandler = null;
		mFriendRemark = null;
	}
}
