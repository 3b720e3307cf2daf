/*
 * Sends a room to-do entity to the server through HttpExecutorManager.updateRoomToDo and reports
 * the result to a Handler: 100 when login is not OK, 1553 for code 0, and 1552 for a null response
 * or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.UpdateRoomToDoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class UpdateRoomTodoRunnable extends BusinessRunnable{

    private RoomToDoEntity mRoomToDoEntity;
    private Handler mHandler;

    public UpdateRoomTodoRunnable(Handler handler, RoomToDoEntity roomToDoEntity){
        mHandler = handler;
        mRoomToDoEntity = roomToDoEntity;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        UpdateRoomToDoEntity entity = HttpExecutorManager.updateRoomToDo(mRoomToDoEntity);
        // A null response and a nonzero code share 1552, so the handler receives no reason for the
        // failure.
        if (null == entity) {
            mHandler.sendEmptyMessage(1552);
            return;
        }
        if (entity.getCode() == 0) {
            mHandler.sendEmptyMessage(1553);
        } else {
            mHandler.sendEmptyMessage(1552);
        }
    }
}
