/*
 * Fetches one page of a large room's member list filtered by search text and hands it to the
 * handler, 854 with the reply on code 0 and 855 otherwise. Cancellation is checked only after the
 * request returns, so a cancelled search still makes its server call.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LargeRoomSearchMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class LargeRoomSearchMemberRunnable extends BusinessRunnable {

    private Handler mHandler;

    private String mRoomId;
    /**
     * Page size and page number go to the server unchanged; no range check is made here.
     */
    private int mPageSize;
    private int mPageNo;
    private String mSearchText;

    public LargeRoomSearchMemberRunnable(Handler handler, String roomId, int pageSize, int pageNo, String searchText) {
        mHandler = handler;
        mRoomId = roomId;
        mPageSize = pageSize;
        mPageNo = pageNo;
        mSearchText = searchText;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(855);
            return;
        }
        LargeRoomSearchMemberEntity response = HttpExecutorManager.largeRoomSearchMember(mRoomId, mPageSize, mPageNo, mSearchText);
        if (response == null) {
            mHandler.sendEmptyMessage(855);
            return;
        }
        // The message is built before the cancel check, so a success and a failure are dropped
        // alike when the search was cancelled.
        Message message = mHandler.obtainMessage();
        int code = response.getCode();
        if (code == 0) {
            message.what = 854;
            message.obj = response;
        } else {
            message.what = 855;
        }
        // A search cancelled while its request ran sends nothing, so its page never reaches the
        // screen that started a newer search.
        if (isCanceled()) {
            return;
        }
        mHandler.sendMessage(message);

    }


}
