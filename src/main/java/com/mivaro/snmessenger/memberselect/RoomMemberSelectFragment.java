/*
 * Lets a user pick members of one chat room from a sorted, searchable list. Each pick goes to the
 * host activity, and the list shows the activity's selected and excluded sets. In onViewCreated
 * the arguments are read, then cached room info and stored members are loaded, or a background
 * sync delivers them through mHandler. refreshUI turns mAllMembers into the filtered, sorted
 * entities the adapter shows. Searching takes one of two routes chosen by mSelectFrom: an inline
 * filter over mAllMembers, or a one-at-a-time search on a private worker thread that reports back
 * to mHandler. An EventBus subscriber rebuilds the list when the room or contacts change, and
 * closes the screen when the room's level changes.
 */
package com.mivaro.snmessenger.memberselect;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectAdapter;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity must implement both MemberSelectCallback and SelectedDataProvider. onClick
 * serves the title, search and empty-view buttons. The TextWatcher callbacks drive only the
 * EditText search route.
 */
public class RoomMemberSelectFragment extends Fragment implements View.OnClickListener, TextWatcher {
    private static final String TAG = RoomMemberSelectFragment.class.getSimpleName();
    /**
     * Arrives in the same handler switch as the sync and contact-page results (112, 113, 881), so
     * it must stay distinct from those codes.
     */
    private static final int MSG_SEARCH_SUCCESS = 11000;
    private InputMethodManager mInputMethodManager;

    /**
     * The list the adapter draws. It is refilled in place, never reassigned, because the adapter
     * holds this same object.
     */
    private ArrayList<RoomMemberEntity> mMemberList = new ArrayList<>();
    private SideBar mIndexBar;
    private TextView mDialogText;
    private ListView mListView;
    private TextView mEmptyView;
    private RoomMemberSelectAdapter mMemberSelectAdapter;
    private String mRoomJid;
    private String mRoomCompanyCode;
    private int mMaxSelectedCount;
    private int mMode;

    private View mNormalTitleLayout;
    private View mTitleSearchLayout;
    private EditText mSearchEdit;
    private LinearLayout mSelectAllLayout;
    private CheckBox mSelectAllIcon;
    private NewProgressBarDialogFragment mDialog;
    private Activity mActivity;
    private MemberSelectCallback mMemberSelectCallback;
    private SelectedDataProvider mSelectedDataProvider;

    /**
     * The unfiltered, sorted baseline from the last refreshUI. A search that cannot narrow the
     * previous results starts from here.
     */
    private ArrayList<RoomMemberEntity> mSearchInitialList = new ArrayList<>();
    /**
     * Replaced in initData by the provider's set, so the activity, this fragment and the adapter
     * all read one shared set.
     */
    private HashSet<String> mSelectedJids = new HashSet<>();
    private HashSet<String> mFilterAdminJids = new HashSet<>();

    /**
     * Read from the room cache in syncRoom and passed to the adapter once, when init builds it.
     */
    private String mRoomAdminJid = null;
    private SearchBar mSearchBar;

    /**
     * Raw members of the room as last loaded from storage or from the sync result. Every rebuild
     * of the visible list starts here.
     */
    private ArrayList<RoomMemberBx> mAllMembers = new ArrayList<>();
    private int mExtraTitleId;
    private ArrayList<String> mExceptJids = new ArrayList<>();
    private EventBusHandler mEventBusHandler;
    /**
     * True while a member sync started by getRoomMembers is running. Room events are ignored until
     * mHandler receives message 112 or 113 and clears it.
     */
    private boolean mSyncingRoomMembers = false;
    private boolean mFilterAdmin;
    private boolean mHideRoleMark = false;

    /**
     * One worker thread per fragment instance. It is started in initData and its looper quits in
     * onDestroy.
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    private Handler mWorker;
    /**
     * Non-null while a worker search is running. scheduleSearch uses this as the busy marker and
     * does not start a second search.
     */
    private SearchRunnable mSearchRunnable;
    /**
     * Set when a key arrives during a running search. The newest key is kept in mCurrentKey and
     * searched once the result lands.
     */
    private boolean mHasPendingSearch;
    private View mListFooterView;

    private String mCurrentKey = "";
    /**
     * The key of the last search scheduled. It decides whether the next search can narrow the
     * current results and filters out repeated keys.
     */
    private String mLastKey = "";

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Worker results and sync results are therefore applied on that
     * thread.
     */
    private final Handler mHandler = new ActivityHandler();
    private RoomBean mRoomBean;
    private boolean mExcludeMe = true;
    /**
     * Zero selects the EditText search with the worker thread. Any other value selects the
     * SearchBar inline filter. In addAllMember, 1 and 2 also choose the limit message.
     */
    private int mSelectFrom;

    /**
     * Only the params entity is stored. initData also reads company code, title, filter-admin and
     * exclude-me extras from this bundle; without them those fall back to null, -1, false and
     * true.
     */
    public static RoomMemberSelectFragment newInstance(SelectParamsEntity params) {
        RoomMemberSelectFragment fragment = new RoomMemberSelectFragment();
        Bundle args = new Bundle();
        args.putParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Both casts throw ClassCastException at creation unless the host activity implements both
        // interfaces.
        mMemberSelectCallback = (MemberSelectCallback) mActivity;
        mSelectedDataProvider = (SelectedDataProvider) mActivity;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates. The wiring waits for onViewCreated, where arguments are read before any
        // view is set up.
        return LayoutInflater.from(mActivity)
            .inflate(R.layout.fragment_room_member_select, container, false);
    }

    /**
     * Binds every view. The room info must already be loaded and the arguments read, because the
     * adapter built here captures mRoomAdminJid, mHideRoleMark, mMode and the shared sets.
     */
    private void init(View view) {
        mNormalTitleLayout = view.findViewById(R.id.title_layout);
        View titleBack = mNormalTitleLayout.findViewById(R.id.back);
        titleBack.setOnClickListener(this);

        mTitle = mNormalTitleLayout.findViewById(R.id.title);

        // mExtraTitleId defaults to -1 when the extra is absent, which falls through to the
        // generic title.
        if (mExtraTitleId > 0) {
            mTitle.setText(mExtraTitleId);
        } else {
            mTitle.setText(R.string.select_members);
        }
        IconText operation = mNormalTitleLayout.findViewById(R.id.operation);
        operation.setText(R.string.ttf_search);
        operation.setOnClickListener(this);

        // Inflated now but attached only while paged contact results (message 881) report a
        // further page.
        mListFooterView = LayoutInflater.from(mActivity).inflate(R.layout.search_group_footer, null);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);

        // A non-zero mSelectFrom uses the SearchBar and filters synchronously on the main thread.
        // Zero uses the title EditText and the worker-thread search.
        if (mSelectFrom != 0) {
            mSearchBar = view.findViewById(R.id.search_bar2);
            View searchTitleBack = mSearchBar.findViewById(R.id.title_back);
            searchTitleBack.setOnClickListener(this);

            mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
                @Override
                public void onSearchTextChanged(String newText) {
                    // Each keystroke filters mAllMembers, not the current list, so every key
                    // starts from the full roster. A match on employee code, name, nick, first
                    // chars or compare key counts; only the compare key is also compared
                    // case-insensitively. An empty key leaves the list empty.
                    mEmptyView.setText(R.string.search_null);

                    mMemberList.clear();
                    ArrayList<SmallStaffBean> staffBeanArrayList = new ArrayList<>();
                    if (!TextUtils.isEmpty(newText)) {
                        for (RoomMemberBx mBx : mAllMembers) {
                            SmallStaffBean staff = mBx.getStaff();
                            String jid = staff.getEmployeeCode();
                            String name = staff.getName();
                            String nick = staff.getNick();
                            String compareKey = staff.getCompareKey();
                            String compareKeyDiffCase = staff.getCompareKey().toLowerCase();
                            String firstChars = staff.getFirstChars();
                            if (jid.contains(newText) || name.contains(newText) || compareKey.contains(newText) ||
                                compareKeyDiffCase.contains(newText.toLowerCase()) || firstChars.contains(newText) ||
                                (!TextUtils.isEmpty(nick) && nick.contains(newText))) {
                                staffBeanArrayList.add(staff);
                            }
                        }
                    }
                    // setupContacts appends hits whose employee status is 0. Hits keep the
                    // roster's stored order and are not re-sorted or admin-filtered.
                    if (staffBeanArrayList.size() > 0) {
                        setupContacts(staffBeanArrayList);
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mTitleSearchLayout = view.findViewById(R.id.title_search_layout);
            View searchTitleBack = mTitleSearchLayout.findViewById(R.id.title_back);
            searchTitleBack.setOnClickListener(this);

            IconText searchTitleDelete = mTitleSearchLayout.findViewById(R.id.title_delete);
            searchTitleDelete.setVisibility(View.VISIBLE);
            searchTitleDelete.setOnClickListener(this);

            mSearchEdit = mTitleSearchLayout.findViewById(R.id.title_text);
            mSearchEdit.addTextChangedListener(this);
        }

        mListView = view.findViewById(R.id.group_member_list_view);
        mListView.setEmptyView(mEmptyView);
        mDialogText = view.findViewById(R.id.list_position_text);
        mIndexBar = view.findViewById(R.id.sideBar);

        mDialogText.setVisibility(View.INVISIBLE);
        // The adapter shares mMemberList, mSelectedJids and mExceptJids by reference, so later
        // changes to them show after notifyDataSetChanged. The admin jid, role-mark flag and mode
        // are passed by value and stay as they are now.
        mMemberSelectAdapter = new RoomMemberSelectAdapter(mMemberList, mSelectedJids, mExceptJids, mRoomAdminJid, mHideRoleMark, mMode);
        mMemberSelectAdapter.setOnCheckedListener(new RoomMemberSelectAdapter.OnCheckedListener() {
            @Override public void onChecked(SmallStaffBean staffBean, CheckBox checkBox) {
                // The activity decides whether the pick is accepted, for example under its count
                // limit. On refusal the checkbox is flipped back so it matches the shared selected
                // set.
                if (mMemberSelectCallback.selectMember(staffBean, checkBox.isChecked())) {
                    setAllSelectedIconStatus();
                } else {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
        // 在4.3及以下版本,先添加再移除footer,以便设置adapter后还能添加footer
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mMemberSelectAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mMemberSelectAdapter);
        }
        mIndexBar.setListView(mListView);
        mIndexBar.setTextView(mDialogText);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = mListView.getHeaderViewsCount();
                // Ignores clicks on header rows and on positions past the data, such as the
                // footer. Every other position maps to an index in mMemberList.
                if (position < headerViewsCount || position >= mListView.getCount() + headerViewsCount) {
                    return;
                }
                RoomMemberBx roomMember = mMemberList.get(position - headerViewsCount).getRoomMember();
                SmallStaffBean staffBean = roomMember.getStaff();
                String toJid = staffBean.getJid();
                // Mode 2 is a single pick: the member is posted as the whole selection and the
                // activity closes at once, without touching mSelectedJids.
                if (mMode == 2){
                    ArrayList<SmallStaffBean> staffBeans = new ArrayList<>();
                    staffBeans.add(staffBean);
                    MemberSelectEventManager.getInstance().setSelectedList(staffBeans).setStaffBean(staffBean).post();
                    mActivity.finish();
                }else {
                    // The current state comes from the shared set, not the row view. The
                    // select-all icon is refreshed only when the activity accepts the toggle.
                    boolean isChecked = mSelectedJids.contains(toJid);
                    if (mMemberSelectCallback.selectMember(staffBean, !isChecked)) {
                        setAllSelectedIconStatus();
                    }
                }
            }
        });

        mSelectAllLayout = view.findViewById(R.id.select_all_layout);
        mSelectAllIcon = view.findViewById(R.id.select_all_icon);
        mSelectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state is the only record of whether everything is selected.
                // setAllSelectedIconStatus keeps it in step after each change.
                if (mSelectAllIcon.isSelected()) {
                    removeAllMember();
                } else {
                    addAllMember();
                }
            }
        });

        // Only mode 1 offers select-all. Mode 3 and every other mode hide it.
        if (mMode == 1) {
            mSelectAllLayout.setVisibility(View.VISIBLE);
        } else if (mMode == 3) {
            mSelectAllLayout.setVisibility(View.GONE);
        } else {
            mSelectAllLayout.setVisibility(View.GONE);
        }

        // A room already synced in this session loads straight from local storage. Otherwise a
        // sync runs behind a progress dialog and fills the list when message 113 arrives.
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            loadLocalData();
            refreshUI(mAllMembers);
        } else {
            getRoomMembers();
        }
    }

    /**
     * Does nothing once the room is marked synced. The same check guards the empty-view retry.
     */
    private void getRoomMembers() {
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            return;
        }
        mSyncingRoomMembers = true;

        // Drops any dialog still showing so that only one is tracked. mHandler dismisses it on the
        // next message of any kind.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = NewProgressBarDialogFragment.getInstance(mActivity);
        mDialog.setMessage(R.string.loading_ellipsis);
        mDialog.setCancelable(false);
        // Not cancelable, so the user waits until the runnable reports back through mHandler.
        mDialog.show(getFragmentManager(), null);

        ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, mRoomJid));
    }

    /**
     * Selects every visible member not yet selected or excepted, unless the resulting total would
     * pass the limit. Example: limit 10 with 4 already selected, and 8 visible rows of which 1 is
     * excepted and 2 are selected. That gives 5 new plus 4, so 9 is under the limit and the 5 are
     * sent. With a limit of 0, any new member is refused.
     */
    private void addAllMember() {
        int rest = 0;
        for (RoomMemberEntity entity : mMemberList) {
            RoomMemberBx roomMember = entity.getRoomMember();
            String jid = roomMember.getMember().getJid();
            if (!mExceptJids.contains(jid) && !mSelectedJids.contains(jid)) {
                rest++;
            }
        }
        // The count includes selections made outside the visible list, so a filtered view still
        // respects the overall limit.
        rest += mSelectedJids.size();

        if (rest > mMaxSelectedCount) {
            // Values 1 and the default build the same message. Only mSelectFrom 2 uses a fixed
            // text.
            if (mSelectFrom == 1) {
                String message;
                if (mMaxSelectedCount == 0) {
                    message = getString(R.string.selected_reached_upper_limit);
                } else {
                    message = getString(R.string.limit_conf_member_count_format, mMaxSelectedCount);
                }
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            } else if (mSelectFrom == 2) {
                Toast.makeText(mActivity, getString(R.string.meeting_member_count_more_than_max_two_thousand), Toast.LENGTH_SHORT).show();
            } else {
                String message;
                if (mMaxSelectedCount == 0) {
                    message = getString(R.string.selected_reached_upper_limit);
                } else {
                    message = getString(R.string.limit_conf_member_count_format, mMaxSelectedCount);
                }
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        ArrayList<SmallStaffBean> mSelectedList = new ArrayList<>();
        for (RoomMemberEntity entity : mMemberList) {
            RoomMemberBx roomMember = entity.getRoomMember();
            SmallStaffBean staffBean = roomMember.getStaff();
            String jid = staffBean.getJid();
            if (!mSelectedJids.contains(jid) && !mExceptJids.contains(jid)) {
                mSelectedList.add(staffBean);
            }
        }
        // Set before the empty check, so a list that is already fully selected still shows
        // select-all as on.
        mSelectAllIcon.setSelected(true);
        if (mSelectedList.isEmpty()) {
            return;
        }
        mMemberSelectCallback.selectMembers(mSelectedList, true);
    }

    /**
     * A separate subscriber object, registered in initData and unregistered in onDestroy. Every
     * handler runs on the main thread because it touches the list and the views.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectNotifyEvent(MemberSelectEvents.NotifyEvent event){
            // Redraws only, because selection changes land in the shared sets the adapter already
            // reads.
            mMemberSelectAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSaasStaffBlacklistEvent(ContactEvents.AddOrUpdateSaasStaffBlacklistEvent event) {
            // Contact changes matter only for the role marks, so they are skipped when the marks
            // are hidden.
            if (mHideRoleMark) {
                return;
            }
            HashMap<String, Boolean> permissionMap = event.getPermissionMap();
            for (RoomMemberEntity memberEntity : mMemberList) {
                RoomMemberBx roomMember = memberEntity.getRoomMember();
                String jid = roomMember.getStaff().getJid();
                // The first visible member found in the map triggers one full rebuild from
                // mAllMembers, then the loop stops.
                if (permissionMap.containsKey(jid)) {
                    refreshUI(mAllMembers);
                    break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateFriendEvent(ContactEvents.AddOrUpdateFriendEvent event) {
            if (mHideRoleMark) {
                return;
            }
            SmallStaffBean staff = event.getStaff();
            String jid = staff.getJid();
            for (RoomMemberEntity memberEntity : mMemberList) {
                RoomMemberBx roomMember = memberEntity.getRoomMember();
                if (TextUtils.equals(roomMember.getStaff().getJid(), jid)) {
                    refreshUI(mAllMembers);
                    break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveFriendEvent(ContactEvents.RemoveFriendEvent event) {
            if (mHideRoleMark) {
                return;
            }
            SmallStaffBean staffBean = event.getStaff();
            String jid = staffBean.getJid();
            for (RoomMemberEntity memberEntity : mMemberList) {
                RoomMemberBx roomMember = memberEntity.getRoomMember();
                if (TextUtils.equals(roomMember.getStaff().getJid(), jid)) {
                    refreshUI(mAllMembers);
                    break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            // Handled only for this room and only when no sync of this fragment is running.
            // syncRoomMembers re-reads both the cached room and the stored members. The room
            // handlers below follow the same rule.
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncRoomMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomAdminEvent(RoomEvents.UpdateRoomAdminEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncRoomMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomSubAdminEvent(RoomEvents.UpdateRoomSubAdminEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncRoomMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddRoomMembersEvent(RoomEvents.AddRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncRoomMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMembersEvent(RoomEvents.RemoveRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncRoomMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMemberEvent(RoomEvents.RemoveRoomMemberEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncRoomMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomNickEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncRoomMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            // A level change for this room closes the whole selection activity instead of
            // refreshing it.
            mActivity.finish();
        }
    }

    /**
     * Sends every visible member, excepted ones included, as deselected, and leaves the activity's
     * callback to apply it. Members hidden by a search filter stay selected.
     */
    private void removeAllMember() {
        ArrayList<SmallStaffBean> mSelectedList = new ArrayList<>();
        for (RoomMemberEntity entity : mMemberList) {
            RoomMemberBx roomMember = entity.getRoomMember();
            SmallStaffBean staffBean = roomMember.getStaff();
            mSelectedList.add(staffBean);
        }
        mSelectAllIcon.setSelected(false);
        mMemberSelectCallback.selectMembers(mSelectedList, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(view);
    }

    private void initData(View view) {
        // Started first so mWorker exists before any text change can schedule a search.
        startWorkerThread();

        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = getArguments();
        SelectParamsEntity params = bundle.getParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
        mRoomJid = params.getRoomJid();
        mRoomCompanyCode = bundle.getString(EventUtils.EXTRA_ROOM_COMPANY_CODE);
        mMaxSelectedCount = params.getMaxCount();
        mExtraTitleId = bundle.getInt(EventUtils.EXTRA_ACTIVITY_TITLE, -1);
        mMode = params.getRoomMemberSelectMode();
        // These shared sets replace the field defaults before init hands them to the adapter,
        // which is why init must come after this point.
        mSelectedJids = mSelectedDataProvider.getSelectedJids();
        mExceptJids = mSelectedDataProvider.getExceptJids();
        mFilterAdmin = bundle.getBoolean(EventUtils.EXTRA_FILTER_ADMIN_JIDS, false);
        mExcludeMe = bundle.getBoolean(EventUtils.EXTRA_EXCLUDE_ME, true);
        mSelectFrom = params.getSelectFrom();

        // Returns before the subscriber is registered, which is why onDestroy checks
        // mEventBusHandler for null.
        if (TextUtils.isEmpty(mRoomJid)) {
            mActivity.finish();
            return;
        }

        // syncRoom must run before init, because the adapter and the admin filter read the values
        // it sets.
        syncRoom();
        init(view);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Refreshes the admin jid, the role-mark flag and the admin filter from RoomCache. With no
     * cached room, the admin and role fields keep their previous values and the filter ends up
     * empty.
     */
    private void syncRoom() {
        if (TextUtils.isEmpty(mRoomJid)) {
            return;
        }
        mRoomBean = RoomCache.get(mRoomJid);
        if (mRoomBean != null) {
            mRoomAdminJid = mRoomBean.getAdminJid();
            // Role marks are hidden for rooms that carry a company code and for personal accounts.
            mHideRoleMark = !TextUtils.isEmpty(mRoomBean.getCompanyCode()) || LoginAccountManager.isPersonalAccount();
        }

        // The set is rebuilt from scratch on every call, so a jid no longer admin is not filtered
        // by mistake. When mFilterAdmin is set, the owner and the sub-admins are filtered.
        mFilterAdminJids.clear();
        if (mFilterAdmin && mRoomBean != null) {
            mFilterAdminJids.add(mRoomBean.getAdminJid());
            if (mRoomBean.getSubAdminJidList() != null) {
                mFilterAdminJids.addAll(mRoomBean.getSubAdminJidList());
            }
        }
    }

    /**
     * Reloads room info and stored members and redraws. The room event handlers and closing the
     * SearchBar both use it.
     */
    private void syncRoomMembers() {
        syncRoom();
        mAllMembers.clear();
        ArrayList<RoomMemberBx> roomMembers = RoomStorage.getRoomMembers(mRoomJid);
        if (roomMembers != null) {
            mAllMembers.addAll(roomMembers);
        }
        refreshUI(mAllMembers);
    }

    /**
     * Loads members without redrawing; both callers follow it with refreshUI.
     */
    private void loadLocalData() {
        mAllMembers.clear();
        ArrayList<RoomMemberBx> roomMembers = RoomStorage.getRoomMembers(mRoomJid);
        if (roomMembers != null) {
            mAllMembers.addAll(roomMembers);
        }
    }

    /**
     * Rebuilds both the visible list and the search baseline from the given members, which also
     * discards any active search filter. The select-all icon is recomputed from the new list.
     */
    private void refreshUI(ArrayList<RoomMemberBx> allMembers) {
        ArrayList<RoomMemberEntity> roomMemberEntities = makeUIData(allMembers);
        mMemberList.clear();
        mSearchInitialList.clear();
        if (roomMemberEntities != null && !roomMemberEntities.isEmpty()) {
            mMemberList.addAll(roomMemberEntities);
            mSearchInitialList.addAll(roomMemberEntities);
        }
        setAllSelectedIconStatus();
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Drops filtered admins, updates the role data, then sorts. An empty or null input gives a new
     * empty list, never null.
     */
    private ArrayList<RoomMemberEntity> makeUIData(List<RoomMemberBx> roomMembers) {
        ArrayList<RoomMemberEntity> roomMemberEntities = new ArrayList<>();
        if (roomMembers == null || roomMembers.isEmpty()) {
            return roomMemberEntities;
        }

        for (RoomMemberBx roomMemberBx : roomMembers) {
            String jid = roomMemberBx.getStaff().getJid();
            if (mFilterAdminJids.contains(jid)) {
                continue;
            }

            RoomMemberEntity entity = new RoomMemberEntity();
            entity.setRoomMember(roomMemberBx);
            roomMemberEntities.add(entity);
        }
        // Roles are updated before sorting, since the sort key is the member's display compare
        // key.
        StaffRoleUtils.updateRoomMemberRoles(roomMemberEntities);
        Collections.sort(roomMemberEntities, new ComparatorUser());
        return roomMemberEntities;
    }

    //比较排序
    public class ComparatorUser implements Comparator<RoomMemberEntity> {
        private ComparatorUser() {}

        @Override
        public int compare(RoomMemberEntity o1, RoomMemberEntity o2) {
            // Same object returns 0 at once. Otherwise the members are ordered by the natural
            // ordering of their display compare keys.
            if (o1 == o2) {
                return 0;
            }
            RoomMemberBx roomMember0 = o1.getRoomMember();
            RoomMemberBx roomMember1 = o2.getRoomMember();
            return roomMember0.getDisplayCompareKey().compareTo(roomMember1.getDisplayCompareKey());
        }
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                mActivity.onBackPressed();
                break;
            case R.id.operation:
                // Swaps the normal title for whichever search bar mSelectFrom chose and asks the
                // soft keyboard to show.
                mNormalTitleLayout.setVisibility(View.GONE);
                if (mSelectFrom != 0) {
                    mSearchBar.setVisibility(View.VISIBLE);
                    mSearchBar.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }else {
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mTitleSearchLayout.setVisibility(View.VISIBLE);
                    mSearchEdit.requestFocus();
                }
                break;
            case R.id.empty_view:
                // The empty view doubles as a retry button until a search with no hits removes its
                // listener.
                if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
                    loadLocalData();
                    refreshUI(mAllMembers);
                } else {
                    getRoomMembers();
                }
                break;
            case R.id.title_back:
                // Closing the SearchBar reloads the full roster. Closing the EditText bar only
                // hides it and the keyboard.
                mNormalTitleLayout.setVisibility(View.VISIBLE);
                if (mSelectFrom != 0) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                    mSearchBar.setHint("");
                    mSearchBar.setVisibility(View.GONE);
                    syncRoomMembers();
                } else {
                    mTitleSearchLayout.setVisibility(View.GONE);
                    mInputMethodManager.hideSoftInputFromWindow(mTitleSearchLayout.getWindowToken(), 0);
                }
                break;
            case R.id.title_delete:
                // Clearing the text goes through afterTextChanged and scheduleSearch(""). The
                // explicit refreshUI also restores the full list when a search is still running
                // and that call was only queued.
                mSearchEdit.setText("");
                refreshUI(mAllMembers);
                break;
            default:
                break;
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
        // Reads the field rather than the Editable argument; both hold the same text here.
        String newText = mSearchEdit.getText().toString();
        scheduleSearch(newText);
    }

    /**
     * Runs on the worker thread over a copied source list, so the main thread can change
     * mMemberList meanwhile. The result goes back as MSG_SEARCH_SUCCESS.
     */
    public class SearchRunnable implements Runnable {
        private ArrayList<RoomMemberEntity> mSourceList;
        private String mKey;

        public SearchRunnable(String key, ArrayList<RoomMemberEntity> sourceList) {
            mKey = key;
            mSourceList = sourceList;
        }

        /**
         * Each entity is added at most once, at the first matching field. Name, display name and
         * employee code match the key as typed; compare key and first chars match the upper-cased
         * key. Example: key "li" matches a compare key containing "LI" even if the name does not
         * contain "li".
         */
        @Override public void run() {
            ArrayList<RoomMemberEntity> list = new ArrayList<>();
            for (RoomMemberEntity entity : mSourceList) {
                SmallStaffBean staffBean = entity.getRoomMember().getStaff();
                if (staffBean.getName().contains(mKey)) {
                    list.add(entity);
                    continue;
                }
                if (staffBean.getCompareKey().contains(mKey.toUpperCase())) {
                    list.add(entity);
                    continue;
                }
                if (staffBean.getFirstChars().contains(mKey.toUpperCase())) {
                    list.add(entity);
                    continue;
                }
                if (staffBean.getDisplayName().contains(mKey)) {
                    list.add(entity);
                    continue;
                }
                if (staffBean.getEmployeeCode().contains(mKey)) {
                    list.add(entity);
                }
            }
            // The posted list becomes the new mMemberList on the handler's thread.
            Message message = mHandler.obtainMessage();
            message.obj = list;
            message.what = MSG_SEARCH_SUCCESS;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Runs one search at a time. A key typed during a search is only remembered, and the newest
     * one is searched when the result arrives. A key equal to mLastKey is ignored. An empty key
     * restores the full list without the worker.
     */
    private void scheduleSearch(String key) {
        if (mSearchRunnable != null) {
            mHasPendingSearch = true;
            mCurrentKey = key;
            return;
        }

        if (TextUtils.equals(key, mLastKey)) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            refreshUI(mAllMembers);
        } else {
            // Narrowing reuses the last results. After "a", the key "ab" searches the hits for
            // "a", while "b" after "ab" goes back to mSearchInitialList.
            if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey)) {//如果是在上一次搜索的基础上搜索,则从上次结果中搜索,否则,从最初的列表中搜索
                // Copies are passed so the worker never iterates a list the main thread is
                // clearing or refilling.
                mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mMemberList));
            } else {
                mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mSearchInitialList));
            }
            mWorker.post(mSearchRunnable);
        }
        // Also recorded for an empty key, so the next non-empty key starts from the full baseline.
        mLastKey = key;
    }

    public class ActivityHandler extends Handler {
        private ActivityHandler() {}

        @Override public void handleMessage(Message msg) {
            // Results that arrive after the activity starts finishing are dropped.
            if (mActivity.isFinishing()) {
                return;
            }

            // Any message, search results included, closes a pending progress dialog.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            switch (msg.what) {
                // Ends the sync state without changing the list.
                case 112:
                    mSyncingRoomMembers = false;
                    break;
                // Replaces mAllMembers with the synced members in obj and redraws. A null obj
                // leaves the list empty.
                case 113://群成员
                    mSyncingRoomMembers = false;
                    mAllMembers.clear();
                    ArrayList<RoomMemberBx> roomMembers = (ArrayList<RoomMemberBx>) msg.obj;
                    if (roomMembers != null) {
                        mAllMembers.addAll(roomMembers);
                    }
                    refreshUI(mAllMembers);
                    break;
                // Clearing mSearchRunnable frees scheduleSearch. A key queued meanwhile is
                // searched now, narrowing from these results when it extends the last key.
                case MSG_SEARCH_SUCCESS:
                    mMemberList.clear();
                    if (msg.obj != null) {
                        mMemberList.addAll((ArrayList<RoomMemberEntity>) msg.obj);
                    }

                    if (mMemberList.isEmpty()) {
                        mEmptyView.setText(R.string.no_search_result);
                        mEmptyView.setOnClickListener(null);
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                    mSearchRunnable = null;
                    if (mHasPendingSearch) {
                        mHasPendingSearch = false;
                        scheduleSearch(mCurrentKey);
                    }
                    break;
                // Applies one page of contact search results carried in obj. A null contact list
                // only shows the no-result text and returns without redrawing.
                case 881:
                    SearchContactRunnable.SearchContactsResult result = (SearchContactRunnable.SearchContactsResult) msg.obj;
                    List<ContactsEntity> contacts = result.getContacts();
                    if (contacts == null) {
                        mEmptyView.setText(R.string.no_search_result);
                        mEmptyView.setOnClickListener(null);
                        return;
                    }
                    if (contacts.isEmpty()) {
                        mEmptyView.setText(R.string.no_search_result);
                        mEmptyView.setOnClickListener(null);
                    } else {
                        mEmptyView.setVisibility(View.INVISIBLE);
                    }

                    // The first page replaces the list and later pages append to it.
                    if (result.getCurrentPageNo() == 1) {
                        mMemberList.clear();
                    }
                    for (ContactsEntity entity : contacts) {
                        RoomMemberEntity memberEntity;
                        SmallStaffBean staffBean = entity.getStaff();
                        String jid = staffBean.getJid();
                        // Only staff whose employee status is 0 are added. Each one gets a new
                        // member wrapper holding just its jid.
                        if (staffBean.getEmployeeStatus() != 0) {
                            continue;
                        }
                        memberEntity = new RoomMemberEntity();
                        RoomMemberBx bx = new RoomMemberBx();
                        RoomMemberBean memberBean = new RoomMemberBean();
                        memberBean.setJid(staffBean.getJid());
                        bx.setMember(memberBean);
                        bx.setStaff(staffBean);
                        memberEntity.setRoomMember(bx);
                        mMemberList.add(memberEntity);
                    }
                    // A positive next page keeps exactly one footer attached. Clicking it fetches
                    // that page with the same key, and the result comes back here as another 881
                    // message.
                    final int nextPageNo = result.getNextPage();
                    if (nextPageNo > 0) {
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mListFooterView);
                        }
                        mListFooterView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                SearchContactRunnable searchContactRunnable = new SearchContactRunnable(mHandler, result.getSearchKey(), nextPageNo);
                                ThreadPoolManager.execute(searchContactRunnable);
                            }
                        });
                    } else {
                        if (mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(mListFooterView);
                        }
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Quits the worker looper and unregisters the subscriber.
        stopWorkerThread();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Marks select-all as on when the excepted plus selected counts reach the visible count.
     * Example: 5 rows, 2 excepted and 3 selected give 5 ≥ 5, so on. A jid in both sets counts
     * twice, and an empty list gives 0 ≥ 0, so on.
     */
    private void setAllSelectedIconStatus() {
        int exceptedJud = 0;
        int selectedJud = 0;
        for (RoomMemberEntity entity : mMemberList) {
            RoomMemberBx roomMember = entity.getRoomMember();
            String jid = roomMember.getStaff().getJid();
            if (mExceptJids.contains(jid)) {
                exceptedJud += 1;
            }
            if (mSelectedJids.contains(jid)) {
                selectedJud += 1;
            }
        }

        if (exceptedJud + selectedJud >= mMemberList.size()) {
            mSelectAllIcon.setSelected(true);
        } else {
            mSelectAllIcon.setSelected(false);
        }
    }

    private void startWorkerThread() {
        mWorkerThread.start();
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
        // mWorker is ready to use on return.
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // getLooper returns null when the thread was never started, for example after an early
        // finish in initData.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * 将搜索到的在职员工加入成员列表
     */
    private void setupContacts(ArrayList<SmallStaffBean> staffBeanArrayList) {
        // Appends to mMemberList without clearing it; the SearchBar listener clears it first.
        // Staff whose employee status is not 0 are skipped.
        if (staffBeanArrayList == null || staffBeanArrayList.isEmpty()) {
            return;
        }

        for (SmallStaffBean staffBean : staffBeanArrayList) {
            RoomMemberEntity memberEntity;
            String jid = staffBean.getJid();
            if (staffBean.getEmployeeStatus() != 0) {
                continue;
            }
            memberEntity = new RoomMemberEntity();
            RoomMemberBx bx = new RoomMemberBx();
            bx.setStaff(staffBean);
            RoomMemberBean memberBean = new RoomMemberBean();
            memberBean.setJid(jid);
            bx.setMember(memberBean);
            memberEntity.setRoomMember(bx);
            mMemberList.add(memberEntity);
        }
    }

    /**
     * The title view in the normal title bar. init sets it to mExtraTitleId when that is positive,
     * otherwise to the default select-members text.
     */
    private TextView mTitle;

}
