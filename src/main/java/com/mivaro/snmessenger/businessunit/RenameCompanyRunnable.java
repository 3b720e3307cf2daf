/*
 * Renames the user's company on the server. Only on code 0 does it save the new name through
 * LoginAccountManager and send 482 with the name. Being logged out, getting a null response or
 * getting a non-zero code sends 483 and leaves the saved name unchanged.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.RenameCompanyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RenameCompanyRunnable extends BusinessRunnable {
	private Handler mHandler;
	private String mCompanyName;

	public RenameCompanyRunnable(Handler handler, String companyName) {
		this.mHandler = handler;
		this.mCompanyName = companyName;
	}

	@Override
	public void run() {
		boolean isLoginOK = SnApp.getApplication().isLoginOK();
		if (!isLoginOK) {
			mHandler.sendEmptyMessage(483);
			return;
		}

		RenameCompanyEntity renameCompanyEntity = HttpExecutorManager.renameCompany(mCompanyName);
		if (renameCompanyEntity == null) {
			mHandler.sendEmptyMessage(483);
			return;
		}
		Message msg = new Message();
		if (renameCompanyEntity.getCode() == 0) {
			// The name is saved before 482 is queued, so a receiver reading the account name sees
			// the new value.
			LoginAccountManager.saveCompanyName(mCompanyName);
			msg.what = 482;
			msg.obj = mCompanyName;
		} else {
			msg.what = 483;
		}
		mHandler.sendMessage(msg);
	}

}
