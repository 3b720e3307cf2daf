/*
 * Looks up a user's details by jid and, when any are found, posts them to the handler as
 * EmployeeData with what = 10014. When the lookup returns null no message is sent, so the caller
 * gets no failure signal.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.snmessenger.iq.vcard.GetVCard;
import com.mivaro.snmessenger.obj.EmployeeData;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

/**
 * 查询联系人/群成员的详细信息线程<br>
 * 
 */
public class GetUserDetailRunnable extends BusinessRunnable {
	
	private String mJid;

	public GetUserDetailRunnable(Handler handler, String jid) {
		super(handler);
		mJid = jid;
	}

	@Override
	public void run() {
		EmployeeData employeeData = GetVCard.getUserDetail(mJid);
		if (employeeData != null) {
			Message message = mHandler.obtainMessage();
			message.what = 10014;
			message.obj = employeeData;
			mHandler.sendMessage(message);
		}
	}
	
	@Override
	public void release() {
		// Clears the handler and jid; run must happen before this call.
		mHandler = null;
		mJid = null;
	}

}
