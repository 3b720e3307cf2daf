package com.mivaro.snmessenger.meetingcall.activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.meetingcall.fragment.MeetingChatFragment;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.bean.StreamInfo;

public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener,
        AudioMeetingShareFragment.OnMemberAudioOperationListener {
    private static final String TAG = AudioMeetingActivity.class.getSimpleName();

    private PlayerManager mPlayerManager;
    private boolean mSpeakerphoneOn;

    /*
    PP Meeting
     */
    private IRoomManager mRoomManager;
    private IVideoSource mVideoSource;
    private String mToken;
    private String mDomain;
    private String mConfigUrl;
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;
    private ILanviviaSDK mLanviviaSDK;
    /**
     * The intent value replaces this, with the same default of 10. Type 13 also changes the domain
     * given to the SDK.
     */
    private int mMeetingLocalType = 10; // the meeting's call type

    private FragmentManager mFragmentManager;

    private ScrollLayout mScrollLayout;
    private View mUpperLayout;
    private View mChatTab;
    private MeetingChatInputLayout mMeetingChatInputLayout;
    private MeetingChatFragment mMeetingChatFragment;

    private IconText mSpeakerBtn;
    private TextView mSpeakerTv;

    private ImageView mRedPoint;

    private String mMyJid;
    private String mMeetingId;
    private String mSubjectStr;
    private String mRoomKey;
    private boolean mIsForce;
    private boolean mIsLargeRoom;
    private String mSessionId;
    private ArrayList<SmallStaffBean> mToMembersToShowList;
    private boolean mIsCreatorFirstJoin;
    private boolean mIsBackgroundStart;

    private boolean mNeedJoin;
    private HashMap<String, Integer> mMembersStatusMap;

    private String mOwner;
    private Handler mMeetingJoinHandler;
    private MeetingInfoEntity mMeetingInfoEntity;
    private long mServerTimestamp;
    private ArrayList<String> mJids = new ArrayList<String>();
    private HashMap<String, StreamInfo> mAudioMap = new HashMap<>();
    private ProgressBarDialogFragment mProgressDialog;
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private EventBusHandler mEventBusHandler;

    private boolean mOpenMicrophone = true;

    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private MyFirstFrameListener mMyFirstFrameListener = null;

    /**
     * Stays true until the room-key-not-exist path clears it. It selects finish() over finishUI
     * and gates the token request.
     */
    private boolean mFirstJoin = true;
    private boolean mIsNeedCreate = false;

    public class MyFirstFrameListener implements OnFirstFrameListener {
        private MyFirstFrameListener() {
        }

        @Override
        public void firstFrameReach(final String streamId) {
            // No UI update once the page is closing.
            if (isFinishing()) {
                return;
            }

            // Only the first frame of the shared stream updates the share info; frames from other
            // streams are ignored.
            if (!TextUtils.equals(streamId, mShareStreamId)) {
                return;
            }

            String jid = mStreamUserMap.get(streamId);

            updateShareMemberInfo(jid, true, false);
        }

    }

    /**
     * Members missing from the status map get control status 0. The microphone flag is set only
     * when a member has both a control status and an audio stream entry.
     */
    private AudioMeetingMemberUIInfo createMemberUIInfo(String jid) {
        AudioMeetingMemberUIInfo memberUIInfo = new AudioMeetingMemberUIInfo();
        memberUIInfo.setJid(jid);
        // A member counts as joined in the SDK exactly when its jid has an entry in mAudioMap.
        memberUIInfo.setSdkJoined(mAudioMap.containsKey(jid));
        if (mMembersStatusMap.containsKey(jid)) {
            memberUIInfo.setControlStatus(mMembersStatusMap.get(jid));
            if (mAudioMap.containsKey(jid)) {
                memberUIInfo.setSdkOpenMicrophone(mAudioMap.get(jid).isEnableAudio());
            }
        } else {
            memberUIInfo.setControlStatus(0);
        }
        return memberUIInfo;
    }

    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void finishOrFinishUI() {
        // before the first join the room was never entered, so just close the page
        if (mFirstJoin) {
            finish();
        } else {
            finishUI();
        }
    }

    private void finishUI() {
        // This runs before the isFinishing check, so every call notifies the manager, even one
        // made while the page is already closing.
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
        if (isFinishing()) {
            return;
        }
        // With a room manager, the room is exited behind a progress dialog and finish() is not
        // called on this path. Without one, the page closes at once.
        if (mRoomManager != null) {
            showProgressDialog();
            mRoomManager.exitRoom();
            LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
        } else {
            finish();
        }
    }

    /**
     * Only the meeting owner sends the first invitation, and only on the creator's first join.
     */
    private void firstInviteMember() {
        if (!TextUtils.equals(mMyJid, mOwner)) {
            // 只让发起者进行第一次邀请
            return;
        }
        if (mIsCreatorFirstJoin) {
                if (mJids.size() > 1) {
                    //加入多人音频界面后的提示音
                    mPlayerManager.play(R.raw.dududu, true);
                }
            // With no session id, members come from the creation selection when there is one.
            // Otherwise the in-group selector is opened for this session.
            if (TextUtils.isEmpty(mSessionId)) {
                if (mToMembersToShowList != null && !mToMembersToShowList.isEmpty()) {
                    // 会议开始后在当前界面显示创建会议选中的成员
                    showMemberSelectActivity();
                } else {
                    addMember();
                }

            } else {

                // This is the limit minus the current members, e.g. a limit of 9 with 3 jids gives
                // 6. It is not clamped, so it is 0 or negative once mJids reaches the limit.
                int maxSize = MeetingTools.getAudioMeetingMaxMemberSize() - mJids.size();

                Intent intent = new Intent(AudioMeetingActivity.this, mIsLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
                // Mode 3 is used for a large room, 1 otherwise.
                intent.putExtra(EventUtils.EXTRA_MODE, mIsLargeRoom ? 3 : 1);
                /**
                 * 在已有的群组中邀请成员，需要传入群组id
                 */
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                /**
                 * 选择成员的人数限制
                 */
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, maxSize);
                /**
                 * 邀请成员时，排除目标人员
                 */
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mJids);
                intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                // Request code 1047 identifies this selector's result. The result handling must
                // use the same code.
                AudioMeetingActivity.this.startActivityForResult(intent, 1047);
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        }
    }

    private void handleDelaySpeakerphone() {
        // Switching to the earpiece is applied after 200 ms; switching to the speaker is applied
        // at once.
        long delaytime = mSpeakerphoneOn == false ? 200 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSpeakerphone(false, mSpeakerphoneOn);
            }
        }, delaytime);
    }

    /**
     * Does nothing unless the connector state is CONNECTED. With forceEarPhone set, audio goes to
     * the earpiece and the button is disabled, but mSpeakerphoneOn is not changed and no event is
     * posted, so the saved speaker choice survives the forced period.
     */
    private void handleSpeakerphone(boolean forceEarPhone, boolean speakerOn, boolean showTips) {
        if (mPPMeetingConnectorState == MeetingTools.PPMeetingConnectorState.CONNECTED) {
            LogX.i(TAG, "handleSpeakerphone speakerOn = " + speakerOn + ", HeadsetConnected is = " + mPlayerManager.isHeadsetConnected());
            mPlayerManager.requestAudioFocus();
            if (forceEarPhone) {
                mSpeakerBtn.setEnabled(false);
                onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_meeting_speaker_solid, false);
                mPlayerManager.changeToEarphone();
            } else {
                mSpeakerBtn.setEnabled(true);
                if (speakerOn) {
                    onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_loud_speaker_open_solid, true);
                    mPlayerManager.changeToSpeakerphone();
                    if (showTips) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.handsfree_is_on, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_meeting_speaker_solid, false);
                    mPlayerManager.changeToEarphone();
                    if (showTips) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.handsfree_is_off, Toast.LENGTH_SHORT).show();
                    }
                }
                // Only a user-driven change is recorded and broadcast; the forced-earpiece branch
                // above skips both.
                mSpeakerphoneOn = speakerOn;
                EventBus.getDefault().post(new UiEvents.AudioMeetingChangeLoudEvent(mSpeakerphoneOn));
            }
        }
    }

    /**
     * The join handler is created before the join or info request is sent, so the first response
     * always has a callback to reach.
     */
    private void initData() {
        mPlayerManager = PlayerManager.getManager();
        mFragmentManager = getFragmentManager();
        Intent intent = getIntent();
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mSubjectStr = intent.getStringExtra(EventUtils.EXTRA_SUBJECT);
        mMeetingLocalType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 10);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mRoomKey = intent.getStringExtra(EventUtils.EXTRA_ROOM_KEY);
        mIsForce = intent.getBooleanExtra(EventUtils.EXTRA_FORCE_JOIN, false);
        mIsLargeRoom = intent.getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        // The session id is read with the literal key "sid", not an EventUtils constant.
        mSessionId = intent.getStringExtra("sid");
        mIsCreatorFirstJoin = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mMembersStatusMap = new HashMap<>();
        MeetingTools.saveMeetingId(mMeetingId);
        initView();
        registerReceiver();
        registerPhoneStateListener();
        // Join outcomes that can happen before the room is entered use finishOrFinishUI. The
        // others always use finishUI.
        mMeetingJoinHandler = new MeetingJoinHandler(this, new IMeetingJoinCallback() {
            @Override
            public void onByMobileNotSupport() {
                finishUI();
            }

            @Override
            public void onDismissProgress() {
                dismissProgressDialog();
            }

            @Override
            public void onExceedMaxLimit() {
                finishOrFinishUI();
            }

            @Override
            public void onExistsOtherLiving(Message message) {
                ErrorEntity errorEntity = (ErrorEntity) message.obj;
                // The cast assumes message.obj is a MeetingExistOtherLiveMeetingErrorEntity. Any
                // other type throws ClassCastException.
                MeetingExistOtherLiveMeetingErrorEntity entity = (MeetingExistOtherLiveMeetingErrorEntity) errorEntity;
                showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(entity.getType()), entity.getRoomId());
            }

            @Override
            public void onExistsOtherMeeting(Message message) {
                MeetingExistOtherRealTimeMeetingErrorEntity entity = (MeetingExistOtherRealTimeMeetingErrorEntity) message.obj;
                showInMeetingDialog(MeetingTools.getLocalMeetingType(entity.getType(), entity.getMode(), entity.getRoomType()), entity.getMeetingId());
            }

            @Override
            public void onExistsOtherP2P(Message message) {
                showInCallDialog();
            }

            @Override
            public void onExistsSameMeeting(Message message) {
                showKickOtherDeviceDialog();
            }

            @Override
            public void onIdNotFound() {
                finishOrFinishUI();
            }

            @Override
            public void onJoinExceedLimit() {
                // This notifies with the meeting id alone, and finishUI then notifies again with
                // the local type, so the manager is told twice.
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                finishUI();
            }

            @Override
            public void onJoinReqFailed() {
                finishUI();
            }

            @Override
            public void onJoinReqSuccess(Message message) {
                // Our own status is stored before the response is read, so the member list built
                // from it already includes us.
                mMembersStatusMap.put(mMyJid, 3);
                MeetingJoinRspMessageEntity entity = (MeetingJoinRspMessageEntity) message.obj;
                mMeetingInfoEntity = entity.getMeetingInfoEntity();
                mServerTimestamp = entity.getTimestamp();
                setMeetingInfo();
                // The token is requested only while mFirstJoin is set. Once it is cleared, a join
                // success only refreshes the meeting info.
                if (mFirstJoin) {
                    meetingTokenReq();
                }
            }

            @Override
            public void onMaxUser() {
                finishOrFinishUI();
            }

            @Override
            public void onMeetingDismissed() {
                finishOrFinishUI();
            }

            @Override
            public void onMeetingInProgress() {
                // The join is retried with the force flag set.
                meetingJoinReq(true);
            }

            @Override
            public void onMeetingIsLiving() {
                finishUI();
            }

            @Override
            public void onMeetingLocked() {
                finishOrFinishUI();
            }

            @Override
            public void onMemberExists(Message message) {
                meetingInfoReq();
            }

            @Override
            public void onNetworkError() {
                finishUI();
            }

            @Override
            public void onNumberNotFound() {
                finishOrFinishUI();
            }

            @Override
            public void onPreUnStart() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                finishUI();
            }

            @Override
            public void onRoomKeyNotExist() {
                // mFirstJoin is cleared before the token request, so any later failure goes
                // through finishUI, and a later join success does not ask for a second token.
                mIsNeedCreate = true;
                mFirstJoin = false;
                meetingTokenReq();
            }

            @Override
            public void onStartPreFailed() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                // Closes the page directly, without going through finishUI or exiting a room.
                AudioMeetingActivity.this.finish();
            }

            @Override
            public void onStartPreSuccess() {
                meetingInfoReq();
            }

            @Override
            public void onPasswordError(String message) {
            }

            @Override
            public void onPreCancel() {
            }
        });
        // mNeedJoin defaults to true. When it is false, the meeting info is fetched instead of
        // sending a join.
        if (mNeedJoin) {
            meetingJoinReq(mIsForce);
        } else {
            meetingInfoReq();
        }
    }

    /**
     * Created only once. The send and hide-emoji listeners are wired only if the input layout
     * already exists at this point.
     */
    private void initMeetingChatFragment() {
        if (mMeetingChatFragment == null) {
            mMeetingChatFragment = MeetingChatFragment.newInstance(mMeetingId);
            mMeetingChatFragment.setOnReceiveNewMessage(new MeetingChatFragment.OnReceiveNewMessage() {
                @Override
                public void onReceive() {
                    // show the unread mark while the chat tab is not selected
                    if (!mChatTab.isSelected()) {
                        mRedPoint.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (mMeetingChatInputLayout != null) {
                mMeetingChatInputLayout.setOnSendMessageClickListener(mMeetingChatFragment);
                mMeetingChatFragment.setHideEmojiViewListener(new MeetingChatFragment.OnHideEmojiViewListener() {
                    @Override
                    public void hideEmojiView() {
                        mMeetingChatInputLayout.hideEmojiView();
                    }
                });
            }
        }
    }

    /**
     * The token and cloud config are applied before the room manager and video source are created.
     * The microphone flag starts off when the room is set up.
     */
    private void initPPMeeting() {
        mLanviviaSDK = LanviviaSDK.createLanviviaSDK(AudioMeetingActivity.this);
        // Meeting type 13 always uses a fixed domain instead of mDomain.
        mLanviviaSDK.setToken(mToken,mMeetingLocalType == 13?"rtc-domain-placeholder":mDomain);
        LanviviaSDKConfig lanviviaSDKConfig = new LanviviaSDKConfig();
        lanviviaSDKConfig.setCloudConfigUrl(mConfigUrl);
        mLanviviaSDK.initLanviviaSDK(lanviviaSDKConfig);
        mMyRoomStatusListener = new MyRoomStatusListener();
        mMyRoomListener = new MyRoomListener();
        mMyFirstFrameListener = new MyFirstFrameListener();

        mOpenMicrophone = false;
        mRoomManager = mLanviviaSDK.createRoomManager(mMyRoomListener, mMyRoomStatusListener);
        VIDEO_SOURCE_TYPE mediaType = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE;
        mVideoSource = mLanviviaSDK.createVideoSource(mediaType, MeetingTools.initPPMediaConfig(mediaType, 10));
        // An empty token is logged as it is; any other token is masked.
        LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call createRoomManager() createVideoSource() setToken(): token =" + (TextUtils.isEmpty(mToken) ? mToken : "******") + ",domain=" + mDomain + ",type=" + mediaType);
    }

    private void initScrollLayout(int type) {
        int screenWidth;
        if (DisplayUtils.isPad()) {
            screenWidth = DisplayUtils.getDisplayWidth();
        } else {
            // On a phone the shorter screen side is used, so the upper area gets the same height
            // in either orientation.
            screenWidth = Math.min(DisplayUtils.getDisplayHeight(), DisplayUtils.getDisplayWidth());
        }
        ViewGroup.LayoutParams params = mUpperLayout.getLayoutParams();
        /*
         * on a pad, meeting type 2 uses a 16:7 upper area instead of 16:9.
         */
        if (DisplayUtils.isPad() && type == 2) {
            // Integer division runs before the multiply, so a 1080 px width gives 1080 / 16 = 67,
            // then 67 * 9 = 603 (not 607.5), or 67 * 7 = 469 on a pad with type 2.
            params.height = screenWidth / 16 * 7;
        } else {
            params.height = screenWidth / 16 * 9;
        }
        mUpperLayout.setLayoutParams(params);

        // The scroll range is the upper area height less the title bar height.
        mScrollLayout.setMaxOffset(params.height - (int) getResources().getDimension(R.dimen.snim_meeting_title_height));
        mScrollLayout.setToOpen();
    }
}
