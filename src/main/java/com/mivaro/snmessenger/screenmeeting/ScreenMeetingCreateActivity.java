/*
 * Drives the creation of a screen-sharing meeting from a subject entry screen. Tapping create
 * shows a blocking progress dialog and runs a token request off the UI thread. Its reply reaches
 * mHandler as 807, which builds the room SDK and asks it for a room. The SDK listener posts the
 * room id back as 804, where the SDK is released and a meeting create request is sent with that id
 * as the room key. A 550 reply opens the meeting room, while the other codes end in a toast or in
 * a conflict dialog that can retry with forceCreate set.
 */
package com.mivaro.snmessenger.screenmeeting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingCreateRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingCreateReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;

/**
 * 屏幕共享会议 创建页面
 */
public class ScreenMeetingCreateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ScreenMeetingCreateActivity.class.getSimpleName();
    /**
     * Applied as an input filter on the subject field in initView; the default subject built in
     * code does not pass through that filter.
     */
    private static final int MAX_NETWORK_MEETING_NAME_LENGTH = 15;

    private EditText mSubjectEdit;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Uid of the logged-in account, read once in onCreate; it is the SDK user id and the key for
     * the display name in the default subject.
     */
    private String mMyJid;
    /**
     * This field, mSessionId and mToMembersToShowList come from the launch intent and are passed
     * unchanged into the meeting-room intent; each is null when its extra is absent.
     */
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private String mSessionId;
    private ArrayList<SmallStaffBean> mToMembersToShowList;
    /**
     * False when the launch intent lacks the extra; forwarded to the meeting room on success.
     */
    private boolean mIsLargeRoom;

    /**
     * Built lazily in createRoom and cleared by releasePPMeetingSDK; the two fields are set and
     * nulled together.
     */
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    /**
     * Read from the edit field on each create tap and replaced by a default built from the user's
     * display name when empty, so the SDK room name and the create request get the same subject.
     */
    private String mSubject;
    /**
     * Room id from the 804 message; the forced retries from both conflict dialogs send this same
     * key.
     */
    private String mRoomKey;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive once the activity is finishing, so no toast, dialog or
            // navigation starts from a closing screen.
            if (isFinishing()) {
                return;
            }
            // The branches that end the flow dismiss the progress dialog; 804 and 807 leave it up
            // because each starts another request.
            switch (msg.what) {
                case 550:
                    dismissProgressDialog();

                    // The create reply supplies the server meeting id, and the room key comes from
                    // the SDK step, so the room screen receives both.
                    MeetingCreateRspEntity createRspEntity = (MeetingCreateRspEntity) msg.obj;
                    MeetingInfoEntity meetingInfoEntity = createRspEntity.getMeetingInfoEntity();
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingInfoEntity.getMeetingId());
                    intent.putExtra(EventUtils.EXTRA_ROOM_KEY, mRoomKey);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SCREEN);
                    intent.putExtra("sid", mSessionId);
                    intent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
                    intent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, mExtraSelectedMemberList);
                    intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
                    MeetingTools.enterMeetingRoom(ScreenMeetingCreateActivity.this, intent);

                    // Posted before finish so any subscriber can reload its conference list with
                    // the new meeting.
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());

                    // Removes the create screen, so going back from the meeting room does not
                    // return here.
                    finish();
                    break;
                case 1417:
                    dismissProgressDialog();
                    Toast.makeText(ScreenMeetingCreateActivity.this, R.string.pre_meeting_error_tips,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 601:
                    dismissProgressDialog();
                    // The error carries another meeting's type, mode and room type; these map to a
                    // local type so the dialog's enter option opens that meeting with the matching
                    // extras.
                    MeetingExistOtherRealTimeMeetingErrorEntity otherException =
                            (MeetingExistOtherRealTimeMeetingErrorEntity) msg.obj;
                    int localMeetingType =
                            MeetingTools.getLocalMeetingType(otherException.getType(), otherException.getMode(),
                                    otherException.getRoomType());
                    showInMeetingDialog(localMeetingType, otherException.getMeetingId());
                    break;
                case 600:
                    dismissProgressDialog();
                    // Same dialog as 601, but this entity gives only a type and a room id, and the
                    // room id is passed as the meeting id.
                    MeetingExistOtherLiveMeetingErrorEntity entity = (MeetingExistOtherLiveMeetingErrorEntity) msg.obj;
                    showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(entity.getType()),
                            entity.getRoomId());
                    break;
                case 602:
                    dismissProgressDialog();
                    // Only the confirm button acts, resending the create request with forceCreate
                    // true.
                    showInCallDialog();
                    break;
                case 822:
                    dismissProgressDialog();
                    Toast.makeText(ScreenMeetingCreateActivity.this, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();
                    break;
                case 804:
                    // SDK 房间创建成功，释放 SDK 后用房间号发起会议创建请求
                    releasePPMeetingSDK();
                    // Stored before the request so the forced retries from the conflict dialogs
                    // reuse the same room.
                    mRoomKey = (String) msg.obj;
                    // First attempt is never forced; only the dialog callbacks pass true.
                    meetingCreateReq(mRoomKey, false);
                    break;
                case 1100:
                    dismissProgressDialog();
                    MeetingTools.showErrorTipsDialog(ScreenMeetingCreateActivity.this,
                            R.string.conference_you_hosted_has_started_live_can_not_join_new, null);
                    break;
                case 549:
                case 551:
                // 805 is also what RoomStatusListener sends on a room error, so SDK failures end
                // in the same toast as failed create replies.
                case 805:
                case 806:
                case 1070:
                    dismissProgressDialog();
                    Toast.makeText(ScreenMeetingCreateActivity.this, R.string.create_meeting_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    dismissProgressDialog();
                    Toast.makeText(ScreenMeetingCreateActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 807:
                    // Reached after the token request. This fills the default subject and asks the
                    // SDK for a room, whose id comes back as 804. The progress dialog is already
                    // shown from the create tap.
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    String token = meetingTokenEntity.getToken();
                    String userName = meetingTokenEntity.getEmail();
                    String domain = meetingTokenEntity.getDomain();

                    // Defaulted here because mSubject becomes the SDK room name in createRoom,
                    // which runs before meetingCreateReq applies its own default.
                    if (TextUtils.isEmpty(mSubject)) {
                        mSubject = getString(R.string.screen_meeting_default_subject_format, 
                                SmallStaffCache.get(mMyJid).getDisplayName());
                    }
                    // The logged-in uid serves as the SDK user id.
                    createRoom(token, userName, domain, mMyJid);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_meeting_create);

        EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
        mMyJid = LoginAccountManager.getAccount().getUid();
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
        mSessionId = getIntent().getStringExtra("sid");
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        mIsLargeRoom = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees an SDK still held if the screen closes before 804 arrives; after 804 has released
        // it, this call does nothing.
        releasePPMeetingSDK();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                // 进群会话
                Jumper.jump2BeanTeamSessionActivity(this);
                break;
            case R.id.create:
                LogReportingManager.getInstance().setCustomClickEvent("9_5_3");

                // Read on every tap, so an edit made after a failed attempt is used by the next
                // one.
                mSubject = mSubjectEdit.getText().toString();
                // Not cancelable; it stays up through the token, SDK and create steps until a
                // result branch dismisses it.
                showProgressDialog();
                // The token reply is handled on mHandler as 807.
                ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
                break;
            default:
                break;
        }
    }

    private void initView() {
        mSubjectEdit = (EditText) findViewById(R.id.edit_subject);
        // Replaces any filters already on the field with this single length cap.
        mSubjectEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NETWORK_MEETING_NAME_LENGTH) });

        IconText backBtn = (IconText) findViewById(R.id.back);
        backBtn.setText(R.string.ttf_no);
        backBtn.setOnClickListener(this);

        IconText operationBtn = (IconText) findViewById(R.id.operation);
        operationBtn.setText(R.string.ttf_customer_solid);
        operationBtn.setOnClickListener(this);

        View createBtn = findViewById(R.id.create);
        createBtn.setOnClickListener(this);

        // 进入页面时弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Builds the SDK only when no room manager exists, so after a release the next call rebuilds
     * it with the fresh token and domain. The token must be set and the SDK initialised before
     * createRoomManager. The room outcome is reported through RoomStatusListener, not returned,
     * and showProgressDialog does nothing while the dialog from the create tap is still up.
     */
    private void createRoom(String token, String userName, String domain, String userId) {
        showProgressDialog();
        if (mRoomManager == null) {
            mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
            mLanviviaSDK.setToken(token, userName);
            LanviviaSDKConfig lanviviaSDKConfig = new LanviviaSDKConfig();
            lanviviaSDKConfig.setCloudConfigUrl(domain);
            mLanviviaSDK.initLanviviaSDK(lanviviaSDKConfig);
            // The listener is how this screen receives the room id, via 804, or a failure, via
            // 805.
            mRoomManager = mLanviviaSDK.createRoomManager(null, new RoomStatusListener());

            LogX.customData4AudioVideoMeeting("createRoom() ---- call initLanviviaSDK()");
            LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoomManager()");
        }
        String roomName = mSubject;
        // Stream merging is always off for rooms created here.
        boolean mergeStreamEnable = false;
        mRoomManager.createRoom(userId, roomName, mergeStreamEnable);

        LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoom() userId =" + userId + ",roomName = "
                + roomName + ",mergeStreamEnable = " + mergeStreamEnable);
    }

    /**
     * Turns SDK callbacks into mHandler messages so they are handled on the UI thread; only create
     * success and room errors are acted on.
     */
    public class RoomStatusListener implements IRoomStatusListener {

        private RoomStatusListener() {
        }

        @Override
        public void onRoomCreateSuccess(String roomId) {
            // The room id travels as a String in obj and is cast back in the 804 branch.
            Message message = mHandler.obtainMessage();
            message.obj = roomId;
            message.what = 804;
            mHandler.sendMessage(message);

            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomId);
        }

        @Override
        public void onRoomError(int reason, String msg) {
            // Reason and text are dropped; the handler shows only the generic create failure
            // toast.
            mHandler.sendEmptyMessage(805);
        }

        @Override
        public void onRoomClosed(int reason) {
        }

        @Override
        public void onRoomJoinSuccess() {
        }

        @Override
        public void onFeedback(int reason, String msg) {
        }

        @Override
        public void onNetMeasure(String result) {
        }

        @Override
        public void onNetWorkQuality(int quality) {
        }

    }

    /**
     * Sends the server create request for the given room key, with its reply going to mHandler.
     * forceCreate is false on the first attempt and true when the user confirms in a conflict
     * dialog.
     */
    private void meetingCreateReq(String roomKey, boolean forceCreate) {
        // Needed for the dialog retries, which run after the error branch has already dismissed
        // the dialog.
        showProgressDialog();

        // Keeps the create request from going out with an empty subject when mSubject is still
        // empty.
        if (TextUtils.isEmpty(mSubject)) {
            mSubject = getString(R.string.screen_meeting_default_subject_format, 
                    SmallStaffCache.get(mMyJid).getDisplayName());
        }
        // The same constant 30 is also passed to both conflict dialogs.
        ThreadPoolManager.execute(new MeetingCreateReqRunnable(mHandler, mSubject,
                MeetingTools.getMeetingCreateRequestType(30), forceCreate, null,
                roomKey, 0, 0));
    }

    /**
     * Keeps at most one dialog: while mProgressDialog is set, extra calls do nothing, and
     * dismissProgressDialog clears the field so the next call shows a fresh one.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The negative button enters the existing meeting and closes this screen, and the positive
     * button resends the create request with forceCreate true. Live training and live video room
     * types are addressed by video room id, and every other type by meeting id with the join flag
     * set.
     */
    private void showInMeetingDialog(final int localType, final String meetingId) {
        MeetingTools.showInMeetingDialog(this, 30,
                new MeetingTools.InMeetingCallBack() {
                    @Override
                    public void onNegativeButtonClick() {
                        Intent intent = new Intent();
                        if (localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING || localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
                            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                        } else {
                            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                        }
                        // Force join and the local type are set for either form of id.
                        intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                        MeetingTools.enterMeetingRoom(ScreenMeetingCreateActivity.this, intent);
                        finish();
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        // Reuses the room key stored at 804 instead of creating a new SDK room.
                        meetingCreateReq(mRoomKey, true);
                    }

                    @Override
                    public void onCancelEnter() {
                    }
                });
    }

    // 退出其它语音通话会议的提示
    private void showInCallDialog() {
        // Only a confirm acts, resending with forceCreate true; the negative callback is empty, so
        // the screen stays open with its progress dialog already dismissed.
        MeetingTools.showInCallDialog(this, 30, new MeetingTools.InCallCallBack() {
            @Override
            public void onPositiveButtonClick() {
                meetingCreateReq(mRoomKey, true);
            }

            @Override
            public void onNegativeButtonClick() {
            }
        });
    }

    /**
     * Guarded by mLanviviaSDK, so repeat calls do nothing. Both fields are nulled so createRoom
     * rebuilds the SDK next time. The room manager is released before the SDK is uninitialized.
     */
    private void releasePPMeetingSDK() {
        if (mLanviviaSDK != null) {
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.uninitLanviviaSDK();
            mRoomManager = null;
            mLanviviaSDK = null;

            LogX.customData4AudioVideoMeeting("releasePPMeetingSDK() ---- call releaseRoomManager() uninitLanviviaSDK()");
        }
    }

}
