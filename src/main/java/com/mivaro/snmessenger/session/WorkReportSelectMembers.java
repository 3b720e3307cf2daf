/*
 * Lets the user choose which members of a chat room can see a work report, or shows that choice
 * read-only. onCreate turns the intent extras into mSelected and the read-only flag. init then
 * builds the views and fills mAllMembers, either from local storage or through a background sync
 * whose result comes back to mHandler. makeUIData wraps the members into sorted list entries, and
 * refreshUI copies them into mContactList, which the adapter displays. In editable mode, taps on
 * the header row and member rows keep mSelected and mMembers in step, and the operation icon
 * returns the choice as the activity result.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class WorkReportSelectMembers extends BaseActivity {
    private static final String TAG = WorkReportSelectMembers.class.getSimpleName();

    private ListView mListView;
    private TextView mNoContacts;
    /**
     * The adapter is created in init after the first data load, and refreshUI and the search
     * listener call notifyDataSetChanged on it. A sync result reaches mHandler only after init has
     * returned, so the adapter is set by then.
     */
    private RoomReportMemberAdapter mMembersAdapter = null;
    /**
     * This is the list instance handed to the adapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the current contents.
     */
    private ArrayList<RoomMemberEntity> mContactList = new ArrayList<>();
    private String mRoomJid;
    /**
     * Staff beans of individually chosen members, returned as the result. Every path that
     * collapses the choice to "all" clears this list.
     */
    private ArrayList<SmallStaffBean> mMembers = new ArrayList<>();
    /**
     * The last search text. It starts empty, so an empty first callback matches it and is ignored.
     */
    private String mSearchKey = "";

    private SearchBar mSearchBar;
    private RelativeLayout mTitleLayout;
    private IconText mSearchIcon;
    /**
     * 是否只读
     */
    private boolean isReadOnly;
    private TextView mOperationIcon;
    private RoomBean mRoomBean;
    /**
     * Members the list is built from: everyone in editable mode (minus the current user), or only
     * the selected members in read-only mode unless "all" is selected.
     */
    private ArrayList<RoomMemberBx> mAllMembers = new ArrayList<>();
    /**
     * Either jids of chosen members or the single marker "all", meaning every member.
     */
    private final HashSet<String> mSelected = new HashSet<>();
    private ProgressBarDialogFragment dialogFragment;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // room member sync succeeded
                case 113:
                    dialogFragment.dismiss();
                    mAllMembers.clear();
                    // msg.obj is cast to the member list. A null list leaves mAllMembers empty, so
                    // refreshUI shows the retry text.
                    final ArrayList<RoomMemberBx> roomMemberBxes = (ArrayList<RoomMemberBx>) msg.obj;
                    if (roomMemberBxes != null) {
                        // Editable mode, and read-only mode with "all" selected, list everyone.
                        // Otherwise read-only mode adds only members whose jid is in mSelected,
                        // further down.
                        if (!isReadOnly || mSelected.contains("all")) {
                            mAllMembers.addAll(roomMemberBxes);
                        }
                        // Each selected jid is checked against every member. Example: selected
                        // {a,b} and members {self,a,c}. Editable mode gives mAllMembers {a,c} and
                        // mMembers {a}. Read-only mode gives mAllMembers {a}. With {"all"} no jid
                        // matches, so the loop only drops the current user in editable mode.
                        if (mSelected.size() > 0) {
                            for (String user : mSelected) {
                                for (RoomMemberBx bx : roomMemberBxes) {
                                    if (bx.getStaff().getJid().contentEquals(LoginAccountManager.getAccount().getUid()) && !isReadOnly) {
                                        mAllMembers.remove(bx);
                                    } else if (bx.getStaff().getJid().contentEquals(user)) {
                                        mMembers.add(bx.getStaff());
                                        if (isReadOnly) {
                                            mAllMembers.add(bx);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    final ArrayList<RoomMemberEntity> list = makeUIData(mAllMembers);
                    refreshUI(list);
                    break;
                // room member sync failed
                case 112:
                    // dialogFragment is non-null here, because getRoomMembers always calls
                    // showDialog before starting the sync.
                    dialogFragment.dismiss();
                    refreshUI(null);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Does nothing once the room's members are synced. Otherwise it shows the progress dialog and
     * runs the sync on the thread pool, which reports back through mHandler.
     */
    private void getRoomMembers() {
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            return;
        }

        showDialog();
        ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, mRoomJid));
    }


    private void init() {
        mListView = findViewById(R.id.group_member_listview);
        mNoContacts = findViewById(R.id.noContacts);
        // The empty or failure text doubles as a retry button: it reloads from storage if the
        // members are synced, or else starts a sync.
        mNoContacts.setOnClickListener(v -> {
            if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
                loadLocalData();
                final ArrayList<RoomMemberEntity> list = makeUIData(mAllMembers);
                refreshUI(list);
            } else {
                getRoomMembers();
            }
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mSearchIcon = findViewById(R.id.operation_icon1);
        mSearchBar = findViewById(R.id.search_bar);
        mTitleLayout = findViewById(R.id.title_layout);
        mOperationIcon = findViewById(R.id.operation_icon2);
        final TextView title = findViewById(R.id.title);
        title.setText(R.string.visible_range);
        if (!isReadOnly) {

            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Returns the "all" flag together with mMembers. When the flag is set by a header tap
            // or a full selection, mMembers has been cleared.
            mOperationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    final boolean selectedIsAll = mSelected.contains("all");
                    intent.putExtra("WORK_REPORT_MEMBER_SELECTED_IS_ALL", selectedIsAll);
                    intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, mMembers);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            mSearchIcon.setText(R.string.ttf_search);
            mSearchIcon.setVisibility(View.VISIBLE);
            mSearchIcon.setOnClickListener(v -> {
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchBar.requestFocus();
            });

            final View searchBarLayout = mSearchBar.findViewById(R.id.searchLayout);
            final IconText back = searchBarLayout.findViewById(R.id.title_back);

            // Leaving search clears the search bar and restores the title row.
            back.setOnClickListener(v -> {
                mSearchBar.clear();
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0); //强制隐藏键盘
            });

            mSearchBar.setHint(R.string.search);
            mSearchBar.setSearchListener(searchKey -> {

                // An unchanged key skips the rebuild. An empty key lists all of mAllMembers again.
                if (TextUtils.equals(mSearchKey, searchKey)) {
                    return;
                }
                mContactList.clear();

                mSearchKey = searchKey;
                ArrayList<RoomMemberEntity> uiData;
                if (!TextUtils.isEmpty(mSearchKey)) {
                    final ArrayList<RoomMemberBx> roomMembers = new ArrayList<>();
                    for (RoomMemberBx bx : mAllMembers) {
                        final SmallStaffBean staff = bx.getStaff();
                        if (staff == null) {
                            continue;
                        }
                        // Employee code and name are matched against the key as typed, while the
                        // compare key and first characters are matched against its upper-case
                        // form. For example, "zh" matches first characters "ZHS".
                        if ((staff.getEmployeeCode().contains(mSearchKey))
                                || staff.getName().contains(mSearchKey)
                                || staff.getCompareKey().contains(mSearchKey.toUpperCase())
                                || staff.getFirstChars().contains(mSearchKey.toUpperCase())) {
                            roomMembers.add(bx);
                        }
                    }
                    uiData = makeUIData(roomMembers);
                } else {
                    uiData = makeUIData(mAllMembers);
                }
                if (!uiData.isEmpty()) {
                    mContactList.addAll(uiData);
                }
                // Unlike refreshUI, an empty search result does not swap in the retry text. The
                // list simply shows no rows.
                mMembersAdapter.notifyDataSetChanged();
            });
        } else {
            mSearchIcon.setVisibility(View.GONE);
            mSearchBar.setVisibility(View.GONE);
            mOperationIcon.setVisibility(View.GONE);
        }


        // When the members are already synced, storage is read right away and mContactList is
        // filled before the adapter exists. Otherwise the list starts empty and the handler fills
        // it later.
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            loadLocalData();
            final ArrayList<RoomMemberEntity> list = makeUIData(mAllMembers);
            if (!list.isEmpty()) {
                mContactList.addAll(list);
            }
        } else {
            getRoomMembers();
        }

        mMembersAdapter = new RoomReportMemberAdapter(this, mContactList, isReadOnly);
        mListView.setAdapter(mMembersAdapter);


        // Only editable mode gets the "all" header. Being a header, it shifts member rows by
        // getHeaderViewsCount(): with one header, tapping position 3 reads mContactList index 2.
        if (!isReadOnly) {
            final LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View viewHead = layoutInflater.inflate(R.layout.report_group_all_head, mListView, false);
            final CheckBox checkBox = viewHead.findViewById(R.id.check_box);
            checkBox.setChecked(mSelected.contains("all"));
            mListView.addHeaderView(viewHead);
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                final int headerViewsCount = mListView.getHeaderViewsCount();
                // A header tap switches between {"all"} and an empty selection, clearing mMembers
                // either way.
                if (position == 0 && headerViewsCount > 0) {
                    checkBox.toggle();
                    if (!mSelected.contains("all")) {
                        mSelected.clear();
                        mSelected.add("all");
                    } else {
                        mSelected.clear();
                    }
                    mMembers.clear();
                    mMembersAdapter.notifyDataSetChanged();
                    return;
                }
                // Any member tap drops the "all" marker and unchecks the header before the row
                // itself is checked.
                mSelected.remove("all");
                checkBox.setChecked(false);
                final RoomReportMemberAdapter.ViewHolder vh = (RoomReportMemberAdapter.ViewHolder) view.getTag();
                final RoomMemberEntity roomMemberEntity = mContactList.get(position - headerViewsCount);
                final RoomMemberBx roomMember = roomMemberEntity.getRoomMember();
                SmallStaffBean staff = roomMember.getStaff();
                final String jid = staff.getJid();
                // A hidden row checkbox marks a row that cannot be toggled, so that tap only logs.
                final boolean isShown = vh.checkbox.isShown();
                final boolean isChecked = vh.checkbox.isChecked();

                // A checked box removes the jid and its staff bean. An unchecked box adds both, so
                // mSelected and mMembers change together.
                if (isShown) {
                    if (isChecked) {
                        if (mSelected.contains(jid)) {
                            mMembers.remove(staff);
                            mSelected.remove(jid);
                        } else {
                            LogX.w(TAG, "Remove wrong gay!!!");
                        }
                    } else {
                        if (!mSelected.contains(jid)) {
                            mMembers.add(staff);
                            mSelected.add(jid);
                        } else {
                            LogX.w(TAG, "Add wrong gay!!!");
                        }
                    }
                    vh.checkbox.toggle();
                    // The choice collapses to "all" once every listed member is ticked. Example:
                    // three members in mAllMembers, and the third tick makes mSelected hold three
                    // jids. It then becomes {"all"}, mMembers is cleared and the header is
                    // checked. The earlier removal of "all" keeps the marker out of this count.
                    if (mSelected.size() == mAllMembers.size()) {
                        mSelected.clear();
                        mSelected.add("all");
                        mMembers.clear();
                        checkBox.setChecked(true);
                        mMembersAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogX.d(TAG, "onItemClick() ---- self icon is clicked.");
                }
            });
        }
    }


    /**
     * Follows the same filling rules as the handler's success branch, but reads the members
     * synchronously from RoomStorage.
     */
    private void loadLocalData() {
        mAllMembers.clear();
        final List<RoomMemberBx> roomMembers = RoomStorage.getRoomMembers(mRoomJid, null);
        if (roomMembers != null) {
            if (!isReadOnly || mSelected.contains("all")) {
                mAllMembers.addAll(roomMembers);
            }
            if (mSelected.size() > 0) {
                for (String user : mSelected) {
                    for (RoomMemberBx bx : roomMembers) {
                        if (bx.getStaff().getJid().contentEquals(LoginAccountManager.getAccount().getUid()) && !isReadOnly) {
                            mAllMembers.remove(bx);
                        } else if (bx.getStaff().getJid().contentEquals(user)) {
                            mMembers.add(bx.getStaff());
                            if (isReadOnly) {
                                mAllMembers.add(bx);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds one entry per member with its online status, applies room roles, then sorts with
     * ComparatorUser. A null or empty input returns an empty list, never null.
     */
    private ArrayList<RoomMemberEntity> makeUIData(List<RoomMemberBx> list) {

        ArrayList<RoomMemberEntity> contactList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (RoomMemberBx bx : list) {
                final String jid = bx.getStaff().getJid();
                RoomMemberEntity rme = new RoomMemberEntity();
                rme.setRoomMember(bx);
                rme.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
                contactList.add(rme);
            }
            StaffRoleUtils.updateRoomMemberRoles(contactList);
            Collections.sort(contactList, new ComparatorUser());
        }
        return contactList;
    }

    /**
     * Replaces the contents of mContactList. A null or empty list hides the list view and shows
     * the retry message instead.
     */
    private void refreshUI(ArrayList<RoomMemberEntity> list) {
        mContactList.clear();
        if (list != null && !list.isEmpty()) {
            mContactList.addAll(list);
            mListView.setVisibility(View.VISIBLE);
            mNoContacts.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mNoContacts.setVisibility(View.VISIBLE);
            mNoContacts.setEnabled(true);
            String contentString = getResources().getString(R.string.get_group_list_failed);
            String buttonString = getResources().getString(R.string.tap_to_retry);
            // The first span colours the last occurrence of the retry text, the second the final
            // buttonString.length() characters. For example, a 20-character message with a
            // 4-character button gives the range 16 to 20.
            int startIndex = contentString.lastIndexOf(buttonString);
            int endIndex = startIndex + buttonString.length();
            int contentLength = contentString.length();
            SpannableString failString = new SpannableString(contentString);
            failString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_one_level_text_color)),
                    startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            failString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_theme_text_color)),
                    contentLength - buttonString.length(), contentLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoContacts.setText(failString);
            // A tap is handled by the click listener set on mNoContacts in init.
            mNoContacts.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mMembersAdapter.notifyDataSetChanged();
    }


    /**
     * Reports only exact membership. When everything is selected, mSelected holds just "all", so a
     * member's jid returns false.
     */
    public boolean getIsSelected(String jid) {
        return mSelected.contains(jid);
    }


    private void showDialog() {
        // One dialog instance is created lazily and reused for each sync.
        if (dialogFragment == null) {
            dialogFragment = ProgressBarDialogFragment.getInstance(this);
        }
        dialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_report_select_members);
        final Intent intent = getIntent();
        isReadOnly = intent.getBooleanExtra("WORK_REPORT_MEMBER_SELECTED_IS_READONLY", false);
        mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        // A missing extra means "all". The literal "all" is kept as the marker. Anything else is
        // split on commas, so "a,b" gives {a,b}.
        String selectJids = intent.getStringExtra("WORK_REPORT_MEMBER_SELECTS");
        if (selectJids != null) {
            if (selectJids.contentEquals("all")) {
                mSelected.add("all");
            } else {
                final String[] split = selectJids.split(",");
                mSelected.addAll(Arrays.asList(split));
            }
        } else {
            mSelected.add("all");
        }

        // mRoomBean is assigned inside the condition and later read by ComparatorUser. Without a
        // room jid or a cached room, init never runs.
        if (!TextUtils.isEmpty(mRoomJid) && (mRoomBean = RoomCache.get(mRoomJid)) != null) {
            init();
        } else {
            // 群组信息不存在
            finish();
        }
    }


    /**
     * Puts sub-admins first and orders each group by display compare key, so sub-admin "Z" sorts
     * before ordinary member "A". It is an inner class because it reads mRoomBean.
     */
    public class ComparatorUser implements Comparator<RoomMemberEntity> {

        private ComparatorUser() {
        }

        @Override
        public int compare(RoomMemberEntity lhs, RoomMemberEntity rhs) {
            // The same entry compares equal without looking up the sub-admin list.
            if (lhs == rhs) {
                return 0;
            }
            RoomMemberBx ln = lhs.getRoomMember();
            SmallStaffBean userLeft = ln.getStaff();
            RoomMemberBx rn = rhs.getRoomMember();
            SmallStaffBean userRight = rn.getStaff();
            ArrayList<String> subAdminUids = mRoomBean.getSubAdminJidList();
            boolean isLeftSubAdmin = subAdminUids != null && subAdminUids.contains(userLeft.getJid());
            boolean isRightSubAdmin = subAdminUids != null && subAdminUids.contains(userRight.getJid());

            if (isLeftSubAdmin && isRightSubAdmin) {
                return ln.getDisplayCompareKey().compareTo(rn.getDisplayCompareKey());
            } else if (isLeftSubAdmin) {
                return -1;
            } else if (isRightSubAdmin) {
                return 1;
            }

            return ln.getDisplayCompareKey().compareTo(rn.getDisplayCompareKey());
        }
    }
}
