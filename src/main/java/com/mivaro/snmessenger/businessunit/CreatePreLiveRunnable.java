/*
 * Submits a live preview described by a PreLiveInfoEntity to the HTTP layer and maps the response
 * to Handler codes. It sends 979 with the whole response as obj on code 0, 1001 for code 630 and
 * 1002 for code 631. It sends 978 when the response is missing or carries any other code. Not
 * being logged in sends 100 before any request is made.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CreatePreLiveEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 新建预告异步线程
 */
public class CreatePreLiveRunnable extends BusinessRunnable {

    private Handler mHandler;
    private PreLiveInfoEntity mPreLiveInfoEntity;

    public CreatePreLiveRunnable(Handler handler, PreLiveInfoEntity preLiveInfoEntity) {
        this.mHandler = handler;
        this.mPreLiveInfoEntity = preLiveInfoEntity;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        // The second argument is passed as a fixed 1.
        CreatePreLiveEntity entity = HttpExecutorManager.createPreLiveTask(mPreLiveInfoEntity, 1);
        if (entity == null) {
            mHandler.sendEmptyMessage(978);
        } else {
            int code = entity.getCode();
            switch (code) {
                case 0: {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 979;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
                break;
                case 630: {
                    mHandler.sendEmptyMessage(1001);
                }
                break;
                case 631: {
                    mHandler.sendEmptyMessage(1002);
                }
                break;
                // Unknown codes share 978 with the no-response case, so the handler cannot tell
                // them apart.
                default: {
                    mHandler.sendEmptyMessage(978);
                }
                break;
            }
        }
    }

}
