/*
 * Loads the schedules between two timestamps from the server, replaces the locally stored
 * schedules in that range with them, and posts the list to the Handler. Message 101 carries the
 * schedule beans. Code 102 is sent for a failed login check, a null response and a non-zero result
 * code alike.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.ListTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.CalendarStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:listTimeTable
 */
public class ListTimeTableRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    private long mActualDateLeft;
    
    private long mActualDateRight;

    public ListTimeTableRunnable(Handler handler , long dataLeft , long dataRight ){
        this.mHandler = handler;
        this.mActualDateLeft = dataLeft;
        this.mActualDateRight = dataRight;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(102);
            return;
        }
        ListTimeTableEntity entity = HttpExecutorManager.listTimeTable(mActualDateLeft,mActualDateRight);
        
        if (entity == null) {
            //获取日程表失败
            mHandler.sendEmptyMessage(102);
            return;
        }
        Message message = new Message();
        // Local rows for the same left and right bounds are cleared before the server's list is
        // stored, so the range is replaced rather than merged with older rows.
        if (entity.getResultCode() == 0) {
            //先清除数据库中该时间范围内的日程。
            CalendarStorage.removeSchedules(mActualDateLeft, mActualDateRight);
            //存入数据库
            CalendarStorage.addSchedules(entity.getScheduleBeans());
            // The message carries the same bean list that was stored, not the whole entity.
            message.what = 101;
            message.obj = entity.getScheduleBeans();
        }else{
            message.what = 102;
        }
        mHandler.sendMessage(message);
    }

}
