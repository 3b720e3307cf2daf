/*
 * Loads one page of square statuses filtered by topic id, type and follow flag, and reports it to
 * the handler. After a login check it makes a single HTTP call. Code 0 posts what 161 with a
 * DynamicStateInfo holding the normal and sticky statuses, then syncs vcards for their authors.
 * Any failure posts 162.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.DynamicStateInfo;
import com.mivaro.imengine.entity.http.GetSquareStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

public class GetSquareStatusListRunnable extends BusinessRunnable {
    private int pageNo; //分页查询页号
    private int pageSize; //分页查询limit size
    private String topicId; //话题id
    private int type;
    private boolean isFollow;
    private Handler mHandler;
    public GetSquareStatusListRunnable(int pageNo, int pageSize, String topicId, int type, boolean isFollow, Handler hander) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.topicId = topicId;
        this.type = type;
        this.isFollow = isFollow;
        this.mHandler = hander;
    }
    @Override
    public void run() {
        Message message = mHandler.obtainMessage();
        if (!SnApp.getApplication().isLoginOK()) {
            message.obj = SnApp.getAppContext().getString(R.string.network_error);
            message.what = 162;
            mHandler.sendMessage(message);
            return;
        }

        int code = 0;
        DynamicStateInfo info = null;
        GetSquareStatusEntity entity = HttpExecutorManager.getSquareStatusList(pageNo, pageSize, topicId, type,isFollow);
        if (null == entity) {
            // A null response sends a bare 162 with no text and arg1 left at 0, unlike the login
            // failure, which puts a network error string in obj.
            mHandler.sendEmptyMessage(162);
            return;
        }
        code = entity.getCode();
        if (code == 0) {
            info = new DynamicStateInfo();
            info.setDynamicStateList(entity.getStatuses());
            info.setStickyStatuses(entity.getStickyStatuses());
        }

        if (null == info) {
            //事件信息获取失败
            message.what = 162;
            // The non-zero server code reaches the handler in arg1.
            message.arg1 = code;
            mHandler.sendMessage(message);

        } else {
            //事件信息获取成功
            message.what = 161;
            message.obj = info;
            // Page 1 is flagged as a refresh. arg1 is 1 only when pageNo is 1, so pageNo 2 or
            // higher gives 0.
            message.arg1 = pageNo == 1 ? 1 : 0;
            mHandler.sendMessage(message);
            //味增量同步未申请vcard
            FriendCircleUtils.syncVcardsByDynamicStates(info.getStickyStatuses());
            FriendCircleUtils.syncVcardsByDynamicStates(info.getDynamicStateList());
        }
    }
}
