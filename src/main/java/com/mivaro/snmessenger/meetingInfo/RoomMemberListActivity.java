/*
 * Shows the member list of one chat room and serves two uses: picking members to hand back to the
 * caller (AT) and managing membership (MANAGE), where the room admin or a sub-admin can add and
 * remove members. onCreate looks the room up in RoomCache and closes the screen if the room id or
 * the cached room is missing; otherwise init builds the views and does the first load, and an
 * EventBusHandler stays registered until onDestroy. Background runnables answer through two
 * Handlers on the main thread, and room, contact and presence events lead to a reload from storage
 * through syncDBMembers. Raw members live in mAllMembers; makeUIData filters and sorts them into
 * entities, and refreshUI copies those into mContactList, the list the adapter shows. The picked
 * members are tracked in mMembers, mJidMemebersMap and mSelected, and the click handlers update
 * all three together.
 */
package com.mivaro.snmessenger.meetingInfo;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.ValidateAddRoomMembersRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMemberListActivity
        extends BaseActivity {



    private static final String TAG = RoomMemberListActivity.class
            .getSimpleName();

    // view
    private ListView mListView;

    /**
     * Cached room snapshot, set in onCreate and replaced by syncDBMembers, so the admin checks and
     * the comparator use the latest RoomCache value after a room event.
     */
    private RoomBean mRoomBean;

    /**
     * Created and registered only after the room is found; when onCreate finishes early it stays
     * null and onDestroy skips unregistering.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Limit string from the intent; when it is non-empty and not exactly "all", makeUIData keeps
     * only members whose jid appears as a substring of it.
     */
    private String mLimitedJids;

    /**
     * When set, the plus menu leaves out the delete entry and a click event is reported before the
     * menu opens.
     */
    private boolean mIsFromCardMessage;

    /**
     * When set, init hides the operation icon, so neither the manage menu nor the checkmark can be
     * reached from the title bar.
     */
    private boolean mWorkCardIsEnd;

    /**
     * MANAGE rows open a chat when tapped and the title button offers add and delete; AT rows
     * toggle a checkbox. changeToDeleteMode switches to AT so that taps mark members for removal.
     */
    public enum ActivityMode {
        MANAGE,AT
    }


    /**
     * True when the room has a company code or the login is a personal account; it is passed to
     * the adapter, and the friend and blacklist event handlers return early while it is set.
     */
    private boolean mHideRoleMark;

    /**
     * Looked up only when the account uses a watermark; it stays null otherwise.
     */
    private WatermarkView mForegroundWatermarkView;

    private IconText mSearchIcon;

    /**
     * Intent flag that, together with the room setting and AT mode, decides whether the "everyone"
     * header row is added.
     */
    private boolean mDisableAtAll;

    private TextView mNoContacts;

    private TextView mMemberListTitle;

    /**
     * Shown at start and while a sync runs; loadLocalData and refreshUI hide it.
     */
    private View mProgressBarLayout;

    /**
     * the letters to choose the contacts.
     */
    private SideBar mIndexBar;

    /**
     * show initcial letter after user focus list of contact.
     */
    private TextView mDialogText;

    /**
     * The list the adapter displays. The same instance is handed to RoomMemberAdapter, so it is
     * always cleared and refilled in place, never replaced, and each change needs
     * notifyDataSetChanged to show.
     */
    private ArrayList<RoomMemberEntity> mContactList = new ArrayList<>();

    /**
     * selected member.
     */
    private SelectedMemberView mSelectedBar;

    /**
     * Title-bar button whose action depends on the state: plus menu or trash confirm in the manage
     * flow, checkmark that returns the selection in the AT flow.
     */
    private IconText mOperationIcon;

    /**
     * Built in init only after the first load. refreshUI and several event handlers call it, so
     * init adds its first rows to mContactList directly, and any refreshUI call must come after
     * construction.
     */
    private RoomMemberAdapter mMembersAdapter = null;

    // mode use for adapter
    private int mMode = 107;

    // room information
    private String mRoomJid;

    /**
     * Progress dialog for removals; a second one is never created while this is set, and codes 180
     * and 181 dismiss and clear it.
     */
    private ProgressBarDialogFragment mDialog;

    /**
     * Non-cancelable wait dialog for adding or inviting members; only mAddRoomMemberHandler
     * dismisses it.
     */
    private ProgressBarDialogFragment mWaitDialog;

    // selected users jid list
    public ArrayList<String> mMemberSelected;

    /**
     * Copy of the admin jid used for permission checks and for sorting; null until onCreate reads
     * the room.
     */
    private String mRoomAdminJid = null;

    /**
     * Sub-admin jids copied from the room; syncDBMembers clears and refills the set, so a member
     * who loses the role also loses delete rights here.
     */
    private HashSet<String> mSubAdminJids = new HashSet<>();

    /**
     * Raw members from storage or from a sync. Search and every rebuild start from this list,
     * never from mContactList, which may be filtered.
     */
    private ArrayList<RoomMemberBx> mAllMembers = new ArrayList<>();

    /**
     * Picked staff in the order they were picked; it is returned to the caller in AT mode or
     * removed from the room in delete mode.
     */
    private ArrayList<SmallStaffBean> mMembers = new ArrayList<>();

    /**
     * Jid to picked staff. It blocks duplicate entries in mMembers and feeds the selection bar.
     */
    private final HashMap<String, SmallStaffBean> mJidMemebersMap = new HashMap<>();

    /**
     * Jids checked in the list, exposed through getIsSelected.
     */
    private final HashSet<String> mSelected = new HashSet<>();

    /**
     * True from getRoomMembers until code 112 or 113 arrives; while it is set the room change
     * events skip their reload.
     */
    private boolean mSyncingRoomMembers = false;

    private SearchBar mSearchBar;

    private RelativeLayout mTitleLayout;

    /**
     * Last search text; it starts empty, so an empty key on the first change is ignored.
     */
    private String mSearchKey = "";

    private String mMyJid = "";

    /**
     * Default only; onCreate always sets it from the mode extra before init runs.
     */
    private ActivityMode mActivityType = ActivityMode.AT;

    /**
     * True in manage mode and false in delete mode; it decides whether the title button opens the
     * menu or confirms deletion.
     */
    private boolean mIsManage = true;

    /**
     * handler for ThreadPoolManager results
     */
    private final Handler mHandler = new ActivityHandler();

    /**
     * Receives the results of AddRoomMemberRunnable and ValidateAddRoomMembersRunnable, which
     * inviteJoinRoom starts with this handler. Each of the five handled codes first dismisses
     * mWaitDialog, so the non-cancelable dialog never stays on screen after a reply.
     */
    private Handler mAddRoomMemberHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the user has left; the finishing check keeps toasts and
            // finish() from running on a closing activity.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Code 169 shows the text carried in msg.obj, or the generic invite-failure string
                // when obj is null.
                case 169:
                    if (null != mWaitDialog) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    String failMessage = (String) msg.obj;
                    if (null == failMessage) {
                        Toast.makeText(RoomMemberListActivity.this, R.string.invite_group_member_fail,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RoomMemberListActivity.this, failMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Code 280 confirms that the validation text was sent and then closes this screen.
                case 280:
                    if (null != mWaitDialog) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    Toast.makeText(RoomMemberListActivity.this, R.string.validate_info_is_sent,
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Code 281 follows the same pattern as 169 for the validation path: the text in
                // msg.obj if present, otherwise the generic send-failure string.
                case 281:
                    if (null != mWaitDialog) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    String result = (String) msg.obj;
                    if (result == null) {
                        //申请加入群失败，请稍后再试
                        Toast.makeText(RoomMemberListActivity.this, R.string.validate_info_send_fail,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RoomMemberListActivity.this, result, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                // Code 168 only clears the dialog; nothing here reloads the list, so any visible
                // change comes from the room event handlers.
                case 168:
                    if (null != mWaitDialog) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    break;
                // Code 282 reports a network problem with a fixed string; msg.obj is not read.
                case 282:
                    if (null != mWaitDialog) {
                        mWaitDialog.dismiss();
                        mWaitDialog = null;
                    }
                    Toast.makeText(RoomMemberListActivity.this,
                            R.string.network_exception_check_network_connection,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * class for Handler.
     */
    public class ActivityHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the Looper of the creating thread; the
         * field initializer runs while the activity is built on the main thread, so every message
         * is handled there.
         */
        private ActivityHandler() {
        }

        @Override
        public void handleMessage(final Message msg) {
            // Same guard as in the add handler: no UI work once the activity is finishing.
            if (isFinishing()) {
                return;
            }

            LogX.d(TAG, "ActivityHandler.handleMessage() ---- " + msg.what);
            switch (msg.what) {
                // Code 112 ends a sync without a member list; refreshUI(null) takes the empty
                // branch and shows the tap-to-retry text.
                case 112:
                    mSyncingRoomMembers = false;
                    refreshUI(null);
                    break;
                // Code 113 carries the synced member list in msg.obj. It replaces mAllMembers
                // completely and is rebuilt and shown; a null obj leaves the list empty and shows
                // the retry text.
                case 113: {
                    mSyncingRoomMembers = false;
                    mAllMembers.clear();
                    ArrayList<RoomMemberBx> allMembers = (ArrayList<RoomMemberBx>) msg.obj;
                    if (null != allMembers) {
                        mAllMembers.addAll(allMembers);
                    }
                    ArrayList<RoomMemberEntity> members = makeUIData(mAllMembers);
                    refreshUI(members);
                    // Presence is requested only while logged in; the list has already been shown
                    // either way.
                    if (SnApp.getApplication().isLoginOK()) {
                        // get friends' presence info
                        checkAndSendPresenceAsync(mAllMembers);
                    }
                    break;
                }

                // Code 180 carries a RoomQuitListMessageEntity. Members whose jid is a key of its
                // success map are removed from mAllMembers and from the shown rows without reading
                // storage again.
                case 180:
                    if (!TextUtils.isEmpty(mRoomJid)) {
                        RoomQuitListMessageEntity quitListEntity = (RoomQuitListMessageEntity) msg.obj;
                        HashMap<String, String> successMap = quitListEntity.getSuccessMap();
                        List<RoomMemberBx> temp = new ArrayList<>();

                        // Matches are collected first and removed afterwards, because removing
                        // from mAllMembers inside a for-each over it would throw
                        // ConcurrentModificationException.
                        for (RoomMemberBx item : mAllMembers) {
                            if (successMap.containsKey(item.getStaff().getJid())) {
                                temp.add(item);
                            }
                        }
                        mAllMembers.removeAll(temp);
                        // Walks backwards so that removing index i does not shift entries still to
                        // be checked; with three rows where rows 1 and 2 match, i=2 and then i=1
                        // are removed and row 0 is kept.
                        for (int i = mContactList.size() - 1; i >= 0; i--) {
                            if (successMap.containsKey(mContactList.get(i).getRoomMember().getStaff().getJid())) {
                                mContactList.remove(i);
                            }
                        }

                        // Only the adapter is notified; refreshUI is not called, so the
                        // empty-state text and the list keep their current visibility.
                        mMembersAdapter.notifyDataSetChanged();
                    }
                    // The delete dialog is cleared even when the room id is empty, so the spinner
                    // ends with every reply.
                    if (null != mDialog) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    break;
                // Code 181 reports a failed removal and leaves the list as it is.
                case 181:
                    if (null != mDialog) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(SnApp.getAppContext(), R.string.kick_someone_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * EventBus subscriber.
     */
    public class EventBusHandler {

        /**
         * EventBus registers this inner object, so the subscriber methods live here and read and
         * write the activity's fields directly; ThreadMode.MAIN puts each of them on the UI
         * thread, like the Handlers.
         */
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // The member picker result reaches every subscriber; the select-from tag set in
            // selectMemberForJoin lets this screen act only on picks it started.
            if (!TextUtils.equals(event.getSelectFrom(), RoomMemberListActivity.class
                    .getSimpleName())) {
                return;
            }

            boolean viewHistory = event.isViewHistory();
            ArrayList<String> jids = event.getSelectedJids();
            // A null or empty pick does nothing; otherwise the jids go to inviteJoinRoom together
            // with the add-result handler.
            if (jids != null && !jids.isEmpty()) {
                inviteJoinRoom(mAddRoomMemberHandler, mRoomJid, jids,
                        viewHistory);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomNickEvent event) {
            String roomJid = event.getRoomJid();
            // While SyncRoomMemberRunnable is running this event is ignored, because code 112 or
            // 113 replaces the list when the sync ends.
            if (mSyncingRoomMembers) {
                return;
            }
            // Events for other rooms are ignored; a match reloads admins and members from
            // RoomCache and RoomStorage and redraws.
            if (TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddRoomMembersEvent(RoomEvents.AddRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            // Same pattern as above for members added to this room.
            if (mSyncingRoomMembers) {
                return;
            }
            if (TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMemberEvent(RoomEvents.RemoveRoomMemberEvent event) {
            String roomJid = event.getRoomJid();
            // Same pattern for a single removed member.
            if (mSyncingRoomMembers) {
                return;
            }
            if (TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMembersEvent(RoomEvents.RemoveRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            if (mSyncingRoomMembers) {
                return;
            }
            if (TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        /**
         * Same pattern for a full member update of this room.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            if (mSyncingRoomMembers) {
                return;
            }
            if (TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        /**
         * A change of admin alters both the order and who may delete, and the reload refreshes
         * mRoomAdminJid along with the members.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomAdminEvent(RoomEvents.UpdateRoomAdminEvent event) {
            String roomJid = event.getRoomJid();
            if (mSyncingRoomMembers) {
                return;
            }
            if (TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        /**
         * Same for sub-admin changes; syncDBMembers refills mSubAdminJids from the cached room.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomSubAdminEvent(RoomEvents.UpdateRoomSubAdminEvent event) {
            String roomJid = event.getRoomJid();
            if (mSyncingRoomMembers) {
                return;
            }
            if (TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateFriendEvent(ContactEvents.AddOrUpdateFriendEvent event) {
            // A rebuild happens only when the changed staff is among the shown rows; it reruns
            // StaffRoleUtils.updateRoomMemberRoles on every member and returns after the first
            // match, so the list is rebuilt at most once per event.
            if (mHideRoleMark) {
                return;
            }
            String jid = event.getStaff().getJid();
            for (RoomMemberEntity unit : mContactList) {
                if (TextUtils.equals(unit.getRoomMember().getStaff().getJid(), jid)) {
                    ArrayList<RoomMemberEntity> members = makeUIData(mAllMembers);
                    refreshUI(members);
                    return;
                }
            }
        }

        /**
         * Unlike the member events this is not skipped during a sync; it only sets a display flag
         * on the adapter and redraws.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateGroupCardEnableEvent(RoomEvents.UpdateGroupCardEnableEvent event) {
            String roomId = event.getRoomId();
            if (TextUtils.equals(mRoomJid, roomId)) {
                mMembersAdapter.setGroupCardEnable(event.isEnable());
                mMembersAdapter.notifyDataSetChanged();
            }

        }

        /**
         * Same check as for added or updated friends, applied to a removed friend.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveFriendEvent(ContactEvents.RemoveFriendEvent event) {
            if (mHideRoleMark) {
                return;
            }
            String jid = event.getStaff().getJid();
            for (RoomMemberEntity unit : mContactList) {
                if (TextUtils.equals(unit.getRoomMember().getStaff().getJid(), jid)) {
                    ArrayList<RoomMemberEntity> members = makeUIData(mAllMembers);
                    refreshUI(members);
                    return;
                }
            }
        }

        /**
         * EventBus selects the subscriber by the event's class, so this overload and the friend
         * handler above each receive only their own events. A rebuild happens when any shown jid
         * is a key of the permission map.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateFriendEvent(ContactEvents.AddOrUpdateSaasStaffBlacklistEvent event) {
            if (mHideRoleMark) {
                return;
            }
            HashMap<String, Boolean> permissionMap = event.getPermissionMap();
            for (RoomMemberEntity unit : mContactList) {
                if (permissionMap.containsKey(unit.getRoomMember().getStaff().getJid())) {
                    ArrayList<RoomMemberEntity> members = makeUIData(mAllMembers);
                    refreshUI(members);
                    return;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdatePresenceEvent(PresenceEvents.UpdatePresenceEvent event) {

            if (null == mContactList) {
                return;
            }

            boolean update = false;
            ArrayList<String> jids = event.getUserIds();
            // With a jid list only those rows change, each to the cached status; the inner loop
            // stops at the first row with that jid.
            if (null != jids && !jids.isEmpty()) { // update jids

                for (String jid : jids) {
                    for (RoomMemberEntity unit : mContactList) {
                        if (TextUtils.equals(unit.getRoomMember().getStaff().getJid(), jid)) {
                            unit.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
                            update = true;
                            break;
                        }
                    }
                }
            } else { // all

                // A null or empty jid list means every row is rechecked, except the special
                // BEAN_JID_NODE contact, and update is set only when a status really differs.
                for (RoomMemberEntity unit : mContactList) {
                    String jid = unit.getRoomMember().getStaff().getJid();
                    if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
                        continue;
                    }

                    int status = ContactStatus.getOnlineStatus(jid);
                    if (unit.getOnlineStatus() != status) {
                        update = true;
                        unit.setOnlineStatus(status);
                    }
                }
            }

            // One notify covers all changed rows; nothing is re-sorted, since the comparator does
            // not use presence.
            if (update) {
                mMembersAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");

            // A room level change for this room closes the screen instead of reloading it.
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }

            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_list);
        Intent intent = getIntent();
        // A missing mode extra falls back to 107, the field's initial value; only 106 selects
        // MANAGE below.
        mMode = intent.getIntExtra(EventUtils.EXTRA_MODE,
                107);
        mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        mIsFromCardMessage = intent.getBooleanExtra("FROM_CARD_MESSAGE", false);
        mWorkCardIsEnd = intent.getBooleanExtra("WORK_CARD_END", false);
        // May be null; it is passed on to RoomStorage.getRoomMembers on each load from storage.
        mMemberSelected = intent
                .getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
        mLimitedJids = intent.getStringExtra(EventUtils.EXTRA_ROOM_SELECT_FROM_LIMITED);
        mDisableAtAll = intent.getBooleanExtra(
                EventUtils.EXTRA_ROOM_MEMBER_SELECT_DISABLE_AT_ALL, false);

        // Own jid, used for the admin checks, for leaving oneself out of AT lists and for the
        // watermark.
        mMyJid = LoginAccountManager.getAccount().getUid();
        if (!TextUtils.isEmpty(mRoomJid)) {
            mRoomBean = RoomCache.get(mRoomJid);
            if (null != mRoomBean) {
                mRoomAdminJid = mRoomBean.getAdminJid();
                ArrayList<String> subAdminJidList = mRoomBean.getSubAdminJidList();
                if (subAdminJidList != null) {
                    mSubAdminJids.addAll(subAdminJidList);
                }
                mHideRoleMark = !TextUtils.isEmpty(mRoomBean.getCompanyCode())
                        || LoginAccountManager.isPersonalAccount();

                if (mMode == 106) {
                    mActivityType = ActivityMode.MANAGE;
                } else {
                    mActivityType = ActivityMode.AT;
                }

                // init must come before baseTypeSetInfo, which uses views init looks up, and both
                // come before EventBus registration so no event handler runs before the adapter
                // exists.
                init();
                baseTypeSetInfo();

                mEventBusHandler = new EventBusHandler();
                EventBus.getDefault().register(mEventBusHandler);

                // Returning here skips the finish below; reaching it means the room id was empty
                // or the room was not cached.
                return;
            }
        }

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when onCreate finished early, in which case nothing was registered.
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }

    }

    /**
     * Initialize.
     */
    private void init() {

        // The empty-state text also acts as a retry button: it reloads from storage when the
        // member sync flag is set, otherwise it starts a network sync.
        mNoContacts = (TextView) findViewById(R.id.noContacts);
        mNoContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
                    loadLocalData();
                    ArrayList<RoomMemberEntity> data = makeUIData(mAllMembers);
                    refreshUI(data);
                } else {
                    getRoomMembers();
                }
            }
        });

        // Visible until the first load completes; loadLocalData or refreshUI hides it.
        mProgressBarLayout = findViewById(R.id.progress_bar_layout);
        mProgressBarLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMemberListTitle = (TextView) findViewById(R.id.title);

        // operation_icon2 is the action button; operation_icon1 serves as the search icon only in
        // the AT flow.
        mOperationIcon = (IconText) findViewById(R.id.operation_icon2);
        if (mWorkCardIsEnd) {
            mOperationIcon.setVisibility(View.GONE);
        }
        mSearchIcon = (IconText) findViewById(R.id.operation_icon1);

        mSearchBar = (SearchBar) findViewById(R.id.search_bar);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        mListView = (ListView) findViewById(R.id.group_member_listview);
        // The "everyone" header is added before the adapter is set. It shifts every list position
        // by one, which the click handlers correct with getHeaderViewsCount.
        if (isShowAtAll()) {
            //添加"所有人"
            LayoutInflater mInflater = LayoutInflater.from(this);
            View root = mInflater.inflate(R.layout.group_at_head, mListView, false);
            mListView.addHeaderView(root);
        }

        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mIndexBar = (SideBar) findViewById(R.id.sideBar);

        // Manage flow: the button opens the add and delete menu while mIsManage is true, and in
        // delete mode removes the checked members.
        if (mActivityType != ActivityMode.AT) {//群组manage操作
            mOperationIcon.setText(R.string.ttf_plus_solid);
            mOperationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mIsFromCardMessage) {
                        LogReportingManager.getInstance().setCustomClickEvent("12_5_3");
                    }
                    if (mIsManage) {
                        IMMenu imMenu = new IMMenu(RoomMemberListActivity.this);
                        // Delete is offered only when the screen was not opened from a card
                        // message.
                        if (!mIsFromCardMessage) {
                            imMenu.addChild(IMMenu.ChildStyle.UP,
                                    R.string.delete_group_members,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // 判断当前用户是否是管理员,如果不是管理员,不能删除群成员
                                            if (!TextUtils.equals(mRoomAdminJid, mMyJid) && !mSubAdminJids.contains(mMyJid)) {
                                                Toast.makeText(RoomMemberListActivity.this,
                                                        R.string.not_admin_cannot_delete,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                // delete
                                                if (mAllMembers.size() == 1) {
                                                    // With exactly one member the screen stays in manage
                                                    // mode; with more, the list is reloaded from storage
                                                    // and delete mode starts; an empty list does
                                                    // nothing.
                                                    changeToManageMode();
                                                } else if (mAllMembers.size() > 1) {
                                                    // delete mode
                                                    refreshList();
                                                    changeToDeleteMode();
                                                }
                                            }
                                        }
                                    });
                        }
                        // Add appears in both cases; addRoomMember returns silently until the
                        // room's members have been synced.
                        imMenu.addChild(IMMenu.ChildStyle.DOWN, R.string.add_group_members,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // add group member
                                        addRoomMember();
                                    }
                                });
                        // A cancel entry drawn in the warning color; its null listener adds no
                        // action of its own.
                        imMenu.addChild(IMMenu.ChildStyle.ALONE,
                                getResources().getColor(R.color.snim_red_warning_color),
                                R.string.cancel, null);
                        imMenu.show();
                    } else {
                        // Delete-mode confirm: with nothing selected a toast is shown and delete
                        // mode stays on.
                        if (mMembers.isEmpty()) {
                            Toast.makeText(RoomMemberListActivity.this,
                                    R.string.selected_members_is_zero,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // delete
                        if (null == mDialog) {
                            // An existing dialog is reused, so repeated taps do not stack dialogs;
                            // code 180 or 181 dismisses it.
                            mDialog = ProgressBarDialogFragment
                                    .getInstance(RoomMemberListActivity.this);
                            mDialog.setMessage(R.string.deleting_ellipsis);
                            mDialog.show(getFragmentManager(), null);
                        }
                        // 将选中的成员剔除群成员

                        ThreadPoolManager.execute(new RemoveRoomMemberRunnable(mHandler, mRoomJid,
                                new ArrayList<>(mMembers)));

                        // The runnable received a copy of mMembers, so clearing the selection here
                        // and in changeToManageMode does not touch the pending removal.
                        mSelected.clear();
                        changeToManageMode();
                    }
                }
            });
        } else {
            // AT flow: the checkmark returns the picked staff, and the search icon swaps the title
            // bar for a search field.
            final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mOperationIcon.setText(R.string.ttf_yes);
            mOperationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // mMembers holds SmallStaffBean objects in pick order and is sent as a
                    // parcelable list under EXTRA_SELECTED_STAFF_BEANS.
                    intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, mMembers);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            mSearchIcon.setText(R.string.ttf_search);
            mSearchIcon.setVisibility(View.VISIBLE);
            //点击放大镜按下
            mSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleLayout.setVisibility(View.GONE);
                    mSearchBar.setVisibility(View.VISIBLE);
                    mSearchBar.requestFocus();
                    // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                    // shown, so the same call opens it here and closes it on back.
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   //切换键盘
                }
            });

            final View searchLayout = mSearchBar.findViewById(R.id.searchLayout);
            IconText et_cal = (IconText) searchLayout.findViewById(R.id.title_back);
            et_cal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back from search clears the text and brings the title bar back.
                    mSearchBar.clear();
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mSearchBar.setVisibility(View.GONE);
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   //切换键盘
                }
            });
            mSearchBar.setHint(R.string.search);
            mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
                @Override
                public void onSearchTextChanged(String key) {
                    // A repeated key is ignored, so the list is rebuilt only when the text really
                    // changes.
                    if (TextUtils.equals(mSearchKey, key)) {
                        return;
                    }
                    // The search fills mContactList directly rather than through refreshUI, so no
                    // match shows an empty list instead of the retry text.
                    mContactList.clear();
                    mSearchKey = key;
                    ArrayList<RoomMemberEntity> data = null;
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        ArrayList<RoomMemberBx> resultBxs = new ArrayList<>();
                        for (RoomMemberBx bx : mAllMembers) {
                            SmallStaffBean staffBean = bx.getStaff();
                            if (staffBean != null) {
                                //检索
                                if (staffBean.getEmployeeCode().contains(key)
                                        || staffBean.getName().contains(key)
                                        || staffBean.getCompareKey().contains(key.toUpperCase())
                                        || staffBean.getFirstChars().contains(key.toUpperCase())) {
                                    // A member matches on employee code or name as typed, or on
                                    // compare key or first characters against the upper-cased key;
                                    // the key "li" thus matches a compare key containing "LI".
                                    resultBxs.add(bx);
                                }
                            }
                        }
                        data = makeUIData(resultBxs);
                    } else {
                        //显示所有
                        data = makeUIData(mAllMembers);
                    }
                    if (null != data) {
                        mContactList.addAll(data);
                    }
                    mMembersAdapter.notifyDataSetChanged();
                }
            });

        }

        mDialogText.setVisibility(View.INVISIBLE);

        // First load: from storage when the member sync flag is set, otherwise a background sync
        // that answers with code 112 or 113 on mHandler.
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            loadLocalData();
            ArrayList<RoomMemberEntity> data = makeUIData(mAllMembers);
            if (null != data) {
                mContactList.addAll(data);
            }
        } else {
            getRoomMembers();
        }

        // Built after the first load so it starts with the local rows; mRoomBean is non-null here
        // because onCreate calls init only for a cached room.
        mMembersAdapter = new RoomMemberAdapter(this, mContactList, true,
                mMode, mRoomBean, mHideRoleMark, mRoomBean.isGroupCardEnable());
        mListView.setAdapter(mMembersAdapter);
        // The side bar scrolls the list to an index letter; its letter popup is mDialogText,
        // attached further down.
        mIndexBar.setListView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View arg1,
                                    int position, long arg3) {
                // ListView positions count header rows; with the "everyone" header present,
                // position 0 is that header.
                int headerViewsCount = mListView.getHeaderViewsCount();
                //@所有人
                if (position == 0 && headerViewsCount > 0) {
                    // Tapping the header returns RESULT_OK with no intent, unlike the confirm
                    // actions, which attach the selected list.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // No header is added when the screen starts in MANAGE, so position indexes
                    // mContactList directly and a tap opens a chat with that member.
                    if (mActivityType == ActivityMode.MANAGE) {
                        RoomMemberEntity roomMemberEntity = mContactList.get(position);
                        Jumper.jump2SessionActivity(RoomMemberListActivity.this, roomMemberEntity.getRoomMember().getStaff());
                    } else {
                        // In AT mode the row's checkbox drives selection: a hidden checkbox
                        // ignores the tap, and its checked state decides between removing and
                        // adding.
                        RoomMemberAdapter.ViewHolder viewHolder = (RoomMemberAdapter.ViewHolder) arg1.getTag();
                        final RoomMemberEntity entity = mContactList.get(position
                                - headerViewsCount);
                        SmallStaffBean roomMemberStaf = entity.getRoomMember().getStaff();
                        String jid = roomMemberStaf.getJid();

                        boolean visible = viewHolder.checkbox.isShown();
                        boolean checked = viewHolder.checkbox.isChecked();
                        if (!visible) {
                            LogX.d(TAG, "onItemClick() ---- self icon is clicked.");
                            return;
                        }

                        // mMembers, mJidMemebersMap and mSelected change together, keyed by jid;
                        // the map check keeps duplicates out of mMembers.
                        if (checked) {
                            if (mJidMemebersMap.containsKey(jid)) {
                                SmallStaffBean staffBean = mJidMemebersMap.get(jid);
                                mMembers.remove(staffBean);
                                mJidMemebersMap.remove(jid);
                                mSelected.remove(jid);
                            } else {
                                LogX.w(TAG, "Remove wrong gay!!!");
                            }
                        } else {
                            if (!mJidMemebersMap.containsKey(jid)) {
                                mJidMemebersMap.put(jid, roomMemberStaf);
                                mMembers.add(roomMemberStaf);
                                mSelected.add(jid);
                            } else {
                                LogX.w(TAG, "Add wrong gay!!!");
                            }
                        }

                        // The checkbox is toggled directly and the selection bar is redrawn from
                        // the map, without notifying the adapter.
                        viewHolder.checkbox.toggle();
                        mSelectedBar.setMembers(mJidMemebersMap);

                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, final View arg1, int position, long arg3) {
                // Only member rows react: header positions and positions past the adapter's count
                // are filtered out, then position becomes an index into mContactList.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position >= headerViewsCount
                        && position < mMembersAdapter.getCount() + headerViewsCount) {
                    position = position - headerViewsCount;
                    // The first member row gets no menu; ComparatorUser puts the room admin first
                    // when the admin is in the list.
                    if (position != 0) {
                        //普通用户没有管理员权限,长按没有菜单
                        if ((TextUtils.equals(mRoomAdminJid, mMyJid) || mSubAdminJids.contains(mMyJid))) {
                            // Only the admin and sub-admins get a menu, and none while a header
                            // row exists.
                            if (headerViewsCount > 0) {
                                return true;
                            }
                            RoomMemberEntity entity = mContactList.get(position);
                            final SmallStaffBean roomMemberStaf = entity.getRoomMember().getStaff();
                            // A sub-admin cannot remove another sub-admin; only the room admin
                            // can.
                            if (!SessionTool.isRoomAdmin(mRoomBean, mMyJid) && SessionTool.isRoomSubAdmin(mRoomBean, roomMemberStaf.getJid())) {
                                return true;
                            }
                            // The single target is wrapped in a one-element list for
                            // RemoveRoomMemberRunnable, which reports through mHandler like a
                            // multi-delete.
                            final ArrayList<SmallStaffBean> members = new ArrayList<>();
                            members.add(roomMemberStaf);
                            List<PopMenuItem> items = new ArrayList<>();
                            items.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_group_members, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null == mDialog) {
                                        mDialog = ProgressBarDialogFragment
                                                .getInstance(RoomMemberListActivity.this);
                                        mDialog.setMessage(R.string.deleting_ellipsis);
                                        mDialog.show(getFragmentManager(), null);
                                    }
                                    ThreadPoolManager.execute(new RemoveRoomMemberRunnable(mHandler, mRoomJid, members));
                                }
                            }));
                            LongClickPopUpMenu popUpMenu = new LongClickPopUpMenu(RoomMemberListActivity.this, items);
                            popUpMenu.show(arg1);
                        }
                    }

                }
                // The long press is always consumed, so no item click follows it even when no menu
                // is shown.
                return true;
            }
        });

        mIndexBar.setTextView(mDialogText);

        // Looked up late in init, after the list listeners that use it; clicks arrive only after
        // init has returned, and the map passed below is still empty at this point.
        mSelectedBar = (SelectedMemberView) findViewById(R.id.selected_bar);

        // set members which have selected by default
        mSelectedBar.setMembers(mJidMemebersMap);
        // Removing a chip from the bar drops that jid from all three selection structures and
        // redraws the rows through the adapter.
        mSelectedBar
                .setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {

                    @Override
                    public void onItemClicked(SmallStaffBean member) {
                        String key = member.getJid();
                        for (int i = 0; i < mContactList.size(); i++) {
                            RoomMemberEntity entity = mContactList.get(i);
                            if (entity.getRoomMember().getStaff().getJid().equals(key)) {
                                mSelected.remove(key);
                            }
                        }

                        if (mJidMemebersMap.containsKey(key)) {
                            SmallStaffBean staffBean = mJidMemebersMap.get(key);
                            mMembers.remove(staffBean);
                            mJidMemebersMap.remove(key);
                            mSelected.remove(key);
                        } else {
                            LogX.w(TAG, "Remove wrong gay!!!");
                        }
                        mMembersAdapter.notifyDataSetChanged();

                    }
                });
        // comfirm selected members
        mSelectedBar.setOnConfirmClickListener(new View.OnClickListener() {
            // Same result as the checkmark: the selected staff list under
            // EXTRA_SELECTED_STAFF_BEANS.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, mMembers);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // With watermarking on, the overlay shows the user's name and employee code; the own jid
        // stands in for the code when the code is empty or the staff is not cached.
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            mForegroundWatermarkView = (WatermarkView) findViewById(R.id.foreground_watermark);
            SmallStaffBean ssb = SmallStaffCache.get(mMyJid);
            String name = ssb != null ? ssb.getName() : "";
            String employeeCode = ssb != null ? ssb.getEmployeeCode() : "";
            if (TextUtils.isEmpty(employeeCode)) {
                employeeCode = mMyJid;
            }
            mForegroundWatermarkView.setWatermarkText(getString(R.string.watermark_format_2, name, employeeCode));
        }
    }

    /**
     * 邀请加入群或者添加群成员
     *
     * @param handler
     * @param roomJid
     * @param jids
     * @param viewHistory
     */
    private void inviteJoinRoom(final Handler handler, final String roomJid, final ArrayList<String> jids,
                                final boolean viewHistory) {

        // Rooms that need validation send non-admins through a text prompt and
        // ValidateAddRoomMembersRunnable; the admin, and any member of a room without validation,
        // adds directly.
        if (mRoomBean.isValidateEnable() && !TextUtils.equals(mMyJid, mRoomBean.getAdminJid())) {
            final InputConfirmPopUpWindow popUpWindow = new InputConfirmPopUpWindow(this);
            popUpWindow.setTitle(getString(R.string.join_room_input_validate_info))
                    .setConfirmButtonText(R.string.send)
                    .setOnConfirmButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null == mWaitDialog) {
                                mWaitDialog = ProgressBarDialogFragment.getInstance(RoomMemberListActivity.this);
                                mWaitDialog.setMessage(R.string.loading_wait_dialog);
                                mWaitDialog.setCancelable(false);
                                mWaitDialog.show(getFragmentManager(), null);
                            }
                            // The validation text is read when Send is pressed, not when the
                            // prompt opens, and the reply comes back through the handler passed
                            // in.
                            ThreadPoolManager.execute(new ValidateAddRoomMembersRunnable(handler, roomJid, jids, popUpWindow.getInput(), 0, viewHistory));
                        }
                    });
            popUpWindow.showMenu();
        } else {

            // Direct adds stop once the cached member count reaches the room's limit, for example
            // 500 of 500; the validation path above does not make this check.
            if (mRoomBean.getMembersNum() >= mRoomBean.getMaxUsers()) {
                Toast.makeText(this, R.string.invite_group_member_exceed_max, Toast.LENGTH_SHORT).show();
                return;
            }

            // The wait dialog cannot be cancelled by the user and is cleared only when a result
            // code arrives.
            if (null == mWaitDialog) {
                mWaitDialog = ProgressBarDialogFragment.getInstance(this);
                mWaitDialog.setMessage(R.string.loading_wait_dialog);
                mWaitDialog.setCancelable(false);
                mWaitDialog.show(getFragmentManager(), null);
            }
            ThreadPoolManager.execute(new AddRoomMemberRunnable(handler, roomJid, jids, viewHistory));
        }

    }

    /**
     * get if selected.
     * <p>
     * </p>
     *
     * @param _jid
     **/
    public boolean getIsSelected(String _jid) {
        // Reads mSelected, which loadLocalData and refreshList clear and which row clicks and chip
        // removals update.
        return this.mSelected.contains(_jid);
    }

    /**
     * 加载本地数据,不与服务器通信
     */
    private void loadLocalData() {

        // Reads storage synchronously on the calling thread and only fills mAllMembers; callers
        // still run makeUIData and show the result.
        mProgressBarLayout.setVisibility(View.GONE);
        mAllMembers.clear();
        ArrayList<RoomMemberBx> memberBxs = RoomStorage.getRoomMembers(mRoomJid, mMemberSelected);
        if (memberBxs != null) {
            mAllMembers.addAll(memberBxs);
        }
        mSelected.clear();
        // Presence subscriptions are requested only while logged in, and only for members whose
        // presence has not been synced yet.
        if (SnApp.getApplication().isLoginOK()) {
            checkAndSendPresenceAsync(mAllMembers);
        }
    }

    /**
     * get members of room.
     */
    private void getRoomMembers() {

        // Does nothing once the room's members are marked synced, so the retry text and init never
        // start a second sync after a successful one.
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            return;
        }

        // The flag makes the room event handlers skip their reloads until code 112 or 113 clears
        // it.
        mSyncingRoomMembers = true;
        ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, mRoomJid));

        mProgressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * whether the current user is the room admin.
     *
     * @return
     */
    private boolean isAdmin() {
        // True only when the current mRoomBean has a non-empty admin jid equal to the own jid; it
        // does not use the mRoomAdminJid copy.
        boolean ret = false;
        if (mRoomBean != null) {
            String myJid = mMyJid;
            String adminJid = mRoomBean.getAdminJid();
            if (!TextUtils.isEmpty(adminJid) && adminJid.equals(myJid)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * is sub admin.
     *
     * @return
     */
    private boolean isSubAdmin() {
        // Reads the sub-admin list from mRoomBean on each call instead of the mSubAdminJids copy.
        boolean ret = false;
        if (mRoomBean != null) {
            List<String> subAdmins = mRoomBean.getSubAdminJidList();
            if (subAdmins != null && subAdmins.contains(mMyJid)) {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * The "everyone" row needs the room to allow it, AT mode at the time of the call, and no
     * disable flag from the intent.
     */
    private boolean isShowAtAll() {
        return !SessionTools.isCurrentRoomAtAllDisable(mRoomBean) && mActivityType == ActivityMode.AT && !mDisableAtAll;
    }

    /**
     * Uses views found in init, so it runs after init. AT shows the selection bar and moves the
     * list down; MANAGE hides the bar and sets mMode to 106.
     */
    private void baseTypeSetInfo() {
        if (mActivityType == ActivityMode.AT) {
            mSelectedBar.setVisibility(View.VISIBLE);
            mDialogText.setVisibility(View.INVISIBLE);
            mMemberListTitle.setText(R.string.select_members_remind);
            mMemberListTitle.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 60 dp top margin is converted to pixels for the screen density; the new
            // LinearLayout params replace the list's previous ones.
            layoutParams.setMargins(0, DensityUtils.dip2px(60.0F), 0, 0);
            mListView.setLayoutParams(layoutParams);
        } else if (mActivityType == ActivityMode.MANAGE) {
            mSelectedBar.setVisibility(View.GONE);
            mDialogText.setVisibility(View.INVISIBLE);
            mMemberListTitle.setText(R.string.group_member);
            mMemberListTitle.setVisibility(View.VISIBLE);
            // MANAGE is chosen only when mMode was already 106, so this keeps the same value; the
            // adapter received its mode in init.
            mMode = 106;
        }
    }

    /**
     * 选择要加入群的成员
     */
    private void addRoomMember() {
        //本地验证
        if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            //获得了群成员后,才能选择群成员
            return;
        }
        // Reached only after the sync flag check above passes; the room's company code is handed
        // to the picker.
        String companyCode = mRoomBean.getCompanyCode();
        selectMemberForJoin(companyCode);
    }

    /**
     * jump to member selection.
     * <p>
     * </p>
     */
    private void selectMemberForJoin(String companyCode) {
        //已经在群组里面的成员选中后,设置不显示在界面上
        ArrayList<String> exceptJids = new ArrayList<>();
        // Current members are read fresh from storage and left out of the picker; if storage
        // returns null the picker is not opened.
        List<RoomMemberBx> bxes = RoomStorage.getRoomMembers(mRoomJid);
        if (null == bxes) {
            return;
        }
        for (RoomMemberBx bx : bxes) {
            exceptJids.add(bx.getStaff().getJid());
        }
        // Remaining capacity: a room limit of 200 with 180 members allows 20 picks; the value is
        // not bounded, so a full room passes 0 or less.
        int maxSelectedCount = mRoomBean.getMaxUsers() - exceptJids.size();
        Intent intent = MemberSelectIntentFactory.create(this,
                new SelectParamsEntity.Builder().setTitle(getString(R.string.add_member))
                        .setRoomCompanyCode(companyCode)
                        .setMaxCount(maxSelectedCount)
                        .setExceptJids(exceptJids)
                        .setAllowShowViewHistory(true)
                        .setSessionId(mRoomJid)
                        .create());
        // Tags the pick so onMemberSelectEvent accepts only results started here; the result comes
        // back as an event, not as an activity result.
        MemberSelectEventManager.getInstance().setSelectFrom(RoomMemberListActivity.class.getSimpleName());
        startActivity(intent);
    }

    /**
     * Returns a new list, never null: empty or null input gives an empty list. Otherwise it leaves
     * out the own entry in AT mode, applies mLimitedJids, stamps the cached presence, fills roles
     * and sorts with ComparatorUser.
     */
    private ArrayList<RoomMemberEntity> makeUIData(List<RoomMemberBx> allMembers) {
        ArrayList<RoomMemberEntity> tempEntities = new ArrayList<>();

        if (allMembers == null || allMembers.isEmpty()) {
            return tempEntities;
        }
        for (RoomMemberBx bean : allMembers) {
            String jid = bean.getStaff().getJid();
            // AT mode includes delete mode, so there the own entry can be neither picked nor
            // removed.
            if (mActivityType == ActivityMode.AT && mMyJid.equals(jid)) {
                continue;
            }
            // 只保留限定的成员
            if (!TextUtils.isEmpty(mLimitedJids) && !mLimitedJids.contentEquals("all") && !mLimitedJids.contains(jid)) {
                // The limit test is String.contains, a substring check, so any jid that occurs
                // inside the limit text is kept.
                continue;
            }
            RoomMemberEntity memberEntity = new RoomMemberEntity();
            memberEntity.setRoomMember(bean);
            int onlineStatus = ContactStatus.getOnlineStatus(jid);
            memberEntity.setOnlineStatus(onlineStatus);
            tempEntities.add(memberEntity);
        }

        // 更新角色信息
        StaffRoleUtils.updateRoomMemberRoles(tempEntities);
        // 排序
        Collections.sort(tempEntities, new ComparatorUser());
        // Roles are set before sorting; the comparator itself reads admin state from mRoomAdminJid
        // and mRoomBean.
        return tempEntities;
    }

    /**
     * Collects jids whose presence is not synced yet and returns true when at least one was handed
     * to sendPresenceAsync, even if that call then skips a large room.
     */
    private boolean checkAndSendPresenceAsync(List<RoomMemberBx> friends) {
        if (null != friends && !friends.isEmpty()) {
            List<String> jids = new ArrayList<>();
            for (RoomMemberBx entity : friends) {
                SmallStaffBean ssb = entity.getStaff();
                String jid = ssb.getJid();
                if (!UserDataSyncFlags.getInstance().hasSyncedPresence(jid)) { // not send
                    jids.add(jid);
                }
            }

            if (!jids.isEmpty()) {
                sendPresenceAsync(jids);
                return true;
            }
        }

        return false;
    }

    private void sendPresenceAsync(List<String> jids) {

        // Large rooms get no presence subscription at all.
        if (ProtocolUtils.isLargeRoomLevel(mRoomBean)){
            return;
        }

        final ConnectionWrapper connection = ProtocolEngine.getInstance()
                .getConnection();
        // The jids are copied into a new list before the background task reads them, so later
        // changes to the caller's list do not alter the request.
        final List<String> jidsArray = new ArrayList<>(jids); // for copy
            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    connection.subscribePresence(jidsArray, false);
                }
            });
    }

    /**
     * Sorts the room admin first, then sub-admins by display compare key, then all others by
     * display compare key; with admin Zed, sub-admin Bo and members Al and Cy the order is Zed,
     * Bo, Al, Cy.
     */
    public class ComparatorUser implements Comparator<RoomMemberEntity> {

        private ComparatorUser() {
        }

        @Override
        public int compare(RoomMemberEntity o1, RoomMemberEntity o2) {
            // The same entry compared with itself returns 0 before any field is read.
            if (o1 == o2) {
                return 0;
            }

            RoomMemberBx r1 = o1.getRoomMember();
            SmallStaffBean member1 = r1.getStaff();
            RoomMemberBx r2 = o2.getRoomMember();
            SmallStaffBean member2 = r2.getStaff();

            // 群主
            if (TextUtils.equals(mRoomAdminJid, member1.getJid())) {
                return -1;
            } else if (TextUtils.equals(mRoomAdminJid, member2.getJid())) {
                return 1;
            }

            // 管理员排在最前
            ArrayList<String> subAdminJidList = mRoomBean.getSubAdminJidList();
            // Sub-admins come from mRoomBean rather than mSubAdminJids; a null list means nobody
            // counts as a sub-admin.
            boolean m1IsAdmin = subAdminJidList == null ? false : subAdminJidList.contains(member1.getJid());
            boolean m2IsAdmin = subAdminJidList == null ? false : subAdminJidList.contains(member2.getJid());
            if (m1IsAdmin && m2IsAdmin) {
                return r1.getDisplayCompareKey().compareTo(r2.getDisplayCompareKey());
            }
            if (m1IsAdmin) {
                return -1;
            }
            if (m2IsAdmin) {
                return 1;
            }

            // compare display compare key.
            return r1.getDisplayCompareKey().compareTo(r2.getDisplayCompareKey());
        }
    }

    /**
     * Reloads the room and its members from cache and storage and redraws. If the room is no
     * longer cached, the previous admin data is kept while members are still reloaded.
     */
    private void syncDBMembers() {

        mAllMembers.clear();
        mRoomBean = RoomCache.get(mRoomJid);
        if (null != mRoomBean) {
            mRoomAdminJid = mRoomBean.getAdminJid();
            mSubAdminJids.clear();
            ArrayList<String> subAdminJidList = mRoomBean.getSubAdminJidList();
            if (subAdminJidList != null) {
                mSubAdminJids.addAll(subAdminJidList);
            }
        }
        List<RoomMemberBx> bxes = RoomStorage.getRoomMembers(mRoomJid, mMemberSelected);
        if (bxes != null) {
            mAllMembers.addAll(bxes);
        }
        ArrayList<RoomMemberEntity> members = makeUIData(mAllMembers);
        refreshUI(members);

    }

    /**
     * Always replaces the whole of mContactList, so callers pass a full list; a null or empty list
     * hides the list and shows the retry text.
     */
    private void refreshUI(ArrayList<RoomMemberEntity> data) {
        mContactList.clear();
        if (data == null || data.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mNoContacts.setVisibility(View.VISIBLE);
            mNoContacts.setEnabled(true);
            String net_error = getResources().getString(R.string.get_group_list_failed);
            //"点击重试"
            String retry_text = getResources().getString(R.string.tap_to_retry);
            // The retry phrase is found at its last position in the error text and colored there;
            // for a 20-character message ending in an 8-character phrase, start is 12 and end is
            // 20.
            int start = net_error.lastIndexOf(retry_text);
            int end = start + retry_text.length();
            int count = net_error.length();
            SpannableString reloadText = new SpannableString(net_error);
            reloadText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_one_level_text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A second span colors the last retry-length characters in the theme color; when the
            // phrase ends the message this is the same range as above.
            reloadText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.snim_theme_text_color)), count - retry_text.length(), count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoContacts.setText(reloadText);
            // LinkMovementMethod is set on the text; the retry itself comes from the click
            // listener set in init.
            mNoContacts.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mContactList.addAll(data);
            mListView.setVisibility(View.VISIBLE);
            mNoContacts.setVisibility(View.GONE);

        }
        mMembersAdapter.notifyDataSetChanged();
        // Every refresh, empty or not, ends the loading indicator.
        mProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to AT so row taps toggle checkboxes, clears the previous selection, shows the trash
     * icon and gives the adapter mode 104; mIsManage false turns the title button into the delete
     * confirm.
     */
    private void changeToDeleteMode() {
        mActivityType = ActivityMode.AT;
        mJidMemebersMap.clear();
        mMembers.clear();

        mOperationIcon.setText(R.string.ttf_trash);

        mMembersAdapter.setMode(104);
        mIsManage = false;

        mMembersAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves delete mode: clears the selection, restores MANAGE taps and the plus icon, and gives
     * the adapter mode 106.
     */
    private void changeToManageMode() {
        mActivityType = ActivityMode.MANAGE;
        mJidMemebersMap.clear();
        mMembers.clear();
        mIsManage = true;
        mMode = 106;
        mMembersAdapter.setMode(mMode);
        mMembersAdapter.notifyDataSetChanged();

        mOperationIcon.setText(R.string.ttf_plus_solid);
    }


    /**
     * Resets mSelected and reloads mAllMembers from storage without rebuilding mContactList;
     * changeToDeleteMode, which runs right after, redraws through the adapter.
     */
    private void refreshList() {
        mSelected.clear();

        mAllMembers.clear();
        mAllMembers.addAll(RoomStorage.getRoomMembers(mRoomJid, mMemberSelected));

    }


}
