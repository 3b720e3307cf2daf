/*
 * Creates a timetable on the server and, when that succeeds, stores the schedule locally under the
 * id the server returns. The three constructors differ only in which optional fields they set;
 * fields they leave unset keep their defaults (null or false) and are still passed to
 * HttpExecutorManager.createTimeTable. The Handler receives 100 when not logged in, 103 with the
 * entity on success, 163 when the response code is 4002, and 104 for a null response or any other
 * failure.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.CreateTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.logic.db.manager.storage.CalendarStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

public class CreateTimeTableRunnable extends BusinessRunnable {

    private Handler mHandler;
    private ScheduleBean mScheduleBean;
    private boolean mCreateGroup;
    private ArrayList<CalendarParticipantEntity> mCalendarParticipantEntities;
    private ArrayList<String> mTableFileIds;
    /**
     * Co-hosts are set only by the second constructor; the others leave this null.
     */
    private ArrayList<CalendarParticipantEntity> mCoHosts;
    private boolean mIsLock;
    /**
     * The meeting password is set only by the second constructor.
     */
    private String
            mMeetingPassword;

    /**
     * Leaves the co-hosts and password null and the lock flag false.
     */
    public CreateTimeTableRunnable(Handler handler, ScheduleBean scheduleBean, boolean createGroup,
                                   ArrayList<CalendarParticipantEntity> calendarParticipantEntities,
                                   ArrayList<String> tableFileIds) {
        this.mHandler = handler;
        this.mScheduleBean = scheduleBean;
        this.mCreateGroup = createGroup;
        this.mCalendarParticipantEntities = calendarParticipantEntities;
        this.mTableFileIds = tableFileIds;
    }

    public CreateTimeTableRunnable(Handler handler, ScheduleBean scheduleBean, boolean createGroup,
                                   ArrayList<CalendarParticipantEntity> calendarParticipantEntities,
                                   ArrayList<String> tableFileIds, ArrayList<CalendarParticipantEntity> coHosts, String meetingPassword, boolean isLock) {
        this.mHandler = handler;
        this.mScheduleBean = scheduleBean;
        this.mCreateGroup = createGroup;
        this.mCalendarParticipantEntities = calendarParticipantEntities;
        this.mTableFileIds = tableFileIds;
        this.mCoHosts = coHosts;
        this.mIsLock = isLock;
        this.mMeetingPassword = meetingPassword;
    }

    /**
     * Sets the lock flag but leaves the co-hosts and password null.
     */
    public CreateTimeTableRunnable(Handler handler, ScheduleBean scheduleBean, boolean createGroup,
                                   ArrayList<CalendarParticipantEntity> calendarParticipantEntities,
                                   ArrayList<String> tableFileIds, boolean isLock) {
        this.mHandler = handler;
        this.mScheduleBean = scheduleBean;
        this.mCreateGroup = createGroup;
        this.mCalendarParticipantEntities = calendarParticipantEntities;
        this.mTableFileIds = tableFileIds;
        this.mIsLock = isLock;
    }


    @Override
    public void run() {
        // The login check runs before the request, so nothing is sent or stored when it fails.
        if (!CalendarTools.isLoginOK()) { // 获取登录状态
            mHandler.sendEmptyMessage(100);
            return;
        }

        // Every field goes to the request, including the ones a constructor left null.
        CreateTimeTableEntity createTimeTableEntity = HttpExecutorManager.createTimeTable(mScheduleBean, mCreateGroup,
                mCalendarParticipantEntities, mTableFileIds, mCoHosts, mMeetingPassword, mIsLock);
        if (createTimeTableEntity == null) {
            mHandler.sendEmptyMessage(104);
            return;
        }

        Message msg = new Message();
        // The server id is written into the caller's ScheduleBean before the local insert, so the
        // stored row carries that id, and the caller's object is changed as well.
        if (createTimeTableEntity.getResultCode() == 0) {
            /*将会议ID 装载到scheduleBean 对象中入库*/
            mScheduleBean.setId(createTimeTableEntity.getId());
            CalendarStorage.addSchedule(mScheduleBean);

            msg.what = 103;
            msg.obj = createTimeTableEntity;
        } else {
            // Within a failed result, response code 4002 gets its own message, 163; every other
            // code maps to the generic failure, 104.
            if (createTimeTableEntity.getResponseCode() == 4002) {
                msg.what = 163;
            } else {
                msg.what = 104;
            }
        }
        mHandler.sendMessage(msg);
    }
}
