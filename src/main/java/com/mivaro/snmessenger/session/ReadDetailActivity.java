/*
 * Shows, for one mention message in a group room, which expected readers have read it and which
 * have not, with a search filter and live online status. onCreate either starts a room-member sync
 * or goes straight to getRoomMembers and syncAtReaders. Background runnables receive mHandler, and
 * the messages it handles drive each next step; the comma-separated reader list ends in
 * handleData, which builds the sorted read and unread lists. refreshUI and refreshSearchUI copy
 * one of those lists into mShowMembers, the list handed to the adapter, and then notify it. Rows
 * that appear while scrolling are batched into presence subscriptions, and presence events update
 * the entities' status and ask the handler to redraw.
 */
package com.mivaro.snmessenger.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetAtReadersRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the back, search-open and search-close views; the read and
 * unread tabs use their own listeners.
 */
public class ReadDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ReadDetailActivity.class.getSimpleName();

    private static final int SUBSCRIBE_PRESENCE_MAX_COUNT = 500; //订阅好友在线状态人数上限

    private String mRoomJid;
    /**
     * Defaults to -1 when the intent has no sequence extra; it is passed unchanged to
     * GetAtReadersRunnable.
     */
    private long mSequence;
    /**
     * Starts empty so that an empty first callback from the search bar equals it and returns
     * early; an empty key means the unfiltered lists are shown.
     */
    private String mSearchKey = "";

    /**
     * Set when the at-members extra contains "_all"; then every roster member except the current
     * user is an expected reader.
     */
    private boolean mIsAtAll;
    private String mAtList;
    /**
     * Filled by getRoomMembers, either with every roster jid or with mAtList split on commas.
     */
    private String[] mAtJids;
    /**
     * Last comma-separated reader list received by the handler.
     */
    private String mReadJids;

    private InputMethodManager mInputMethodManager;

    private SearchBar mSearchBar;
    private EventBusHandler mEventBusHandler;

    private View mProgressBarLayout;
    private IconText mSearchIcon;
    private ListView mListView;
    private TextView mReadText;
    private TextView mUnreadText;
    private RelativeLayout mTitleLayout;
    private ReadDetailListAdapter mAdapter;

    /**
     * Keyed by staff jid and built by getRoomMembers; handleData reads it, so getRoomMembers must
     * run before the reader list is handled.
     */
    private Map<String, RoomMemberBx> mAllMembers;
    /**
     * Read and unread lists hold the full sorted results of handleData; the search lists hold
     * subsets of the same entity objects, so a status change on one entity shows in both.
     */
    private ArrayList<RoomMemberEntity> mReadMembers = new ArrayList<>();
    private ArrayList<RoomMemberEntity> mUnreadMembers = new ArrayList<>();
    private ArrayList<RoomMemberEntity> mSearchReadMembers = new ArrayList<>();
    private ArrayList<RoomMemberEntity> mSearchUnreadMembers = new ArrayList<>();
    /**
     * The one list the adapter was given; the refresh methods replace its contents rather than the
     * list itself.
     */
    private ArrayList<RoomMemberEntity> mShowMembers = new ArrayList<>();

    /**
     * Rows reported by onScroll since the last send; the set is sent and cleared when scrolling
     * stops or on the first layout that has rows.
     */
    private HashSet<RoomMemberEntity> mPresenceSubscribeList = new HashSet<>();

    private boolean mIsFirstScroll = true;
    /**
     * Room info from the cache, used here only to skip presence subscription for rooms
     * ProtocolUtils reports as large level.
     */
    private RoomBean mRoomBean;

    /**
     * 群成员按比较键排序
     */
    public class ComparatorUser implements Comparator<RoomMemberEntity> {

        private ComparatorUser() {
        }

        /**
         * Orders members by display compare key, ascending; identical references return 0 without
         * reading the keys.
         */
        @Override
        public int compare(RoomMemberEntity lhs, RoomMemberEntity rhs) {
            if (lhs == rhs) {
                return 0;
            }
            RoomMemberBx lMember = lhs.getRoomMember();
            RoomMemberBx rMember = rhs.getRoomMember();

            return lMember.getDisplayCompareKey().compareTo(rMember.getDisplayCompareKey());
        }
    }

    /**
     * Created on the activity's thread, so every list and view update below runs there; messages
     * that arrive after finish() are dropped, and any handled message hides the progress layer.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            mProgressBarLayout.setVisibility(View.GONE);
            switch (msg.what) {
                // Loads the roster and then requests the reader list; the order matters because
                // handleData reads mAllMembers and mAtJids.
                case 113:
                    getRoomMembers();
                    syncAtReaders();
                    break;
                case 112:
                    Toast.makeText(ReadDetailActivity.this, R.string.failure_obtain_personnel_information_try_later, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 707:
                    // msg.obj is the comma-separated reader jid list, which handleData splits.
                    mReadJids = (String) msg.obj;
                    handleData(mReadJids);
                    break;
                case 708:
                    Toast.makeText(ReadDetailActivity.this, R.string.get_message_network_error, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Sent by the presence subscriber after entity statuses changed; only redraws the
                // rows.
                case 434:
                    mAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_detail);
        ((EditText) findViewById(R.id.title_text)).setHint(R.string.search);

        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_ID);
        mSequence = getIntent().getLongExtra(EventUtils.EXTRA_MESSAGE_SEQ, -1);

        // The at-members extra must be present, because contains is called on it directly.
        mAtList = getIntent().getStringExtra(EventUtils.EXTRA_AT_MESSAGE_MEMBERS);
        mIsAtAll = mAtList.contains("_all");
        //获取当前群信息
        mRoomBean = RoomCache.get(mRoomJid);
        initView();

        // The progress layer stays visible until the handler processes its first message.
        mProgressBarLayout.setVisibility(View.VISIBLE);
        //未同步过群成员时先同步，否则直接读取
        if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            syncRoomMember();
        } else {
            getRoomMembers();
            syncAtReaders();
        }

        //注册监听在线状态变化事件
        mEventBusHandler = new EventBusHandler();
        // A separate subscriber object is registered instead of the activity; onDestroy
        // unregisters the same object.
        EventBus.getDefault().register(mEventBusHandler);

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.read_details);

        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mSearchIcon = (IconText) findViewById(R.id.operation);
        mSearchIcon.setVisibility(View.VISIBLE);
        mSearchIcon.setText(R.string.ttf_search);
        mSearchIcon.setOnClickListener(this);

        mSearchBar = (SearchBar) findViewById(R.id.search_bar);
        mSearchBar.findViewById(R.id.title_back).setOnClickListener(this);
        mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
            @Override
            public void onSearchTextChanged(String search) {
                // Repeated text returns early so the lists are not rebuilt for the same key.
                if (TextUtils.equals(mSearchKey, search)) {
                    return;
                }
                mSearchKey = search;
                mSearchReadMembers.clear();
                mSearchUnreadMembers.clear();
                // Clearing the search always returns to the unread tab with the full lists.
                if (TextUtils.isEmpty(mSearchKey)) {
                    refreshUI(true);
                } else {
                    // Display names are matched against the raw text and compare keys against the
                    // upper-cased text: typing "li" matches a display name containing "li" or a
                    // compare key containing "LI".
                    String usearch = mSearchKey.toUpperCase();
                    List<RoomMemberEntity> showReadList = new ArrayList<>();
                    List<RoomMemberEntity> showUnreadList = new ArrayList<>();
                    for (RoomMemberEntity member : mReadMembers) {
                        RoomMemberBx bean = member.getRoomMember();
                        if (bean.getDisplayName().contains(mSearchKey) || bean.getDisplayCompareKey().contains(usearch)) {
                            showReadList.add(member);
                        }
                    }
                    for (RoomMemberEntity member : mUnreadMembers) {
                        RoomMemberBx bean = member.getRoomMember();
                        if (bean.getDisplayName().contains(mSearchKey) || bean.getDisplayCompareKey().contains(usearch)) {
                            showUnreadList.add(member);
                        }
                    }
                    mSearchUnreadMembers.addAll(showUnreadList);
                    mSearchReadMembers.addAll(showReadList);
                    // Stays on whichever tab is currently selected.
                    refreshSearchUI(mUnreadText.isSelected());
                }
            }
        });
        mProgressBarLayout = findViewById(R.id.progress_bar_layout);
        mReadText = (TextView) findViewById(R.id.read_text);
        mReadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing; otherwise the full or
                // filtered list is shown depending on whether a search key is set.
                if (mReadText.isSelected()) {
                    return;
                }
                if (TextUtils.isEmpty(mSearchKey)) {
                    refreshUI(false);
                } else {
                    refreshSearchUI(false);
                }
            }
        });
        mUnreadText = (TextView) findViewById(R.id.unread_text);
        mUnreadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnreadText.isSelected()) {
                    return;
                }
                if (TextUtils.isEmpty(mSearchKey)) {
                    refreshUI(true);
                } else {
                    refreshSearchUI(true);
                }
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ReadDetailListAdapter(this, mShowMembers);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, presence is requested for every row seen since the last
                // send, and collection starts over.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    LogX.d(TAG, "mPresenceSubscribeList size:" + mPresenceSubscribeList.size());
                    checkAndSendPresenceAsync(mPresenceSubscribeList);
                    mPresenceSubscribeList.clear();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogX.d(TAG, "firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount);
                // The sublist ends at first plus visible count, so only rows currently on screen
                // are collected.
                mPresenceSubscribeList.addAll(mShowMembers.subList(firstVisibleItem, firstVisibleItem + visibleItemCount));
                // The first scroll callback with visible rows arrives when the loaded list lays out,
                // so the initial visible rows are subscribed without waiting for a scroll to stop.
                if(mIsFirstScroll && visibleItemCount > 0) {
                    mIsFirstScroll = false;
                    checkAndSendPresenceAsync(mPresenceSubscribeList);
                    mPresenceSubscribeList.clear();
                }
            }
        });
    }

    /**
     * Readers are the comma-split jids found in mAllMembers: for "a,x,b" where x is not in the
     * room, only a and b become readers. Expected readers are the whole roster minus the current
     * user when mentioning all, otherwise the mAtJids found in the roster; getUnReaders then
     * removes anyone who has read. The results are appended to the member lists and the unread tab
     * is shown.
     */
    private void handleData(String readJids) {
        List<RoomMemberBx> showReaderBeans = new ArrayList<>();
        List<RoomMemberBx> showUnReaderBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(readJids)) {
            String[] readJidArray = readJids.split(",");
            for (String readJid : readJidArray) {
                RoomMemberBx member = mAllMembers.get(readJid);
                if (member == null) {
                    continue;
                }
                showReaderBeans.add(member);
            }
            mReadMembers.addAll(contactsList(showReaderBeans));
        }
        //@群全体成员 ，除自己以外的所有成员都是未读
        if (mIsAtAll) {
            for (Map.Entry<String, RoomMemberBx> entity : mAllMembers.entrySet()) {
                if (!ProtocolUtils.isMyJid(entity.getKey())) {
                    showUnReaderBeans.add(entity.getValue());
                }
            }
        } else {
            for (String atJid : mAtJids) {
                RoomMemberBx member = mAllMembers.get(atJid);
                if (member == null) {
                    continue;
                }
                showUnReaderBeans.add(member);
            }
        }
        mUnreadMembers.addAll(getUnReaders(contactsList(showUnReaderBeans), mReadMembers));
        refreshUI(true);
    }


    /**
     * 获取未读人员名单
     */
    private ArrayList<RoomMemberEntity> getUnReaders(ArrayList<RoomMemberEntity> atList, ArrayList<RoomMemberEntity> readList) {
        ArrayList<RoomMemberEntity> unReadList = new ArrayList<>();
        // With no readers, atList itself is returned, not a copy.
        if (readList == null || readList.isEmpty()) {
            return atList;
        }
        // Readers are matched by staff jid through a set: for an at list [a, b, c] and readers
        // [b], the result is [a, c] in atList order.
        HashSet<String> readMembers = new HashSet<>();
        for (RoomMemberEntity entity : readList) {
            readMembers.add(entity.getRoomMember().getStaff().getJid());
        }
        for (RoomMemberEntity entity : atList) {
            if (!readMembers.contains(entity.getRoomMember().getStaff().getJid())) {
                unReadList.add(entity);
            }
        }
        return unReadList;
    }

    /**
     * 刷新UI
     *
     * @param showUnread 是否显示未读列表
     */
    private void refreshUI(boolean showUnread) {
        // The tab labels show the full-list counts, and the displayed list is cleared and refilled
        // from the chosen full list before the adapter is notified.
        mShowMembers.clear();
        mUnreadText.setText(String.format(getResources().getString(R.string.un_read_people_num), mUnreadMembers.size()));
        mReadText.setText(String.format(getResources().getString(R.string.readers_format), mReadMembers.size()));
        mShowMembers.addAll(showUnread ? mUnreadMembers : mReadMembers);
        mUnreadText.setSelected(showUnread);
        mReadText.setSelected(!showUnread);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as refreshUI, but the counts and rows come from the search subsets.
     */
    private void refreshSearchUI(boolean showUnread) {
        mShowMembers.clear();
        mUnreadText.setText(String.format(getResources().getString(R.string.un_read_people_num), mSearchUnreadMembers.size()));
        mReadText.setText(String.format(getResources().getString(R.string.readers_format), mSearchReadMembers.size()));
        mShowMembers.addAll(showUnread ? mSearchUnreadMembers : mSearchReadMembers);
        mUnreadText.setSelected(showUnread);
        mReadText.setSelected(!showUnread);
        mAdapter.notifyDataSetChanged();
    }

    //同步群成员
    private void syncRoomMember() {
        // The runnable is given mHandler, and its outcome comes back as a handler message.
        SyncRoomMemberRunnable getMemberDetailsRunnable = new SyncRoomMemberRunnable(mHandler, mRoomJid);
        ThreadPoolManager.execute(getMemberDetailsRunnable);
    }

    //同步@消息已读人员
    private void syncAtReaders() {
        // The reader list for this room and message sequence is reported back to mHandler.
        GetAtReadersRunnable runnable = new GetAtReadersRunnable(mHandler, mRoomJid, mSequence);
        ThreadPoolManager.execute(runnable);
    }

    /**
     * 批量发送订阅在线状态
     */
    private void sendPresenceAsync(final List<String> list) {
        // Rooms that ProtocolUtils classes as large level get no presence subscription at all.
        if (ProtocolUtils.isLargeRoomLevel(mRoomBean)) {
            return;
        }
        // The connection is fetched on the calling thread and the jid list is copied before both
        // are handed to the pool.
        final ConnectionWrapper connect = ProtocolEngine.getInstance().getConnection();
        final List<String> jidList = new ArrayList<>(list);
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                //按人数上限分批订阅在线状态
                int total = jidList.size();
                LogX.d(TAG, "subscribePresence total size:" + total);
                // pageTotal is total / 500 + 1, and end is clamped to total: for 1200 jids the
                // batches cover indexes 0-500, 500-1000 and 1000-1200.
                int pageTotal = total / SUBSCRIBE_PRESENCE_MAX_COUNT + 1;
                int i = 0;
                int start = 0;
                int end;
                List<String> subList;
                while (i < pageTotal) {
                    start = i * SUBSCRIBE_PRESENCE_MAX_COUNT;
                    end = (i + 1) * SUBSCRIBE_PRESENCE_MAX_COUNT;
                    if (end > total) {
                        end = total;
                    }
                    subList = jidList.subList(start, end);
                    if (subList == null) {
                        return;
                    }
                    LogX.d(TAG, "subscribePresence size:" + subList.size());
                    connect.subscribePresence(subList, false);
                    i++;
                }
            }
        });
    }

    /**
     * 在线状态批量订阅，发送前检查是否已经订阅过，如果订阅过在去除该元素
     */
    private boolean checkAndSendPresenceAsync(HashSet<RoomMemberEntity> list) {
        // A null or empty set returns false without work. Otherwise jids that UserDataSyncFlags
        // already marks as presence-synced are dropped, and true is returned only when a batch was
        // passed to sendPresenceAsync. The set's jids are read into a new list, so callers can
        // clear the set right afterwards.
        if (list == null || list.isEmpty()) {
            return false;
        }
        List<String> subList = new ArrayList<>();
        for (RoomMemberEntity listBean : list) {
            String jid = listBean.getRoomMember().getStaff().getJid();
            if (!UserDataSyncFlags.getInstance().hasSyncedPresence(jid)) {
                subList.add(jid);
            }
        }
        if (subList.isEmpty()) {
            return false;
        }
        sendPresenceAsync(subList);
        return true;
    }

    /**
     * 好友列表
     */
    private ArrayList<RoomMemberEntity> contactsList(List<RoomMemberBx> showMemberBeans) {
        // Each member is wrapped in a RoomMemberEntity that carries the cached online status from
        // ContactStatus, and the result is sorted with ComparatorUser; null or empty input gives a
        // new empty list.
        ArrayList<RoomMemberEntity> contactsList = new ArrayList<>();
        if (showMemberBeans == null || showMemberBeans.isEmpty()) {
            return contactsList;
        }
        int total = showMemberBeans.size();
        LogX.d(TAG, "The count of friends list is:" + total);
        List<String> needUpdate = new ArrayList<>();
        RoomMemberBx bean;
        int status;
        RoomMemberEntity contact;
        String jid;
        for (int i = 0; i < total; i++) {
            bean = showMemberBeans.get(i);
            jid = bean.getStaff().getJid();
            if (!StaffUtils.isContact(bean.getStaff())) {
                needUpdate.add(jid);
            }
            contact = new RoomMemberEntity();
            contact.setRoomMember(bean);
            status = ContactStatus.getOnlineStatus(jid);
            contact.setOnlineStatus(status);
            contactsList.add(contact);
        }
        Collections.sort(contactsList, new ComparatorUser());
        return contactsList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                // Opening search swaps the title bar for the search bar, focuses it and toggles
                // the soft keyboard.
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchBar.requestFocus();
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.title_back:
                // Closing search hides the keyboard, clears the bar and brings back the title bar.
                mInputMethodManager.hideSoftInputFromWindow(mSearchBar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchBar.clear();
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Reads the roster from RoomStorage on the calling thread, which here is the main thread; if a
     * jid appears twice, the later member replaces the earlier one in the map.
     */
    public void getRoomMembers() {
        //获取群花名册
        ArrayList<RoomMemberBx> members = RoomStorage.getRoomMembers(mRoomJid);
        int mentionedCount = members.size();
        mAllMembers = new HashMap<>(mentionedCount);
        for (RoomMemberBx member : members) {
            String jid = member.getStaff().getJid();
            mAllMembers.put(jid, member);
        }
        //@所有
        if (mIsAtAll) {
            // For mention-all, mAtJids lists every roster jid in storage order, the current user
            // included.
            mAtJids = new String[mentionedCount];
            for (int i = 0; i < mentionedCount; i++) {
                String defaultJid = members.get(i).getStaff().getJid();
                mAtJids[i] = defaultJid;
            }
        } else {
            //@指定成员
            mAtJids = mAtList.split(",");
        }

    }


    /**
     * 联系人在线状态变化监听器
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * 好友online/offline，userIds为空时刷新全部成员
         *
         * @param event 在线状态变化事件
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdatePresenceEvent(PresenceEvents.UpdatePresenceEvent event) {
            // Runs on the main thread. Null or empty user ids trigger a full recheck of both
            // lists; otherwise each changed jid is looked up in both lists.
            boolean updated;
            ArrayList<String> changedEvents = event.getUserIds();
            if (changedEvents == null || changedEvents.isEmpty()) {
                updated = updateMembers(mReadMembers);
                // The update call comes before the || so it still runs after an earlier list has
                // already reported a change.
                updated = updateMembers(mUnreadMembers) || updated;
            } else {
                updated = false;
                for (String jid : changedEvents) {
                    updated = updateMembersWithJids(mReadMembers, jid) || updated;
                    updated = updateMembersWithJids(mUnreadMembers, jid) || updated;
                }
            }
            if (!updated) {
                return;
            }
            // The redraw goes through handler message 434 rather than calling the adapter here.
            mHandler.obtainMessage(434).sendToTarget();
        }
    }

    /**
     * 根据jid更新在线状态
     */
    private boolean updateMembersWithJids(List<RoomMemberEntity> memList, String jid) {
        // Stops at the first entity with that jid and returns true whenever one is found, even if
        // its status did not change.
        for (RoomMemberEntity listBean : memList) {
            String realJid = listBean.getRoomMember().getStaff().getJid();
            if (!TextUtils.equals(realJid, jid)) {
                continue;
            }
            int bOnline = ContactStatus.getOnlineStatus(jid);
            LogX.d(TAG, "updateMembersWithJids() ---- jid=" + realJid + ", bOnline=" + bOnline);
            listBean.setOnlineStatus(bOnline);
            return true;
        }
        return false;
    }

    /**
     * 更新列表里群成员在线状态
     */
    private boolean updateMembers(List<RoomMemberEntity> memList) {
        // Skips the BEAN_JID_NODE entry and any entity whose status already matches ContactStatus;
        // returns true only if at least one status changed.
        boolean updated = false;
        String jid;
        for (RoomMemberEntity listBean : memList) {
            jid = listBean.getRoomMember().getStaff().getJid();
            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
                continue;
            }
            int bOnline = ContactStatus.getOnlineStatus(jid);
            if (listBean.getOnlineStatus() == bOnline) {
                continue;
            }
            LogX.d(TAG, "updateMembers() ---- jid=" + jid + ", bOnline=" + bOnline);
            listBean.setOnlineStatus(bOnline);
            updated = true;
        }
        return updated;
    }
}
