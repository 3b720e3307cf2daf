/*
 * Shows the user's cached ding sessions in a list with four filters: ongoing, ongoing and not
 * replied, new reply, and archived. loadData rebuilds one bucket list per filter from
 * RecentDingMessageCache, sets the two red points, and then calls updateList. updateList copies
 * the bucket for the current mode into mDingShowMessageBxs, which is the list the adapter draws.
 * An EventBus handler is registered in onCreate and unregistered in onDestroy. Cache update events
 * rebuild every bucket, reply events patch sequence numbers in place, and contact events redraw
 * rows only for creators whose cards this screen queued for fetching.
 */
package com.mivaro.snmessenger.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.DingMessageCacheItem;
import com.mivaro.logic.cache.RecentDingMessageCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.sender.DingReceiptSender;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.ding.adapter.DingSessionListAdapter;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each bucket list is created once and after that only cleared and refilled. This lets the adapter
 * keep its reference to mDingShowMessageBxs across reloads.
 */
public class DingSessionListActivity extends BaseActivity implements OnClickListener {
    public static final String TAG = DingSessionListActivity.class.getSimpleName();

    /**
     * These are the values of mMode. Each one selects one bucket list in updateList and belongs to
     * one filter tab in onClick.
     */
    private static final int MODE_ONGOING = 0;
    private static final int MODE_ONGOING_AND_NOT_REPLY = 1;
    private static final int MODE_NEW_REPLY = 2;
    private static final int MODE_ARCHIVED = 3;

    private View mNoDataLayout;
    private TextView mNoDataText;

    private ListView mListView;
    private DingSessionListAdapter mAdapter;
    private TextView mBadgeCount;

    private TextView mFilterOngoingAndNotReply;

    private TextView mFilterNewReply;
    private ImageView mNewReplyRedPoint;

    private TextView mFilterOngoing;
    private TextView mFilterArchived;

    /**
     * Holds every cached ding in cache iteration order. onNewDingReplyEvent searches it by session
     * id, and checkAndGetVcard scans it for creators.
     */
    private ArrayList<DingMessageBx> mDingAllMessageBxs;
    private ArrayList<DingMessageBx> mDingOngoingMessageBxs;
    private ArrayList<DingMessageBx> mDingNewReplyMessageBxs;
    /**
     * loadData fills this with two groups, unconfirmed ongoing dings first and then confirmed ones
     * the current user has not replied to. Dings the current user created are left out of both
     * groups.
     */
    private ArrayList<DingMessageBx> mDingOngoingAndNotReplyMessageBxs;
    /**
     * The adapter is bound to this list. updateList refills it in place instead of replacing it,
     * so the adapter always sees the current contents.
     */
    private ArrayList<DingMessageBx> mDingShowMessageBxs;
    private ArrayList<DingMessageBx> mDingArchivedMessageBxs;
    private ImageView mNoReplyRedPoint;
    private LinearLayout mFilterNotReplyLayout;

    /**
     * Starts at MODE_ONGOING in the constructor, which matches the tab that initView marks as
     * selected.
     */
    private int mMode;
    private LinearLayout mFilterNewReplyLayout;

    private EventBusHandler mEventBusHandler;
    /**
     * Set in loadData, and compared there with session creators and member jids.
     * onNewDingReplyEvent also compares it with the reply creator.
     */
    private String mMyJid;
    private LongClickPopUpMenu longClickPopUpMenu;
    private PlayerManager mPlayerManager;

    /**
     * Holds creator jids already queued for a card fetch. The set only grows while the activity
     * lives, so this screen requests each jid at most once. The contact event handlers use it to
     * decide whether a redraw is needed.
     */
    private HashSet<String> mGetVcardJids;

    /**
     * The lists are allocated here, before onCreate runs, so initView can hand mDingShowMessageBxs
     * to the adapter.
     */
    public DingSessionListActivity() {
        super();
        mMode = MODE_ONGOING;

        mDingAllMessageBxs = new ArrayList<DingMessageBx>();
        mDingOngoingMessageBxs = new ArrayList<DingMessageBx>();
        mDingNewReplyMessageBxs = new ArrayList<DingMessageBx>();
        mDingOngoingAndNotReplyMessageBxs = new ArrayList<DingMessageBx>();
        mDingShowMessageBxs = new ArrayList<DingMessageBx>();
        mDingArchivedMessageBxs = new ArrayList<DingMessageBx>();

        mGetVcardJids = new HashSet<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_session_list);

        // initView must run before loadData, because loadData writes to the red point views and
        // updateList calls mAdapter.
        initView();
        loadData();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        mPlayerManager = PlayerManager.getManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mPlayerManager != null) {
            mPlayerManager.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground, not only when it is destroyed.
        mPlayerManager.stop();
    }

    /**
     * 更新小名片
     *
     * @param dingMessageBxs
     */
    private void checkAndGetVcard(List<DingMessageBx> dingMessageBxs) {
        // Fetching needs a logged-in session. When not logged in, the method returns without
        // marking any jid, so a later loadData call can queue the jids again.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        if (dingMessageBxs == null || dingMessageBxs.isEmpty()) {
            return;
        }

        ArrayList<String> allJids = new ArrayList<String>();
        Map<String, Long> versions = new HashMap<String, Long>();

        UserDataSyncFlags userDataSyncFlags = UserDataSyncFlags.getInstance();

        for (DingMessageBx dingMessageBx : dingMessageBxs) {
            DingSessionBean sessionBean = dingMessageBx.getSession();
            String jid = sessionBean.getCreator();
            // A creator is requested only when it is non-empty, not yet synced, not the current
            // user, and not already queued by this screen. If one creator owns two dings it is
            // added to allJids twice, but versions keys it only once.
            if (!TextUtils.isEmpty(jid) && !userDataSyncFlags.hasSyncedSmallVcard(jid)
                    && !ProtocolUtils.isMyJid(jid) && !mGetVcardJids.contains(jid)) {
                allJids.add(jid);
                // -1 is the version sent for a jid that has no stored card. It is overwritten
                // below for every jid that ContactStorage returns.
                versions.put(jid, -1L);
            }
        }

        if (allJids.isEmpty()) {
            return;
        }

        // Looks up cards stored locally, so the fetch sends the known version of each one instead
        // of -1.
        ArrayList<SmallStaffBean> smallStaffs = ContactStorage.getSmallStaffBeans(allJids);

        if (smallStaffs != null && !smallStaffs.isEmpty()) {
            for (SmallStaffBean smallStaffBean : smallStaffs) {
                versions.put(smallStaffBean.getJid(), smallStaffBean.getVersion());
            }
        }

        // The jids are marked before the background task runs. A loadData call that happens in the
        // meantime therefore does not queue them again.
        mGetVcardJids.addAll(allJids);

        // The fetch runs off the main thread and takes the map of jid to version built above.
        ThreadPoolManager.execute(new GetVcardsRunnable(versions));
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.reported_message);

        // operation_icon1 opens search and operation_icon2 opens ding creation. Both are handled
        // in onClick by view id.
        IconText operation = (IconText) findViewById(R.id.operation_icon1);
        operation.setText(R.string.ttf_search);
        operation.setOnClickListener(this);

        operation = (IconText) findViewById(R.id.operation_icon2);
        operation.setText(R.string.ttf_edit);
        operation.setOnClickListener(this);
        // 仅在 BIU 消息功能开启且账号在白名单中时显示创建入口
        boolean biuEnabled = FunctionManager.isFunctionEnabled("BIU_MSG")
                && LoginAccountManager.getAccount().isInBiuMsgWhiteList();
        operation.setVisibility(biuEnabled ? View.VISIBLE : View.GONE);

        // The badge is filled once here and refreshed again on each session list cache event.
        mBadgeCount = (TextView) findViewById(R.id.badge_count);
        refreshBadgeCount();
    }

    private void initView() {
        initTitle();

        // The not-reply and new-reply filters listen on their layouts, not on the text views. Taps
        // anywhere in the layout switch mode, and onClick matches the layout ids.
        mFilterNotReplyLayout = (LinearLayout) findViewById(R.id.filter_ongoing_and_not_reply_layout);
        mNoReplyRedPoint = (ImageView) findViewById(R.id.no_reply_red_point);
        mFilterOngoingAndNotReply = (TextView) findViewById(R.id.filter_not_reply);
        mFilterNotReplyLayout.setOnClickListener(this);

        mFilterNewReplyLayout = (LinearLayout) findViewById(R.id.filter_new_reply_layout);
        mFilterNewReplyLayout.setOnClickListener(this);
        mFilterNewReply = (TextView) findViewById(R.id.filter_new_reply);
        mNewReplyRedPoint = (ImageView) findViewById(R.id.new_reply_red_point);

        mFilterOngoing = (TextView) findViewById(R.id.filter_ongoing);
        mFilterOngoing.setOnClickListener(this);
        mFilterArchived = (TextView) findViewById(R.id.filter_archived);
        mFilterArchived.setOnClickListener(this);
        // This initial tab selection must agree with mMode as set in the constructor.
        mFilterOngoingAndNotReply.setSelected(false);
        mFilterNewReply.setSelected(false);
        mFilterOngoing.setSelected(true);
        mFilterArchived.setSelected(false);

        mNoDataLayout = findViewById(R.id.no_data_layout);
        mNoDataText = (TextView) findViewById(R.id.no_data_text);

        mListView = (ListView) findViewById(R.id.ding_list);
        // The adapter shares the list object; it does not get a copy.
        mAdapter = new DingSessionListAdapter(this, mDingShowMessageBxs);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDingShowMessageBxs, the same list the adapter draws, so it
                // names the row that was tapped.
                DingMessageBx ding = mDingShowMessageBxs.get(position);
                DingSessionBean session = ding.getSession();
                Intent intent = new Intent(DingSessionListActivity.this, DingSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, session.getSessionId());
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so no menu appears in
                // new-reply mode.
                if (mMode == MODE_NEW_REPLY) {
                    return false;
                }
                final DingMessageBx ding = mDingShowMessageBxs.get(position);
                final DingSessionBean session = ding.getSession();
                // Unread replies equal maxSeq minus readSeq. For example, maxSeq 12 and readSeq 10
                // give 2, so the archive item is not offered.
                long unreadCount = session.getMaxSeq() - session.getReadSeq();
                List<PopMenuItem> popMenuItems = new ArrayList<PopMenuItem>();
                if (session.getCategory() == 0) {// 归档
                    // Archiving is offered only for a confirmed session with no unread replies.
                    // Any other ongoing session shows no menu.
                    if (session.isConfirm() && unreadCount == 0) {
                        PopMenuItem item = new PopMenuItem(R.string.ttf_archive_solid, R.string.archiving, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!SnApp.getApplication().isLoginOK()) {
                                    Toast.makeText(DingSessionListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Requests category 1, which loadData puts in the archived bucket.
                                // The list is not changed here; it changes when loadData runs
                                // again.
                                DingReceiptSender.updateCategory(session.getSessionId(), 1);
                            }
                        });
                        popMenuItems.add(item);
                    } else {
                        return false;
                    }
                } else if (session.getCategory() == 1) {// 恢复
                    // An archived session can always be restored. This sends category 0, which
                    // loadData treats as ongoing.
                    PopMenuItem item = new PopMenuItem(R.string.ttf_revert_solid, R.string.recovery, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!SnApp.getApplication().isLoginOK()) {
                                Toast.makeText(DingSessionListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            DingReceiptSender.updateCategory(session.getSessionId(), 0);
                        }
                    });
                    popMenuItems.add(item);
                } else {
                    // Any category value other than 0 or 1 shows no menu.
                    return false;
                }
                LongClickPopUpMenu menu = new LongClickPopUpMenu(DingSessionListActivity.this, popMenuItems);
                menu.show(view);
                return true;
            }
        });
    }

    /**
     * 加载要显示的数据
     */
    private void loadData() {
        // Every bucket is cleared first, so repeated calls from cache events rebuild from scratch
        // instead of appending.
        mDingAllMessageBxs.clear();
        mDingOngoingMessageBxs.clear();
        mDingNewReplyMessageBxs.clear();
        mDingOngoingAndNotReplyMessageBxs.clear();
        mDingArchivedMessageBxs.clear();
        mDingShowMessageBxs.clear();

        mMyJid = LoginAccountManager.getAccount().getUid();
        HashList<String, DingMessageBx> allDingMessages = RecentDingMessageCache.getAllDingMessages();
        ArrayList<DingMessageBx> ongoingNotConfirmed = new ArrayList<DingMessageBx>();
        ArrayList<DingMessageBx> ongoingNotReply = new ArrayList<DingMessageBx>();
        int expiredCount = 0;
        int newReplyCount = 0;
        // With a null or empty cache, the buckets stay empty, both red points are hidden, and the
        // no-data view is shown.
        if (allDingMessages != null && !allDingMessages.isEmpty()) {
            Iterator<DingMessageBx> it = allDingMessages.iterator();
            while (it.hasNext()) {
                DingMessageBx ding = it.next();
                mDingAllMessageBxs.add(ding);
                DingSessionBean session = ding.getSession();
                ArrayList<DingMemberBean> members = ding.getMembers();
                int category = session.getCategory();
                long unreadCount = session.getMaxSeq() - session.getReadSeq();
                // A ding with unread replies joins the new-reply bucket whatever its category, so
                // archived dings can appear there too. newReplyCount adds up the replies; for
                // example, dings with 3 and 1 unread give 4.
                if (unreadCount > 0) {
                    newReplyCount += unreadCount;
                    mDingNewReplyMessageBxs.add(ding);
                }
                if (category == 0) {
                    mDingOngoingMessageBxs.add(ding);

                    // Dings the current user created stay in the ongoing bucket but are kept out
                    // of the not-reply bucket.
                    if (TextUtils.equals(mMyJid, session.getCreator())) {
                        continue;
                    }
                    // Unconfirmed dings raise expiredCount, which controls the not-reply red
                    // point. A confirmed ding enters the bucket only through the member check
                    // below.
                    if (!session.isConfirm()) {
                        expiredCount++;
                        ongoingNotConfirmed.add(ding);
                        continue;
                    } else {
                        // The loop stops at the current user's member entry. If the user is not
                        // among the members, the ding is not added.
                        for (DingMemberBean member : members) {
                            if (TextUtils.equals(mMyJid, member.getJid())) {
                                if (!member.isReplied()) {
                                    ongoingNotReply.add(ding);
                                }
                                break;
                            }
                        }
                    }
                } else if (category == 1) {
                    mDingArchivedMessageBxs.add(ding);
                }
            }
            // Unconfirmed dings are placed ahead of unreplied ones, and each group keeps cache
            // order.
            mDingOngoingAndNotReplyMessageBxs.addAll(ongoingNotConfirmed);
            mDingOngoingAndNotReplyMessageBxs.addAll(ongoingNotReply);

            // Every cached ding is passed, so creators of archived dings are fetched too.
            checkAndGetVcard(mDingAllMessageBxs);
        }
        if (newReplyCount > 0) {
            mNewReplyRedPoint.setVisibility(View.VISIBLE);
        } else {
            mNewReplyRedPoint.setVisibility(View.GONE);
        }
        if (expiredCount > 0) {
            mNoReplyRedPoint.setVisibility(View.VISIBLE);
        } else {
            mNoReplyRedPoint.setVisibility(View.GONE);
        }
        // false keeps the current adapter and only notifies it, so the selected mode is kept
        // across reloads.
        updateList(false);
    }

    private void refreshBadgeCount() {
        // Starts from the app-wide unread count and subtracts unread ding replies. If there is no
        // cache item, nothing is subtracted. For example, 120 minus 25 gives 95, shown as "95".
        int total = UiUtils.calcUnreadCount();
        DingMessageCacheItem dingMessageCacheItem = RecentDingMessageCache.getDingMessageCacheItem();
        long dingReplyUnread = dingMessageCacheItem != null ? dingMessageCacheItem.getUnReadReplyCount() : 0;
        total = (int) (total - dingReplyUnread);

        if (total > 0) {
            int count = total;
            mBadgeCount.setVisibility(View.VISIBLE);

            String badgeCount = null;

            // A total of 100 or more shows "99+" on the wider background with side padding.
            // Smaller totals show the plain number on the normal background.
            if (count >= 100) {
                // 显示图标为99+
                mBadgeCount.setBackgroundResource(R.drawable.ic_badge_count_4);
                // 为了达到显示效果，添加左右间距
                int padding = (int) getResources().getDimension(R.dimen.snim_tab_view_count_padding);
                mBadgeCount.setPadding(padding, 0, padding, 0);
                // 显示文字为99+
                badgeCount = "99+";
            } else {
                badgeCount = String.valueOf(count);
                // 显示图标为正常
                mBadgeCount.setBackgroundResource(R.drawable.ic_badge_count_3);
            }

            mBadgeCount.setText(badgeCount);
        } else {
            // A zero or negative total hides the badge.
            mBadgeCount.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the bucket for mMode into the shared shown list. Only MODE_NEW_REPLY is sorted,
     * newest update first; the other modes keep the order from loadData.
     */
    private void updateList(boolean isModeChanged) {
        mDingShowMessageBxs.clear();
        switch (mMode) {
            case MODE_ONGOING:
                mDingShowMessageBxs.addAll(mDingOngoingMessageBxs);
                mNoDataText.setText(mDingOngoingMessageBxs.isEmpty() ? R.string.ding_no_message : R.string.ding_no_message);
                break;
            case MODE_ONGOING_AND_NOT_REPLY:
                mDingShowMessageBxs.addAll(mDingOngoingAndNotReplyMessageBxs);
                mNoDataText.setText(mDingOngoingAndNotReplyMessageBxs.isEmpty() ? R.string.not_reply_is_empty
                        : R.string.ding_no_message);
                break;
            case MODE_NEW_REPLY:
                mDingShowMessageBxs.addAll(mDingNewReplyMessageBxs);
                Collections.sort(mDingShowMessageBxs, new UpdateTimeComparator());
                mNoDataText.setText(mDingNewReplyMessageBxs.isEmpty() ? R.string.new_reply_is_empty : R.string.ding_no_message);
                break;
            case MODE_ARCHIVED:
                mDingShowMessageBxs.addAll(mDingArchivedMessageBxs);
                mNoDataText.setText(mDingArchivedMessageBxs.isEmpty() ? R.string.archived_is_empty : R.string.ding_no_message);
                break;
        }
        // The empty-state view appears whenever the shown list is empty, with the text chosen per
        // mode above.
        mNoDataLayout.setVisibility(mDingShowMessageBxs.isEmpty() ? View.VISIBLE : View.GONE);
        // On a mode change a fresh adapter is bound to the list. Otherwise the existing adapter is
        // only notified.
        if (isModeChanged) {
            mAdapter = new DingSessionListAdapter(DingSessionListActivity.this, mDingShowMessageBxs);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each filter case returns early if its mode is already active, so tapping the selected
        // tab again does nothing. Otherwise it sets mMode, selects only its own tab, and rebuilds
        // with a new adapter.
        switch (v.getId()) {
            case R.id.operation_icon1:
                Intent searchIntent = new Intent(this, DingSearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.operation_icon2:// 创建钉
                Intent intent = new Intent(this, CreateAndSendDingMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.filter_ongoing:
                if (mMode == MODE_ONGOING) {
                    return;
                }
                mMode = MODE_ONGOING;
                mFilterOngoingAndNotReply.setSelected(false);
                mFilterNewReply.setSelected(false);
                mFilterOngoing.setSelected(true);
                mFilterArchived.setSelected(false);
                updateList(true);
                break;
            case R.id.filter_ongoing_and_not_reply_layout:
                if (mMode == MODE_ONGOING_AND_NOT_REPLY) {
                    return;
                }
                mMode = MODE_ONGOING_AND_NOT_REPLY;
                mFilterOngoingAndNotReply.setSelected(true);
                mFilterNewReply.setSelected(false);
                mFilterOngoing.setSelected(false);
                mFilterArchived.setSelected(false);
                updateList(true);
                break;
            case R.id.filter_new_reply_layout:
                if (mMode == MODE_NEW_REPLY) {
                    return;
                }
                mMode = MODE_NEW_REPLY;
                mFilterOngoingAndNotReply.setSelected(false);
                mFilterNewReply.setSelected(true);
                mFilterOngoing.setSelected(false);
                mFilterArchived.setSelected(false);
                updateList(true);
                break;
            case R.id.filter_archived:
                if (mMode == MODE_ARCHIVED) {
                    return;
                }
                mMode = MODE_ARCHIVED;
                mFilterOngoingAndNotReply.setSelected(false);
                mFilterNewReply.setSelected(false);
                mFilterOngoing.setSelected(false);
                mFilterArchived.setSelected(true);
                updateList(true);
                break;
        }
    }

    /**
     * Every subscriber runs on the main thread, so each one can touch the lists and views directly
     * without locking.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            SmallStaffBean smallStaff = event.getStaff();
            if (smallStaff == null) {
                return;
            }
            String jid = smallStaff.getJid();
            // Redraws only when the updated card belongs to a creator this screen queued for
            // fetching.
            if (mGetVcardJids.contains(jid)) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            LogX.i(TAG, "onAddOrUpdateSmallStaffsEvent()");
            List<SmallStaffBean> smallStaffList = event.getStaffs();
            if (smallStaffList == null || smallStaffList.isEmpty()) {
                return;
            }
            boolean needUpdate = false;
            for (SmallStaffBean data : smallStaffList) { // 列表中有需要更新的数据
                String jid = data.getJid();
                if (mGetVcardJids.contains(jid)) {
                    needUpdate = true;
                    break;
                }
            }
            // One redraw covers the whole batch, however many of its cards match.
            if (needUpdate) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewDingReplyEvent(DingEvents.NewDingReplyEvent newDingReplyEvent) {
            // A reply raises the session's maxSeq when its seq is higher. When the current user
            // sent the reply, readSeq is raised too, so the user's own reply never counts as
            // unread. For example, maxSeq 5, readSeq 5 and an own reply with seq 6 give 6 and 6,
            // leaving unread at 0.
            DingReplyEntity reply = newDingReplyEvent.getReply();
            String sessionId = reply.getSessionId();
            String creator = reply.getCreator();
            Iterator<DingMessageBx> iterator = mDingAllMessageBxs.iterator();
            while (iterator.hasNext()) {
                DingMessageBx dingMessageBx = iterator.next();
                DingSessionBean session = dingMessageBx.getSession();
                if (TextUtils.equals(sessionId, session.getSessionId())) {
                    long seq = reply.getSeq();
                    if (session.getMaxSeq() < seq) {
                        session.setMaxSeq(seq);
                    }
                    if (TextUtils.equals(mMyJid, creator) && session.getReadSeq() < seq) {
                        session.setReadSeq(seq);
                    }
                    break;
                }
            }
            // Only the rows are redrawn; buckets and red points are not recomputed. That happens
            // when loadData next runs on a cache update event.
            mAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateDingMessageCacheEvent(CacheEvents.UpdateDingMessageCacheEvent event) {
            LogX.i(TAG, "onUpdateDingMessageCacheEvent()");
            // Rebuilds every bucket and both red points while keeping the current mode.
            loadData();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionListCacheEvent(CacheEvents.UpdateSessionListCacheEvent event) {
            LogX.i(TAG, "onUpdateSessionListCacheEvent()");
            // The badge depends on app-wide counts, so this event refreshes it without reloading
            // the list.
            refreshBadgeCount();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSendDingReceiptErrorEvent(DingEvents.SendDingReceiptErrorEvent event) {
            LogX.i(TAG, "onSendDingReceiptErrorEvent()");
            if (event.getEntity().getStatus() == 3) {
                Toast.makeText(DingSessionListActivity.this, R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sorts by session update time, newest first. A null ding or null session sorts ahead of
     * non-null ones. Equal times return 0, and because Collections.sort is stable, such dings keep
     * their loadData order.
     */
    public class UpdateTimeComparator implements Comparator<DingMessageBx> {
        private UpdateTimeComparator() {
        }

        @Override
        public int compare(DingMessageBx lhs, DingMessageBx rhs) {
            if (lhs == rhs) {
                return 0;
            }
            if (lhs == null) {
                return -1;
            }
            if (rhs == null) {
                return 1;
            }
            DingSessionBean lSession = lhs.getSession();
            DingSessionBean rSession = rhs.getSession();
            if (lSession == rSession) {
                return 0;
            }
            if (lSession == null) {
                return -1;
            }
            if (rSession == null) {
                return 1;
            }
            // For example, with update times 200 and 100, lhs at 200 returns -1 and is placed
            // first.
            if (lSession.getUpdateTime() == rSession.getUpdateTime()) {
                return 0;
            } else if (lSession.getUpdateTime() > rSession.getUpdateTime()) {
                return -1;
            } else {
                return 1;
            }
        }
    }

}
