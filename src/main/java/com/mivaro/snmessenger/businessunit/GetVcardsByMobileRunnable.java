/*
 * Fetches contact vCards for one mobile number over HTTP and reports the result to a Handler as a
 * single Message. The constructor stores the handler, the number and a login flag. run() makes the
 * call and maps the outcome to a message code: 1030 with the response on success, 1029 for -1201,
 * and 1028 with a localized error text for everything else.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetVCardsByMobileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;

/**
 * 根据手机号码获取联系人的vCard <p>
 * 
 */
public class GetVcardsByMobileRunnable extends BusinessRunnable {

    private String mMobile; // 手机号码
    private Handler mHandler;
    /**
     * Not used to decide anything here; it is only passed back as arg1 (1 or 0) of the success
     * message.
     */
    private boolean mLoginIfNeeded;

    public GetVcardsByMobileRunnable(Handler handler, String mobile, boolean loginIfNeeded) {
        mHandler = handler;
        mMobile = mobile;
        mLoginIfNeeded = loginIfNeeded;
    }

    @Override
    public void run() {
    	GetVCardsByMobileEntity response = HttpExecutorManager.getVcardsByMobile(mMobile);
        Message msg = new Message();
        // A null response is handled like a network failure: code 1028 carrying the network_error
        // text.
        if (response == null) {
            msg.what = 1028;
            msg.obj = ProtocolEngine.getContext().getString(R.string.network_error);
            mHandler.sendMessage(msg);
            return;
        }
		int retCode = response.getCode();
		switch (retCode) {
			case 0:
				msg.what = 1030;
				msg.arg1 = mLoginIfNeeded ? 1 : 0;
				msg.obj = response;
				mHandler.sendMessage(msg);
				break;
			// Only -1201 sends 1029, and it sends no obj, so the receiver gets no error text for
			// this case.
			case -1201:
				msg.what = 1029;
				mHandler.sendMessage(msg);
				return;
			case -1209:
				msg.what = 1028;
				msg.obj = ProtocolEngine.getContext().getString(R.string.parameter_error);
				mHandler.sendMessage(msg);
				break;
			case -1210:
				msg.what = 1028;
				msg.obj = ProtocolEngine.getContext().getString(R.string.server_internal_error);
				mHandler.sendMessage(msg);
				break;
			case -1211:
				msg.what = 1028;
				msg.obj = ProtocolEngine.getContext().getString(R.string.call_frequency_limit_exceeded);
				mHandler.sendMessage(msg);
				break;
			case -1202:
				msg.what = 1028;
				msg.obj = ProtocolEngine.getContext().getString(R.string.no_permission);
				mHandler.sendMessage(msg);
				break;
			// Any code not listed above, such as -1300, falls back to the network_error text.
			default:
				msg.what = 1028;
				msg.obj = ProtocolEngine.getContext().getString(R.string.network_error);
				mHandler.sendMessage(msg);
				break;
		}
    }

}
