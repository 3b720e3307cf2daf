/*
 * Fetches a friend's latest posted pictures over HTTP on a worker thread and hands the picture
 * list to the caller's Handler as message 173. The constructors only store the request parameters,
 * and run does the login check, the request and the delivery. Each failure path returns silently:
 * not logged in, a null response, a non-zero code or a response without a list all end with no
 * message sent.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.StatusGetLatestPicturesEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 获取朋友圈图片runnable
 */
public class GetDynamicStatePicInfosRunnable extends BusinessRunnable {

    // 根Handler
    private Handler mHandler;

    // 朋友的IMUID
    private String mFriendJid;

    // 网络请求中的count值
    private int mCount;

    // 是否是论坛请求
    private boolean mIsForum;

    /** Personal posts. */
    public GetDynamicStatePicInfosRunnable(Handler handler, String friendjid, boolean isAll) {
        this(handler, friendjid, isAll, false);
    }

    /**
     * @param isAll true：获取所有图片，false：获取4张图片。
     * @param isForum true：工会帖，false：个人帖。
     */
    public GetDynamicStatePicInfosRunnable(Handler handler, String friendjid, boolean isAll, boolean isForum) {
        mHandler = handler;
        mFriendJid = friendjid;
        // isAll true maps to a count of 0 and false to 4, and that number is passed unchanged to
        // the request.
        if (isAll) {
            mCount = 0;
        } else {
            mCount = 4;
        }
        mIsForum = isForum;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        StatusGetLatestPicturesEntity latestPictures = HttpExecutorManager.getLastestPictures(mFriendJid, mCount,
                mIsForum);
        // A null response and a non-zero code both stop here without telling the Handler, so 173
        // arrives only on success.
        if (latestPictures == null) {
            return;
        }
        int code = latestPictures.getCode();
        if (code != 0) {
            return;
        }
        ArrayList<DynamicStateMediaBean> list = latestPictures.getPictures();
        if (list != null) {
            // The message is taken from the Handler's pool, so its target is already set before
            // obj is attached.
            Message msg = mHandler.obtainMessage(173);
            msg.obj = list;
            mHandler.sendMessage(msg);
        }
    }

}
