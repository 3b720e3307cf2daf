/*
 * Submits a meeting preview described by a PreMeetingInfoEntity to the HTTP layer and maps the
 * response to Handler codes. It sends 1056 with the whole response as obj on code 0, 1063 for code
 * 1030 and 1064 for code 1031. It sends 1055 when the response is missing or carries any other
 * code. Not being logged in sends 100 before any request is made.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CreatePreMeetingEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 新建预告异步线程
 */
public class CreatePreMeetingRunnable extends BusinessRunnable {

    private Handler mHandler;
    private PreMeetingInfoEntity mPreMeetingInfoEntity;

    public CreatePreMeetingRunnable(Handler handler, PreMeetingInfoEntity preMeetingInfoEntity) {
        this.mHandler = handler;
        this.mPreMeetingInfoEntity = preMeetingInfoEntity;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        // The second argument is passed as a fixed 1.
        CreatePreMeetingEntity entity = HttpExecutorManager.createPreMeetingTask(mPreMeetingInfoEntity, 1);
        if (entity == null) {
            mHandler.sendEmptyMessage(1055);
        } else {
            int code = entity.getCode();
            switch (code) {
                // Only this case attaches the response, so msg.obj holds data for 1056 alone.
                case 0: {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1056;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
                break;
                case 1030: {
                    mHandler.sendEmptyMessage(1063);
                }
                break;
                case 1031: {
                    mHandler.sendEmptyMessage(1064);
                }
                break;
                default: {
                    mHandler.sendEmptyMessage(1055);
                }
                break;
            }
        }
    }

}
