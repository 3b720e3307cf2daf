/*
 * Shows the members of one chat room as a searchable, checkable list and lets the user pick some
 * of them, or invite all of them, for a live session. Loading runs in a chain: onCreate reads the
 * intent, syncRoom loads the room from the cache, initDataView builds the views, and
 * syncRoomMembers either loads members from storage or starts a network sync; sorting and
 * searching run on the thread pool. Background results come back to the main thread through
 * mHandler, either as posted runnables or as messages. Selection state lives in mSelectedJids and
 * is mirrored in the list and in the strip of selected members.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class RoomMemberSelectedForLiveActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = RoomMemberSelectedForLiveActivity.class.getSimpleName();

    /**
     * Stays null until syncRoom finds the room in RoomCache; ComparatorUser and the adapter use it
     * to single out the admin.
     */
    private String mRoomAdminJid = null;
    private String mRoomJid;
    private int mExtraTitleId;
    /**
     * A negative value, the default when the extra is missing, means no limit on how many members
     * may be picked.
     */
    private int mMaxSelectedCount;
    private boolean mHideRoleMark = false;
    private int mMode;

    private TextView mCancelSearch;
    private EditText mSearchEditText;
    private RelativeLayout mSearchBar;
    private TextView mEmptyView;
    private ListView mListView;
    private TextView mDialogText;
    private SideBar mIndexBar;
    private SelectedMemberView mSelectedMemberView;
    private RelativeLayout mTitleLayout;
    private InputMethodManager mInputMethodManager;

    private RoomMemberSelectAdapter mMemberSelectAdapter;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Created with no looper argument while the activity is built on the main thread, so it is
     * bound to the main looper; background runnables hand results to the UI through it.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // Messages can still arrive after finish() has been called, so they are dropped here
            // rather than touching views that are being torn down.
            if (isFinishing()) {
                return;
            }

            // Every message closes any open progress dialog first; case 927 then opens a new one,
            // so only one dialog is ever tracked.
            dismissProgressDialog();
            switch (message.what) {
                // network error
                case 926:
                    MeetingTools.showNetWorkErrorDialog(mHandler, RoomMemberSelectedForLiveActivity.this);
                    break;
                // network detection in progress
                case 927:
                    showProgressDialog(R.string.network_detection_in_progress);
                    break;
                // invitation done
                case 925:
                    Intent i = new Intent();
                    i.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    setResult(RESULT_OK, i);
                    finish();
                    break;
                // room members synced
                case 113:
                    ArrayList<RoomMemberBx> list = (ArrayList<RoomMemberBx>) message.obj;
                    refreshDataUI(list);
                    break;
                // search finished
                case 880:
                    // Drops results from an older search. Typing "a" then "ab" quickly starts
                    // searches 1 and 2; if search 1 finishes last, its arg1 of 1 no longer matches
                    // mSearchSeq of 2 and the list keeps the "ab" results.
                    if (message.arg1 != mSearchSeq) {
                        break;
                    }
                    // The list is changed in place rather than replaced, because this same list
                    // object was handed to the adapter in initDataView.
                    mMemberList.clear();
                    ArrayList<RoomMemberEntity> findMembers = (ArrayList<RoomMemberEntity>) message.obj;
                    if (findMembers == null || findMembers.isEmpty()) {
                        mEmptyView.setText(R.string.search_no_results);
                    } else {
                        mMemberList.addAll(findMembers);
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    // Number of the latest search started on the main thread.
    private int mSearchSeq = 0;

    /**
     * The full sorted member list that searches filter from; it holds the same entity objects as
     * mMemberList, which may show only a filtered subset.
     */
    private ArrayList<RoomMemberEntity> mAllRoomMemberList = new ArrayList<RoomMemberEntity>();
    // staff 对应聊天室成员
    private ArrayList<RoomMemberEntity> mMemberList = new ArrayList<RoomMemberEntity>();
    // 不能选中的
    private ArrayList<String> mExceptJids = new ArrayList<String>();
    // 选中的
    private HashSet<String> mSelectedJids = new HashSet<String>();

    /**
     * Reads the limits, the preselected jids and the excluded jids from the intent before any view
     * is built, because the adapter created later receives these same collections.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_selected_for_live);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Intent i = getIntent();
        mRoomJid = i.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        mExtraTitleId = i.getIntExtra(EventUtils.EXTRA_ACTIVITY_TITLE, -1);
        mMaxSelectedCount = i.getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
        mMode = i.getIntExtra(EventUtils.EXTRA_MODE, -1);
        ArrayList<String> selectedlist = i.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
        if (selectedlist != null) {
            mSelectedJids.addAll(selectedlist);
        }
        ArrayList<String> exceptJids = i.getStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
        if (exceptJids != null) {
            mExceptJids.addAll(exceptJids);
        }

        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleLayout.findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) mTitleLayout.findViewById(R.id.title_text);
        // Only a positive resource id is used; the default of -1 falls back to the generic select
        // title.
        if (mExtraTitleId > 0) {
            title.setText(mExtraTitleId);
        } else {
            title.setText(R.string.select);
        }

        TextView titleOperator = (TextView) mTitleLayout.findViewById(R.id.title_operate_text);
        titleOperator.setText(R.string.all_invitations);
        titleOperator.setOnClickListener(this);
        // The rest of the screen is set up only after the room lookup, so that the admin jid and
        // the role-mark flag are known before the adapter is created with them.
        syncRoom();
    }

    private void syncRoom() {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {

                // The cache is read on a pool thread, and the result is posted back to the main
                // thread before any view is touched.
                final RoomBean roomBean = RoomCache.get(mRoomJid);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (roomBean != null) {
                            mRoomAdminJid = roomBean.getAdminJid();
                            // Role marks are hidden when the room has a non-empty company code or
                            // the logged-in account is a personal one. If the room is not cached,
                            // the defaults stay: no admin and marks shown.
                            mHideRoleMark = !TextUtils.isEmpty(roomBean.getCompanyCode()) || LoginAccountManager.isPersonalAccount();
                        }
                        initDataView();
                    }
                });
            }
        });
    }

    /**
     * Wires up the search bar, the list, the side index bar and the selected-member strip, then
     * starts loading members. It must run only once, because it adds listeners and creates a new
     * adapter.
     */
    private void initDataView() {
        mSearchBar = (RelativeLayout) findViewById(R.id.search_bar);
        mSearchEditText = (EditText) mSearchBar.findViewById(R.id.search_text);
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTitleLayout.setVisibility(View.GONE);
                mCancelSearch.setVisibility(View.VISIBLE);
                mSearchEditText.requestFocus();
                // Returns false so that the EditText still handles the touch itself and can place
                // the cursor and open the keyboard.
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = mSearchEditText.getText().toString().trim();
                // Each text change starts a new background search over a copy of the full list, so
                // later changes to mAllRoomMemberList on the main thread cannot affect a search
                // that is already running.
                ThreadPoolManager.execute(new SearchRunnable(keyWord, new ArrayList<RoomMemberEntity>(mAllRoomMemberList)));
            }
        });
        mCancelSearch = (TextView) mSearchBar.findViewById(R.id.cancel_text);
        mCancelSearch.setOnClickListener(this);

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.group_member_list_view);
        mListView.setEmptyView(mEmptyView);
        mMemberSelectAdapter = new RoomMemberSelectAdapter(mMemberList, mSelectedJids, mExceptJids, mRoomAdminJid, mHideRoleMark, mMode);
        mListView.setAdapter(mMemberSelectAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions count header views, so the click position is shifted by the
                // header count before it indexes mMemberList, and clicks outside that range are
                // ignored.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position < headerViewsCount || position >= (mListView.getCount() + headerViewsCount)) {
                    return;
                }
                SmallStaffBean bean = mMemberList.get(position - headerViewsCount).getRoomMember().getStaff();
                if (bean == null || TextUtils.isEmpty(bean.getJid())) {
                    return;
                }

                if (mSelectedJids.contains(bean.getJid())) {
                    removeSelectedMember(bean);
                } else {
                    addSelectedMember(bean);
                }
            }
        });
        // A checkbox tap follows the same toggle path as a row click, so both go through the limit
        // and exclusion checks in addSelectedMember.
        mMemberSelectAdapter.setOnCheckedListener(new RoomMemberSelectAdapter.OnCheckedListener() {

            @Override
            public void onChecked(SmallStaffBean bean, CheckBox checkBox) {
                if (bean != null && !TextUtils.isEmpty(bean.getJid())) {
                    if (mSelectedJids.contains(bean.getJid())) {
                        removeSelectedMember(bean);
                    } else {
                        addSelectedMember(bean);
                    }
                }
            }
        });
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mDialogText.setVisibility(View.INVISIBLE);
        mIndexBar.setListView(mListView);
        mIndexBar.setTextView(mDialogText);

        mSelectedMemberView = (SelectedMemberView) findViewById(R.id.selected_member_view);
        mSelectedMemberView.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {

            @Override
            public void onItemClicked(SmallStaffBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getJid())) {
                    removeSelectedMember(bean);
                }
            }
        });
        // Called last so that the list, the adapter and the selected strip already exist when
        // members arrive.
        syncRoomMembers();
    }

    private void syncRoomMembers() {
        // If the room's members were already synced, they are read from local storage. Otherwise a
        // network sync is started, and it reports back through mHandler as message 113.
        boolean hasSyncRoomMember = UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid);
        if (!hasSyncRoomMember) {
            showProgressDialog(R.string.loading_ellipsis);
            ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, mRoomJid));
        } else {
            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    final ArrayList<RoomMemberBx> members = RoomStorage.getRoomMembers(mRoomJid);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            refreshDataUI(members);
                        }
                    });
                }
            });
        }
    }

    /**
     * Both the storage path and the network path end here, so any step added to the refresh
     * applies to both sources.
     */
    private void refreshDataUI(ArrayList<RoomMemberBx> list) {
        makeUIData(list);
    }

    /**
     * Orders the room admin before all other members and sorts the rest by display compare key.
     * When mRoomAdminJid is null, no member is treated as admin unless its own jid is also null.
     */
    public class ComparatorUser implements Comparator<RoomMemberBx> {

        private ComparatorUser() {
        }

        @Override
        public int compare(RoomMemberBx lhs, RoomMemberBx rhs) {
            // The same-object check returns 0 before the admin checks, so an admin compared with
            // itself is not ranked below itself.
            if (lhs == rhs) {
                return 0;
            }
            if (TextUtils.equals(mRoomAdminJid, lhs.getStaff().getJid())) {
                return -1;
            }
            if (TextUtils.equals(mRoomAdminJid, rhs.getStaff().getJid())) {
                return 1;
            }
            return lhs.getDisplayCompareKey().compareTo(rhs.getDisplayCompareKey());
        }
    }

    /**
     * Sorts the members on a pool thread, then rebuilds both lists on the main thread. A null or
     * empty input leaves the current lists as they are.
     */
    private void makeUIData(final List<RoomMemberBx> members) {
        if (members != null && !members.isEmpty()) {

            ThreadPoolManager.execute(new BusinessRunnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    ComparatorUser comparatorUser = new ComparatorUser();
                    // The list passed in is sorted in place, so the caller's list is reordered
                    // too.
                    Collections.sort(members, comparatorUser);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            // Both lists are rebuilt from scratch, so a refresh after a failed or
                            // empty load replaces, rather than appends to, the earlier contents.
                            mMemberList.clear();
                            mAllRoomMemberList.clear();
                            for (RoomMemberBx m : members) {
                                SmallStaffBean bean = m.getStaff();

                                String jid = bean.getJid();
                                // Members with no jid and the logged-in user are never listed, so
                                // they can't be selected or counted in the invite-all total.
                                if (TextUtils.isEmpty(jid) || TextUtils.equals(LoginAccountManager.getAccount().getUid(), jid)) {
                                    continue;
                                }
                                // Jids preselected through the intent become visible in the
                                // selected strip only at this point, once their staff beans are
                                // loaded.
                                if (mSelectedJids.contains(jid)) {
                                    mSelectedMemberView.addMember(bean);
                                }
                                RoomMemberEntity entity = new RoomMemberEntity();
                                entity.setRoomMember(m);
                                mMemberList.add(entity);
                                mAllRoomMemberList.add(entity);
                            }
                            // Roles are updated on both lists. They share entity objects, so the
                            // second call mostly repeats the first, but it also covers any entity
                            // that exists only in the full list.
                            StaffRoleUtils.updateRoomMemberRoles(mMemberList);
                            StaffRoleUtils.updateRoomMemberRoles(mAllRoomMemberList);
                            mMemberSelectAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Does nothing for a jid that is not selected. Otherwise it updates the set, the strip and the
     * list together so the three stay in step.
     */
    private void removeSelectedMember(SmallStaffBean bean) {
        String jid = bean.getJid();
        if (!mSelectedJids.contains(jid)) {
            return;
        }
        mSelectedJids.remove(jid);
        mSelectedMemberView.removeMember(jid);
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Refuses jids that are already selected or excluded, then enforces the limit. With a limit of
     * 3 and three jids already selected, the check 3 >= 3 shows the toast and nothing is added; a
     * limit of 0 blocks every addition.
     */
    private void addSelectedMember(SmallStaffBean bean) {

        String jid = bean.getJid();
        if (mSelectedJids.contains(jid)) {
            return;
        }
        if (mExceptJids.contains(jid)) {
            return;
        }

        if (mMaxSelectedCount >= 0 && (mSelectedJids.size() >= mMaxSelectedCount)) {
            Toast.makeText(RoomMemberSelectedForLiveActivity.this, getString(R.string.the_number_has_reached_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        mSelectedJids.add(jid);
        mSelectedMemberView.addMember(bean);
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the dialog only when none is open, so a later call while one is showing reuses it
     * and keeps its first message.
     */
    private void showProgressDialog(int res) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(RoomMemberSelectedForLiveActivity.this);
            mProgressDialog.setOrientation(LinearLayout.VERTICAL);
            mProgressDialog.setMessage(res);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Clearing the reference lets the next showProgressDialog build a fresh dialog with its new
     * message.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Filters the snapshot it was given off the main thread and posts the matches back as message
     * 880, tagged with its sequence number.
     */
    public class SearchRunnable extends BusinessRunnable {

        private String mKey;
        private ArrayList<RoomMemberEntity> mSourceList;
        private int mSeq;

        public SearchRunnable(String key, ArrayList<RoomMemberEntity> sourceList) {
            this.mKey = key;
            this.mSourceList = sourceList;
            // The number is taken from the activity's counter in the constructor, which runs on
            // the main thread in afterTextChanged, so each search gets the next number in the
            // order it was started.
            this.mSeq = ++mSearchSeq;
        }

        @Override
        public void run() {

            ArrayList<RoomMemberEntity> findMembers = new ArrayList<RoomMemberEntity>();
            for (RoomMemberEntity entity : mSourceList) {
                SmallStaffBean staffBean = entity.getRoomMember().getStaff();
                // Name, display name and employee code are matched case-sensitively against the
                // key as typed, while the compare key and first characters are matched against the
                // upper-cased key. An empty key is contained in every string, so it matches all
                // members.
                if (staffBean.getName().contains(mKey)) {
                    findMembers.add(entity);
                } else if (staffBean.getCompareKey().contains(mKey.toUpperCase())) {
                    findMembers.add(entity);
                } else if (staffBean.getFirstChars().contains(mKey.toUpperCase())) {
                    findMembers.add(entity);
                } else if (staffBean.getDisplayName().contains(mKey)) {
                    findMembers.add(entity);
                } else if (staffBean.getEmployeeCode().contains(mKey)) {
                    findMembers.add(entity);
                }
            }
            Message msg = mHandler.obtainMessage();
            msg.obj = findMembers;
            msg.arg1 = mSeq;
            // search finished
            msg.what = 880;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Handles the title-bar action, cancelling a search, going back, and tapping the empty view to
     * retry.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_operate_text:
                // The count passed is the size of mMemberList, which during a search holds only
                // the filtered matches. Confirming the invitation leads to message 925, which
                // returns RESULT_OK with the room id.
                MeetingTools.showInviteAllMembersDialog(this, mHandler, mMemberList.size(), mRoomJid);
                break;
            case R.id.cancel_text:
                mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                mTitleLayout.setVisibility(View.VISIBLE);
                mCancelSearch.setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged, which runs a search with an empty key
                // and so restores the full member list.
                mSearchEditText.setText("");
                break;
            case R.id.back:
                finish();
                break;
            case R.id.empty_view:
                // Tapping the empty view reloads the members, which lets the user retry after a
                // load that returned nothing.
                syncRoomMembers();
                break;
            default:
                break;
        }
    }
}
