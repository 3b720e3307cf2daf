/*
 * Fetches one page of topics for a classify id over HTTP and reports the outcome to the caller's
 * Handler. A successful response (code 0) with a non-empty topic list is first stored through
 * TopicStorage. The list is then posted as message 106 for a pull refresh or 108 otherwise. Not
 * being logged in, a null response or any nonzero code each send an empty 107 message instead.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ListByClassifyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.TopicStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class RequestTopicListRunnable extends BusinessRunnable
{
    private static final String TAG = RequestTopicListRunnable.class.getSimpleName();

    private static final long FORUM_CLASSIFYID = -1l;

    private static final int INVALID_PAGE = -1;

    private long mClassifyId;

    private int mPage = INVALID_PAGE;

    private Handler mHandler;

    private boolean mIsPullRefresh;

    public RequestTopicListRunnable(Handler handler, long classifyId, int page, boolean isPullRefresh)
    {
        mHandler = handler;
        mClassifyId = classifyId;
        mPage = page;
        mIsPullRefresh = isPullRefresh;
    }

    public RequestTopicListRunnable(Handler handler)
    {
        // The one-argument form passes FORUM_CLASSIFYID and INVALID_PAGE, both -1, with no pull
        // refresh, so its success message is always 108.
        this(handler, FORUM_CLASSIFYID, INVALID_PAGE, false);
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(107);
            return;
        }

        // The entity is returned directly by this call, so run must not be executed on the main
        // thread.
        ListByClassifyEntity classifyEntity = HttpExecutorManager.listByClassify(mClassifyId, mPage);
        if (classifyEntity == null)
        {
            mHandler.sendEmptyMessage(107);
        }
        else if (classifyEntity.getCode() == 0)
        {
            Message msg = mHandler.obtainMessage();
            List topic = classifyEntity.getTopicList();
            if (topic != null && topic.size() > 0)
            {
                TopicStorage.addClassifyTopics(mClassifyId, topic);
            }
            // The list is sent even when it is null or empty, so receivers must handle both; only
            // the storage step is skipped in those cases.
            msg.obj = topic;
            if (mIsPullRefresh)
            {
                msg.what = 106;
            }
            else
            {
                msg.what = 108;
            }
            mHandler.sendMessage(msg);
        }
        else
        {
            mHandler.sendEmptyMessage(107);
        }
    }
}
