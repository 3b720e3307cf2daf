/*
 * Runs the parameterless calendar type query. It posts 123 with the entity on a zero result code
 * and 124 on a null response or any other code. A failed login check posts 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.QueryCalendarTypeShowEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:queryCalendarTypeShow
 */
public class QueryCalendarTypeShowRunnable extends BusinessRunnable {
    
    private Handler mHandler;

    public QueryCalendarTypeShowRunnable(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        QueryCalendarTypeShowEntity entity = HttpExecutorManager.queryCalendarTypeShow();
        
        // Both failure paths send 124 without an object, so only 123 carries data.
        if (entity == null) {
            //查询日历的可选类型信息失败
            mHandler.sendEmptyMessage(124);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            //查询日历的可选类型信息成功
            message.what= 123;
            message.obj=entity;
        }else{
            //查询日历的可选类型信息失败
            message.what= 124;
        }
        mHandler.sendMessage(message);
    }

}
