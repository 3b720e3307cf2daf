/*
 * Saves one calendar with its viewer and editor share lists through
 * HttpExecutorManager.saveKalendar and reports the outcome to the caller's Handler as a message
 * code. A failed login check stops it before any request, with code 100. A null response and a
 * non-zero result code both end in 155, so the receiver cannot tell them apart. Only result code 0
 * sends 154, with the response entity as msg.obj.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.entity.http.SaveKalendarEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

public class SaveKalendarRunnable extends BusinessRunnable {
    private Handler mHandler;

    private KalendarEntity mKalendarEntity;

    private ArrayList<KalendarEntity> mShareViewerList;
    private ArrayList<KalendarEntity> mShareEditorList;

    /**
     * The lists are kept by reference and are read only when run() executes.
     */
    public SaveKalendarRunnable(Handler mHandler , KalendarEntity mKalendarEntity , ArrayList<KalendarEntity> mShareViewerList , ArrayList<KalendarEntity> mShareEditorList) {
        this.mHandler = mHandler;
        this.mKalendarEntity = mKalendarEntity;
        this.mShareViewerList = mShareViewerList;
        this.mShareEditorList = mShareEditorList;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()){
            mHandler.sendEmptyMessage(100);
            return;
        }

        SaveKalendarEntity saveKalendarEntity = HttpExecutorManager.saveKalendar(mKalendarEntity , mShareViewerList , mShareEditorList);
        if(saveKalendarEntity == null){
            mHandler.sendEmptyMessage(155);
            return;
        }

        Message msg = new Message();
        if(saveKalendarEntity.getResultCode() == 0){
            msg.what = 154;
            msg.obj = saveKalendarEntity;
        }else{
            msg.what = 155;
        }

        mHandler.sendMessage(msg);
    }
}
