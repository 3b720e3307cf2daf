/*
 * Asks the server for a page of QA pairs in one room and reports the outcome to the caller's
 * Handler. run checks login first, then calls HttpExecutorManager.queryQa with the room id, type,
 * last id and page size taken by the constructor, and maps the reply to a message code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.QueryQaEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取QA对
 */

public class QueryQaRunnable extends BusinessRunnable{
    private Handler mHandler;
    private String mRoomId;
    private int mType;
    private long mLastId;
    private int mSize;
    public QueryQaRunnable(Handler handler, String roomId, int type, long lastId, int size){
        mHandler = handler;
        mRoomId = roomId;
        mType = type;
        mLastId = lastId;
        mSize = size;

    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        QueryQaEntity queryQaEntity = HttpExecutorManager.queryQa(mRoomId, mType, mLastId, mSize);
        if(queryQaEntity == null){
            mHandler.sendEmptyMessage(1205);
        }else{
            // On a zero code the entity rides in obj under 1204. Any other code sends 1205 with no
            // obj, the same as a null reply, and being logged out sends 100.
            Message message = mHandler.obtainMessage();
            if(queryQaEntity.getCode() == 0){
                message.what = 1204;
                message.obj = queryQaEntity;
            }else{
                message.what = 1205;
            }
            mHandler.sendMessage(message);
        }
    }
}
