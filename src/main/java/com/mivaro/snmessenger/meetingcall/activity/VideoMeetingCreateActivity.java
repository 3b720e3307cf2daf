/*
 * Runs the screen where a user starts a video meeting: they set a subject and the camera,
 * microphone and speaker toggles, then tap create. Creation is a chain of asynchronous steps that
 * all report back through CreateMeetingHandler on the main thread. A token request yields
 * credentials, and those configure the LanviviaSDK room manager. Its createRoom callback returns a
 * room key, which is sent in a server create request, or in a pre-meeting start request when a
 * pre-meeting entity was passed in. Success codes open the meeting room with the toggle states and
 * the intent extras, and conflict codes open dialogs that can retry with kick-out. The SDK
 * instance is held only until the room key arrives, and is released again on destroy.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.StartPreMeetingRoomEntity;
import com.mivaro.imengine.entity.tcp.MeetingCreateRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingCreateReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.businessunit.StartPreMeetingRoomRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.MediaConfig;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;

/**
 * Acts as the single click listener for the cancel, create and operation views and the three
 * toggle icons wired in initView.
 */
public class VideoMeetingCreateActivity extends BaseActivity implements View.OnClickListener {
    private final static int MAX_NETWORK_MEETING_NAME_LENGTH = 15;/*视频会议讨论组名称最大限制长度*/
    private IconText mCancel;
    private EditText mSubjectEdit;
    private IconText mOperationMute;
    private IconText mOperationHandsFree;
    private IconText mOperationCamera;
    private TextView mTextMute;
    private TextView mTextHandsFree;
    private TextView mTextCamera;
    /**
     * The three toggles start enabled. onClick flips them, and the launch intent built by the
     * handler copies them, so the meeting room starts with the choices made here.
     */
    private boolean mAudioEnable = true;
    private boolean mIsHandsFree = true;
    private boolean mVideoEnable = true;
    private String mSubject;
    /**
     * Built as a field initializer with the no-argument Handler constructor, so it binds to the
     * main looper. RoomStatusListener posts to it and each request runnable is given it, which
     * brings results onto the UI thread.
     */
    private CreateMeetingHandler mCreateMeetingHandler = new CreateMeetingHandler();
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Non-null only when the launching intent carried a pre-meeting. It makes the subject
     * read-only and sends meetingCreateReq to the start-pre-meeting request instead of a
     * new-meeting request.
     */
    private PreMeetingInfoEntity mPreMeetingInfoEntity;
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private ArrayList<SmallStaffBean> mToMembersToShowList;
    private String mExtraSubject;
    private int mMeetingLocalType;
    private String mMyJid;
    private boolean mIsLargeRoom;
    private String mSessionId;
    private MediaConfig mMediaConfig;
    /**
     * Set from the room id delivered with message 804. It is read again for kick-out retries and
     * is put into the launch intents of codes 550 and 1071.
     */
    private String mRoomKey;
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    /**
     * These three are filled by message 807 and must be set before initPPMeetingSDK runs, because
     * it passes them to setToken and to the cloud config URL.
     */
    private String mToken;
    private String mUrl;
    private String mDomain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_video_meeting_create);
        EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
        // The views are bound only once both camera and audio are granted. On denial the activity
        // finishes, so no click handler exists without these permissions.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA, Manifest.permission
                .RECORD_AUDIO}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                initData();
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK when the screen closes before the room key arrived. If message 804
        // already released it, this call does nothing because mLanviviaSDK is null.
        releasePPMeetingSDK();
    }

    private void initData() {
        // The meeting type falls back to 11 when the extra is absent. This value picks the default
        // subject, the room and create types sent to the server, and the SDK domain.
        mMeetingLocalType = getIntent().getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 11);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mSessionId = getIntent().getStringExtra("sid");
        mIsLargeRoom = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        // The member lists are not used here; they are only forwarded into the launch intent built
        // for code 550.
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils
                .EXTRA_SELECTED_MEMBERS);
        mPreMeetingInfoEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_PRE_INFO_ENTITY);
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils
                .EXTRA_MEMBERS_TO_SHOW);
        mExtraSubject = getIntent().getStringExtra(EventUtils.EXTRA_SUBJECT);
        initView();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    private void initView() {
        mCancel = (IconText) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mSubjectEdit = (EditText) findViewById(R.id.subject_edit);
        //限制输入长度
        mSubjectEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter
                (MAX_NETWORK_MEETING_NAME_LENGTH)});
        // Focus goes to the subject field, and the keyboard is forced visible further down only
        // when the field stays editable.
        mSubjectEdit.requestFocus();
        findViewById(R.id.create_meeting).setOnClickListener(this);
        findViewById(R.id.operation).setOnClickListener(this);
        mTextMute = (TextView) findViewById(R.id.text_mute);
        mTextHandsFree = (TextView) findViewById(R.id.text_hands_free);
        mTextCamera = (TextView) findViewById(R.id.text_camera);
        mOperationMute = (IconText) findViewById(R.id.icon_mute);
        mOperationHandsFree = (IconText) findViewById(R.id.icon_hands_free);
        mOperationCamera = (IconText) findViewById(R.id.icon_camera);
        mOperationMute.setOnClickListener(this);
        mOperationHandsFree.setOnClickListener(this);
        mOperationCamera.setOnClickListener(this);
        onOperationIconChanged(mOperationCamera, mTextCamera, mVideoEnable ? R.string
                .ttf_camera_open_solid : R.string.ttf_camera_closed, mVideoEnable);
        onOperationIconChanged(mOperationMute, mTextMute, mAudioEnable ? R.string.ttf_audio_solid
                : R.string.ttf_meeting_mic_off, mAudioEnable);
        onOperationIconChanged(mOperationHandsFree, mTextHandsFree, mIsHandsFree ? R.string
                .ttf_loud_speaker_open_solid : R.string.ttf_meeting_speaker_solid, mIsHandsFree);
        // An incoming subject prefills the field, but a pre-meeting entity checked next overrides
        // it and disables editing. For example, with both present the field shows the pre-meeting
        // subject.
        if (!TextUtils.isEmpty(mExtraSubject)) {
            mSubjectEdit.setText(mExtraSubject);
            mSubject = mExtraSubject;
        }
        if (mPreMeetingInfoEntity != null) {
            mSubject = mPreMeetingInfoEntity.getSubject();
            mSubjectEdit.setText(mSubject);
            mSubjectEdit.setEnabled(false);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Paints one toggle. isSetting true gives the selected background and theme text color and
     * marks the caption selected, and resId picks the glyph for the current state.
     */
    private void onOperationIconChanged(IconText button, TextView textView, int resId, boolean
            isSetting) {
        button.setBackground(getResources().getDrawable(isSetting ? R.drawable
                .meeting_setting_icon_selected_bg : R.drawable.meeting_setting_icon_unselected_bg));
        button.setText(resId);
        button.setTextColor(getResources().getColor(isSetting ? R.color
                .snim_theme_text_color_dark : R.color.snim_one_level_text_color_dark));
        textView.setSelected(isSetting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.create_meeting:
                // Blocks a second creation while MeetingManager already holds a current meeting.
                // Otherwise it starts the chain with the token request.
                if (MeetingManager.getInstance().getCurrentMeeting() != null) {
                    MeetingManager.showAlreadyInMeetingDialog(VideoMeetingCreateActivity.this);
                } else {
                    meetingTokenReq();
                }
                break;
            case R.id.operation:
                Jumper.jump2BeanTeamSessionActivity(this);
                break;
            case R.id.icon_camera:
                // Each toggle flips its flag and repaints. Only the camera toggle also shows a
                // toast for its new state.
                mVideoEnable = !mVideoEnable;
                onOperationIconChanged(mOperationCamera, mTextCamera, mVideoEnable ? R.string
                        .ttf_camera_open_solid : R.string.ttf_camera_closed, mVideoEnable);
                if (mVideoEnable) {
                    Toast.makeText(this, R.string.camera_is_on, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.camera_is_off, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.icon_mute:
                mAudioEnable = !mAudioEnable;
                onOperationIconChanged(mOperationMute, mTextMute, mAudioEnable ?
                        R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off, mAudioEnable);
                break;
            case R.id.icon_hands_free:
                mIsHandsFree = !mIsHandsFree;
                onOperationIconChanged(mOperationHandsFree, mTextHandsFree, mIsHandsFree ? R
                        .string.ttf_loud_speaker_open_solid : R.string.ttf_meeting_speaker_solid,
                        mIsHandsFree);
                break;
        }
    }

    /**
     * 创建毫无意义音视频会议室,主要用于获取roomKey
     */
    private void createVideoMeeting() {
        // Returns when the network check prompts. The 807 case has already dismissed the progress
        // dialog by then, so the user is back on the idle form.
        if (MeetingTools.checkNetworkLimitAndPrompt()) {
            return;
        }
        // The subject is read from the field at creation time and trimmed, so input made only of
        // spaces counts as empty. An empty subject is filled with a default formatted from the
        // user's display name for the three video types; any other type keeps it empty.
        mSubject = mSubjectEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mSubject)) {
            SmallStaffBean smallStaffHolder = SmallStaffCache.get(LoginAccountManager.getAccount
                    ().getUid());
            String userName = smallStaffHolder.getDisplayName();
            if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                mSubject = getString(R.string.format_video_meeting_default_subject, userName);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
                mSubject = getString(R.string.video_conference_channel_two_format, userName);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                mSubject = getString(R.string.format_important_video_meeting_default_subject,
                        userName);
            }

        }
        // The current user's uid becomes the creator id for the SDK room.
        createRoom(mMyJid);
    }

    /**
     * 创建/保存服务器获取的云平台信息
     */
    private void initPPMeetingSDK() {
        // The SDK is built only when no room manager exists, so repeated calls reuse it.
        // releasePPMeetingSDK clears mRoomManager, so the next attempt rebuilds with the
        // credentials held at that time.
        if ((mRoomManager == null)) {
            //初始化SDK
            String domain = (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) ?
                    "rtc-app-id-placeholder" : mDomain;
            mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
            // For the important-video type a fixed domain string replaces mDomain; every other
            // type uses the domain stored from message 807.
            mLanviviaSDK.setToken(mToken, domain);
            LanviviaSDKConfig config = new LanviviaSDKConfig();
            config.setCloudConfigUrl(mUrl);
            mLanviviaSDK.initLanviviaSDK(config);
            // The listener receives the room creation result, which turns into message 804 or 805.
            mRoomManager = mLanviviaSDK.createRoomManager(null,
                    new RoomStatusListener());
        }
        // Both log lines print on every call, even when an existing room manager was reused.
        LogX.customData4AudioVideoMeeting("createRoom() ---- call initLanviviaSDK()");
        LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoomManager()");
    }

    /**
     * 创建房间回调 获取roomKey
     */
    public class RoomStatusListener implements IRoomStatusListener {

        /**
         * The constructor is private, so only code in this activity creates listeners.
         */
        private RoomStatusListener() {
        }

        @Override
        public void onRoomCreateSuccess(String roomId) {
            // Forwards the room id as message 804 instead of acting here, so the follow-up runs on
            // the handler's thread whatever thread the SDK calls from.
            Message message = mCreateMeetingHandler.obtainMessage();
            message.obj = roomId;
            message.what = 804;
            mCreateMeetingHandler.sendMessage(message);
            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomId);
        }

        @Override
        public void onRoomJoinSuccess() {
        }

        @Override
        public void onRoomError(int code, String message) {
            // Every room error collapses into message 805 whatever its code and message, and 805
            // shows the generic create-failed toast.
            mCreateMeetingHandler.sendEmptyMessage(805);
        }

        @Override
        public void onRoomClosed(int reason) {

        }

        @Override
        public void onNetMeasure(String netInfo) {

        }

        @Override
        public void onFeedback(int code, String message) {

        }

        @Override
        public void onNetWorkQuality(int quality) {

        }

    }

    /**
     * 创建房间
     */
    private void createRoom(String myJid) {
        // showProgressDialog does nothing when a dialog is already up, so a repeated create
        // attempt does not stack dialogs.
        showProgressDialog();
        initPPMeetingSDK();
        // The room is named after the current subject with stream merging off. The result arrives
        // later through RoomStatusListener.
        mRoomManager.createRoom(myJid, mSubject, false);
        LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoom() "
                + "userId =" + myJid + ",roomName = " + mSubject + ",mergeStreamEnable = false");
    }

    /**
     * 请求服务器创建视频会议
     */
    private void meetingCreateReq(String roomKey, boolean needKickOut) {
        // Called from case 804 while the dialog from createRoom is still shown, so there it only
        // keeps that dialog. From a retry dialog it opens a new one.
        showProgressDialog();
        if (mPreMeetingInfoEntity != null) {
            // The pre-meeting path starts the stored meeting id with the new room key and passes
            // false; needKickOut is not passed on this path.
            ThreadPoolManager.execute(new StartPreMeetingRoomRunnable(mCreateMeetingHandler,
                    mPreMeetingInfoEntity.getMeetingId(), roomKey, false));
        } else {
            // roomType is 1 only for big video and createType is 2 only for important video. For
            // example, an important-video meeting sends roomType 0 and createType 2, and a plain
            // video meeting sends 0 and 0.
            int roomType = mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO ? 1 : 0;
            int createType = mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO ? 2 :
                    0;
            MeetingCreateReqRunnable createRunnable = new MeetingCreateReqRunnable
                    (mCreateMeetingHandler, mSubject, MeetingTools.getMeetingCreateRequestType
                            (mMeetingLocalType), needKickOut, null, roomKey, roomType, createType);
            ThreadPoolManager.execute(createRunnable);
        }
    }

    /**
     * 获取云平台身份信息
     */
    private void meetingTokenReq() {
        // First step of creation. The handler's 807 case consumes the token result and continues
        // with createVideoMeeting.
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mCreateMeetingHandler));
    }

    /**
     * 创建会议室失败提示
     */
    private void showErrorDialog() {
        // The only button finishes the activity. The dialog is made non-cancelable after show, so
        // leaving it goes through that button.
        CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(this)
                .setMessage(R.string.network_request_failed_please_try_again_later)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
        dialog.setCancelable(false);
    }


    /**
     * 用户在通话中时弹出提示对话框，确认后重新请求创建会议
     */
    private void showInCallDialog() {
        // Confirming resends the server create request with the saved room key and kick-out set.
        // Declining leaves the user on the form.
        MeetingTools.showInCallDialog(this, mMeetingLocalType, new MeetingTools.InCallCallBack() {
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
     * 用户已在其他音视频会议中时弹出提示对话框
     *
     * @param liveMeetingLocalType 当前所在会议的本地类型
     * @param roomId               当前所在会议的id
     */
    private void showInMeetingDialog(final int liveMeetingLocalType, final String roomId) {
        MeetingTools.showInMeetingDialog(this, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onCancelEnter() {
            }

            @Override
            public void onNegativeButtonClick() {
                Intent intent = new Intent();
                // Live training and live video room types are addressed by video room id; all
                // other types use a meeting id with need-join set. Both variants force the join
                // and carry the type of the meeting being re-entered.
                if (liveMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING
                        || liveMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
                    intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, roomId);
                } else {
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, roomId);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                }
                intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, liveMeetingLocalType);
                MeetingTools.enterMeetingRoom(VideoMeetingCreateActivity.this, intent);
                // This screen closes after handing off to the meeting the user was already in.
                finish();
            }

            @Override
            public void onPositiveButtonClick() {
                // Same retry as the in-call dialog: the saved room key with kick-out set.
                meetingCreateReq(mRoomKey, true);
            }
        });
    }

    public class CreateMeetingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages delivered after finish() has begun are dropped, so late results cannot open
            // a room or show dialogs from a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Each failure case dismisses the progress dialog first so the form can be used
                // again.
                case 100:
                    dismissProgressDialog();
                    Toast.makeText(VideoMeetingCreateActivity.this, R.string.network_error, Toast
                            .LENGTH_SHORT).show();
                    break;
                case 822:
                    dismissProgressDialog();
                    Toast.makeText(VideoMeetingCreateActivity.this, R.string
                            .the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 601:
                    dismissProgressDialog();
                    // Code 601 expects obj to be a real-time meeting conflict. Its type, mode and
                    // room type map to a local meeting type for the dialog, along with its meeting
                    // id.
                    ErrorEntity liveErrorEntity = (ErrorEntity) msg.obj;
                    MeetingExistOtherRealTimeMeetingErrorEntity realTimeErrorEntity =
                            (MeetingExistOtherRealTimeMeetingErrorEntity) liveErrorEntity;
                    int meetingType = MeetingTools.getLocalMeetingType(realTimeErrorEntity
                            .getType(), realTimeErrorEntity.getMode(), realTimeErrorEntity
                            .getRoomType());
                    showInMeetingDialog(meetingType, realTimeErrorEntity.getMeetingId());
                    break;
                case 600:
                    dismissProgressDialog();
                    // Code 600 expects a live meeting conflict. Its type maps through
                    // getLiveMeetingLocalType, and its room id identifies the meeting.
                    liveErrorEntity = (ErrorEntity) msg.obj;
                    MeetingExistOtherLiveMeetingErrorEntity meetingErrorEntity =
                            (MeetingExistOtherLiveMeetingErrorEntity) liveErrorEntity;
                    int type = meetingErrorEntity.getType();
                    int localType = MeetingTools.getLiveMeetingLocalType(type);
                    showInMeetingDialog(localType, meetingErrorEntity.getRoomId());
                    break;
                case 1100:
                    dismissProgressDialog();
                    MeetingTools.showErrorTipsDialog(VideoMeetingCreateActivity.this, R.string
                            .conference_you_hosted_has_started_live_can_not_join_new, null);
                    break;
                case 1417:
                    dismissProgressDialog();
                    Toast.makeText(VideoMeetingCreateActivity.this, R.string.pre_meeting_error_tips,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Code 805 comes from RoomStatusListener.onRoomError. All four codes show the same
                // create-failed toast.
                case 549:
                case 551:
                case 805:
                case 1070:
                    dismissProgressDialog();
                    Toast.makeText(VideoMeetingCreateActivity.this, R.string.create_meeting_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Code 602 asks whether to go on and, on confirm, resends the request with
                // kick-out.
                case 602:
                    dismissProgressDialog();
                    showInCallDialog();
                    break;
                // New meeting created. Opens the room with the meeting id, the room key under the
                // room id extra, the toggle states, the session id and both member lists. It then
                // posts a conference list refresh and closes.
                case 550:
                    dismissProgressDialog();
                    MeetingCreateRspEntity meetingCreateEntity = (MeetingCreateRspEntity) msg.obj;
                    MeetingInfoEntity meetingInfoEntity = meetingCreateEntity.getMeetingInfoEntity();
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingInfoEntity.getMeetingId());
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomKey);
                    intent.putExtra(EventUtils.EXTRA_AUDIO_ENABLE, mAudioEnable);
                    intent.putExtra(EventUtils.EXTRA_IS_HANDS_FREE, mIsHandsFree);
                    intent.putExtra(EventUtils.EXTRA_VIDEO_ENABLE, mVideoEnable);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    intent.putExtra("sid", mSessionId);
                    intent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
                    intent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, mExtraSelectedMemberList);
                    intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
                    MeetingTools.enterMeetingRoom(VideoMeetingCreateActivity.this, intent);
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    finish();
                    break;
                case 1071:
                    // Pre-meeting started. Works like 550, but the room key goes under the room
                    // key extra, no member lists are sent and FinishPreDetailsActivityEvent is
                    // posted as well.
                    StartPreMeetingRoomEntity startRoomEntity = (StartPreMeetingRoomEntity) msg.obj;
                    MeetingInfoEntity startMeetingInfoEntity = startRoomEntity.getMeetingInfoEntity();
                    Intent startIntent = new Intent();
                    startIntent.putExtra(EventUtils.EXTRA_MEETING_ID, startMeetingInfoEntity.getMeetingId());
                    startIntent.putExtra(EventUtils.EXTRA_ROOM_KEY, mRoomKey);
                    startIntent.putExtra(EventUtils.EXTRA_AUDIO_ENABLE, mAudioEnable);
                    startIntent.putExtra(EventUtils.EXTRA_IS_HANDS_FREE, mIsHandsFree);
                    startIntent.putExtra(EventUtils.EXTRA_VIDEO_ENABLE, mVideoEnable);
                    startIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    startIntent.putExtra("sid", mSessionId);
                    startIntent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
                    startIntent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, true);
                    MeetingTools.enterMeetingRoom(VideoMeetingCreateActivity.this, startIntent);
                    EventBus.getDefault().post(new UiEvents.FinishPreDetailsActivityEvent());
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    finish();
                    break;
                // Reads the id from mPreMeetingInfoEntity, so this relies on that entity being
                // set. No room key is passed, and creator-first-join is false. The progress dialog
                // is dismissed, and this screen closes afterwards.
                case 1419:
                    dismissProgressDialog();
                    Intent preMeetingIntent = new Intent();
                    preMeetingIntent.putExtra(EventUtils.EXTRA_MEETING_ID, mPreMeetingInfoEntity.getMeetingId());
                    preMeetingIntent.putExtra(EventUtils.EXTRA_AUDIO_ENABLE, mAudioEnable);
                    preMeetingIntent.putExtra(EventUtils.EXTRA_IS_HANDS_FREE, mIsHandsFree);
                    preMeetingIntent.putExtra(EventUtils.EXTRA_VIDEO_ENABLE, mVideoEnable);
                    preMeetingIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    preMeetingIntent.putExtra("sid", mSessionId);
                    preMeetingIntent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
                    preMeetingIntent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
                    MeetingTools.enterMeetingRoom(VideoMeetingCreateActivity.this, preMeetingIntent);
                    finish();
                    break;
                case 804:
                    // Room key received. The SDK is released at once because only the key is
                    // needed from it. The key is then saved and sent to the server without
                    // kick-out.
                    releasePPMeetingSDK();
                    mRoomKey = (String) msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                case 806:
                    // Code 806 shows the blocking error dialog, whose button ends this screen.
                    dismissProgressDialog();
                    showErrorDialog();
                    break;
                case 807:
                    // Token received. The dialog is dismissed here, and createRoom shows a fresh
                    // one unless the network check returns first.
                    dismissProgressDialog();
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    // The mapping is as written: the token goes to mToken, the entity's email to
                    // mDomain (the SDK domain) and its domain to mUrl (the cloud config URL).
                    mToken = meetingTokenEntity.getToken();
                    mDomain = meetingTokenEntity.getEmail();
                    mUrl = meetingTokenEntity.getDomain();
                    createVideoMeeting();
                    break;
            }
        }
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // At most one dialog exists. While mProgressDialog is set, further calls do nothing, so
        // overlapping steps share one dialog.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * 关闭进度条对话框
     */
    private void dismissProgressDialog() {
        // Clearing the field lets the next showProgressDialog build a new dialog. A repeated call
        // does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 释放资源
     */
    private void releasePPMeetingSDK() {
        //释放音视频资源
        if (mLanviviaSDK != null) {
            // The room manager is released before the SDK is uninitialized. Both references are
            // then dropped so initPPMeetingSDK sees null and rebuilds.
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.uninitLanviviaSDK();
            mLanviviaSDK = null;
            mRoomManager = null;
            LogX.customData4AudioVideoMeeting("releaseResource() ---- call releaseRoomManager()," +
                    "releaseVideoSource(),uninitLanviviaSDK()");
        }
    }
}
