/*
 * Shows a paged list of special-attention messages, held in mDataHashList and keyed by message id.
 * Background runnables on ThreadPoolManager fill the list and report back through mHandler on the
 * main thread. The first load and pull-to-refresh query from timestamp 0 and replace the list.
 * Scrolling to the bottom queries from mLastTimeStamp and appends, while mIsRefreshing blocks
 * overlapping queries. Deletes change the list only when their success message arrives. An
 * EventBus subscriber, registered in onCreate and unregistered in onDestroy, puts new messages at
 * the top and updates the empty-state view when the followed people change.
 */
package com.mivaro.snmessenger.quickAccess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AttentionPeopleRunnable;
import com.mivaro.snmessenger.businessunit.AttentionSessionReceiptRunnable;
import com.mivaro.snmessenger.businessunit.DeleteAttentionMessageRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.QueryAttentionMessageRunnable;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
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
 * 特别关注页面
 */
public class AttentionMessagesActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**  时间戳 */
    private long mLastTimeStamp = 0;
    /** 存储所有数据，显示于用户界面 */
    private HashList<String, QuickAccessDisplayEntity> mDataHashList = new HashList<>();
    /** 用户特别关注列表适配器 */
    private QuickAccessAdapter mAdapter;
    /** 用于上拉更多数据，下拉刷新 */
    private boolean mIsRefreshing = false;
    /** 下拉刷新控件 */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /** 用户特别关注列表 */
    private ArrayList<String> mAttentionJids;
    /**
     * Rebuilt on every long press, so it holds only the menu last shown for a row.
     */
    private LongClickPopUpMenu mLongClickPopUpMenu;
    private Button mBtnAddPeople;
    /**
     * Non-null only while a dialog is showing. showProgressDialog creates one only when this is
     * null, so repeated calls show a single dialog. dismissProgressDialog sets it back to null so
     * the next call can create a new one.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private EventBusHandler mEventBusHandler;
    private ListView mList;
    /** 没有特别关注消息的布局 */
    private LinearLayout mEmptyLayout;
    private TextView mEmptyTip;
    private ImageView mEmptyPic;

    /**
     * Null until onDestroy, where isExisting is checked before a new receipt runnable is started
     * with a null argument.
     */
    private AttentionSessionReceiptRunnable mReceiptRunnable = null;

    /**
     * The handler calls this before acting on any message, so any result or failure ends a dialog
     * started by a query, delete or add.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Must run after setContentView and after mAttentionJids is read, because refreshAttentionJids
     * here uses both the empty-view widgets and that list.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this); // 返回按钮
        TextView title = (TextView) findViewById(R.id.title); // 标题
        title.setText(R.string.special_attention);

        // 清空按钮图标
        IconText operationIcon1 = (IconText) findViewById(R.id.operation_icon1);
        operationIcon1.setText(R.string.ttf_trash);
        operationIcon1.setOnClickListener(this);

        // 特别关注人员按钮图标
        IconText operationIcon2 = (IconText) findViewById(R.id.operation_icon2); // 其他操作
        operationIcon2.setText(R.string.ttf_two_members);
        operationIcon2.setOnClickListener(this);

        //未有特别关注是界面
        mEmptyLayout = (LinearLayout) findViewById(R.id.no_attention_message);
        mEmptyTip = (TextView) findViewById(R.id.no_message_tip);
        mEmptyPic = (ImageView) findViewById(R.id.no_message_pic);

        // 下拉刷新监听
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.snim_theme_color);

        mList = (ListView) findViewById(R.id.attention_message_list); // 用户特别关注列表控件
        mAdapter = new QuickAccessAdapter(this, mDataHashList);
        mList.setAdapter(mAdapter);
        // The ListView shows mEmptyLayout whenever the adapter has no rows, so clearing
        // mDataHashList and notifying switches to the empty layout.
        mList.setEmptyView(mEmptyLayout);
        mBtnAddPeople = (Button) findViewById(R.id.add_people);
        mBtnAddPeople.setOnClickListener(this);

        refreshAttentionJids();

        // 用户特别列表点击
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int localPosition, long id) {
                int headerViewsCount = mList.getHeaderViewsCount();

                // Click positions count header views, so positions in the header or past the last
                // adapter row are ignored. For example, with 1 header and 5 rows, positions 1 to 5
                // map to list indices 0 to 4.
                if (localPosition < headerViewsCount || localPosition >= (headerViewsCount + mAdapter.getCount())) {
                    return;
                }

                final QuickAccessDisplayEntity temp = mDataHashList.get(localPosition - headerViewsCount);
                QuickAccessEntity quickAccessEntity = temp.getQuickAccessEntity();

                //获取会话jid
                String jid = quickAccessEntity.getSessionId();

                // A group chat opens only when its room is in RoomCache and its room type is
                // neither -1 nor -2. Each of these cases shows its own toast and stops without
                // marking the message read.
                if (ProtocolUtils.isGroupChatJid(jid)) {
                    RoomBean roomBean = RoomCache.get(jid);
                    if (roomBean == null) {
                        Toast.makeText(AttentionMessagesActivity.this, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int roomType = roomBean.getRoomType();
                    if (roomType == -1) {
                        Toast.makeText(AttentionMessagesActivity.this,
                                R.string.been_dismissed, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (roomType == -2) {
                        Toast.makeText(AttentionMessagesActivity.this, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 设置为已读状态
                if (!quickAccessEntity.isRead()) {
                    quickAccessEntity.setRead(true);
                    mAdapter.notifyDataSetChanged();
                }
                // 跳转到聊天会话窗口
                Jumper.jump2SessionActivity(AttentionMessagesActivity.this, jid, quickAccessEntity.getTimestamp());

            }
        });

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int localPosition, long id) {
                int headerViewsCount = mList.getHeaderViewsCount();

                // Returns true even for header or footer positions, so the long press is always
                // consumed.
                if (localPosition < headerViewsCount || localPosition >= (headerViewsCount + mAdapter.getCount())) {
                    return true;
                }

                List<PopMenuItem> menuItems = new ArrayList<>();
                final QuickAccessDisplayEntity temp = mDataHashList.get(localPosition - headerViewsCount);
                final QuickAccessEntity quickAccessEntity = temp.getQuickAccessEntity();

                // 删除特别关注会话
                menuItems.add(new PopMenuItem(R.string.ttf_delete, R.string.delete,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgressDialog();

                                // The row stays on screen until the handler gets the success
                                // message, which removes it by the id string in msg.obj.
                                ThreadPoolManager.execute(new DeleteAttentionMessageRunnable(mHandler,
                                        DeleteAttentionMessageRunnable.TYPE_DELETE_ONE, quickAccessEntity.getId()));
                            }
                        }));

                mLongClickPopUpMenu = new LongClickPopUpMenu(AttentionMessagesActivity.this, menuItems);
                mLongClickPopUpMenu.show(view);

                return true;
            }

        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list is at its top, so a downward swipe
                // in the middle of the list scrolls it instead.
                mSwipeRefreshLayout.setEnabled(isTopReached());
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more is skipped while any query is running. The flag is cleared in the
                // handler's result and failure branches.
                if (mIsRefreshing) {
                    return;
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (UiUtils.isViewBottomReached(view)) {
                            mIsRefreshing = true;
                            // Queries from mLastTimeStamp, the timestamp of the last row of the
                            // previous page, so the handler appends the result instead of
                            // replacing the list.
                            ThreadPoolManager.execute(new QueryAttentionMessageRunnable(mHandler, mLastTimeStamp));
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * True when the list is empty, or when the first row is fully visible. For example, with top
     * padding 8, a first child whose top is 8 gives true, and a top of -3 (partly scrolled away)
     * gives false.
     */
    private boolean isTopReached() {
        Adapter adapter = mList.getAdapter();
        return (adapter == null || adapter.isEmpty()) ||
                (
                        mList.getFirstVisiblePosition() == 0 &&
                                mList.getChildAt(0) != null &&
                                mList.getChildAt(0).getTop() >= mList.getPaddingTop()
                );
    }

    /**
     * With no followed people, the empty view asks the user to add some and shows the add button.
     * Otherwise it says the followed people sent nothing and hides the button.
     */
    private void refreshAttentionJids() {
        if(mAttentionJids==null || mAttentionJids.isEmpty()){
            mEmptyTip.setText(R.string.adding_special_attention_and_remind);
            mEmptyPic.setImageResource(R.drawable.attention_empty);
            mBtnAddPeople.setVisibility(View.VISIBLE);
        }else{
            mEmptyTip.setText(R.string.your_followers_no_sent_messages);
            mEmptyPic.setImageResource(R.drawable.list_coffee_empty);
            mBtnAddPeople.setVisibility(View.GONE);
        }
    }

    /**
     * Not cancelable, so the dialog stays until the handler dismisses it when a result arrives.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 退出界面
                finish();
                break;
            // The menu offers clear-read and clear-all, both run in the background with the dialog
            // shown, plus a cancel item with no listener.
            case R.id.operation_icon1: // 删除会话是POP对话框
                IMMenu imMenu = new IMMenu(this);
                imMenu.addChild(IMMenu.ChildStyle.UP, R.string.clear_read_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new DeleteAttentionMessageRunnable(mHandler,
                                DeleteAttentionMessageRunnable.TYPE_DELETE_READ));
                    }
                });

                imMenu.addChild(IMMenu.ChildStyle.MID, R.string.clear_list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new DeleteAttentionMessageRunnable(mHandler,
                                DeleteAttentionMessageRunnable.TYPE_DELETE_ALL));
                    }
                });

                int colorRes = getResources().getColor(R.color.snim_one_level_text_color);
                imMenu.addChild(IMMenu.ChildStyle.ALONE, colorRes, R.string.cancel, null);

                imMenu.show();

                break;
            case R.id.operation_icon2: // 进入用户特别关注界面
                Intent intent = new Intent(this, AttentionPeopleActivity.class);
                startActivity(intent);
                break;
            case R.id.add_people: // 添加特别关注
                // Leaves people already followed and the logged-in user out of the selection. The
                // selection is capped at 50 minus the current count, so with 12 followed up to 38
                // more can be picked.
                ArrayList<String> exceptJids = new ArrayList<>(mAttentionJids);
                exceptJids.add(LoginAccountManager.getAccount().getUid());

                Intent memberSelectIntent = MemberSelectIntentFactory.create(this, new SelectParamsEntity.Builder()
                        .setTitle(getString(R.string.special_attention)).setMaxCount(50 - mAttentionJids.size())
                        .setExceptJids(exceptJids).create());
                // Tags the selection with this class's simple name. onMemberSelectEvent ignores
                // events with any other tag, so selections started elsewhere never add attention
                // people here.
                MemberSelectEventManager.getInstance().setSelectFrom(AttentionMessagesActivity.class.getSimpleName());

                startActivity(memberSelectIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attention_message);

        // mIsRefreshing is set before the first query so that load-more and pull-to-refresh stay
        // blocked until its result. Because mLastTimeStamp is still 0, the result replaces the
        // list.
        showProgressDialog();

        mIsRefreshing = true;

        // 获取第一次用户特别关注会话
        ThreadPoolManager.execute(new QueryAttentionMessageRunnable(mHandler, 0));

        // Read before initView, whose refreshAttentionJids call needs this list.
        mAttentionJids = AttentionManager.getAttentionPeoples();

        initView();

        // 使用EventBus接收事件
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册eventbus
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        // When the screen is destroyed, a receipt runnable is started unless one still reports
        // isExisting.
        if (mReceiptRunnable == null || !mReceiptRunnable.isExisting()) {
            mReceiptRunnable = new AttentionSessionReceiptRunnable(null);
            ThreadPoolManager.execute(mReceiptRunnable);
        }
    }

    /**
     * 消息处理器
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages arriving after the activity finishes are dropped, including the dialog
            // dismissal.
            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            switch (msg.what) {
                // 后台开启子线程返回用户列表信息
                case 1046: {
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);

                    ArrayList<QuickAccessEntity> quickAccessEntitylist = (ArrayList<QuickAccessEntity>) msg.obj;

                    // 清空数据列表和滑动列表，适用于下拉刷新
                    if (mLastTimeStamp == 0) {
                        mDataHashList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    if (quickAccessEntitylist == null || quickAccessEntitylist.isEmpty()) {
                        return;
                    }

                    Set<String> sendersUid = new HashSet<>();

                    for (QuickAccessEntity tempEntity : quickAccessEntitylist) {
                        QuickAccessDisplayEntity temp = new QuickAccessDisplayEntity(AttentionMessagesActivity.this, tempEntity);
                        // Rows are keyed by message id, which is how a single delete and a
                        // received message find their row.
                        mDataHashList.add(tempEntity.getId(), temp);
                        sendersUid.add(tempEntity.getUid());
                    }

                    // The next load-more starts from the last entity's timestamp. For example, if
                    // a page ends at 5000, the next query passes 5000.
                    mLastTimeStamp = quickAccessEntitylist.get(quickAccessEntitylist.size() - 1).getTimestamp();
                    mAdapter.notifyDataSetChanged();

                    //将获取的用户名片保存至内存
                    ArrayList<String> stringList = new ArrayList<>(sendersUid);
                    // Sender uids are gathered in a set, so each distinct sender is looked up once
                    // per page.
                    ThreadPoolManager.execute(new GetStaffRunnable(mHandler, stringList));
                }
                break;
                // 查询特别关注消息网络错误
                case 1044: {
                    Toast.makeText(AttentionMessagesActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
                // 查询特别关注消息失败
                case 1045: {
                    Toast.makeText(AttentionMessagesActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
                case 1010:
                case 1018: {
                    Toast.makeText(AttentionMessagesActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
                }
                break;
                // 用户名片已更新
                case 709: {
                    List<String> list = (List<String>) msg.obj;

                    // An empty list of updated cards causes no redraw.
                    if (list.isEmpty()) {
                        return;
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
                // 删除特别关注消息成功
                case 1019: {
                    // arg1 picks what to delete: one row removed by the id in msg.obj, every row
                    // cleared, or otherwise every row whose entity is marked read.
                    int type = msg.arg1;
                    if (type == DeleteAttentionMessageRunnable.TYPE_DELETE_ONE) {
                        String rid = (String) msg.obj;
                        mDataHashList.remove(rid);
                    } else if (type == DeleteAttentionMessageRunnable.TYPE_DELETE_ALL) {
                        mDataHashList.clear();
                    } else {
                        // Rows are removed through the iterator while the list is walked, instead
                        // of calling remove on the list inside the loop.
                        Iterator<QuickAccessDisplayEntity> iterator = mDataHashList.iterator();
                        while (iterator.hasNext()) {
                            QuickAccessDisplayEntity next = iterator.next();
                            if (next.getQuickAccessEntity().isRead()) {
                                iterator.remove();
                            }
                        }
                    }
                    // One redraw covers all three delete kinds.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // 网络错误
                case 100:
                    Toast.makeText(AttentionMessagesActivity.this, R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // If a query is already running, the spinner is stopped and no second query starts. The
        // running query's result still arrives and is handled.
        if (mIsRefreshing) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Resetting to 0 makes the handler clear the list when this result arrives, and makes the
        // query start from the beginning.
        mLastTimeStamp = 0;
        mIsRefreshing = true;
        ThreadPoolManager.execute(new QueryAttentionMessageRunnable(mHandler, 0));
    }

    /**
     * EventBus 处理类
     */
    public class EventBusHandler {

        /**
         * Private, so only the enclosing activity creates the subscriber.
         */
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Events tagged by any other screen are ignored.
            if (!TextUtils.equals(event.getSelectFrom(), AttentionMessagesActivity.class.getSimpleName())) {
                return;
            }
            // The selected jids go to AttentionPeopleRunnable with the same handler, which
            // dismisses the dialog when it answers.
            ArrayList<String> arrayList = event.getSelectedJids();
            showProgressDialog();
            // 1: 添加特别关注
            ThreadPoolManager.execute(new AttentionPeopleRunnable(mHandler, arrayList, 1));
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveAttentionMessageEvent(LogicEvents.ReceiveAttentionMessageEvent event) {
            QuickAccessEntity receivedEntity = event.getEntity();
            String rid = receivedEntity.getId();

            QuickAccessDisplayEntity entity = new QuickAccessDisplayEntity(AttentionMessagesActivity.this, receivedEntity);
            // Inserted at index 0 so the received message appears first. mLastTimeStamp is
            // unchanged, so paging still continues from the end of the last page.
            mDataHashList.add(0, rid, entity);
            mAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAttentionPeopleEvent(LogicEvents.AddAttentionPeopleEvent event) {
            // Each of these three events reloads the followed list and updates the empty view,
            // which also shows or hides the add button.
            mAttentionJids = AttentionManager.getAttentionPeoples();
            refreshAttentionJids();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveAttentionPeopleEvent(LogicEvents.RemoveAttentionPeopleEvent event) {
            mAttentionJids = AttentionManager.getAttentionPeoples();
            refreshAttentionJids();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllAttentionPeopleEvent(LogicEvents.UpdateAllAttentionPeopleEvent event) {
            mAttentionJids = AttentionManager.getAttentionPeoples();
            refreshAttentionJids();
        }

    }

    /**
     * 用于获取Vcard
     */
    public class GetStaffRunnable extends BusinessRunnable {

        public Handler mHandler;
        public ArrayList<String> mJids;

        /**
         * The jids are copied, so later changes to the caller's list don't affect this run.
         */
        public GetStaffRunnable(Handler handler, ArrayList<String> jids) {
            super();
            mHandler = handler;
            mJids = new ArrayList<>(jids);
        }

        @Override
        public void run() {

            //如果提供的array是空的，直接返回成功
            if (mJids == null || mJids.isEmpty()) {
                mHandler.sendEmptyMessage(1032);
                return;
            }

            Map<String, Long> jids2Timestamps = new HashMap<>();

            // Only uids missing from SmallStaffCache are fetched, each mapped to a timestamp of
            // -1.
            for (String jid : mJids) {
                if (SmallStaffCache.get(jid) == null) {
                    jids2Timestamps.put(jid, -1l);
                }
            }

            //所有数据都从内存中取
            if (jids2Timestamps.isEmpty()) {
                mHandler.sendEmptyMessage(1032);
                return;
            }

            //否则从服务器获取
            ThreadPoolManager.execute(new GetVcardsRunnable(mHandler, jids2Timestamps));
        }
    }
}
