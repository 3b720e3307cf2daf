/*
 * Fetches the app list from the server for a given list version and posts it to the handler in a
 * message whose what is 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.AppBean;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.HttpGetAppNos;

import java.util.List;

public class GetAppListRunnable extends BusinessRunnable{
    private long mAppListVersion;

    public GetAppListRunnable(Handler handler, long appListVersion) {
        super(handler);
        mAppListVersion = appListVersion;
    }

    @Override
    public void run() {
    	// The keyword is null and the version is passed, the reverse of the server search in
    	// AppListSearchRunnable.
    	HttpGetAppNos mHttpGetApps = new HttpGetAppNos(null, mAppListVersion);
    	List<AppBean> appList = mHttpGetApps.getResponseData();
        Message msg = mHandler.obtainMessage();
        msg.obj = appList;
        mHandler.sendMessage(msg);
    }

	@Override
	public void release() {
		mHandler = null;
	}
}
