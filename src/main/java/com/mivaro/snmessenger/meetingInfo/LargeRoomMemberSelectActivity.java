/*
 * Shows the members of one large room as a list that loads page by page, lets the user pick one or
 * many of them, and hands the picks back to the caller or posts them on the event bus. onCreate
 * reads the intent extras, syncRoom copies admin data from the room cache, and init builds the
 * views and asks for the first page. GetLargeRoomMembersRunnable posts each page to
 * ActivityHandler, which filters the members and appends them to mDatas, the list the adapter
 * shows. The same mSelectedJids set is read by the adapter, the list click handler, the checkbox
 * listener and the search hand-off, and addSelectedMember and removeSelectedMember keep it in step
 * with the selected-member bar. An EventBus subscriber refreshes member roles and closes the
 * screen when the room changes.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetLargeRoomMembersRunnable;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LargeRoomMemberSelectActivity extends BaseActivity
        implements View.OnClickListener {

    private static final String TAG = LargeRoomMemberSelectActivity.class.getSimpleName();

    /**
     * Page size sent with every member request; the next page starts after the last seq already
     * received.
     */
    private static final int PAGE_SIZE_OF_GET_ROOM_MEMBER = 50;

    private SelectedMemberView mSelectedMemberView;

    private ListView mListView;
    private View mNormalTitleLayout;
    private String mRoomJid;
    /**
     * A negative value, including the -1 default when the extra is absent, turns off the selection
     * limit, because both limit checks first require a value of 0 or more.
     */
    private int mMaxSelectedCount;
    private int mExtraTitleId;
    private TextView mTitle;
    private ProgressBarDialogFragment mDialog;
    private int mMode;
    /**
     * Jids currently picked. This same instance is handed to the adapter, so changing it and
     * calling notifyDataSetChanged is enough to refresh the check marks.
     */
    private HashSet<String> mSelectedJids = new HashSet<String>();
    /**
     * Jids of the room admin and sub-admins, filled only when admin filtering was requested;
     * members in it are dropped before they reach the list.
     */
    private HashSet<String> mFilterAdminJids = new HashSet<String>();
    /**
     * Sub-admin jids of the room, rebuilt on every syncRoom call whether or not filtering is on.
     */
    public HashSet<String> mSubAdminSet = new HashSet<String>();
    private boolean mFilterAdmin;
    private String mRoomAdminJid = null;
    /**
     * Jids that may not be toggled from a row click; also passed to the adapter and forwarded to
     * the search screen.
     */
    private ArrayList<String> mExceptJids = new ArrayList<String>();
    private boolean mHideRoleMark = false;
    private boolean mIsFromLive;
    private LinearLayout mSelectAllLayout;
    private CheckBox mSelectAllIcon;
    private final Handler mHandler = new ActivityHandler();
    private LargeRoomMemberSelectAdapter mMemberSelectAdapter;
    /**
     * Paging cursor: the seq of the last member in the most recent page, or 0 before the first
     * page.
     */
    private int mMaxSeq = 0;
    /**
     * Loaded members keyed by jid and also read by position, so row clicks index into it and role
     * updates look members up by jid.
     */
    private HashList<String, LargeRoomMemberEntity> mDatas
            = new HashList<String, LargeRoomMemberEntity>();
    private View mListFooterView;
    /**
     * Total member count reported by the server with each page; 0 until the first page arrives.
     */
    private int mAllTotalSize = 0;
    private GetLargeRoomMembersRunnable mGetLargeRoomMembersRunnable;
    private TextView mEmptyView;

    private EventBusHandler mEventBusHandler;
    private RoomBean mRoomBean;
    private boolean mSelectContactForEvent;
    /**
     * Defaults to true, so the signed-in user is left out of the list unless the caller passes
     * false.
     */
    private boolean mExcludeMe = true;

    /**
     * Staff beans preselected by the caller, keyed by jid, used to seed the selected-member bar.
     */
    private HashMap<String, SmallStaffBean> mSelectedStaffMap = new HashMap<String, SmallStaffBean>();

    private String mMyJid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_group_member_select);
        overridePendingTransition(R.anim.in_from_down, R.anim.fade_out);
        Intent intent = getIntent();
        mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        // Missing extras fall back to -1 (no limit, no custom title, no mode) or false.
        mMaxSelectedCount = intent.getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
        mExtraTitleId = intent.getIntExtra(EventUtils.EXTRA_ACTIVITY_TITLE, -1);
        mMode = intent.getIntExtra(EventUtils.EXTRA_MODE, -1);
        mIsFromLive = intent.getBooleanExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
        ArrayList<String> selectedJids = intent.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
        ArrayList<String> exceptJids  = intent.getStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
        mFilterAdmin =intent.getBooleanExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS,false);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mSelectContactForEvent = intent.getBooleanExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, false);
        mExcludeMe = intent.getBooleanExtra(EventUtils.EXTRA_EXCLUDE_ME,true);
        // Without a room id there is nothing to load, so the screen closes before any views are
        // built or the bus handler is registered.
        if(TextUtils.isEmpty(mRoomJid)) {
            finish();
            return;
        }
        if(selectedJids != null) {
            mSelectedJids.addAll(selectedJids);
        }
        if(exceptJids != null) {
            mExceptJids.addAll(exceptJids);
        }

        ArrayList<SmallStaffBean> selectedStaffs = intent.getParcelableArrayListExtra(EventUtils.EXTRA_CONTACT_SELECTED_STAFFS);
        if(selectedStaffs != null && !selectedStaffs.isEmpty()) {
            for (SmallStaffBean s : selectedStaffs) {
                if(s != null) {
                    mSelectedStaffMap.put(s.getJid(), s);
                }
            }
        }

        // syncRoom must run before init, because init passes the admin jid and role-mark flag to
        // the adapter constructor as values, and later changes to the fields would not reach it.
        syncRoom();
        init();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        // The null check matters when onCreate returned early for an empty room id, since the
        // handler was never created or registered then.
        super.onDestroy();
        if(mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void getLargeRoomMembers(){
        // Only one page request may be in flight; a scroll or tap on the empty view while loading
        // does nothing.
        if(mGetLargeRoomMembersRunnable != null && mGetLargeRoomMembersRunnable.isExisting()) {
            return;
        }
        // all pages already loaded
        if(mAllTotalSize > 0 && mDatas.size() == mAllTotalSize) {
            return;
        }
        // A new runnable is built per page with the current cursor; its result comes back to
        // mHandler.
        mGetLargeRoomMembersRunnable = new GetLargeRoomMembersRunnable(mHandler, mRoomJid,
                PAGE_SIZE_OF_GET_ROOM_MEMBER, mMaxSeq);
        ThreadPoolManager.execute(mGetLargeRoomMembersRunnable);
        // The dialog is dismissed by ActivityHandler on the next message it handles.
        showProgressDialog(R.string.loading_ellipsis);
    }

    private void init() {
        mNormalTitleLayout = findViewById(R.id.title_layout);
        View back = mNormalTitleLayout.findViewById(R.id.back);
        back.setOnClickListener(this);
        mTitle = (TextView) mNormalTitleLayout.findViewById(R.id.title);
        // A title id of 0 or less, including the -1 default, falls back to the generic select
        // title.
        if (mExtraTitleId > 0) {
            mTitle.setText(mExtraTitleId);
        } else {
            mTitle.setText(R.string.select);
        }
        IconText search = (IconText) mNormalTitleLayout.findViewById(R.id.operation);
        search.setText(R.string.ttf_search);
        search.setOnClickListener(this);
        mSelectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        mSelectAllIcon = (CheckBox) findViewById(R.id.select_all_icon);
        // Select-all is offered only when the screen was opened for a network meeting.
        if (mIsFromLive) {
            mSelectAllLayout.setVisibility(View.VISIBLE);
            mSelectAllLayout.setOnClickListener(this);
        } else {
            mSelectAllLayout.setVisibility(View.GONE);
        }
        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.group_member_list_view);
        // The adapter shares mDatas, mSelectedJids and mExceptJids with the activity by reference,
        // so later changes show after notifyDataSetChanged.
        mMemberSelectAdapter = new LargeRoomMemberSelectAdapter(mDatas, mSelectedJids, mExceptJids,
                mRoomAdminJid, mHideRoleMark,mMode);

        mMemberSelectAdapter.setOnCheckedListener(new LargeRoomMemberSelectAdapter.OnCheckedListener() {
            @Override
            public void onChecked(SmallStaffBean member, CheckBox box) {
                if (box.isChecked()) {
                    // The checkbox has already flipped when this runs. For example, with a limit
                    // of 5 and 5 jids picked, a sixth tick shows the toast and unticks the box
                    // again.
                    if(mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount){
                        Toast.makeText(LargeRoomMemberSelectActivity.this, getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
                        box.setChecked(false);
                        return;
                    }
                    addSelectedMember(member);
                } else {
                    removeSelectedMember(member);
                }
            }
        });
        // On API 18 and below a footer must be added before setAdapter so ListView wraps the
        // adapter to accept footers; adding and removing it at once leaves that wrapper without a
        // visible footer.
        if (Build.VERSION.SDK_INT <= 18) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mMemberSelectAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mMemberSelectAdapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so the header count is subtracted; with one
                // header, position 3 maps to mDatas index 2. Header and footer clicks are ignored.
                int headerViewCount = mListView.getHeaderViewsCount();
                if (position < headerViewCount || position >= mMemberSelectAdapter.getCount() + headerViewCount) {
                    return;
                }
                SmallStaffBean staffBean = mDatas.get(position - headerViewCount).getRoomMemberBx().getStaffBean();
                String memberJid = staffBean.getJid();
                Intent intent = new Intent();
                // mode 2: a single click picks the member and closes the screen
                if(mMode == 2) {
                    if(mSelectContactForEvent) {
                        ArrayList<SmallStaffBean> staffs = new ArrayList<SmallStaffBean>();
                        staffs.add(staffBean);
                        EventBus.getDefault().post(new UiEvents.SelectContactsEvent(staffs, null));
                    } else {
                        intent.putExtra(EventUtils.EXTRA_SELECTED_JID, memberJid);
                        intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBER, staffBean);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    return;
                }
                // Excepted members cannot be toggled by a row click.
                if (mExceptJids.contains(memberJid)) {
                    return;
                }
                // A row click toggles the member. Unlike the checkbox path, nothing has changed
                // yet when the limit is hit, so returning after the toast is enough.
                if (!mSelectedJids.contains(memberJid)) {
                    if(mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount){
                        Toast.makeText(LargeRoomMemberSelectActivity.this, getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    addSelectedMember(staffBean);
                } else {
                    removeSelectedMember(staffBean);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only once scrolling stops with the list at its
                // bottom.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && UiUtils.isViewBottomReached(view)) {
                    getLargeRoomMembers();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mSelectedMemberView = (SelectedMemberView) findViewById(R.id.selected_member_view);
        // The bar starts from the caller's preselected beans, while mSelectedJids starts from the
        // jid list extra; the two are not cross-checked.
        mSelectedMemberView.setMembers(mSelectedStaffMap);
        mSelectedMemberView.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
            @Override
            public void onItemClicked(SmallStaffBean member) {
                // Tapping a member in the bar deselects it, which also clears its check mark in
                // the list.
                removeSelectedMember(member);
            }
        });
        // the selected-member bar is shown only in the multi-select modes
        if (mMode == 1) {
            mSelectedMemberView.setVisibility(View.VISIBLE);
        } else if(mMode == 3) {
            mSelectedMemberView.setVisibility(View.VISIBLE);
        } else {
            mSelectedMemberView.setVisibility(View.GONE);
        }

        // First page request; further pages follow on scroll or on a tap on the empty view.
        getLargeRoomMembers();
    }

    /**
     * Does nothing if the jid is not selected; otherwise drops it from the set and the bar and
     * refreshes the rows.
     */
    private void removeSelectedMember(SmallStaffBean member) {
        if (!mSelectedJids.contains(member.getJid())) {
            return;
        }

        mSelectedJids.remove(member.getJid());
        mSelectedMemberView.removeMember(member.getJid());
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Does not check the limit itself; both callers do so before calling it.
     */
    private void addSelectedMember(SmallStaffBean member) {
        mSelectedJids.add(member.getJid());
        mSelectedMemberView.addMember(member);
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * At most one dialog is shown; a second request while one is up is ignored until
     * dismissProgressDialog clears the field.
     */
    private void showProgressDialog(int msgId){
        if(mDialog != null) {
            return;
        }
        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setCancelable(false);
        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setMessage(msgId);
        mDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the member search screen
        if (requestCode == 1091) {
            // On success the picked member is both posted on the bus and forwarded as this
            // screen's own result, then the screen closes.
            if (resultCode == RESULT_OK) {
                SmallStaffBean staff = data.getParcelableExtra(EventUtils.EXTRA_SELECTED_MEMBER);
                ArrayList<SmallStaffBean> staffs = new ArrayList<SmallStaffBean>();
                staffs.add(staff);
                EventBus.getDefault().post(new UiEvents.SelectContactsEvent(staffs, null));
                setResult(RESULT_OK, data);
                finish();
            } else if(resultCode == 1222) {
                ArrayList<SmallStaffBean> selectedMembers = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                ArrayList<String> selectedJids= data.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
                mSelectedMemberView.clear();
                mSelectedJids.clear();
                if(selectedMembers != null && selectedMembers.size() >0) {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        addSelectedMember(selectedMembers.get(i));
                    }
                }
                // If the returned jid list holds more entries than were rebuilt from the beans,
                // all of its jids are merged into the set as well.
                if(selectedJids.size() > mSelectedJids.size()) {
                    mSelectedJids.addAll(selectedJids);
                }
                mMemberSelectAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.operation: {
                // The search screen receives the mode, flags, room id, except list and the current
                // selection both as jids and as staff beans, and answers through onActivityResult.
                Intent intent = new Intent(this, LargeRoomSearchMemberActivity.class);
                intent.putExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, mSelectContactForEvent);
                intent.putExtra(EventUtils.EXTRA_MODE, mMode);
                intent.putExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS, mFilterAdmin);
                Iterator<String> iterator = mSelectedJids.iterator();
                ArrayList<String> list = new ArrayList<String>();
                while (iterator.hasNext()) {
                    String jid = iterator.next();
                    list.add(jid);
                }
                HashList<String, SmallStaffBean> members = mSelectedMemberView.getMemberList();
                ArrayList<SmallStaffBean> selMembers = new ArrayList<SmallStaffBean>();
                for (int i = 0; i < members.size(); i++) {
                    selMembers.add(members.get(i));
                }
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                intent.putStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST, list);
                intent.putStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mExceptJids);
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selMembers);
                startActivityForResult(intent, 1091);
                break;
            }
            case R.id.select_all_layout: {
                // Falls back to 0 when the room was not in the cache.
                int memberCount = 0;
                if(mRoomBean != null) {
                    memberCount = mRoomBean.getMembersNum();
                }
                MeetingTools.showInviteAllMembersDialog(this, mHandler, memberCount, mRoomJid);
                break;
            }
            case R.id.empty_view: {
                // Tapping the empty view retries the page load.
                getLargeRoomMembers();
                break;
            }
        }
    }

    /**
     * Runs on the main thread, receives page results from the member runnable and codes passed to
     * MeetingTools, and ignores everything once the activity is finishing.
     */
    public class ActivityHandler extends Handler {
        private ActivityHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // Every handled message first closes any progress dialog, so a loading dialog never
            // outlives its response.
            dismissProgressDialog();
            switch (msg.what) {
                case 925:
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    // Returns the members held by the selected-member bar together with the room
                    // id.
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, mSelectedMemberView.getMembers());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 926:
                    MeetingTools.showNetWorkErrorDialog(mHandler, LargeRoomMemberSelectActivity.this);
                    break;
                case 927:
                    LargeRoomMemberSelectActivity.this.showProgressDialog(R.string.network_detection_in_progress);
                    break;
                case 856:{
                    // one page of room members loaded
                    Object obj = msg.obj;
                    if(obj == null) {
                        return;
                    }
                    GetLargeRoomMembersEntity entity = (GetLargeRoomMembersEntity)obj;
                    // The total is stored even when the page itself holds no members.
                    mAllTotalSize = entity.getTotalNumber();
                    ArrayList<LargeRoomMemberBx> members = entity.getRoomMembers();
                    if(members == null || members.isEmpty()) {
                        return;
                    }
                    // Pages are assumed ordered by seq, so the last entry's seq becomes the cursor
                    // for the next request; it advances even if every member of the page is
                    // filtered out below.
                    mMaxSeq = members.get(members.size() - 1).getSeq();
                    ArrayList<LargeRoomMemberEntity> entities = changeRoomMemberBxToEntities(members);
                    if(entities == null || entities.isEmpty()) {
                        return;
                    }
                    // Each entity is stored under its jid so the role-update subscriber can find
                    // it.
                    for(int i=0; i < entities.size(); i++){
                        String memberJid = entities.get(i).getRoomMemberBx().getStaffBean().getJid();
                        mDatas.add(memberJid,entities.get(i));
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                    refreshUI();
                    break;
                }
                case 857:
                    // Shows the list when any member is loaded, and otherwise shows the empty view
                    // that retries on tap.
                    mListView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
                    mEmptyView.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Returns null for a null or empty input. Skips the user's own jid when mExcludeMe is set and
     * admin jids when mFilterAdmin is set, wraps each remaining member with its current online
     * status, then updates their roles in one batch.
     */
    private ArrayList<LargeRoomMemberEntity> changeRoomMemberBxToEntities(List<LargeRoomMemberBx> members) {
        if(members == null || members.isEmpty()) {
            return null;
        }
        ArrayList<LargeRoomMemberEntity> entities = new ArrayList<LargeRoomMemberEntity>();
        for(LargeRoomMemberBx bean: members) {
            String jid = bean.getStaffBean().getJid();
            if(mExcludeMe && TextUtils.equals(jid, mMyJid)) {
                continue;
            }
            if(mFilterAdmin && mFilterAdminJids.contains(jid)) {
                continue;
            }
            LargeRoomMemberEntity entity = new LargeRoomMemberEntity();
            entity.setRoomMemberBx(bean);
            entity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
            entities.add(entity);
        }
        StaffRoleUtils.updateLargeRoomMemberRoles(entities);
        return entities;
    }

    /**
     * Reads the room from the cache; if it is missing, the admin jid stays null, role marks stay
     * shown and both admin sets end up empty.
     */
    private void syncRoom() {
        if(TextUtils.isEmpty(mRoomJid)) {
            return;
        }
        RoomBean roomBean = RoomCache.get(mRoomJid);
        mRoomBean = roomBean;
        if (roomBean != null) {
            mRoomAdminJid = roomBean.getAdminJid();
            // Role marks are hidden when the room has a company code or the account is a personal
            // one.
            mHideRoleMark = !TextUtils.isEmpty(mRoomBean.getCompanyCode()) || LoginAccountManager.isPersonalAccount();
        }
        mFilterAdminJids.clear();
        // The admin and all sub-admins are collected here only when filtering was requested;
        // changeRoomMemberBxToEntities consults this set.
        if (mFilterAdmin&&mRoomBean!=null) {
            mFilterAdminJids.add(mRoomBean.getAdminJid());
            if (mRoomBean.getSubAdminJidList() != null) {
                mFilterAdminJids.addAll(mRoomBean.getSubAdminJidList());
            }
        }

        mSubAdminSet.clear();
        if(mRoomBean!=null) {
            if (mRoomBean.getSubAdminJidList() != null) {
                mSubAdminSet.addAll(mRoomBean.getSubAdminJidList());
            }
        }
    }

    /**
     * Same visibility rule as message 857: list when members exist, empty view otherwise.
     */
    private void refreshUI() {
        mListView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Registered in onCreate after init and unregistered in onDestroy; both handlers run on the
     * main thread, so they touch mDatas and the adapter safely alongside ActivityHandler.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSaasStaffBlacklistEvent(ContactEvents.AddOrUpdateSaasStaffBlacklistEvent event) {
            if(mHideRoleMark) {
                return;
            }
            Set<String> jids = event.getPermissionMap().keySet();
            Iterator<String> iterator = jids.iterator();
            ArrayList<LargeRoomMemberEntity> entities = new ArrayList<LargeRoomMemberEntity>();
            while (iterator.hasNext()) {
                String jid = iterator.next();
                LargeRoomMemberEntity entity = mDatas.get(jid);
                if(entity != null) {
                    entities.add(entity);
                }
            }
            StaffRoleUtils.updateLargeRoomMemberRoles(entities);
            mMemberSelectAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");
            String jid = event.getRoomJid();
            // Events for other rooms are ignored; a level change of this room closes the screen.
            if (!TextUtils.equals(mRoomJid, jid)) {
                return;
            }
            finish();
        }
    }
}
