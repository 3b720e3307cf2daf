/*
 * Provides a settings screen that turns a room-wide chat ban on or off and manages the list of
 * members who are exceptions to it. When the room is chat-disabled, the list shows the members
 * still allowed to speak; otherwise it shows the muted members. Every server change runs as a
 * runnable on ThreadPoolManager and posts its result to mHandler. The handler dismisses the shared
 * progress dialog and, after a member add or remove succeeds, reloads the whole status list.
 * EventBusHandler keeps mRoom and the toggle in step with room events, and onCreate must load
 * mRoom before init(), which reads it.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusListEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetRoomMemberChatStatusListRunnable;
import com.mivaro.snmessenger.businessunit.RoomChatDisableRunnable;
import com.mivaro.snmessenger.businessunit.RoomMemberChatStatusSettingRunnable;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing the adapter's callback lets the adapter call removeChatDisableMember or
 * removeChatEnableMember when a member's row is removed.
 */
public class RoomChatDisableSettingActivity extends BaseActivity implements RoomMemberChatStatusAdapter.RemoveMembersCallBack {

    private static final String TAG = RoomChatDisableSettingActivity.class.getSimpleName();
    /**
     * Read from the launching intent; it is passed to every runnable and picker and is used to
     * ignore events for other rooms.
     */
    private String mRoomJid;
    /**
     * Cached room object, changed in place by the event handler; its isChatDisable() decides which
     * list and which labels are shown.
     */
    private RoomBean mRoom;
    private ToggleButton mChatDisableToggleButton;
    /**
     * The two lists below hold the last status lists loaded from the server; refreshUI and message
     * 622 copy one of them into mMembers.
     */
    private ArrayList<SmallStaffBean> mChatDisableMembers = new ArrayList<>();
    private ArrayList<SmallStaffBean> mChatEnableMembers = new ArrayList<>();
    /**
     * The adapter was given this same list instance, so it is always cleared and refilled in place
     * rather than reassigned.
     */
    private ArrayList<SmallStaffBean> mMembers = new ArrayList<>();
    private ListView mMembersChatStatusListView;
    private RoomMemberChatStatusAdapter mMemberChatStatusAdapter;
    private TextView mRoomChatDisableRemind;
    private TextView mMemberListStatus;
    private TextView mOperateContent;
    private View mOperateLayout;

    /**
     * Each runnable is kept so that a second request of the same kind is dropped while
     * isExisting() is true, and so that onDestroy can cancel it.
     */
    private RoomChatDisableRunnable mRoomChatDisableRunnable;
    /**
     * A non-null value means a dialog is on screen; showProgressDialog reuses it and mHandler
     * dismisses it and sets it to null.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private EventBusHandler mEventBusHandler;
    private GetRoomMemberChatStatusListRunnable mGetRoomMemberChatStatusListRunnable;
    /**
     * One field is shared by all four member add and remove operations, so only one member change
     * can be in flight at a time.
     */
    private RoomMemberChatStatusSettingRunnable mRoomMemberChatStatusSettingRunnable;

    /**
     * Maps each member to its jid, keeping the order; an empty input gives an empty list.
     */
    private ArrayList<String> getJidsFromStaffBeanList(ArrayList<SmallStaffBean> members) {
        ArrayList<String> membersJids = new ArrayList<>();
        for (SmallStaffBean member : members) {
            membersJids.add(member.getJid());
        }
        return membersJids;
    }

    /**
     * Skips the request if a load is already running; the result comes back to mHandler as message
     * 622.
     */
    private void getRoomMemberChatStatusList() {
        if (mGetRoomMemberChatStatusListRunnable != null && mGetRoomMemberChatStatusListRunnable.isExisting()) {
            return;
        }
        showProgressDialog();
        mGetRoomMemberChatStatusListRunnable = new GetRoomMemberChatStatusListRunnable(mHandler, mRoomJid);
        ThreadPoolManager.execute(mGetRoomMemberChatStatusListRunnable);
    }

    private void init() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.group_forbidden_words_settings);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChatDisableToggleButton = (ToggleButton) findViewById(R.id.toggle_chat_disable);
        // The initial toggle state comes from the cached room; the server may change it later
        // through UpdateChatDisableEvent.
        mChatDisableToggleButton.setChecked(mRoom.isChatDisable());
        mChatDisableToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its checked state before its click listener runs, so
                // isChecked() here is already the newly requested value.
                if (mChatDisableToggleButton.isChecked()) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_13");
                } else {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_12");
                }
                // The toggle stays disabled until mHandler receives message 577 or 576, which
                // blocks repeated toggles while the request is pending.
                mChatDisableToggleButton.setEnabled(false);
                roomChatDisable();
            }
        });

        mRoomChatDisableRemind = (TextView) findViewById(R.id.room_chat_disable_remind);
        mMemberListStatus = (TextView) findViewById(R.id.member_list_status);
        mOperateContent = (TextView) findViewById(R.id.operate_content);
        mOperateLayout = findViewById(R.id.operate_layout);

        mMembersChatStatusListView = (ListView) findViewById(R.id.member_list_view);
        // The adapter gets the chat-disable mode once here; later changes reach it through
        // updateRoomChatDisable on message 577.
        mMemberChatStatusAdapter = new RoomMemberChatStatusAdapter(this, mMembers, mRoom.isChatDisable(), this);
        mMembersChatStatusListView.setAdapter(mMemberChatStatusAdapter);

        // Draws labels and an empty list first, because the member lists are still empty until
        // message 622 arrives.
        refreshUI();
    }

    /**
     * Rebuilds the screen from cached data only, without a network call; each call replaces the
     * operate-layout click listener with one that matches the current mode.
     */
    private void refreshUI() {
        mMembers.clear();
        if (mRoom.isChatDisable()) {
            mRoomChatDisableRemind.setText(R.string.room_chat_disable_close_remind);
            mMemberListStatus.setText(R.string.speakable_members);
            mOperateContent.setText(R.string.add_speakable_members);
            mOperateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The room level chooses between the large-room picker and the normal picker;
                    // onUpdateRoomLevelEvent keeps this level current.
                    if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
                        intent = new Intent(RoomChatDisableSettingActivity.this, LargeRoomMemberSelectActivity.class);
                    } else {
                        intent = new Intent(RoomChatDisableSettingActivity.this, RoomMemberSelectActivity.class);
                    }
                    intent.putExtra(EventUtils.EXTRA_MODE, 1);
                    // Jids already on the allowed list go into the exception-jids extra along with
                    // the room id; result code 1052 routes the picked members to
                    // addChatEnableMember.
                    ArrayList<String> existingMemberJidList = new ArrayList<>();
                    for (SmallStaffBean smallStaffBean : mChatEnableMembers) {
                        existingMemberJidList.add(smallStaffBean.getJid());
                    }
                    intent.putStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, existingMemberJidList);
                    intent.putExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS, true);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    // 1052: pick members allowed to speak
                    startActivityForResult(intent, 1052);
                }
            });
            mMembers.addAll(mChatEnableMembers);
            mMemberChatStatusAdapter.notifyDataSetChanged();
        } else {
            mRoomChatDisableRemind.setText(R.string.room_chat_disable_open_remind);
            mMemberListStatus.setText(R.string.muted_members);
            mOperateContent.setText(R.string.add_muted_members);
            mOperateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogReportingManager.getInstance().setCustomClickEvent("6_2_14");
                    Intent intent;
                    if (ProtocolUtils.isLargeRoomLevel(mRoom)) {
                        intent = new Intent(RoomChatDisableSettingActivity.this, LargeRoomMemberSelectActivity.class);
                    } else {
                        intent = new Intent(RoomChatDisableSettingActivity.this, RoomMemberSelectActivity.class);
                    }
                    intent.putExtra(EventUtils.EXTRA_MODE, 1);
                    // The same setup as the other mode, but it passes the muted members and uses
                    // result code 1051, which routes to addChatDisableMember.
                    ArrayList<String> existingMemberJidList = new ArrayList<>();
                    for (SmallStaffBean smallStaffBean : mChatDisableMembers) {
                        existingMemberJidList.add(smallStaffBean.getJid());
                    }
                    intent.putStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, existingMemberJidList);
                    intent.putExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS, true);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                    // 1051: pick members to mute
                    startActivityForResult(intent, 1051);
                }
            });
            mMembers.addAll(mChatDisableMembers);
            mMemberChatStatusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the toggle's current checked state as the requested room setting; mRoom itself changes
     * only when UpdateChatDisableEvent arrives.
     */
    private void roomChatDisable() {
        if (mRoomChatDisableRunnable != null && mRoomChatDisableRunnable.isExisting()) {
            // do nothing
            return;
        }

        showProgressDialog();

        mRoomChatDisableRunnable = new RoomChatDisableRunnable(mHandler, mRoomJid, mChatDisableToggleButton.isChecked());
        ThreadPoolManager.execute(mRoomChatDisableRunnable);
    }

    /**
     * Shows at most one dialog at a time; it is not cancelable, so it stays until mHandler handles
     * the next result message.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Subscribers run on the main thread; the handler is registered in onCreate and unregistered
     * in onDestroy.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateChatDisableEvent(RoomEvents.UpdateChatDisableEvent event) {
            LogX.i(TAG, "onUpdateChatDisableEvent()");

            String roomJid = event.getRoomJid();
            // Events for other rooms are ignored; TextUtils.equals also treats two null jids as
            // equal.
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }

            // Updates both the toggle and the cached room before refreshUI, which then swaps the
            // list to the other member set and relabels the screen.
            mChatDisableToggleButton.setChecked(event.isChatDisable());
            mRoom.setChatDisable(event.isChatDisable());

            refreshUI();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");

            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(mRoomJid, roomJid)) {
                return;
            }

            // Only the stored level changes here; it takes effect the next time a picker is
            // opened.
            mRoom.setRoomLevel(event.getRoomLevel());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_chat_disable_setting);

        mRoomJid = getIntent().getStringExtra(EventUtils.EXTRA_ROOM_JID);
        // init() reads mRoom directly, so the cache lookup has to happen before init().
        mRoom = RoomCache.get(mRoomJid);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        init();

        // Called after init() so the adapter and lists exist when message 622 arrives.
        getRoomMemberChatStatusList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }

        // Each in-flight runnable is cancelled and its reference cleared, so that late results are
        // not tied to this screen.
        if (mRoomChatDisableRunnable != null && mRoomChatDisableRunnable.isExisting()) {
            ThreadPoolManager.cancel(mRoomChatDisableRunnable);
        }
        mRoomChatDisableRunnable = null;

        if (mGetRoomMemberChatStatusListRunnable != null && mGetRoomMemberChatStatusListRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetRoomMemberChatStatusListRunnable);
        }
        mGetRoomMemberChatStatusListRunnable = null;

        if (mRoomMemberChatStatusSettingRunnable != null && mRoomMemberChatStatusSettingRunnable.isExisting()) {
            ThreadPoolManager.cancel(mRoomMemberChatStatusSettingRunnable);
        }
        mRoomMemberChatStatusSettingRunnable = null;
    }

    /**
     * A null or empty selection returns before any dialog or request; success arrives as 612 and
     * failure as 613.
     */
    public void addChatDisableMember(ArrayList<String> memberJids) {
        if (memberJids == null || memberJids.isEmpty()) {
            return;
        }
        if (mRoomMemberChatStatusSettingRunnable != null && mRoomMemberChatStatusSettingRunnable.isExisting()) {
            // do nothing
            return;
        }

        // The dialog is shown only after the busy check, so a dropped request never leaves a
        // dialog open.
        showProgressDialog();

        // operation 0 = add, member type 0 = chat disabled
        mRoomMemberChatStatusSettingRunnable = new RoomMemberChatStatusSettingRunnable(mHandler, mRoomJid, memberJids, 0, 0);
        ThreadPoolManager.execute(mRoomMemberChatStatusSettingRunnable);
    }

    /**
     * Adds members to the allowed-to-speak list; success arrives as 618 and failure as 619.
     */
    public void addChatEnableMember(ArrayList<String> memberJids) {
        if (mRoomMemberChatStatusSettingRunnable != null && mRoomMemberChatStatusSettingRunnable.isExisting()) {
            // do nothing
            return;
        }

        showProgressDialog();

        // operation 0 = add, member type 1 = chat enabled
        mRoomMemberChatStatusSettingRunnable = new RoomMemberChatStatusSettingRunnable(mHandler, mRoomJid, memberJids, 0, 1);
        ThreadPoolManager.execute(mRoomMemberChatStatusSettingRunnable);
    }

    /**
     * Only the presence of result data is checked before the selection is used; a null intent
     * returns at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1051:
                // The picked member beans are reduced to jids before the request is sent.
                addChatDisableMember(getJidsFromStaffBeanList(data.<SmallStaffBean>getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS)));
                break;
            case 1052:
                addChatEnableMember(getJidsFromStaffBeanList(data.<SmallStaffBean>getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS)));
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread with no Looper argument, so every message is handled on the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive while the activity is finishing are dropped without touching
            // views.
            if (isFinishing()) {
                return;
            }

            // Any result message dismisses the shared dialog, whichever request it belongs to.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            Toast toast;
            switch (msg.what) {
                case 577: // room chat disable set
                    mChatDisableToggleButton.setEnabled(true);
                    // Re-enables the toggle and tells the adapter the new mode; the list contents
                    // swap only when UpdateChatDisableEvent calls refreshUI.
                    mMemberChatStatusAdapter.updateRoomChatDisable(mChatDisableToggleButton.isChecked());
                    break;
                case 576: // room chat disable failed
                    toast = Toast.makeText(RoomChatDisableSettingActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT);
                    toast.show();
                    // Reverts the toggle, because it already flipped when it was clicked.
                    mChatDisableToggleButton.setChecked(!mChatDisableToggleButton.isChecked());
                    mChatDisableToggleButton.setEnabled(true);
                    break;
                case 612: // chat disabled members added
                    // Reloads from the server instead of editing the lists locally, so the screen
                    // matches the server's result.
                    getRoomMemberChatStatusList();
                    break;
                case 613: // adding chat disabled members failed
                    toast = Toast.makeText(RoomChatDisableSettingActivity.this, R.string.fail_add_member_chat_disable, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 616: // chat disabled members removed
                    getRoomMemberChatStatusList();
                    break;
                case 617: // removing chat disabled members failed
                    toast = Toast.makeText(RoomChatDisableSettingActivity.this, R.string.fail_remove_member_chat_disable, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 618: // chat enabled members added
                    getRoomMemberChatStatusList();
                    break;
                case 619: // adding chat enabled members failed
                    toast = Toast.makeText(RoomChatDisableSettingActivity.this, R.string.fail_add_member_chat_enable, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 620: // chat enabled members removed
                    getRoomMemberChatStatusList();
                    break;
                case 621: // removing chat enabled members failed
                    toast = Toast.makeText(RoomChatDisableSettingActivity.this, R.string.fail_remove_member_chat_enable, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 622: // member chat status list loaded
                    // A null payload leaves every list unchanged.
                    if (msg.obj == null) {
                        break;
                    }
                    // For example, if the room is chat-disabled and the server returns 2 muted and
                    // 3 allowed members, both caches are replaced and mMembers receives the 3
                    // allowed members.
                    mMembers.clear();
                    mChatDisableMembers.clear();
                    mChatEnableMembers.clear();
                    RoomMemberChatStatusListEntity roomMemberChatStatusList = (RoomMemberChatStatusListEntity) msg.obj;
                    mChatDisableMembers.addAll(roomMemberChatStatusList.getChatDisableMembers());
                    mChatEnableMembers.addAll(roomMemberChatStatusList.getChatEnableMembers());
                    if (mRoom.isChatDisable()) {
                        mMembers.addAll(mChatEnableMembers);
                    } else {
                        mMembers.addAll(mChatDisableMembers);
                    }
                    mMemberChatStatusAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void removeChatDisableMember(String jid) {
        if (mRoomMemberChatStatusSettingRunnable != null && mRoomMemberChatStatusSettingRunnable.isExisting()) {
            // do nothing
            return;
        }
        ArrayList<String> chatDisableMemberJids = new ArrayList<>();
        chatDisableMemberJids.add(jid);

        showProgressDialog();

        // operation 1 = remove, member type 0 = chat disabled
        mRoomMemberChatStatusSettingRunnable = new RoomMemberChatStatusSettingRunnable(mHandler, mRoomJid, chatDisableMemberJids, 1, 0);
        ThreadPoolManager.execute(mRoomMemberChatStatusSettingRunnable);
    }

    @Override
    public void removeChatEnableMember(String jid) {
        // A null jid is ignored; otherwise success arrives as 620 and failure as 621.
        if (jid == null) {
            return;
        }

        if (mRoomMemberChatStatusSettingRunnable != null && mRoomMemberChatStatusSettingRunnable.isExisting()) {
            // do nothing
            return;
        }

        ArrayList<String> chatEnableMemberJids = new ArrayList<>();
        chatEnableMemberJids.add(jid);

        showProgressDialog();

        // operation 1 = remove, member type 1 = chat enabled
        mRoomMemberChatStatusSettingRunnable = new RoomMemberChatStatusSettingRunnable(mHandler, mRoomJid, chatEnableMemberJids, 1, 1);
        ThreadPoolManager.execute(mRoomMemberChatStatusSettingRunnable);
    }
}
