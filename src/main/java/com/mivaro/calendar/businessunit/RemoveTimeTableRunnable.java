/*
 * Deletes a timetable entry on the server, passing a delete scope and the timestamp of the
 * occurrence in question. On success it removes the entry with that id from local storage and
 * posts 109 with the entity. Failures are split by response code into 166, 168 or 110, and a
 * failed login check posts 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.RemoveTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.CalendarStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:removeTimeTable
 */
public class RemoveTimeTableRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    private int mId;
    
    /**
     * This value is passed to the server unchanged and is not interpreted here.
     */
    private int mDeleteScope;
    
    /**
     * 当前删除的安排日期的时间戳
     */
    private long mCurrentCheckDateStamp;

    public RemoveTimeTableRunnable(Handler handler, int id  ,int deleteScope,long currentCheckDateStamp){
        this.mHandler = handler;
        this.mId = id;
        this.mDeleteScope = deleteScope;
        this.mCurrentCheckDateStamp = currentCheckDateStamp;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        RemoveTimeTableEntity entity = HttpExecutorManager.removeTimeTable(mId,mDeleteScope,mCurrentCheckDateStamp);
        
        if (entity == null) {
            //删除日程表失败
            mHandler.sendEmptyMessage(110);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            message.what = 109;
            message.obj=entity;
            // The local row is removed by id alone, whatever delete scope was sent to the server.
            CalendarStorage.removeSchedule(mId);
        }else{//按服务端响应码区分失败类型
            // Only a non-zero result reaches this check. Any response code other than the two
            // below gets 110, the same as a null response, and no failure message carries an
            // object.
            if (entity.getResponseCode() == 4002) {
                message.what = 166;
            } else if(entity.getResponseCode() == 20007) {
                message.what = 168;
             } else {
                message.what = 110;
             }
        }
        mHandler.sendMessage(message);
    }

}
