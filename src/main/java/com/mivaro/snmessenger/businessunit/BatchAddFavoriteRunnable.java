/*
 * Checks login, then sends a list of favorites to the server in one batch request and reports back
 * through the Handler. A response with status code 999 sends 674 whatever its code field holds.
 * Otherwise code 0 sends message 245 carrying the response's fail number. Not logged in, a null
 * response or any other code sends 246.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.BatchAddFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class BatchAddFavoriteRunnable extends BusinessRunnable {
    private Handler mHandler;
    private List<FavoriteEntity> mFavoriteEntities;

    public BatchAddFavoriteRunnable(Handler handler, List<FavoriteEntity> entities) {
        mHandler = handler;
        mFavoriteEntities = entities;
    }

    @Override
    public void run() {
        boolean isLogin = SnApp.getApplication().isLoginOK();
        if (isLogin == false) {
            mHandler.sendEmptyMessage(246);
            return;
        }
        BatchAddFavoriteEntity bean = HttpExecutorManager.batchAddFavorite(mFavoriteEntities);
        // The status code is checked before the result code, so a 999 response never reaches the
        // code check below.
        if(null != bean && bean.getStatusCode() == 999){
            mHandler.sendEmptyMessage(674);
        } else{
            if(null != bean) {
                int code = bean.getCode();
                int failNumber = bean.getFailNumber();
                if (code == 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 245;
                    // The int is boxed into obj, e.g. a fail number of 2 arrives as Integer 2, so
                    // the handler must cast it to Integer.
                    msg.obj = failNumber;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(246);
                }
            }else {
                mHandler.sendEmptyMessage(246);
            }
        }
    }

}
