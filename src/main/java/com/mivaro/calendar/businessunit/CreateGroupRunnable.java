/*
 * Asks the server to create a group for a timetable id and posts the outcome to a Handler: 100
 * when not logged in, 111 with the response entity on a result code of 0, and 112 for a null
 * response or any other result code.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.CreateGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class CreateGroupRunnable extends BusinessRunnable {

    private Handler mHandler;
    private int mTimeTableId;

    public CreateGroupRunnable(Handler handler, int timeTableId) {
        mHandler = handler;
        mTimeTableId = timeTableId;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) { // 获取登录状态
            mHandler.sendEmptyMessage(100);
            return;
        }

        // This is a blocking call; the task runs it off the thread the handler belongs to.
        CreateGroupEntity createGroupEntity = HttpExecutorManager.createGroup(mTimeTableId);
        if (createGroupEntity == null) {
            mHandler.sendEmptyMessage(112);
            return;
        }

        // Only the success message (111) carries the entity; a failure message (112) has no obj.
        Message msg = new Message();
        if (createGroupEntity.getResultCode() == 0) {
            msg.what = 111;
            msg.obj = createGroupEntity;
        } else {
            msg.what = 112;
        }
        mHandler.sendMessage(msg);
    }
}
