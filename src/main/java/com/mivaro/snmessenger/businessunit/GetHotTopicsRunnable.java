/*
 * Requests up to mCount hot topics over HTTP and hands the resulting topic list to the Handler.
 * Success is judged by whether the list is present, not by the response code, so a non-null list
 * goes out as 159 even when the code is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetHotTopicsEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * Description：获取主题广场信息
 */
public class GetHotTopicsRunnable extends BusinessRunnable {

    private int mCount; // 本次数据包含的最大条目数
    private Handler mHandler;

    public GetHotTopicsRunnable(Handler handler, int count) {
        mHandler = handler;
        mCount = count;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(160);
            return;
        }
        GetHotTopicsEntity task = HttpExecutorManager.getHotTopics(mCount);
        if (task != null) {
            int code = task.getCode();
            List<TopicBean> list = task.getTopicList();
            if (list == null) {
                // When there is a response but no list, the response code travels in arg1 of
                // message 160. For a logout or a missing response, arg1 stays 0.
                mHandler.sendMessage(mHandler.obtainMessage(160, code, 0));
            } else {
                Message message = mHandler.obtainMessage();
                message.what = 159;
                message.obj = list;
                mHandler.sendMessage(message);
            }
        } else {
            mHandler.sendEmptyMessage(160);
        }
    }

}
