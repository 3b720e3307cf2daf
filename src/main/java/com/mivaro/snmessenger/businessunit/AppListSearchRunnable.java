/*
 * Searches apps by keyword, either through the server request or in the local app store depending
 * on the mode, and posts the resulting list to the handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.AppBean;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.logic.util.ConstantUtils;
import com.mivaro.snmessenger.http.HttpGetAppNos;

import java.util.List;

public class AppListSearchRunnable extends BusinessRunnable {
    private String mKey;
    private ConstantUtils.SearchMode mSearchMode;
    
    public AppListSearchRunnable(Handler handler, String key, ConstantUtils.SearchMode type) {
        super(handler);
        mKey = key;
        mSearchMode = type;
    }
    
    @Override
    public void run() {
        List<AppBean> appList = null;
        if (mSearchMode == ConstantUtils.SearchMode.SERVER) {
        	// In server mode the keyword is sent with -1L, the reverse of GetAppListRunnable,
        	// which passes a null keyword with a list version.
        	HttpGetAppNos httpGetAppListByKey = new HttpGetAppNos(mKey, -1L);
        	appList = httpGetAppListByKey.getResponseData();
        
        } else {
        	appList = AppUtils.searchAppBeans(mKey);
        }
        
        // A canceled task sends nothing. Otherwise arg1 carries the mode ordinal so the handler
        // can tell server results from local ones, with what left at 0.
        if (!isCanceled()) {
            Message msg = mHandler.obtainMessage();
            msg.obj = appList;
            msg.arg1 = mSearchMode.ordinal();
            mHandler.sendMessage(msg);
        }
    }
    
    @Override
    public void release() {
        mKey = null;
        mSearchMode = null;
        mHandler = null;
        
    }
}
