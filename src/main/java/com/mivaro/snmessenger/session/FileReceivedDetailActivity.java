/*
 * Shows which members of a room have and have not received a shared file, in two tabs with an
 * optional name search. In ordinary rooms, onCreate makes sure room members are synced
 * (SyncRoomMemberRunnable, reply 113), builds a jid-to-member map from local storage, then
 * requests the full received and unreceived jid lists, which handleData resolves against that map.
 * In large rooms, the server returns pages of 50 vCards per tab together with total counts, and
 * more pages are requested on a tab switch or when the list is scrolled to the bottom. Background
 * runnables reply through mHandler by message code, and every list change is followed by refreshUI
 * or refreshSearchUI, which refill mShowMembers, the adapter's backing list.
 */
package com.mivaro.snmessenger.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetFileReceiveUsersEntity;
import com.mivaro.imengine.entity.http.GetLargeRoomFileReceiveUsersEntity;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetFileReceivedUsersRunnable;
import com.mivaro.snmessenger.businessunit.GetLargeRoomFileReceivedUsersRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件已接收/未接收列表界面
 * 
 *
 */
public class FileReceivedDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FileReceivedDetailActivity.class.getSimpleName();

    /**
     * An empty key means no filter; tab clicks use it to choose refreshUI or refreshSearchUI, and
     * the search listener compares against it to skip repeated keys.
     */
    private String mSearchKey = "";

    private SearchBar mSearchBar;

    private InputMethodManager mInputMethodManager;

    private RelativeLayout mTitleLayout;

    private IconText mSearchIcon;

    /**
     * Set from the server in large-room mode only; together with the list size it decides whether
     * more pages remain, and it stays 0 in ordinary rooms.
     */
    private int mReceivedTotal = 0;

    private int mUnreceivedTotal = 0;

    private TextView mReceivedText;

    private TextView mUnreceivedText;

    private ListView mListView;

    private ReadDetailListAdapter mAdapter;

    private String mRequestId;

    private String mRoomJid;

    /**
     * In large-room mode each fetched page is appended here, so the list grows by up to 50 entries
     * per request.
     */
    private ArrayList<RoomMemberEntity> mReceivedMembers = new ArrayList<RoomMemberEntity>();

    private ArrayList<RoomMemberEntity> mUnreceivedMembers = new ArrayList<RoomMemberEntity>();

    /**
     * Filtered copies of the full lists for the current search key, rebuilt from scratch on each
     * new key; only filled in ordinary rooms, because search is not wired up otherwise.
     */
    private ArrayList<RoomMemberEntity> mSearchReceivedMembers = new ArrayList<RoomMemberEntity>();

    private ArrayList<RoomMemberEntity> mSearchUnreceivedMembers = new ArrayList<RoomMemberEntity>();

    /**
     * The adapter is built on this same instance, so it is cleared and refilled rather than
     * replaced, and notifyDataSetChanged must follow each refill.
     */
    private ArrayList<RoomMemberEntity> mShowMembers = new ArrayList<RoomMemberEntity>();

    private ProgressBarDialogFragment mDialog;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1577 : // 获取文件接收人员成功
                    dismissProgressDialog();
                    GetFileReceiveUsersEntity resultEntity = (GetFileReceiveUsersEntity) msg.obj;
                    handleData(resultEntity);
                    break;
                case 1576 : // 获取文件接收人员失败
                    dismissProgressDialog();
                    Toast.makeText(FileReceivedDetailActivity.this, R.string.get_message_network_error, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 113: // 同步群成员成功
                    // The member map must be rebuilt before the fetch, because handleData resolves
                    // every returned jid through mAllMembers.
                    getRoomMembers();
                    getFileReceivedUsers();
                    break;
                case 112: // 同步群成员失败
                    dismissProgressDialog();
                    Toast.makeText(FileReceivedDetailActivity.this, R.string.failure_obtain_personnel_information_try_later, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1579: // 获取大群文件接收人员成功
                    GetLargeRoomFileReceiveUsersEntity nextResultEntity = (GetLargeRoomFileReceiveUsersEntity) msg.obj;
                    handleLargeRoomData(nextResultEntity);
                    dismissProgressDialog();
                    break;
                case 1578: // 获取大群文件接收人员失败
                    dismissProgressDialog();
                    Toast.makeText(FileReceivedDetailActivity.this, R.string.get_message_network_error, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Keyed by staff jid; null until getRoomMembers runs, so getFileReceivedUsers must only be
     * called after it. Only used in ordinary rooms.
     */
    private Map<String, RoomMemberBx> mAllMembers;

    private GetLargeRoomFileReceivedUsersRunnable mGetLargeRoomFileReceivedRunnable;

    /**
     * Read from the intent; chooses between paged server data and full lists resolved from local
     * storage.
     */
    private boolean mIsLargeRoom = false;

    /**
     * Starts false, so the unreceived tab is shown and fetched first.
     */
    private boolean mCurrentIsReceived = false; // 当前是否展示已接收列表

    /**
     * To get room members
     */
    private void getRoomMembers() {
        List<RoomMemberBx> members = RoomStorage.getRoomMembers(mRoomJid);
        int size = members.size();
        // If two members share a jid, the later one overwrites the earlier entry.
        mAllMembers = new HashMap<String, RoomMemberBx> (size);
        for (RoomMemberBx member : members) {
            mAllMembers.put(member.getStaff().getJid(), member);
        }
    }

    /**
     * Wraps each member in a RoomMemberEntity with its current online status; null or empty input
     * gives a new empty list.
     */
    private ArrayList<RoomMemberEntity> contactsList(List<RoomMemberBx> members) {
        ArrayList<RoomMemberEntity> list = new ArrayList<RoomMemberEntity>();
        if (members == null || members.isEmpty()) {
            return list;
        }
        int size = members.size();
        LogX.d(TAG, "The count of friends list is:" + size);
        List<String> vcardList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            RoomMemberBx member = members.get(i);
            String jid = member.getStaff().getJid();
            if (!StaffUtils.isContact(member.getStaff())) {
                vcardList.add(jid);
            }
            RoomMemberEntity entity = new RoomMemberEntity();
            entity.setRoomMember(member);
            entity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
            list.add(entity);
        }
        return list;
    }

    private void dismissProgressDialog() {
        // Clearing the field matters: showProgressDialog returns early while mDialog is non-null,
        // so a stale reference would stop later dialogs from appearing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * To obtain file information has been received
     */
    private void getFileReceivedUsers() {
        ThreadPoolManager.execute(new GetFileReceivedUsersRunnable(mHandler, mRoomJid, mRequestId));
    }

    /**
     * 处理大群文件接收数据
     */
    @SuppressLint("SetTextI18n")
    private void handleLargeRoomData(GetLargeRoomFileReceiveUsersEntity nextResultEntity) {
        // Counts come from the server rather than from list sizes, because only part of the list
        // is loaded; refreshUI leaves these labels alone in large-room mode, so they persist.
        mReceivedTotal = nextResultEntity.getReceivedCount();
        mUnreceivedTotal = nextResultEntity.getUnReceivedCount();
        mReceivedText.setText(getString(R.string.received_person) + "(" + nextResultEntity.getReceivedCount() + ")");
        mUnreceivedText.setText(getString(R.string.unreceived_person) + "(" + nextResultEntity.getUnReceivedCount() + ")");
        // An empty page still refreshes, so the tab selection state is updated.
        if (nextResultEntity.getVCards() == null || nextResultEntity.getVCards().isEmpty()) {
            refreshUI();
            return;
        }
        // Large-room members are not looked up in local storage; each vCard is wrapped in a
        // minimal RoomMemberBx whose member bean carries only the jid.
        List<RoomMemberBx> members = new ArrayList<>();
        for (SmallStaffBean staff : nextResultEntity.getVCards()) {
            RoomMemberBx member = new RoomMemberBx();
            member.setStaff(staff);
            RoomMemberBean memberBean = new RoomMemberBean();
            memberBean.setJid(staff.getJid());
            member.setMember(memberBean);
            members.add(member);
        }
        // The page goes into the list of whichever tab is selected when the reply is handled.
        if (mCurrentIsReceived) {
            mReceivedMembers.addAll(contactsList(members));
        } else {
            mUnreceivedMembers.addAll(contactsList(members));
        }
        refreshUI();
    }

    private void handleData(GetFileReceiveUsersEntity resultEntity) {
        if (resultEntity.getReceiveUser() != null && !resultEntity.getReceiveUser().isEmpty()) {
            List<RoomMemberBx> receivedList = new ArrayList<>();
            for (String receivedJid : resultEntity.getReceiveUser()) {
                // Jids that are not in the local member map are silently dropped, so the shown
                // counts can be lower than the server's lists.
                RoomMemberBx member = mAllMembers.get(receivedJid);
                if (member != null) {
                    receivedList.add(member);
                }
            }
            mReceivedMembers.addAll(contactsList(receivedList));
        }
        if (resultEntity.getUnReceiveUser() != null && !resultEntity.getUnReceiveUser().isEmpty()) {
            List<RoomMemberBx> unreceivedList = new ArrayList<>();
            for (String unreceivedJid : resultEntity.getUnReceiveUser()) {
                RoomMemberBx member = mAllMembers.get(unreceivedJid);
                // The logged-in account's own uid is left out of the unreceived list only; a
                // received entry for it is kept.
                if (member != null && !unreceivedJid.equals(LoginAccountManager.getAccount().getUid())) {
                    unreceivedList.add(member);
                }
            }
            mUnreceivedMembers.addAll(contactsList(unreceivedList));
        }
        refreshUI();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.received_detail);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mSearchIcon = (IconText) findViewById(R.id.operation);
        // Search is offered only in ordinary rooms, so mSearchBar stays null in large rooms.
        if (mIsLargeRoom) {
            mSearchIcon.setVisibility(View.GONE);
        } else {
            mSearchIcon.setVisibility(View.VISIBLE);
            mSearchIcon.setText(R.string.ttf_search);
            mSearchIcon.setOnClickListener(this);
            mSearchBar = (SearchBar) findViewById(R.id.search_bar);
            mSearchBar.findViewById(R.id.title_back).setOnClickListener(this);
            // Fires for every new key; an empty key restores the full lists, otherwise both tabs
            // are filtered and the labels show the filtered counts.
            mSearchBar.setSearchListener(searchKey -> {
                if (TextUtils.equals(mSearchKey, searchKey)) {
                    return;
                }
                mSearchKey = searchKey;
                mSearchReceivedMembers.clear();
                mSearchUnreceivedMembers.clear();
                if (TextUtils.isEmpty(mSearchKey)) {
                    refreshUI();
                    return;
                }
                String compareKey = mSearchKey.toUpperCase();
                for (RoomMemberEntity entity : mReceivedMembers) {
                    RoomMemberBx member = entity.getRoomMember();
                    // Matches if the display name contains the key as typed (case-sensitive) or
                    // the compare key contains the upper-cased key; for example, the key "li" is
                    // matched as "li" in the name or "LI" in the compare key.
                    if (member.getDisplayName().contains(mSearchKey)
                        || member.getDisplayCompareKey().contains(compareKey)) {
                        mSearchReceivedMembers.add(entity);
                    }
                }
                for (RoomMemberEntity entity : mUnreceivedMembers) {
                    RoomMemberBx member = entity.getRoomMember();
                    if (member.getDisplayName().contains(mSearchKey)
                        || member.getDisplayCompareKey().contains(compareKey)) {
                        mSearchUnreceivedMembers.add(entity);
                    }
                }
                refreshSearchUI();
            });
        }
        mReceivedText = (TextView) findViewById(R.id.received_text);
        mReceivedText.setOnClickListener(view -> {
            // Tapping the tab that is already selected does nothing.
            if (mReceivedText.isSelected()) {
                return;
            }
            mCurrentIsReceived = true;
            if (TextUtils.isEmpty(mSearchKey)) {
                refreshUI();
            } else {
                refreshSearchUI();
            }
            // The received tab is never fetched in onCreate, so its first large-room page is
            // requested here, but only when nothing is loaded yet and the server reported at least
            // one receiver.
            if (mIsLargeRoom && mReceivedMembers.isEmpty() && mReceivedTotal > 0) {
                getLargeRoomFileReceivedUsers();
            }
        });
        mUnreceivedText = (TextView) findViewById(R.id.unreceived_text);
        mUnreceivedText.setOnClickListener(view -> {
            if (mUnreceivedText.isSelected()) {
                return;
            }
            mCurrentIsReceived = false;
            // No fetch is needed here: the unreceived tab's first page is requested in onCreate,
            // and later pages are requested by scrolling.
            if (TextUtils.isEmpty(mSearchKey)) {
                refreshUI();
            } else {
                refreshSearchUI();
            }
        });

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ReadDetailListAdapter(this, mShowMembers);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mIsLargeRoom) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 已经停止
                        // In large rooms, coming to rest at the bottom of the list requests the
                        // next page; the checks in getLargeRoomFileReceivedUsers decide whether
                        // one is actually sent.
                        if (UiUtils.isViewBottomReached(view)) {
                            getLargeRoomFileReceivedUsers();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

    }

    /**
     * 获取大群列表
     */
    private void getLargeRoomFileReceivedUsers() {
        // While the previous runnable reports isExisting, no second request is started.
        if (mGetLargeRoomFileReceivedRunnable != null && mGetLargeRoomFileReceivedRunnable.isExisting()) { // 正在获取列表
            return;
        }
        if (mCurrentIsReceived) {
            // Stops once the loaded list has reached the server total; an empty list with a total
            // of 0 still passes this check and is fetched.
            if (mReceivedMembers.size() > 0 && mReceivedMembers.size() >= mReceivedTotal) { // 当前已经有已接收列表并且已经获取完成
                return;
            }
        } else {
            if (mUnreceivedMembers.size() > 0 && mUnreceivedMembers.size() >= mUnreceivedTotal) { // 当前已经有未接收列表并且已经获取完成
                return;
            }
        }
        // The page number is 1-based and derived from the entries shown at 50 per page: 0 shown
        // gives page 1, 50 gives page 2, and 100 gives page 3.
        int position = mShowMembers.size() / 50 + 1;
        mGetLargeRoomFileReceivedRunnable = new GetLargeRoomFileReceivedUsersRunnable(mHandler, mRoomJid, mRequestId, mCurrentIsReceived, 50, position);
        ThreadPoolManager.execute(mGetLargeRoomFileReceivedRunnable);
        // The dialog is dismissed by the 1579 or 1578 reply.
        showProgressDialog(R.string.loading_ellipsis);
    }

    /**
     * 刷新搜索界面
     */
    @SuppressLint("SetTextI18n")
    private void refreshSearchUI() {
        mShowMembers.clear();
        // During a search both labels show the filtered counts, not the full ones.
        mReceivedText.setText(getString(R.string.received_person) + "(" + mSearchReceivedMembers.size() + ")");
        mUnreceivedText.setText(getString(R.string.unreceived_person) + "(" + mSearchUnreceivedMembers.size() + ")");
        mShowMembers.addAll(mCurrentIsReceived ? mSearchReceivedMembers : mSearchUnreceivedMembers);
        mReceivedText.setSelected(mCurrentIsReceived);
        mUnreceivedText.setSelected(!mCurrentIsReceived);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新界面
     */
    @SuppressLint("SetTextI18n")
    private void refreshUI() {
        mShowMembers.clear();
        // In large rooms the labels keep the server totals set in handleLargeRoomData, because
        // list sizes there count only the loaded pages.
        if (!mIsLargeRoom) {
            mReceivedText.setText(getString(R.string.received_person) + "(" + mReceivedMembers.size() + ")");
            mUnreceivedText.setText(getString(R.string.unreceived_person) + "(" + mUnreceivedMembers.size() + ")");
        }
        mShowMembers.addAll(mCurrentIsReceived ? mReceivedMembers : mUnreceivedMembers);
        mReceivedText.setSelected(mCurrentIsReceived);
        mUnreceivedText.setSelected(!mCurrentIsReceived);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only one dialog exists at a time; it cannot be cancelled, so the user waits for the reply
     * that dismisses it.
     */
    private void showProgressDialog(int resId) {
        if (mDialog != null) {
            return;
        }

        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setCancelable(false);
        mDialog.setOrientation(LinearLayout.VERTICAL);
        mDialog.setMessage(resId);
        this.mDialog.show(getFragmentManager(), null);
    }

    /**
     * 同步群成员
     */
    private void syncRoomMember() {
        ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, mRoomJid));
    }

    @Override
    public void onClick(View v) {
        // The operation and title_back listeners are attached only in ordinary rooms, where
        // mSearchBar has been found.
        switch (v.getId()) {
            case R.id.back :
                finish();
                break;
            case R.id.operation :
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchBar.requestFocus();
                // mInputMethodManager is assigned at the end of onCreate, before any click can
                // arrive.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.title_back :
                // Closing the search clears the bar, which is expected to report an empty key and
                // restore the full lists through the search listener.
                mInputMethodManager.hideSoftInputFromWindow(mSearchBar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchBar.clear();
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                break;
            default :
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_received_detail);
        // Sets the hint on the search bar's input field.
        EditText editText = (EditText) findViewById(R.id.title_text);
        editText.setHint(R.string.search);
        // Intent extras must be read before initView, which branches on mIsLargeRoom.
        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_ID);
        mIsLargeRoom = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        mRequestId = getIntent().getStringExtra(EventUtils.EXTRA_FILE_REQUEST_ID);
        initView();
        if (mIsLargeRoom) {
            // Fetches the first unreceived page, and getLargeRoomFileReceivedUsers shows its own
            // progress dialog.
            getLargeRoomFileReceivedUsers(); // 获取大群文件列表
        } else {
            // The dialog stays up through the sync and the fetch, and is dismissed by the 1577,
            // 1576 or 112 reply.
            showProgressDialog(R.string.loading_ellipsis);
            // Without a prior member sync the local map would lack members, so the sync runs first
            // and its 113 reply continues with getRoomMembers and getFileReceivedUsers.
            if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
                syncRoomMember();
            } else {
                getRoomMembers();
                getFileReceivedUsers();
            }
        }
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
