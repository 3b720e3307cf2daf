/*
 * Drives the caller's side of a one-to-one audio or video call, from setup until the callee
 * answers or the attempt ends. Opening the view requests a meeting token on a worker thread. The
 * reply to that, like each later step, comes back to mHandler as a numbered Message, which sets up
 * the Lanvivia SDK, starts the local camera preview and asks the SDK to create a room. The created
 * room id is sent in a call request, whose reply stores the call and session ids and starts a
 * looping ringback. After that, EventBus events matching mCallId let the hosting
 * P2PCallMeetingActivity swap in the in-meeting or failure fragment, while hang-up, back press and
 * several error replies record an unconnected call and finish the activity.
 */
package com.mivaro.snmessenger.p2pcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingP2PCallReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingP2PStatusChangeRunnable;
import com.mivaro.snmessenger.businessunit.MeetingP2PTypeChangeRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.widget.VideoContainer;

/**
 * Expects to be hosted by P2PCallMeetingActivity, because the click, dialog and event code casts
 * mActivity to it. Create it through newInstance so that the arguments read in onCreateView exist.
 */
public class P2PCallMeetingCreateFragment extends Fragment {
    private static final String ARGUMENT_CALL_JID = "call_jid";
    private static final String ARGUMENT_MEETING_TYPE = "meeting_type";
    private final String TAG = P2PCallMeetingCreateFragment.class.getSimpleName();
    /**
     * Set in both onAttach overloads and cleared in onDetach. The handler and the event callbacks
     * check it for null or finishing before touching the UI.
     */
    private Activity mActivity;
    private EventBusHandler mEventBusHandler;
    private String mFriendJid;
    /**
     * 0 means audio-only and any other value shows the video layout. Switching to audio rewrites
     * it to 0, and the call request sends its current value.
     */
    private int mMeetingCreateType;
    private String mMyJid;
    /**
     * Both stay null until the call-request reply (553). When the session id is still empty,
     * sendStatusChangeMessage and sendTypeChangeMessage fill it from the friend's jid.
     */
    private String mCallId;
    private IconText mHangUpBtn;
    private String mSessionId;
    /**
     * Set when the SDK reports the room created (804), and reused when a conflict dialog retries
     * the call with force join.
     */
    private String mRoomId;
    private PlayerManager mPlayerManager;
    private String mToken;
    private String mDomain;
    private String mConfigUrl;
    /**
     * Non-null only between initPPMeeting and releasePPMeetingSDK. The room manager and video
     * source come from this SDK instance and are released with it.
     */
    private ILanviviaSDK mLanviviaSDK;
    private IVideoSource mVideoSource;
    private IRoomManager mRoomManager;
    private VideoContainer mLocalVideoContainer;
    private VideoMeetingActiveMemberStatusView mVideoView;
    private VideoMeetingMemberUIInfo mMeetingMemberUIInfo;
    private RelativeLayout mVideoLayout;
    private LinearLayout mAudioLayout;
    private CircleView mVideoUserHeader;
    private TextView mVideoDisPlayNameView;
    private CircleView mAudioUserHeader;
    private TextView mAudioDisplayNameView;
    private LinearLayout mChangeAudioLayout;
    /**
     * At most one dialog is shown at a time, because showProgressDialog skips creating one while
     * this is set and dismissProgressDialog nulls it.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Worker runnables and the SDK listener post their results here by message code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the activity is detached or finishing, since most
            // cases touch views or finish the activity.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Each reply ends the wait started by the request that produced it, so the dialog is
            // dismissed before branching. A case that starts a further request opens a new dialog
            // through showProgressDialog.
            dismissProgressDialog();
            ErrorEntity errorEntity;
            switch (msg.what) {
                // call request sent, play the ringback tone
                case 553:
                    MeetingP2PCallMessageEntity entity = (MeetingP2PCallMessageEntity) msg.obj;
                    // These ids let the event handlers match the callee's replies, and let the
                    // status and type messages name this call.
                    mCallId = entity.getCallId();
                    mSessionId = entity.getSessionId();
                    mPlayerManager.play(R.raw.dududu, true);
                    break;
                // Another live meeting blocks the call. The error's live type is mapped to a local
                // meeting type and passed, with its room id, to the dialog that offers to join
                // that meeting or to force this call.
                case 600:
                    errorEntity = (ErrorEntity) msg.obj;
                    int localType = MeetingTools.getLiveMeetingLocalType(((MeetingExistOtherLiveMeetingErrorEntity) errorEntity).getType());
                    String meetingId = ((MeetingExistOtherLiveMeetingErrorEntity) errorEntity).getRoomId();
                    showInMeetingDialog(localType, meetingId);
                    break;
                // Same as 600 but for a real-time meeting, whose local type is derived from type,
                // mode and room type together.
                case 601:
                    errorEntity = (ErrorEntity) msg.obj;
                    int type = ((MeetingExistOtherRealTimeMeetingErrorEntity) errorEntity).getType();
                    int mode = ((MeetingExistOtherRealTimeMeetingErrorEntity) errorEntity).getMode();
                    int roomType = ((MeetingExistOtherRealTimeMeetingErrorEntity) errorEntity).getRoomType();
                    int otherMeetingType = MeetingTools.getLocalMeetingType(type, mode, roomType);
                    String roomId = ((MeetingExistOtherRealTimeMeetingErrorEntity) errorEntity).getMeetingId();
                    showInMeetingDialog(otherMeetingType, roomId);
                    break;
                // The caller is already in another call, and the dialog can retry this call with
                // force join.
                case 602:
                    showInCallDialog();
                    break;
                // Each of these error codes records the unconnected call and then goes through
                // showErrorToast, which shows a long toast and finishes the activity.
                case 100:
                    saveMessage();
                    showErrorToast(R.string.network_exception_check_network_connection);
                    break;
                // 552 and 554 both show the busy message, and 822 shows the audio and video limit
                // message.
                case 552:
                    saveMessage();
                    showErrorToast(R.string.the_other_is_busy);
                    break;
                case 554:
                    saveMessage();
                    showErrorToast(R.string.the_other_is_busy);
                    break;
                case 822:
                    saveMessage();
                    showErrorToast(R.string.the_number_of_audio_and_video_has_reached_limit);
                    break;
                // meeting token received, set up the SDK and create the room
                case 807:
                    // mDomain is taken from the entity's getEmail and mConfigUrl from its
                    // getDomain. initPPMeeting reads all three fields.
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    mToken = meetingTokenEntity.getToken();
                    mDomain = meetingTokenEntity.getEmail();
                    mConfigUrl = meetingTokenEntity.getDomain();
                    // Order matters: initPPMeeting creates the SDK, room manager and video source
                    // that initLocalVideoView and createRoom then use.
                    initPPMeeting();
                    initLocalVideoView();
                    createRoom();
                    break;
                // Token request failure records the call and shows a short toast. This case, like
                // 805, does not finish the activity.
                case 806:
                    saveMessage();
                    Toast.makeText(mActivity, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                // room created by the SDK
                case 804:
                    // The SDK and its camera source are released as soon as the room id arrives.
                    // The call request is then sent with that id and with force join off.
                    releasePPMeetingSDK();
                    mRoomId = (String) msg.obj;
                    meetingP2PCallReq(mRoomId, false);
                    break;
                // room creation failed in the SDK
                case 805:
                    saveMessage();
                    Toast.makeText(mActivity, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both attach overloads store the host, so mActivity is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * The handler is registered here and unregistered in onDestroy, so the callee's replies reach
     * this fragment for its whole lifetime.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mPlayerManager = PlayerManager.getManager();
    }

    /**
     * Arguments are read before initView because initView uses mMeetingCreateType to choose the
     * layout. The token request then starts the setup chain.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_p2p_call_meeting_create, null);
        mFriendJid = getArguments().getString(ARGUMENT_CALL_JID);
        mMeetingCreateType = getArguments().getInt(ARGUMENT_MEETING_TYPE);
        mMyJid = LoginAccountManager.getAccount().getUid();
        initView(view);
        initMemberUiInfo();
        meetingTokenReq();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Teardown stops listening for events, drops messages already queued on mHandler, stops the
     * ringback and releases the SDK if room creation has not already released it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        mHandler.removeCallbacksAndMessages(null);
        mPlayerManager.stop();
        releasePPMeetingSDK();
        LogX.i(TAG, "onDestroy()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Packs the callee jid and meeting type into the arguments Bundle, which onCreateView reads
     * back.
     */
    public static P2PCallMeetingCreateFragment newInstance(String callJid, int meetingType) {
        P2PCallMeetingCreateFragment fragment = new P2PCallMeetingCreateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_CALL_JID, callJid);
        bundle.putInt(ARGUMENT_MEETING_TYPE, meetingType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a member UI record for the local user. It links control info (status 3, not an
     * outside user) and SDK info under the same jid.
     */
    private void initMemberUiInfo() {
        mMeetingMemberUIInfo = new VideoMeetingMemberUIInfo();
        mMeetingMemberUIInfo.setJid(mMyJid);
        MeetingControlMemberInfo meetingControlMemberInfo = new MeetingControlMemberInfo();
        meetingControlMemberInfo.setStatus(3);
        meetingControlMemberInfo.setIsOutUser(false);
        MeetingSdkMemberInfo meetingSdkMemberInfo = new MeetingSdkMemberInfo();
        meetingSdkMemberInfo.setJid(mMyJid);
        mMeetingMemberUIInfo.setMeetingControlMemberInfo(meetingControlMemberInfo);
        mMeetingMemberUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
    }

    /**
     * Shows the blocking dialog and runs the token request off the main thread. The handler's 807
     * case consumes the token entity it produces.
     */
    private void meetingTokenReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
    }

    /**
     * Creates a fresh SDK instance with the stored token and cloud config url. It then creates a
     * room manager whose RoomStatusListener posts room results to mHandler, and a camera video
     * source configured by MeetingTools with the value 20.
     */
    private void initPPMeeting() {
        mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
        mLanviviaSDK.setToken(mToken, mDomain);
        LanviviaSDKConfig config = new LanviviaSDKConfig();
        config.setCloudConfigUrl(mConfigUrl);
        mLanviviaSDK.initLanviviaSDK(config);
        mRoomManager = mLanviviaSDK.createRoomManager(null, new RoomStatusListener());
        mVideoSource = mLanviviaSDK.createVideoSource(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE, MeetingTools.initPPMediaConfig(VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE, 20));
    }

    /**
     * Needs initPPMeeting and initView to have run. It renders the camera source into a mirrored
     * local view placed inside mVideoView and starts the preview, whatever the meeting type.
     */
    private void initLocalVideoView() {
        mLocalVideoContainer = mLanviviaSDK.createVideoView(false, mMyJid, "local stream id", 0, null);
        mLocalVideoContainer.setMirror(true);
        mLocalVideoContainer.getVideoView().setImageViewGone();
        mVideoView.getVideoView().addVideoView(mLocalVideoContainer.getVideoView());
        mVideoSource.setViewRender(mLocalVideoContainer.getVideoView());
        mVideoSource.startPreview();
    }

    /**
     * Layout visibility depends on mMeetingCreateType, so that field must be set before this runs.
     */
    private void initView(View contentView) {
        mVideoLayout = (RelativeLayout) contentView.findViewById(R.id.video_layout);
        mAudioLayout = (LinearLayout) contentView.findViewById(R.id.audio_layout);
        mVideoView = (VideoMeetingActiveMemberStatusView) contentView.findViewById(R.id.video_view);
        mChangeAudioLayout = (LinearLayout) contentView.findViewById(R.id.change_audio_layout);
        if (mMeetingCreateType == 0) {
            hideVideoView();
        } else {
            showVideoView();
        }
        mVideoUserHeader = (CircleView) contentView.findViewById(R.id.video_user_header);
        mVideoDisPlayNameView = (TextView) contentView.findViewById(R.id.video_user_name);
        mAudioUserHeader = (CircleView) contentView.findViewById(R.id.user_header);
        mAudioDisplayNameView = (TextView) contentView.findViewById(R.id.user_name);
        showUserHeaderAndName();
        mHangUpBtn = (IconText) contentView.findViewById(R.id.hang_up);
        mHangUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hangUpCall();
            }
        });
        IconText changeToAudio = (IconText) contentView.findViewById(R.id.change_to_audio_icon);
        // The switch to audio happens once per screen because the button disables itself. The
        // activity is told the type is now 0, a type-change message is sent with the current call
        // and session ids, and the header is redrawn into the audio layout's view.
        changeToAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                hideVideoView();
                ((P2PCallMeetingActivity) mActivity).updateMeetingType(0);
                mMeetingCreateType = 0;
                sendTypeChangeMessage(mMeetingCreateType);
                showUserHeaderAndName();
            }
        });
    }

    /**
     * hideVideoView and showVideoView set the same four views to opposite visibilities.
     */
    private void hideVideoView() {
        mChangeAudioLayout.setVisibility(View.GONE);
        mAudioLayout.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
    }

    private void showVideoView() {
        mVideoView.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.VISIBLE);
        mAudioLayout.setVisibility(View.GONE);
        mChangeAudioLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Falls back to an empty name and no portrait when the callee is not in SmallStaffCache. A
     * portrait loads into whichever header the current type shows, but the default image is set
     * only on the audio header.
     */
    private void showUserHeaderAndName() {
        String portraitId = "";
        String displayName = "";
        SmallStaffBean bean = SmallStaffCache.get(mFriendJid);
        if (bean != null) {
            portraitId = bean.getPortraitId();
            displayName = bean.getDisplayName();
        }
        if (!TextUtils.isEmpty(portraitId)) {
            Drawable placeDrawable = getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mMeetingCreateType == 0 ? mAudioUserHeader : mVideoUserHeader, portraitId,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120, placeDrawable, errorDrawable, null);
        } else {
            mAudioUserHeader.setImageResource(R.drawable.portrait_default);
        }
        mAudioDisplayNameView.setText(displayName);
        mVideoDisPlayNameView.setText(displayName);
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Does nothing once mLanviviaSDK is null, so the release at room creation and the one in
     * onDestroy do not repeat. The manager and source are released before the SDK is
     * uninitialised.
     */
    private void releasePPMeetingSDK() {
        if (mLanviviaSDK != null) {
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.releaseVideoSource(mVideoSource);
            mLanviviaSDK.uninitLanviviaSDK();
            mRoomManager = null;
            mVideoSource = null;
            mLanviviaSDK = null;
        }
    }

    /**
     * Requires mRoomManager from initPPMeeting. The SDK answers through RoomStatusListener, which
     * posts 804 or 805.
     */
    private void createRoom() {
        showProgressDialog();
        mRoomManager.createRoom(mMyJid, mFriendJid, false);
    }

    /**
     * isForceJoin is false on the first attempt, and true when a conflict dialog's positive button
     * retries with the same mRoomId.
     */
    private void meetingP2PCallReq(String roomId, boolean isForceJoin) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingP2PCallReqRunnable(mHandler, mFriendJid, mMeetingCreateType, roomId, isForceJoin));
    }

    /**
     * Disables the button so repeated taps do not resend. Status 6 is the same value the
     * status-change handler treats as the other side hanging up.
     */
    public void hangUpCall() {
        mHangUpBtn.setEnabled(false);
        sendStatusChangeMessage(6);
        saveMessage();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * Records the attempt through Voip as not connected, with audio media type, for the friend's
     * jid, whatever the current meeting type is.
     */
    private void saveMessage() {
        Voip.saveMessage(Voip.CallStatus.NOT_CONNECTED, Voip.MediaType.audio, 0L, true, mFriendJid);
    }

    /**
     * Before 553 sets mSessionId, the session id is derived from the friend's jid so the message
     * still carries one.
     */
    private void sendStatusChangeMessage(int status) {
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = ProtocolUtils.getSessionIdByJid(mFriendJid);
        }
        ThreadPoolManager.execute(new MeetingP2PStatusChangeRunnable(mCallId, mSessionId, status));
    }

    /**
     * Uses the same session-id fallback as sendStatusChangeMessage.
     */
    private void sendTypeChangeMessage(int meetingType) {
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = ProtocolUtils.getSessionIdByJid(mFriendJid);
        }
        ThreadPoolManager.execute(new MeetingP2PTypeChangeRunnable(mCallId, mSessionId, meetingType));
    }

    /**
     * A zero resource id skips the toast but still finishes the activity. The toast uses the
     * application context, so it stays visible after the activity finishes.
     */
    private void showErrorToast(int stringResId) {
        if (stringResId != 0) {
            Toast.makeText(SnApp.getAppContext(), stringResId, Toast.LENGTH_LONG).show();
        }
        mActivity.finish();
    }

    /**
     * Declining leaves the screen as it is, and accepting retries the call with force join.
     */
    private void showInCallDialog() {
        MeetingTools.showInCallDialog(mActivity, MeetingTools.getP2PMeetingCreateLocalType(mMeetingCreateType),
                new MeetingTools.InCallCallBack() {

                    @Override
                    public void onNegativeButtonClick() {

                    }

                    @Override
                    public void onPositiveButtonClick() {
                        meetingP2PCallReq(mRoomId, true);
                    }
                });
    }

    /**
     * localType and meetingId describe the other meeting. The negative button leaves this call to
     * join that meeting, and the positive button forces this call.
     */
    private void showInMeetingDialog(int localType, String meetingId) {
        MeetingTools.showInMeetingDialog(mActivity, MeetingTools.getP2PMeetingCreateLocalType(mMeetingCreateType),
                new MeetingTools.InMeetingCallBack() {
                    @Override
                    public void onNegativeButtonClick() {
                        Intent intent = new Intent();
                        // Live training and live video rooms are opened by video room id, and
                        // other meetings by meeting id with need-join set. In either case the join
                        // is forced and this activity finishes.
                        if (localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING || localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
                            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                        } else {
                            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                        }
                        intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                        MeetingTools.enterMeetingRoom(mActivity, intent);
                        mActivity.finish();
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        meetingP2PCallReq(mRoomId, true);
                    }

                    @Override
                    public void onCancelEnter() {

                    }
                });
    }

    /**
     * The "yes" action sits on the negative button and "no" on the positive one. "yes" ends the
     * call like hangUpCall and also stops the ringback.
     */
    public void onBackPressed() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity);
        builder.setMessage(R.string.confirm_p2p_call_hang_up)
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendStatusChangeMessage(6);
                        saveMessage();
                        mPlayerManager.stop();
                        mActivity.finish();
                    }
                }).setPositiveButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        builder.create().show(getChildFragmentManager(), null);
    }

    /**
     * Both handlers run on the main thread and ignore events whose call id differs from mCallId,
     * so events for other calls are dropped.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingP2PCallHandlingEvent(LogicEvents.MeetingP2PCallHandlingEvent event) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            MeetingP2PCallHandlingMessageEntity entity = event.getEntity();
            if (entity == null || !TextUtils.equals(mCallId, entity.getCallId())) {
                return;
            }
            // Answer 0 hands the call to the in-meeting fragment with the type carried in the
            // reply. Answers 1 and 2 record the call and show the failure fragment with that same
            // answer code.
            switch (entity.getAnswer()) {
                // accepted
                case 0:
                    ((P2PCallMeetingActivity) mActivity).showInMeetingFragment(mCallId, mSessionId, mFriendJid, mRoomId,
                            LoginAccountManager.getAccount().getUid(), entity.getType());
                    mPlayerManager.stop();
                    break;
                case 1:
                    saveMessage();
                    ((P2PCallMeetingActivity) mActivity).showFailFragment(mFriendJid, 1);
                    mPlayerManager.stop();
                    break;
                case 2:
                    saveMessage();
                    ((P2PCallMeetingActivity) mActivity).showFailFragment(mFriendJid, 2);
                    mPlayerManager.stop();
                    break;
                default:
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingP2PStatusChangeEvent(LogicEvents.MeetingP2PStatusChangeEvent event) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            MeetingP2PStatusChangeMessageEntity entity = event.getEntity();
            if (entity == null || !TextUtils.equals(mCallId, entity.getCallId())) {
                return;
            }
            // Status 5 records the call and shows the failure fragment with code 0. Status 6 goes
            // through showErrorToast, which finishes the activity.
            switch (entity.getStatus()) {
                case 5:
                    saveMessage();
                    ((P2PCallMeetingActivity) mActivity).showFailFragment(mFriendJid, 0);
                    mPlayerManager.stop();
                    break;
                // the other side hung up
                case 6:
                    showErrorToast(R.string.the_other_hang_up);
                    mPlayerManager.stop();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only room creation and room errors are acted on. Both are forwarded to mHandler, as 804 with
     * the room id or as 805, so that their handling runs on the handler's thread.
     */
    public class RoomStatusListener implements IRoomStatusListener {
        private RoomStatusListener() {
        }

        @Override
        public void onRoomJoinSuccess() {

        }

        @Override
        public void onRoomCreateSuccess(String roomId) {
            Message msg = mHandler.obtainMessage();
            msg.obj = roomId;
            msg.what = 804;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRoomClosed(int reason) {

        }

        @Override
        public void onNetWorkQuality(int quality) {

        }

        @Override
        public void onFeedback(int content, String msg) {

        }

        @Override
        public void onNetMeasure(String msg) {

        }

        @Override
        public void onRoomError(int code, String msg) {
            mHandler.sendEmptyMessage(805);
        }
    }
}
