/*
 * Tells the server whether the calendar with the given id should be shown or hidden, then reports
 * through the Handler. A failed login check sends 100. A null response or a non-zero result code
 * sends 134, and result code 0 sends 133 with the response entity as msg.obj.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.UpdateKalendarVisibilityEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 显示隐藏分享视图 "更新日历可见性"的操作，不管是隐藏还是显示，都会发送一个单独接口。
 */
public class UpdateKalendarVisibilityRunnable extends BusinessRunnable {

    private Handler mHandler;

    private int mKalendarId;
    /**
     * Passed as is to updateKalendarVisibility together with the id; true and false each send the
     * same single request.
     */
    private boolean mShowView;

    public UpdateKalendarVisibilityRunnable(Handler handler, int kalendarId, boolean showView) {
        mHandler = handler;
        mKalendarId = kalendarId;
        mShowView = showView;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        UpdateKalendarVisibilityEntity result = HttpExecutorManager.updateKalendarVisibility(mKalendarId, mShowView);
        if (result == null) {
            //获取执行结果失败
            mHandler.sendEmptyMessage(134);
            return;
        }

        Message msg = new Message();
        if (result.getResultCode() == 0) {
            msg.what = 133;
            msg.obj = result;
        } else {
            msg.what = 134;
        }

        mHandler.sendMessage(msg);
    }
}
