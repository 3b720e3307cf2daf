/*
 * Shows a paged, selectable list of a large room's members inside a host activity that must
 * implement MemberSelectCallback and SelectedDataProvider. onViewCreated reads the arguments,
 * syncRoom loads admin data from RoomCache, and init builds the list and requests the first page
 * on the thread pool. Each page returns as a message to ActivityHandler, which filters it into
 * entities, appends them to mDatas by jid and keeps a seq cursor for the next page, loaded when
 * scrolling reaches the bottom. Selection lives in the provider's jid set, which the adapter
 * shares; EventBus events refresh or close the page.
 */
package com.mivaro.snmessenger.memberselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetLargeRoomMembersRunnable;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectAdapter;
import com.mivaro.snmessenger.meetingInfo.LargeRoomSearchMemberActivity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择大房间成员界面
 * */
public class LargeRoomMemberSelectFragment extends Fragment implements View.OnClickListener{
    /**
     * Number of members asked for per request; a room of 120 members takes three requests (50, 50,
     * 20).
     */
    private static final int PAGE_SIZE_OF_GET_ROOM_MEMBER = 50;

    /**
     * Filled by syncRoom from RoomCache and may stay null when the room is not cached, so every
     * use checks for null.
     */
    private RoomBean mRoomBean;
    /**
     * 存储已经选择的成员jid
     */
    private HashSet<String> mSelectedJids = new HashSet<>();
    /**
     * Registered only after a successful onViewCreated, which is why onDestroy checks it for null
     * before unregistering.
     */
    private EventBusHandler mEventBusHandler;
    private ListView mListView;
    private View mNormalTitleLayout;
    private TextView mTitle;
    private View mListFooterView;
    private TextView mEmptyView;
    private LargeRoomMemberSelectAdapter mMemberSelectAdapter;
    /**
     * Set by syncRoom when the room has a company code or the account is personal; read when the
     * adapter is built and by the blacklist event to skip role updates.
     */
    private boolean mHideRoleMark;
    /**
     * Jids that changeRoomMemberBxToEntities drops; holds the admin and sub-admins only when
     * mFilterAdmin is on, otherwise stays empty.
     */
    private HashSet<String> mFilterAdminJids = new HashSet<>();
    /**
     * Kept so getLargeRoomMembers can tell whether a page request is still running and avoid
     * starting a second one.
     */
    private GetLargeRoomMembersRunnable mGetLargeRoomMembersRunnable;
    private LinearLayout mSelectAllLayout;
    private CheckBox mSelectAllIcon;
    /**
     * 群成员选择页面模式
     */
    private int mMode;
    /**
     * Replaced in onViewCreated by the provider's list, which is handed to the adapter and to the
     * search activity.
     */
    private ArrayList<String> mExceptJids = new ArrayList<String>();
    private Context mContext;
    // 页面入口标识
    private int mSelectFrom;
    /**
     * Read from the parameters but not used by any of the shown logic.
     */
    private int mMaxSelectedCount;
    /**
     * The host activity cast in onCreate; supplies the shared selected-jid set, except list and
     * selected staff for search and confirmation.
     */
    private SelectedDataProvider mSelectedDataProvider;
    /**
     * Defaults to -1 when the argument is absent, so init falls back to the generic select title.
     */
    private int mExtraTitleId;
    private String mRoomAdminJid = null;
    private MemberSelectCallback mMemberSelectCallback;
    private NewProgressBarDialogFragment mDialog;
    /**
     * Receives page results from GetLargeRoomMembersRunnable and messages from MeetingTools
     * dialogs, all handled on the thread that created it.
     */
    private final Handler mHandler = new ActivityHandler();
    //成员最大的seq
    private int mMaxSeq = 0;
    /**
     * Loaded members in list order, looked up by position for clicks and by jid for role updates.
     */
    private HashList<String, LargeRoomMemberEntity> mDatas = new HashList<String, LargeRoomMemberEntity>();

    //总的成员数目
    private int mAllTotalSize = 0;
    //已从服务器收到的成员数目（含被过滤掉的成员）
    private int mReceivedMemberCount = 0;
    /**
     * Required; onViewCreated finishes the activity when it is empty, before any loading or
     * registration.
     */
    private String mRoomJid;
    private boolean mFilterAdmin;
    /**
     * Defaults to true, so the current user is left out of the list unless the arguments say
     * otherwise.
     */
    private boolean mExcludeMe = true;
    private String mMyJid;
    private LinkedHashMap<String, SmallStaffBean> mSelectedStaffMap = new LinkedHashMap<>();
    /**
     * Filled with the room's sub-admin jids by syncRoom whether or not admin filtering is on.
     */
    public HashSet<String> mSubAdminSet = new HashSet<>();

    /**
     * 将服务器返回的大房间成员转换成界面上适配的实体
     * @param memberBxs 请求响应列表
     * @return 界面上适配的实体列表
     * */
    private ArrayList<LargeRoomMemberEntity> changeRoomMemberBxToEntities(List<LargeRoomMemberBx> memberBxs) {
        // Null rather than an empty list is returned here; the caller treats both the same.
        if (memberBxs == null || memberBxs.isEmpty()) {
            return null;
        }

        ArrayList<LargeRoomMemberEntity> roomMemberEntities = new ArrayList<>();
        String jid;

        // Each member is dropped if it is the current user (when excluding self) or an admin (when
        // filtering admins); these drops still count toward mReceivedMemberCount in the caller.
        for (LargeRoomMemberBx memberBx : memberBxs) {
            jid = memberBx.getStaffBean().getJid();
            if(mExcludeMe && TextUtils.equals(jid, mMyJid)) {
                continue;
            }
            if(mFilterAdmin && mFilterAdminJids.contains(jid)) {
                continue;
            }
            LargeRoomMemberEntity memberEntity = new LargeRoomMemberEntity();
            memberEntity.setRoomMemberBx(memberBx);
            // Online status is read from ContactStatus once per page, so it reflects the moment
            // the page arrived.
            memberEntity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));

            roomMemberEntities.add(memberEntity);
        }
        //获取好友的角色标记
        StaffRoleUtils.updateLargeRoomMemberRoles(roomMemberEntities);
        return roomMemberEntities;
    }

    /**
     * 关闭进度对话框
     * */
    private void dismissProgressDialog() {
        // Clearing mDialog matters because showProgressDialog does nothing while it is non-null.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取大群成员列表
     */
    private void getLargeRoomMembers() {
        // A request still in flight blocks new ones, so repeated bottom-scroll or empty-view taps
        // do not fetch the same page twice.
        if (mGetLargeRoomMembersRunnable != null && mGetLargeRoomMembersRunnable.isExisting()) {
            return;
        }

        // Paging stops only once the received count reaches the reported total. While the total is
        // still 0 (nothing received yet) this never stops a request. Members skipped by the self
        // and admin filters are not added to mDatas, but they still count as received.
        if (mAllTotalSize > 0 && mReceivedMemberCount >= mAllTotalSize) {
            return;
        }
        // mMaxSeq is the cursor: 0 for the first page, then the seq of the last member of the
        // previous page.
        mGetLargeRoomMembersRunnable = new GetLargeRoomMembersRunnable(mHandler,
                mRoomJid, PAGE_SIZE_OF_GET_ROOM_MEMBER, mMaxSeq);
        ThreadPoolManager.execute(mGetLargeRoomMembersRunnable);
        // The dialog stays up until the next handler message, because handleMessage dismisses it
        // first thing.
        showProgressDialog(R.string.loading_ellipsis);
    }

    /**
     * 初始化界面
     * */
    private void init(View rootView) {
        mNormalTitleLayout = rootView.findViewById(R.id.title_layout);
        View back = mNormalTitleLayout.findViewById(R.id.back);
        back.setOnClickListener(this);

        mTitle = (TextView) mNormalTitleLayout.findViewById(R.id.title);
        // Positive resource ids only; the -1 default and 0 both use the generic title.
        if (mExtraTitleId > 0) {
            mTitle.setText(mExtraTitleId);
        } else {
            mTitle.setText(R.string.select);
        }

        IconText searchIcon = (IconText) mNormalTitleLayout.findViewById(R.id.operation);
        searchIcon.setText(R.string.ttf_search);
        searchIcon.setOnClickListener(this);

        mSelectAllLayout = (LinearLayout) rootView.findViewById(R.id.select_all_layout);
        mSelectAllIcon = (CheckBox) rootView.findViewById(R.id.select_all_icon);

        // Select-all is shown for any non-zero entry point; onClick only acts for entry points 1
        // and 2.
        if (mSelectFrom != 0) {
            mSelectAllLayout.setVisibility(View.VISIBLE);
            mSelectAllLayout.setOnClickListener(this);
        } else {
            mSelectAllLayout.setVisibility(View.GONE);
        }
        // ListView
        mListFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.search_group_footer, null);
        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);
        mListView = (ListView) rootView.findViewById(R.id.group_member_list_view);
        // The adapter holds references to mDatas, mSelectedJids and mExceptJids, so later changes
        // to them appear after notifyDataSetChanged without rebuilding it.
        mMemberSelectAdapter = new LargeRoomMemberSelectAdapter(mDatas, mSelectedJids, mExceptJids, mRoomAdminJid, mHideRoleMark, mMode);
        mMemberSelectAdapter.setOnCheckedListener(new LargeRoomMemberSelectAdapter.OnCheckedListener() {
            @Override
            public void onChecked(SmallStaffBean staffBean, CheckBox checkBox) {
                // When the callback refuses the change, for example on a limit, the checkbox is
                // flipped back so it matches the real selection.
                boolean result = mMemberSelectCallback.selectMember(staffBean, checkBox.isChecked());
                if (!result) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
        // On API 18 and below a ListView accepts footers only if one was present when setAdapter
        // ran, so a footer is added and removed around it to allow footers later.
        if(Build.VERSION.SDK_INT <= 18) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mMemberSelectAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mMemberSelectAdapter);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = mListView.getHeaderViewsCount();
                // Positions count header views too, so the check keeps clicks on headers or
                // footers from indexing past mDatas.
                if(position < headerCount || position >= mMemberSelectAdapter.getCount() + headerCount) {//点在了header footer上
                    return;
                }
                LargeRoomMemberEntity data = mDatas.get(position - headerCount);
                SmallStaffBean staffBean = data.getRoomMemberBx().getStaffBean();
                String jid = staffBean.getJid();
                // Mode 2 is single-pick: the tapped member is posted at once as the whole
                // selection and the page closes.
                if(mMode == 2) {
                    ArrayList<SmallStaffBean> staffBeans = new ArrayList<>();
                    staffBeans.add(staffBean);
                    //这里设置jid选择
                    MemberSelectEventManager.getInstance().setSelectedList(staffBeans).setStaffBean(staffBean).post();

                    getActivity().finish();
                } else {//通知回调切换该成员的选中状态
                    // Toggles the member; unlike the checkbox path, the callback's refusal is not
                    // acted on here, the adapter simply redraws from mSelectedJids.
                    mMemberSelectCallback.selectMember(staffBean, !mSelectedJids.contains(jid));
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loading is tied to the list settling at the bottom, not to every scroll
                        // frame, so fast flings trigger one request.
                        if (UiUtils.isViewBottomReached(view)) {
                            getLargeRoomMembers();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        // The first page is requested right after the list is set up; syncRoom must already have
        // run because the adapter took the admin jid and role flag at construction.
        getLargeRoomMembers();
    }

    public static LargeRoomMemberSelectFragment newInstance(SelectParamsEntity selectParamsEntity) {
        LargeRoomMemberSelectFragment fragment = new LargeRoomMemberSelectFragment();
        Bundle arguments = new Bundle();

        // The whole parameter object travels in the arguments; flags such as filter-admin,
        // exclude-me and title are read from separate argument keys in onViewCreated.
        arguments.putParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, selectParamsEntity);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void refreshUI() {
        // Visibility depends only on mDatas, so if every received member was filtered out the
        // empty view is shown.
        mListView.setVisibility(mDatas.size() > 0? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mDatas.size() > 0? View.GONE : View.VISIBLE);
    }

    /**
     * 显示进度对话框
     * */
    private void showProgressDialog(int resId) {
        if(mDialog != null) {
            return;
        }
        mDialog = NewProgressBarDialogFragment.getInstance(mContext);
        mDialog.setCancelable(false);
        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setMessage(resId);
        // Shown through the fragment manager with no tag; mDialog is the only handle used to
        // dismiss it.
        mDialog.show(getFragmentManager(),null);
    }
    private void syncRoom() {
        if(TextUtils.isEmpty(mRoomJid)) {
            return;
        }
        // Room data comes from the local cache only; when it is absent, admin jid stays null and
        // the role flag keeps its default.
        mRoomBean = RoomCache.get(mRoomJid);
        if (mRoomBean != null) {
            mRoomAdminJid = mRoomBean.getAdminJid();
            mHideRoleMark =
                    !TextUtils.isEmpty(mRoomBean.getCompanyCode()) || LoginAccountManager.isPersonalAccount();
        }
        // Both sets are cleared first so a later call rebuilds them from the current room rather
        // than adding to old entries.
        mFilterAdminJids.clear();
        if(mFilterAdmin && mRoomBean != null) {
            mFilterAdminJids.add(mRoomBean.getAdminJid());
            if(mRoomBean.getSubAdminJidList() != null) {
                mFilterAdminJids.addAll(mRoomBean.getSubAdminJidList());
            }
        }
        mSubAdminSet.clear();
        if(mRoomBean != null && mRoomBean.getSubAdminJidList() != null) {
            mSubAdminSet.addAll(mRoomBean.getSubAdminJidList());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the search screen started in onClick with this same request code.
        if (requestCode == 1091) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result means the user confirmed on the search screen, so the returned
                // members are posted as the final selection and this page closes too.
                ArrayList<SmallStaffBean> selectedList = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                MemberSelectEventManager.getInstance()
                        .setSelectedList(selectedList)
                        .post();

                getActivity().finish();
            } else if(resultCode == 1222) {
                ArrayList<SmallStaffBean> selectedList = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                // This result code carries an updated selection that replaces the current one
                // without closing the page.
                mMemberSelectCallback.selectMembersWithClear(selectedList);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operation:
                Intent intent = new Intent(getActivity(), LargeRoomSearchMemberActivity.class);
                intent.putExtra(EventUtils.EXTRA_MODE, mMode);
                intent.putExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS, mFilterAdmin);

                // The selected jids are copied into a list because the intent extra needs an
                // ArrayList, not a HashSet.
                ArrayList<String> jidList = new ArrayList<>();
                for (String jid : mSelectedJids) {
                    jidList.add(jid);
                }

                LinkedHashMap<String, SmallStaffBean> selectedStaffMap = mSelectedDataProvider.getSelectedStaffMap();
                ArrayList<SmallStaffBean> selectedStaffList = new ArrayList<>();
                if (selectedStaffMap != null) {
                    selectedStaffList.addAll(selectedStaffMap.values());
                }
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                intent.putStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST, jidList);
                intent.putStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS,mExceptJids);
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectedStaffList);

                startActivityForResult(intent, 1091);
                break;

            case R.id.empty_view:
                // Tapping the empty view retries loading; paging rules in getLargeRoomMembers
                // still apply.
                getLargeRoomMembers();
                break;

            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.select_all_layout:
                // Entry point 1 does not support selecting a whole group and only shows a tip.
                if(mSelectFrom == 1) {
                    MeetingTools.showErrorTipsDialog(getActivity(), R.string.video_not_support_group_tip, null);
                } else if(mSelectFrom == 2) {
                    final int alreadySelect = mSelectedJids.size();
                    if (alreadySelect >= 1999) {
                        //toast：加上发起人最多只能有2000人参会
                        Toast.makeText(getActivity(), R.string.meeting_member_count_more_than_max_two_thousand, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The member count passed to the dialog is 0 when the room is not cached; the
                    // dialog also gets mHandler and the room jid.
                    MeetingTools.showInviteAllMembersDialog(getActivity(), mHandler,mRoomBean!=null?mRoomBean.getMembersNum():0, mRoomJid);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The host activity must implement both interfaces, otherwise these casts throw
        // ClassCastException.
        mMemberSelectCallback = (MemberSelectCallback) getActivity();
        mSelectedDataProvider = (SelectedDataProvider) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_large_group_member_select, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        SelectParamsEntity selectParamsEntity = arguments.getParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
        mRoomJid = selectParamsEntity.getRoomJid();
        mMaxSelectedCount = selectParamsEntity.getMaxCount();
        mExtraTitleId = arguments.getInt(EventUtils.EXTRA_ACTIVITY_TITLE, -1);
        mMode = selectParamsEntity.getRoomMemberSelectMode();
        mSelectFrom = selectParamsEntity.getSelectFrom();

        // The local sets are replaced by the provider's objects, so this fragment, the adapter and
        // the host all see one selection.
        mSelectedJids = mSelectedDataProvider.getSelectedJids();
        mExceptJids = mSelectedDataProvider.getExceptJids();

        // Read before syncRoom, which uses this flag to decide whether to fill mFilterAdminJids.
        mFilterAdmin = arguments.getBoolean(EventUtils.EXTRA_FILTER_ADMIN_JIDS, false);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mExcludeMe = arguments.getBoolean(EventUtils.EXTRA_EXCLUDE_ME, true);
        // Without a room jid nothing can be loaded, so the activity closes and neither init nor
        // EventBus registration happens.
        if(TextUtils.isEmpty(mRoomJid)) {
            getActivity().finish();
            return;
        }
        syncRoom();
        init(view);
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectNotifyEvent(MemberSelectEvents.NotifyEvent event) {
            // Selection changed elsewhere; redraw so the checkboxes match the shared jid set.
            mMemberSelectAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSaasStaffBlacklistEvent(final ContactEvents.AddOrUpdateSaasStaffBlacklistEvent event) {
            if(mHideRoleMark) {//不需要显示管理员
                return;
            }
            // Only members already loaded into mDatas get roles refreshed; jids not loaded yet get
            // roles when their page arrives.
            Set<String> jids = event.getPermissionMap().keySet();
            ArrayList<LargeRoomMemberEntity> tempUserInfos = new ArrayList<>();
            for (String jid : jids) {
                LargeRoomMemberEntity entity = mDatas.get(jid);
                if(entity != null) {
                    tempUserInfos.add(entity);
                }
            }
            StaffRoleUtils.updateLargeRoomMemberRoles(tempUserInfos);
            mMemberSelectAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            String roomJid = event.getRoomJid();
            // Events for other rooms are ignored; a level change of this room closes the selection
            // page.
            if(!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            getActivity().finish();
        }
    }

    @SuppressLint("HandlerLeak")
    public class ActivityHandler extends Handler {
        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the activity is gone, since the runnable and dialogs hold
            // mHandler, so they are dropped then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Every message dismisses the current dialog first; 927 then shows a new one, which
            // works only because mDialog was cleared here.
            dismissProgressDialog();
            switch (msg.what) {
                case 927:
                    showProgressDialog(R.string.network_detection_in_progress);
                    break;

                case 926:
                    MeetingTools.showNetWorkErrorDialog(mHandler, getActivity());
                    break;

                //已选群成员
                case 925:
                    // Case 925 posts the provider's full staff selection together with the room
                    // jid and closes the page.
                    ArrayList<SmallStaffBean> selectedList = mSelectedDataProvider.getSelectedStaffs();
                    MemberSelectEventManager.getInstance()
                            .setSelectedList(selectedList)
                            .setRoomJid(mRoomJid)
                            .post();

                    getActivity().finish();
                    break;

                //获取群成员接口返回数据
                case 856:
                    if (msg.obj == null) {
                        return;
                    }
                    GetLargeRoomMembersEntity response = (GetLargeRoomMembersEntity) msg.obj;
                    // The total is refreshed from every response, so the paging stop check always
                    // uses the latest count.
                    mAllTotalSize = response.getTotalNumber();
                    ArrayList<LargeRoomMemberBx> memberBxs = response.getRoomMembers();
                    // An empty page leaves counters and the cursor as they were and does not
                    // refresh the UI.
                    if (memberBxs == null || memberBxs.isEmpty()) {
                        return;
                    }
                    // Counted before filtering: a page of 50 with the current user in it adds 50
                    // here but only 49 rows.
                    mReceivedMemberCount += memberBxs.size();
                    //保存最大的seq，用来下次分页加载时候，请求得到
                    mMaxSeq = memberBxs.get(memberBxs.size() - 1).getSeq();
                    //将服务器响应转化成列表界面上需要的列表
                    ArrayList<LargeRoomMemberEntity> members = changeRoomMemberBxToEntities(memberBxs);
                    // If the whole page was filtered out, the counters and cursor are still
                    // advanced but the list is not refreshed.
                    if(members == null || members.isEmpty()) {
                        return;
                    }
                    //将之前已经加载出来的和新加载的，全部加入进来
                    for (int i = 0; i < members.size(); i++) {
                        String jid = members.get(i).getRoomMemberBx().getStaffBean().getJid();
                        mDatas.add(jid, members.get(i));
                    }

                    mMemberSelectAdapter.notifyDataSetChanged();
                    refreshUI();
                    break;

                case 857:
                    // Case 857 applies the same list or empty-view visibility as refreshUI without
                    // notifying the adapter.
                    mListView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
                    mEmptyView.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    }
}
