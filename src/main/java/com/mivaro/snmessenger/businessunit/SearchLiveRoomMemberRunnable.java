/*
 * Searches the members of a live room by key, one page at a time, and passes the server's reply to
 * the handler. A logged-out user gets 100. A null reply and a reply with a non-zero code both get
 * 817, with no obj. Only code 0 sends 816 with the entity as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SearchLiveRoomMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class SearchLiveRoomMemberRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private String mKey;
    private int mPageNo;
    private int mPageSize;

    public SearchLiveRoomMemberRunnable(Handler handler, String roomId, String key, int pageNo, int pageSize) {
        mHandler = handler;
        mRoomId = roomId;
        mKey = key;
        mPageNo = pageNo;
        mPageSize = pageSize;
    }

    @Override
    public void run() {
        SnApp app = SnApp.getApplication();
        if (!app.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        SearchLiveRoomMemberEntity entity = HttpExecutorManager.searchLiveRoomMember(mRoomId, mKey, mPageNo, mPageSize);
        if (entity == null) {
            mHandler.sendEmptyMessage(817);
        } else {
            Message message = mHandler.obtainMessage();
            // Every non-zero code is reported the same way, as 817 without the entity.
            if (entity.getCode() == 0){
                message.what = 816;
                message.obj = entity;
            }else{
                message.what = 817;
            }
            mHandler.sendMessage(message);
        }
    }
}
