/*
 * Sends a room notice change over the protocol connection and copies the server's answer into
 * RoomStorage. The action code decides how storage is updated. Actions 0 and 1 store the returned
 * notice. Action 2 stores it if the server still returns one, and otherwise deletes the notice by
 * the ids of the bean that was sent. A missing login or no response share message 187; every other
 * path ends in 186 carrying the returned notice.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomNoticeRspEntity;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ChangeRoomNoticeRunnable extends BusinessRunnable {
    private static final String TAG = ChangeRoomNoticeRunnable.class.getSimpleName();
    private Handler mHandler;
    private int mAction;
    private RoomNoticeBean mRoomNoticeBean;

    public ChangeRoomNoticeRunnable(Handler handler, int action, RoomNoticeBean roomNoticeBean) {
        mHandler = handler;
        mAction = action;
        mRoomNoticeBean = roomNoticeBean;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(187);
            return;
        }
        final RoomNoticeRspEntity rspEntity =
                ProtocolEngine.getInstance().getConnection().changeRoomNotice(mAction, mRoomNoticeBean);
        if (rspEntity == null) {
            mHandler.sendEmptyMessage(187);
            return ;
        }
        // The bean from the response, not the one passed in, is what gets stored and sent, so the
        // receiver sees the notice as the server returned it.
        final RoomNoticeBean _bean = rspEntity.getRoomNoticeBean();
        switch (mAction) {
            case 0:
            case 1:
                // Replace old notice.
                RoomStorage.replaceRoomNotice(_bean);
                break;
            case 2:
                if (_bean != null) {    // Keep publicized notice.
                    // Replace old notice.
                    RoomStorage.replaceRoomNotice(_bean);
                } else {    // Remove publicized notice.
                    // The removal uses the caller's bean because the response carried none, so
                    // that bean's room id and notice id must be set.
                    RoomStorage.removeRoomNotice(mRoomNoticeBean.getRoomId(),
                            mRoomNoticeBean.getNoticeId());
                }
                break;
            // An unknown action leaves storage untouched, but run() still goes on to send 186
            // below.
            default:
                LogX.w(TAG, "ChangeRoomNoticeRunnable.run() ---- Unknown action!");
                break;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = 186;
        // obj may be null, for example after action 2 removed the notice.
        msg.obj = _bean;
        mHandler.sendMessage(msg);
    }
}
