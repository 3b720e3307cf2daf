/*
 * Watches the session's reply list. While scrolling, it checks the reply at the first visible
 * position; if that reply's seq is above the session's read seq, it sends a read receipt up to the
 * session's max seq and advances the read seq locally. When scrolling stops at the bottom of the
 * list, it asks the callback to pull history. The pulling-history flag is only stored here and
 * exposed for the owner to set and read.
 */
package com.mivaro.snmessenger.duu.widget;

import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.sender.DuuReceiptSender;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.duu.entity.DuuReplyItemEntity;
import com.mivaro.snmessenger.util.UiUtils;

/**
 * @see 会话滚动监听
 */

public class DuuSessionScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = DuuSessionScrollListener.class.getSimpleName();


    /**
     * This listener never reads the flag itself. The owner sets it and checks it to avoid starting
     * overlapping history pulls.
     */
    private boolean mPullingHistory = false;

    private DuuSessionScrollCallBack mCallBack;
    /**
     * Shared with the owner. Its index i must match adapter position i plus the list view's header
     * count.
     */
    private final HashList<String, DuuReplyItemEntity> mItemList;
    private DuuSessionBean mDuuSessionBean;

    public DuuSessionScrollListener(DuuSessionScrollCallBack callBack, DuuSessionBean duuSessionBean,
                               HashList<String, DuuReplyItemEntity> list){
        mCallBack = callBack;
        mDuuSessionBean = duuSessionBean;
        mItemList = list;
    }

    private void updateReplyRead() {
        // The receipt always carries maxSeq, not the seq that was seen, so one receipt marks the
        // whole session read. For example, with read seq 5, max seq 9 and a visible reply at seq
        // 7, the code sends 9 and sets read seq to 9.
        long maxSeq = mDuuSessionBean.getMaxSeq();
        if (maxSeq <= mDuuSessionBean.getReadSeq()) {
            return;
        }
        LogX.d(TAG, "updateReplyRead() ---- mMaxSeq=" + maxSeq);
        DuuReceiptSender.sendRead(mDuuSessionBean.getSessionId(), maxSeq);
        // Updating the read seq locally makes the early return above stop repeat receipts on the
        // many scroll events that follow.
        mDuuSessionBean.setReadSeq(maxSeq);
    }

    public boolean isPullingHistory() {
        return mPullingHistory;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int headerViewsCount = 0;
        if (view instanceof ListView) {
            headerViewsCount = ((ListView) view).getHeaderViewsCount();
        }
        // Converts the list position into an index in mItemList. For example, with 1 header,
        // position 0 gives 0 and position 3 gives 2.
        int visibleItem = firstVisibleItem < headerViewsCount ? 0 : firstVisibleItem - headerViewsCount;
        // Skips empty lists and positions past the items, such as footer views.
        if (visibleItem < mItemList.size() && visibleItem >= 0) {
            DuuReplyEntity duuReplyEntity = mItemList.get(visibleItem).getDuuReplyEntity();
            if (mDuuSessionBean.getMaxSeq() > mDuuSessionBean.getReadSeq() && duuReplyEntity.getSeq() > mDuuSessionBean.getReadSeq()) {
                updateReplyRead();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            // History is loaded when the list rests at its bottom, so older replies are fetched at
            // that end.
            if ((UiUtils.isViewBottomReached(view))){
                LogX.d(TAG,"onScrollStateChanged()----pullHistory");
                mCallBack.pullHistory();
            }
        }
    }

    public void setPullingHistory(boolean isPullHistory) {
        mPullingHistory = isPullHistory;
    }


    public interface DuuSessionScrollCallBack{
        void pullHistory();
    }
}
