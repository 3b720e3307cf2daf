/*
 * Shows a group's member list in one of two modes chosen from the launching intent: picking
 * members to mention, where checked rows collect in a selection bar and are handed back on
 * confirm, or managing members, where an admin can switch to delete mode or open the contact
 * picker to add people. Members come from the local room store once the room has been synced,
 * otherwise from a background fetch, and either way the result reaches the main thread as a
 * message to the inner handler, which turns staff into sorted contact entries and gives them to
 * the adapter. Room events from the event bus and friend-status broadcasts reload the list or
 * refresh online states; both are registered in onCreate and removed in onDestroy. Selection state
 * lives in three structures kept in step: the checked list, a jid-to-staff map and a jid-to-flag
 * map exposed through getIsSelected.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRoomMemberRunnable;
import com.mivaro.snmessenger.contacts.ContactsListActivity;
import com.mivaro.snmessenger.contacts.SelectContactsActivity;
import com.mivaro.snmessenger.contacts.SelectedBar;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.session.TitleSearchActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群成员列表：用于选择@成员或管理群成员
 */
public class GroupMemberList extends SNBaseActivity {

    private static final String TAG = GroupMemberList.class.getSimpleName();

    /**
     * Internal message code: the handler treats the message object as a ready contact list, or as
     * null, which shows the failure text instead of the list.
     */
    private static final int GET_MEMBERS_SUCCESS = 33023;

    /**
     * Values of the meeting info type extra; only an exact match with the manage value selects
     * manage mode, so any other value or a missing extra means mention mode.
     */
    public static final String AT_MEMBER_TYPE = "at_member";
    public static final String MEMBER_MEMBER_TYPE = "manage_member";

    /**
     * Adapter mode for the plain manage view; baseTypeSetInfo and the delete flow both assign it
     * to mMode.
     */
    public static final int MANAGE_MEMBER = 1002;

    /**
     * Result code set on each mention-mode exit: the confirm button, the selection bar confirm and
     * the header row. The chosen members go through SelectContactsActivity.setListNotify, not
     * through an intent.
     */
    public static final int AT_FRIEND_RESULT_CODE = 1003;

    private GroupMemberAdapter mMembersAdapter = null;
    /**
     * Members currently checked; created in init and shared by reference with the selection bar,
     * the remove task and SelectContactsActivity.
     */
    private List<SmallStaffBean> mMembers;
    /**
     * Rows shown by the adapter; each GET_MEMBERS_SUCCESS message replaces it wholesale, so it
     * becomes null when that message carries null.
     */
    private ArrayList<ContactsEntity> mContactList = new ArrayList<ContactsEntity>();

    private ListView mListView;
    private TextView mNoContacts;
    private View mProgressBarLayout;
    private SelectedBar mSelectedBar;
    private IconText rightText;
    private IconText searchIcon;
    private TextView mDialogText;//拼音首字母显示
    private SideBar indexBar;

    /**
     * Read from the intent with a default of 3005 and handed to the adapter in init;
     * baseTypeSetInfo, which runs after init, sets it to MANAGE_MEMBER in manage mode.
     */
    private int mMode = 3005;

    private String mRoomJid;
    /**
     * Admin jid looked up in onCreate; it stays null when there is no room id or no stored room,
     * and then the comparator orders rows with non-null jids purely by compare key.
     */
    private String mRoomAdminJid = null;
    /**
     * Full member list as last loaded; the fetch-success case replaces the reference with the
     * fetched list, and the delete menu checks its size.
     */
    private ArrayList<SmallStaffBean> mAllmembers = new ArrayList<>();

    /**
     * Checked members by jid, mirroring mMembers; used to find the exact object to remove from
     * mMembers and to keep a jid from being added twice.
     */
    private final HashMap<String, SmallStaffBean> JIDMemebersMap = new HashMap<>();
    /**
     * Per-jid checked flags; initData and refreshList seed members with false and clicks flip
     * them.
     */
    private final HashMap<String, Boolean> mIsSelected = new HashMap<>();

    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main looper; worker tasks report results through it.
     */
    private Handler mHandler = new ActivityHandler();

    /**
     * Set while a server fetch is pending and cleared by the fetch result or failure message; the
     * event handlers skip local reloads while it is set.
     */
    private boolean mSyncingRoomMembers = false;
    /**
     * Taken from the intent; the delete menu item enters delete mode only when this is true, and
     * shows a toast otherwise.
     */
    private boolean isAdmini = false;
    private final MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();

    private EventbusHandler mEventbusHandler;


    private ActivityMode activityType = ActivityMode.AT;

    /**
     * Switches the meaning of the top-right button: true opens the more menu, false makes it
     * remove the checked members.
     */
    private boolean isManage = true;
    private ProgressDialog mDialog;
    private TextView memberListTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_list_meeting);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A missing room id leaves mRoomJid null and skips the admin lookup below.
        mMode = getIntent().getIntExtra("com.mivaro.snmessenger.intent.extra.MODE", 3005);
        mRoomJid = getIntent().getStringExtra("com.mivaro.IM.extra.ROOM_ID");

        if (!TextUtils.isEmpty(mRoomJid)) {
            RoomBean room = RoomUtils.getRoom(mRoomJid);
            if (room != null) {
                mRoomAdminJid = room.getAdminJid();
            }
        }
        String type = getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.MEETING_INFO_TYPE");
        isAdmini = getIntent().getBooleanExtra("com.mivaro.snmessenger.intent.extra.IS_ADMINISTRATOR", false);
        activityType = (TextUtils.equals(MEMBER_MEMBER_TYPE, type) ? ActivityMode.MANAGE : ActivityMode.AT);
        // init must run before baseTypeSetInfo, which uses the selection bar, title, right button
        // and list view that init looks up.
        init();

        baseTypeSetInfo();
        View mLayout = findViewById(R.id.tab_layout);
        // Moves the title area below the status bar.
        mLayout.setPadding(0, getStatusBarHeight(), 0, 0);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.snmessenger.intent.action.FRIENDS_STATUS_CHANGED");
        // Paired with unregisterReceiver in onDestroy; the receiver updates the online state of
        // shown rows.
        registerReceiver(mReceiver, intentFilter);

        mEventbusHandler = new EventbusHandler();
        // A separate handler object is registered instead of the activity and unregistered in
        // onDestroy.
        EventBus.getDefault().register(mEventbusHandler);
    }

    /**
     * Every subscriber runs on the main thread and reloads members from the local store only when
     * the event is for this room and no server fetch is pending; the five handlers share that same
     * check.
     */
    private class EventbusHandler {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddRoomMembersEvent(RoomEvents.AddRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMemberEvent(RoomEvents.RemoveRoomMemberEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomMembersEvent(RoomEvents.RemoveRoomMembersEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomAdminEvent(RoomEvents.UpdateRoomAdminEvent event) {
            String roomJid = event.getRoomJid();
            if (!mSyncingRoomMembers && TextUtils.equals(mRoomJid, roomJid)) {
                syncDBMembers();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Re-enables and shows the top-right button each time the screen comes back to the
        // foreground.
        rightText.setEnabled(true);
        rightText.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The delete progress dialog can still be showing if the screen closes mid-delete;
        // dismissing it keeps its window from leaking.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        unregisterReceiver(mReceiver);

        EventBus.getDefault().unregister(mEventbusHandler);
    }

    /**
     * Looks up views, wires the title buttons for the current mode, starts loading, then builds
     * the checked list, adapter and click handling. initData runs before mMembers and the adapter
     * exist; this works because its results are posted as handler messages and rendered later on
     * the main looper.
     */
    private void init() {
        mNoContacts = (TextView) findViewById(R.id.noContacts);
        // Tapping the failure text retries the load.
        mNoContacts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mProgressBarLayout = findViewById(R.id.progress_bar_layout);
        mProgressBarLayout.setVisibility(View.VISIBLE);


        final View titleLayout = findViewById(R.id.group_member_title);
        searchIcon = (IconText) titleLayout.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), TitleSearchActivity.class);
                startActivity(intent);
            }
        });
        // The search button is wired but kept hidden.
        searchIcon.setVisibility(View.GONE);


        mListView = (ListView) findViewById(R.id.group_member_listview);

        // Mention mode adds a header row, which shifts every list position by one; the item click
        // handler accounts for that.
        if (activityType == ActivityMode.AT) {

            final View head = LayoutInflater.from(this).inflate(R.layout.group_at_head, mListView,false);
            mListView.addHeaderView(head);
        }

        IconText backIcon = (IconText) titleLayout.findViewById(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        memberListTitle = (TextView) titleLayout.findViewById(R.id.title_text);
        View mainTitle=titleLayout.findViewById(R.id.classify_layout);
        mainTitle.setVisibility(View.GONE);
        indexBar = (SideBar) findViewById(R.id.sideBar);

        rightText = (IconText) titleLayout.findViewById(R.id.create_icon);

        // Manage mode: while isManage is true the button opens a menu, while false it removes the
        // checked members.
        if (activityType != ActivityMode.AT) {
            rightText.setText(R.string.ttf_more);
            rightText.setOnClickListener(new View.OnClickListener() {

    			@Override
                public void onClick(View v) {
                    if (isManage) {
						IMMenu menu = new IMMenu(GroupMemberList.this);
                        menu.addChild(IMMenu.ChildStyle.UP, R.string.delete_meeting_member, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAdmini) {
                                    // With one member the screen stays in the plain manage view;
                                    // with more it reloads members, resets all flags, shows the
                                    // trash icon and puts the adapter in mode 5.
                                    if (mAllmembers.size() == 1) {
                                        rightText.setText(R.string.ttf_more);
                                        rightText.setVisibility(View.VISIBLE);
                                        mMembersAdapter.setMode(MANAGE_MEMBER);
                                        isManage = true;
                                    } else if (mAllmembers.size() > 1) {
                                        refreshList();
										rightText.setText(R.string.ttf_trash);
                                        rightText.setVisibility(View.VISIBLE);
                                        mMembersAdapter.setMode(5);
                                        isManage = false;
                                    }
                                } else {
                                    Toast.makeText(GroupMemberList.this, R.string.not_admin_cannot_delete, Toast.LENGTH_SHORT).show();
                                }
                                mMembersAdapter.notifyDataSetChanged();
                            }
                        });
                        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.add_meeting_member, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the contact picker in mode 1 for this room, flagged as
                                // coming from meeting info.
                                Intent intent = new Intent(GroupMemberList.this, ContactsListActivity.class);
                                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", mRoomJid);
                                intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 1);
                                intent.putExtra("extra_from_meetinginfo", true);
                                startActivity(intent);
                            }
                        });
                        // Cancel item with no listener.
                        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancle, null);
						menu.show();
                    } else {
						// Shows a cancellable progress dialog and removes the checked members on a
						// worker thread; the handler's delete success and failure cases dismiss
						// this dialog.
						mDialog = IMProgressDialog.show(GroupMemberList.this, null, getString(R.string.deleting), Gravity.CENTER);
                        mDialog.setCancelable(true);
                        RemoveRoomMemberRunnable runnable = new RemoveRoomMemberRunnable(mHandler,mRoomJid,mMembers);
                        ThreadPoolManager.execute(runnable);

                        // The screen returns to the plain manage view at once, before the removal
                        // result arrives.
                        isManage = true;
                        mMode = MANAGE_MEMBER;
                        mMembersAdapter.setMode(mMode);
                        mMembersAdapter.notifyDataSetChanged();
                        rightText.setText(R.string.ttf_more);
                    }
                }
            });

        } else {
            // Mention mode: the button hands the checked members to SelectContactsActivity and
            // closes with AT_FRIEND_RESULT_CODE.
            rightText.setVisibility(View.VISIBLE);
            rightText.setClickable(true);
            rightText.setText(R.string.ttf_yes);

            rightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SelectContactsActivity.setListNotify(mMembers);
                    setResult(AT_FRIEND_RESULT_CODE);
                    finish();
                }
            });
        }
        mainTitle.setVisibility(View.GONE);
        mDialogText.setVisibility(View.INVISIBLE);
        initData();
        mMembers = new ArrayList<SmallStaffBean>();

        // The adapter starts with the current mContactList; later lists reach it through
        // updateList in refreshUI and the receiver.
        mMembersAdapter = new GroupMemberAdapter(this, mContactList, true, mMode, mRoomAdminJid);
        mListView.setAdapter(mMembersAdapter);

        indexBar.setListView(mListView);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 in mention mode is the header row; it closes with
                // AT_FRIEND_RESULT_CODE without calling setListNotify.
                if (0 == position && activityType == ActivityMode.AT) {
                        setResult(AT_FRIEND_RESULT_CODE);
                        finish();
                } else {
                    // Example: in mention mode a tap at position 3 reads mContactList index 2, in
                    // manage mode index 3.
                    int i = position;
                    // @成员模式下第一项为列表头
                    if (activityType == ActivityMode.AT) {
                        i = position - 1;
                    }
                    final GroupMemberAdapter.ViewHolder vHollder = (GroupMemberAdapter.ViewHolder) view.getTag();
                    final ContactsEntity clickItem = mContactList.get(i);
                    SmallStaffBean staff = clickItem.getStaff();
                    final String jid = staff.getJid();
                    // A row whose checkbox is hidden is not selectable, so the click is only
                    // logged.
                    final boolean isShown = vHollder.checkbox.isShown();
                    final boolean isChecked = vHollder.checkbox.isChecked();
                    if (!isShown) {
                        LogX.d(TAG, "onItemClick() ---- self icon is clicked.");
                    } else {
                        // The checkbox state before toggling decides the action: checked removes
                        // from all three structures, unchecked adds to all three, and a map that
                        // disagrees only logs a warning.
                        if (isChecked) {
                            if (JIDMemebersMap.containsKey(jid)) {
                                staff = JIDMemebersMap.get(jid);
                                mMembers.remove(staff);
                                JIDMemebersMap.remove(jid);
                                mIsSelected.put(jid, false);
                            } else {
                                LogX.w(TAG, "Remove wrong gay!!!");
                            }
                        } else {
                            if (!JIDMemebersMap.containsKey(jid)) {
                                JIDMemebersMap.put(jid, staff);
                                mMembers.add(staff);
                                mIsSelected.put(jid, true);
                            } else {
                                LogX.w(TAG, "Add wrong gay!!!");
                            }
                        }
                        // The checkbox is toggled on the row view itself and the bar redrawn,
                        // without a full adapter refresh.
                        vHollder.checkbox.toggle();
                        mSelectedBar.refresh();
                    }

                }
            }
        });


        // 显示首字母的View
        indexBar.setTextView(mDialogText);
        // The bar holds the same mMembers list, so changes made by clicks show after refresh().
        mSelectedBar = (SelectedBar) findViewById(R.id.selected_bar);
        mSelectedBar.setMembers(mMembers, mRoomJid);
        mSelectedBar.setMyClickListener(new SelectedBar.MyClickedListener() {
            @Override
            public void onItemClicked(int index) {
                // Removing from the bar by index: clears the flag of any row with that jid, drops
                // the member from mMembers and the map, then refreshes the list and the bar.
                String jid = mMembers.get(index).getJid();
                for (int i = 0; i < mContactList.size(); i++) {
                    ContactsEntity ce = mContactList.get(i);
                    if (ce.getStaff().getJid().equals(jid)) {
                        mIsSelected.put(jid, false);
                    }
                }
                if (JIDMemebersMap.containsKey(jid)) {
                    mMembers.remove(JIDMemebersMap.get(jid));
                    JIDMemebersMap.remove(jid);
                } else {
                    LogX.w(TAG, "Remove wrong gay!!!");
                }


                mMembersAdapter.notifyDataSetChanged();
                mSelectedBar.refresh();
            }

            @Override
            public void onConfirmClicked() {
                SelectContactsActivity.setListNotify(mMembers);
                setResult(AT_FRIEND_RESULT_CODE);
                finish();
            }
        });

    }

    /**
     * When the room's members are already synced, reads them from the local store, seeds a false
     * flag for each shown row and posts the converted list; an empty store posts null, which shows
     * the failure text. Otherwise starts a server fetch. Presence subscriptions are requested only
     * while logged in.
     */
    private void initData() {
        if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            setResult(Activity.RESULT_OK);
            mProgressBarLayout.setVisibility(View.GONE);
            mAllmembers.clear();
            mAllmembers.addAll(RoomUtils.getRoomMembers(mRoomJid));
            if (mAllmembers.size() == 0) {
                Message message = mHandler.obtainMessage(GET_MEMBERS_SUCCESS);
                message.obj = null;
                message.sendToTarget();
            } else {
                ArrayList<ContactsEntity> contactlist = contactsList(mAllmembers);
                for (int i = 0; i < contactlist.size(); i++) {
                    mIsSelected.put(contactlist.get(i).getStaff().getJid(), false);
                }
                Message message = mHandler.obtainMessage(GET_MEMBERS_SUCCESS);
                message.obj = contactlist;
                message.sendToTarget();
                if (SnApp.getApplication().isLoginOK()) {
                    checkAndSendPresenceAsync(mAllmembers);
                }
            }
        } else {
            getRoomMembers();
        }
    }

    /**
     * 从服务器获取群成员列表
     */
    private void getRoomMembers() {
        // Re-checks the sync flag so a fetch starts only for unsynced rooms; the flag set here
        // stays on until the handler gets the fetch result or failure.
        if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            mSyncingRoomMembers = true;
            GetRoomMemberRunnable runnable = new GetRoomMemberRunnable(mHandler, mRoomJid);
            ThreadPoolManager.execute(runnable);
            mProgressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the jids whose presence is not yet synced and subscribes them in one batch,
     * returning true when a request was sent. Example: three members with one already synced send
     * a list of two.
     */
    private boolean checkAndSendPresenceAsync(List<SmallStaffBean> members) {
        boolean needSync = false;
        if (members != null && !members.isEmpty()) {
            List<String> jids = new ArrayList<String>();
            for (SmallStaffBean m : members) {
                String jid = m.getJid();
                if (!UserDataSyncFlags.getInstance().hasSyncedPresence(jid)) {
                    jids.add(jid);
                }
            }

            if (!jids.isEmpty()) {
                sendPresenceAsync(jids);
                needSync = true;
            }
        }
        return needSync;
    }

    private void sendPresenceAsync(List<String> jids) {
        final ConnectionWrapper connection = SnApp.getConnection();
        // The worker gets its own copy of the jids; with no connection nothing is sent and nothing
        // is marked synced.
        final List<String> list = new ArrayList<String>(jids);
        if (connection != null) {
            ThreadPoolManager.execute(new BusinessRunnable() {

                @Override
                protected void release() {
                }

                @Override
                public void run() {
                    // Jids are marked synced only when subscribePresence reports success, so a
                    // failed batch is requested again on a later load.
                    if (connection.subscribePresence(list, true)) {
                        UserDataSyncFlags.getInstance().addSyncedPresences(list);
                    }
                }
            });
        }
    }

    /**
     * Sets title text, selection bar visibility and list layout for the mode; mention mode shows
     * the bar and gives the list a 60dp top margin.
     */
    private void baseTypeSetInfo() {
        if (activityType == ActivityMode.AT) {
            mSelectedBar.setVisibility(View.VISIBLE);
            mDialogText.setVisibility(View.INVISIBLE);
            memberListTitle.setText(R.string.select_members_remind);
            memberListTitle.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtils.dip2px(60), 0, 0);
            mListView.setLayoutParams(layoutParams);
        } else if (activityType == ActivityMode.MANAGE) {
            mSelectedBar.setVisibility(View.GONE);
            mDialogText.setVisibility(View.INVISIBLE);
            memberListTitle.setText(R.string.meeting_group_member);
            memberListTitle.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            mMode = MANAGE_MEMBER;
        }
    }

    /**
     * Wraps each staff in a contact entry with its current online status and sorts the result;
     * mention mode skips the user's own jid. Null or empty input yields an empty list.
     */
    private ArrayList<ContactsEntity> contactsList(List<SmallStaffBean> members) {

        ArrayList<ContactsEntity> contactlist = new ArrayList<ContactsEntity>();
        if (members != null && !members.isEmpty()) {
            int size = members.size();
            LogX.d(TAG, "The count of friends list is:" + size);

            for (int i = 0; i < size; i++) {

                SmallStaffBean staff = members.get(i);
                String jid = staff.getJid();
                // @成员时不显示自己
                if(activityType == ActivityMode.AT && ProtocolUtils.isMyJid(jid)){
                    continue;
                }
                ContactsEntity entity = new ContactsEntity();
                entity.setStaff(staff);

                // The status value from ContactStatus is used as an index into
                // OnlineStatus.values(), so it must fall within the enum's range.
                entity.setOnline(OnlineStatus.values()[ContactStatus.getOnlineStatus(jid)]);

                contactlist.add(entity);

            }
            ComparatorUser comparator = new ComparatorUser();
            Collections.sort(contactlist, comparator);


        }

        return contactlist;

    }


    /**
     * Returns a jid's checked flag; a jid with no entry reports false.
     */
    public boolean getIsSelected(String jid) {
        boolean isSelected = false;
        if (mIsSelected != null) {
            if (mIsSelected.get(jid) != null) {
                isSelected = mIsSelected.get(jid).booleanValue();
            } else {
                LogX.d(TAG, "---isSelected.get(jid) is null---");
            }
        } else {
            LogX.d(TAG, "---isSelected is null---");
        }
        return isSelected;
    }


    /**
     * 加载数据
     *
     * @param contactList
     */
    private void refreshUI(ArrayList<ContactsEntity> contactList) {
        // A null list shows the failure text with its last four characters in the theme color and
        // the rest black, and enables tapping to retry. Example: a 10-character text is black over
        // 0 to 6 and themed over 6 to 10. Either way the progress bar is hidden.
        if (null == contactList) {
            mListView.setVisibility(View.GONE);
            mNoContacts.setVisibility(View.VISIBLE);
            mNoContacts.setEnabled(true);
            String text = getResources().getString(R.string.get_group_list_failed);
            int length = text.length();
            SpannableString spanString = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.black));
            spanString.setSpan(span, 0, length - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.main_theme_color_alpha));
            spanString.setSpan(span1, length - 4, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoContacts.setText(spanString);
            mNoContacts.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoContacts.setVisibility(View.GONE);
            mMembersAdapter.updateList(contactList);
        }
        mProgressBarLayout.setVisibility(View.GONE);

    }

    /**
     * Resets the flag to false for every member in the local store; the caller notifies the
     * adapter afterwards.
     */
    private void refreshList(){
        mIsSelected.clear();
        mAllmembers.clear();
        mAllmembers.addAll(RoomUtils.getRoomMembers(mRoomJid));
        for (SmallStaffBean entity : mAllmembers) {
            String entityJid = entity.getJid();
            mIsSelected.put(entityJid,false);

        }
    }

    /**
     * Puts the room admin first and orders everyone else by compare key; whenever the first entry
     * is the admin it returns -1 without looking at the second.
     */
    private class ComparatorUser implements Comparator<ContactsEntity> {
        @Override
        public int compare(ContactsEntity o1, ContactsEntity o2) {
            SmallStaffBean staff1 = o1.getStaff();
            SmallStaffBean staff2 = o2.getStaff();
            if(TextUtils.equals(mRoomAdminJid, staff1.getJid())){
                return -1;
            }else if(TextUtils.equals(mRoomAdminJid, staff2.getJid())){
                return 1;
            }
            return staff1.getCompareKey().compareTo(staff2.getCompareKey());
        }
    }

    /**
     * Runs on the main thread and drops every message once the activity is finishing. Fetch
     * results are turned into a GET_MEMBERS_SUCCESS message rather than rendered directly, so
     * local loads and fetches share one rendering path.
     */
    private class ActivityHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                LogX.d(TAG, "ActivityHandler.handleMessage() ---- " + msg.what);

                switch (msg.what) {
                    case 10017: // 获取群成员失败
                        mSyncingRoomMembers = false;
                        refreshUI(null);
                        break;
                    case 10019: // 从服务器获取群成员成功
                        mSyncingRoomMembers = false;
                        setResult(Activity.RESULT_OK);
                        // The fetched list replaces mAllmembers by reference; no flags are seeded
                        // here, so getIsSelected reports false for these jids.
                        mAllmembers = (ArrayList<SmallStaffBean>) msg.obj;
                        if (mAllmembers.size() == 0) {
                            Message message = mHandler.obtainMessage(GET_MEMBERS_SUCCESS);
                            message.obj = null;
                            message.sendToTarget();
                        } else {
                            ArrayList<ContactsEntity> contactlist = contactsList(mAllmembers);
                            Message message = mHandler.obtainMessage(GET_MEMBERS_SUCCESS);
                            message.obj = contactlist;
                            message.sendToTarget();
                            if (SnApp.getApplication().isLoginOK()) {
                                checkAndSendPresenceAsync(mAllmembers);
                            }
                        }
                        break;
                    case GET_MEMBERS_SUCCESS:
                        // The list, possibly null, replaces mContactList before refreshUI chooses
                        // between list and failure text.
                        mContactList = (ArrayList<ContactsEntity>) msg.obj;

                        refreshUI(mContactList);

                        break;
                    case 10099: // 删除成员失败
                    {
                        // mDialog is the progress dialog shown when the delete started.
                        mDialog.dismiss();
                        Toast.makeText(SnApp.getAppContext(), R.string.kick_someone_fail, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 10098: // 删除成员成功
                    {
						if (!TextUtils.isEmpty(mRoomJid)) {
							final ArrayList<SmallStaffBean> staffs = (ArrayList<SmallStaffBean>) msg.obj;
							// Removed members are dropped from mAllmembers, then the list is
							// redrawn.
							mAllmembers.removeAll(staffs);
							mMembersAdapter.notifyDataSetChanged();

						}
                        mDialog.dismiss();
                        break;
						
                    }
                }
            }
        }
    }



    /**
     * With a jid list, updates rows by comparing the part of each row jid before '@' with each
     * changed jid, for example row a@host matches changed a. Without a list, rechecks every row
     * except the special contact node and stops early when no status changed.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mivaro.snmessenger.intent.action.FRIENDS_STATUS_CHANGED")) {
                if (mContactList != null) {
                    ArrayList<String> changedJids = intent.getStringArrayListExtra("com.mivaro.IM.extra.JID");
                    ContactsEntity changedContact = null;
                    if (changedJids != null && !changedJids.isEmpty()) {
                        for (String changedJid : changedJids) {
                            for (ContactsEntity contact : mContactList) {
                                String jid = ((SmallStaffBean) contact.getStaff()).getJid();
                                if (jid.contains("@")) {
                                    jid = jid.split("@")[0];
                                }
                                if (TextUtils.equals(jid, changedJid)) {
                                    OnlineStatus bOnline = OnlineStatus.values()[ContactStatus.getOnlineStatus(changedJid)];
                                    contact.setOnline(bOnline);

                                    changedContact = contact;
                                }
                            }
                        }
                    } else {
                        for (ContactsEntity contact : mContactList) {
                            String fridJid = contact.getStaff().getJid();
                            if (!TextUtils.equals(SpecialContacts.BEAN_JID_NODE, ProtocolUtils.parseName(fridJid))) {
                                OnlineStatus status = OnlineStatus.values()[ContactStatus.getOnlineStatus(fridJid)];
                                if (contact.getOnline() != status) {
                                    contact.setOnline(status);

                                    changedContact = contact;
                                }
                            }

                        }

                        if (changedContact == null) {
                            return;
                        }
                    }
                    // Pushes the rows to the adapter; with a jid list this happens even when no
                    // row matched.
                    mMembersAdapter.updateList(mContactList);
                }
            }
        }
    }

    /**
     * Reloads members from the local store on a worker thread and posts the converted list through
     * mHandler; the task's release hook sets mHandler to null.
     */
    private void syncDBMembers() {
        ThreadPoolManager.execute(new BusinessRunnable(mHandler) {
            @Override
            protected void release() {
                mHandler = null;
            }

            @Override
            public void run() {
                mAllmembers.clear();
                mAllmembers.addAll(RoomUtils.getRoomMembers(mRoomJid));
                Message msg = mHandler.obtainMessage(GET_MEMBERS_SUCCESS);
                msg.obj = contactsList(mAllmembers);
                msg.sendToTarget();
            }
        });
    }

    /**
     * MANAGE for member management, AT for picking members to mention.
     */
    private enum ActivityMode{
        MANAGE,AT
    }
}
