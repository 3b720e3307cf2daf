/*
 * Fetches an access URL for one request ID over HTTP and reports to the caller's Handler. On code
 * 0 it sends 1300, and obj holds only the URL string taken from the entity, not the entity itself.
 * Code 22404 sends an empty 1310, and a null response or any other code sends an empty 1301.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetAccessUrlEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetAccessUrlRunnable extends BusinessRunnable{

    private Handler mHandler;
    private String mRequestId;

    public GetAccessUrlRunnable(final Handler handler, final String requestId) {
        mHandler = handler;
        mRequestId = requestId;
    }

    @Override
    public void run() {
        // When login is not OK, the empty message sent is 100 rather than 1301, so a handler that
        // listens only for 1301 gets no failure signal in this case.
        if(!SnApp.getApplication().isLoginOK()){
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(100);
            return ;
        }
        GetAccessUrlEntity getAccessUrlEntity = HttpExecutorManager.getAccessUrl(mRequestId);
        if(null == getAccessUrlEntity){
            mHandler.sendEmptyMessage(1301);
            return;
        }
        int code = getAccessUrlEntity.getCode();
        if (code == 0) {
            Message msgAccessUr = mHandler.obtainMessage();
            msgAccessUr.what = 1300;
            msgAccessUr.obj = getAccessUrlEntity.getAccessUrl();
            mHandler.sendMessage(msgAccessUr);
        } else if (22404 == code) {
            mHandler.sendEmptyMessage(1310);
        }
        else {
            mHandler.sendEmptyMessage(1301);
        }
    }
}
