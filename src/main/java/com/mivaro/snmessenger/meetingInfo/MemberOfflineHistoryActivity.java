/*
 * Shows a room's offline-member history in a paged list and lets the user filter it by how long
 * members have been offline, select members and remove them from the room. fetchOfflineMembers
 * runs a GetRoomOfflineMembersRunnable on the thread pool, and the result comes back to
 * ActivityHandler, which merges it into mDataList. resetFilterData then rebuilds mFilterDataList,
 * the list the adapter displays, and refreshes the selection controls. Selection lives in
 * mSelectedDataMap, keyed by user id, and the adapter reads it through memberIsChecked. Removal
 * runs RemoveRoomMemberRunnable, and its success message drops the removed ids from both the data
 * and the selection.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.entity.http.GetRoomOfflineMembersEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.model.RoomOfflineMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetRoomOfflineMembersRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRoomMemberRunnable;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class MemberOfflineHistoryActivity extends BaseActivity implements MemberOfflineHistoryAdapter.CallBack {

    /**
     * A page shorter than this marks the end of the list. mDataList.size() is divided by this
     * value to pick the next page number.
     */
    private static final int PAGE_SIZE_OF_GET_ROOM_OFFLINE_MEMBER = 50; // 每次获取离线历史成员的数量

    /**
     * Holds every loaded row in arrival order, with at most one row per user id.
     */
    private final ArrayList<RoomOfflineMemberBean> mDataList = new ArrayList<>();
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place by
     * resetFilterData and never reassigned.
     */
    private final ArrayList<RoomOfflineMemberBean> mFilterDataList = new ArrayList<>();
    /**
     * Insertion order is kept, so the confirmation message names the first member that was
     * selected.
     */
    private final LinkedHashMap<String, RoomOfflineMemberBean> mSelectedDataMap = new LinkedHashMap<>();
    /**
     * The no-argument Handler constructor binds to the current thread's looper, which is the main
     * thread where the activity is built, so messages run on the UI thread.
     */
    private final Handler mHandler = new ActivityHandler();

    private ListView mListView;
    private TextView mEmptyView; // 空内容的占位提示
    private MemberOfflineHistoryAdapter mOfflineHistoryAdapter;
    private CheckBox mSelectAllCheckBox;
    private TextView mMoveFromRoomView;
    private TextView mFilterView;
    private ProgressBarDialogFragment mDialog;
    private GetRoomOfflineMembersRunnable mGetRoomOfflineMembersRunnable;

    private String mRoomJid;
    private FilterType mCurrentFilterType = FilterType.normal;
    /**
     * Once this is true, fetchOfflineMembers returns without making a request.
     */
    private boolean mIsListLoadDone = false; // 滑动分页获取数据时标记是否已获取完所有数据

    public enum FilterType {
        normal, moreThanOneWeek, moreThanOneMonth, moreThanThreeMonth
    }

    @SuppressLint("HandlerLeak")
    public class ActivityHandler extends Handler {

        private ActivityHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after finish() are ignored, so the views of a closing activity
            // are not touched.
            if (isFinishing()) {
                return;
            }
            // Each message closes the progress dialog, whatever its type, including failures.
            dismissProgressDialog();
            switch (msg.what) {
                case 1575: // 获取离线成员成功
                    if (msg.obj == null) return;
                    GetRoomOfflineMembersEntity entity = (GetRoomOfflineMembersEntity) msg.obj;
                    // For example, a 50-row page keeps paging open, while a 12-row or empty page
                    // sets the done flag.
                    if (entity.getData().size() < PAGE_SIZE_OF_GET_ROOM_OFFLINE_MEMBER) {
                        mIsListLoadDone = true;
                    }
                    // Rows already loaded are not appended again when a page is requested twice.
                    HashSet<String> loadedIds = new HashSet<>();
                    // Set.add returns false for an id already seen, so only new ids are appended
                    // and the first copy of a row is kept.
                    for (RoomOfflineMemberBean item : mDataList) loadedIds.add(item.getUserId());
                    for (RoomOfflineMemberBean item : entity.getData()) {
                        if (loadedIds.add(item.getUserId())) mDataList.add(item);
                    }
                    // Refiltering makes the new rows appear under the current filter and updates
                    // the select-all state.
                    resetFilterData();
                    break;
                case 1574:
                    // Switches between the list and the empty placeholder based on all loaded
                    // rows, not on the filtered rows.
                    mListView.setVisibility(mDataList.size() > 0 ? View.VISIBLE : View.GONE);
                    mEmptyView.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);
                    break;
                case 181: // 移出成员失败
                    Toast.makeText(SnApp.getAppContext(), R.string.kick_someone_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 180: // 移出成员成功
                    RoomQuitListMessageEntity handledDataList = (RoomQuitListMessageEntity) msg.obj; // 获取移出成功的列表
                    // The keys of the success map are the user ids that were removed.
                    Iterator<String> iterator = handledDataList.getSuccessMap().keySet().iterator();
                    ArrayList<RoomOfflineMemberBean> removedList = new ArrayList<>();
                    while (iterator.hasNext()) { //移出mDataList中对应的数据，及mSelectedDataMap。并剩余原列表
                        String key = iterator.next();
                        // Matches are collected first because removing from mDataList inside this
                        // for-each loop would throw ConcurrentModificationException.
                        for (RoomOfflineMemberBean item : mDataList) {
                            if (item.getUserId().equals(key)) {
                                removedList.add(item);
                            }
                        }
                        // Each key is removed from the selection even when no loaded row matched
                        // it.
                        mSelectedDataMap.remove(key);
                    }
                    mDataList.removeAll(removedList);

                    // This refreshes the counter and checkbox, and it fetches again if the removal
                    // emptied the list.
                    resetFilterData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Setting the field to null lets showProgressDialog create a new dialog next time.
     */
    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取需要离线成员历史列表
     */
    private void fetchOfflineMembers() {
        // Only one fetch runs at a time. A new one is skipped while the previous runnable reports
        // isExisting().
        if (mGetRoomOfflineMembersRunnable != null && mGetRoomOfflineMembersRunnable.isExisting()) {
            return;
        }
        if (mIsListLoadDone) {
            return;
        }
        // Integer division: with 0 rows loaded it requests page 1, and with 100 rows it requests
        // page 3.
        int pageNum = mDataList.size() / PAGE_SIZE_OF_GET_ROOM_OFFLINE_MEMBER + 1;
        mGetRoomOfflineMembersRunnable = new GetRoomOfflineMembersRunnable(mHandler, mRoomJid, PAGE_SIZE_OF_GET_ROOM_OFFLINE_MEMBER, pageNum);
        ThreadPoolManager.execute(mGetRoomOfflineMembersRunnable);
        // The next handler message closes this dialog.
        showProgressDialog(R.string.loading_ellipsis);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        mEmptyView = findViewById(R.id.empty_view);
        mSelectAllCheckBox = findViewById(R.id.select_all_icon);
        mMoveFromRoomView = findViewById(R.id.move_from_room);

        // Checking the box replaces the selection with every currently filtered row, and
        // unchecking it clears the selection, so select-all never reaches rows hidden by the
        // filter.
        mSelectAllCheckBox.setOnClickListener(v -> {
            mSelectedDataMap.clear();
            if (mSelectAllCheckBox.isChecked()) {
                for (RoomOfflineMemberBean instance : mFilterDataList) {
                    mSelectedDataMap.put(instance.getUserId(), instance);
                }
            }
            // Shows the selection count in the label, for example "(3)".
            mMoveFromRoomView.setText(getString(R.string.move_from_room) + "(" + mSelectedDataMap.size() + ")");
            mOfflineHistoryAdapter.notifyDataSetChanged();
        });

        mMoveFromRoomView.setOnClickListener(v -> {
            // Does nothing when no member is selected. Otherwise a confirmation dialog shows the
            // first selected nickname and the total count.
            if (mSelectedDataMap.size() <= 0) return;
            List<RoomOfflineMemberBean> list = new ArrayList<>(mSelectedDataMap.values());
            new CustomDialogFragment.TwoButtonsBuilder(this).setMessage(getString(R.string.sure_move_persons, list.get(0).getNickName(), String.valueOf(list.size())))
                .setPositiveButton(R.string.ok, view -> removeMemberList(mSelectedDataMap.values()))
                .setNegativeButton(R.string.cancel, null).create().show(getFragmentManager(), null);
        });

        View mTitleLayout = findViewById(R.id.title_layout);
        TextView mTitleText = mTitleLayout.findViewById(R.id.title_text);
        mTitleText.setText(R.string.member_offline_history);
        mTitleLayout.findViewById(R.id.back).setOnClickListener(v -> finish());

        TextView mRightOperatorRoundTv = mTitleLayout.findViewById(R.id.title_operate_text);
        mRightOperatorRoundTv.setText(R.string.filter);
        // Each filter entry updates the filter label and clears the selection only when the filter
        // actually changes, so picking the same filter again keeps the selection. It then
        // refilters.
        mRightOperatorRoundTv.setOnClickListener(v -> {
            IMMenu imMenu = new IMMenu(MemberOfflineHistoryActivity.this);

            IMMenu.ChildMenu unlimited = new IMMenu.ChildMenu();
            unlimited.setText(getString(R.string.unlimited));
            unlimited.setClickListener(v1 -> {
                mFilterView.setText(getString(R.string.offline_time) + " " + getString(R.string.unlimited));
                if (mCurrentFilterType != FilterType.normal) mSelectedDataMap.clear();
                mCurrentFilterType = FilterType.normal;
                resetFilterData();
            });

            IMMenu.ChildMenu moreThanOneWeek = new IMMenu.ChildMenu();
            moreThanOneWeek.setText(getString(R.string.more_than_one_week));
            moreThanOneWeek.setClickListener(v1 -> {
                mFilterView.setText(getString(R.string.offline_time) + " " + getString(R.string.more_than_one_week));
                if (mCurrentFilterType != FilterType.moreThanOneWeek) mSelectedDataMap.clear();
                mCurrentFilterType = FilterType.moreThanOneWeek;
                resetFilterData();
            });

            IMMenu.ChildMenu moreThanOneMonth = new IMMenu.ChildMenu();
            moreThanOneMonth.setText(getString(R.string.more_than_one_month));
            moreThanOneMonth.setClickListener(v1 -> {
                mFilterView.setText(getString(R.string.offline_time) + " " + getString(R.string.more_than_one_month));
                if (mCurrentFilterType != FilterType.moreThanOneMonth) mSelectedDataMap.clear();
                mCurrentFilterType = FilterType.moreThanOneMonth;
                resetFilterData();
            });

            IMMenu.ChildMenu moreThanThreeMonths = new IMMenu.ChildMenu();
            moreThanThreeMonths.setText(getString(R.string.more_than_three_months));
            moreThanThreeMonths.setClickListener(v1 -> {
                mFilterView.setText(getString(R.string.offline_time) + " " + getString(R.string.more_than_three_months));
                if (mCurrentFilterType != FilterType.moreThanThreeMonth) mSelectedDataMap.clear();
                mCurrentFilterType = FilterType.moreThanThreeMonth;
                resetFilterData();
            });

            // No click listener is set on this entry, so choosing it changes no state here.
            IMMenu.ChildMenu cancel = new IMMenu.ChildMenu();
            cancel.setText(getString(R.string.cancel));

            ArrayList<IMMenu.ChildMenu> list = new ArrayList<>();
            list.add(unlimited);
            list.add(moreThanOneWeek);
            list.add(moreThanOneMonth);
            list.add(moreThanThreeMonths);
            list.add(cancel);

            imMenu.addChildren(list);
            imMenu.show();
        });

        mFilterView = findViewById(R.id.filter_view);
        mFilterView.setText(getString(R.string.offline_time) + " " + getString(R.string.unlimited));
        mListView = findViewById(R.id.group_member_list_view);
        mOfflineHistoryAdapter = new MemberOfflineHistoryAdapter(mFilterDataList, this, this);
        mListView.setAdapter(mOfflineHistoryAdapter);
        // The next page is requested only when scrolling stops with the list at its bottom.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (UiUtils.isViewBottomReached(view)) {
                        fetchOfflineMembers();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Loads the first page as soon as the views exist.
        fetchOfflineMembers();
    }

    private void showProgressDialog(int resId) {
        // Does nothing while a dialog is already shown, so only one is ever open. The dialog is
        // not cancelable, so the user cannot dismiss it while work is running.
        if (mDialog != null) {
            return;
        }
        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setCancelable(false);
        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setMessage(resId);
        mDialog.show(getFragmentManager(), null);
    }

    /**
     * 移出成员
     */
    private void removeMemberList(Collection<RoomOfflineMemberBean> memberList) {

        // A null or empty collection shows no dialog and sends no request.
        if (memberList == null || memberList.isEmpty()) {
            return;
        }
        showProgressDialog(R.string.handling);
        ArrayList<SmallStaffBean> staffList = new ArrayList<>();
        // Only the jid of each SmallStaffBean is set, copied from the member's user id.
        for (RoomOfflineMemberBean offlineMemberBean : memberList) {
            SmallStaffBean smallStaffBean = new SmallStaffBean();
            smallStaffBean.setJid(offlineMemberBean.getUserId());
            staffList.add(smallStaffBean);
        }
        ThreadPoolManager.execute(
            new RemoveRoomMemberRunnable(mHandler, mRoomJid, staffList));
    }

    @SuppressLint("SetTextI18n")
    private void resetFilterData() {
        // Cleared in place because the adapter holds this same list object.
        mFilterDataList.clear();

        // One "now" value is used for every comparison in this pass.
        Date now = new Date();

        switch (mCurrentFilterType) {
            case normal:
                mFilterDataList.addAll(mDataList);
                break;
            // getOfflineTime is parsed as epoch milliseconds, and a non-numeric value throws
            // NumberFormatException. A row is kept when its offline time plus 7 days is strictly
            // before now, so a member offline 8 days is kept and one offline 6 days is not.
            case moreThanOneWeek:
                for (RoomOfflineMemberBean offlineMemberBean : mDataList) {
                    Date offlineTime = new Date(Long.parseLong(offlineMemberBean.getOfflineTime()));
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(offlineTime);
                    calendar.add(Calendar.DAY_OF_YEAR, 7);
                    if (calendar.getTime().compareTo(now) < 0) mFilterDataList.add(offlineMemberBean);
                }
                break;
            // A "month" here is a fixed 30 days, not a calendar month.
            case moreThanOneMonth:
                for (RoomOfflineMemberBean offlineMemberBean : mDataList) {
                    Date offlineTime = new Date(Long.parseLong(offlineMemberBean.getOfflineTime()));
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(offlineTime);
                    calendar.add(Calendar.DAY_OF_YEAR, 30);
                    if (calendar.getTime().compareTo(now) < 0) mFilterDataList.add(offlineMemberBean);
                }
                break;
            // Three months is a fixed 90 days.
            case moreThanThreeMonth:
                for (RoomOfflineMemberBean offlineMemberBean : mDataList) {
                    Date offlineTime = new Date(Long.parseLong(offlineMemberBean.getOfflineTime()));
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(offlineTime);
                    calendar.add(Calendar.DAY_OF_YEAR, 90);
                    if (calendar.getTime().compareTo(now) < 0) mFilterDataList.add(offlineMemberBean);
                }
                break;
        }
        mOfflineHistoryAdapter.notifyDataSetChanged();

        // Select-all shows checked only when the number of selected members equals the number of
        // filtered rows and is above zero. Only the counts are compared, not the members.
        mSelectAllCheckBox.setChecked(mSelectedDataMap.size() == mFilterDataList.size() && mSelectedDataMap.size() > 0);
        mMoveFromRoomView.setText(getString(R.string.move_from_room) + "(" + mSelectedDataMap.size() + ")");

        // Fetches automatically when nothing is loaded and more pages may exist, for example after
        // every loaded row has been removed.
        if (mDataList.size() == 0 && !mIsListLoadDone) {
            fetchOfflineMembers();
        }
    }

    @Override
    public boolean memberIsChecked(RoomOfflineMemberBean member) {
        // Looks members up by user id, so different bean objects with the same id all count as
        // selected.
        return mSelectedDataMap.containsKey(member.getUserId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_offline_history);
        // The room id must be set before initViews, because initViews starts the first fetch.
        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_ID);
        initViews();
    }

    @Override
    public void onIconTaped(RoomOfflineMemberBean member) {
        // Opens the profile only when the user id is non-empty.
        if (!TextUtils.isEmpty(member.getUserId())) {
            Jumper.jump2UserInfoActivity(this, member.getUserId());
        }
    }

    @Override
    public void onItemLongClicked(RoomOfflineMemberBean member, View view) {
        List<PopMenuItem> popMenuItems = new ArrayList<>();
        // Removing a single member from the long-press menu skips the confirmation dialog and
        // leaves the selection untouched.
        popMenuItems.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_group_members, itemView -> {
            List<RoomOfflineMemberBean> tmpList = new ArrayList<>();
            tmpList.add(member);
            removeMemberList(tmpList);
        }));

        new LongClickPopUpMenu(MemberOfflineHistoryActivity.this, popMenuItems).show(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemSelected(RoomOfflineMemberBean member) {
        // Tapping a row toggles its selection. The adapter refresh then redraws the checkbox from
        // memberIsChecked.
        if (mSelectedDataMap.containsKey(member.getUserId())) {
            mSelectedDataMap.remove(member.getUserId());
        } else {
            mSelectedDataMap.put(member.getUserId(), member);
        }
        mSelectAllCheckBox.setChecked(mSelectedDataMap.size() == mFilterDataList.size() && mSelectedDataMap.size() > 0);
        mMoveFromRoomView.setText(getString(R.string.move_from_room) + "(" + mSelectedDataMap.size() + ")");

        mOfflineHistoryAdapter.notifyDataSetChanged();
    }
}
