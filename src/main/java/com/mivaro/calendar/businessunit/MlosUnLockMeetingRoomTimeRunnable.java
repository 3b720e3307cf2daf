/*
 * Releases a room reservation identified by the reserving employee and the system code. It posts
 * 157 with the entity on a zero result code and 156 for a null response or any other code. A
 * failed login check posts 100.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.MlosUnLockMeetingRoomTimeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

/***
 * 
 * Class Description:mlosunLockMeetingRoomTime
 */
public class MlosUnLockMeetingRoomTimeRunnable extends BusinessRunnable {
    
    private Handler mHandler;
    
    /** 会议预订人员编码 **/
    private String mReserveEmpId;
    
    /** 会议系统编码 **/
    private String mSystemCode;
    
    public MlosUnLockMeetingRoomTimeRunnable(Handler handler,String reserveEmpId,String systemCode){
        this.mHandler = handler;
        mReserveEmpId = reserveEmpId;
        mSystemCode = systemCode;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        MlosUnLockMeetingRoomTimeEntity entity = HttpExecutorManager.mlosunLockMeetingRoomTime(mReserveEmpId, mSystemCode);
        
        if (entity == null) {
            //会议室预定解锁失败。
            mHandler.sendEmptyMessage(156);
            return;
        }
        Message message = new Message();
        if (entity.getResultCode() == 0) {
            message.what= 157;
            message.obj = entity;
        }else{
            // No object is attached on failure, so 156 looks the same whether the response was
            // null or carried a non-zero code.
            message.what= 156;
        }
        mHandler.sendMessage(message);
    }

}
