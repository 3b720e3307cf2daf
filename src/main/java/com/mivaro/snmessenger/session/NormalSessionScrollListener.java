/*
 * Marks incoming unread messages as read once they scroll into view, and asks the callback for
 * older history when the top of the list is reached. onScroll maps visible positions past the list
 * headers, collects qualifying rows keyed by seq, and schedules a delayed flush.
 * onScrollStateChanged flushes at once and fires any pending history pull when scrolling goes
 * idle. A flush marks the entities read on the main thread, then writes the batch through
 * SessionTool on the thread pool.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.SessionScrollCallBack;

import java.util.ArrayList;
import java.util.List;

public class NormalSessionScrollListener extends SessionScrollListener {

    private static final String TAG = NormalSessionScrollListener.class.getSimpleName();

    /**
     * Debounce window: a flush runs only after 350 ms pass without another onScroll that leaves
     * unread items collected.
     */
    private static final long UPDATE_READ_STATUS_DELAY_MILLIS = 350;

    private SessionScrollCallBack mCallBack;

    /**
     * The first onScroll that finds the list at the top, such as the initial layout, must not
     * count as a pull request.
     */
    private boolean mIsFirstScroll = true;

    private boolean mPullingHistory = false;

    /**
     * Set when the top is reached after the first scroll, and consumed when scrolling goes idle.
     */
    private boolean mPendingPull = false;

    /**
     * Keyed by message seq, so a row seen over many scroll callbacks is queued only once per
     * batch.
     */
    private final LongSparseArray<SessionItemEntity> mUnreadItemSparseArray =
            new LongSparseArray<>();

    private String mSessionId;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Clones the batch and then clears it, so rows seen while the background write runs start a
     * new batch. The entities are flagged read right away so later scrolls skip them.
     */
    private Runnable mUpdateReadStatusRunnable = () -> {
        LongSparseArray<SessionItemEntity> target =
                mUnreadItemSparseArray.clone();
        mUnreadItemSparseArray.clear();
        for (int i = 0; i < target.size(); i++) {
            target.valueAt(i).setRead(true);
        }
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                batchUpdateMessageRead(target);
            }
        });
    };

    private final HashList<Integer, SessionItemEntity> mItemList;


    public NormalSessionScrollListener(SessionScrollCallBack callBack, String sessionId, HashList<Integer, SessionItemEntity> list) {
        this.mCallBack = callBack;
        this.mSessionId = sessionId;
        this.mItemList = list;

    }

    private void batchUpdateMessageRead(LongSparseArray<SessionItemEntity>
                                                itemSparseArray) {
        // An empty batch does nothing and logs nothing.
        if (itemSparseArray.size() == 0) {
            return;
        }
        LogX.d(TAG, "batchUpdateMessageRead()");
        List<MessageBean> list = new ArrayList<>();
        int size = itemSparseArray.size();
        for (int i = 0; i < size; i++) {
            SessionItemEntity entity = itemSparseArray.valueAt(i);
            list.add(entity.getMessage());
        }
        SessionTool.batchUpdateMessageRead(mSessionId, list);
    }

    /**
     * 防抖
     */
    private void scheduleUpdateReadStatus() {
        // Removing the pending run first restarts the delay, so continuous scrolling postpones the
        // flush.
        mMainHandler.removeCallbacks(mUpdateReadStatusRunnable);
        mMainHandler.postDelayed(mUpdateReadStatusRunnable, UPDATE_READ_STATUS_DELAY_MILLIS);
    }

    /**
     * 立即执行
     */
    private void updateReadStatus() {
        // Cancels any delayed run so the same batch is not processed twice.
        mMainHandler.removeCallbacks(mUpdateReadStatusRunnable);
        mUpdateReadStatusRunnable.run();
    }

    @Override
    public boolean isPullingHistory() {
        return mPullingHistory;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        mCallBack.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (view instanceof ListView) {
            // Converts adapter positions to item-list indexes. With 1 header, first 0 and 5
            // visible, the header takes 1 slot, giving first 0 and 4 visible. With first 3, the
            // result is first 2.
            int headerViewsCount = ((ListView) view).getHeaderViewsCount();
            int headerViewsVisibleCount = headerViewsCount - firstVisibleItem;
            if (headerViewsVisibleCount > 0) {
                visibleItemCount -= headerViewsVisibleCount;
                firstVisibleItem = 0;
            } else {
                firstVisibleItem -= headerViewsCount;
            }
        }
        if (visibleItemCount > 0) {
            for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); i++) {
                SessionItemEntity entity = (i >= 0 && i < mItemList.size())
                        ? mItemList.get(i) : null;
                // The scan stops at the first position with no item.
                if (entity == null) {
                    break;
                }
                MessageBean message = entity.getMessage();

                long seq = message.getSeq();
                // Only entries with a positive seq, direction 0, not yet read and not burn
                // messages are queued.
                if (seq > 0 && message.getDirection() == 0 && !entity.isRead() && !message
                        .isBurnMsg()) {
                    if (mUnreadItemSparseArray.get(seq) == null) {
                        mUnreadItemSparseArray.put(seq, entity);
                    }
                }
            }
        }
        if (mUnreadItemSparseArray.size() > 0) {
            scheduleUpdateReadStatus();
        }
        // Reaching the top arms a pull unless this is the first scroll callback. Leaving the top
        // disarms it.
        if (firstVisibleItem == 0) {
            if (mIsFirstScroll == false) {
                mPendingPull = true;
            } else {
                mIsFirstScroll = false;
            }
        } else {
            mPendingPull = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Context context = view.getContext();
        // Nothing is flushed or pulled once the hosting activity is finishing.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mUnreadItemSparseArray.size() > 0) {
                updateReadStatus();
            }

            // The pull fires only on idle so one fling to the top triggers a single request.
            if (mPendingPull) {
                mCallBack.pullHistory();
                mPendingPull = false;
            }
        }
    }

    @Override
    public void setPullingHistory(boolean pullingHistory) {
        mPullingHistory = pullingHistory;
    }
}
