/*
 * Asks the meeting system over HTTP for the booking times of one room at a given date for a given
 * reserving employee. It posts 148 with the entity on a zero result code and 147 on a null
 * response or any other code. A failed login check posts 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.MlosCheckMeetingRoomTimeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/**
 * 
 * MLOS系统提供会议预订信息查询接口
 *
 */
public class MlosCheckMeetingRoomTimeRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    /**
     * 会议室编码
     */
    private int mRmId;
    
    /**
     * 会议预定时间
     */
    private long mActualDate;
    
    /**
     * 会议预订人员编码
     */
    private String mReserveEmpId;
    
    public MlosCheckMeetingRoomTimeRunnable(Handler handler,int rmId ,long actualDate ,String reserveEmpId){
        this.mHandler = handler;
        this.mRmId = rmId;
        this.mActualDate = actualDate;
        mReserveEmpId = reserveEmpId;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        MlosCheckMeetingRoomTimeEntity entity = HttpExecutorManager.mlosCheckMeetingRoomTime(mRmId,mActualDate,mReserveEmpId);
        
        // A null response sends an empty 147, so the receiver gets no entity on either failure
        // path.
        if (entity == null) {
            //获取会议室时间信息失败
            mHandler.sendEmptyMessage(147);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            //查询到可用的会议室时间信息
            message.what= 148;
            message.obj=entity;
        }else{
            //查询会议室时间信息失败
            message.what= 147;
        }
        mHandler.sendMessage(message);
    }

}
