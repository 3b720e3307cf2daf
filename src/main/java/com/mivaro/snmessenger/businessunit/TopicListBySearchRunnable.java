/*
 * Searches topics by key, either on the server through HttpExecutorManager.searchTopic or locally
 * through TopicStorage.searchTopics, depending on the search mode. It posts the resulting list to
 * the handler with the mode's ordinal in arg1. The list may be null, and a cancel checked after
 * the search drops the result.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SearchTopicEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.TopicStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;

public class TopicListBySearchRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mKey;

    private int mCount;
    private String mPage;
    private boolean mIsForum;
    private UiUtils.SearchMode mSearchMode;

    public TopicListBySearchRunnable(Handler handler,
            String key, int count, String page, boolean isForum,
            UiUtils.SearchMode searchMode) {
        mHandler = handler;
        mKey = key;
        mCount = count;
        mPage = page;
        mIsForum = isForum;
        mSearchMode = searchMode;
    }

    @Override
    public void run() {
        ArrayList searchTopicEntry = null;
        // Any mode other than SERVER searches locally. The local search uses only the key and
        // ignores count, page and the forum flag.
        if (mSearchMode == UiUtils.SearchMode.SERVER) {
            SearchTopicEntity searchTopicEntity = HttpExecutorManager.searchTopic(mKey, mCount, mPage, mIsForum);
            // A null server reply leaves the list null, and the handler still gets a message
            // carrying null.
            if (searchTopicEntity != null) {
                searchTopicEntry = searchTopicEntity.getSearchTopicList();
            }
        } else {
            searchTopicEntry = TopicStorage.searchTopics(mKey);
        }

        // The search itself is not interrupted. A cancel only keeps its result from being posted.
        if (isCanceled()) {
            return;
        }

        // obtainMessage() with no arguments leaves what at 0, so the handler tells results apart
        // by arg1.
        Message msg = mHandler.obtainMessage();
        msg.obj = searchTopicEntry;
        // The ordinal depends on the order in which SearchMode declares its constants, so
        // reordering them changes what handlers receive.
        msg.arg1 = mSearchMode.ordinal();

        mHandler.sendMessage(msg);
    }
}
