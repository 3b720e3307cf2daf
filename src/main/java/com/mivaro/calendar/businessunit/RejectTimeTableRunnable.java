/*
 * Rejects one timetable entry by id for the given employee code and name. It posts 115 with the
 * entity on a zero result code and 116 on a null response or any other code, and a failed login
 * check posts 100. Unlike removal or modification, this does not touch local storage.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.RejectTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:rejectTimeTable
 */
public class RejectTimeTableRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    private int mId;
    
    private String mEmployeeCode;
    
    private String mEmployeeName;

    /**
     * The id and employee details are stored as given and sent in that order in run.
     */
    public RejectTimeTableRunnable(Handler handler, int id  ,String employeeCode,String employeeName){
        this.mHandler = handler;
        this.mId = id;
        this.mEmployeeCode = employeeCode;
        this.mEmployeeName = employeeName;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        RejectTimeTableEntity entity = HttpExecutorManager.rejectTimeTable(mId,mEmployeeCode,mEmployeeName);
        
        if (entity == null) {
            //拒绝日程失败
            mHandler.sendEmptyMessage(116);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            message.what = 115;
            message.obj = entity;
        }else{
            message.what= 116;
        }
        mHandler.sendMessage(message);
    }

}
