/*
 * Creates a task over HTTP from an app code, a message text, a session name and a list of files.
 * On code 0 it sends the Handler 430 with the URL from the response as obj. Not being logged in, a
 * missing response and a non-zero code all send the same 431, so the receiver cannot tell them
 * apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CreateTaskEntity;
import com.mivaro.imengine.entity.http.FileInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 创建任务异步线程
 */
public class CreateTaskRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mAppCode;
    private String mMessage;
    private String mSessionName;
    private ArrayList<FileInfoEntity> mFileList;

    public CreateTaskRunnable(Handler handler, String appCode, String message, String sessionName,
            ArrayList<FileInfoEntity> fileList) {
        this.mHandler = handler;
        this.mAppCode = appCode;
        this.mMessage = message;
        this.mSessionName = sessionName;
        this.mFileList = fileList;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(431);
            return;
        }

        CreateTaskEntity entity = HttpExecutorManager.createTask(mAppCode, mMessage, mSessionName, mFileList);
        if (entity == null) {
            mHandler.sendEmptyMessage(431);
        } else {
            if (entity.getCode() == 0) {
                // 创建成功了
                Message msg = mHandler.obtainMessage();
                msg.what = 430;
                // The URL is the only part of the response handed on; the rest of the entity goes
                // no further.
                msg.obj = entity.getUrl();
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(431);
            }
        }
    }

}
