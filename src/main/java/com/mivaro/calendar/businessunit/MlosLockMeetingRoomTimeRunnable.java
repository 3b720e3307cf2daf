/*
 * Reserves a room for a time span through the meeting system. The reserving employee, room id,
 * city name, city id and the start and end timestamps all go out in one HTTP call. A zero result
 * code posts 150 with the entity, any failure posts 149, and a failed login check posts 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.MlosLockMeetingRoomTimeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:mlosLockMeetingRoomTime
 */
public class MlosLockMeetingRoomTimeRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    /** 会议预订人员编码 **/
    private String mReserveEmpId;
    
    /** 会议室编码 **/
    private int mRoomId;
    
    /** 会议所在城市 **/
    private String mCityName;
    
    /** 会议开始时间 **/
    private long mActualDateLeft;
    
    /** 会议结束时间 **/
    private long mActualDateRight;
    
    /** 城市编码 **/
    private String mCityId;
    
    public MlosLockMeetingRoomTimeRunnable(Handler handler,String reserveEmpId,int roomId ,String cityName ,long actualDateLeft ,long actualDateRight ,String cityId){
        this.mHandler = handler;
        mReserveEmpId = reserveEmpId;
        mRoomId = roomId;
        mCityName = cityName;
        mActualDateLeft = actualDateLeft;
        mActualDateRight = actualDateRight;
        mCityId = cityId;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        MlosLockMeetingRoomTimeEntity entity = HttpExecutorManager.mlosLockMeetingRoomTime(mReserveEmpId, mRoomId, mCityName, mActualDateLeft, mActualDateRight, mCityId);
        
        // Unlike the non-zero branch below, a null response sends 149 with no object, so a
        // receiver reading the message text from 149 gets null here.
        if (entity == null) {
            //会议室预定失败
            mHandler.sendEmptyMessage(149);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            message.what= 150;
            message.obj = entity;
        }else{
            //失败时带回服务端返回的提示信息
            message.what= 149;
            // Only the entity's message is attached on failure, not the entity itself.
            message.obj = entity.getMessage();
        }
        mHandler.sendMessage(message);
    }

}
