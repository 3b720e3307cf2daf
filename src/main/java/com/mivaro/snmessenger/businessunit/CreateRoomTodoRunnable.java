/*
 * Creates a room to-do item from a RoomToDoEntity through the HTTP layer. It reports 1551 with the
 * full response as obj when the code is 0, 1550 when the response is missing or carries any other
 * code, and 100 when not logged in.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CreateRoomToDoEntity;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 新建房间待办
 */
public class CreateRoomTodoRunnable extends BusinessRunnable {
	
    private Handler mHandler;
    private RoomToDoEntity mRoomToDoEntity;

    public CreateRoomTodoRunnable(Handler handler, RoomToDoEntity roomToDoEntity) {
        this.mHandler = handler;
        this.mRoomToDoEntity = roomToDoEntity;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        CreateRoomToDoEntity createTodoEntity = HttpExecutorManager.createRoomToDo(mRoomToDoEntity);
        if (createTodoEntity == null) {
            mHandler.sendEmptyMessage(1550);
        } else {
            // Success needs both a response and code 0; any non-zero code is handled the same as
            // no response.
            if (createTodoEntity.getCode() == 0) {
                Message mes = mHandler.obtainMessage();
                mes.what = 1551;
                mes.obj = createTodoEntity;
                mHandler.sendMessage(mes);
            } else {
                mHandler.sendEmptyMessage(1550);
            }
        }
    }

}
