/*
 * Fetches sharing information for a timetable, of a type such as a link or a QR code, and posts
 * the outcome to a Handler. It sends 100 when not logged in, 160 with the entity on a result code
 * of 0, and 159 for a null response or any other result code.
 */
package com.mivaro.calendar.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.GetConferenceShareInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetConferenceShareInfoRunnable extends BusinessRunnable {
    private Handler mHandler;
    /**
     * The id is kept as a String and passed to the request as is.
     */
    private String mTimeTableId;
    private String mShareType;

    /**
     * These are the share-type values callers can pass; run sends mShareType without checking it
     * against them.
     */
    public static final String SHARE_TYPE_LINK = "link";
    public static final String SHARE_TYPE_QR_CODE = "qrCode";

    public GetConferenceShareInfoRunnable(Handler handler, String timeTableId, String shareType) {
        mHandler = handler;
        mTimeTableId = timeTableId;
        mShareType = shareType;
    }

    @Override
    public void run() {
        if (!CalendarTools.isLoginOK()) { // 获取登录状态
            mHandler.sendEmptyMessage(100);
            return;
        }

        GetConferenceShareInfoEntity getShareConferenceShareInfoEntity = HttpExecutorManager.getShareConferenceShareInfo(mTimeTableId, mShareType);

        if (getShareConferenceShareInfoEntity == null) {
            mHandler.sendEmptyMessage(159);
        } else {
            // obtainMessage takes the message from the shared pool with its target already set;
            // sendMessage then queues it on this handler.
            Message msg = mHandler.obtainMessage();
            if (getShareConferenceShareInfoEntity.getResultCode() == 0) {
                msg.what = 160;
                msg.obj = getShareConferenceShareInfoEntity;
            } else {
                // The failure message carries no entity.
                msg.what = 159;
            }
            mHandler.sendMessage(msg);
        }

    }
}
