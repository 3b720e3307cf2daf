/*
 * Asks the server for the busy view of the listed invitees between two bounds and hands the result
 * to the Handler. It checks login first and sends 100 if that fails. Otherwise a null response or
 * a non-zero result code both send 106, and result code 0 sends 105 with the
 * ShowInviteeBusyViewEntity in msg.obj.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.ShowInviteeBusyViewEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

/**
 * 安排会议的 获取受邀者忙碌视图RUNNABLE
 *
 */
public class ShowInviteeBusyViewRunnable extends BusinessRunnable {

    private Handler mHandler;
    /**
     * The left and right bounds go to showInviteeBusyView unchanged; no ordering between them is
     * checked here.
     */
    private long mActualDateLeft;
    private long mActualDateRight;
    private ArrayList<String> mUids;

    public ShowInviteeBusyViewRunnable(Handler handler, long actualDateLeft,long actualDateRight,ArrayList<String> uids ) {
        mHandler = handler;
        mActualDateLeft = actualDateLeft;
        mActualDateRight = actualDateRight;
        mUids = uids;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        //通过接口获得数据
        ShowInviteeBusyViewEntity result = HttpExecutorManager.showInviteeBusyView(mActualDateLeft,mActualDateRight,mUids);
        if (result == null) {
            //获取执行结果失败
            mHandler.sendEmptyMessage(106);
            return;
        }
        Message msg = new Message();
        if (result.getResultCode() == 0) {
            msg.what = 105;
            msg.obj = result;
        } else {
            msg.what = 106;
        }
        mHandler.sendMessage(msg);
    }
}
