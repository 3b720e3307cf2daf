/*
 * Shows friend-circle or forum notifications. onCreate resets the unread count and posts a zeroed
 * status event, builds the views, then starts GetNotificationListRunnable on the thread pool with
 * mNotificationHandler and the forum flag. ActivityHandler runs on the main thread and is the only
 * place the list is filled: a list message replaces mAllNotificationList, and refreshUi copies
 * either the first mNotifyCount items or all of them into mNotificationEntityList, which is the
 * list the adapter draws. A failure message swaps the list for a tap-to-retry line. Senders whose
 * small vCards are not synced are fetched in bulk, and EventBusHandler redraws rows when any of
 * those contacts change.
 */
package com.mivaro.snmessenger.friendcircle.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.NoticeDeleteEntity;
import com.mivaro.imengine.entity.tcp.DynamicStatusNotifyEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.NotificationBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetNotificationListRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.forum.ForumDetailActivity;
import com.mivaro.snmessenger.friendcircle.DynamicManager;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicStateNotificationListActivity extends BaseActivity {

    private static final String TAG = DynamicStateNotificationListActivity.class.getSimpleName();

    /**
     * Message what value that ActivityHandler treats as a failed fetch; it is public and matched
     * by a case in the handler.
     */
    public static final int GET_NOTIFICATION_FROM_SERVER_FAIL = 2;

    /**
     * It is created with the activity on the main thread, so it uses the main Looper and
     * handleMessage can change views directly.
     */
    private final Handler mNotificationHandler = new ActivityHandler();// 异步网络请求处理，与UI互动handle

    private ListView mListView;// 通知列表

    /**
     * Full list from the last successful fetch. It is refilled by each fetch, emptied by the clear
     * action, and replaced with a new list only when it is null.
     */
    public List<NotificationBean> mAllNotificationList = new ArrayList<NotificationBean>();// 应用缓存需要显示在UI上的消息列表

    /**
     * The adapter holds this exact object, so it may only be changed in place with clear, add or
     * addAll. Assigning a new list would leave the adapter drawing the old one.
     */
    private List<NotificationBean> mNotificationEntityList = new ArrayList<NotificationBean>();// 需要显示在UI上的消息列表

    private NotificationListAdapter mNotificationListAdapter;// 消息列表适配器

    private TextView mNotificationRefresh;// 系统错误分页提示

    private EventBusHandler mEventBusHandler;// EventBus

    private TextView mShowMore;// 显示“展开更多”按钮

    private TextView mNoNotificationHint;// “没有评论或点赞”信息提示

    /**
     * Read once in onCreate, before the manager's count is cleared, and kept for the activity's
     * life. Every refresh therefore still limits the first view to this many rows.
     */
    private int mNotifyCount = 0; // 未读的通知数

    /**
     * This set only grows. refreshUi adds every sender, including those in rows hidden behind show
     * more, and the clear action does not remove any.
     */
    private HashSet<String> mRelativeJids = new HashSet<String>();// 更新显示头像和昵称相关的JID

    private boolean mIsForum; // 是否是论坛模式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle_dynamic_state_notification);
        // This must be read before clearNotifyNum below, because refreshUi later uses it to decide
        // how many rows to show first.
        mNotifyCount = DynamicManager.getInstance().getNotifyNum();
        mIsForum = getIntent().getBooleanExtra(EventUtils.EXTRA_FORUM_MODE, false);

        if (mNotifyCount > 0) {
            // 将未读数量置为零并通知首页去除标志
            DynamicManager.getInstance().clearNotifyNum();
            DynamicStatusNotifyEntity entity = new DynamicStatusNotifyEntity();
            // 未读清零
            entity.setCount(0);
            // 头像为空的话说明没有未读通知
            entity.setImgId(null);
            // The event is posted only when something was unread, so opening the screen with
            // nothing unread sends nothing.
            EventManager.postEvent(new ProtocolEvents.DynamicStatusNotifyEntityEvent(entity));
        }

        // Views and the adapter must exist before the fetch starts, because the handler's reply
        // calls refreshUi, which uses them.
        setWidget();
        syncServerNotification();

        mEventBusHandler = new EventBusHandler();
        // EventBus scans this separate object, not the activity, for @Subscribe methods. It is
        // unregistered in onDestroy so events stop reaching a finished activity.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mEventBusHandler);
    }

    /**
     * 从服务器上清除通知
     * */
    private void clearNotificationFromServer(final String userId) {
        // The delete request runs off the main thread. Its result is only logged: true when a
        // response came back with code 0. The screen is not told either way.
        ThreadPoolManager.execute(new BusinessRunnable() {

            @Override
            public void run() {
                NoticeDeleteEntity entity = HttpExecutorManager.noticeDelete(false);
                boolean ret = false;
                if (entity != null) {
                    if (entity.getCode() == 0) {
                        ret = true;
                    }
                }

                LogX.d(TAG, "clear log is: " + ret);
            }
        });

    }

    private void initTitle() {
        final View title = findViewById(R.id.back);
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView text = (TextView) findViewById(R.id.title);
        text.setText(R.string.notice);

        IconText clear = (IconText) findViewById(R.id.operation);
        clear.setText(R.string.ttf_trash);
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 消息列表不为空时，点击清空按钮才可用
                if (mNotificationEntityList.size() > 0) {
                    toClearNotificationActivity();
                }

            }
        });
    }

    /**
     * Runs on the main thread after a fetch. With 10 fetched items and mNotifyCount 3, showSize is
     * 3 and show more is visible. With mNotifyCount 0, all 10 rows show and show more is hidden.
     * On a null or empty list it only shows the empty hint and returns, leaving the displayed rows
     * and the list view's visibility as they were.
     */
    private void refreshUi() {
        if (mAllNotificationList == null || mAllNotificationList.isEmpty()) {
            mNoNotificationHint.setVisibility(View.VISIBLE);
            mNotificationRefresh.setVisibility(View.GONE);
            return;
        }

        mNotificationEntityList.clear();
        int showSize = mNotifyCount > 0 ? Math.min(mNotifyCount, mAllNotificationList.size()) : mAllNotificationList.size();
        mShowMore.setVisibility(mNotifyCount > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < showSize; i++) {
            mNotificationEntityList.add(mAllNotificationList.get(i));
        }

        final UserDataSyncFlags userDataSyncFlags = UserDataSyncFlags.getInstance();
        // 小头像信息
        final Map<String, Long> smallJidMap = new HashMap<String, Long>();

        // This loop walks the whole fetched list, not only the shown rows, so senders behind show
        // more are requested as well.
        for (int i = 0; i < mAllNotificationList.size(); i++) {
            NotificationBean notificationBean = mAllNotificationList.get(i);
            String notiJid = notificationBean.getFromJid();
            mRelativeJids.add(notiJid);
            SmallStaffBean smallStaffBean = SmallStaffCache.get(notiJid);
            if (!userDataSyncFlags.hasSyncedSmallVcard(notiJid)) {
                // The version -1 is sent when the contact is not cached at all. A sender who
                // appears in several notifications is requested once, because the map is keyed by
                // JID.
                smallJidMap.put(notiJid, smallStaffBean == null ? -1L : smallStaffBean.getVersion());
            }
        }

        if (!smallJidMap.isEmpty()) {
            // 批量获取小头像
            ThreadPoolManager.execute(new GetVcardsRunnable(smallJidMap));
        }

        // These are set explicitly because an earlier failure may have hidden the list and shown
        // the retry line.
        mListView.setVisibility(View.VISIBLE);
        mNoNotificationHint.setVisibility(View.GONE);
        mNotificationRefresh.setVisibility(View.GONE);
        mNotificationListAdapter.notifyDataSetChanged();
    }

    private void setWidget() {
        initTitle();

        mNoNotificationHint = (TextView) findViewById(R.id.dynamic_state_no_notification);

        mNotificationRefresh = (TextView) findViewById(R.id.dynamic_state_refresh);
        // Tapping the retry line starts a new fetch. The line is only made visible by the failure
        // case in ActivityHandler.
        mNotificationRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                syncServerNotification();
            }
        });
        mListView = (ListView) findViewById(R.id.dynamic_state_notification_list);
        mShowMore = (TextView) findViewById(R.id.show_more);
        mShowMore.setVisibility(View.GONE);
        mShowMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Expands the unread-limited view to every fetched item by refilling the adapter's
                // list in place.
                mShowMore.setVisibility(View.GONE);
                mNotificationEntityList.clear();
                mNotificationEntityList.addAll(mAllNotificationList);
                mNotificationListAdapter.notifyDataSetChanged();
            }
        });
        mNotificationListAdapter = new NotificationListAdapter(mNotificationEntityList, this);
        mListView.setAdapter(mNotificationListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the displayed list that the adapter draws, not
                // mAllNotificationList.
                NotificationBean notificationBean = mNotificationEntityList.get(position);
                toDynamicStateDetailActivity(notificationBean);
            }

        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so nothing happens here on a
                // long press.
                return false;
            }
        });
    }

    private void syncServerNotification() {
        // Each call queues a new request. The runnable receives mNotificationHandler, and
        // ActivityHandler is the only code that fills the list.
        ThreadPoolManager.execute(new GetNotificationListRunnable(mNotificationHandler, mIsForum));
    }

    private void toClearNotificationActivity() {
        IMMenu menu = new IMMenu(this);
        // The clear option empties both lists and resets the screen at once, without waiting for
        // the server delete that runs in the background.
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.clear_notice, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清除服务器上的通知
                String userId = LoginAccountManager.getAccount().getUid();
                clearNotificationFromServer(userId);

                // UI上清除通知列表
                mNotificationEntityList.clear();
                mAllNotificationList.clear();
                mShowMore.setVisibility(View.GONE);
                mNotificationListAdapter.notifyDataSetChanged();
                mNoNotificationHint.setVisibility(View.VISIBLE);
                mNotificationRefresh.setVisibility(View.GONE);
            }
        });
        // Cancel only recomputes the empty hint from the displayed list and hides the retry line;
        // both lists stay untouched.
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNotificationEntityList == null || mNotificationEntityList.isEmpty()) {
                    mNoNotificationHint.setVisibility(View.VISIBLE);
                } else {
                    mNoNotificationHint.setVisibility(View.GONE);
                }
                mNotificationRefresh.setVisibility(View.GONE);
            }
        });
        menu.show();
    }

    /**
     * 进入朋友圈动态详情页
     * */
    private void toDynamicStateDetailActivity(NotificationBean notificationBean) {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, notificationBean.getStatusId());
        // 类型2时发布者取通知来源
        String publishUid = notificationBean.getType() == 2 ? notificationBean.getFromJid() : notificationBean.getStatusUid();
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID, publishUid);
        // The WEIBO_MOMENT switch chooses the screen: DynamicStateDetailActivity when it is
        // enabled, otherwise ForumDetailActivity. Both receive the same two extras.
        intent.setClass(this, FunctionManager.isFunctionEnabled("WEIBO_MOMENT") ? DynamicStateDetailActivity.class : ForumDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Handles fetch results on the main thread. Case 109 carries the new list in msg.obj,
     * GET_NOTIFICATION_FROM_SERVER_FAIL shows the retry line, and every other what value is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    public class ActivityHandler extends Handler {

        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

            // 从服务器获取通知列表成功
                case 109:
                    // msg.obj is cast without a check. A null obj leaves the current list and
                    // screen unchanged.
                    final List<NotificationBean> newList = (List<NotificationBean>) msg.obj;
                    if (newList != null) {
                        // Clearing and refilling keeps the same list object whenever one exists.
                        if (mAllNotificationList != null) {
                            mAllNotificationList.clear();
                        } else {
                            mAllNotificationList = new ArrayList<NotificationBean>();
                        }
                        mAllNotificationList.addAll(newList);
                        refreshUi();
                    }
                    break;

                // 从服务器获取通知列表失败
                case GET_NOTIFICATION_FROM_SERVER_FAIL:
                    // 出现错误,显示响应界面
                    String getNotificationFailed = getResources().getString(R.string.get_notification_list_failed);
                    String tapToRetry = getResources().getString(R.string.tap_to_retry);

                    // 匹配点击重试语句,并设置颜色
                    int startIndex = getNotificationFailed.lastIndexOf(tapToRetry);
                    int endIndex = startIndex + tapToRetry.length();
                    int totalLength = getNotificationFailed.length();
                    SpannableString spannableString = new SpannableString(getNotificationFailed);
                    spannableString.setSpan(new ForegroundColorSpan(DynamicStateNotificationListActivity.this.getResources().getColor(R.color.snim_one_level_text_color)),
                            startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(DynamicStateNotificationListActivity.this.getResources().getColor(R.color.snim_theme_text_color)), totalLength
                            - tapToRetry.length(), totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mNotificationRefresh.setText(spannableString);
                    // The retry itself is handled by the click listener set in setWidget.
                    mNotificationRefresh.setMovementMethod(LinkMovementMethod.getInstance());
                    mNotificationRefresh.setVisibility(View.VISIBLE);
                    // The list is hidden and the empty hint suppressed so only the retry line
                    // shows. refreshUi undoes this on the next successful fetch that has items.
                    mListView.setVisibility(View.GONE);
                    mNoNotificationHint.setVisibility(View.GONE);
                    break;

            }
        }

    }

    /**
     * EventBus处理类
     * */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * 小头像更新事件
         * */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // MAIN thread mode delivers this on the main thread, so notifyDataSetChanged can be
            // called directly. Rows are redrawn only when at least one updated contact is a
            // notification sender, because the adapter reads portraits from SmallStaffCache each
            // time it binds a row.
            final List<SmallStaffBean> smallStaffs = event.getStaffs();
            if (smallStaffs == null || smallStaffs.isEmpty()) {
                return;
            }
            boolean shouldRefresh = false;
            for (SmallStaffBean smallStaffBean : smallStaffs) {
                if (mRelativeJids.contains(smallStaffBean.getJid())) {
                    shouldRefresh = true;
                    break;
                }
            }
            if (shouldRefresh) {
                mNotificationListAdapter.notifyDataSetChanged();
            }
        }

    }

}
