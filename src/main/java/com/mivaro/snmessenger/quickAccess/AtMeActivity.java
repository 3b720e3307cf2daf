/*
 * Shows the list of messages that mention the user, fetched page by page and kept in
 * mDataHashList. Background runnables post results to mHandler by message code: 1049 delivers a
 * page, 1027 a deletion result, and 1047/1048 a failed query. mLastTimeStamp is the paging cursor:
 * 0 means reload from the start, otherwise it is the last loaded entry's timestamp. mIsRefreshing
 * is set before every query and cleared only by codes 1047–1049, so only one query runs at a time.
 * After each non-empty page, GetStaffRunnable fetches vcards for senders not in SmallStaffCache,
 * and EventBusHandler inserts newly pushed mentions at the top.
 */
package com.mivaro.snmessenger.quickAccess;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AtSessionReceiptRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.QueryAtMessageRunnable;
import com.mivaro.snmessenger.businessunit.RemoveAtMessageRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提到我的界面。
 * <ul>
 * <li>Activity按照生命周期创建后，会注册EventBus，接收“有@我的消息”的事件。</li>
 * <li>之后会生成QueryAtMessageRunnable，去同步@我的消息。</li>
 * <li>AtMeActivity中更新@我的消息ListView后，则启动GetStaffRunnable同步联系人信息并更新。</li>
 * </ul>
 */
public class AtMeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private ListView mList;
    private QuickAccessAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEmptyLayout;

    /**
     * Registered with EventBus in onCreate and unregistered in onDestroy.
     */
    private EventBusHandler mEventBusHandler;
    private AtSessionReceiptRunnable mReceiptRunnable = null;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so results
     * are handled on that thread only after onCreate returns, by which time initView has created
     * mAdapter and mSwipeRefreshLayout.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(@NonNull Message msg) {
            // Results that arrive after finish() are dropped so no toast or list update touches a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            // Any message dismisses the dialog, including codes with no case here such as 1032
            // from GetStaffRunnable, so every request that shows the dialog ends it with whatever
            // reply it gets.
            dismissProgressDialog();
            switch (msg.what) {
                case 709: {
                    // obj must be a non-null List<String>, because isEmpty is called on it without
                    // a check.
                    List<String> staffIdList = (List<String>) msg.obj;
                    boolean isUpdate = !staffIdList.isEmpty();
                    if (isUpdate) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 100: {
                    Toast.makeText(AtMeActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1026: {
                    Toast.makeText(AtMeActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1047: {
                    Toast.makeText(AtMeActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                    // Clearing the flag here lets a later pull or bottom scroll send a new query
                    // after a failure.
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                }
                case 1048: {
                    Toast.makeText(AtMeActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                }
                case 1049:
                    // The flag and spinner are reset before anything else, so an empty or null
                    // page still frees the next query.
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    List<QuickAccessEntity> entityList = (ArrayList<QuickAccessEntity>) msg.obj;
                    // onCreate and onRefresh leave the cursor at 0, so this page replaces the
                    // list; a bottom-scroll page is appended instead.
                    if (mLastTimeStamp == 0) { // 从头刷新
                        mDataHashList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (entityList != null && !entityList.isEmpty()) { // 有更多数据回流
                        // Collecting uids in a set asks for each sender once, e.g. five entries
                        // from two users give a staff list of two.
                        Set<String> uid = new HashSet<>();
                        for (QuickAccessEntity iterator : entityList) {
                            QuickAccessDisplayEntity tempDisplayEntity = new QuickAccessDisplayEntity(AtMeActivity.this, iterator);
                            mDataHashList.add(iterator.getId(), tempDisplayEntity);
                            uid.add(iterator.getUid());
                        }
                        // The last entry's timestamp becomes the cursor for the next bottom-scroll
                        // query; an empty page leaves the cursor as it was.
                        mLastTimeStamp = entityList.get(entityList.size() - 1).getTimestamp();
                        mAdapter.notifyDataSetChanged();
                        ArrayList<String> staffIdList = new ArrayList<>(uid);
                        ThreadPoolManager.execute(new GetStaffRunnable(mHandler, staffIdList));
                    }
                    break;
                case 1027:
                    // arg1 holds the deletion type the RemoveAtMessageRunnable was built with; for
                    // TYPE_DELETE_ONE, obj holds the removed entry's id.
                    int delType = msg.arg1;
                    if (delType == RemoveAtMessageRunnable.TYPE_DELETE_ONE) {
                        String id = (String) msg.obj;
                        mDataHashList.remove(id);
                    } else if (delType == RemoveAtMessageRunnable.TYPE_DELETE_ALL) {
                        mDataHashList.clear();
                    } else {
                        Iterator<QuickAccessDisplayEntity> iterator = mDataHashList.iterator();
                        while (iterator.hasNext()) {
                            QuickAccessDisplayEntity iteratorTemp = iterator.next();
                            QuickAccessEntity entityTemp = iteratorTemp.getQuickAccessEntity();
                            if (entityTemp.isRead()) {
                                // Removal goes through the iterator rather than the list while it
                                // is being walked.
                                iterator.remove();
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * True from the moment a QueryAtMessageRunnable is queued until its reply reaches mHandler.
     */
    private boolean mIsRefreshing = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation: // 弹出清理菜单
                IMMenu imMenu = new IMMenu(this);
                // Each menu choice shows the progress dialog and leaves the list change to the
                // 1027 reply; the cancel item passes a null listener.
                imMenu.addChild(IMMenu.ChildStyle.UP, R.string.clear_read_list, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new RemoveAtMessageRunnable(mHandler, RemoveAtMessageRunnable.TYPE_DELETE_READ));
                    }
                });
                imMenu.addChild(IMMenu.ChildStyle.MID, R.string.clear_list, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new RemoveAtMessageRunnable(mHandler, RemoveAtMessageRunnable.TYPE_DELETE_ALL));
                    }
                });
                imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                    R.string.cancel, null);
                imMenu.show();
                break;
        }
    }

    /**
     * Held so that at most one dialog exists; showProgressDialog only builds one when this is
     * null.
     */
    private ProgressBarDialogFragment mProgressDialog;//等待

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling the field lets the next showProgressDialog create a fresh dialog.
            mProgressDialog = null;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_me);
        showProgressDialog();
        // Set before the first query is queued, so a pull or bottom scroll during the initial load
        // sends no second query.
        mIsRefreshing = true;
        ThreadPoolManager.execute(new QueryAtMessageRunnable(mHandler, 0)); // 同步时间戳为0的情况下，视为同步所有
        initView();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        // A receipt runnable with a null argument is queued on destroy unless the recorded one
        // still reports isExisting.
        if (mReceiptRunnable == null || !mReceiptRunnable.isExisting()) {
            mReceiptRunnable = new AtSessionReceiptRunnable(null);
            ThreadPoolManager.execute(mReceiptRunnable);
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.at_me);
        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_trash);
        operation.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.snim_theme_color);
        mEmptyLayout = (LinearLayout) findViewById(R.id.no_at_me_message);
        mList = (ListView) findViewById(R.id.at_me_message_list);
        mList.setEmptyView(mEmptyLayout);
        // The adapter shares mDataHashList, so every list change in this class is followed by
        // notifyDataSetChanged.
        mAdapter = new QuickAccessAdapter(this, mDataHashList);
        mList.setAdapter(mAdapter);
        mList.setOnItemLongClickListener(this);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);
    }

    private long mLastTimeStamp = 0;
    private HashList<String, QuickAccessDisplayEntity> mDataHashList = new HashList<>();

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = mList.getHeaderViewsCount();
        // Positions over header or footer rows are ignored; the long click is still reported as
        // consumed.
        if (position < headerViewsCount || position >= mAdapter.getCount() + headerViewsCount) {
            return true;
        }
        QuickAccessEntity entity = mDataHashList.get(position - headerViewsCount).getQuickAccessEntity();
        List<PopMenuItem> items = new ArrayList<>();
        // The id is captured now so the delete acts on this entry even if the list shifts before
        // the menu item is tapped.
        @NonNull final String deleteId = entity.getId();
        items.add(new PopMenuItem(R.string.ttf_delete, R.string.delete, new View.OnClickListener() {
            @Override public void onClick(View v) {
                showProgressDialog();
                ThreadPoolManager.execute(new RemoveAtMessageRunnable(mHandler, RemoveAtMessageRunnable.TYPE_DELETE_ONE, deleteId));
            }
        }));
        LongClickPopUpMenu longClickPopUpMenu = new LongClickPopUpMenu(this, items);
        longClickPopUpMenu.show(view);
        return true;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = mList.getHeaderViewsCount();
        if (position < headerViewsCount || position >= mAdapter.getCount() + headerViewsCount) {
            return;
        }
        QuickAccessDisplayEntity tempDisplayEntity = mDataHashList.get(position - headerViewsCount);
        QuickAccessEntity entity = tempDisplayEntity.getQuickAccessEntity();
        String sessionId = entity.getSessionId();
        // Only group sessions are checked: a room missing from RoomCache, or with room type -2 or
        // -1, shows a toast and the session is not opened.
        if (ProtocolUtils.isGroupChatJid(sessionId)) {
            RoomBean roomBean = RoomCache.get(sessionId);
            if (roomBean == null) {
                Toast.makeText(AtMeActivity.this, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                return;
            }
            int roomType = roomBean.getRoomType();
            switch (roomType) {
                case -2: // 不在群内
                    Toast.makeText(AtMeActivity.this, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                    return;
                case -1: // 群已解散
                    Toast.makeText(AtMeActivity.this, R.string.been_dismissed, Toast.LENGTH_SHORT).show();
                    return;
            }
        }
        // The entry is marked read locally first, so a later clear-read removes it even without
        // reloading.
        if (!entity.isRead()) {
            entity.setRead(true);
            mAdapter.notifyDataSetChanged();
        }
        // The mention's timestamp is passed along with the session id.
        Jumper.jump2SessionActivity(this, sessionId, entity.getTimestamp());
    }

    @Override public void onRefresh() {
        // While a query is pending, a pull only stops the spinner; otherwise the cursor is reset
        // to 0 so the 1049 reply clears the list first.
        if (!mIsRefreshing) {
            mLastTimeStamp = 0;
            mIsRefreshing = true;
            ThreadPoolManager.execute(new QueryAtMessageRunnable(mHandler, 0));
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is enabled only at the top of the list, so swiping down inside the list
        // scrolls it and does not start a reload.
        mSwipeRefreshLayout.setEnabled(isTopReached());
    }

    @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // No next page is requested while any query is pending.
        if (mIsRefreshing) {
            return;
        }
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指做了拖动
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {// 滚动停止
                boolean isViewBottomReached = UiUtils.isViewBottomReached(absListView);
                if (isViewBottomReached) {
                    mIsRefreshing = true;
                    // The query uses the current cursor, so the reply is appended below the loaded
                    // entries.
                    ThreadPoolManager.execute(new QueryAtMessageRunnable(mHandler, mLastTimeStamp));
                }
                break;
            }
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动
                break;
        }
    }

    /** 是否到达顶部 */
    private boolean isTopReached() {
        Adapter adapter = mList.getAdapter();
        // An empty or missing adapter counts as being at the top, so refresh stays available on
        // the empty view.
        if ((adapter == null) || adapter.isEmpty()) {
            return true;
        }
        final int firstVisiblePosition = mList.getFirstVisiblePosition();

        if (firstVisiblePosition == 0) {
            final View firstVisibleChild = mList.getChildAt(0);
            if (firstVisibleChild != null) {
                // The first row must be both position 0 and not scrolled above the list's top
                // padding; a partly scrolled first row returns false.
                return firstVisibleChild.getTop() >= mList.getPaddingTop();
            }
        }

        return false;
    }

    /**
     * The private constructor means only the enclosing activity creates it.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        /**
         * MAIN thread mode lets the subscriber change mDataHashList and the adapter directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveAtMeMessageEvent(LogicEvents.ReceiveAtMeMessageEvent event) {
            QuickAccessEntity entity = event.getEntity();
            QuickAccessDisplayEntity displayEntity = new QuickAccessDisplayEntity(AtMeActivity.this, entity);
            // New mentions go to index 0, so the newest shows first; the paging cursor is left
            // unchanged.
            mDataHashList.add(0, entity.getId(), displayEntity);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the deduplicated sender ids from a 1049 page and requests vcards only for those
     * missing from SmallStaffCache.
     */
    public class GetStaffRunnable extends BusinessRunnable {
        public Handler mHandler;
        public ArrayList<String> mJids;

        public GetStaffRunnable(Handler handler, ArrayList<String> jids) {
            this.mHandler = handler;
            // A copy of the caller's list is kept.
            this.mJids = new ArrayList<>(jids);
        }

        @Override public void run() {
            if (mJids == null || mJids.isEmpty()) {
                // With no ids, or none missing from the cache, it replies with 1032, which the
                // activity handler only uses to dismiss the dialog.
                mHandler.sendEmptyMessage(1032);
                return;
            }
            Map<String, Long> ids = new HashMap<>();
            for (String jid : mJids) {
                if (SmallStaffCache.get(jid) == null) {
                    // Every id missing from the cache is mapped to -1; e.g. ids a, b, c with b
                    // cached give {a: -1, c: -1}.
                    ids.put(jid, (long) -1);
                }
            }
            if (ids.isEmpty()) {
                mHandler.sendEmptyMessage(1032);
                return;
            }
            // GetVcardsRunnable gets the same handler, so its result is handled by the activity's
            // mHandler.
            ThreadPoolManager.execute(new GetVcardsRunnable(mHandler, ids));
        }
    }
}
