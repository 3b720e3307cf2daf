/*
 * Sends a list of share-calendar colors to the server through
 * HttpExecutorManager.setShareKalendarColor and reports back through the Handler. A failed login
 * check sends 100. A null response or a non-zero result code sends 138 with no payload. Result
 * code 0 sends 137 with the response entity in msg.obj.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.KalendarColorEntity;
import com.mivaro.imengine.entity.http.SetShareKalendarColorEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

public class SetShareKalendarColorRunnable extends BusinessRunnable {
    private ArrayList<KalendarColorEntity> mKalendarColors;
    private Handler mHandler;

    /**
     * The list is stored as given and passed unchanged to the request.
     */
    public SetShareKalendarColorRunnable(Handler handler, ArrayList<KalendarColorEntity> kalendarColors) {
        mKalendarColors = kalendarColors;
        mHandler = handler;
    }

    @Override
    public void run() {
        if(!CalendarTools.isLoginOK()){
            mHandler.sendEmptyMessage(100);
            return;
        }

        SetShareKalendarColorEntity result = HttpExecutorManager.setShareKalendarColor(mKalendarColors);
        if(result == null){
            mHandler.sendEmptyMessage(138);
            return;
        }

        Message msg = new Message();
        if(result.getResultCode() == 0){
            msg.what = 137;
            msg.obj = result;
        } else{
            msg.what = 138;
        }
        mHandler.sendMessage(msg);

    }
}
