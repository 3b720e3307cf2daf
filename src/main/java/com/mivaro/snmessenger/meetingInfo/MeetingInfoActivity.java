/*
 * Runs the settings screen for one group chat room. It reads the room JID and session id from the
 * launching intent, fills the name, notice, toggles and admin-only rows from the locally stored
 * room and session, then starts a background room-info fetch. The background runnables report back
 * by posting messages to mRefreshHandler, whose codes drive progress indicators, toasts,
 * navigation and refreshUI. EventBus events and two broadcast actions update the name or the
 * shared-file row, or close the screen when the room goes away. Whether the user is the room admin
 * (mRoom's admin JID equal to mUserJid) decides which actions are shown, and onDestroy undoes what
 * onCreate registers.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteChatHistoryRunnable;
import com.mivaro.snmessenger.businessunit.DismissRoomRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomInfoRunnable;
import com.mivaro.snmessenger.businessunit.QuitRoomRunnable;
import com.mivaro.snmessenger.businessunit.SetMeetingMsgNotifyRunnable;
import com.mivaro.snmessenger.businessunit.TransferRoomAuthRunnable;
import com.mivaro.snmessenger.contacts.ContactsListActivity;
import com.mivaro.snmessenger.contacts.GroupListActivity;
import com.mivaro.snmessenger.contacts.SelectContactsActivity;
import com.mivaro.snmessenger.contacts.TransferAuthorityContactsActivity;
import com.mivaro.snmessenger.functionmanager.FunctionManager;
import com.mivaro.snmessenger.meeting.ChangeNameOfMeetingRoom;
import com.mivaro.snmessenger.meeting.ShareFilesActivity;
import com.mivaro.snmessenger.session.RoomNoticeListActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.IMDialog2;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged both
 * dispatch on the view id of the sender.
 */
public class MeetingInfoActivity extends SNBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = MeetingInfoActivity.class.getSimpleName();

    public static final int LENGTH_GROUP_NAME = 32;

    /**
     * Aspect ratio terms passed to the crop intent in startPhotoZoom; 1 and 1 request a square
     * crop.
     */
    private static final int PHOTO_ZOOM_ASPECTX = 1;

    private static final int PHOTO_ZOOM_ASPECTY = 1;
    /** 裁剪后的照片大小 */
    private static final int PHOTO_ZOOM_OUTPUTX = 150;

    private static final int PHOTO_ZOOM_OUTPUTY = 150;

    /**
     * Resolved once when the class loads; onActivityResult creates the directory if it is absent
     * before handling any result.
     */
    private static final File PHOTO_DIR = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    private final boolean mNeedRename = true;
    private ProgressBar mProgressBar;
    /**
     * Progress dialog for clearing chat history; it is created on first use, reshown by either
     * clear option and dismissed when message 10030 arrives.
     */
    private ProgressDialog mProgressDialog;
    /** member number TextView */
    private TextView mTotalNumberOfMembers;
    /** group name TextView */
    private TextView mGroupName;
    /** publish TextView */
    private TextView mPublish;
    private LinearLayout mTransferLayout;
    private View mTransferLine;
    private LinearLayout mDismissLayout;
    private View mDismissLine;
    private IconText mLeaveRoomIcon;
    /** room name layout 会议名称布局 */
    private View mNameLayout;
    /** room information layout 会议介绍布局 */
    private View mIntroduceLayout;
    /** publish information layout 发布布局 */
    private View mPublishLayout;
    /** shared file layout 共享文件布局 */
    private View mSharedFileLayout;
    /** member layout */
    private View mMemberLayout;
    // invite member layout
    private View mInviteLayout;
    // set new message notification
    private ToggleButton mBtnSetNotice;
    // set group top
    private ToggleButton mBtnSetTop;
    // save group to addressbook
    private ToggleButton mBtnSetFavoriate;

    private File mCurrentPhotoFile;

    /**
     * Read from the launching intent; onResume calls split on it, so the intent must supply it. It
     * keys the room lookups, every runnable and the publish preference.
     */
    private String mRoomJid;

    /**
     * Session id of the room's chat; the EventBus handler converts it to a JID to match events,
     * and it keys the session lookups, notify and top toggles and history deletion.
     */
    private String mSessionId;

    private View mRoomNoticeLayout;

    private TextView mRoomNoticeContent;

    private TextView mNoRoomNoticeHint;

    /**
     * Chooses where the user lands after leaving, dismissing or clearing: GroupListActivity when
     * true, HomeActivity otherwise.
     */
    private boolean mIsFromContact;

    /**
     * At most one room-info fetch is kept; startGetRoomInfo and stopGetRoomInfo consult isExisting
     * on it before starting or cancelling.
     */
    private GetRoomInfoRunnable mGetRoomInfoRunnable;

    /**
     * Loaded from the local store in onCreate; initView dereferences it, so the room must already
     * exist locally. Events and authority-transfer messages update it in place.
     */
    private RoomBean mRoom;

    private CircleView mGroupIcon;

    /**
     * Progress dialog shown by leaveGroup; the leave, dismiss and failure messages dismiss it when
     * it is set.
     */
    private ProgressDialog mDialog;

    /**
     * Account uid compared with the room's admin JID in isAdministrator.
     */
    private String mUserJid;

    /**
     * EventBus subscriptions live on this inner object rather than the activity; the field keeps
     * the instance so onDestroy unregisters the same one.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Final, so the instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();

    /**
     * Receives room name and portrait change events and applies only those for this screen's room.
     */
    private class EventBusHandler {
        /**
         * MAIN thread mode lets the handler call setText directly, because EventBus delivers on
         * the UI thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomPortraitOrSubjectEvent(
                final RoomEvents.UpdateRoomPortraitOrSubjectEvent event) {
            String jid = event.getRoomJid();
            // The session id is converted to a JID and compared with the event's JID, so events
            // for other rooms are ignored; TextUtils.equals also tolerates nulls.
            String roomJid = ProtocolUtils.getJidBySessionId(mSessionId);
            if (TextUtils.equals(roomJid, jid)) {

                String roomName = event.getRoomName();
                // An empty name or portrait in the event leaves that field untouched, so one event
                // may change just one of them.
                if (!TextUtils.isEmpty(roomName)) {
                    mRoom.setRoomName(roomName);
                    mGroupName.setText(roomName);
                }
                String roomPortraitId = event.getPortraitId();
                if (!TextUtils.isEmpty(roomPortraitId)) {
                    // Only the model gets the new portrait id; no view is redrawn here.
                    mRoom.setPortraitId(roomPortraitId);
                }
            }
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            String action = paramIntent.getAction();
            LogX.d(TAG, "onReceive() ---- " + action);
            // The room-gone broadcast acts only when its room JID extra matches this screen's
            // room, then exits the same way a successful leave does.
            if (action.equals("com.mivaro.snmessenger.intent.action.NOTIFY_ISKICKEDOR_DESTORY")) {
                String destroyRoomJid = paramIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.ROOM_JID");
                if (TextUtils.equals(destroyRoomJid, mRoomJid)) {
                    handleAfterLeaveOrDismissGroup();
                }
            } else if ("com.mivaro.snmessenger.intent.action.GET_FUNCTION_LIST".equals(action)) {
                // Re-evaluates the shared-file feature flag once the function list arrives,
                // repeating the check made in initView.
                if (FunctionManager.isFunctionEnabled("MUC_FILE_SHARE")) {
                    mSharedFileLayout.setVisibility(View.VISIBLE);
                } else {
                    mSharedFileLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * A Handler built without a Looper binds to the constructing thread; the activity is
     * constructed on the main thread, so every result message below runs on the UI thread.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogX.d(TAG, "handleMessage() ---- " + msg.what);

            // Messages that arrive while the activity is finishing are dropped, so a closing
            // screen shows no toasts and starts no navigation.
            if (!isFinishing()) {
                long begin = System.currentTimeMillis();
                switch (msg.what) {
                // Same exit path as the room-gone broadcast: close the chat screen, open Home or
                // GroupList, finish.
                case 10100:
                    handleAfterLeaveOrDismissGroup();
                    break;
                // Dismisses the leave dialog and finishes both this screen and the last
                // SessionActivity, without opening another screen as 10100 does.
                case 10096:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    finish();
                    if (SessionActivity.getLastActivity() != null) {
                        SessionActivity.getLastActivity().finish();
                    }
                    break;
                // Both codes dismiss the dialog and show a toast; 10101 selects the leave-failure
                // text and 10097 the dismiss-failure text.
                case 10101:
                case 10097:
                    boolean isLeaveing = false;
                    if (msg.what == 10101) {
                        isLeaveing = true;
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(MeetingInfoActivity.this,
                            isLeaveing ? R.string.failure_leave_group
                                    : R.string.failure_dismiss_group, Toast.LENGTH_SHORT).show();
                    break;
                // After history is cleared: hide the progress dialog, close the last chat screen,
                // toast success, then open Home or GroupList according to mIsFromContact and
                // finish.
                case 10030:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (SessionActivity.getLastActivity() != null) {
                        SessionActivity.getLastActivity().finish();
                    }
                    Toast.makeText(MeetingInfoActivity.this, R.string.success_clear,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    if (!mIsFromContact) {
                        intent.setClass(MeetingInfoActivity.this, HomeActivity.class);
                    } else {
                        intent.setClass(MeetingInfoActivity.this, GroupListActivity.class);
                    }
                    startActivity(intent);
                    finish();
                    break;
                // This code, 10018 and 10020 each hide the spinner, show a long toast and disable
                // the setting rows through setEnableFalse(false), leaving only back, leave and
                // clear-history usable.
                case 10051:
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(MeetingInfoActivity.this, R.string.failure_fetch_base_info,
                            Toast.LENGTH_LONG).show();
                    setEnableFalse(false);
                    break;
                case 10018:
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(MeetingInfoActivity.this, R.string.not_in_the_group,
                            Toast.LENGTH_LONG).show();
                    setEnableFalse(false);
                    break;
                case 10020:
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(MeetingInfoActivity.this,
                            getText(R.string.been_dismissed), Toast.LENGTH_LONG).show();
                    setEnableFalse(false);
                    break;
                case 10052:
                    mProgressBar.setVisibility(View.GONE);
                    // The member count travels in arg1, not in obj.
                    int memberNum = msg.arg1;
                    refreshShowData(memberNum);
                    break;
                case 10029:
                    // obj must be a Boolean here. On false the toggle is flipped back, because the
                    // tap had already moved it. It is re-enabled either way, since onClick
                    // disabled it.
                    boolean success = (Boolean) msg.obj;
                    if (!success) {
                        Toast.makeText(MeetingInfoActivity.this, R.string.failure_settings,
                                Toast.LENGTH_SHORT).show();
                        mBtnSetNotice.setChecked(!mBtnSetNotice.isChecked());
                    }
                    mBtnSetNotice.setEnabled(true);
                    break;
                case 10094:
                    LogX.d(TAG, "---handleMessage-----TRANSFER_AUTORITY_SUCCESS--- ");
                    // obj carries the new admin JID. The model is updated and admin rows are shown
                    // only when that JID is the current user's.
                    String nJid = (String) msg.obj;
                    if (mRoom != null) {
                        mRoom.setAdminJid(nJid);
                    }
                    if (ProtocolUtils.isMyJid(nJid)) {
                        refreshUI(true);
                    } else {
                        refreshUI(false);
                    }
                    break;
                case 10095:
                    Toast.makeText(MeetingInfoActivity.this, R.string.failure_transfer_authority,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    // Transfers authority to the person returned by
                    // SelectContactsActivity.popPeople(); the result is dereferenced directly, so
                    // a selection must be waiting when this code is posted.
                    transferAuthority(SelectContactsActivity.popPeople().getJid());
                    break;
                case 10016:
                    // Uses the application context for the toast, so no activity reference is
                    // needed.
                    Toast.makeText(SnApp.getAppContext(), R.string.network_offline,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    // do nothing.
                    break;
                }
                long end = System.currentTimeMillis();
                long elapsedTime = begin - end;
            }
        }

    };

    /**
     * Starts a fetch only when none exists or the previous one is no longer existing, which keeps
     * two fetches from running at once. Results come back as handler messages.
     */
    private void startGetRoomInfo() {
        if (null == mGetRoomInfoRunnable || !mGetRoomInfoRunnable.isExisting()) {
            mGetRoomInfoRunnable = new GetRoomInfoRunnable(mRefreshHandler, mRoomJid);
            ThreadPoolManager.execute(mGetRoomInfoRunnable);
        }
    }

    /**
     * Cancels a live fetch and drops the reference in every case, so the next startGetRoomInfo
     * creates a fresh runnable.
     */
    private void stopGetRoomInfo() {
        if (null != mGetRoomInfoRunnable && mGetRoomInfoRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetRoomInfoRunnable);
            LogX.d(TAG, "stopGetRoomInfo()");
        }
        mGetRoomInfoRunnable = null;
    }

    /**
     * Order matters: the intent must be read before RoomUtils.getRoom, and mRoom and mUserJid must
     * be set before initView and isAdministrator read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_info_layout);
        Intent i = getIntent();
        if (i != null) {
            getDataFromIntent(i);
        }

        mUserJid = XmppAccountManager.getAccount().getUid();
        mRoom = RoomUtils.getRoom(mRoomJid);
        initView();
        // Initial admin rows come from the locally stored room; later changes arrive through
        // message 10094.
        refreshUI(isAdministrator());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.snmessenger.intent.action.NOTIFY_ISKICKEDOR_DESTORY");
        intentFilter.addAction("com.mivaro.snmessenger.intent.action.GET_FUNCTION_LIST");
        registerReceiver(mReceiver, intentFilter);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        // 获取群信息
        startGetRoomInfo();
        // 获取最新公告
        getLastRoomNotice();
    }

    /**
     * Besides cancelling the fetch, every queued handler message is removed so none runs against a
     * destroyed screen, and both registrations from onCreate are undone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopGetRoomInfo();
        mRefreshHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);

        EventBus.getDefault().unregister(mEventBusHandler);
    }

    /**
     * Runs on each resume, so text published on another screen shows on return. The key uses the
     * part of the room JID before '@'; for example, "abc@host" reads "meeting_publish_abc". A
     * missing or empty value leaves the current text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(this);
        String key = String.format("meeting_publish_%s",
                mRoomJid.split("@")[0]);
        String newestPb = sp.getString(key, "");
        if (!TextUtils.isEmpty(newestPb)) {
            if (!newestPb.equals("")) {
                mPublish.setText(newestPb);
            }
        }
    }

    /**
     * A missing from-contact extra defaults to false, which sends the user to HomeActivity after
     * leaving.
     */
    private void getDataFromIntent(Intent intent) {
        mRoomJid = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
        mSessionId = intent.getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID");
        mIsFromContact = intent.getBooleanExtra("com.mivaro.snmessenger.intent.extra.S_FROM_CONTACTLISTACTIVITY ", false);
    }

    /**
     * Binds views and sets initial states first, and only then attaches listeners, so the
     * setChecked calls made here do not fire onCheckedChanged.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        // The title bar starts transparent over the header image and is pushed below the status
        // bar by a top margin equal to its height. The cast requires the bar's parent to be a
        // FrameLayout.
        final View mTitleLayout = findViewById(R.id.rl_layout);
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_color_transparent));
        setStatusBarTintResource(R.color.title_bar_color_transparent);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTitleLayout.getLayoutParams();
        lp.setMargins(0, getStatusBarHeight(), 0, 0);
        mTitleLayout.setLayoutParams(lp);

        IconText backButton = (IconText) findViewById(R.id.back);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mGroupName = (TextView) findViewById(R.id.group_name);
        // mRoom is dereferenced here, so onCreate must have found the room in the local store.
        mGroupName.setText(mRoom.getRoomName());
        mTotalNumberOfMembers = (TextView) findViewById(R.id.member_number);
        mNameLayout = findViewById(R.id.meeting_group_name);
        mIntroduceLayout = findViewById(R.id.meeting_group_info);
        mPublishLayout = findViewById(R.id.meeting_group_publish);
        // The publish row is hidden here, though onResume still fills its text.
        mPublishLayout.setVisibility(View.GONE);

        ObservableScrollView mScrollView = (ObservableScrollView) findViewById(R.id.dampview);
        int headerImageHeight = (int) getResources().getDimension(R.dimen.header_image_height);
        int statusBarHeight = getStatusBarHeight();
        int titlebarHeight = (int) getResources().getDimension(R.dimen.titlebar_height);
        // Scroll distance at which the header image passes under the title bar, in pixels. For
        // example, header 200, status bar 24 and title bar 48 give 128, and scrolling past 128
        // makes the bar opaque.
        final int offsetY = headerImageHeight - statusBarHeight - titlebarHeight;
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                    int x, int y, int oldx, int oldy) {
                // Reapplied on every scroll event: opaque beyond the offset, transparent at or
                // above it.
                if (y > offsetY) {
                    mTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
                    setStatusBarTintResource(R.color.title_bar_color);
                } else {
                    mTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_color_transparent));
                    setStatusBarTintResource(R.color.title_bar_color_transparent);
                }
            }
        });

        mPublish = (TextView) findViewById(R.id.group_publish);
        mSharedFileLayout = findViewById(R.id.meeting_group_file);
        mMemberLayout = findViewById(R.id.meeting_group_membernumber);

        mRoomNoticeLayout = findViewById(R.id.room_notice);
        mRoomNoticeContent = (TextView) mRoomNoticeLayout.findViewById(R.id.room_notice_content);
        mNoRoomNoticeHint = (TextView) mRoomNoticeLayout.findViewById(R.id.no_notice_hint);

        mInviteLayout = findViewById(R.id.group_invite_member);
        mBtnSetNotice = (ToggleButton) findViewById(R.id.new_message_notification_button);
        mBtnSetTop = (ToggleButton) findViewById(R.id.set_group_top_button);
        mBtnSetFavoriate = (ToggleButton) findViewById(R.id.save_group_button);
        mLeaveRoomIcon = (IconText) findViewById(R.id.leave_room_button);
        LinearLayout btnDeleteSession = (LinearLayout) findViewById(R.id.clear_chat_history);
        mTransferLayout = (LinearLayout) findViewById(R.id.transfer_authority_button);
        mTransferLine = findViewById(R.id.transfer_authority_button_line);
        mDismissLayout = (LinearLayout) findViewById(R.id.dismiss_group);
        mDismissLine = findViewById(R.id.dismiss_group_line);

        IconText mGroupNameArrow = (IconText) findViewById(R.id.group_name_arrow);

        mNameLayout.setVisibility(View.VISIBLE);
        // The shared-file row depends on a feature flag; the receiver re-checks it when the
        // function list broadcast arrives.
        if (FunctionManager.isFunctionEnabled("MUC_FILE_SHARE")) {
            mSharedFileLayout.setVisibility(View.VISIBLE);
        } else {
            mSharedFileLayout.setVisibility(View.GONE);
        }
        mMemberLayout.setVisibility(View.VISIBLE);

        // Without a stored session, notification defaults to on and pinning to off.
        SessionBean session = SessionUtils.getSession(mSessionId);
        boolean isNotify = true;
        if (session != null) {
            isNotify = session.isNotify();
        }
        mBtnSetNotice.setChecked(isNotify);

        boolean isSetTop = false;
        if (session == null) {
            isSetTop = false;
        } else {
            isSetTop = session.isSetTop();
        }
        mBtnSetTop.setChecked(isSetTop);

	// The arrow signals that the name is editable; onClick checks admin status again before
	// opening the rename screen.
	if (!isAdministrator()) {
	    mGroupNameArrow.setVisibility(View.INVISIBLE);
	} else {
	    mGroupNameArrow.setVisibility(View.VISIBLE);
	}

        // A room type of 1 or more shows the favorite toggle checked; onCheckedChanged writes 1 or
        // 0 back.
        if (mRoom.getRoomType() >= 1) {
            mBtnSetFavoriate.setChecked(true);
        } else {
            mBtnSetFavoriate.setChecked(false);
        }
        btnDeleteSession.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mIntroduceLayout.setOnClickListener(this);
        mPublishLayout.setOnClickListener(this);
        mMemberLayout.setOnClickListener(this);
        mRoomNoticeLayout.setOnClickListener(this);
        mSharedFileLayout.setOnClickListener(this);
        mInviteLayout.setOnClickListener(this);
        mLeaveRoomIcon.setOnClickListener(this);
        btnDeleteSession.setOnClickListener(this);
        mTransferLayout.setOnClickListener(this);
        mDismissLayout.setOnClickListener(this);
        mBtnSetTop.setOnCheckedChangeListener(this);
        // The notification toggle uses a click listener, so the handler's setChecked revert on
        // failure does not send another request.
        mBtnSetNotice.setOnClickListener(this);
        mBtnSetFavoriate.setOnCheckedChangeListener(this);
    }

    /**
     * True only when both the admin JID and the user JID are non-empty and equal. A null room or
     * an empty value gives false, which hides the admin actions.
     */
    private boolean isAdministrator() {
        if (null != mRoom) {
            String ownerJid = mRoom.getAdminJid();
            if (!TextUtils.isEmpty(ownerJid) && !TextUtils.isEmpty(mUserJid)) {
                if (ownerJid.equals(mUserJid)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.back:
            onBackPressed();
            break;
        // A two-choice menu: the false flag clears the local history only and the true flag also
        // clears it on the server. Both share one progress dialog and report through message
        // 10030.
        case R.id.clear_chat_history:
            IMMenu menu = new IMMenu(this);
            menu.addChild(IMMenu.ChildStyle.UP, R.string.clear_chat_history_only_local,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mProgressDialog == null) {
                                mProgressDialog = IMProgressDialog.show(MeetingInfoActivity.this, null,
                                        R.string.clearing_and_waiting, Gravity.CENTER);
                            } else {
                                mProgressDialog.show();
                            }
                            DeleteChatHistoryRunnable runnable = new DeleteChatHistoryRunnable(
                                    mRefreshHandler, mSessionId, false);
                            ThreadPoolManager.execute(runnable);
                        }
                    });
            menu.addChild(IMMenu.ChildStyle.DOWN, R.string.clear_chat_history_with_server,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mProgressDialog == null) {
                                mProgressDialog = IMProgressDialog.show(MeetingInfoActivity.this, null,
                                        R.string.clearing_and_waiting, Gravity.CENTER);
                            } else {
                                mProgressDialog.show();
                            }
                            DeleteChatHistoryRunnable runnable = new DeleteChatHistoryRunnable(
                                    mRefreshHandler, mSessionId, true);
                            ThreadPoolManager.execute(runnable);
                        }
                    });
            menu.show();
            break;
        case R.id.meeting_group_name:
            // Only the admin can open the rename screen; result 1023 rereads the name from the
            // local store.
            if (isAdministrator()) {
                intent.setClass(this, ChangeNameOfMeetingRoom.class);
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", mRoomJid);
                startActivityForResult(intent, 1023);
            } else {
                LogX.w(TAG, "Error status, start to modify group name!!!");
            }
            break;
        case R.id.meeting_group_file:
            // Tells the share-file screen whether this user is the admin by comparing JIDs
            // directly.
            intent.setClass(this, ShareFilesActivity.class);
            String myJid = XmppAccountManager.getAccount().getUid();
            String adminJid = mRoom.getAdminJid();
            if (adminJid.equals(myJid)) {
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_FILE", true);
            } else {
                intent.putExtra("com.mivaro.snmessenger.intent.extra.SHARE_FILE", false);
            }
            intent.putExtra("com.mivaro.snmessenger.intent.extra.ROOM_JID", mRoomJid);
            startActivity(intent);
            break;
        case R.id.meeting_group_membernumber:
            // Opened with request 1021; on RESULT_OK, onActivityResult rereads the member count
            // from the local store.
            intent.setClass(this, GroupMemberList.class);
            intent.putExtra("com.mivaro.IM.extra.ROOM_ID", mRoomJid);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.MEETING_INFO_TYPE", "manage_member");
            intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 1002);
            boolean isAd = isAdministrator();
            LogX.d(TAG, "---onclick---is admin ---> " + isAd);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.IS_ADMINISTRATOR", isAd);
            startActivityForResult(intent, 1021);
            break;
        case R.id.room_notice:
            // Notices open only while logged in; otherwise a login-failure toast is shown.
            if (SnApp.getApplication().isLoginOK()) {
                intent.setClass(this, RoomNoticeListActivity.class);
                intent.putExtra("com.mivaro.IM.extra.ROOM_ID", mRoomJid);
                startActivity(intent);
            } else {
                Toast.makeText(this, getResources().getText(R.string.login_fail), Toast.LENGTH_LONG)
                        .show();
            }
            break;
        case R.id.group_invite_member:
            Intent contactIntent = new Intent(this, ContactsListActivity.class);
            contactIntent.putExtra("com.mivaro.IM.extra.ROOM_ID", mRoomJid);
            contactIntent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 1);
            contactIntent.putExtra("extra_from_meetinginfo", true);
            startActivity(contactIntent);
            break;
        case R.id.new_message_notification_button:// 会议消息提醒
            // The tap has already flipped the toggle, so isChecked is the requested value. The
            // toggle stays disabled until message 10029 re-enables it.
            mBtnSetNotice.setEnabled(false);
            SetMeetingMsgNotifyRunnable runnable = new SetMeetingMsgNotifyRunnable(mRefreshHandler,
                    mSessionId, mBtnSetNotice.isChecked());
            ThreadPoolManager.execute(runnable);
            break;
        case R.id.transfer_authority_button:
            // Opened with request 1020; result code 1028 with a selected name leads to the
            // transfer confirmation dialog.
            intent.setClass(this, TransferAuthorityContactsActivity.class);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 4);
            intent.putExtra("com.mivaro.IM.extra.ROOM_ID", mRoomJid);
            intent.putExtra("extra_from_meetinginfo", true);
            startActivityForResult(intent,
                    1020);
            break;
        case R.id.dismiss_group:
            showDealDialog(R.id.dismiss_group);
            break;
        case R.id.leave_room_button:
            showDealDialog(R.id.leave_room_button);
            break;
        default:
            break;
        }
    }

    /**
     * One confirmation dialog serves three actions, chosen by code. The new owner is popped from
     * SelectContactsActivity on every call, even for dismiss and leave, and captured for the
     * listener; only a transfer uses it, and a null person skips the transfer silently.
     */
    private void showDealDialog(final int code) {
        IMDialog2 dialog = new IMDialog2(this);
        String newOwnerJid = null;
        SmallStaffBean fiend = SelectContactsActivity.popPeople();
        if (fiend != null) {
            newOwnerJid = fiend.getJid();
        }
        final String ownerJid = newOwnerJid;
        switch (code) {
        case R.id.transfer_authority_button:
            dialog.setTitle(R.string.confirm_transfer_authority_dialog);
            break;
        case R.id.dismiss_group:
            dialog.setTitle(R.string.dismiss_group_text);
            break;
        case R.id.leave_room_button:
            dialog.setTitle(R.string.leave_room_dialog);
            break;
        default:
            break;
        }

        dialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {
            @Override
            public void onBtnConfirmClick() {
                switch (code) {
                case R.id.transfer_authority_button:
                    if (ownerJid != null) {
                        transferAuthority(ownerJid);
                    }
                    break;
                case R.id.dismiss_group:
                    dismissGroup();
                    break;
                case R.id.leave_room_button:
                    leaveGroup();
                    break;
                default:
                    break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts the dismiss on the thread pool; unlike leaveGroup it opens no progress dialog, and
     * its outcome arrives as a handler message.
     */
    private void dismissGroup() {
        DismissRoomRunnable runnable = new DismissRoomRunnable(mRefreshHandler, mRoomJid);
        ThreadPoolManager.execute(runnable);
    }

    /**
     * The runnable is queued before the wait dialog is created; its success or failure message
     * dismisses that dialog.
     */
    private void leaveGroup() {
        QuitRoomRunnable runnable = new QuitRoomRunnable(mRefreshHandler, mRoomJid);
        ThreadPoolManager.execute(runnable);
        final String dialogText = getString(R.string.loading_wait_dialog);
        mDialog = IMProgressDialog.show(this, mRefreshHandler, dialogText, Gravity.CENTER);
    }

    /**
     * Does nothing without a room JID; otherwise the outcome arrives as message 10094 with the new
     * admin JID, or as 10095.
     */
    private void transferAuthority(String newOwnerJid) {
        if (!TextUtils.isEmpty(mRoomJid)) {
            TransferRoomAuthRunnable runnable = new TransferRoomAuthRunnable(mRefreshHandler,
                    mRoomJid,
                    newOwnerJid);
            ThreadPoolManager.execute(runnable);
        }
    }

    /**
     * Photo results chain into the crop request 1050112, whose returned bitmap setPicToView shows.
     * The other codes refresh the name, confirm a transfer or refresh the member count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();
        }
        LogX.d(TAG, "onActivityResult() ---- requestCode=" + requestCode);
        switch (requestCode) {
        case 1049600:
            if (null != mCurrentPhotoFile && mCurrentPhotoFile.exists()) {
                Intent intent = startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
                startActivityForResult(intent, 1050112);
                mCurrentPhotoFile.deleteOnExit();
            }
            break;
        case 1049856:
            if (data != null) {
                try {
                    // Any exception while building or starting the crop, for example no activity
                    // handling the crop action, shows the no-photos toast.
                    Intent intent = startPhotoZoom(data.getData());
                    startActivityForResult(intent, 1050112);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getText(R.string.no_photos),
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;
        case 1050112:
            if (data != null) {
                setPicToView(data);
            }
            break;
        case 1023:
            // Reread from the local store whatever the result code, so a cancelled rename still
            // shows the stored name.
            mGroupName.setText(RoomUtils.getRoom(mRoomJid).getRoomName());
            break;
        // 转让权限
        case 1020:
            // Result 1028 plus a selected name opens the confirmation; confirming it transfers
            // authority through showDealDialog.
            if (1028 == resultCode) {
                String selectedName = SelectContactsActivity.getNameOfSelectedPeople();
                if (null != selectedName) {
                    showDealDialog(R.id.transfer_authority_button);
                }
            }
            break;
        case 1021:
            if (RESULT_OK == resultCode) {
                LogX.i(TAG, "onActivityResult() ---- Refresh group count.");
                refreshShowData(RoomUtils.getRoom(mRoomJid).getMembersNum());
            }
            break;
        default:
            // do nothing.
            break;
        }

    }

    /**
     * Builds a crop intent for a square 150 by 150 image; return-data asks for the bitmap to come
     * back in the result extras.
     */
    private static Intent startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/jpg");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", PHOTO_ZOOM_ASPECTX);
        intent.putExtra("aspectY", PHOTO_ZOOM_ASPECTY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", PHOTO_ZOOM_OUTPUTX);
        intent.putExtra("outputY", PHOTO_ZOOM_OUTPUTY);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    /**
     * Takes the cropped bitmap from the result extras and wraps it in a BitmapDrawable for the
     * group icon.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("com.mivaro.snmessenger.intent.extra.DATA");
            Drawable drawable = new BitmapDrawable(SnApp.getAppContext().getResources(), photo);
            mGroupIcon.setImageDrawable(drawable);
        }
    }

    /**
     * 根据是否为管理员更新当前的界面
     * 
     * @param isAd
     *            是否为管理员
     */
    private void refreshUI(boolean isAd) {
        // The two sets are exclusive: an admin sees transfer and dismiss with their separator
        // lines and no leave icon, and anyone else sees only leave.
        LogX.d(TAG, "---refreshUI---isAd--> " + isAd);
        if (isAd) {
            mTransferLayout.setVisibility(View.VISIBLE);
            mTransferLine.setVisibility(View.VISIBLE);
            mDismissLayout.setVisibility(View.VISIBLE);
            mDismissLine.setVisibility(View.VISIBLE);
            mLeaveRoomIcon.setVisibility(View.GONE);
        } else {
            mTransferLayout.setVisibility(View.GONE);
            mTransferLine.setVisibility(View.GONE);
            mDismissLayout.setVisibility(View.GONE);
            mDismissLine.setVisibility(View.GONE);
            mLeaveRoomIcon.setVisibility(View.VISIBLE);
        }
    }

    /** 读取最新的公告 */
    private void getLastRoomNotice() {
        // Reads only the local store, once from onCreate. With no notice the content is GONE and
        // the hint shown; with one, the hint becomes INVISIBLE and keeps its space.
        if (!TextUtils.isEmpty(mRoomJid)) {
            RoomNoticeBean bean = RoomUtils.getLastRoomNoticeByRoomJid(mRoomJid);
            if (bean == null) {
                mRoomNoticeContent.setVisibility(View.GONE);
                mNoRoomNoticeHint.setVisibility(View.VISIBLE);
            } else {
                mRoomNoticeContent.setVisibility(View.VISIBLE);
                mRoomNoticeContent.setText(bean.getContent());
                mNoRoomNoticeHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置子项是否可用的方法，实现不对外提供接口
     * 
     * @param flag
     *            是否可用
     */
    private void setEnableFalse(boolean flag) {
        // The leave icon and the clear-history row are not in this list, so they stay usable after
        // a failed fetch.
        mNameLayout.setEnabled(flag);
        mIntroduceLayout.setEnabled(flag);
        mPublishLayout.setEnabled(flag);
        mSharedFileLayout.setEnabled(flag);
        mMemberLayout.setEnabled(flag);
        mInviteLayout.setEnabled(flag);
        mBtnSetNotice.setEnabled(flag);
        mBtnSetTop.setEnabled(flag);
        mBtnSetFavoriate.setEnabled(flag);
        mDismissLayout.setEnabled(flag);
        mTransferLayout.setEnabled(flag);
    }

    /**
     * 刷新页面上部分显示的数据
     * 
     * @param memberNum
     *            成员数
     */
    private void refreshShowData(int memberNum) {
        // The count is formatted through a string resource, so wording and plurals come from
        // resources.
        String numString = getString(R.string.meeting_group_member_formatter, memberNum);
        mTotalNumberOfMembers.setText(numString);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Pinning is written synchronously. The favorite change runs on the pool only while logged
        // in and updates the local room type only after the server accepts it; failures and
        // exceptions are only logged.
        switch (buttonView.getId()) {
        case R.id.set_group_top_button:
            SessionUtils.setTopSession(mSessionId, isChecked);
            break;

        case R.id.save_group_button:
            ThreadPoolManager.execute(new BusinessRunnable() {

                @Override
                public void run() {
                    try {
                        if (SnApp.getApplication().isLoginOK()) {
                            ConnectionWrapper connection = SnApp.getConnection();
                            boolean isSuccess = false;
                            // type mirrors the value sent to the server: 1 when checked, 0 when
                            // not, so the local store matches on success.
                            int type = 0;
                            if (isChecked) {
                                isSuccess = connection.changeRoomType(mRoomJid, 1);
                                type = 1;
                            } else {
                                isSuccess = connection.changeRoomType(mRoomJid, 0);
                                type = 0;
                            }
                            if (isSuccess) {
                                RoomUtils.updateRoomType(mRoomJid, type);
                            }
                        }
                    } catch (Exception e) {
                        LogX.w(TAG, e.toString());
                    }
                }

                // Holds nothing that needs freeing.
                @Override
                protected void release() {
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Closes the last chat screen, opens Home or GroupList according to mIsFromContact, dismisses
     * any leave dialog and finishes; the new screen starts before this one finishes.
     */
    private void handleAfterLeaveOrDismissGroup() {
        if (SessionActivity.getLastActivity() != null) {
            SessionActivity.getLastActivity().finish();
        }
        Intent newIntent = new Intent();
        if (!mIsFromContact) {
            newIntent.setClass(this, HomeActivity.class);
        } else {
            newIntent.setClass(this, GroupListActivity.class);
        }
        startActivity(newIntent);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        finish();
    }
}
