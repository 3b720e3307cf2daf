/*
 * Loads one page of statuses for a topic and posts the entity to the handler. Success uses what
 * 103 for a pull-down and 104 otherwise, then syncs vcards for the authors in the state list. A
 * missing login, a null response or a non-zero code use 105.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetStatusByTopicEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

public class GetTopicDynamicStateRunnable extends BusinessRunnable {
    private static final String TAG = GetDynamicStateRunnable.class.getSimpleName();
    private Handler mHandler;
    private final long mTopicId;
    private final int mType;
    private final int pageNo;
    private final int pageSize;
    private final boolean mIsPullDown;

    public GetTopicDynamicStateRunnable(Handler handler, long topicId, int type, int pageNo, int pageSize, boolean isPullDown) {
        mHandler = handler;
        mTopicId = topicId;
        mType = type;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        mIsPullDown = isPullDown;
    }

    @Override
    public void run() {
        // A fresh Message is built up front for the failure paths; the success path replaces it
        // with one obtained from the handler.
        Message msg = new Message();
        if (!SnApp.getApplication().isLoginOK()) {
            msg.what = 105;
            msg.obj = SnApp.getAppContext().getString(R.string.network_error);
            mHandler.sendMessage(msg);
            return;
        }

        GetStatusByTopicEntity entity = HttpExecutorManager.getStatusByTopic(mTopicId, mType, pageNo, pageSize);
        if (null == entity) {
            // A null response sends a bare 105. The login failure instead adds a network error
            // string, and a server failure adds the code in arg1.
            mHandler.sendEmptyMessage(105);
        } else {
            if (entity.getCode() == 0) {
                if (mHandler != null) {
                    if (mIsPullDown) {
                        // obtainMessage(what) returns a message already targeted at this handler
                        // with its what set, so only obj is filled in below.
                        msg = mHandler.obtainMessage(103);
                    } else {
                        msg = mHandler.obtainMessage(104);
                    }
                }
                msg.obj = entity;
                mHandler.sendMessage(msg);
                //味增量同步未申请vcard
                FriendCircleUtils.syncVcardsByDynamicStates(entity.getStateList());
            } else {
                msg.what = 105;
                msg.arg1 = entity.getCode();
                mHandler.sendMessage(msg);
            }
        }
    }
}
