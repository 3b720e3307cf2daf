/*
 * Sets up a live broadcast room and then opens LiveRoomMainActivity to push video to it. The room
 * is either new, built from the typed subject, or a pre-scheduled one passed in the intent as a
 * PreLiveInfoEntity. The create button asks for camera and microphone permission. It can fetch a
 * test push URL and run a network check first, and only then start creation on the thread pool.
 * Each background step reports back to CreateMeetingHandler as a message code. If the user is
 * already in a call or meeting, a dialog appears whose confirm button repeats the request with
 * forceStart set to true.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.http.CreateLiveRoomEntity;
import com.mivaro.imengine.entity.http.GetTestPushUrlEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.StartPreLiveRoomEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CreateLiveRoomRunnable;
import com.mivaro.snmessenger.businessunit.GetTestPushUrlRunnable;
import com.mivaro.snmessenger.businessunit.StartPreLiveRoomRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.LiveRoomSettingFragment;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the room options in boolean fields and the progress dialog in a single nullable field; the
 * handler, click listeners and dialog callbacks all read and change these shared fields on the
 * main thread.
 */
public class LiveRoomCreateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The sharpness constants are the strings passed on as EXTRA_LIVE_ROOM_SHARPNESS; the default
     * is HD, and the clarity menu can change it.
     */
    public static final String SHARPNESS_TYPE_SMOOTH = "480";
    public static final String SHARPNESS_TYPE_SD = "540";
    public static final String SHARPNESS_TYPE_HD = "720";

    /**
     * Enforced by the LengthFilter in initView, so text typed or pasted beyond 20 characters is
     * cut off as it is entered.
     */
    private static final int MAX_NETWORK_MEETING_NAME_LENGTH = 20;

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it uses that thread's Looper; the runnables and MeetingTools post their results here.
     */
    private CreateMeetingHandler mCreateMeetingHandler = new CreateMeetingHandler();
    /**
     * Null means no progress dialog is showing; showProgressDialog and dismissProgressDialog keep
     * this true.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private String mSessionId;
    private EditText mSubjectEdit;
    private FragmentManager mFragmentManager;
    /**
     * The fragment currently shown in fragment_container, or null when none is shown; showFragment
     * uses it to hide the previous fragment.
     */
    private Fragment mLastFragment;
    private LiveRoomSettingFragment mSettingFragment;
    /**
     * Room option flags with their defaults for a new room; initView overwrites them from the
     * pre-scheduled entity, and the public setters change them later.
     */
    private boolean mLiveMeetingLock = false;
    private boolean mTurnOnCloudRecording = true;
    private boolean mSendMsgRewardEnable = true;
    private boolean mQaEnable = true;
    private boolean mRewardEnable = true;
    private boolean mReplayEnable = false;
    /**
     * When this is non-null, createLiveMeeting starts this scheduled room instead of creating a
     * new one.
     */
    private PreLiveInfoEntity mCurPreLiveInfoEntity;
    private boolean mIsLargeRoom;
    private String mMyJid;
    private TextView mSharpnessText;
    private String mSharpness = SHARPNESS_TYPE_HD;
    private ArrayList<SmallStaffBean> mToMembersToShowList;
    private String mSubject;
    private String mExtraSubject;

    public class CreateMeetingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the activity has started finishing; they are dropped so
            // that no dialog or activity is launched from a closing screen.
            if (LiveRoomCreateActivity.this.isFinishing()) {
                return;
            }

            // Every branch that ends the flow dismisses the progress dialog; 923 and 925 keep it
            // open because another step follows.
            switch (msg.what) {
                // network failure
                case 100: {
                    dismissProgressDialog();
                    Toast.makeText(LiveRoomCreateActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // creating or starting the live room failed
                case 325:
                case 327:
                case 924:
                case 990: {
                    dismissProgressDialog();
                    showCreateLiveRoomFailDialog();
                    break;
                }
                // live room count limit reached
                case 825: {
                    dismissProgressDialog();
                    Toast.makeText(LiveRoomCreateActivity.this, R.string.live_broadcast_reached_the_upper_create_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // a live room hosted by this user has already started
                case 1100: {
                    dismissProgressDialog();
                    MeetingTools.showErrorTipsDialog(LiveRoomCreateActivity.this,
                            R.string.conference_you_hosted_has_started_live_can_not_join_new, null);
                    break;
                }
                // user is in a call
                case 602: {
                    dismissProgressDialog();
                    showInCallDialog();
                    break;
                }
                // live room created
                case 326: {
                    dismissProgressDialog();
                    // The sender must put a CreateLiveRoomEntity in msg.obj for code 326, or this
                    // cast throws.
                    CreateLiveRoomEntity entity = (CreateLiveRoomEntity) msg.obj;
                    enterLiveRoomMainActivity(entity.getPushUrl(), entity.getRoomInfo().getMeetingId());
                    break;
                }
                // user is in another real-time meeting
                case 601: {
                    dismissProgressDialog();
                    MeetingExistOtherRealTimeMeetingErrorEntity entity = (MeetingExistOtherRealTimeMeetingErrorEntity) (ErrorEntity) msg.obj;
                    // The local type is built from type, mode and room type, and
                    // showInMeetingDialog later uses it to pick which id extra goes in the join
                    // intent.
                    int meetingType = MeetingTools.getLocalMeetingType(entity.getType(), entity.getMode(), entity.getRoomType());
                    showInMeetingDialog(meetingType, entity.getMeetingId());
                    break;
                }
                // user is in another live meeting
                case 600: {
                    dismissProgressDialog();
                    MeetingExistOtherLiveMeetingErrorEntity entity = (MeetingExistOtherLiveMeetingErrorEntity) (ErrorEntity) msg.obj;
                    int meetingType = MeetingTools.getLiveMeetingLocalType(entity.getType());
                    showInMeetingDialog(meetingType, entity.getRoomId());
                    break;
                }
                // pre-scheduled live room started
                case 991: {
                    dismissProgressDialog();
                    StartPreLiveRoomEntity entity = (StartPreLiveRoomEntity) msg.obj;
                    // The room id comes from mCurPreLiveInfoEntity, not from the response;
                    // createLiveMeeting queues the start request only when that field is non-null.
                    enterLiveRoomMainActivity(entity.getPushUrl(), mCurPreLiveInfoEntity.getRoomId());
                    // Asks the screen showing the scheduled room's details to close now that the
                    // room has started.
                    EventBus.getDefault().post(new UiEvents.FinishPreDetailsActivityEvent());
                    break;
                }
                // test push url received, run network detection
                case 923: {
                    final GetTestPushUrlEntity entity = (GetTestPushUrlEntity) msg.obj;
                    // When the flow began from the create button, a progress dialog is already
                    // open, so this call does nothing and the detection message stays visible.
                    showProgressDialog(getString(R.string.network_detection_in_progress));
                    // The network check reports back to this same handler, with 925 for a pass and
                    // 926 for a failure.
                    MeetingTools.detectionNetwork(mCreateMeetingHandler, LiveRoomCreateActivity.this, entity.getTestPushUrl());
                    break;
                }
                // network detection passed
                case 925: {
                    // The detection dialog is still showing, so createLiveMeeting's own
                    // showProgressDialog(null) does nothing, and the dialog stays until a result
                    // code dismisses it.
                    createLiveMeeting(false);
                    break;
                }
                // network detection failed
                case 926: {
                    dismissProgressDialog();
                    // The error dialog is given the handler, so any follow-up action it takes
                    // reports back through these same message codes.
                    MeetingTools.showNetWorkErrorDialog(mCreateMeetingHandler, LiveRoomCreateActivity.this);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only phones are locked to portrait; on a tablet the screen can still rotate.
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.live_room_create);
        // Posted once at creation so that the loading screen which led here can close itself.
        EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
        mSessionId = getIntent().getStringExtra("sid");
        mIsLargeRoom = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        mMyJid = LoginAccountManager.getAccount().getUid();
        // This may be null if the extra is missing; it is passed unchanged to
        // LiveRoomMainActivity.
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        mExtraSubject = getIntent().getStringExtra(EventUtils.EXTRA_SUBJECT);
        mFragmentManager = getFragmentManager();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showProgressDialog(String msg) {
        // Only one dialog exists at a time, so a later call with a different message is ignored
        // while one is already showing.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOrientation(1);
            mProgressDialog.setMessage(msg);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a new dialog with its own
            // message.
            mProgressDialog = null;
        }
    }

    private void initView() {
        mSubjectEdit = (EditText) findViewById(R.id.edit_subject);
        mSubjectEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NETWORK_MEETING_NAME_LENGTH)});
        // A subject from the intent fills the field and also mSubject; for a pre-scheduled room,
        // the code below replaces the field's text.
        if (!TextUtils.isEmpty(mExtraSubject)) {
            mSubjectEdit.setText(mExtraSubject);
            mSubject = mExtraSubject;
        }
        findViewById(R.id.create_meeting).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.operation).setOnClickListener(this);
        findViewById(R.id.choose_sharpness_layout).setOnClickListener(this);
        mSharpnessText = (TextView) findViewById(R.id.sharpness);
        mCurPreLiveInfoEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_PRE_INFO_ENTITY);
        if (mCurPreLiveInfoEntity != null) {
            mSubjectEdit.setText(mCurPreLiveInfoEntity.getSubject());
            // A scheduled room's subject is fixed, so the field is locked and centred rather than
            // edited.
            mSubjectEdit.setEnabled(false);
            mSubjectEdit.setGravity(Gravity.CENTER_HORIZONTAL);
            // The scheduled room's options are copied into the fields, so the settings fragment
            // and createLiveMeeting start from the saved values.
            setCloudRecordingSwitch(mCurPreLiveInfoEntity.isVideoRecord());
            setSendMsgEnable(mCurPreLiveInfoEntity.isSendMsgEnable());
            setRewardEnable(mCurPreLiveInfoEntity.isRewardEnable());
            setLock(mCurPreLiveInfoEntity.isLock());
            setReplayEnable(mCurPreLiveInfoEntity.isReplayEnable());
            setQaEnable(mCurPreLiveInfoEntity.isQaEnable());
        } else {
            // Only a new room needs a subject typed in, so the keyboard opens at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * forceStart is false on the first attempt and true after the user confirms a conflict dialog
     * in showInCallDialog or showInMeetingDialog.
     */
    private void createLiveMeeting(boolean forceStart) {
        showProgressDialog(null);
        if (mCurPreLiveInfoEntity != null) {
            // The current options are written back into the entity from the intent before it is
            // sent, so changes made in the settings fragment reach the server.
            mCurPreLiveInfoEntity.setLock(mLiveMeetingLock);
            mCurPreLiveInfoEntity.setVideoRecord(mTurnOnCloudRecording);
            mCurPreLiveInfoEntity.setSendMsgEnable(mSendMsgRewardEnable);
            mCurPreLiveInfoEntity.setRewardEnable(mRewardEnable);
            mCurPreLiveInfoEntity.setReplayEnable(mReplayEnable);
            mCurPreLiveInfoEntity.setQaEnable(mQaEnable);
            ThreadPoolManager.execute(new StartPreLiveRoomRunnable(mCreateMeetingHandler, mCurPreLiveInfoEntity, forceStart));
        } else {
            // The subject is trimmed, so input made only of spaces becomes empty and falls through
            // to the default subject below.
            mSubject = mSubjectEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mSubject)) {
                // The default subject is the format string filled in with the current account's
                // display name from SmallStaffCache.
                mSubject = getString(R.string.format_video_training_default_subject, SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getDisplayName());
            }
            // The account list sent with the request is always empty.
            ArrayList<String> accounts = new ArrayList<String>();
            ThreadPoolManager.execute(new CreateLiveRoomRunnable(mCreateMeetingHandler, mSubject, accounts, forceStart, mLiveMeetingLock, mTurnOnCloudRecording, mSendMsgRewardEnable, mRewardEnable, mReplayEnable, mQaEnable));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting: {
                showSettingFragment();
                break;
            }

            case R.id.choose_sharpness_layout: {
                settingClarity();
                break;
            }

            case R.id.create_meeting: {
                // Nothing happens if either permission is denied; the user can tap create again.
                requestPermissionsIfNecessary(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        // An existing local meeting blocks creation, and no request is sent.
                        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
                            MeetingManager.showAlreadyInMeetingDialog(LiveRoomCreateActivity.this);
                        } else if (FunctionManager.isFunctionEnabled("LIVE_TEST_SECOND")) {
                            showProgressDialog(getString(R.string.network_detection_in_progress));
                            ThreadPoolManager.execute(new GetTestPushUrlRunnable(mCreateMeetingHandler));
                        } else {
                            createLiveMeeting(false);
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            }
            case R.id.operation: {
                Jumper.jump2BeanTeamSessionActivity(this);
                break;
            }
            case R.id.back: {
                finish();
                break;
            }
        }
    }

    /**
     * The created room's id is sent as the video room id and the chat session id as the room id,
     * and the creator-first-join flag is set. This screen then finishes, so Back from the live
     * room does not return here.
     */
    private void enterLiveRoomMainActivity(String url, String roomId) {
        Intent showIntent = new Intent(LiveRoomCreateActivity.this, LiveRoomMainActivity.class);
        showIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        showIntent.putExtra(EventUtils.EXTRA_LIVE_ROOM_PUSH_URL, url);
        showIntent.putExtra(EventUtils.EXTRA_LIVE_ROOM_SHARPNESS, mSharpness);
        showIntent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, roomId);
        showIntent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
        showIntent.putExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, true);
        showIntent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, mIsLargeRoom);
        showIntent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
        startActivity(showIntent);
        // Tells conference lists to reload so that they show the new room.
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        finish();
    }

    private void showInCallDialog() {
        // The current meeting is cleared before the in-call dialog opens, so the forced retry is
        // not blocked by the check in onClick.
        MeetingManager.getInstance().setCurrentMeeting(null);
        MeetingTools.showInCallDialog(this, 0, new MeetingTools.InCallCallBack() {
            @Override
            public void onPositiveButtonClick() {
                // Confirming sends the same request again with forceStart set to true.
                createLiveMeeting(true);
            }

            @Override
            public void onNegativeButtonClick() {
            }
        });
    }

    private void showInMeetingDialog(final int localType, final String meetingId) {
        MeetingTools.showInMeetingDialog(this, 0, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onPositiveButtonClick() {
                // Choosing to create anyway repeats the request with forceStart set to true.
                createLiveMeeting(true);
            }

            @Override
            public void onNegativeButtonClick() {
                Intent intent = new Intent();
                // Live training and live video rooms are joined by video room id; every other type
                // is joined by meeting id with the need-join flag.
                if (localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING || localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
                    intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                } else {
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                }
                intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                MeetingTools.enterMeetingRoom(LiveRoomCreateActivity.this, intent);
                // Once the user has moved to the existing meeting, this screen closes.
                finish();
            }

            @Override
            public void onCancelEnter() {

            }
        });
    }

    private void settingClarity() {
        // Each choice updates both the label and mSharpness, which enterLiveRoomMainActivity reads
        // when it builds the live room intent; the cancel entry has no listener.
        IMMenu imMenu = new IMMenu(this);
        imMenu.addChild(IMMenu.ChildStyle.UP, R.string.hd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharpnessText.setText(R.string.hd);
                mSharpness = SHARPNESS_TYPE_HD;
            }
        });
        imMenu.addChild(IMMenu.ChildStyle.MID, R.string.sd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharpnessText.setText(R.string.sd);
                mSharpness = SHARPNESS_TYPE_SD;
            }
        });
        imMenu.addChild(IMMenu.ChildStyle.MID, R.string.smooth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharpnessText.setText(R.string.smooth);
                mSharpness = SHARPNESS_TYPE_SMOOTH;
            }
        });
        imMenu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        imMenu.show();
    }

    private void showCreateLiveRoomFailDialog() {
        new CustomDialogFragment.SingleButtonBuilder(this).setTitle(R.string.create_live_room_fail_try_again).setNegativeButton(R.string.ok, null).create()
                .show(getFragmentManager(), null);
    }

    private void showSettingFragment() {
        // The fragment receives a copy of the flags taken when it is built, and it is reused until
        // removeSettingFragment clears the field. After that, the next call builds a new one from
        // the current flags.
        if (mSettingFragment == null) {
            Bundle param = new Bundle();
            param.putBoolean("isDetails", false);
            param.putBoolean("turnOnCloudRecording", mTurnOnCloudRecording);
            param.putBoolean("sendMsgEnable", mSendMsgRewardEnable);
            param.putBoolean("rewardEnable", mRewardEnable);
            param.putBoolean("qaEnable", mQaEnable);
            param.putBoolean("playbackEnable", mReplayEnable);
            param.putBoolean("locked", mLiveMeetingLock);
            mSettingFragment = LiveRoomSettingFragment.getInstance(param);
        }
        showFragment(mSettingFragment);
    }

    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            // Showing the fragment that is already current does nothing, which avoids an empty
            // transaction.
            if (fragment == mLastFragment) {
                return;
            } else {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // The first show adds the fragment, a later show unhides it, and any previous
                // fragment is hidden in the same transaction.
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fragment_container, fragment);
                } else if (fragment.isHidden()) {
                    transaction.show(fragment);
                }
                if (mLastFragment != null) {
                    transaction.hide(mLastFragment);
                }
                // commitAllowingStateLoss does not throw after the activity's state has been
                // saved; instead, the change may be lost if the activity is recreated.
                transaction.commitAllowingStateLoss();
                mLastFragment = fragment;
            }
        }
    }

    public void removeSettingFragment() {
        if (mSettingFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.remove(mSettingFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Both references are cleared so that the next showSettingFragment adds a new fragment
        // instead of hiding a removed one.
        mLastFragment = null;
        mSettingFragment = null;
    }

    /**
     * These public setters are called by initView for a scheduled room; createLiveMeeting and
     * showSettingFragment read the flags they set.
     */
    public void setCloudRecordingSwitch(boolean isOn) {
        mTurnOnCloudRecording = isOn;
    }

    public void setSendMsgEnable(boolean isSendMsgEnable) {
        mSendMsgRewardEnable = isSendMsgEnable;
    }

    public void setLock(boolean isLock) {
        mLiveMeetingLock = isLock;
    }

    public void setRewardEnable(boolean isRewardEnable) {
        mRewardEnable = isRewardEnable;
    }

    public void setReplayEnable(boolean isReplayEnable) {
        mReplayEnable = isReplayEnable;
    }

    public void setQaEnable(boolean isQaEnable) {
        mQaEnable = isQaEnable;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open settings fragment, and only a second press leaves the screen.
        if (mSettingFragment != null) {
            removeSettingFragment();
        } else {
            finish();
        }
    }
}
