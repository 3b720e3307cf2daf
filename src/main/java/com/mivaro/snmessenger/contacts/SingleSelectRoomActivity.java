/*
 * Shows the user's available rooms, sorted by session time, and lets the user pick one; what a
 * pick does depends on the mode read from the launching intent. A pick can forward or share a
 * bundled message set (or a JS forward) to the room, open the room's session, load every member
 * and return them, or open a member picker and return the chosen members. Room loading runs on the
 * thread pool through GetAllAvailableRoomsRunnable, which posts message 929 to mHandler; the
 * handler fills mRoomBeans (the rows shown) and mSearchRoomBeans (the search source).
 * EventBusHandler is registered in onCreate and unregistered in onDestroy; it reloads the list on
 * room changes and closes the screen on a forward event.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetRoomMembersRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.search.SearchBar;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.CustomPopupWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener itself for the back button and the create_new_group entry; the search
 * toggles and list items use their own listeners.
 */
public class SingleSelectRoomActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG             = SingleSelectRoomActivity.class.getSimpleName();
    /**
     * Upper bound checked in selectRoomMembersForEvent: a room with 501 members shows the limit
     * toast and returns nothing, while 500 members still reaches the confirmation dialog.
     */
    private static final int    ROOM_MEMBERS_SELECT_LIMIT = 500;

    /**
     * Modes arrive in EXTRA_MODE and choose the branch taken by the item click listener;
     * MODE_SELECT_SOME_ROOM_MEMBERS also makes refreshList load only the rooms returned by
     * getAllAvailableNormalRooms.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CREATE_ROOM = 1;
    public static final int MODE_SELECT_ALL_ROOM_MEMBERS = 2;
    public static final int MODE_SELECT_SOME_ROOM_MEMBERS = 3;

    private ListView mDisListView;
    private RoomsAdapter mGroupAdapter;
    private TextView mNoGroups;

    private View mTitleLayout;
    private SearchBar mSearchBar;

    private int                           mMode;
    /**
     * The same list instance is handed to RoomsAdapter, so it is only cleared and refilled, never
     * reassigned; item click positions index into it, so after a search a position refers to the
     * filtered rows.
     */
    private List<RoomBean>                mRoomBeans        = new ArrayList<>();
    /**
     * Holds the full result of the last load; the search listener filters from this list so that
     * narrowing the text never loses rooms already dropped from mRoomBeans.
     */
    private List<RoomBean>                mSearchRoomBeans  = new ArrayList<>();
    private InputMethodManager            mInputMethodManager;
    /**
     * Forward payload; together with mForwardForJs it decides whether MODE_NORMAL clicks and
     * request code 1030 do anything at all.
     */
    private Bundle                        mBundle;
    private ProgressBarDialogFragment     mProgressDialog;
    private EventBusHandler               mEventBusHandler;
    /**
     * When true, a chosen target is reported as a SelectContactsEvent carrying a session id
     * instead of messages being sent from here.
     */
    private boolean                       mForwardForJs = false;
    private boolean                       mIsShare      = false;
    /**
     * mRoomName and mRoomId are set on every item click and read later, after the asynchronous
     * member load, by the confirmation dialog and by the result intents.
     */
    private String mRoomName;
    private String mRoomId;
    /**
     * Keeps the last SelectContactsEvent posted from the 1096 result.
     */
    private UiEvents.SelectContactsEvent  mSelectContactsEvent;


    /**
     * Must run after setContentView because every view here is looked up by id; it also reads the
     * intent extras that set mMode, mBundle, mForwardForJs and mIsShare.
     */
    private void init() {
        mTitleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.group_chat);
        IconText operationView = (IconText) findViewById(R.id.operation);
        operationView.setText(R.string.ttf_search);
        mSearchBar = (SearchBar) findViewById(R.id.search_local_grouplist);
        // The search icon hides the title bar and shows the search bar in its place.
        operationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTitleLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
            }
        });
        View customCurrentView = mSearchBar.findViewById(R.id.searchLayout);
        IconText backButton = (IconText) customCurrentView.findViewById(R.id.title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the search text before swapping the title bar back, so the next search
                // starts empty.
                mSearchBar.clear();
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
            }
        });

        mSearchBar.setHint(R.string.group_search_hint);
        mSearchBar.setSearchListener(new SearchBar.OnSearchTextChangedListener() {
            @Override
            public void onSearchTextChanged(String text) {
                // Case-sensitive substring match on the room name, or on the notes when they are
                // present: text "dev" keeps a room named "devops" or one with notes "dev team",
                // but "Dev" matches neither.
                if (!TextUtils.isEmpty(text)) {
                    List<RoomBean> list = new ArrayList<>();
                    for (RoomBean bean : mSearchRoomBeans) {
                        String roomName = bean.getRoomName();
                        String roomNotes = bean.getRoomNotes();

                        if (roomName.contains(text) || (!TextUtils.isEmpty(roomNotes) && roomNotes.contains
                                (text))) {
                            list.add(bean);
                        }
                    }
                    // Only the displayed rows change; mSearchRoomBeans keeps the full set for the
                    // next keystroke.
                    refreshGroupListView(list);
                } else {
                    // Clearing the text reloads from storage through refreshList, which shows the
                    // progress dialog again, rather than copying mSearchRoomBeans back.
                    refreshList();
                }
            }
        });
        mNoGroups = (TextView) findViewById(R.id.nogroups);
        mDisListView = (ListView) findViewById(R.id.disGroups);
        View newGroupView = findViewById(R.id.create_new_group);
        //init intent data
        Intent intent = getIntent();
        // An absent mode extra falls back to MODE_NORMAL; the two boolean flags default to false.
        mMode = intent.getIntExtra(EventUtils.EXTRA_MODE, MODE_NORMAL);
        mBundle = intent.getBundleExtra(EventUtils.EXTRA_FWD_MSG);
        mForwardForJs = intent.getBooleanExtra(EventUtils.EXTRA_FORWARD_FOR_JS, false);
        mIsShare = intent.getBooleanExtra(EventUtils.EXTRA_IS_SHARE, false);
        // The "create new group" entry appears only when there is something to forward, because
        // the result handling for request code 1030 does nothing without mBundle or a JS forward.
        if(mBundle !=null || mForwardForJs) {
            newGroupView.setVisibility(View.VISIBLE);
        } else {
            newGroupView.setVisibility(View.GONE);
        }
        newGroupView.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select_room);
        init();
        // Init data
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The adapter starts empty; rows appear only when message 929 arrives from the load
        // started by refreshList below.
        mGroupAdapter = new RoomsAdapter(SingleSelectRoomActivity.this, mRoomBeans);
        mDisListView.setAdapter(mGroupAdapter);
        refreshList();
        mDisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the current rows, since mRoomBeans may have
                // been replaced by a search or a reload.
                if (position < 0 || position >= mRoomBeans.size()) {
                    return;
                }
                // Get item's information
                final RoomBean room = mRoomBeans.get(position);
                mRoomName = room.getRoomName();
                mRoomId = room.getRoomJid();


                switch (mMode) {
                    case MODE_NORMAL:
                        // Forwarding needs either a bundle or the JS flag; without both the user
                        // only sees a toast and the screen stays open.
                        if (mBundle != null || mForwardForJs) {
                            String message;
                            // mIsShare changes only the wording of the confirmation prompt, not
                            // what is sent.
                            if (mIsShare) {
                                message = String.format(getString(R.string.confirm_share_to_format), room.getDisplayName());
                            } else {
                                message = String.format(getString(R.string.confirm_forward_to_S), room.getDisplayName());
                            }
                            new CustomPopupWindow.TwoButtonsBuilder(SingleSelectRoomActivity.this)
                                    .setMessage(message)
                                    .setMessageGravity(Gravity.CENTER)
                                    .setNegativeButtonTextColor(R.color.snim_theme_color)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButtonTextColor(R.color.snim_theme_color)
                                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The target session id is derived from the room's
                                            // JID, and the same id is used for both the JS event
                                            // and the direct send.
                                            String sessionId = ProtocolUtils.getSessionIdByJid(room.getRoomJid());
                                            if (mForwardForJs) {
                                                // 如果是js转发 返回到js
                                                UiEvents.SelectContactsEvent selectContactsEvent = new UiEvents.SelectContactsEvent(null, sessionId);
                                                EventBus.getDefault().post(selectContactsEvent);
                                                finish();
                                            } else {
                                                // Sends the message list and then the attachment
                                                // list, each read from the bundle under its own key,
                                                // and posts ForwardMessageEvent before finishing.
                                                SessionTool.sendForwardMessages(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS));
                                                SessionTool.sendForwardAttachments(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS));
                                                EventManager.postEvent(new UiEvents.ForwardMessageEvent());
                                                finish();
                                            }
                                        }
                                    })
                                    .create()
                                    .show(SingleSelectRoomActivity.this);
                        } else {
                            Toast.makeText(SingleSelectRoomActivity.this, R.string.no_shared_or_forward_content, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case MODE_CREATE_ROOM:
                        // Opens the chosen room's session with the flag set to true; this screen
                        // is not finished here.
                        Jumper.jump2GroupSessionActivity(SingleSelectRoomActivity.this, room.getRoomJid(), true);
                        break;

                    case MODE_SELECT_ALL_ROOM_MEMBERS:
                        // Shows a progress dialog, then fetches the members off the main thread
                        // with mHandler as the reply target; the handler dismisses the dialog and
                        // reacts to codes 113 and 112.
                        showProgressDialog(R.string.please_wait);
                        ThreadPoolManager.execute(new GetRoomMembersRunnable(mHandler, room.getRoomJid()));
                        break;

                    case MODE_SELECT_SOME_ROOM_MEMBERS:
                        ArrayList<String> jids = new ArrayList<>();
                        // The current user's uid is passed as an exception JID to
                        // RoomMemberSelectActivity, and its result comes back under request code
                        // 1096.
                        jids.add(LoginAccountManager.getAccount().getUid());

                        Intent intent = new Intent(SingleSelectRoomActivity.this, RoomMemberSelectActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MODE, 1);
                        intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomId);
                        intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, jids);
                        intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING,false);
                        startActivityForResult(intent, 1096);
                        break;
                }
            }
        });

        // The inner handler object, not the activity, is registered, so onDestroy must unregister
        // that same instance.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Replaces the shown rows with search results; an empty or null result hides the list and
     * shows the no-groups label.
     */
    private void refreshGroupListView(List<RoomBean> list) {
        mRoomBeans.clear();
        if(list != null && !list.isEmpty()) {
            mRoomBeans.addAll(list);
            mGroupAdapter.notifyDataSetChanged();
            mNoGroups.setVisibility(View.GONE);
            mDisListView.setVisibility(View.VISIBLE);
        } else {
            mNoGroups.setVisibility(View.VISIBLE);
            mDisListView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call shows a blocking progress dialog and starts a new load; exceptLargeRoom is true
     * only in MODE_SELECT_SOME_ROOM_MEMBERS.
     */
    private void refreshList() {
        showProgressDialog();
        boolean exceptLargeRoom = mMode == MODE_SELECT_SOME_ROOM_MEMBERS;
        ThreadPoolManager.execute(new GetAllAvailableRoomsRunnable(exceptLargeRoom));
    }

    @Override
    public void onClick(View view) {
        // The back button hides the soft keyboard using the title layout's window token before
        // finishing, so a keyboard left open from searching does not outlive the screen.
        int id = view.getId();
        switch (id) {
            case R.id.back:
                mInputMethodManager.hideSoftInputFromWindow(mTitleLayout.getWindowToken(), 0);
                finish();
                break;
            case R.id.create_new_group:
                // Opens the multi-choice contact picker with a maximum of 1500 selections; its
                // result is handled under request code 1030.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE, getString(R.string.select_contact));
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, 1500);
                intent.setClass(this, MultipleChoiceContactActivity.class);
                startActivityForResult(intent, 1030);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent, such as when the picker is backed out of, is ignored for both
        // request codes and the screen stays open.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1096:
                // An empty selection returns without finishing; otherwise each member's staff bean
                // is both posted as a SelectContactsEvent and returned as the RESULT_OK payload.
                ArrayList<RoomMemberBx> roomMemberBxs = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                if (roomMemberBxs == null || roomMemberBxs.isEmpty()) {
                    return;
                }
                ArrayList<SmallStaffBean> memberStaffs = new ArrayList<SmallStaffBean>();
                for (RoomMemberBx member : roomMemberBxs) {
                    memberStaffs.add(member.getStaff());
                }
                mSelectContactsEvent = new UiEvents.SelectContactsEvent(memberStaffs);
                EventBus.getDefault().post(mSelectContactsEvent);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, memberStaffs);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 1030:
                // The same condition that showed the create_new_group entry is required again
                // before acting on its result.
                if(mBundle == null && !mForwardForJs) {
                    return;
                }
                ArrayList<SmallStaffBean> staffs = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                // The count picks the path: picking 3 people creates a room, picking 1 sends to
                // that person's session directly, and picking 0 does nothing and keeps the screen
                // open.
                if(staffs.size() > 1) {
                    // 创建群
                    createRoom(staffs);
                } else if (staffs.size() == 1) {
                    String sessionId = ProtocolUtils.getSessionIdByJid(staffs.get(0).getJid());
                    // In a JS forward there is no bundle, so the single person's session id is
                    // posted as an event instead of messages being sent.
                    if (mBundle == null) {
                        EventBus.getDefault().post(new UiEvents.SelectContactsEvent(null, sessionId));
                        finish();
                        break;
                    }
                    SessionTool.sendForwardMessages(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS));
                    SessionTool.sendForwardAttachments(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS));
                    EventManager.postEvent(new UiEvents.ForwardMessageEvent());
                    finish();
                }
                break;
        }
    }

    /**
     * Drops the user's own JID from the selection, so a pick of [me, A, B] yields [A, B], then
     * hands the members, the forward bundle if any, and the JS flag to CreateRoomActivity and
     * finishes.
     */
    private void createRoom(ArrayList<SmallStaffBean> staffBeans) {
        Intent intent = new Intent(SingleSelectRoomActivity.this, CreateRoomActivity.class);
        ArrayList<String> jids = new ArrayList<>();
        for (SmallStaffBean smallStaffBean : staffBeans) {
            if(ProtocolUtils.isMyJid(smallStaffBean.getJid())) {
                continue;
            }
            jids.add(smallStaffBean.getJid());
        }
        intent.putStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER, jids);
        if(mBundle != null) {
            intent.putExtra(EventUtils.EXTRA_FWD_MSG, mBundle);
        }
        intent.putExtra(EventUtils.EXTRA_FORWARD_FOR_JS, mForwardForJs);
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            switch (msg.what) {
                // The message object is cast unchecked to the member list; it is validated in
                // selectRoomMembersForEvent.
                case 113: {
                    selectRoomMembersForEvent((ArrayList<RoomMemberBx>) msg.obj);
                    break;
                }

                case 112: {
                    Toast.makeText(SingleSelectRoomActivity.this, R.string.failure_obtain_personnel_information_try_later, Toast.LENGTH_SHORT).show();
                    break;
                }

                // A full reload replaces both the shown rows and the search source, so any filter
                // in effect is discarded.
                case 929: {
                    List<RoomBean> rooms = (List<RoomBean>) msg.obj;
                    mRoomBeans.clear();
                    mSearchRoomBeans.clear();
                    if (rooms == null || rooms.isEmpty()) {
                        mNoGroups.setVisibility(View.VISIBLE);
                        mDisListView.setVisibility(View.GONE);
                    } else {
                        mRoomBeans.addAll(rooms);
                        mSearchRoomBeans.addAll(rooms);
                        mGroupAdapter.notifyDataSetChanged();
                        mNoGroups.setVisibility(View.GONE);
                        mDisListView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Rejects a null list or one over ROOM_MEMBERS_SELECT_LIMIT with a toast; otherwise it
     * converts members to staff beans and asks for confirmation with the room name, and on OK it
     * returns mRoomId and the staff beans as RESULT_OK.
     */
    private void selectRoomMembersForEvent(List<RoomMemberBx> roomMemberBxs) {
        if (roomMemberBxs == null) {
            Toast.makeText(SingleSelectRoomActivity.this, R.string.selected_room_members_empty, Toast.LENGTH_SHORT).show();
            return;
        } else if (roomMemberBxs.size() > ROOM_MEMBERS_SELECT_LIMIT) {
            Toast.makeText(SingleSelectRoomActivity.this, R.string.selected_room_members_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // Final so the positive-button listener can capture the converted list.
        final ArrayList<SmallStaffBean> staffBeans = new ArrayList<>();
        for (RoomMemberBx roomMemberBx : roomMemberBxs) {
            staffBeans.add(roomMemberBx.getStaff());
        }

        View view = LayoutInflater.from(this).inflate(R.layout.custom_limited_message_layout, null);
        TextView roomNameTextView = (TextView) view.findViewById(R.id.custom_message);

        roomNameTextView.setText(mRoomName);

        new CustomDialogFragment.TwoButtonsBuilder(SingleSelectRoomActivity.this)
                .setTitle(R.string.selected_room_members_confirm)
                .setCustomContentView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomId);
                        intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, staffBeans);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }

    // ---------------------------------------------------------------------------------------------
    // Event bus handler
    // ---------------------------------------------------------------------------------------------
    public class EventBusHandler {
        /**
         * The private constructor limits creation to the enclosing activity.
         */
        private EventBusHandler() {}

        /**
         * Every room change triggers a full reload; ThreadMode.MAIN makes refreshList's dialog and
         * view work run on the main thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateRoomEvent(RoomEvents.AddOrUpdateRoomEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateRoomsEvent(RoomEvents.AddOrUpdateRoomsEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onForwardMessageEvent(UiEvents.ForwardMessageEvent event) {
            // Any ForwardMessageEvent posted to the default bus while this handler is registered
            // closes this screen.
            finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomEvent(RoomEvents.RemoveRoomEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomPortraitOrSubjectEvent(RoomEvents.UpdateRoomPortraitOrSubjectEvent event) {
            refreshList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomTypeEvent(RoomEvents.UpdateRoomTypeEvent event) {
            refreshList();
        }



    }

    /**
     * Each call closes any dialog already shown and keeps the new one in mProgressDialog, which is
     * the one dismissProgressDialog closes.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Null-safe, and it clears the field, so calling it twice, or from both the handler and
     * showProgressDialog, does no harm.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    /**
     * Same sequence as the no-argument version, but the dialog also shows the given message text.
     */
    private void showProgressDialog(int messageId) {
        dismissProgressDialog();
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(messageId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * A non-static inner class, so it posts through the enclosing activity's mHandler; it runs on
     * a pool thread and does no view work itself.
     */
    public class GetAllAvailableRoomsRunnable extends BusinessRunnable {
        private boolean mExceptLargeRoom;

        public GetAllAvailableRoomsRunnable(boolean exceptLargeRoom) {
            mExceptLargeRoom = exceptLargeRoom;
        }

        @Override
        public void run() {
            // The empty list is replaced in both branches; each branch sorts the storage result by
            // session time.
            List<RoomBean> roomBxs = new ArrayList<RoomBean>();
            if (mExceptLargeRoom) {
                roomBxs = SessionTools.getSortRoomsBySessionTime(RoomStorage.getAllAvailableNormalRooms());
            } else {
                roomBxs = SessionTools.getSortRoomsBySessionTime(RoomStorage.getAllAvailableRooms());
            }

            // The message comes from mHandler, so it is delivered to that handler as code 929 and
            // processed on the main thread.
            Message msg = mHandler.obtainMessage();
            msg.what = 929;
            msg.obj = roomBxs;
            mHandler.sendMessage(msg);
        }

    }
}
