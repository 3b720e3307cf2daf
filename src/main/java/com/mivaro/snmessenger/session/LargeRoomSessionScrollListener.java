/*
 * Watches a large-room chat list as it scrolls: it queues visible incoming unread messages to be
 * marked read, records sender jids whose small vCards may need fetching, and asks for older
 * history when the user settles at the top. onScroll only collects work into three containers and
 * arms delayed runnables on mMainHandler. Each runnable copies and clears its container on the
 * main thread, then hands the copy to a ThreadPoolManager pool thread for storage or network work.
 * onScrollStateChanged flushes the short read queue at once and fires the pending history pull
 * when scrolling stops. The containers and flags are touched only on the main looper, and pool
 * threads get copies.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.imengine.model.LargeRoomSmallStaffBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.SessionScrollCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 大群上下拉会话窗口事件监听
 * 
 */
public class LargeRoomSessionScrollListener extends SessionScrollListener
{
    
    private static final String TAG = LargeRoomSessionScrollListener.class.getSimpleName();
    
    /**
     * 更新未读大群消息为已读的延时（ms）
     */
    private static final long UPDATE_LONG_READ_STATUS_DELAY_MILLIS = 3000;
    
    /**
     * 更新未读消息为已读的延时（ms）
     */
    private static final long UPDATE_READ_STATUS_DELAY_MILLIS = 350;
    
    /**
     * 获取小群成员v_card的延时（ms）
     */
    private static final long GET_SMALL_VCARD_DELAY_MILLIS = 3000;
    
    /**
     * Receives every raw onScroll call and the pullHistory request.
     */
    private SessionScrollCallBack mCallBack;
    
    /**
     * Cleared the first time the top row is reported, so that initial position never counts as a
     * pull request.
     */
    private boolean mIsFirstScroll = true;
    
    /**
     * Set from outside through setPullingHistory; this class only reports it back through
     * isPullingHistory.
     */
    private boolean mPullingHistory = false;
    
    /**
     * True while the first data row is at the top after the initial report; it is consumed on
     * SCROLL_STATE_IDLE and cleared as soon as the user scrolls away from the top.
     */
    private boolean mPendingPull = false;
    
    /**
     * Lets only one 3 s timer be armed at a time; further scrolls add to the queue without pushing
     * the deadline back.
     */
    private boolean mHasPendingLongReadStatus = false;
    
    /**
     * Same single-timer guard as the long read flag, for the vCard fetch.
     */
    private boolean mHasPendingGetSmallVCard = false;
    
    /**
     * Unread messages keyed by seq, so a message scrolled past repeatedly is queued once; only the
     * 3 s timer flushes it.
     */
    private final LongSparseArray<SessionItemEntity> mUpdateLongReadStatusArray = new LongSparseArray<SessionItemEntity>();
    
    /**
     * Keyed by seq like the long queue; flushed by the 350 ms debounce or immediately when
     * scrolling stops.
     */
    private final LongSparseArray<SessionItemEntity> mUpdateReadStatusArray = new LongSparseArray<SessionItemEntity>();
    
    /**
     * Sender jids seen while scrolling; only the keys are used, so the map just removes
     * duplicates.
     */
    private final HashMap<String, Integer> mGetSmallVCardJidsMap = new HashMap<String, Integer>();
    
    private Handler mMainHandler;
    
    private String mSessionId;
    
    /**
     * Shared with the caller and indexed by position after header rows are subtracted; this class
     * only reads it.
     */
    private final HashList<Integer, SessionItemEntity> mItemList;
    
    /**
     * Read once from RoomCache at construction; its room level decides which read queue a message
     * joins.
     */
    private RoomBean mRoomBean;
    
    public LargeRoomSessionScrollListener(SessionScrollCallBack callBack, String sessionId,
        HashList<Integer, SessionItemEntity> itemList)
    {
        mMainHandler = new Handler(Looper.getMainLooper());
        mCallBack = callBack;
        mSessionId = sessionId;
        mItemList = itemList;
        mRoomBean = RoomCache.get(sessionId);
    }
    
    @Override
    public boolean isPullingHistory()
    {
        return mPullingHistory;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount)
    {
        mCallBack.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        
        // calculate visible item num (exclude listview header)
        if (view instanceof ListView)
        {
            // Converts ListView positions into mItemList indices by removing header rows. With one
            // header, first 0 and 8 visible, intersection is 1, which leaves 7 data rows starting
            // at index 0; with first 3 the data index becomes 2.
            int headerCount = ((ListView) view).getHeaderViewsCount();
            int intersection = headerCount - firstVisibleItem;
            if (intersection > 0)
            {
                visibleItemCount -= intersection;
                firstVisibleItem = 0;
            }
            else
            {
                firstVisibleItem -= headerCount;
            }
        }
        
        // 更新滚动完成的未读大群消息或未读普通消息状态
        if (visibleItemCount > 0)
        {
            for (int i = firstVisibleItem; i < visibleItemCount + firstVisibleItem; i++)
            {
                // Stops at the first position outside mItemList or at a null entry, so rows past
                // the end of the data are ignored.
                SessionItemEntity item =
                    (i >= 0 && i < mItemList.size()) ? mItemList.get(i) : null;
                if (item == null)
                {
                    break;
                }
                MessageBean msg = item.getMessage();
                long seq = msg.getSeq();
                // Only incoming (direction 0), unread, non-burn messages with a positive seq are
                // queued for read marking.
                if (seq > 0 && msg.getDirection() == 0
                    && !item.isRead() && !msg.isBurnMsg())
                {
                    // Messages for which isMessageAtMe is true, and every message in a room whose
                    // level is not 2, use the 350 ms queue; the rest wait for the 3 s batch.
                    if (ProtocolUtils.isMessageAtMe(msg) || mRoomBean.getRoomLevel() != 2)
                    {
                        mUpdateReadStatusArray.put(seq, item);
                    }
                    else
                    {
                        mUpdateLongReadStatusArray.put(seq, item);
                    }
                }
                
                // 记录发送者jid
                mGetSmallVCardJidsMap.put(item.getMessage().getSenderJid(), -1);
            }
        }
        
        // 定时更新滚动浏览过的未读大群消息为已读
        if (mUpdateLongReadStatusArray.size() > 0)
        {
            scheduleUpdateLongReadStatus();
        }
        
        // 定时更新滚动浏览过的未读普通消息为已读
        if (mUpdateReadStatusArray.size() > 0)
        {
            scheduleUpdateReadStatus();
        }
        
        // 定时获取小群成员v_card
        if (mGetSmallVCardJidsMap.size() > 0)
        {
            scheduleGetSmallVCards();
        }
        
        // firstVisibleItem is a data index by now, so 0 means the first message is at the top.
        if (firstVisibleItem == 0)
        {
            if (!mIsFirstScroll)
            {
                mPendingPull = true;
            }
            else
            {
                // drop first auto scroll
                mIsFirstScroll = false;
            }
        }
        else
        {
            mPendingPull = false;
        }
    }
    
    /**
     * 批量更新消息为已读状态
     * 
     */
    private void batchUpdateMessageRead(LongSparseArray<SessionItemEntity> list)
    {
        // An empty batch makes no call to SessionTool.
        if (list.size() == 0)
        {
            return;
        }
        
        LogX.d(TAG, "batchUpdateMessageRead()");
        List<MessageBean> messages = new ArrayList<MessageBean>();
        for (int i = 0; i < list.size(); i++)
        {
            SessionItemEntity item = list.valueAt(i);
            // This runs on a pool thread; items were already marked read on the main thread.
            messages.add(item.getMessage());
        }
        SessionTool.batchUpdateMessageRead(mSessionId, messages);
    }
    
    /**
     * Marks the batch read on the main thread before it is handed to a pool thread.
     */
    private static void markRead(LongSparseArray<SessionItemEntity> list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            list.valueAt(i).setRead(true);
        }
    }
    
    private void scheduleGetSmallVCards()
    {
        if (mHasPendingGetSmallVCard)
        {
            return;
        }
        
        mHasPendingGetSmallVCard = true;
        // Posted once per window: jids added during the 3 s wait go out in the same batch.
        mMainHandler.postDelayed(mGetSmallVCardsRunnable, GET_SMALL_VCARD_DELAY_MILLIS);
    }
    
    /**
     * 定时获取发送者v_card
     */
    private Runnable mGetSmallVCardsRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            @SuppressWarnings("unchecked")
            final HashMap<String, Integer> map =
                (HashMap<String, Integer>) mGetSmallVCardJidsMap.clone();
            mGetSmallVCardJidsMap.clear();
            
            ThreadPoolManager.execute(new BusinessRunnable()
            {
                @Override
                public void run()
                {
                    Set<String> jidSet = map.keySet();
                    // Only jids with no stored large-room small-staff record are requested, each
                    // with version -1.
                    HashMap<String, LargeRoomSmallStaffBean> cachedMap =
                        ContactStorage.getLargeRoomSmallStaffMapInJids(jidSet);
                    HashMap<String, Long> versionMap = new HashMap<String, Long>();
                    
                    for (String jid : jidSet)
                    {
                        if (!cachedMap.containsKey(jid))
                        {
                            versionMap.put(jid, -1L);
                        }
                    }
                    ThreadPoolManager.execute(new GetVcardsRunnable(versionMap, true));
                }
            });
            
            // Reset right after the hand-off, not after the pool work finishes, so a new 3 s
            // window can open while the fetch is still running.
            mHasPendingGetSmallVCard = false;
        }
    };
    
    private void scheduleUpdateLongReadStatus()
    {
        if (mHasPendingLongReadStatus)
        {
            return;
        }
        
        mHasPendingLongReadStatus = true;
        mMainHandler.postDelayed(mUpdateLongReadStatusRunnable,
            UPDATE_LONG_READ_STATUS_DELAY_MILLIS);
    }
    
    private Runnable mUpdateLongReadStatusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The queue is copied and cleared, then marked read here before the hand-off, so a
            // later onScroll sees isRead true and does not queue these messages again.
            final LongSparseArray<SessionItemEntity> list =
                mUpdateLongReadStatusArray.clone();
            mUpdateLongReadStatusArray.clear();
            markRead(list);
            ThreadPoolManager.execute(new BusinessRunnable()
            {
                @Override
                public void run()
                {
                    batchUpdateMessageRead(list);
                }
            });
            
            mHasPendingLongReadStatus = false;
        }
    };
    
    private void scheduleUpdateReadStatus()
    {
        // Each call cancels and reposts, so the queue flushes 350 ms after the last onScroll that
        // had pending entries, not after the first.
        mMainHandler.removeCallbacks(mUpdateReadStatusRunnable);
        mMainHandler.postDelayed(mUpdateReadStatusRunnable, UPDATE_READ_STATUS_DELAY_MILLIS);
    }
    
    private Runnable mUpdateReadStatusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            final LongSparseArray<SessionItemEntity> list =
                mUpdateReadStatusArray.clone();
            mUpdateReadStatusArray.clear();
            markRead(list);
            
            ThreadPoolManager.execute(new BusinessRunnable()
            {
                @Override
                public void run()
                {
                    batchUpdateMessageRead(list);
                }
            });
        }
    };
    
    private void updateReadStatus()
    {
        // The pending post is cancelled first so it does not run a second time after this
        // synchronous flush.
        mMainHandler.removeCallbacks(mUpdateReadStatusRunnable);
        mUpdateReadStatusRunnable.run();
    }
    
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        Context context = absListView.getContext();
        // If the hosting Activity is finishing, nothing is flushed and no history is pulled.
        if (context != null && context instanceof Activity
            && ((Activity) context).isFinishing())
        {
            return;
        }
        
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 滚动停止时立即更新未读普通消息为已读，消除延时
                if (mUpdateReadStatusArray.size() > 0)
                {
                    // The short read queue is flushed at once on idle; the 3 s long queue keeps
                    // its own timer.
                    updateReadStatus();
                }
                if (mPendingPull)
                {
                    // History is requested once per stop at the top, and the flag is cleared
                    // straight afterwards.
                    mCallBack.pullHistory();
                    mPendingPull = false;
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            default:
                break;
        }
    }
    
    @Override
    public void setPullingHistory(boolean isPulling)
    {
        mPullingHistory = isPulling;
    }
    
}
