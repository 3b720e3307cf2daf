/*
 * Sends an edited schedule to the server along with its participants, attachment file ids,
 * co-hosts, password, lock flag, modify type and the timestamp of the occurrence being edited. On
 * a zero result code, the same ScheduleBean is written to local storage and 129 is posted with the
 * entity. Failures are split by response code into 164, 167 or 130, and a failed login check posts
 * 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.ModifyTimeTableEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.logic.db.manager.storage.CalendarStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

/***
 * 
 * Class Description:modifyTimeTable
 */
public class ModifyTimeTableRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    private ScheduleBean mScheduleBean;
    
    private boolean mCreateGroup;
    
    private ArrayList<CalendarParticipantEntity> mCalendarParticipantEntities;
    
    private ArrayList<String> mTableFileIds;
    
    /**
     * 修改类型，原样传给服务端
     */
    private int mModifyType;
     
    /**
     * 当前更改的安排日期的时间戳
     */
    private long mCurrentCheckDateStamp;
    
    private ArrayList<CalendarParticipantEntity> mCoHosts;
    
    private boolean mIsLock;
    
    private String mMeetingPassword;
    
    /**
     * Every argument is stored as given and passed unchanged to the executor in run. The lists are
     * held by reference, not copied.
     */
    public ModifyTimeTableRunnable(Handler handler ,ScheduleBean scheduleBean , boolean createGroup , ArrayList<CalendarParticipantEntity> calendarParticipantEntities , ArrayList<String> tableFileIds , int modifyType , long currentCheckDateStamp , ArrayList<CalendarParticipantEntity> coHosts , String meetingPassword ,boolean isLock){
        this.mHandler = handler;
        this.mScheduleBean = scheduleBean;
        this.mCreateGroup = createGroup;
        mCalendarParticipantEntities = calendarParticipantEntities;
        mTableFileIds = tableFileIds;
        mModifyType = modifyType;
        mCurrentCheckDateStamp = currentCheckDateStamp;
        mCoHosts = coHosts;
        mIsLock = isLock;
        mMeetingPassword = meetingPassword;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        ModifyTimeTableEntity entity = HttpExecutorManager.modifyTimeTable(mScheduleBean,mCreateGroup,mCalendarParticipantEntities,mTableFileIds,mModifyType,mCurrentCheckDateStamp,mCoHosts,mMeetingPassword,mIsLock);
        
        if (entity == null) {
            //修改日程失败
            mHandler.sendEmptyMessage(130);
            return;
        }
        Message message = new Message();
        // Local storage is updated only after the server accepts the change, and from the bean
        // this runnable was built with rather than from the response.
        if (entity.getResultCode() == 0) {
            //更新数据库数据
            CalendarStorage.updateSchedule(mScheduleBean);
            message.what = 129;
            message.obj = entity;
        }else {
            // 按服务端响应码区分失败类型
            if (entity.getResponseCode() == 4002) {
                message.what = 164;
            } else if(entity.getResponseCode() == 20007){
                message.what = 167;
            }else {
                // Any other response code falls back to 130, the same code a null response gets.
                // None of the failure messages carry an object.
                message.what = 130;
            }
        }
        mHandler.sendMessage(message);
    }

}
