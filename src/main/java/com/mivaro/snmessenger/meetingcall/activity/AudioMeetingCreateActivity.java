/*
 * Lets the user name and start an audio meeting, and carries the request through token, media-room
 * and server steps until a meeting room screen opens. Tapping create first needs microphone
 * permission and no current meeting; then it shows a blocking progress dialog and runs a token
 * request on the thread pool with mHandler as its reply target. After the token, the Somo type
 * opens a Somo SDK session and other types build a Lanvivia SDK room; either key feeds
 * meetingCreateReq. That method asks the server to create the meeting, or to start a scheduled one
 * when a pre-meeting entity was passed in. Every reply and SDK callback ends on mHandler, which
 * enters the room and finishes, or dismisses the dialog and shows an error or a conflict dialog.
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
import com.mivaro.snmessenger.meetingcall.somo.SomoEvents;
import com.mivaro.snmessenger.meetingcall.somo.SomoSDKController;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;

/**
 * State such as mSubject and mRoomKey is written by the click, handler and event paths and read by
 * later steps. Handler messages and the main-thread EventBus subscribers run on the main thread.
 */
public class AudioMeetingCreateActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = AudioMeetingCreateActivity.class.getSimpleName();

    /**
     * Applied only to the edit box through the length filter. Subjects built in code go straight
     * into mSubject and are not cut to this length.
     */
    private static final int MAX_NETWORK_MEETING_NAME_LENGTH = 15;

    private EditText mSubjectEdit;

    /**
     * Defaults to 0 when the extra is missing. It chooses the Somo or Lanvivia path, the default
     * subject format and the request codes passed in meetingCreateReq.
     */
    private int mMeetingLocalType;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Not read here; it is passed on unchanged to the meeting room intent when a new meeting is
     * created.
     */
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;

    private ArrayList<SmallStaffBean> mToMembersToShowList;

    private String mMyJid;

    private String mSessionId;

    /**
     * Built lazily in createRoom and cleared in releasePPMeetingSDK. A null value means the SDK
     * must be built before a room can be created.
     */
    private IRoomManager mRoomManager;

    /**
     * Set from the Lanvivia room-created message or from the Somo session id. It is sent with
     * every create request, including forced retries, and passed to the meeting room.
     */
    private String mRoomKey;

    private ILanviviaSDK mLanviviaSDK;

    /**
     * Filled from the extra subject, the scheduled meeting or the edit box. If it is still empty
     * before a request, a default built from the user's display name replaces it.
     */
    private String mSubject;

    private boolean mIsLargeRoom;

    /**
     * Registered in onCreate and unregistered in onDestroy, so Somo events are received only while
     * this screen exists.
     */
    private EventBusHandler mEventBusHandler;

    private String mExtraSubject;

    /**
     * When non-null, the subject is locked and meetingCreateReq starts this scheduled meeting
     * instead of creating a new one.
     */
    private PreMeetingInfoEntity mPreMeetingInfoEntity;

    @Override
    public int getStatusBarType()
    {
        return 1002;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_meeting_create);
        EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
        mMyJid = LoginAccountManager.getAccount().getUid();
        // A missing extra gives 0, which matches none of the audio types checked in the
        // default-subject code.
        mMeetingLocalType = getIntent().getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
        mSessionId = getIntent().getStringExtra("sid");
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        mIsLargeRoom = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);

        mPreMeetingInfoEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_PRE_INFO_ENTITY);
        mExtraSubject = getIntent().getStringExtra(EventUtils.EXTRA_SUBJECT);
        mEventBusHandler = new EventBusHandler();
        // Must be registered before the Somo path can start, or the init and session events that
        // continue it would be missed.
        EventBus.getDefault().register(mEventBusHandler);
        initView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Frees the Lanvivia SDK when a room was requested but its success message never released
        // it, for example because the screen closed first.
        releasePPMeetingSDK();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void initView()
    {
        mSubjectEdit = (EditText)findViewById(R.id.edit_subject);
        mSubjectEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NETWORK_MEETING_NAME_LENGTH) });
        // A subject passed in by the caller prefills the box. The scheduled-meeting check below
        // runs later, so its subject overrides this one.
        if (!TextUtils.isEmpty(mExtraSubject)) {
            mSubjectEdit.setText(mExtraSubject);
            mSubject = mExtraSubject;
        }

        IconText backBtn = (IconText)findViewById(R.id.back);
        backBtn.setText(R.string.ttf_no);
        backBtn.setOnClickListener(this);

        IconText operationBtn = (IconText)findViewById(R.id.operation);
        operationBtn.setText(R.string.ttf_customer_solid);
        operationBtn.setOnClickListener(this);
        findViewById(R.id.create).setOnClickListener(this);

        if (mPreMeetingInfoEntity != null) {
            // 预约会议的主题不可修改
            mSubject = mPreMeetingInfoEntity.getSubject();
            mSubjectEdit.setText(mSubject);
            mSubjectEdit.setEnabled(false);
        } else {
            // The keyboard opens only when the subject can still be edited.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void showProgressDialog()
    {
        // The null guard keeps a single dialog even though the click, createRoom,
        // createSomoSession and meetingCreateReq each call this in one flow.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog()
    {
        // Clearing the field lets a later showProgressDialog create a new dialog, for example when
        // the user taps create again after an error.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                Jumper.jump2BeanTeamSessionActivity(this);
                break;
            case R.id.create:
                // Read on each tap, so edits made after a failed attempt are used. An empty box is
                // allowed, because a default subject is filled in later.
                mSubject = mSubjectEdit.getText().toString();

                // The flow starts only after microphone permission is granted. A denial does
                // nothing and leaves the screen as it is.
                requestPermissionsIfNecessary(new String[] { Manifest.permission.RECORD_AUDIO }, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        // An existing current meeting blocks creating a second one. The user gets
                        // a dialog and no request is sent.
                        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
                            MeetingManager.showAlreadyInMeetingDialog(AudioMeetingCreateActivity.this);
                        } else {
                            // 请求会议token
                            showProgressDialog();
                            ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed, so its messages run on the main thread. Runnables
     * and SDK callbacks report here by message code.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            // Replies that arrive after finish() are dropped, so a closing screen never opens a
            // room or a dialog.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // This branch expects a MeetingTokenEntity in obj. The Somo type does not use the
                // token and goes to createSomoSession, while other types pass its token, email and
                // domain to createRoom.
                case 807: {
                    if (MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO == mMeetingLocalType) {
                        // 创建Somo SDK Session
                        createSomoSession();
                    } else {
                        MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity)msg.obj;
                        String token = meetingTokenEntity.getToken();
                        String signGroup = meetingTokenEntity.getEmail();
                        String domain = meetingTokenEntity.getDomain();

                        // The room name comes from mSubject, so a default must exist before
                        // createRoom. Example: with an empty box, the LOCAL_MEETING_TYPE_AUDIO
                        // type and display name "Lin", the subject becomes
                        // format_audio_meeting_default_subject formatted with "Lin".
                        if (TextUtils.isEmpty(mSubject)) {
                            String name = SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getDisplayName();

                            if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                                mSubject = getString(R.string.format_audio_meeting_default_subject, name);
                            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO) {
                                mSubject = getString(R.string.format_voice_conference_channel_2, name);
                            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                                mSubject = getString(R.string.format_important_audio_meeting_default_subject, name);
                            }
                        }


                        // 创建房间
                        createRoom(token, signGroup, domain, mMyJid);
                    }
                }
                    break;

                // These three codes share the generic failure toast. Dismissing the dialog lets
                // the user tap create again.
                case 549:
                case 551:
                case 1070: {
                    dismissProgressDialog();
                    Toast.makeText(AudioMeetingCreateActivity.this, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                }
                    break;

                // A new meeting was created. Its id comes from the response and the room key from
                // the SDK step; the creator-first-join flag and both member lists are passed on
                // before the list refresh and finish.
                case 550: {
                    dismissProgressDialog();
                    MeetingCreateRspEntity meetingCreateRspEntity = (MeetingCreateRspEntity)msg.obj;
                    MeetingInfoEntity meetingInfoEntity = meetingCreateRspEntity.getMeetingInfoEntity();
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingInfoEntity.getMeetingId());
                    intent.putExtra(EventUtils.EXTRA_ROOM_KEY, mRoomKey);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    intent.putExtra("sid", mSessionId);
                    intent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
                    intent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, mExtraSelectedMemberList);
                    intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
                    MeetingTools.enterMeetingRoom(AudioMeetingCreateActivity.this, intent);
                    // 状态变化，发送通知列表更新
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    finish();
                }
                    break;

                // Code 805 is also sent by RoomStatusListener.onRoomError and by EventBusHandler
                // when Somo init or session creation fails.
                case 805:
                case 806: {
                    dismissProgressDialog();
                    Toast.makeText(AudioMeetingCreateActivity.this, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                }
                    break;

                // Shows a dialog whose positive button sends the request again with forceCreate
                // set to true.
                case 602: {
                    dismissProgressDialog();
                    showInCallDialog();
                }
                    break;

                // The type, mode and room type of the other real-time meeting are mapped to a
                // local type, so the dialog can force-join that meeting by its id.
                case 601: {
                    dismissProgressDialog();
                    ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                    MeetingExistOtherRealTimeMeetingErrorEntity meetingExistOtherRealTimeMeetingErrorEntity = (MeetingExistOtherRealTimeMeetingErrorEntity)errorEntity;
                    int type = meetingExistOtherRealTimeMeetingErrorEntity.getType();
                    int style = meetingExistOtherRealTimeMeetingErrorEntity.getMode();
                    int roomType = meetingExistOtherRealTimeMeetingErrorEntity.getRoomType();
                    int localMeetingType = MeetingTools.getLocalMeetingType(type, style, roomType);
                    String meetingId = meetingExistOtherRealTimeMeetingErrorEntity.getMeetingId();
                    showInMeetingDialog(localMeetingType, meetingId);
                    break;
                }

                // The live-meeting variant maps only its type and uses the room id as the meeting
                // id.
                case 600: {
                    dismissProgressDialog();
                    ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                    MeetingExistOtherLiveMeetingErrorEntity meetingExistOtherLiveMeetingErrorEntity = (MeetingExistOtherLiveMeetingErrorEntity)errorEntity;
                    int type = meetingExistOtherLiveMeetingErrorEntity.getType();
                    int localMeetingType = MeetingTools.getLiveMeetingLocalType(type);
                    String meetingId = meetingExistOtherLiveMeetingErrorEntity.getRoomId();
                    showInMeetingDialog(localMeetingType, meetingId);
                    break;
                }

                case 1100: {
                    dismissProgressDialog();
                    MeetingTools.showErrorTipsDialog(AudioMeetingCreateActivity.this, R.string.conference_you_hosted_has_started_live_can_not_join_new, null);
                    break;
                }

                case 1417: {
                    dismissProgressDialog();
                    Toast.makeText(AudioMeetingCreateActivity.this, R.string.pre_meeting_error_tips, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Enters the scheduled meeting by its own id with creator-first-join false. Unlike
                // the create branch, no member lists or session id are passed.
                case 1419: {
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, mPreMeetingInfoEntity.getMeetingId());
                    intent.putExtra(EventUtils.EXTRA_ROOM_KEY, mRoomKey);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    intent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
                    intent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
                    MeetingTools.enterMeetingRoom(AudioMeetingCreateActivity.this, intent);
                    finish();
                    break;
                }

                // A scheduled meeting was started. Its id is taken from the returned info, and a
                // FinishPreDetailsActivityEvent is posted as well as the list refresh.
                case 1071: {
                    StartPreMeetingRoomEntity startPreMeetingRoomEntity = (StartPreMeetingRoomEntity)(msg.obj);
                    MeetingInfoEntity meetingInfoEntity = startPreMeetingRoomEntity.getMeetingInfoEntity();
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingInfoEntity.getMeetingId());
                    intent.putExtra(EventUtils.EXTRA_ROOM_KEY, mRoomKey);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    intent.putExtra("sid", mSessionId);
                    intent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
                    intent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, true);
                    MeetingTools.enterMeetingRoom(AudioMeetingCreateActivity.this, intent);
                    EventBus.getDefault().post(new UiEvents.FinishPreDetailsActivityEvent());
                    // 状态变化，发送通知列表更新
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    finish();
                    break;
                }

                // Sent by RoomStatusListener.onRoomCreateSuccess with the room key in obj.
                // Releasing here keeps the SDK alive only between createRoom and this point, and a
                // forced retry later reuses mRoomKey without building a new room.
                case 804: {
                    releasePPMeetingSDK();

                    mRoomKey = (String)msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                }

                case 100: {
                    dismissProgressDialog();

                    Toast.makeText(AudioMeetingCreateActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                }

                case 822: {
                    dismissProgressDialog();

                    Toast.makeText(AudioMeetingCreateActivity.this, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();

                    break;
                }
            }
        }
    };

    /**
     * forceCreate is true only when a conflict dialog's positive button calls this. With a
     * scheduled meeting, the runnable starts it by its meeting id and room key, and the
     * default-subject code is skipped.
     */
    private void meetingCreateReq(String roomKey, boolean forceCreate) {
        showProgressDialog();

        if (mPreMeetingInfoEntity != null) {
            StartPreMeetingRoomRunnable startPreMeetingRoomRunnable = new StartPreMeetingRoomRunnable(mHandler, mPreMeetingInfoEntity.getMeetingId(), roomKey, false);
            ThreadPoolManager.execute(startPreMeetingRoomRunnable);
            return;
        }

        // The Somo path reaches here without passing through the token branch, so the defaults are
        // filled again. Example: the Somo type with display name "Lin" gives
        // format_voice_conference_channel_2 formatted with "Lin".
        if (TextUtils.isEmpty(mSubject)) {
            String name = SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getDisplayName();

            if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                mSubject = getString(R.string.format_audio_meeting_default_subject, name);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO) {
                mSubject = getString(R.string.format_voice_conference_channel_2, name);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                mSubject = getString(R.string.format_important_audio_meeting_default_subject, name);
            }
        }

        MeetingCreateReqRunnable meetingCreateReqRunnable;

        // The last argument is 1 for Somo audio, 2 for important audio and 0 for every other type.
        // The request type comes from MeetingTools; null and 0 are passed as given.
        meetingCreateReqRunnable = new MeetingCreateReqRunnable(mHandler, mSubject,
                MeetingTools.getMeetingCreateRequestType(mMeetingLocalType), forceCreate,
                null, roomKey, 0, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO ==
                mMeetingLocalType ? 1 : (MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO == mMeetingLocalType ? 2 : 0));

        ThreadPoolManager.execute(meetingCreateReqRunnable);
    }

    /**
     * The retry keeps the same room key and only turns on forceCreate.
     */
    private void showInCallDialog() {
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
     * The SDK is built only when no room manager is held; createRoom is then called on every pass.
     * For the important-audio type, a fixed string replaces signGroup in setToken. The result
     * arrives through RoomStatusListener.
     */
    private void createRoom(String token, String signGroup, String cloudConfigUrl, String userId)
    {
        showProgressDialog();
        if (mRoomManager == null) {
            mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
            mLanviviaSDK.setToken(token, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO == mMeetingLocalType ? "YOUR_RTC_APP_ID" : signGroup);
            LanviviaSDKConfig config = new LanviviaSDKConfig();
            config.setCloudConfigUrl(cloudConfigUrl);
            mLanviviaSDK.initLanviviaSDK(config);
            mRoomManager = mLanviviaSDK.createRoomManager(null, new RoomStatusListener());

            LogX.customData4AudioVideoMeeting("createRoom() ---- call initLanviviaSDK()");
            LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoomManager()");
        }
        mRoomManager.createRoom(userId, mSubject, false);
        LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoom() userId =" + userId + ",roomName = " + mSubject + ",mergeStreamEnable = " + false);
    }

    /**
     * The null check lets this run twice safely, once on the room-created message and again in
     * onDestroy. Both fields are cleared so createRoom builds a fresh SDK next time.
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

    /**
     * localType and meetingId describe the meeting the user is already in, while the dialog uses
     * this screen's type. The positive button creates anyway; the negative button force-joins the
     * existing meeting and closes this screen.
     */
    private void showInMeetingDialog(final int localType, final String meetingId) {
        MeetingTools.showInMeetingDialog(this, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onCancelEnter() {
            }

            @Override
            public void onPositiveButtonClick() {
                meetingCreateReq(mRoomKey, true);
            }

            @Override
            public void onNegativeButtonClick() {
                // 强加会议
                Intent intent = new Intent();

                // Live training and live video-room types take the id as a video room id. Other
                // types take it as a meeting id with need-join set.
                if (localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING || localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
                    intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                } else {
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                }
                intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                MeetingTools.enterMeetingRoom(AudioMeetingCreateActivity.this, intent);

                finish();
            }
        });
    }

    /**
     * If the SDK is already initialised, the session is created now. Otherwise
     * EventBusHandler.onSDKInit creates it once the init event arrives. Either way the result
     * comes back as a SessionCreateEvent.
     */
    private void createSomoSession() {
        showProgressDialog();
        if (SomoSDKController.getInitSDKResult()) {
            SomoSDKController.createSession();
            LogX.customData4AudioVideoMeeting("createSomoSession() ---- call createSession()");
        } else {
            SomoSDKController.initSDK();
            LogX.customData4AudioVideoMeeting("createSomoSession() ---- call initSDK()");
        }
    }

    /**
     * Forwards Lanvivia callbacks to mHandler so they are handled on the main thread. Only room
     * creation success and room errors are acted on; the other callbacks do nothing.
     */
    public class RoomStatusListener implements IRoomStatusListener {

        private RoomStatusListener() {
        }

        @Override
        public void onRoomCreateSuccess(String roomKey)
        {
            Message message = mHandler.obtainMessage();
            message.obj = roomKey;
            message.what = 804;
            mHandler.sendMessage(message);

            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomKey);
        }

        @Override
        public void onRoomJoinSuccess() {

        }

        @Override
        public void onRoomError(int errorType, String errorMsg) {
            mHandler.sendEmptyMessage(805);
        }

        @Override
        public void onNetMeasure(String measureResult) {

        }

        @Override
        public void onNetWorkQuality(int quality) {

        }

        @Override
        public void onRoomClosed(int feedbackCode) {

        }

        @Override
        public void onFeedback(int feedbackCode, String feedbackMsg) {

        }
    }

    /**
     * Continues the Somo path on the main thread: a successful init leads to session creation, and
     * the new session id becomes mRoomKey for meetingCreateReq. Each failure becomes code 805 on
     * mHandler.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSDKInit(SomoEvents.SDKInitEvent event) {
            if (event.isSuccess()) {
                SomoSDKController.createSession();
            } else {
                Message message = mHandler.obtainMessage();
                message.what = 805;
                mHandler.sendMessage(message);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionCreate(SomoEvents.SessionCreateEvent event) {
            if (event.isSuccess()) {
                mRoomKey = event.getSessionId();
                meetingCreateReq(mRoomKey, false);
            } else {
                Message message = mHandler.obtainMessage();
                message.what = 805;
                mHandler.sendMessage(message);
            }
        }
    }
}
