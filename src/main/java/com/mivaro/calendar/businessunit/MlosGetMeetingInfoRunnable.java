/*
 * Queries meeting information by system code, reserving employee, start time, city, area and
 * floor, then posts the result. It sends 146 with the entity when the result code is zero and 145
 * otherwise. A failed login check sends 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.MlosGetMeetingInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:mlosGetMeetingInfo
 */
public class MlosGetMeetingInfoRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    /** 会议系统编码 **/
    private String mSystemCode;
    
    /** 会议预订人员ID **/
    private String mReserveEmpId;
    
    /** 会议预定时间 **/
    private long mMeetingStartTime;
    
    /** 会议所在城市 **/
    private String mCityName;
    
    /** 会议所在区域 **/
    private String mArea;
    
    /** 会议所在楼层 **/
    private String mFloor;
    
    public MlosGetMeetingInfoRunnable(Handler handler,String systemCode,String reserveEmpId,long meetingStartTime,String cityName,String area ,String floor){
        this.mHandler = handler;
        mSystemCode = systemCode;
        mReserveEmpId = reserveEmpId;
        mMeetingStartTime = meetingStartTime;
        mCityName = cityName;
        mArea = area;
        mFloor = floor;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        MlosGetMeetingInfoEntity entity = HttpExecutorManager.mlosGetMeetingInfo(mSystemCode,mReserveEmpId,mMeetingStartTime,mCityName,mArea,mFloor);
        
        // A null response gives 145 with no object, while a non-zero result gives 145 with the
        // entity. Code handling 145 must therefore allow msg.obj to be null.
        if (entity == null) {
            //查询会议信息失败
            mHandler.sendEmptyMessage(145);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            //查询会议信息成功
            message.what= 146;
            message.obj=entity;
        }else{
            //查询会议信息失败，仍把结果带回
            message.what= 145;
            message.obj=entity;
        }
        mHandler.sendMessage(message);
    }

}
