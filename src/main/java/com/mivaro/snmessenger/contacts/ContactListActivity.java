/*
 * Shows the signed-in user's contacts as an indexed, sorted list with online counts and opens a
 * chat when a row is tapped. onCreate sets the own jid, builds the views in init, registers an
 * EventBus subscriber object and loads contacts from ContactStorage into mContactList, which is
 * the list handed to ContactListAdapter. After that, event handlers, presence refreshes and
 * search-result messages change that same list in place (clear, add, re-sort) and then call
 * notifyDataSetChanged. Dismissed staff get the "#" group key and are sorted after everyone else
 * by ComparatorUser. A long press offers deletion through RemoveRosterRunnable, whose outcome
 * comes back to LongClickResultHandler as a toast.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.RemoveRosterRunnable;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.contactslettersearch.ContactListAdapter;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.session.GlobalSearchActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人列表界面
 */
public class ContactListActivity extends BaseActivity {
    /**
     * 日志标签
     */
    private static final String TAG = ContactListActivity.class.getSimpleName();

    /**
     * 离职用户的排序字母
     */
    private static final String DIMISSION_EMPLOYEE_LETTER = "#";

    /**
     * 存放联系人数据的LinearLayout
     */
    private LinearLayout mContactsListViewLayout;

    /**
     * 表头
     */
    private View mTitleLayout;

    /**
     * ListView
     */
    private ListView mListView;

    /**
     * InputMethodManager
     */
    private InputMethodManager mImm;

    /**
     * Custom view found inside the header inflated in init. Because that header sits at the top of
     * mListView, every list position is shifted by getHeaderViewsCount() in the click listeners.
     */
    private ContactsListHeadPart mPartOfHead;

    /**
     * 排序状态栏
     */
    private SideBar mIndexBar;

    /**
     * 联系人列表
     */
    private ArrayList<ContactsEntity> mContactList = new ArrayList<ContactsEntity>();
    /**
     * Created in onCreate only after the first getContactList call, so refreshList and the event
     * handlers, which call notifyDataSetChanged on it, must not run before then.
     */
    private ContactListAdapter mAdapter = null;

    /**
     * 返回图标
     */
    private IconText mBackIcon;

    /**
     * 搜索图标
     */
    private IconText mSearchIcon;

    /**
     * 完成搜索后没有联系人的文本提示
     */
    private TextView mTvNoContacts;

    /**
     * 标题文本
     */
    private TextView mTitleText;

    /**
     * 联系人字母文字显示框
     */
    private TextView mDialogText;

    /**
     * 广播接收器
     */
    private MyBroadcastReceiver mReceiver;

    /**
     * 长按选中的待删除联系人jid
     */
    private String mDelJid;

    /**
     * Registered with the default EventBus in onCreate, then unregistered and set to null in
     * onDestroy. Its subscriber methods all run on the main thread.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * 查看更多布局
     */
    private View mListFooterView;

    /**
     * 自己的jid
     */
    private String mMyJid;

    /**
     * Taken from the launching intent's EventUtils.EXTRA_ROOM_ID extra in onCreate; it is null
     * when the intent carries no such extra.
     */
    private String mRoomJid;

    /**
     * 联系人列表数据源
     */
    private ArrayList<SmallStaffBean> mFriendItem;

    /**
     * 前景水印
     */
    private WatermarkView mForegroundWatermarkView;

    /**
     * 联系人列表所有在线成员的状态
     */
    private Map<String, Integer> mMemberOnlineStatus = new HashMap<String, Integer>();

    /**
     * ActivityHandler dismisses it and resets it to null when a search result arrives, so a later
     * result does not dismiss it again.
     */
    private ProgressBarDialogFragment mDialog;

    /**
     * Built while the activity is constructed, so it uses the main thread's looper. It is passed
     * to SearchContactRunnable from the "see more" footer, which makes each further result page
     * arrive in ActivityHandler case 881 on the main thread.
     */
    private final Handler mDbChangeHandler = new ActivityHandler();

    /**
     * 群组列表信息
     */
    private ArrayList<RosterGroupBx> mContactGroups = new ArrayList<RosterGroupBx>();

    /**
     * 获取全部联系人个数
     *
     * @return 全部联系人个数
     */
    private int getAllNumber() {
        // Counts every entry, including dismissed and offline staff. It is the denominator of
        // getContcatsOnlineAndAll.
        return mContactList.size();
    }

    /**
     * 获取对应联系人的信息
     *
     * @param jid 联系人jid
     * @return 该联系人的详细信息
     */
    private SmallStaffBean getContactGroupStaff(String jid) {
        // Walks every group's member list and skips groups whose list is null or empty. The result
        // is null when no member has the jid.
        SmallStaffBean resultSmallStaff = null;
        for (RosterGroupBx group : this.mContactGroups) {
            ArrayList<SmallStaffBean> groupMembers = group.getGroupMembers();
            if (null == groupMembers || groupMembers.isEmpty()) {
                continue;
            }
            for (SmallStaffBean smallStaff : groupMembers) {
                if (TextUtils.equals(smallStaff.getJid(), jid)) {
                    resultSmallStaff = smallStaff;
                    // This break only leaves the member loop; the group loop keeps going. If the
                    // jid appears in several groups, the member from the last such group is
                    // returned.
                    break;
                }
            }
        }
        return resultSmallStaff;
    }

    /**
     * Reloads from storage and rebuilds mContactList but does not notify the adapter; refreshList
     * adds that step. It needs init to have run first, because getItemList touches mIndexBar and
     * mTvNoContacts.
     */
    private void getContactList() {
        mFriendItem = getItemList();
        setupContacts(mFriendItem);
    }

    /**
     * 获取对应联系人的信息
     *
     * @param jid 联系人jid
     * @return 该联系人的详细信息
     */
    private ContactsEntity getContactStaff(String jid) {
        // Linear scan that returns the first entry whose staff jid matches, or null. Callers treat
        // null as "not on this list" and skip the update.
        for (ContactsEntity contact : this.mContactList) {
            if (TextUtils.equals(contact.getStaff().getJid(), jid)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * 获取在线/全部联系人个数
     *
     * @return 在线/全部联系人字符串
     */
    private String getContcatsOnlineAndAll() {
        // Example: 10 entries, of which 2 are dismissed and 1 has status 8, gives "7/10".
        return getOnlineNumber() + "/" + getAllNumber();
    }

    private ArrayList<SmallStaffBean> getItemList() {

        // A null result from storage becomes an empty list, so callers and setupContacts never
        // receive null from here.
        ArrayList<SmallStaffBean> contactList = ContactStorage.getAllContacts();

        if (null == contactList) {
            contactList = new ArrayList<SmallStaffBean>();
        }

        if (!contactList.isEmpty()) {
            // With contacts present, dismissed staff are re-keyed to "#" before setupContacts
            // sorts them, so they land under that index letter.
            mIndexBar.setVisibility(View.VISIBLE);
            setDimissionFriendSortKey(contactList);
            mTvNoContacts.setVisibility(View.GONE);
        } else {
            // 若无联系人，隐藏字母排序栏
            mIndexBar.setVisibility(View.GONE);
        }
        return contactList;
    }

    /**
     * 获取在线联系人个数
     *
     * @return 在线联系人个数
     */
    private int getOnlineNumber() {
        // Counts the entries that are not online and subtracts them from the total. A staff member
        // who is both dismissed and at status 8 is counted once because of the ||. Example: 5
        // entries, one dismissed, one at 8, gives 3.
        int offNum = 0;
        for (int i = mContactList.size() - 1; i >= 0; i--) {
            // 离职或离线的员工计为不在线
            if (mContactList.get(i).getStaff().isDismissed() || mContactList.get(i).getOnline() == 8) {
                offNum++;
            }
        }
        return mContactList.size() - offNum;
    }

    private ArrayList<SmallStaffBean> getSmallStaffsByRosterGroup(ArrayList<RosterGroupBx> contactGroups) {
        // Flattens the groups in order into one list. A staff member who belongs to two groups
        // appears twice, and setupContacts would then create two entries.
        ArrayList<SmallStaffBean> smallStaffs = new ArrayList<SmallStaffBean>();
        for (RosterGroupBx group : contactGroups) {
            ArrayList<SmallStaffBean> groupMembers = group.getGroupMembers();
            if (null == groupMembers || groupMembers.isEmpty()) {
                continue;
            }
            smallStaffs.addAll(groupMembers);
        }
        return smallStaffs;
    }

    /**
     * 初始化
     */
    private void init() {
        // mMyJid must already be set (onCreate does that before calling init), because the
        // watermark below looks up the own staff record by it.
        this.mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTitleLayout = this.findViewById(R.id.contacts_title);
        mListView = (ListView) this.findViewById(R.id.contacts_listView);
        mContactsListViewLayout = (LinearLayout) findViewById(R.id.contacts_listview_layout);
        mIndexBar = (SideBar) this.findViewById(R.id.sideBar);
        mDialogText = (TextView) this.findViewById(R.id.list_position_text);
        this.mTvNoContacts = (TextView) this.findViewById(R.id.noContacts);
        mBackIcon = (IconText) mTitleLayout.findViewById(R.id.back_icon);
        mTitleText = (TextView) this.mTitleLayout.findViewById(R.id.title_text);
        mSearchIcon = (IconText) this.mTitleLayout.findViewById(R.id.search_icon);

        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogReportingManager.getInstance().setCustomClickEvent("7_1_1");

                Intent intent = new Intent();
                intent.setClass(v.getContext(), GlobalSearchActivity.class);
                startActivity(intent);
            }
        });

        mSearchIcon.setVisibility(View.VISIBLE);

        setTitleDoubleClickListener();

        // Inflated without a parent and added as a list header before onCreate calls setAdapter;
        // older Android versions only accept headers added before the adapter is set.
        View headView = LayoutInflater.from(this).inflate(R.layout.head, null);
        mPartOfHead = (ContactsListHeadPart) headView.findViewById(R.id.contacts_list_head_part);
        mListView.addHeaderView(headView);

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes only when the view's context really is an Activity.
                if (v.getContext() instanceof Activity) {
                    ((Activity) v.getContext()).finish();
                }
            }
        });

        mDialogText.setVisibility(View.INVISIBLE);
        // The watermark uses the cached name of the own staff record and its employee code. When
        // the record is not cached or the code is empty, the user id falls back to mMyJid, for
        // example name "" with the jid as id.
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);
            String name = "";
            String userId = "";
            SmallStaffBean smallStaffBean = SmallStaffCache.get(mMyJid);
            if (null != smallStaffBean) {
                name = smallStaffBean.getName();
            }
            if (null != smallStaffBean) {
                userId = smallStaffBean.getEmployeeCode();
            }
            if (TextUtils.isEmpty(userId)) {
                userId = mMyJid;
            }
            mForegroundWatermarkView.setWatermarkText(getString(R.string.watermark_format_2, name, userId));
        }
    }

    /**
     * A full reload from ContactStorage, followed by a re-sort and a repaint. It ignores any data
     * carried by the event that triggered it.
     */
    private void refreshList() {
        getContactList();
        mAdapter.notifyDataSetChanged();
    }

    private void refreshPresenceStatus(ArrayList<String> jidList) {
        // With no entries there is nothing to compare, so the method returns before querying
        // ContactStatus.
        if (this.mContactList.isEmpty()) {
            return;
        }
        boolean needNotifyListViewControl = false;

        for (ContactsEntity contact : this.mContactList) {
            String jid = contact.getStaff().getJid();
            // The fixed BEAN_JID_NODE entry keeps its status. Every other entry is re-queried from
            // ContactStatus, whatever jids the caller passed.
            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
                // 如果是固定条目
                continue;
            }

            int onlineStatus = ContactStatus.getOnlineStatus(jid);
            // Only a changed status marks the list dirty, so the adapter is notified at most once
            // per call. Status changes never re-sort the list.
            if (contact.getOnline() != onlineStatus) {
                contact.setOnline(onlineStatus);
                this.mMemberOnlineStatus.put(jid, onlineStatus);
                needNotifyListViewControl = true;
            }
        }

        if (!needNotifyListViewControl) {
            return;
        }

        this.mAdapter.notifyDataSetChanged();
    }

    private void setDimissionFriendSortKey(List<SmallStaffBean> contactList) {
        // Only dismissed staff are changed. Their group key is overwritten with "#" and all other
        // staff keep the key they came with.
        for (SmallStaffBean item : contactList) {
            if (item.isDismissed()) {
                item.setCompareGroupKey(DIMISSION_EMPLOYEE_LETTER);
            }
        }
    }

    /**
     * 增加表头双击事件监听
     */
    private void setTitleDoubleClickListener() {
        // Detects a double tap on the title bar: two ACTION_DOWN events within 500 ms scroll the
        // list to the top. The listener returns false, so the touch is still passed on to the
        // view.
        this.mTitleLayout.setOnTouchListener(new View.OnTouchListener() {
            private int count;
            private int firstId;
            private long firstClick;
            private long lastClick;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 两次点击在不同控件上时，加long延时判断可以不计数
                    if (firstClick != 0 && firstId != 0) {
                        // A stale first tap is discarded. Example: a tap at 1000 ms followed by
                        // one at 1700 ms is 700 ms apart, so count resets to 0 and the new tap
                        // becomes the first of a fresh pair.
                        if (SystemClock.elapsedRealtime() - firstClick > 500) {
                            count = 0;
                            firstId = 0;
                        }
                    }

                    count++;
                    if (count == 1) {
                        firstClick = SystemClock.elapsedRealtime();
                        firstId = v.getId();
                    } else if (count == 2) {
                        lastClick = SystemClock.elapsedRealtime();
                        // Example: taps at 1000 ms and 1300 ms are 300 ms apart, so the list jumps
                        // to position 0. Whether or not it does, all four counters are cleared so
                        // the next tap starts over.
                        if (lastClick - firstClick < 500) {
                            int id = v.getId();
                            if (id == firstId && firstId == R.id.contacts_title) {
                                mListView.setSelection(0);
                            }
                        }
                        count = 0;
                        firstClick = 0;
                        lastClick = 0;
                        firstId = 0;
                    }
                }
                return false;
            }
        });
    }

    private void setupContacts(List<SmallStaffBean> items) {
        // Both collections are cleared first, so null or empty input leaves an empty list and an
        // empty status map rather than old entries.
        mContactList.clear();
        mMemberOnlineStatus.clear();
        if (null == items || items.isEmpty()) {
            return;
        }
        for (SmallStaffBean staff : items) {
            String jid = staff.getJid();
            // 填充成员在线状态
            mMemberOnlineStatus.put(jid, ContactStatus.getOnlineStatus(jid));

            ContactsEntity contact = new ContactsEntity();
            contact.setStaff(staff);
            contact.setOnline(ContactStatus.getOnlineStatus(jid));
            // StaffUtils.notPartner returning false marks the entry as a partner, which the
            // adapter can read from hasPartnership.
            if (!StaffUtils.notPartner(staff)) {
                // 合作方
                contact.setHasPartnership(true);
            } else {
                contact.setHasPartnership(false);
            }
            mContactList.add(contact);
        }

        Comparator<ContactsEntity> cmp = new ComparatorUser();
        // ComparatorUser puts non-dismissed staff before dismissed staff, and within each group
        // orders by SmallStaffBean.compareTo.
        Collections.sort(mContactList, cmp);
    }

    /**
     * 更新联系人信息
     *
     * @param updateType     通知的更新类型
     * @param tempSmallStaff 更新的信息
     * @param contactStaff   原有的联系人信息
     * @return 字母排序是否发生变化
     */
    private boolean updateSmallStaff(int updateType, SmallStaffBean tempSmallStaff, SmallStaffBean contactStaff) {
        // Applies one field group from the update to the stored record and reports whether the
        // list order may have moved. Types 2 and 3 return false. Type 4 copies the nick and sort
        // keys. Type 6 copies the name and copies the sort keys only when no nick is set, yet
        // still returns true. Any other type copies through clone.
        boolean sortChanged = false;
        switch (updateType) {
            case 3:
                // 更新签名信息
                contactStaff.setSignature(tempSmallStaff.getSignature());
                break;
            case 2:
                // 更新头像信息
                contactStaff.setPortraitId(tempSmallStaff.getPortraitId());
                break;
            case 4:
                // 更新昵称信息
                contactStaff.setNick(tempSmallStaff.getNick());
                contactStaff.setCompareKey(tempSmallStaff.getCompareKey());
                contactStaff.setCompareGroupKey(tempSmallStaff.getCompareGroupKey());
                contactStaff.setFirstChars(tempSmallStaff.getFirstChars());
                sortChanged = true;
                break;
            case 6:
                // 更新企业名称信息
                contactStaff.setName(tempSmallStaff.getName());
                // 没有昵称时展示名即企业名称，需要同步更新
                if (TextUtils.isEmpty(contactStaff.getNick())) {
                    // 更新原有的展示名称和排序
                    contactStaff.setCompareKey(tempSmallStaff.getCompareKey());
                    contactStaff.setCompareGroupKey(tempSmallStaff.getCompareGroupKey());
                    contactStaff.setFirstChars(tempSmallStaff.getFirstChars());
                }
                sortChanged = true;
                break;
            default:
                // 更新所有信息
                contactStaff.clone(tempSmallStaff);
                sortChanged = true;
                break;
        }
        // The "#" key is re-applied after every type, because types 4 and 6 and the default case
        // can bring in a new group key from the update.
        if (contactStaff.isDismissed()) {
            contactStaff.setCompareGroupKey(DIMISSION_EMPLOYEE_LETTER);
        }
        return sortChanged;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogX.d(TAG, "onCreate() begin");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list);
        // 防止键盘默认弹出
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 获取loginName
        mMyJid = LoginAccountManager.getAccount().getUid();

        // 初始化组件
        this.init();

        this.mEventBusHandler = new EventBusHandler();
        // Registered before the first load. Main-thread events posted meanwhile wait until
        // onCreate returns, by which time mAdapter exists.
        EventBus.getDefault().register(this.mEventBusHandler);

        // 数据库读取联系人列表
        getContactList();
        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_ID);

        // The adapter receives mContactList itself. All later code mutates this list and never
        // replaces the field.
        mAdapter = new ContactListAdapter(ContactListActivity.this, mContactList);
        // 显示"查看更多"列表
        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
        mListView.setAdapter(mAdapter);

        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.contacts);

        // 设置字母索引条显示ListView 中的第一个项
        mIndexBar.setTextView(mDialogText);
        mIndexBar.setListView(mListView);

        mListView.setOnItemClickListener(new ListViewItemClick());
        mListView.setOnItemLongClickListener(new ListViewItemLongClick());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EventUtils.ACTION_ONE_CLICK_CONTACTS_TAB);
        this.mReceiver = new MyBroadcastReceiver();
        // Lets a tap on the contacts tab scroll this list to the top. The receiver is unregistered
        // in onDestroy.
        registerReceiver(this.mReceiver, intentFilter);

        // First presence sync once the adapter exists. It notifies only if a status changed after
        // setupContacts read it.
        this.refreshPresenceStatus(null);
        LogX.d(TAG, "onCreate() ---- end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG, "onDestroy()");
        // The null checks plus nulling the fields make each unregister run at most once.
        if (null != this.mReceiver) {
            unregisterReceiver(this.mReceiver);
            this.mReceiver = null;
        }

        if (null != this.mEventBusHandler) {
            EventBus.getDefault().unregister(this.mEventBusHandler);
            this.mEventBusHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogX.d(TAG, "onKeyDown() ---- " + keyCode);
        // The back key is reported as unhandled without reaching super.onKeyDown; every other key
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        LogX.d(TAG, "onResume()");
        super.onResume();
        // Repaints the rows each time the screen comes back. The check on mListView, which init
        // assigns, guards the adapter call.
        if (null != this.mListView) {
            this.mListView.requestFocus();
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 联系人相关EventBus事件处理
     */
    public class EventBusHandler {

        private EventBusHandler() {
            super();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAllContactGroupsEvent(ContactEvents.AddAllContactGroupsEvent event) {
            // Replaces mContactGroups with the event's groups and rebuilds the list from their
            // flattened members. Null or empty groups leave both collections empty, and the
            // adapter is still notified so the list clears on screen.
            ArrayList<RosterGroupBx> contactGroups = event.getContactGroups();
            mContactGroups.clear();

            ArrayList<SmallStaffBean> smallStaffs = null;
            if (null != contactGroups && !contactGroups.isEmpty()) {
                mContactGroups.addAll(contactGroups);

                smallStaffs = getSmallStaffsByRosterGroup(contactGroups);
                setDimissionFriendSortKey(smallStaffs);
            }

            mContactList.clear();
            if (null != smallStaffs && !smallStaffs.isEmpty()) {
                setupContacts(smallStaffs);
            }

            mAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddContactGroupEvent(ContactEvents.AddContactGroupEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateContactEvent(ContactEvents.AddOrUpdateContactEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // Only staff already on the list are updated; unknown jids are skipped, not added. The
            // record in the contact list and the copy in mContactGroups are both refreshed and
            // re-keyed.
            List<SmallStaffBean> addOrUpdateStaffs = event.getStaffs();

            if (null == addOrUpdateStaffs) {
                return;
            }

            boolean dateChanged = false;
            for (SmallStaffBean addOrUpdateStaff : addOrUpdateStaffs) {
                String jid = addOrUpdateStaff.getJid();

                ContactsEntity contact = getContactStaff(jid);
                if (null == contact) {
                    continue;
                }

                // 更新联系人列表中内容
                SmallStaffBean contactStaff = contact.getStaff();
                contactStaff.clone(addOrUpdateStaff);
                if (contactStaff.isDismissed()) {
                    contactStaff.setCompareGroupKey(DIMISSION_EMPLOYEE_LETTER);
                }
                if (!StaffUtils.notPartner(addOrUpdateStaff)) {
                    // 合作方
                    contact.setHasPartnership(true);
                } else {
                    contact.setHasPartnership(false);
                }

                // 更新群组列表中内容
                SmallStaffBean groupStaff = getContactGroupStaff(jid);
                if (null != groupStaff) {
                    groupStaff.clone(addOrUpdateStaff);
                    if (groupStaff.isDismissed()) {
                        groupStaff.setCompareGroupKey(DIMISSION_EMPLOYEE_LETTER);
                    }
                }
                dateChanged = true;
            }

            // The sort and the repaint run once, after the whole batch, and only if at least one
            // staff member matched.
            if (!dateChanged) {
                return;
            }

            Comparator<ContactsEntity> cmp = new ComparatorUser();
            Collections.sort(mContactList, cmp);
            mAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveContactEvent(ContactEvents.RemoveContactEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdatePresenceEvent(PresenceEvents.UpdatePresenceEvent event) {
            // Delegates to refreshPresenceStatus, which compares every list entry against
            // ContactStatus.
            ArrayList<String> jidList = event.getUserIds();
            refreshPresenceStatus(jidList);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            int updateType = event.getUpdateType();
            SmallStaffBean tempSmallStaff = event.getStaff();
            String jid = tempSmallStaff.getJid();

            // An update for someone not on the list is dropped.
            ContactsEntity contact = getContactStaff(jid);
            if (null == contact) {
                return;
            }

            SmallStaffBean contactStaff = contact.getStaff();
            boolean sortChanged = updateSmallStaff(updateType, tempSmallStaff, contactStaff);

            // Type 3 (signature) neither re-sorts nor repaints. Type 2 (portrait) repaints without
            // sorting. Every other type re-sorts and repaints.
            if (sortChanged) {
                Comparator<ContactsEntity> cmp = new ComparatorUser();
                Collections.sort(mContactList, cmp);
                mAdapter.notifyDataSetChanged();
            } else {
                // 签名更新不需要刷新列表
                if (3 != updateType) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 长按界面的消息处理
     */
    public static class LongClickResultHandler extends Handler {

        /**
         * Static and showing toasts with the application context, so it holds no reference to the
         * activity when a delete result arrives after the screen has closed.
         */
        private LongClickResultHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            LogX.d("ResultHandler", "ResultHandler.handleMessage() ---- " + msg.what);
            switch (msg.what) {
                case 432: // 删除联系人成功
                    Toast.makeText(SnApp.getAppContext(), R.string.delete_successfully, Toast.LENGTH_SHORT).show();
                    break;
                case 433: // 删除联系人失败
                    Toast.makeText(SnApp.getAppContext(), R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    break;
                case 674: // 服务繁忙
                    Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        private MyBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogX.d(TAG, "onReceive() ---- " + action);
            // Scrolls only when the list is not already showing its first position.
            if (EventUtils.ACTION_ONE_CLICK_CONTACTS_TAB.equals(action)) {
                if (mListView.getFirstVisiblePosition() != 0) {
                    mListView.setSelection(0);
                }
            }
        }
    }

    /**
     * 排序
     */
    public class ComparatorUser implements Comparator<ContactsEntity> {
        private ComparatorUser() {
            super();
        }

        @Override
        public int compare(ContactsEntity contact1, ContactsEntity contact2) {
            // The same object compares equal. When exactly one of the two staff is dismissed, that
            // one sorts later. Otherwise SmallStaffBean.compareTo decides. Example: an active "B"
            // comes before a dismissed "A".
            if (contact1 == contact2) {
                return 0;
            }
            SmallStaffBean staff1 = contact1.getStaff();
            SmallStaffBean staff2 = contact2.getStaff();
            boolean staff1IsDismissed = staff1.isDismissed();
            boolean staff2IsDismissed = staff2.isDismissed();
            if (staff1IsDismissed == staff2IsDismissed) {
                return staff1.compareTo(staff2);
            } else if (staff1IsDismissed) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public class ActivityHandler extends Handler {

        private ActivityHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so late search
            // results never touch its views.
            if (isFinishing()) {
                return;
            }
            LogX.d(TAG, "ActivityHandler.handleMessage() ---- " + msg.what);
            switch (msg.what) {
                case 881: // 联系人搜索完成
                    if (null != mDialog) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    final SearchContactRunnable.SearchContactsResult result = (SearchContactRunnable.SearchContactsResult) msg.obj;
                    List<ContactsEntity> contacts = result.getContacts();
                    if (null == contacts) {
                        return;
                    }
                    // Page 1 replaces the current entries; higher pages are appended. Each new
                    // jid's status is also cached in mMemberOnlineStatus.
                    if (1 == result.getCurrentPageNo()) {
                        mContactList.clear();
                    }
                    for (ContactsEntity contact : contacts) {
                        String jid = contact.getStaff().getJid();
                        mMemberOnlineStatus.put(jid, ContactStatus.getOnlineStatus(jid));
                    }
                    mContactList.addAll(contacts);
                    final int nextPageNo = result.getNextPage();
                    // A positive next page keeps a single footer attached (its count is checked
                    // before adding). Its click listener is replaced each time so that it requests
                    // this result's search key and the next page number. Otherwise the footer is
                    // removed.
                    if (nextPageNo > 0) {
                        TextView title = (TextView) mListFooterView.findViewById(R.id.title);
                        if (0 == mListView.getFooterViewsCount()) {
                            mListView.addFooterView(mListFooterView);
                        }
                        title.setTextColor(getResources().getColor(R.color.snim_theme_color));
                        title.setText(R.string.see_more);
                        mListFooterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThreadPoolManager.execute(new SearchContactRunnable(mDbChangeHandler, result.getSearchKey(), nextPageNo));
                            }
                        });
                    } else {
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(mListFooterView);
                        }
                    }

                    if (mContactList.isEmpty()) {
                        mTvNoContacts.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoContacts.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ListView 条目单击监听事件内部类
     */
    public class ListViewItemClick implements AdapterView.OnItemClickListener {
        private ListViewItemClick() {
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 防止点击越界
            int headViewCount = mListView.getHeaderViewsCount();
            if (position < headViewCount || position >= mAdapter.getCount() + headViewCount) {
                return;
            }

            LogReportingManager.getInstance().setCustomClickEvent("7_2_13");

            SmallStaffBean staffBean = mContactList.get(position - headViewCount).getStaff();
            String towardJid = staffBean.getJid();

            // Opens the chat screen keyed by the session id derived from the contact's jid, titled
            // with the display name.
            String sid = ProtocolUtils.getSessionIdByJid(towardJid);
            Intent intent = new Intent();
            intent.setClass(ContactListActivity.this, SessionActivity.class);
            intent.putExtra(EventUtils.EXTRA_SESSION_NAME, staffBean.getDisplayName());
            intent.putExtra("sid", sid);
            intent.putExtra(EventUtils.EXTRA_JID, towardJid);
            startActivity(intent);
        }
    }

    /**
     * ListView 条目长按监听事件内部类
     */
    public class ListViewItemLongClick implements AdapterView.OnItemLongClickListener {
        /**
         * Replaced with a new menu on every long press that shows one.
         */
        private LongClickPopUpMenu longClickMenu;

        private ListViewItemLongClick() {
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // 防止点击越界
            int headViewCount = mListView.getHeaderViewsCount();
            // Every path returns true, so the long press is consumed even when no menu appears.
            if (position < headViewCount || position >= mAdapter.getCount() + headViewCount) {
                return true;
            }

            SmallStaffBean staffBean = mContactList.get(position - headViewCount).getStaff();
            LogX.d(TAG, "longClickItem  jid=" + staffBean.getJid());
            // Kept in a field that the menu's delete action reads when tapped, so the action uses
            // the most recently long-pressed jid.
            mDelJid = staffBean.getJid();
            // The fixed BEAN_JID_NODE entry gets no delete menu.
            if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, mDelJid)) {
                return true;
            }

            List<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();
            menuItems.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_contact,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不允许删除自己
                    if (ProtocolUtils.isMyJid(mDelJid)) {
                        Toast.makeText(ContactListActivity.this, R.string.can_not_del_yourself, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A new handler, created on the main thread inside the click, receives the
                    // removal result. The list itself refreshes through the RemoveContactEvent
                    // subscriber.
                    Handler resultHandler = new LongClickResultHandler();
                    ThreadPoolManager.execute(new RemoveRosterRunnable(resultHandler, mDelJid));
                }
            }));

            longClickMenu = new LongClickPopUpMenu(ContactListActivity.this, menuItems);
            longClickMenu.show(view);

            return true;
        }
    }

}
