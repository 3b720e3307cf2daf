/*
 * Joins the current user to a timetable by id with an employee code and name, and posts the
 * outcome to a Handler. It sends 100 when not logged in, 113 with the entity on a result code of
 * 0, and 114 for a null response or any other result code.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.JoinTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class JoinTimeTableRunnable extends BusinessRunnable {

    private Handler mHandler;
    private int mId;
    /**
     * The code and name are sent with the join request unchanged.
     */
    private String mEmployeeCode;
    private String mEmployeeName;

    public JoinTimeTableRunnable(Handler handler, int id, String employeeCode, String employeeName) {
        this.mHandler = handler;
        this.mId = id;
        this.mEmployeeCode = employeeCode;
        this.mEmployeeName = employeeName;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) { // 获取登录状态
            mHandler.sendEmptyMessage(100);
            return;
        }

        // This is a blocking request that runs only after the login check passes.
        JoinTimeTableEntity joinTimeTableEntity = HttpExecutorManager.joinTimeTable(mId, mEmployeeCode, mEmployeeName);

        if (joinTimeTableEntity == null) {
            mHandler.sendEmptyMessage(114);
            return;
        }

        // Only the success message (113) carries the response entity; 114 has no obj.
        Message msg = new Message();
        if (joinTimeTableEntity.getResultCode() == 0) {
            msg.what = 113;
            msg.obj = joinTimeTableEntity;
        } else {
            msg.what = 114;
        }
        mHandler.sendMessage(msg);
    }
}
