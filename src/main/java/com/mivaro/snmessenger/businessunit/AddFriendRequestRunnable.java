/*
 * Sends a friend request to a user, building a default greeting when no reason is given, and maps
 * the server's code to a Handler message. Code zero sends 371 with the user id. Codes 6, 11, 15
 * and 16 send 389, 390, 772 and 773 respectively. No login, a null response and any other code
 * send 372.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.AddFriendRequestEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class AddFriendRequestRunnable extends BusinessRunnable {

	private static final String TAG = AddFriendRequestRunnable.class.getSimpleName();

	private Handler mHandler;
	private String mFriendUserId;
	private String mReason;

	public AddFriendRequestRunnable(Handler handler, String friendUserId, String reason) {
		this.mHandler = handler;
		mFriendUserId = friendUserId;
		mReason = reason;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(372);
			return;
		}

		// A null or empty reason is replaced by a formatted greeting naming the logged-in user,
		// taken from local staff storage. When the account has a company name, the two-argument
		// format is used with the company first and the name second. Otherwise the format without
		// a company gets only the name.
		if (TextUtils.isEmpty(mReason)) {
			LoginAccount account = LoginAccountManager.getAccount();
			SmallStaffBean bo = ContactStorage.getSmallStaff(account.getUid());
			if (TextUtils.isEmpty(account.getCompanyName())) {
				mReason = SnApp.getAppContext().getString(R.string.friend_add_request_format_no_company, bo.getName());
			} else {
				mReason = SnApp.getAppContext().getString(R.string.friend_add_request_format,
						account.getCompanyName(), bo.getName());
			}
		}
		// The built greeting is stored back into mReason, so running this object again sends the
		// same text without rebuilding it.
		AddFriendRequestEntity addFriendEntity = HttpExecutorManager.addFriendRequest(mFriendUserId, mReason);

		if (addFriendEntity == null) {
			mHandler.sendEmptyMessage(372);
			return;
		}
		// getCode is read again in each branch; a code of 6 falls past the zero check and lands on
		// 389.
		if (addFriendEntity.getCode() == 0) {
			Message msg = mHandler.obtainMessage(371);
			msg.obj = mFriendUserId;
			mHandler.sendMessage(msg);
		} else if (addFriendEntity.getCode() == 6) {
			mHandler.sendEmptyMessage(389);
		} else if (addFriendEntity.getCode() == 11) {
			mHandler.sendEmptyMessage(390);
		} else if (addFriendEntity.getCode() == 15) {
			mHandler.sendEmptyMessage(772);
		} else if (addFriendEntity.getCode() == 16) {
			mHandler.sendEmptyMessage(773);
		} else {
			mHandler.sendEmptyMessage(372);
		}
	}
}
