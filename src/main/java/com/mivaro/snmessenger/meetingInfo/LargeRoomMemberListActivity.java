/*
 * Shows the members of a large group chat in one of two modes chosen by the launching intent. In
 * MANAGE mode the group owner and sub-owners can add or remove members; in AT mode the user picks
 * members to mention and hands them back to the caller. Members load in pages through runnables on
 * ThreadPoolManager, which post results to ActivityHandler. The handler turns them into
 * LargeRoomMemberEntity rows in mDatas, the list the adapter reads, and merges the owner,
 * sub-owners and the user in through RoomTools.addVipUsersByOrder with ComparatorUser. In AT mode
 * a keyword search swaps mDatas for paged server results and keeps the full list in mAllUsers
 * until the search box is cleared. EventBusHandler reacts to picker results, presence updates and
 * room level changes between onCreate and onDestroy.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetLargeRoomMembersEntity;
import com.mivaro.imengine.entity.http.GetLargeRoomUsersEntity;
import com.mivaro.imengine.entity.http.LargeRoomSearchMemberEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BaseRunnable;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.GetLargeRoomMembersRunnable;
import com.mivaro.snmessenger.businessunit.GetLargeRoomUsersRunnable;
import com.mivaro.snmessenger.businessunit.LargeRoomSearchMemberRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.ValidateAddRoomMembersRunnable;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.RoomTools;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大群聊人员列表界面：
 * 1. 群主、副群主可以删除群聊人员，可增加群聊人员
 * 2. 群聊人员可以搜索
 * 3. 会话可以@某人或多人
 */
public class LargeRoomMemberListActivity extends BaseActivity {

    private static final String TAG = LargeRoomMemberListActivity.class.getSimpleName();

    // 用于标明列表 ListView 所需特殊功能。
    private int mMode = 107;
    // 主要是: 增加、删除、@ 某人、@ 多人 功能。
    private ActivityMode mActivityType = ActivityMode.AT;

    // 由 mode 确定的功能标识。
    private boolean mIsManage = true;
    /**
     * Loaded from RoomCache in onCreate; the activity finishes before init if it is missing, so
     * every later use may assume it is non-null.
     */
    private RoomBean mRoomBean;
    /**
     * Copied from mRoomBean in onCreate together with mSubAdminJids; both drive the delete
     * permission checks and the ordering done by ComparatorUser.
     */
    private String mRoomAdminJid = null;
    private HashSet<String> mSubAdminJids = new HashSet<>();
    private String mRoomJid;
    private String mMyJid = "";
    /**
     * Registered on the default EventBus at the end of onCreate and unregistered in onDestroy; it
     * stays null if onCreate finished early.
     */
    private EventBusHandler mEventBusHandler;
    private boolean mIsFromCardMessage;
    private boolean mWorkCardIsEnd;
    public ArrayList<String> mMemberSelected;
    private boolean mHideRoleMark;
    // 是否禁止 @所有人。
    private boolean mDisableAtAll;
    // 限制 jid，仅限其中的成员可以被选择。
    private String mLimitedJids;

    // 处理后台任务的结果
    private final Handler mHandler = new ActivityHandler();
    // 处理邀请入群的结果
    private Handler mAddRoomMemberHandler = new Handler() {
        // Receives results of the invite runnables started by inviteJoinRoom. Every handled code
        // first dismisses and clears mWaitDialog, so the next invite creates a fresh dialog. The
        // failure codes fall back to a fixed string when msg.obj carries no text.
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the user has left; posting toasts or dismissing dialogs on
            // a finishing activity is skipped.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // This code only closes the wait dialog and shows no message.
                case 168:
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    break;
                // Failure of a direct invite: the server text in msg.obj is shown if present,
                // otherwise invite_group_member_fail.
                case 169:
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    if (msg.obj == null) {
                        Toast.makeText(LargeRoomMemberListActivity.this, R.string.invite_group_member_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LargeRoomMemberListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A validation request was sent, so the screen closes after telling the user.
                case 280:
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    Toast.makeText(LargeRoomMemberListActivity.this, R.string.validate_info_is_sent, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Failure of the validation request; the message follows the same text-or-fallback
                // rule as the direct invite failure.
                case 281:
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    if (msg.obj == null) {
                        Toast.makeText(LargeRoomMemberListActivity.this, R.string.validate_info_send_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LargeRoomMemberListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Reports a network problem with a fixed message and leaves the screen open.
                case 282:
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    Toast.makeText(LargeRoomMemberListActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    // 请求群成员
    private GetLargeRoomMembersRunnable mGetLargeRoomMembersRunnable;
    /**
     * Zero-based page index for searchRoomMembers. onEditorAction resets it to 0 for each new
     * keyword, and it advances only after a page that returned members.
     */
    private int mSearchMemberPageNo = 0; // 用于搜索群成员时的分页操作
    // 请求含有重要人物(群主，副群主，自己)的群成员列表
    private GetLargeRoomUsersRunnable mGetLargeRoomUsersRunnable;
    /**
     * Paging cursor for getLargeRoomMembers. It holds the seq of the last raw member in the latest
     * page. For example, if a page ends with seq 250, the next request passes 250.
     */
    private int mMaxSeq = 0; // 请求群成员的最后一条记录序号
    /**
     * Total taken from the server on each page; getLargeRoomMembers stops requesting once mDatas
     * reaches this size.
     */
    private int mAllTotalSize = 0; // 返回给客户端的群成员总数
    /**
     * Same stop rule as mAllTotalSize, but for the current search result set.
     */
    private int mSearchResultTotalNumber = 0; // 搜索结果总数
    /**
     * Built in onCreate before init, because the important-users result handled in ActivityHandler
     * passes it to RoomTools.addVipUsersByOrder.
     */
    private ComparatorUser mComparatorUser;
    // 搜索群成员
    private LargeRoomSearchMemberRunnable mLargeRoomSearchMemberRunnable;
    // 加入群成员
    private ProgressBarDialogFragment mWaitDialog;
    private EditText mInputView; // 搜索输入框
    private View mHeaderView;
    private ProgressBarDialogFragment mDialog; // 删除进度条。

    private RelativeLayout mTitleLayout;
    private IconText mSearchIcon;
    private SearchBar mSearchBar;
    /**
     * True while mDatas holds the plain member list; false while it holds search results. It
     * decides whether scrolling to the bottom pages members or pages the search.
     */
    private boolean mIsShowAll = true;  // 显示列表当中的全部群成员，或者控制显示搜索栏。
    private String mSearchKey = ""; // 搜索栏 输入的内容。

    /**
     * Maps each selected jid to the group nickname read from its row when it was selected, so the
     * confirm actions can return nicknames in the same order as the selected beans.
     */
    private final HashList<String, String> mSelectedRoomNicks = new HashList<>(); // 选中成员的群昵称，按 jid 索引。
    /**
     * Jids that are currently checked, in both delete and AT selection. The adapter reads it
     * through getIsSelected, and it is kept in step with mMembers by addSelectedMember and
     * removeSelectedMember.
     */
    private final HashSet<String> mSelected = new HashSet<>(); // 选中的联系人，用于删除群成员。
    // 选择@某人 start
    private ArrayList<SmallStaffBean> mMembers = new ArrayList<>(); //选择@列表
    // 选择@某人 end

    private View mProgressBarLayout;  // 加载中...
    private ListView mListView;
    private TextView mMemberListTitle;
    /**
     * Filled only when a search starts, as a copy of mDatas, and read back when the search text is
     * cleared.
     */
    private HashList<String, LargeRoomMemberEntity> mAllUsers = new HashList<>(); // 搜索时会存储所有用户信息。
    private HashList<String, LargeRoomMemberEntity> mDatas = new HashList<>(); // 默认状态下存储所有用户信息，搜索时存储搜索结果。
    /**
     * Created in init with mDatas and the mode read at that moment; later mode changes go through
     * setMode.
     */
    private LargeRoomMemberAdapter mMembersAdapter = null;
    private TextView mNoContacts; // 获取用户列表失败，提示信息控件。
    private IconText mOperationIcon;

    // 选中@人员 start
    private SelectedMemberView mSelectedMemberView;
    // 选中@人员 end

    public class EventBusHandler {

        /**
         * Private so that only this activity creates the single instance it registers with
         * EventBus.
         */
        private EventBusHandler() {
        }

        /**
         * Handles results from the member picker opened by selectMemberForJoin. The selectFrom
         * check ignores selections made for other screens, because selectMemberForJoin tags the
         * picker with this class's simple name. An empty selection does nothing.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            String selectFrom = event.getSelectFrom();
            if (!TextUtils.equals(selectFrom, LargeRoomMemberListActivity.class.getSimpleName())) {
                return;
            }
            boolean viewHistory = event.isViewHistory();
            ArrayList<String> list = event.getSelectedJids();
            if (list == null || list.isEmpty()) {
                return;
            }
            inviteJoinRoom(mAddRoomMemberHandler, mRoomJid, list, viewHistory);
        }

        /**
         * For each jid in the event that has a row in mDatas, refreshes that row's online status
         * from ContactStatus. The adapter is redrawn only if at least one row changed, which
         * avoids a full redraw for presence of users who are not listed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdatePresenceEvent(PresenceEvents.UpdatePresenceEvent event) {
            if (mDatas == null) {
                return;
            }
            ArrayList<String> userIds = event.getUserIds();
            if (userIds == null || userIds.isEmpty()) {
                return;
            }
            boolean isUpdated = false;
            for (String userId : userIds) {
                if (mDatas.containsKey(userId)) {
                    mDatas.get(userId).setOnlineStatus(ContactStatus.getOnlineStatus(userId));
                    isUpdated = true;
                }
            }
            if (isUpdated) {
                mMembersAdapter.notifyDataSetChanged();
            }
        }

        /**
         * {@link RoomEvents.UpdateRoomLevelEvent}
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            // The screen closes when the level of the room shown here changes; events for other
            // rooms are ignored.
            LogX.i(TAG, "onUpdateRoomLevelEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }
            finish();
        }
    }

    /**
     * Runs on the main thread and receives every member, search and remove runnable result posted
     * to mHandler. Each success case converts the raw members, appends them to mDatas, and
     * refreshes the list and empty-state views.
     */
    public class ActivityHandler extends Handler {

        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Background results for a closing screen are dropped, so no view is touched after
            // finish.
            if (isFinishing()) {
                return;
            }
            LogX.d(TAG, "ActivityHandler.handleMessage() ---- " + msg.what);
            switch (msg.what) {
                // Only jids listed in the success map are removed from the list; members the
                // server failed to remove stay visible.
                case 180: // 删除群成员成功
                    if (!TextUtils.isEmpty(mRoomJid)) {
                        RoomQuitListMessageEntity entity = (RoomQuitListMessageEntity) msg.obj;
                        for (String key : entity.getSuccessMap().keySet()) {
                            mDatas.remove(key);
                        }
                        mMembersAdapter.notifyDataSetChanged();
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    break;
                case 181: // 删除群成员失败
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(SnApp.getAppContext(), R.string.kick_someone_fail, Toast.LENGTH_SHORT).show();
                    break;
                // getImportantUsers and getLargeRoomMembers are started together from init, so
                // this result and the first page may arrive in either order.
                case 860: // 获取重要群成员成功
                    mProgressBarLayout.setVisibility(View.GONE);

                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    GetLargeRoomUsersEntity entity = (GetLargeRoomUsersEntity) obj;
                    // 通过 GetLargeRoomUsersEntity -> ArrayList<LargeRoomMemberBx>
                    ArrayList<LargeRoomMemberBx> list = entity.getRoomMembers();
                    // 将以上 list 按顺序加入数据中
                    ArrayList<LargeRoomMemberEntity> roomMemberEntities = changeRoomMemberBxToEntities(list);
                    // The important users go through RoomTools.addVipUsersByOrder with
                    // ComparatorUser rather than a plain append, so their position in mDatas
                    // follows the owner, sub-owner and self ordering.
                    RoomTools.addVipUsersByOrder(mDatas, roomMemberEntities, mComparatorUser, mMembersAdapter);

                    refreshLargeRoomUI();

                    // 订阅用户在线状态
                    if (SnApp.getApplication().isLoginOK()) {
                        // Presence is subscribed only while logged in, and only for members whose
                        // presence has not been synced yet.
                        checkAndSendPresenceAsync(list);
                    }
                    break;
                case 861: // 获取重要群成员失败
                    mProgressBarLayout.setVisibility(View.GONE);
                    break;
                // One page from getLargeRoomMembers: updates the total and cursor, appends
                // converted members keyed by jid, then redraws.
                case 856: // 分页获取群成员成功
                    mProgressBarLayout.setVisibility(View.GONE);

                    Object entityObj = msg.obj;
                    if (entityObj == null) {
                        return;
                    }
                    GetLargeRoomMembersEntity groupMembersEntity = (GetLargeRoomMembersEntity) entityObj;
                    // The total and the cursor are read before the filtered list is checked. A
                    // page whose rows are all filtered out, such as a page holding only the user
                    // in AT mode, still moves paging forward.
                    mAllTotalSize = groupMembersEntity.getTotalNumber();
                    ArrayList<LargeRoomMemberBx> roomMemberList = groupMembersEntity.getRoomMembers();
                    if (roomMemberList != null && !roomMemberList.isEmpty()) {
                        mMaxSeq = roomMemberList.get(roomMemberList.size() - 1).getSeq();
                    }
                    ArrayList<LargeRoomMemberEntity> members = changeRoomMemberBxToEntities(roomMemberList);
                    // changeRoomMemberBxToEntities returns null for an empty page and an empty
                    // list when every member was filtered out; both end handling without
                    // redrawing.
                    if (members == null || members.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < members.size(); i++) {
                        String groupMemberJid = members.get(i).getRoomMemberBx().getStaffBean().getJid();
                        mDatas.add(groupMemberJid, members.get(i));
                    }
                    mMembersAdapter.notifyDataSetChanged();
                    refreshLargeRoomUI();
                    // 订阅用户在线状态
                    if (SnApp.getApplication().isLoginOK()) {
                        checkAndSendPresenceAsync(roomMemberList);
                    }
                    break;
                case 857: // 分页获取群成员失败
                    mProgressBarLayout.setVisibility(View.GONE);
                    break;
                // One page of search results, appended to mDatas, which onEditorAction cleared
                // when the search began.
                case 854: // 搜索群成员成功
                    mProgressBarLayout.setVisibility(View.GONE);

                    Object searchedMembersObj = msg.obj;
                    if (searchedMembersObj == null) {
                        return;
                    }
                    LargeRoomSearchMemberEntity searchMemberEntity = (LargeRoomSearchMemberEntity) searchedMembersObj;
                    // The stop condition in searchRoomMembers compares mDatas.size() with this
                    // value.
                    mSearchResultTotalNumber = searchMemberEntity.getTotalNumber();
                    ArrayList<LargeRoomMemberBx> searchedMembers = searchMemberEntity.getMembers();
                    ArrayList<LargeRoomMemberEntity> searchMembers = changeRoomMemberBxToEntities(searchedMembers);
                    if (searchMembers == null || searchMembers.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < searchMembers.size(); i++) {
                        String searchMemberJid = searchMembers.get(i).getRoomMemberBx().getStaffBean().getJid();
                        mDatas.add(searchMemberJid, searchMembers.get(i));
                    }
                    mMembersAdapter.notifyDataSetChanged();
                    refreshSearchResultUI();
                    // The page number advances only when the server returned members, so the next
                    // scroll asks for the following page.
                    if (searchedMembers != null && !searchedMembers.isEmpty()) {
                        mSearchMemberPageNo++;
                    }
                    break;
                case 855: // 搜索群成员失败
                    mProgressBarLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * MANAGE is chosen in onCreate when the intent mode is 106; any other mode gives AT.
     */
    public enum ActivityMode {
        MANAGE, AT
    }

    /**
     * Opens the member picker limited by the room's company code; the chosen jids come back
     * through onMemberSelectEvent.
     */
    private void addRoomMember() {
        selectMemberForJoin(mRoomBean.getCompanyCode());
    }

    /**
     * Adds a member to every selection store at once: mSelected, mSelectedRoomNicks, the
     * selected-member strip and mMembers. A jid that is already selected is ignored, so repeated
     * taps cannot create duplicates. The nickname is read from the member's row in mDatas.
     */
    private void addSelectedMember(SmallStaffBean member) {
        String jid = member.getJid();
        if (mSelected.contains(jid)) {
            return;
        }
        mSelected.add(jid);
        mSelectedRoomNicks.add(jid, mDatas.get(jid).getRoomMemberBx().getRoomNickName());
        mSelectedMemberView.addMember(member);

        // 选择 @ 某人 start
        mMembers.add(member);
        mMembersAdapter.notifyDataSetChanged();
        // 选择 @ 某人 end
    }

    /**
     * Adjusts views once the mode is known; it must run after init because it uses the views init
     * looks up.
     */
    private void baseTypeSetInfo() {
        if (mActivityType == ActivityMode.AT) {
            mSelectedMemberView.setVisibility(View.VISIBLE);
            mMemberListTitle.setText(R.string.select_members_remind);
            mMemberListTitle.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // In AT mode the list is pushed down by 60dp, converted with DensityUtils.dip2px, so
            // it is not hidden under the selected-member strip shown above it.
            params.setMargins(0, DensityUtils.dip2px(60), 0, 0);
            mListView.setLayoutParams(params);
        } else if (mActivityType == ActivityMode.MANAGE) {
            mSelectedMemberView.setVisibility(View.GONE);
            mMemberListTitle.setText(R.string.group_member);
            mMemberListTitle.setVisibility(View.VISIBLE);
            // MANAGE forces mode 106, the same value that selected MANAGE in onCreate.
            mMode = 106;
        }

    }

    /**
     * Turns server members into list rows. In AT mode the user's own entry is skipped, and members
     * outside mLimitedJids are dropped. Each row gets its current online status from
     * ContactStatus, and roles are filled in afterwards by StaffRoleUtils.
     */
    private ArrayList<LargeRoomMemberEntity> changeRoomMemberBxToEntities(List<LargeRoomMemberBx> members) {
        ArrayList<LargeRoomMemberEntity> list = new ArrayList<>();
        if (members == null || members.isEmpty()) {
            // Empty or null input gives null, not an empty list, so every caller checks for both.
            return null;
        }

        for (LargeRoomMemberBx member : members) {
            String jid = member.getStaffBean().getJid();
            // 排除自己，仅在@人时
            if (mActivityType == ActivityMode.AT && mMyJid.equals(jid)) {
                continue;
            }

            // 是否限制了部分人员@
            if (!TextUtils.isEmpty(mLimitedJids) && !mLimitedJids.contentEquals("all")) {
                // An empty mLimitedJids or the literal "all" means no limit. Otherwise membership
                // is tested with String.contains on the raw limit string, not on a parsed list.
                if (!mLimitedJids.contains(jid)) {
                    continue;
                }
            }

            LargeRoomMemberEntity entity = new LargeRoomMemberEntity();
            entity.setRoomMemberBx(member);
            entity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
            list.add(entity);
        }

        // 更新群角色到成员列表
        StaffRoleUtils.updateLargeRoomMemberRoles(list);
        return list;
    }

    /**
     * Enters delete mode: earlier checks are cleared, the icon becomes a trash can and the adapter
     * switches to mode 104. Setting mIsManage to false makes the next icon tap call confirmDelete
     * instead of opening the menu.
     */
    private void changeToDeleteMode() {
        mSelected.clear();
        mOperationIcon.setText(R.string.ttf_trash);
        mMembersAdapter.setMode(104);
        mIsManage = false;
        mMembersAdapter.notifyDataSetChanged();
    }

    /**
     * Returns to manage mode without touching the current selection.
     */
    private void changeToManageMode() {
        mOperationIcon.setText(R.string.ttf_plus_solid);
        mMembersAdapter.setMode(106);
        mIsManage = true;
        mMembersAdapter.notifyDataSetChanged();
    }

    /**
     * Collects only jids whose presence UserDataSyncFlags has not marked as synced. With three
     * members where one is already synced, two jids are subscribed and true is returned. If none
     * remain, nothing is sent and false is returned.
     */
    private boolean checkAndSendPresenceAsync(List<LargeRoomMemberBx> roomMemberBxList) {
        if (roomMemberBxList == null || roomMemberBxList.isEmpty()) {
            return false;
        }
        List<String> jidList = new ArrayList<>();
        UserDataSyncFlags syncFlags = UserDataSyncFlags.getInstance();
        for (LargeRoomMemberBx roomMemberBx : roomMemberBxList) {
            String jid = roomMemberBx.getStaffBean().getJid();
            if (!syncFlags.hasSyncedPresence(jid)) {
                jidList.add(jid);
            }
        }
        if (jidList.isEmpty()) {
            return false;
        }
        sendPresenceAsync(jidList);
        return true;
    }

    /**
     * Starts removal of every member in mMembers, then resets to manage mode. The removal result
     * arrives in ActivityHandler, which drops the rows and closes mDialog.
     */
    private void confirmDelete() {
        if (mMembers.isEmpty()) {
            Toast.makeText(LargeRoomMemberListActivity.this, R.string.selected_members_is_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        // A progress dialog still open from a removal in progress is reused rather than stacked.
        if (mDialog == null) {
            mDialog = ProgressBarDialogFragment.getInstance(LargeRoomMemberListActivity.this);
            mDialog.setMessage(R.string.deleting_ellipsis);
            mDialog.show(getFragmentManager(), null);
        }
        // mMembers is passed to the runnable before the clear a few lines below; the list clear
        // that follows touches the same object.
        ThreadPoolManager.execute(new RemoveRoomMemberRunnable(mHandler, mRoomJid, mMembers));
        // Only the jids being removed are taken out of mSelected, so checks left over from
        // elsewhere stay.
        for (SmallStaffBean member : mMembers) {
            mSelected.remove(member.getJid());
        }
        mMembers.clear();
        mIsManage = true;
        mMode = 106;
        mMembersAdapter.setMode(106);
        mMembersAdapter.notifyDataSetChanged();
        mOperationIcon.setText(R.string.ttf_plus_solid);
    }

    /**
     * Asks the server for the owner, sub-owners and the user by jid. For example, an owner "a",
     * sub-owners "b" and "c" and self "d" give the request string "a,b,c,d".
     */
    private void getImportantUsers() {
        String creatorJid = mRoomBean.getAdminJid();
        ArrayList<String> userList = new ArrayList<>();
        userList.add(creatorJid);

        ArrayList<String> subJidList = mRoomBean.getSubAdminJidList();
        if (subJidList != null) {
            userList.addAll(subJidList);
        }
        userList.add(mMyJid);
        String users = TextUtils.join(",", userList);
        // The check comes after the string is built; no second request starts while the previous
        // runnable reports isExisting.
        if (mGetLargeRoomUsersRunnable != null && mGetLargeRoomUsersRunnable.isExisting()) {
            return;
        }
        mGetLargeRoomUsersRunnable = new GetLargeRoomUsersRunnable(mHandler, mRoomJid, users);
        ThreadPoolManager.execute(mGetLargeRoomUsersRunnable);
        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the next page of PAGE_SIZE_OF_GET_ROOM_MEMBER members after mMaxSeq. It does
     * nothing while a request is in flight or once every member counted by the server is listed.
     */
    private void getLargeRoomMembers() {
        if (mGetLargeRoomMembersRunnable != null && mGetLargeRoomMembersRunnable.isExisting()) {
            return;
        }
        // mAllTotalSize is 0 until the first page arrives, so the first call always sends a
        // request. For example, with a total of 120, requests stop once mDatas holds 120 rows.
        if ((mAllTotalSize > 0) && (mDatas.size() == mAllTotalSize)) {
            // 当前已经显示的群成员列表，与服务器返回的群成员数相等
            return;
        }
        mGetLargeRoomMembersRunnable = new GetLargeRoomMembersRunnable(mHandler, mRoomJid, PAGE_SIZE_OF_GET_ROOM_MEMBER, mMaxSeq);
        ThreadPoolManager.execute(mGetLargeRoomMembersRunnable);
        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up views, wires the mode-specific title buttons, starts the first member requests,
     * creates the adapter and sets up list click, long-click, scroll, selection-strip and
     * watermark handling. It depends on mRoomBean, mActivityType and mComparatorUser set in
     * onCreate.
     */
    private void init() {
        mNoContacts = (TextView) findViewById(R.id.noContacts);
        mNoContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state view doubles as a retry button that reissues both member
                // requests.
                getImportantUsers();
                getLargeRoomMembers();
            }
        });
        mProgressBarLayout = findViewById(R.id.progress_bar_layout);
        mProgressBarLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMemberListTitle = (TextView) findViewById(R.id.title);
        mOperationIcon = (IconText) findViewById(R.id.operation_icon2);

        // When the card is marked ended, the add, delete or confirm icon is hidden.
        if (mWorkCardIsEnd) {
            mOperationIcon.setVisibility(View.GONE);
        }
        // 搜索群成员
        mSearchIcon = (IconText) findViewById(R.id.operation_icon1);
        mSearchBar = (SearchBar) findViewById(R.id.search_bar);
        mInputView = (EditText) findViewById(R.id.title_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        mListView = (ListView) findViewById(R.id.group_member_listview);

        // Inflated in every mode but attached only when mentioning everyone is allowed;
        // refreshLargeRoomUI and refreshSearchResultUI add it or remove it later.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.group_at_head, mListView, false);
        if (isShowAtAll()) {
            mListView.addHeaderView(mHeaderView);
        }
        // In MANAGE mode the right icon opens a menu or confirms deletion, and search opens a
        // separate screen. In AT mode the icon returns the selection, and search runs inline in
        // the search bar.
        if (mActivityType == ActivityMode.MANAGE) {
            mOperationIcon.setText(R.string.ttf_plus_solid);
            mOperationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 管理模式下显示菜单，删除模式下确认删除
                    if (mIsManage) {
                        // The delete entry is left out for screens opened from a card message; add
                        // and cancel are always offered.
                        IMMenu menu = new IMMenu(LargeRoomMemberListActivity.this);
                        if (!mIsFromCardMessage) {
                            menu.addChild(IMMenu.ChildStyle.UP, R.string.delete_group_members, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the owner or a sub-owner may enter delete mode.
                                    if (!TextUtils.equals(mRoomAdminJid, mMyJid) && !mSubAdminJids.contains(mMyJid)) {
                                        Toast.makeText(LargeRoomMemberListActivity.this, R.string.not_admin_cannot_delete, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // With a single listed member, delete mode is refused and the
                                    // screen stays in manage mode.
                                    if (mDatas.size() == 1) {
                                        changeToManageMode();
                                    } else if (mDatas.size() > 1) {
                                        changeToDeleteMode();
                                    }
                                }
                            });
                        }
                        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.add_group_members, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addRoomMember();
                            }
                        });
                        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                        menu.show();
                    } else {
                        confirmDelete();
                    }
                }
            });
            mSearchIcon.setText(R.string.ttf_search);
            mSearchIcon.setVisibility(View.VISIBLE);
            // Launches the search screen with request code 1093, which onActivityResult matches.
            // In delete mode the current selection is sent along so it can be extended there.
            mSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LargeRoomMemberListActivity.this, LargeRoomSearchMemberActivity.class);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    if (!mIsManage) {
                        intent.putExtra(EventUtils.EXTRA_MODE, 3);
                        intent.putExtra(EventUtils.EXTRA_SELECTED_LIST, mSelected);
                        intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, mMembers);
                    }
                    // 跳转到查询界面。
                    startActivityForResult(intent, 1093);
                }
            });
        } else {
            // Returns the chosen members and their group nicknames to the caller. The nicknames
            // list is built in mMembers order, so the two extras line up index by index.
            final InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            mOperationIcon.setText(R.string.ttf_yes);
            mOperationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, mMembers);
                    ArrayList<String> roomNicks = new ArrayList<>();
                    for (SmallStaffBean smallStaffBean : mMembers) {
                        roomNicks.add(mSelectedRoomNicks.get(smallStaffBean.getJid()));
                    }
                    intent.putStringArrayListExtra(EventUtils.EXTRA_SELECTED_AT_SOMEONE_ROOM_NICK, roomNicks);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            mSearchIcon.setText(R.string.ttf_search);
            mSearchIcon.setVisibility(View.VISIBLE);
            mSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the title bar for the search bar and opens the soft keyboard; the back
                    // icon reverses both and clears the text.
                    mTitleLayout.setVisibility(View.GONE);
                    mSearchBar.setVisibility(View.VISIBLE);
                    mSearchBar.requestFocus();
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            RelativeLayout searchLayout = (RelativeLayout) mSearchBar.findViewById(R.id.searchLayout);
            IconText iconText = (IconText) searchLayout.findViewById(R.id.title_back);
            iconText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchBar.clear();
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mSearchBar.setVisibility(View.GONE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            mSearchBar.setHint(R.string.search);
            // Restores the full list when the search text is cleared during a search. It does
            // nothing before any search has backed up mAllUsers.
            mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
                @Override
                public void onSearchTextChanged(String text) {
                    if (mAllUsers.size() == 0) {
                        return;
                    }
                    if (TextUtils.isEmpty(text) && !mIsShowAll) {
                        // 搜索栏已清空，但需要显示的是全部成员列表而不是搜索得到的列表。
                        mDatas.clear();
                        // The full list saved in mAllUsers is copied back entry by entry, keyed by
                        // jid, so mDatas again holds every loaded member.
                        for (int i = 0; i < mAllUsers.size(); i++) {
                            String jid = mAllUsers.get(i).getRoomMemberBx().getStaffBean().getJid();
                            mDatas.add(jid, mAllUsers.get(i));
                        }
                        mMembersAdapter.notifyDataSetChanged();
                        refreshLargeRoomUI();
                        mIsShowAll = true;
                    }
                }
            });

            mInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Runs a new search when the keyboard action fires. Keys rejected by
                    // SearchTools.acceptLargeRoomSearchLength still consume the action but send
                    // nothing.
                    mSearchKey = mInputView.getText().toString();
                    if (!SearchTools.acceptLargeRoomSearchLength(mSearchKey)) {
                        return true;
                    }
                    if (mIsShowAll) {
                        // 刚开始搜索，需要先进行数据的备份
                        mAllUsers.clear();
                        // The backup is taken only on the first search, so a second keyword does
                        // not overwrite the full list with earlier search results.
                        for (int i = 0; i < mDatas.size(); i++) {
                            String jid = mDatas.get(i).getRoomMemberBx().getStaffBean().getJid();
                            mAllUsers.add(jid, mDatas.get(i));
                        }
                        mIsShowAll = false;
                    }
                    // A new keyword restarts paging from page 0 on an empty list.
                    mSearchMemberPageNo = 0;
                    mDatas.clear();
                    mMembersAdapter.notifyDataSetChanged();
                    searchRoomMembers();
                    return true;
                }
            });
        }

        // 先请求重要成员，再分页请求群成员。
        getImportantUsers();
        getLargeRoomMembers();

        // Created after both requests start; their results are posted to mHandler and handled
        // later on the main thread, by which time the adapter exists.
        mMembersAdapter = new LargeRoomMemberAdapter(this, mDatas, true, mMode, mRoomBean, mHideRoleMark);

        // Up to API 18, ListView accepts headers only if one was present when setAdapter was
        // called. Adding and removing the header around setAdapter lets refreshLargeRoomUI attach
        // it later.
        if (android.os.Build.VERSION.SDK_INT > 18) {
            mListView.setAdapter(mMembersAdapter);
        } else {
            mListView.addHeaderView(mHeaderView);
            mListView.setAdapter(mMembersAdapter);
            mListView.removeHeaderView(mHeaderView);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Row 0 is the mention-everyone header whenever a header is attached; tapping it
                // returns RESULT_OK with no data.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position == 0 && headerViewsCount > 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }

                // Converts the list position to an index in mDatas by removing the header offset.
                position = position - headerViewsCount;
                LargeRoomMemberAdapter.ViewHolder holder = (LargeRoomMemberAdapter.ViewHolder) view.getTag();
                SmallStaffBean member = mDatas.get(position).getRoomMemberBx().getStaffBean();
                // A row whose checkbox is hidden cannot be selected, and taps on it are ignored.
                boolean isShown = holder.checkBox.isShown();
                boolean isChecked = holder.checkBox.isChecked();
                // The checkbox state before the toggle decides the action: a checked row is
                // deselected and an unchecked row is selected. The toggle then updates the box to
                // match.
                if (!isShown) {
                    LogX.d(TAG, "onItemClick() ---- self icon is clicked.");
                    return;
                }
                if (isChecked) {
                    removeSelectedMember(member);
                } else {
                    addSelectedMember(member);
                }
                // 平行动作，更新 CheckBox 外观。
                holder.checkBox.toggle();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int position, long id) {

                // Long presses on the header or outside the adapter's rows are consumed and
                // ignored.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position < headerViewsCount || position >= headerViewsCount + mMembersAdapter.getCount()) {
                    return true;
                }
                position = position - headerViewsCount;

                // Only the owner or a sub-owner gets the remove popup; for others the press is
                // consumed silently.
                if (TextUtils.equals(mRoomAdminJid, mMyJid) || mSubAdminJids.contains(mMyJid)) {
                    // The first data row is never offered for removal.
                    if (position == 0) {
                        return true;
                    }
                    final SmallStaffBean member = mDatas.get(position).getRoomMemberBx().getStaffBean();
                    // A sub-owner who is not the owner cannot remove another sub-owner.
                    if (!SessionTool.isRoomAdmin(mRoomBean, mMyJid) && SessionTool.isRoomSubAdmin(mRoomBean, member.getJid())) {
                        return true;
                    }
                    final ArrayList<SmallStaffBean> members = new ArrayList<>();
                    members.add(member);

                    List<PopMenuItem> menuItems = new ArrayList<>();
                    menuItems.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_group_members, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialog == null) {
                                mDialog = ProgressBarDialogFragment.getInstance(LargeRoomMemberListActivity.this);
                                mDialog.setMessage(R.string.deleting_ellipsis);
                                mDialog.show(getFragmentManager(), null);
                            }
                            // Removes just this one member. The result goes through the same
                            // ActivityHandler cases as a bulk delete, but the selection and mode
                            // stay as they are.
                            ThreadPoolManager.execute(new RemoveRoomMemberRunnable(mHandler, mRoomJid, members));
                        }
                    }));
                    LongClickPopUpMenu longClickMenu = new LongClickPopUpMenu(LargeRoomMemberListActivity.this, menuItems);
                    longClickMenu.show(view);
                }
                return true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops at the bottom, the next page is requested for whichever
                // list is shown: all members or search results.
                if ((scrollState == SCROLL_STATE_IDLE) && UiUtils.isViewBottomReached(absListView)) {
                    if (mIsShowAll) {
                        getLargeRoomMembers();
                    } else {
                        searchRoomMembers();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // 群成员列表@功能 start
        mSelectedMemberView = (SelectedMemberView) findViewById(R.id.selected_member_view);
        // Confirms the AT selection from the strip's own list of members. Nicknames are looked up
        // per jid in mSelectedRoomNicks, so their order matches the returned beans.
        mSelectedMemberView.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, mSelectedMemberView.getMembers());
                ArrayList<String> roomNicks = new ArrayList<>();
                for (SmallStaffBean smallStaffBean : mSelectedMemberView.getMembers()) {
                    roomNicks.add(mSelectedRoomNicks.get(smallStaffBean.getJid()));
                }
                intent.putStringArrayListExtra(EventUtils.EXTRA_SELECTED_AT_SOMEONE_ROOM_NICK, roomNicks);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Removing a member from the strip runs the same path as unchecking its row.
        mSelectedMemberView.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
            @Override
            public void onItemClicked(SmallStaffBean member) {
                removeSelectedMember(member);
            }
        });
        // 群成员列表@功能 end
        // 水印。
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            // The watermark shows the user's name and employee code, falling back to the jid when
            // no code is cached.
            mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);
            SmallStaffBean staffBean = SmallStaffCache.get(mMyJid);
            String name = staffBean != null ? staffBean.getName() : "";
            String employeeCode = staffBean != null ? staffBean.getEmployeeCode() : "";
            if (TextUtils.isEmpty(employeeCode)) {
                employeeCode = mMyJid;
            }
            mForegroundWatermarkView.setWatermarkText(getString(R.string.watermark_format_2, name, employeeCode));
        }
    }

    /**
     * Adds the picked jids to the room. When the room requires validation and the user is not the
     * owner, a validation message is collected first and sent instead. All results are posted to
     * the given handler.
     */
    private void inviteJoinRoom(final Handler handler, final String roomJid, final ArrayList<String> selectedJids, final boolean isOpenHistory) {
        // 验证加群，且非群主，需要发送验证消息。
        if (mRoomBean.isValidateEnable() && !TextUtils.equals(mMyJid, mRoomBean.getAdminJid())) {
            // The validation path returns before the capacity check below, so that check applies
            // only to direct invites.
            final InputConfirmPopUpWindow popWindow = new InputConfirmPopUpWindow(this);
            popWindow.setTitle(getString(R.string.join_room_input_validate_info))
                    .setConfirmButtonText(R.string.send)
                    .setOnConfirmButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mWaitDialog == null) {
                                mWaitDialog = ProgressBarDialogFragment.getInstance(LargeRoomMemberListActivity.this);
                                mWaitDialog.setMessage(R.string.loading_wait_dialog);
                                mWaitDialog.setCancelable(false);
                                mWaitDialog.show(getFragmentManager(), null);
                            }
                            ThreadPoolManager.execute(new ValidateAddRoomMembersRunnable(handler, roomJid, selectedJids, popWindow.getInput(), 0, isOpenHistory));
                        }
                    });
            popWindow.showMenu();
            return;
        }

        // The invite is refused locally when the cached member count has reached the room's
        // maximum.
        if (mRoomBean.getMembersNum() >= mRoomBean.getMaxUsers()) {
            Toast.makeText(LargeRoomMemberListActivity.this, R.string.invite_group_member_exceed_max, Toast.LENGTH_SHORT).show();
        } else {
            if (mWaitDialog == null) {
                mWaitDialog = ProgressBarDialogFragment.getInstance(LargeRoomMemberListActivity.this);
                mWaitDialog.setMessage(R.string.loading_wait_dialog);
                mWaitDialog.setCancelable(false);
                mWaitDialog.show(getFragmentManager(), null);
            }
            ThreadPoolManager.execute(new AddRoomMemberRunnable(handler, roomJid, selectedJids, isOpenHistory));
        }
    }

    // 是否显示"@"所有人：群未禁止@所有人、处于@模式且未设置"禁止@所有人"时显示。
    private boolean isShowAtAll() {
        return !SessionTools.isCurrentRoomAtAllDisable(mRoomBean) && mActivityType == ActivityMode.AT && !mDisableAtAll;
    }

    /**
     * With no rows, hides the list and shows a tap-to-retry message. Otherwise it shows the list
     * and attaches the mention-everyone header if it is allowed and missing. Either way it hides
     * the loading indicator.
     */
    private void refreshLargeRoomUI() {
        if (mDatas == null || mDatas.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mNoContacts.setVisibility(View.VISIBLE);
            mNoContacts.setEnabled(true);
            // 设置重试 view。
            String message = getResources().getString(R.string.get_group_list_failed);
            String tip = getResources().getString(R.string.tap_to_retry);
            // The tip text is located inside the failure message and colored as a span; the last
            // tip.length() characters then receive the theme color.
            int start = message.lastIndexOf(tip);
            int end = start + tip.length();
            int length = message.length();
            SpannableString spannable = new SpannableString(message);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_one_level_text_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_theme_text_color)), (length - tip.length()), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoContacts.setText(spannable);
            mNoContacts.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The header count check keeps the header from being added twice when several pages
            // arrive.
            if (mListView.getHeaderViewsCount() == 0 && isShowAtAll()) {
                mListView.addHeaderView(mHeaderView);
            }
            mListView.setVisibility(View.VISIBLE);
            mNoContacts.setVisibility(View.GONE);
        }
        mProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Search results never show the mention-everyone header, so it is detached on every results
     * page.
     */
    private void refreshSearchResultUI() {
        mListView.setVisibility(View.VISIBLE);
        if (mListView.getHeaderViewsCount() > 0) {
            mListView.removeHeaderView(mHeaderView);
        }
        mNoContacts.setVisibility(View.GONE);
        mProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Undoes addSelectedMember in all four stores. A jid that is not selected is ignored.
     * mMembers.remove relies on SmallStaffBean equality, because the bean passed in can come from
     * a different source than the stored one.
     */
    private void removeSelectedMember(SmallStaffBean member) {
        String jid = member.getJid();
        if (!mSelected.contains(jid)) {
            return;
        }
        mSelected.remove(jid);
        mSelectedRoomNicks.remove(jid);
        mSelectedMemberView.removeMember(jid);

        // 选择 @ 某人 start
        mMembers.remove(member);
        mMembersAdapter.notifyDataSetChanged();
        // 选择 @ 某人 end
    }

    /**
     * Requests the next page of PAGE_SIZE_OF_SEARCH_MEMBER results for mSearchKey at
     * mSearchMemberPageNo, with the same in-flight and all-loaded guards as getLargeRoomMembers.
     */
    private void searchRoomMembers() {
        if (mLargeRoomSearchMemberRunnable != null && mLargeRoomSearchMemberRunnable.isExisting()) {
            return;
        }
        if ((mSearchResultTotalNumber > 0) && (mDatas.size() == mSearchResultTotalNumber)) {
            // 当前已经显示的群成员列表，与服务器返回的群成员数相等
            return;
        }
        mLargeRoomSearchMemberRunnable = new LargeRoomSearchMemberRunnable(mHandler, mRoomJid, PAGE_SIZE_OF_SEARCH_MEMBER, mSearchMemberPageNo, mSearchKey);
        ThreadPoolManager.execute(mLargeRoomSearchMemberRunnable);
        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The picker excludes no jids, allows up to 2000 selections and offers the chat-history option
     * that reaches inviteJoinRoom as viewHistory.
     */
    private void selectMemberForJoin(String companyCode) {
        ArrayList<String> list = new ArrayList<>();
        Intent intent = MemberSelectIntentFactory.create(this, new SelectParamsEntity.Builder()
                .setTitle(getString(R.string.add_member))
                .setRoomCompanyCode(companyCode)
                .setMaxCount(2000) // 最大可选人数。
                .setExceptJids(list)
                .setAllowShowViewHistory(true)
                .setSessionId(mRoomJid)
                .create());
        // The tag must be set before the picker opens; onMemberSelectEvent accepts only selections
        // carrying it.
        MemberSelectEventManager.getInstance().setSelectFrom(LargeRoomMemberListActivity.class.getSimpleName());
        startActivity(intent);
    }

    /**
     * The copy taken here means later changes to the caller's list do not reach the background
     * subscribe call.
     */
    private void sendPresenceAsync(List<String> jidList) {
        // 订阅用户在线状态
        final ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        final List<String> list = new ArrayList<>(jidList);
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                connection.subscribePresence(list, false);
            }
        });
    }

    /**
     * Called by the adapter to draw each row's checkbox from mSelected.
     */
    public boolean getIsSelected(String jid) {
        return mSelected.contains(jid);
    }

    /**
     * Takes back the selection edited on the search screen and, on RESULT_OK, deletes it at once.
     * Any other result only updates the checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1093 && data != null) {
            ArrayList<SmallStaffBean> members = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
            ArrayList<String> list = data.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
            // The local selection is replaced, not merged, by the members returned from the search
            // screen.
            mMembers.clear();
            mSelected.clear();
            if (members != null && !members.isEmpty()) {
                for (SmallStaffBean member : members) {
                    String jid = member.getJid();
                    mMembers.add(member);
                    mSelected.add(jid);
                }
            }
            // The returned jid list is added only when it holds more entries than the rebuilt set,
            // which covers jids selected without a matching bean.
            if (list != null && list.size() > mSelected.size()) {
                mSelected.addAll(list);
            }
            mMembersAdapter.notifyDataSetChanged();
            // confirmDelete shows the empty-selection message and sends nothing when no members
            // came back.
            if (resultCode == Activity.RESULT_OK) {
                confirmDelete();
            }
        }
    }

    /**
     * Reads the launch extras, loads the room, picks the mode, then builds the UI and registers
     * for events. The screen closes before any UI work when the room id is empty or the room is
     * not cached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_group_member_list);
        Intent intent = getIntent();
        // Without the mode extra, 107 is used, which selects AT mode.
        mMode = intent.getIntExtra(EventUtils.EXTRA_MODE, 107);
        mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        mIsFromCardMessage = intent.getBooleanExtra("FROM_CARD_MESSAGE", false);
        mWorkCardIsEnd = intent.getBooleanExtra("WORK_CARD_END", false);
        mMemberSelected = intent.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
        mLimitedJids = intent.getStringExtra(EventUtils.EXTRA_ROOM_SELECT_FROM_LIMITED);
        mDisableAtAll = intent.getBooleanExtra(EventUtils.EXTRA_ROOM_MEMBER_SELECT_DISABLE_AT_ALL, false);
        mMyJid = LoginAccountManager.getAccount().getUid();

        if (TextUtils.isEmpty(mRoomJid)) {
            finish();
            return;
        }
        mRoomBean = RoomCache.get(mRoomJid);
        if (mRoomBean == null) {
            finish();
            return;
        }

        mRoomAdminJid = mRoomBean.getAdminJid();
        ArrayList<String> list = mRoomBean.getSubAdminJidList();
        if (list != null) {
            mSubAdminJids.addAll(list);
        }

        // 企业群或个人账户时隐藏成员的角色标签
        mHideRoleMark = !TextUtils.isEmpty(mRoomBean.getCompanyCode()) || LoginAccountManager.isPersonalAccount();

        // 确定群显示模式。
        if (mMode == 106) {
            // The mode must be fixed before init, because init wires different buttons and the
            // header for each mode.
            mActivityType = ActivityMode.MANAGE;
        } else {
            mActivityType = ActivityMode.AT;
        }

        // Created before init, whose first request results are ordered with it.
        mComparatorUser = new ComparatorUser();

        // UI 初始化
        init();
        // 选择@某人 OR @多人
        baseTypeSetInfo();

        // Registered last, so events are never delivered to a screen whose views are not yet set
        // up.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Cancels the member-page and search requests still reported as in flight, and stops event
     * delivery.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGetLargeRoomMembersRunnable != null && mGetLargeRoomMembersRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetLargeRoomMembersRunnable);
        }
        mGetLargeRoomMembersRunnable = null;

        if (mLargeRoomSearchMemberRunnable != null && mLargeRoomSearchMemberRunnable.isExisting()) {
            ThreadPoolManager.cancel(mLargeRoomSearchMemberRunnable);
        }
        mLargeRoomSearchMemberRunnable = null;
        // The null check covers the early finish paths in onCreate, which return before the
        // handler is registered.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Page size sent to GetLargeRoomMembersRunnable together with the mMaxSeq cursor.
     */
    private static final int PAGE_SIZE_OF_GET_ROOM_MEMBER = 50; //每页包含50个群成员

    private static final int PAGE_SIZE_OF_SEARCH_MEMBER = 50; //每页包含50个群成员

    private WatermarkView mForegroundWatermarkView;

    /**
     * Orders rows by delegating to RoomTools.compare with the owner, sub-owner set and the user's
     * jid, so it always reflects the latest values of those fields.
     */
    public class ComparatorUser implements Comparator<LargeRoomMemberEntity> {

        private ComparatorUser() {
        }

        @Override
        public int compare(LargeRoomMemberEntity lhs, LargeRoomMemberEntity rhs) {
            return RoomTools.compare(lhs, rhs, mRoomAdminJid, mSubAdminJids, mMyJid);
        }
    }

}
