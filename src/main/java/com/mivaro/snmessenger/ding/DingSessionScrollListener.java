/*
 * Watches scrolling in a DING reply list. As items scroll past, it maps the visible row to an
 * index in the shared reply list. If that reply is newer than the session's read sequence, it
 * sends a read receipt up to the session's max sequence and records that locally. When scrolling
 * stops at the bottom, it asks the callback to pull older history. setAsc must match the list's
 * display order so that the correct edge of the viewport is checked.
 */
package com.mivaro.snmessenger.ding;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.sender.DingReceiptSender;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.entity.DingReplyItemEntity;
import com.mivaro.snmessenger.util.UiUtils;

public class DingSessionScrollListener implements AbsListView.OnScrollListener {
    private static final String TAG = DingSessionScrollListener.class.getSimpleName();

    private Context mContext;
    private DingSessionBean mDingSessionBean;
    /**
     * This list is shared with the owner; the indexes used here are reply positions with the
     * list's header views subtracted.
     */
    private final HashList<String, DingReplyItemEntity> mItemList;
    private DingSessionScrollCallBack mCallBack;

    private boolean mPullingHistory = false;
    /**
     * When true, replies are read from the last visible row; otherwise the first visible row is
     * used.
     */
    private boolean mAsc = false;

    public DingSessionScrollListener(Context context, DingSessionScrollCallBack callBack, DingSessionBean sessionBean,
            HashList<String, DingReplyItemEntity> itemList) {
        mContext = context;
        mCallBack = callBack;
        mDingSessionBean = sessionBean;
        mItemList = itemList;
    }

    /**
     * Marks everything up to the max sequence as read in one step. The local read sequence is
     * advanced after sending, so later scroll events stop resending. Does nothing once the session
     * is caught up.
     */
    private void updateReplyRead() {
        long maxSeq = mDingSessionBean.getMaxSeq();
        long readSeq = mDingSessionBean.getReadSeq();
        if (maxSeq <= readSeq) {
            return;
        }
        LogX.d(TAG, "updateReplyRead() ---- mMaxSeq=" + maxSeq);
        DingReceiptSender.sendRead(mDingSessionBean.getSessionId(), maxSeq);
        mDingSessionBean.setReadSeq(maxSeq);
    }

    public boolean isPullingHistory() {
        return mPullingHistory;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastPosition = view.getLastVisiblePosition();
        int headSize = 0;
        if (view instanceof ListView) {
            headSize = ((ListView) view).getHeaderViewsCount();
        }
        int itemPosition = 0;// 列表实际显示到的item的位置
        if (mAsc) {
            if (lastPosition < headSize) {
                itemPosition = 0;
            } else if (UiUtils.isViewBottomReached(view)) {
                itemPosition = mItemList.size() - 1;
            } else {
                // Example: with 1 header view and last visible position 5, the reply at index 4 is
                // checked.
                itemPosition = lastPosition - headSize;
            }
        } else {
            if (firstVisibleItem < headSize) {
                itemPosition = 0;
            } else {
                itemPosition = firstVisibleItem - headSize;
            }
        }

        // Positions past the end of the reply list, or negative ones, are ignored.
        if (itemPosition >= mItemList.size() || itemPosition < 0) {
            return;
        }
        DingReplyItemEntity replyItem = mItemList.get(itemPosition);
        DingReplyEntity replyEntity = replyItem.getDingReplyEntity();

        // A receipt is sent only when the reply under the viewport is itself unread; scrolling
        // over replies that are already read sends nothing.
        if (mDingSessionBean.getMaxSeq() > mDingSessionBean.getReadSeq()
                && replyEntity.getSeq() > mDingSessionBean.getReadSeq()) {
            updateReplyRead();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // History is requested only once scrolling settles at the bottom, not on every scroll
        // frame; mPullingHistory is not consulted here.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (UiUtils.isViewBottomReached(view)) {
                LogX.d(TAG, "onScrollStateChanged()----pullHistory");
                mCallBack.pullHistory();
            }
        }
    }

    public void setAsc(boolean asc) {
        mAsc = asc;
    }

    /**
     * The flag is only stored for callers to read back through isPullingHistory.
     */
    public void setPullingHistory(boolean pullingHistory) {
        mPullingHistory = pullingHistory;
    }

    /**
     * Implemented by the owner to load older replies when the list's bottom is reached.
     */
    public interface DingSessionScrollCallBack {
        public void pullHistory();
    }
}
