/*
 * Asks the server about calendar days for one user between a start date and an end date. It posts
 * 125 with the entity on a zero result code and 126 on a null response or any other code. A failed
 * login check posts 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.QueryCalendarDaysEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Description:queryCalendarDays 查询指定用户在某个日期范围内的日历天数
 */
public class QueryCalendarDaysRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    private String  mUserId;
    
    private long    mStartDate;
    
    private long    mEndDate;

    /**
     * The user and date range are stored unchanged, and run sends them in the order user, start,
     * end.
     */
    public QueryCalendarDaysRunnable(Handler handler , String userId , long startDate , long endDate){
        this.mHandler = handler;
        this.mUserId = userId;
        this.mStartDate = startDate;
        this.mEndDate = endDate;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        QueryCalendarDaysEntity entity = HttpExecutorManager.queryCalendarDays(mUserId,mStartDate,mEndDate);
        
        if (entity == null) {
            //查询日历天数失败
            mHandler.sendEmptyMessage(126);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            //查询日历天数成功
            message.what= 125;
            message.obj=entity;
        }else{
            //查询日历天数失败
            message.what= 126;
        }
        mHandler.sendMessage(message);
    }
    
    

}
