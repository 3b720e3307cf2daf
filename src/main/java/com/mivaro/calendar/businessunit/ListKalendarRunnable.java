/*
 * Fetches the calendar list over HTTP after a login check and reports the outcome to the caller's
 * Handler. It sends 100 when the login check fails, 132 when the fetch returns null or a non-zero
 * result code, and 131 carrying the entity itself on success.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.ListKalendarEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class ListKalendarRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    public ListKalendarRunnable(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        ListKalendarEntity entity = HttpExecutorManager.listKalendar();
        
        // A null entity is reported with the same code 132 as a non-zero result, and neither
        // failure path attaches an object.
        if (entity == null) {
            //获取calendar的id失败
            mHandler.sendEmptyMessage(132);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            message.what= 131;
            message.obj=entity;
        }else{
            message.what= 132;
        }
        mHandler.sendMessage(message);
    }

}
