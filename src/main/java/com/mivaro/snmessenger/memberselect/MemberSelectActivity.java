/*
 * Hosts the member-selection flow: it reads a BaseSelectParamsEntity from the launching intent,
 * lists recent contacts under a header of entry points, and swaps child selection fragments into
 * one container. The current selection lives in three collections (a list, a jid set and a
 * jid-to-bean map) that selectMember, selectMembers and selectMembersWithClear update together.
 * Each change then refreshes the selected-member bar and the recent-contact adapter and posts a
 * MemberSelectEvents.NotifyEvent. On confirm, selected staff not yet stored are written through
 * ContactStorage on a worker thread. A main-thread Handler then posts the result through
 * MemberSelectEventManager and closes the activity. A separate EventBus subscriber also closes the
 * screen when the room matching the session id gets a level update.
 */
package com.mivaro.snmessenger.memberselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.entity.BaseSelectParamsEntity;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseFragmentActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.MultipleChoiceContactFragment;
import com.mivaro.snmessenger.contacts.SingleSelectRoomFragment;
import com.mivaro.snmessenger.organize.OrganizationSelectFragment;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人选择组件入口，在此Activity里需要处理加载最近联系人
 *
 */
public class MemberSelectActivity extends BaseFragmentActivity
        implements View.OnClickListener, MemberSelectCallback, SelectedDataProvider, MemberSelectAdapter.Callback {
    private static final String TAG = MemberSelectActivity.class.getSimpleName();
    /**
     * Selection order lives here; mSelectedJids and mSelectedStaffMap mirror it by jid and must be
     * changed in step with it.
     */
    private ArrayList<SmallStaffBean> mSelectedStaffs = new ArrayList<>();
    private ArrayList<SmallStaffBean> mLatestStaffs = new ArrayList<>();
    /**
     * Jids that can never be selected; both selectMember and selectMembers check this list first.
     */
    private ArrayList<String> mExceptJids = new ArrayList<>();
    private LinkedHashSet<String> mSelectedJids = new LinkedHashSet<>();
    private LinkedHashMap<String, SmallStaffBean> mSelectedStaffMap = new LinkedHashMap<>();
    private SelectedMemberView mMemberSelectedBar;
    private MemberSelectAdapter mLatestContactAdapter;
    /**
     * A negative value means no limit; zero makes every add fail with the upper-limit message.
     */
    private int mSelectMaxCount;
    private Fragment mRootFragment;
    private Fragment mCurrentFragment;
    private String mTitle;
    private View mCheckHistoryView;
    private CheckBox mViewHistoryCheckBox;
    private BaseSelectParamsEntity mSelectParamsEntity;
    private String mSessionId;
    private EventBusHandler mEventBusHandler;
    private boolean mShowSelectRoomView;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on the main thread; confirmClick's worker uses it to get back to the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the user already left, for example by pressing back while storage was being
            // written, no result is posted.
            if (isFinishing()) return;
            dismissProgressDialog();
            // Copies the jid set into a list, keeping insertion order, because the event manager
            // takes an ArrayList.
            ArrayList<String> jids = new ArrayList<>();
            Iterator<String> iterator = mSelectedJids.iterator();
            while (iterator.hasNext()) {
                String jid = iterator.next();
                jids.add(jid);
            }
            // 直接发事件
            MemberSelectEventManager.getInstance().setSelectedList(mSelectedStaffs)
                    .setSelectedJids(jids)
                    .setViewHistory(mViewHistoryCheckBox.isChecked())
                    .post();
            // Closing here after posting means the caller receives exactly one result per confirm.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_select);
        overridePendingTransition(R.anim.in_from_down, R.anim.fade_out);
        // initData must run first: initViews reads mSelectParamsEntity, mTitle and mLatestStaffs,
        // which initData fills.
        initData();
        initViews();
        mEventBusHandler = new EventBusHandler();
        // Registered after the views exist because the handler's only action, finish(), needs a
        // fully created activity.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run without onCreate having reached the registration.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onNewFragmentCreate(Fragment fragment) {
        switchFragment(fragment);
    }

    private void initData() {
        Intent intent = getIntent();
        mSelectParamsEntity = intent.getParcelableExtra(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
        // Every later setting comes from this parcelable, so the intent must carry
        // EXTRA_MEMBER_SELECT_PARAMS_ENTITY.
        mSelectMaxCount = mSelectParamsEntity.getMaxCount();
        mShowSelectRoomView = mSelectParamsEntity.isShowSelectRoom();
        mSessionId = mSelectParamsEntity.getSessionId();
        ArrayList<String> exceptJids = mSelectParamsEntity.getExceptJids();
        if (exceptJids != null && !exceptJids.isEmpty()) {
            mExceptJids.addAll(exceptJids);
        }
        // 预选的联系人
        ArrayList<SmallStaffBean> selectedStaffs = mSelectParamsEntity.getSelectedStaffs();
        if (selectedStaffs != null && !selectedStaffs.isEmpty()) {
            mSelectedStaffs.addAll(selectedStaffs);
            // Null entries are kept out of the map and jid set. For a repeated jid, the map keeps
            // the last bean, while the set holds the jid once.
            for (SmallStaffBean item : mSelectedStaffs) {
                if (item != null) {
                    mSelectedStaffMap.put(item.getJid(), item);
                    mSelectedJids.add(item.getJid());
                }
            }
        }

        mTitle = mSelectParamsEntity.getTitle();
        // Loaded once at startup; the recent list is not rebuilt when the session cache changes
        // later.
        mLatestStaffs = getLatestContactList();
    }

    @Override
    public ArrayList<String> getExceptJids() {
        return mExceptJids;
    }

    /**
     * 获取最近联系人列表
     */
    public ArrayList<SmallStaffBean> getLatestContactList() {
        ArrayList<SmallStaffBean> staffList = new ArrayList<>();
        HashList<String, SessionListCacheItem> list = SessionCache.getSessionList();
        if (list != null && !list.isEmpty()) {
            for (SessionListCacheItem item : list) {
                String sessionId = item.getSessionId();
                if (ProtocolUtils.getSessionTypeBySessionId(sessionId) == 0) {
                    SmallStaffBean staff = SmallStaffCache.get(ProtocolUtils.getJidBySessionId(sessionId));
                    // 未开放时仅限于同事
                    if (UiUtils.isNotOpen() && !StaffUtils.isMyColleague(staff)) {
                        continue;
                    }
                    // 过滤员工状态为-1的人员
                    if (staff == null || staff.getEmployeeStatus() == -1) continue;
                    staffList.add(staff);
                }
            }
        }
        return staffList;
    }

    private void initViews() {
        // Falls back to the generic select string when the params give no title.
        if (TextUtils.isEmpty(mTitle)) {
            ((TextView) findViewById(R.id.title)).setText(R.string.select);
        } else {
            ((TextView) findViewById(R.id.title)).setText(mTitle);
        }
        findViewById(R.id.back).setOnClickListener(this);
        IconText searchIcon = findViewById(R.id.operation);
        searchIcon.setOnClickListener(this);
        searchIcon.setText(R.string.ttf_search);
        MemberSelectListHeader selectListHeader = new MemberSelectListHeader(this);
        // The friends entry is hidden under the same isNotOpen condition that limits recent
        // contacts to colleagues.
        selectListHeader.setSelectFriendsVisibility(UiUtils.isNotOpen() ? View.GONE : View.VISIBLE);
        selectListHeader.setSelectGroupVisibility(mShowSelectRoomView ? View.VISIBLE : View.GONE);
        selectListHeader.setSelectFromGroupVisibility(
                mSelectParamsEntity.isShowChooseGroupChatView() ? View.VISIBLE : View.GONE);
        selectListHeader.setOnItemClick(new MemberSelectListHeader.SelectHeaderClick() {
            @Override
            public void onSelectRoomClick() {
                int singleSelectMode;
                // Mode 2 needs both the JS room-member flag and the room view to be shown; for
                // example, flag true and room view false gives mode 1.
                if (mSelectParamsEntity.isSelectRoomMembersForJs() && mShowSelectRoomView) {
                    singleSelectMode = 2;
                } else {
                    singleSelectMode = 1;
                }
                SingleSelectRoomFragment fragment = SingleSelectRoomFragment.newInstance(
                        new SelectParamsEntity.Builder().setSingleSelectMode(singleSelectMode).create());
                switchFragment(fragment);
            }

            @Override
            public void onSelectOrganizationClick() {
                OrganizationSelectFragment fragment = OrganizationSelectFragment.newInstance(
                        new SelectParamsEntity.Builder().setOrgMode(3)
                                .setTitle(getString(R.string.select_members))
                                .setMaxCount(mSelectMaxCount).create());
                switchFragment(fragment);
            }

            @Override
            public void onSelectFriendsClick() {
                MultipleChoiceContactFragment contactFragment = MultipleChoiceContactFragment.newInstance(new SelectParamsEntity.Builder()
                        .setChoiceContactMode(4)
                        .setTitle(getString(R.string.select_members))
                        .setMaxCount(mSelectMaxCount)
                        .setRoomCompanyCode(mSelectParamsEntity.getRoomCompanyCode()).create());
                switchFragment(contactFragment);
            }

            @Override
            public void onSelectContactsClick() {
                MultipleChoiceContactFragment contactFragment = MultipleChoiceContactFragment.newInstance(new SelectParamsEntity.Builder()
                        .setChoiceContactMode(0)
                        .setTitle(getString(R.string.select_members))
                        .setMaxCount(mSelectMaxCount)
                        .setRoomCompanyCode(mSelectParamsEntity.getRoomCompanyCode()).create());
                switchFragment(contactFragment);
            }

            @Override
            public void onSelectMembersFromRoomClick() {
                SelectParamsEntity params = (SelectParamsEntity) mSelectParamsEntity;
                RoomSelectFragment fragment = RoomSelectFragment.newInstance(
                        new SelectParamsEntity.Builder().setMaxCount(mSelectMaxCount)
                                .setSelectFrom(params.getSelectFrom())
                                .create());
                switchFragment(fragment);
            }
        });
        ListView latestContactList = findViewById(R.id.recent_contacts_list);
        // The adapter gets the live except list and this activity as callback, so its checked
        // state comes from memberIsChecked.
        mLatestContactAdapter = new MemberSelectAdapter(mLatestStaffs, this, mExceptJids);
        // The header must be added before setAdapter so that it shows as the list's first row.
        latestContactList.addHeaderView(selectListHeader);
        latestContactList.setAdapter(mLatestContactAdapter);
        mMemberSelectedBar = findViewById(R.id.select_bar);
        // The bar is handed the map itself, so its contents always follow the current selection
        // after each setMembers call.
        mMemberSelectedBar.setMembers(mSelectedStaffMap);
        mMemberSelectedBar.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
            @Override
            public void onItemClicked(SmallStaffBean staff) {
                // Tapping a member in the bar deselects it.
                selectMember(staff, false);
            }
        });
        mMemberSelectedBar.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClick();
            }
        });
        mMemberSelectedBar.setVisibility(
                mSelectParamsEntity.isShowMemberSelectBar() ? View.VISIBLE : View.GONE);
        mCheckHistoryView = findViewById(R.id.view_history_layout);
        mCheckHistoryView.setVisibility(mSelectParamsEntity.isAllowShowViewHistory() ? View.VISIBLE : View.GONE);
        mViewHistoryCheckBox = findViewById(R.id.view_history_check_box);
        mViewHistoryCheckBox.setOnClickListener(this);
        if (mSelectParamsEntity != null) {
            // Types 1 to 3 open a matching root fragment over the recent list. A plain base entity
            // is first converted with getFromBaseEntity. Any other type opens no root fragment,
            // leaving the recent list as the start screen.
            switch (mSelectParamsEntity.getMemberSelectType()) {
                case 1:    //单选群
                    if (mSelectParamsEntity instanceof SelectParamsEntity) {
                        mRootFragment = SingleSelectRoomFragment.newInstance((SelectParamsEntity) mSelectParamsEntity);
                    } else {
                        mRootFragment = SingleSelectRoomFragment
                                .newInstance(SelectParamsEntity.getFromBaseEntity(mSelectParamsEntity));
                    }
                    break;
                case 2: // 多选联系人
                    if (mSelectParamsEntity instanceof SelectParamsEntity) {
                        mRootFragment = MultipleChoiceContactFragment.newInstance((SelectParamsEntity) mSelectParamsEntity);
                    } else {
                        mRootFragment = MultipleChoiceContactFragment
                                .newInstance(SelectParamsEntity.getFromBaseEntity(mSelectParamsEntity));
                    }
                    break;
                case 3: //多选通讯录
                    if (mSelectParamsEntity instanceof SelectParamsEntity) {
                        mRootFragment = OrganizationSelectFragment.newInstance((SelectParamsEntity) mSelectParamsEntity);
                    } else {
                        mRootFragment = OrganizationSelectFragment
                                .newInstance(SelectParamsEntity.getFromBaseEntity(mSelectParamsEntity));
                    }
                    break;
                default:
                    break;
            }
            if (mRootFragment != null) {
                switchFragment(mRootFragment);
            }
        }
    }

    /**
     * The first fragment is simply added. Later ones hide the current fragment and then either add
     * the new one or show it if it is already added. Every transaction goes on the back stack, so
     * back undoes one switch at a time. mCurrentFragment is updated straight away, although the
     * commit itself runs later. A null fragment is ignored.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            if (mCurrentFragment == null) {
                ft.add(R.id.fragment_container, fragment).addToBackStack(null).commit();
            } else {
                if (!fragment.isAdded()) {
                    ft.hide(mCurrentFragment).add(R.id.fragment_container, fragment).addToBackStack(null)
                            .commit();
                } else {
                    ft.hide(mCurrentFragment).show(fragment).addToBackStack(null).commit();
                }
            }
            mCurrentFragment = fragment;
        }
    }

    private void showProgressDialog() {
        // Guarded so a second confirm cannot stack a second dialog; the field is cleared again
        // only by dismissProgressDialog.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.please_wait);
        // Not cancelable, so the user cannot leave the wait state while storage is being written.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The search fragment gets the same limit, session id and room company code as the
            // other entry points.
            case R.id.operation: // 搜索联系人
                SearchMemberFragment searchMemberFragment =
                        SearchMemberFragment.newInstance(new SelectParamsEntity.Builder().setMaxCount(mSelectMaxCount)
                                .setSessionId(mSessionId).setRoomCompanyCode(mSelectParamsEntity.getRoomCompanyCode()).create());
                switchFragment(searchMemberFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the last fragment in the manager's list is the root, the screen closes instead of
        // popping the root's add transaction, which would leave the container empty.
        if (mRootFragment != null && mRootFragment == getCurrentFragment()) {
            finish();
        } else {
            // After a pop the tracked fragment may not be the visible one any more, so it is
            // set to the fragment that is shown once the pop has run.
            mCurrentFragment = null;
            super.onBackPressed();
            // Forces the pop to run now, so the loop below sees the fragments as they are after
            // the pop.
            getSupportFragmentManager().executePendingTransactions();
            // If several fragments are visible, the last one in the manager's list wins.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.isAdded() && !f.isHidden()) mCurrentFragment = f;
            }
        }
    }

    private void confirmClick() {
        // Confirming with nothing selected does nothing, with no message.
        if (mSelectedStaffs.isEmpty()) return;
        // Uses > rather than >= as in selectMember, so reaching the limit exactly is allowed. With
        // a limit of 5, 5 selected passes and 6 is rejected. A count above the limit can come from
        // preselected staff or from selectMembers, which never checks the limit.
        if (mSelectMaxCount >= 0 && mSelectedStaffs.size() > mSelectMaxCount) {
            Toast.makeText(this, mSelectMaxCount == 0 ?
                            getString(R.string.selected_reached_upper_limit) :
                            getString(R.string.limit_conf_member_count_format, mSelectMaxCount),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // Snapshots of the selection are taken on the UI thread so the worker never reads
        // collections the UI may still change.
        final ArrayList<String> selectedJids = new ArrayList<>();
        selectedJids.addAll(mSelectedJids);
        final ArrayList<SmallStaffBean> selectedStaffs = new ArrayList<>();
        selectedStaffs.addAll(mSelectedStaffs);
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<SmallStaffBean> insertStaffs = new ArrayList<SmallStaffBean>();
                // staffExist reports which jids are already stored. Only the others are inserted;
                // if it returns null, all selected staff are inserted.
                HashSet<String> existJids = ContactStorage.staffExist(selectedJids);
                for (SmallStaffBean item : selectedStaffs) {
                    if (existJids != null && existJids.contains(item.getJid())) {
                        continue;
                    }
                    insertStaffs.add(item);
                }
                ContactStorage.addSmallStaffs(insertStaffs);
                // The message what value is ignored; the Handler only needs the signal to finish
                // on the main thread.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Takes the last entry of the fragment manager's list, or null when it has none; onBackPressed
     * compares this with the root fragment.
     */
    private Fragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            return fragments.get(fragments.size() - 1);
        }
        return null;
    }

    @Override
    public HashSet<String> getSelectedJids() {
        return mSelectedJids;
    }

    @Override
    public LinkedHashMap<String, SmallStaffBean> getSelectedStaffMap() {
        return mSelectedStaffMap;
    }

    @Override
    public ArrayList<SmallStaffBean> getSelectedStaffs() {
        return mSelectedStaffs;
    }

    // 强制注册public方法
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");
            String roomJid = event.getRoomJid();
            // Only an update for the room matching this screen's session id closes it; events for
            // other rooms are ignored.
            if (!TextUtils.equals(mSessionId, roomJid)) return;
            finish();
        }
    }

    @Override
    public boolean selectMember(SmallStaffBean staffObjectInfo, boolean add) {
        if (staffObjectInfo == null) return false;
        if (mExceptJids.contains(staffObjectInfo.getJid())) { // 在不可选择名单里
            return false;
        }
        if (!add) {
            if (mSelectedStaffMap.containsKey(staffObjectInfo.getJid())) {
                SmallStaffBean smallStaffBean = mSelectedStaffMap.get(staffObjectInfo.getJid());
                // Removes the bean stored in the map, not the argument, because the two may be
                // different objects with the same jid.
                mSelectedStaffs.remove(smallStaffBean);
                mSelectedStaffMap.remove(staffObjectInfo.getJid());
                mSelectedJids.remove(staffObjectInfo.getJid());
            }
        } else {
            if (mSelectMaxCount >= 0 && mSelectedStaffs.size() >= mSelectMaxCount) {
                Toast.makeText(this, mSelectMaxCount == 0 ?
                                getString(R.string.selected_reached_upper_limit) :
                                getString(R.string.limit_conf_member_count_format, mSelectMaxCount),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            mSelectedStaffs.add(staffObjectInfo);
            mSelectedStaffMap.put(staffObjectInfo.getJid(), staffObjectInfo);
            mSelectedJids.add(staffObjectInfo.getJid());
        }
        mMemberSelectedBar.setMembers(mSelectedStaffMap);
        // 通知UI更新
        mLatestContactAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new MemberSelectEvents.NotifyEvent());
        return true;
    }

    @Override
    public void selectMembers(ArrayList<SmallStaffBean> staffObjects, boolean add) {
        // An empty or null input returns before any refresh or event.
        if (staffObjects == null || staffObjects.isEmpty()) return;
        // 不走清空逻辑是否需要差集？
        if (add) {
            for (SmallStaffBean staff : staffObjects) {
                String staffJid = staff.getJid();
                if (mExceptJids.contains(staffJid)) { // 在不可选择名单里
                    continue;
                }
                if (mSelectedStaffMap.containsKey(staffJid)) continue;
                mSelectedStaffs.add(staff);
                mSelectedStaffMap.put(staff.getJid(), staff);
                mSelectedJids.add(staff.getJid());
            }
        } else {
            for (SmallStaffBean staff : staffObjects) {
                String staffJid = staff.getJid();
                if (!mSelectedStaffMap.containsKey(staffJid)) continue;
                // The removed map value is the exact instance held in the list, so the list
                // removal matches by that object.
                SmallStaffBean removeStaff = mSelectedStaffMap.remove(staffJid);
                mSelectedStaffs.remove(removeStaff);
                mSelectedJids.remove(staffJid);
            }
        }
        mMemberSelectedBar.setMembers(mSelectedStaffMap);
        // 通知UI更新
        mLatestContactAdapter.notifyDataSetChanged();
        // 通知外部有选择成员变化
        EventBus.getDefault().post(new MemberSelectEvents.NotifyEvent());
    }

    @Override
    public void selectMembersWithClear(ArrayList<SmallStaffBean> staffObjects) {
        // All three collections are cleared first, so the new input replaces the selection rather
        // than merging with it.
        mSelectedJids.clear();
        mSelectedStaffMap.clear();
        mSelectedStaffs.clear();
        // The empty case refreshes here itself because selectMembers returns early on empty input
        // and would leave the cleared state undrawn.
        if (staffObjects == null || staffObjects.isEmpty()) {
            mMemberSelectedBar.setMembers(mSelectedStaffMap);
            mLatestContactAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new MemberSelectEvents.NotifyEvent());
            return;
        }
        selectMembers(staffObjects, true);
    }

    @Override
    public boolean memberIsChecked(SmallStaffBean staff) {
        // Short-circuits before touching staff, so a null staff is only read when something is
        // selected; the answer comes from the jid map, not from list identity.
        if (mSelectedStaffs.isEmpty()) return false;
        if (mSelectedStaffMap.containsKey(staff.getJid())) {
            return true;
        }
        return false;
    }
}
