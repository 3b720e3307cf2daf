/*
 * Sends a list of user ids to be made company admins and reports through the Handler. It sends 494
 * when the response code is zero, and 495 when not logged in, when the response is null or when
 * the code is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddCompanyAdminsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class AddCompanyAdminsRunnable extends BusinessRunnable {

	private Handler mHandler;
	private ArrayList<String> mUserIds;

	public AddCompanyAdminsRunnable(Handler handler, ArrayList<String> userIds) {
		mHandler = handler;
		mUserIds = userIds;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(495);
			return;
		}

		AddCompanyAdminsEntity companyAdminsEntity = HttpExecutorManager.addCompanyAdmins(mUserIds);
		if (companyAdminsEntity == null) {
			mHandler.sendEmptyMessage(495);
			return;
		}

		// Neither message carries an object, so the receiver gets no detail from the response,
		// only which code arrived.
		Message msg = new Message();
		if (companyAdminsEntity.getCode() == 0) {
			msg.what = 494;
		} else {
			msg.what = 495;
		}
		mHandler.sendMessage(msg);
	}
}
