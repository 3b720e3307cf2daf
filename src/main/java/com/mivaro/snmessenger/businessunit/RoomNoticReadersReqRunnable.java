/*
 * Fetches one page of the readers of a room notice from the server and passes the reply to a
 * handler. A logged-out user gets 100 and a null reply gets 1561. A reply gets 1560 with the whole
 * RoomNoticeReadersRspEntity as obj, so reading the reader list happens on the handler's side. The
 * page number, page size and request type go to the connection unchanged.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomNoticeReadersRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RoomNoticReadersReqRunnable extends BusinessRunnable{
    /**
     * All request values are final and set once in the constructor, so one instance always sends
     * the same request.
     */
    private final Handler mHandler;
    private final String mRoomId;
    private final String mNoticeId;
    private final int mPageNo;
    private final int mPageSize;
    private final int mReqType;

    public RoomNoticReadersReqRunnable(Handler handler,String roomId,String noticeId,int pageNo,int pageSize,int reqType){
        mHandler = handler;
        mRoomId = roomId;
        mNoticeId = noticeId;
        mPageNo = pageNo;
        mPageSize = pageSize;
        mReqType = reqType;
    }
    @Override
    public void run(){
        SnApp app = SnApp.getApplication();
        if (!app.isLoginOK()){
            mHandler.sendEmptyMessage(100);
            return;
        }

        ConnectionWrapper cw = ProtocolEngine.getInstance().getConnection();
        RoomNoticeReadersRspEntity entity = cw.RoomNoticeReadersReq(mRoomId,mNoticeId,mPageNo,mPageSize,mReqType);
        if (entity == null){
            mHandler.sendEmptyMessage(1561);
            return;
        }else {
            Message message = mHandler.obtainMessage();
            message.obj = entity;
            message.what = 1560;
            mHandler.sendMessage(message);
        }
    }
}
