/*
 * Runs as a background business task that sends a timetable commission request and reports the
 * outcome to a Handler. It checks the login first, then makes one blocking call to
 * HttpExecutorManager.commissionTimeTable with the fields given at construction. The Handler
 * receives 100 when not logged in, 117 with the response entity on a result code of 0, and 118 for
 * a null response or any other result code.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.CommissionTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

public class CommissionTimeTableRunnable extends BusinessRunnable {

    private Handler mHandler;
    private int mId;
    /**
     * The timestamp is passed to the request unchanged.
     */
    private long mCurrentCheckDateStamp;
    private String mEmployeeCode;
    private String mEmployeeName;
    private ArrayList<CalendarParticipantEntity> mEntities;

    public CommissionTimeTableRunnable(Handler handler, int id, long currentCheckData,
                                       ArrayList<CalendarParticipantEntity> entities, String employeeCode, String
                                               employeeName) {
        this.mHandler = handler;
        this.mId = id;
        this.mCurrentCheckDateStamp = currentCheckData;
        this.mEntities = entities;
        this.mEmployeeCode = employeeCode;
        this.mEmployeeName = employeeName;
    }

    @Override
    public void run() {
        // The task stops before any network call when the login check fails, and the handler gets
        // only code 100.
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        CommissionTimeTableEntity commissionTimeTableEntity = HttpExecutorManager.commissionTimeTable(mId,
                mCurrentCheckDateStamp, mEntities, mEmployeeCode, mEmployeeName);

        // A null response is reported as the same failure code, 118, as a server error, but
        // without an entity attached.
        if (commissionTimeTableEntity == null) {
            mHandler.sendEmptyMessage(118);
            return;
        }
        Message msg = new Message();
        // Only the success message carries the entity in obj; the failure message has no obj.
        if (commissionTimeTableEntity.getResultCode() == 0) {
            msg.what = 117;
            msg.obj = commissionTimeTableEntity;
        } else {
            msg.what = 118;
        }
        mHandler.sendMessage(msg);
    }
}
