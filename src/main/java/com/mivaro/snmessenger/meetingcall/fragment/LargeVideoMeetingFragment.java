/*
 * Runs one large video meeting screen from start to end. It first loads the meeting (by a join
 * request or an info request), then fetches a token, creates the room SDK, joins the room,
 * publishes the local camera only while the user is a speaker, and subscribes to every remote
 * stream the SDK reports. Request runnables report back as message codes to mHandler or
 * mMeetingJoinReqHandler; room SDK callbacks are reposted onto mMainHandler; server push messages
 * reach EventBusHandler on the main thread. All three paths share the speaker list, the stream
 * maps keyed by stream id, mUIInfoHashList (the big view plus the horizontal strip) and
 * mActiveJid, the member shown in the big view. onCreate must run before onCreateView,
 * initPPMeeting before joinMeeting, and onDestroy releases the SDK and then unregisters every
 * listener.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingApplySpeakMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeSpeakerMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingApplySpeakReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingChangeSpeakerReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingDismissReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingExitRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInviteReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingJoinReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingKickReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingLockReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingMuteAudioRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingInfo;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.LargeVideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.adapter.LargeMeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.IVideoMeetingStatusListener;
import com.mivaro.snmessenger.meetingcall.widget.LargeVideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.meetingcall.widget.SelectSpeakerMemberContentView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.MediaConfig;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.bean.StatsInfo;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;

public class LargeVideoMeetingFragment extends Fragment implements View.OnClickListener {
  private static final String TAG = LargeVideoMeetingFragment.class.getSimpleName();
  /**
   * When the owner raises a hand while the speaker list holds exactly this many users, a
   * replacement dialog is shown instead of adding the owner directly. Example: four speakers means
   * the owner must pick one to replace; three means the owner is added at once.
   */
  private static final int MAX_SPEAKER_COUNT = 4;
  /**
   * Stays DEFAULT until the user taps the small-window control. onConfigurationChanged only shows
   * or hides the strip automatically while the value is DEFAULT; an explicit SHOW or HIDE, set by
   * hideOrShowSmallWindow or hideOrShowNoSpeakerView, survives rotation.
   */
  private static final int SMALL_WINDOW_TYPE_DEFAULT = 0;
  private static final int SMALL_WINDOW_TYPE_SHOW = 1;
  private static final int SMALL_WINDOW_TYPE_HIDE = 2;
  /**
   * Passed to postDelayed, so it is read as milliseconds: the operation bars hide five seconds
   * after the last tap or after connecting.
   */
  private static final int OPERATE_PAD_DELAY_SECOND = 5000;
  /**
   * Milliseconds between asking the video source to switch cameras and flipping the local mirror,
   * so the flip lands after the camera change has started.
   */
  private static final int SWITCH_LOCAL_MIRROR_DELAY = 500;

  /**
   * Compared with the quality value from onNetWorkQuality. STRONG clears the weak-network mark,
   * NORMAL and WEAK show a toast and set the mark, and any other value is ignored.
   */
  private static final int NETWORK_STATUS_STRONG = 0;
  private static final int NETWORK_STATUS_NORMAL = 1;
  private static final int NETWORK_STATUS_WEAK = 2;
  private MyRoomListener mMyRoomListener;
  private MyRoomStatusListener mMyRoomStatusListener;
  private MyPPFirstFrameListener mPPFirstFrameListener;
  private ILanviviaSDK mLanviviaSDK;
  private IVideoSource mVideoSource;
  private IRoomManager mRoomManager;
  /**
   * Flipped on each successful switchCamera call; it only drives the selected state of the switch
   * button and starts as false.
   */
  private boolean mIsBackCamera;
  private String mMeetingId;
  private String mRoomId;
  /**
   * Chosen from the arguments; true sends a join request, false sends only an info request. Both
   * paths later reach loadMemberStatus and meetingTokenReq.
   */
  private boolean mNeedJoin;
  private boolean mIsForce;
  private String mToken;
  private String mDomain;
  private String mConfigUrl;
  /**
   * mCreateTime, mServerTimestamp and mLocalTimestamp are set together from one server response,
   * so showDuration can add the locally elapsed time to the server-side age of the meeting.
   */
  private long mCreateTime;
  private long mServerTimestamp;
  private long mLocalTimestamp;
  private ProgressBarDialogFragment mProgressDialog;
  private MeetingInfoEntity mMeetingInfoEntity;
  private String mOwner;
  /**
   * Users who have asked to speak. A user is removed on promotion, on exit or kick, or on a cancel
   * message. The owner's tips view is shown while this list is non-empty.
   */
  private ArrayList<String> mApplySpeakUsers = new ArrayList<>();
  /**
   * Ordered members keyed by jid that the strip adapter also holds as the same instance (see
   * initView). Every change here must be followed by a notify call on
   * mMemberStatusRecyclerAdapter, or the strip shows stale rows.
   */
  private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
  /**
   * Server status per jid. A missing jid reads as 0 through getMeetingMemberStatus, and an exited
   * member is stored as Integer.MIN_VALUE rather than removed.
   */
  private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>();
  private HashMap<String, Boolean> mMeetingSpeakEnableMap = new HashMap<>();
  /**
   * Per-jid SDK state kept apart from the UI list, so createMemberUIInfo can reuse a member's
   * subscription and stream slots when the member is rebuilt. Entries are dropped when the member
   * is kicked or stops speaking.
   */
  private HashMap<String, MeetingSdkMemberInfo> mMeetingSdkMemberInfos = new HashMap<>();
  /**
   * Current speakers in server order. The order matters because updateSpeakingMembers puts a
   * replacement speaker at the removed speaker's index.
   */
  private ArrayList<String> mSpeakingUsers = new ArrayList<>();
  private boolean mIsMeetingLocked;
  /**
   * Jid of the member drawn in the big view. It is reassigned whenever that member leaves the
   * list, starts sharing, or is tapped in the strip, and it is empty when nobody is left.
   */
  private String mActiveJid;
  private String mMyJid;
  /**
   * Stream id of the current screen share. Every slot-assignment step compares stream ids against
   * it to tell share streams from camera streams.
   */
  private String mCurrentSharedStreamId;
  private boolean mHasApplySpeak;
  private boolean mAllMute;
  /**
   * mAudioEnable and mVideoEnable hold the state the SDK last confirmed for the local stream.
   * mAudioSetting and mVideoSetting start as the user's chosen initial values from the arguments,
   * and onPublishState reconciles the two once after the first successful publish.
   */
  private boolean mAudioEnable = true;
  private boolean mVideoEnable = true;
  private boolean mAudioSetting;
  private boolean mVideoSetting;
  /**
   * Remembered speaker choice. handleSpeakerphone leaves it unchanged while a headset is
   * connected, so unplugging the headset restores the earlier choice.
   */
  private boolean mSpeakerphoneOn;
  /**
   * True only while the local user is in mSpeakingUsers. The mute, video, camera-switch and
   * publish paths all check it first.
   */
  private boolean mSpeakEnable;
  private int mSmallWindowType;
  private boolean mSmallWindowShow = true;
  private LinearLayout mOperationTopView;
  private LinearLayout mOperationBottomView;
  private TextView mUserName;
  private IconText mOperationMute;
  private IconText mOperationSwitchCamera;
  private IconText mOperationMuteAll;
  private IconText mOperationHandsFree;
  private IconText mOperationHangUp;
  private IconText mOperationHandUp;
  private IconText mOperationVideo;
  private IconText mOperationMore;
  private IconText mOperationSmallWindow;
  private IconText mOperationLock;
  private PlayerManager mPlayerManager;

  /**
   * Maps from SDK stream id to owner jid. It is filled by onStreamAdd and initLocalVideoView and
   * read by every callback that only knows a stream id.
   */
  private HashMap<String, String> mStreamUserMap = new HashMap<>();
  /**
   * Render containers per stream id. releaseVideoContainer walks this map in onDestroy, and
   * removeStreamFromSDKInfo releases single entries.
   */
  private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
  private HashMap<String, Boolean> mStreamVideos = new HashMap<>();
  /**
   * Last known audio and video flags per stream id. onStreamUpdate compares against them to skip
   * repeated updates, and updateMemberSDKInfo copies them into the camera slot.
   */
  private HashMap<String, Boolean> mAudioMap = new HashMap<>();
  private HashMap<String, Boolean> mVideoMap = new HashMap<>();
  /**
   * Id the SDK gave to the local published stream in onStreamAdd. enableAudio, enableVideo and
   * unpublish all target this id.
   */
  private String mLocalStreamId;
  private VideoContainer mLocalVideoView;
  private boolean mIsLocalStreamMirror = true;
  /**
   * Turns false the first time another user enters the room. onRoomClosed shows the suggestion
   * dialog only after that has happened.
   */
  private boolean mNobodyEnterRoom = true;
  /**
   * Starts DISCONNECTED, so handleSpeakerphone does nothing until changeState records CONNECTED
   * after the room join succeeds.
   */
  private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState =
          MeetingTools.PPMeetingConnectorState.DISCONNECTED;
  private boolean mMeetingStarted = false;
  /**
   * Set when the user accepts a call into another meeting. onDestroy then posts
   * StartNewMeetingEvent with the stored id, type, mode and room type, and onRoomClosed skips the
   * suggestion dialog.
   */
  private boolean mIsJoinNewMeeting;
  private String mNewMeetingId;
  private int mNewMeetingType;
  private int mNewMeetingMode;
  private int mNewMeetingRoomType;
  private RecyclerView mMemberStatusRecyclerView;
  private Activity mActivity;
  private LargeVideoMeetingActiveMemberStatusView mMeetingVideoView;
  private LargeMeetingCallMemberRecyclerAdapter mMemberStatusRecyclerAdapter;
  private PPMVideoViewClickListener mPPMVideoViewCallBack;
  private Chronometer mDurationTimeView;
  /**
   * Records whether the pending local audio toggle came from the user (true) or from a host mute
   * message (false). updateLocalAudioVideoState uses it to pick the toast text.
   */
  private boolean mIsSelfOperation;
  private OnMeetingSpeakUsersChangeListener mMeetingSpeakerChangeListener;
  private OnMemberAudioMuteChangeListener mMemberAudioChangeListener;
  /**
   * Non-null while the host's unmute prompt is showing, so repeated host requests do not stack
   * dialogs; the dismiss listener clears it.
   */
  private CustomDialogFragment mUnmuteDialog = null;
  /**
   * Bound to the looper of the thread that creates the fragment. Every room SDK callback reposts
   * its work here before touching views or maps.
   */
  private Handler mMainHandler = new Handler();
  /**
   * Receives the result codes of every request runnable except the join request, and also runs the
   * delayed UI runnables.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Results that arrive after the activity started finishing are dropped, because each branch
      // may show toasts or call finish.
      if (mActivity == null || mActivity.isFinishing())
        return;

      // Every request method calls showProgressDialog before starting its runnable, so each result
      // closes that dialog before anything else.
      dismissProgressDialog();

      // result codes posted by the meeting request runnables
      switch (msg.what) {
        // Info response. A dismissed meeting ends at once; otherwise the meeting data is copied
        // into fields. loadMemberStatus runs before meetingTokenReq so that mSpeakEnable is
        // already known when the token result decides on the local preview.
        case 567:
          MeetingInfoRspEntity entity = (MeetingInfoRspEntity) msg.obj;
          mMeetingInfoEntity = entity.getMeetingInfoEntity();
          if (mMeetingInfoEntity.isDismissed()) {
            showToast(R.string.meeting_is_dismissed);
            MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
            mActivity.finish();
            return;
          }
          mServerTimestamp = entity.getTimestamp();
          mLocalTimestamp = System.currentTimeMillis();
          mCreateTime = mMeetingInfoEntity.getCreateDate();
          mRoomId = mMeetingInfoEntity.getRoomKey();
          mCurrentSharedStreamId = mMeetingInfoEntity.getShareStreamId();
          mMeetingStarted = true;
          if (mMeetingInfoEntity.getApplyingSpeakUsers() != null) {
            mApplySpeakUsers.clear();
            mApplySpeakUsers.addAll(mMeetingInfoEntity.getApplyingSpeakUsers());
          }
          if (mMeetingInfoEntity.getSpeakers() != null) {
            mSpeakingUsers.clear();
            mSpeakingUsers.addAll(mMeetingInfoEntity.getSpeakers());
          }
          loadMemberStatus();
          meetingTokenReq();
          break;
        // The info request failed: the manager is told the meeting ended and the screen closes
        // without touching the room SDK, which does not exist yet.
        case 566:
          showToast(R.string.meeting_info_req_fail);
          MeetingManager.getInstance().noticeMeetingFinished(12, mMeetingId);
          mActivity.finish();
          break;
        case 807:
          // The entity's email value becomes the token domain passed to setToken, and its domain
          // value becomes the cloud config url used by initPPMeeting.
          MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
          mToken = meetingTokenEntity.getToken();
          mDomain = meetingTokenEntity.getEmail();
          mConfigUrl = meetingTokenEntity.getDomain();
          // The SDK must exist before initLocalVideoView(), which uses mLanviviaSDK and mVideoSource,
          // and before joinMeeting(), which uses mRoomManager. Only current speakers get a local
          // preview here.
          initPPMeeting();
          if (mSpeakEnable)
            initLocalVideoView();
          joinMeeting();
          break;
        // Network failure on a request: the activity is closed directly and the manager is not
        // notified here.
        case 100:
          showToast(R.string.network_error);
          mActivity.finish();
          break;
        // Apply-to-speak succeeded. The request asked for the opposite of mHasApplySpeak, so
        // flipping the flag records the new state. Example: false, then a request with apply=true
        // succeeds, the flag becomes true and the "requested" toast shows.
        case 930:
          mHasApplySpeak = !mHasApplySpeak;
          if (mHasApplySpeak) {
            Toast.makeText(mActivity, R.string.have_requested_to_speak, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(mActivity, R.string.have_cancelled_speaking, Toast.LENGTH_SHORT).show();
          }
          updateHandUpOperationStatus();
          onMeetingApplySpeakUserChanged(mMyJid, mHasApplySpeak);
          break;
        // Apply-to-speak failed, so the flag still holds the old state: true means a cancel
        // failed, and false means an apply failed.
        case 931:
          if (mHasApplySpeak) {
            Toast.makeText(mActivity, R.string.cancel_apply_failed, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(mActivity, R.string.apply_failed, Toast.LENGTH_SHORT).show();
          }
          break;
        // Dismiss succeeded: the SDK room is dismissed, then finishUI exits the room, and
        // onRoomClosed later closes the activity.
        case 564:
          mRoomManager.dismissRoom();
          showToast(R.string.meeting_is_dismissed);
          finishUI();
          break;
        // Dismiss was rejected with an ErrorEntity; its code picks the toast, and any unlisted
        // code falls back to the generic dismiss failure.
        case 565:
          ErrorEntity errorEntity = (ErrorEntity) msg.obj;
          switch (errorEntity.getCode()) {
            case 1001:
              showToast(R.string.no_permission);
              break;
            case 1008:
              showToast(R.string.error_meeting_id_not_exist);
              break;
            default:
              showToast(R.string.dismiss_meeting_fail);
              break;
          }
          break;
        case 563:
          showToast(R.string.dismiss_meeting_fail);
          break;
        // Lock toggle succeeded. meetingLockReq asked for the opposite state, so flipping
        // mIsMeetingLocked matches the server, and the lock button mirrors it.
        case 561:
          mIsMeetingLocked = !mIsMeetingLocked;
          if (mIsMeetingLocked) {
            showToast(R.string.meeting_room_locked);
          } else {
            showToast(R.string.meeting_room_unlocked);
          }
          mOperationLock.setSelected(mIsMeetingLocked);
          break;
        // Lock was rejected. For an unlisted code the still-unchanged flag picks the text: locked
        // means unlocking failed.
        case 562:
          ErrorEntity errorLockEntity = (ErrorEntity) msg.obj;
          switch (errorLockEntity.getCode()) {
            case 1001:
              showToast(R.string.no_permission);
              break;
            case 1008:
              showToast(R.string.error_meeting_id_not_exist);
              break;
            default:
              if (mIsMeetingLocked) {
                showToast(R.string.unlock_meeting_fail);
              } else {
                showToast(R.string.lock_meeting_fail);
              }
              break;
          }
          break;
        case 560:
          if (mIsMeetingLocked) {
            showToast(R.string.unlock_meeting_fail);
          } else {
            showToast(R.string.lock_meeting_fail);
          }
          break;
        // Speaker change succeeded. Local lists are updated first, then the listener hears about
        // the change, and the local user gets a toast when the local user was the one removed.
        case 933:
          String removeSpeakerId = "";
          MeetingChangeSpeakerMessageEntity changeSpeakerMessageEntity = (MeetingChangeSpeakerMessageEntity) msg.obj;
          removeSpeakerId = changeSpeakerMessageEntity.getRemoveSpeakerId();
          updateSpeakingMembers(changeSpeakerMessageEntity.getAddSpeakerId(), removeSpeakerId);
          onMeetingSpeakingUsersChanged(changeSpeakerMessageEntity.getAddSpeakerId(), removeSpeakerId);
          if (TextUtils.equals(mMyJid, removeSpeakerId))
            Toast.makeText(mActivity, R.string.ended_speak, Toast.LENGTH_SHORT).show();
          break;
        case 934:
          Toast.makeText(mActivity, R.string.end_failed, Toast.LENGTH_SHORT).show();
          break;
        // Mute-all succeeded. muteAllAudio asked for the opposite of mAllMute, so the flag flips
        // and the owner button follows it.
        case 675:
          mAllMute = !mAllMute;
          showToast(mAllMute ? R.string.mute_all_members : R.string.unmute_everyone);
          mOperationMuteAll.setSelected(mAllMute);
          break;
        case 676:
          // The message object is a Boolean here, and a toast appears only when it is true.
          boolean result = (boolean) msg.obj;
          if (result)
            showToast(R.string.fail_to_operate);

          break;
        // Kick was rejected; this error code list adds a member-not-found case that the lock and
        // dismiss errors do not have.
        case 570:
          ErrorEntity errorKickEntity = (ErrorEntity) msg.obj;
          switch (errorKickEntity.getCode()) {
            case 1001:
              showToast(R.string.no_permission);
              break;
            case 1008:
              showToast(R.string.error_meeting_id_not_exist);
              break;
            case 1011:
              showToast(R.string.member_not_found);
              break;
            default:
              showToast(R.string.kick_video_room_fail);
              break;
          }
          break;
        case 568:
          showToast(R.string.kick_video_room_fail);
          break;
        case 574:
          Toast.makeText(mActivity, R.string.meeting_invite_fail, Toast.LENGTH_SHORT).show();
          break;
        case 598:
          Toast.makeText(mActivity, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
          break;
        case 822:
          Toast.makeText(mActivity, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();
          break;
        // Connection problem while loading: the meeting is reported finished and the activity
        // closes.
        case 806:
          showToast(R.string.network_exception_check_network_connection);
          MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
          mActivity.finish();
          break;
      }
    }
  };

  /**
   * Android re-creates fragments through the public no-argument constructor, so all inputs travel
   * through the argument bundle built by newInstance instead.
   */
  public LargeVideoMeetingFragment() {
  }

  /**
   * Packs the launch options into arguments; onCreateView reads the same keys back, so a renamed
   * key here must be renamed there too.
   */
  public static LargeVideoMeetingFragment newInstance(String meetingId, boolean needJoin,
                                                      String roomId, boolean isForce, boolean audioEnable, boolean isHandsFree,
                                                      boolean videoEnable) {
    LargeVideoMeetingFragment videoMeetingFragment = new LargeVideoMeetingFragment();
    Bundle args = new Bundle();
    args.putString("meetingId", meetingId);
    args.putBoolean("needJoin", needJoin);
    args.putString("roomId", roomId);
    args.putBoolean("isForce", isForce);
    args.putBoolean("audioEnable", audioEnable);
    args.putBoolean("isHandsFree", isHandsFree);
    args.putBoolean("videoEnable", videoEnable);
    videoMeetingFragment.setArguments(args);
    return videoMeetingFragment;
  }

  /**
   * True once an info or join response has been applied; it is never reset to false.
   */
  public boolean isMeetingStarted() {
    return mMeetingStarted;
  }

  /**
   * When true, the minimize button also starts the app's launch intent after moving the meeting to
   * the back.
   */
  public void setIsBackgroundStart(boolean isBackgroundStart) {
    mIsBackgroundStart = isBackgroundStart;
  }

  /**
   * Binds views and listeners and sets up the strip adapter over mUIInfoHashList. The closing
   * changeNormalOperation call reads mPlayerManager, which onCreate has already set because
   * onCreate runs before onCreateView.
   */
  private void initView(View view) {
    mDurationTimeView = (Chronometer) view.findViewById(R.id.duration);
    mUserName = (TextView) view.findViewById(R.id.user_name);
    mOperationTopView = (LinearLayout) view.findViewById(R.id.operation_top_layout);

    mOperationBottomView = (LinearLayout) view.findViewById(R.id.operation_bottom_layout);
    mMeetingVideoView = (LargeVideoMeetingActiveMemberStatusView) view.findViewById(R.id.video_view);

    // Tapping the big view flips each bar's visibility on its own terms and restarts the
    // five-second hide timer.
    mMeetingVideoView.setStatusViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOperationTopView.getVisibility() != View.VISIBLE) {
          mOperationTopView.setVisibility(View.VISIBLE);
        } else {
          mOperationTopView.setVisibility(View.INVISIBLE);
        }

        if (mOperationBottomView.getVisibility() != View.VISIBLE) {
          mOperationBottomView.setVisibility(View.VISIBLE);
        } else {
          mOperationBottomView.setVisibility(View.INVISIBLE);
        }

        // Removing before posting keeps at most one pending hide, so repeated taps push the
        // deadline back instead of stacking hides.
        mHandler.removeCallbacks(mHideOperationRunnable);
        mHandler.postDelayed(mHideOperationRunnable, OPERATE_PAD_DELAY_SECOND);
      }
    });

    mMeetingVideoView.setStatusListener(mMeetingStatusListener);

    IconText mIconMinimize = (IconText) view.findViewById(R.id.minimize);
    mIconMinimize.setText(R.string.ttf_arrows_left);
    mIconMinimize.setOnClickListener(this);
    mMemberStatusRecyclerView = (RecyclerView) view.findViewById(R.id.member_status_recycler_view);
    // The strip scrolls horizontally; setting the orientation after attaching the manager still
    // takes effect before the first layout.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
    mMemberStatusRecyclerView.setLayoutManager(linearLayoutManager);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mPPMVideoViewCallBack = new PPMVideoViewClickListener();
    // The adapter gets the same list instance the fragment edits, together with the retry listener
    // used by both views.
    mMemberStatusRecyclerAdapter = new LargeMeetingCallMemberRecyclerAdapter(mActivity
            , mPPMVideoViewCallBack, mMeetingStatusListener, mUIInfoHashList);
    mMemberStatusRecyclerView.setAdapter(mMemberStatusRecyclerAdapter);
    mMemberStatusRecyclerView.setHasFixedSize(true);
    IconText mIconMember = (IconText) view.findViewById(R.id.member);
    mIconMember.setOnClickListener(this);

    mOperationMute = (IconText) view.findViewById(R.id.operation_mute);
    mOperationHandsFree = (IconText) view.findViewById(R.id.operation_hands_free);
    mOperationVideo = (IconText) view.findViewById(R.id.operation_video);
    mOperationSwitchCamera = (IconText) view.findViewById(R.id.operation_switch_camera);
    mOperationLock = (IconText) view.findViewById(R.id.operation_lock);
    mOperationMuteAll = (IconText) view.findViewById(R.id.operation_mute_all);
    mOperationSmallWindow = (IconText) view.findViewById(R.id.operation_small_window);
    mOperationMore = (IconText) view.findViewById(R.id.operation_more);
    mOperationHangUp = (IconText) view.findViewById(R.id.operation_hang_up);
    mOperationHandUp = (IconText) view.findViewById(R.id.operation_hand_up);
    mNoSpeakerLayout = (RelativeLayout) view.findViewById(R.id.no_speaker_layout);
    mApplySpeakTipsView = (LinearLayout) view.findViewById(R.id.apply_speaker_tips);

    mOperationMute.setOnClickListener(this);
    mOperationHandsFree.setOnClickListener(this);
    mOperationVideo.setOnClickListener(this);
    mOperationSwitchCamera.setOnClickListener(this);
    mOperationLock.setOnClickListener(this);
    mOperationMuteAll.setOnClickListener(this);
    mOperationSmallWindow.setOnClickListener(this);
    mOperationMore.setOnClickListener(this);
    mOperationHangUp.setOnClickListener(this);
    mOperationHandUp.setOnClickListener(this);
    mApplySpeakTipsView.setOnClickListener(this);

    changeNormalOperation();
  }

  private RelativeLayout mNoSpeakerLayout;
  private LinearLayout mApplySpeakTipsView;

  /**
   * Applies the non-owner bottom bar: owner-only buttons are hidden and every toggle shows its
   * current state. handleSpeakerphone returns early until the room is connected, so before that
   * only the button states change.
   */
  private void changeNormalOperation() {
    mOperationSmallWindow.setVisibility(View.VISIBLE);
    mOperationLock.setVisibility(View.GONE);
    mOperationMuteAll.setVisibility(View.GONE);
    mOperationMore.setVisibility(View.GONE);
    mOperationMute.setSelected(mAudioEnable);
    handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
    mOperationVideo.setSelected(mVideoEnable);
    mOperationLock.setSelected(mIsMeetingLocked);
    mOperationMuteAll.setSelected(mAllMute);
    mOperationSmallWindow.setSelected(mSmallWindowShow);

  }

  /**
   * Re-syncs toggle states without changing visibility; it is called when the local user becomes a
   * speaker.
   */
  private void updateOperationStatus() {
    mOperationMute.setSelected(mAudioEnable);
    handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
    mOperationVideo.setSelected(mVideoEnable);
    mOperationLock.setSelected(mIsMeetingLocked);
    mOperationMuteAll.setSelected(mAllMute);
    mOperationSmallWindow.setSelected(mSmallWindowShow);

  }

  /**
   * Does nothing for non-owners. When MeetingTools.getScreenRotation returns 2, the lock, mute-all
   * and small-window buttons appear inline; any other value folds them behind the More menu.
   */
  private void changeOwnerOperation() {
    if (!TextUtils.equals(mOwner, mMyJid))
      return;

    int rotation = MeetingTools.getScreenRotation(mActivity);
    if (rotation == 2) {
      mOperationSmallWindow.setVisibility(View.VISIBLE);
      mOperationLock.setVisibility(View.VISIBLE);
      mOperationMuteAll.setVisibility(View.VISIBLE);
      mOperationMore.setVisibility(View.GONE);
    } else {
      mOperationSmallWindow.setVisibility(View.GONE);
      mOperationLock.setVisibility(View.GONE);
      mOperationMuteAll.setVisibility(View.GONE);
      mOperationMore.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Handler given to the join request runnable. MeetingJoinHandler turns its result codes into the
   * IMeetingJoinCallback calls set up in onCreateView.
   */
  private Handler mMeetingJoinReqHandler;

  /**
   * Both onAttach overloads store the host activity, so mActivity is set whichever overload the
   * platform calls.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mActivity = getActivity();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = getActivity();
  }

  /**
   * Registers the bus subscriber and the broadcast receivers before any view exists.
   * registerReceiver needs mActivity, which onAttach set just before.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mEventBusHandler = new EventBusHandler();
    EventBus.getDefault().register(mEventBusHandler);
    mPlayerManager = PlayerManager.getManager();
    registerReceiver();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.large_video_meeting_fragment, container, false);
    mMyJid = LoginAccountManager.getAccount().getUid();
    Bundle bundle = getArguments();
    mMeetingId = bundle.getString("meetingId");
    mRoomId = bundle.getString("roomId");
    mNeedJoin = bundle.getBoolean("needJoin");
    mIsForce = bundle.getBoolean("isForce");
    mAudioSetting = bundle.getBoolean("audioEnable");
    mVideoSetting = bundle.getBoolean("videoEnable");
    mSpeakerphoneOn = bundle.getBoolean("isHandsFree");
    // Stores the id of the running meeting; onDestroy clears it again with an empty string.
    MeetingTools.saveMeetingId(mMeetingId);
    initView(view);
    // Most join failures report the meeting finished and close the activity. The conflict cases
    // open dialogs that can retry with force. onByMobileNotSupport and onMeetingIsLiving go
    // through finishUI, and the empty callbacks ignore their outcomes.
    mMeetingJoinReqHandler = new MeetingJoinHandler(mActivity, new IMeetingJoinCallback() {
      @Override
      public void onDismissProgress() {
        dismissProgressDialog();
      }

      @Override
      public void onNetworkError() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      @Override
      public void onJoinReqFailed() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      @Override
      public void onNumberNotFound() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      @Override
      public void onIdNotFound() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      @Override
      public void onMaxUser() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      @Override
      public void onByMobileNotSupport() {
        finishUI();
      }

      @Override
      public void onExceedMaxLimit() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      @Override
      public void onMeetingIsLiving() {
        finishUI();
      }

      @Override
      public void onMeetingLocked() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      // The same meeting is open on another device: the dialog offers a forced rejoin.
      @Override
      public void onExistsSameMeeting(Message msg) {
        showKickOtherDeviceDialog();
      }

      @Override
      public void onExistsOtherP2P(Message msg) {
        showInCallDialog();
      }

      // The user is already in another real-time meeting. Its type is turned into a local meeting
      // type so showInMeetingDialog can offer to switch to it.
      @Override
      public void onExistsOtherMeeting(Message msg) {
        MeetingExistOtherRealTimeMeetingErrorEntity entity =
                (MeetingExistOtherRealTimeMeetingErrorEntity) msg.obj;
        showInMeetingDialog(MeetingTools.getLocalMeetingType(entity.getType(),
                entity.getMode(), entity.getRoomType()), entity.getMeetingId());
      }

      @Override
      public void onExistsOtherLiving(Message msg) {
        MeetingExistOtherLiveMeetingErrorEntity entity =
                (MeetingExistOtherLiveMeetingErrorEntity) msg.obj;
        showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(entity.getType()), entity.getRoomId());
      }

      @Override
      public void onJoinExceedLimit() {
      }

      @Override
      public void onMeetingInProgress() {
      }

      @Override
      public void onPreCancel() {
      }

      @Override
      public void onRoomKeyNotExist() {
      }

      @Override
      public void onPreUnStart() {
      }

      @Override
      public void onStartPreSuccess() {

      }

      @Override
      public void onStartPreFailed() {

      }

      @Override
      public void onPasswordError(String message) {

      }

      @Override
      public void onMeetingDismissed() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
        mActivity.finish();
      }

      // Same setup as the info response in mHandler, without the dismissed check, and it also ends
      // in loadMemberStatus followed by meetingTokenReq.
      @Override
      public void onJoinReqSuccess(Message msg) {
        MeetingJoinRspMessageEntity entity = (MeetingJoinRspMessageEntity) msg.obj;
        mMeetingInfoEntity = entity.getMeetingInfoEntity();
        mServerTimestamp = entity.getTimestamp();
        mLocalTimestamp = System.currentTimeMillis();
        mCreateTime = mMeetingInfoEntity.getCreateDate();
        mRoomId = mMeetingInfoEntity.getRoomKey();
        mCurrentSharedStreamId = mMeetingInfoEntity.getShareStreamId();
        mMeetingStarted = true;
        if (mMeetingInfoEntity.getApplyingSpeakUsers() != null) {
          mApplySpeakUsers.clear();
          mApplySpeakUsers.addAll(mMeetingInfoEntity.getApplyingSpeakUsers());
        }
        if (mMeetingInfoEntity.getSpeakers() != null) {
          mSpeakingUsers.clear();
          mSpeakingUsers.addAll(mMeetingInfoEntity.getSpeakers());
        }
        loadMemberStatus();
        meetingTokenReq();
      }

      // The server reports the user is already a member, so the meeting is loaded with an info
      // request instead.
      @Override
      public void onMemberExists(Message msg) {
        meetingInfoReq();
      }
    });
    // Chooses the path to the same setup: a join request with the stored force flag, or an info
    // request when the caller is already in the meeting.
    if (mNeedJoin)
      meetingJoinReq(mIsForce);
    else
      meetingInfoReq();
    return view;
  }

  /**
   * Listens for wired and Bluetooth headset changes to route audio, and for screen on and off to
   * pause the camera preview. Returns without registering anything if the fragment is not attached
   * yet.
   */
  private void registerReceiver() {
    if (mActivity == null)
      return;

    mMeetingReceiver = new MeetingBroadcastReceiver() {
      @Override
      public void doHeadsetConnectedAction() {
        // A connected headset switches output to the earpiece path; mSpeakerphoneOn keeps its
        // value because handleSpeakerphone leaves it alone in the headset branch.
        handleSpeakerphone(true, false);
      }

      @Override
      public void doHeadsetDisconnectAction() {
        handleDelaySpeakerphone();
      }
    };
    IntentFilter headsetFilter = new IntentFilter();
    headsetFilter.addAction("android.intent.action.HEADSET_PLUG");
    headsetFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
    headsetFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
    mActivity.registerReceiver(mMeetingReceiver, headsetFilter);

    mScreenStatusReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The preview is stopped on screen off and restarted on screen on only while the local
        // user speaks with the camera on and a video source exists.
        if (mSpeakEnable && mVideoEnable && mVideoSource != null) {
          if ("android.intent.action.SCREEN_ON".equals(action)) {
            mVideoSource.startPreview();
          } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            mVideoSource.stopPreview();
          }
        }
      }
    };
    IntentFilter screenFilter = new IntentFilter();
    screenFilter.addAction("android.intent.action.SCREEN_ON");
    screenFilter.addAction("android.intent.action.SCREEN_OFF");
    mActivity.registerReceiver(mScreenStatusReceiver, screenFilter);
  }

  @Override
  public void onClick(View v) {
    // Routes every bottom and top bar button. The tips view and the member icon open the same
    // member list.
    switch (v.getId()) {
      case R.id.apply_speaker_tips:
        ((LargeVideoMeetingActivity) mActivity).showMeetingMemberFragment();
        break;
      case R.id.member:
        ((LargeVideoMeetingActivity) mActivity).showMeetingMemberFragment();
        break;
      case R.id.minimize:
        // If this meeting is the manager's current one, the task goes to the background so the
        // call keeps running; otherwise the screen closes.
        if (MeetingManager.getInstance().matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO, mMeetingId)) {
          mActivity.moveTaskToBack(true);
        } else {
          mActivity.finish();
        }

        if (mIsBackgroundStart) {
          startActivity(SnApp.getAppContext().getPackageManager()
                  .getLaunchIntentForPackage(EventUtils.PACKAGE_NAME));
        }
        break;
      case R.id.operation_hand_up:
        onHandUpOperationClick();
        break;
      case R.id.operation_hands_free:
        handsFree();
        break;
      case R.id.operation_hang_up:
        // The owner gets a menu offering leave or disband; other users go straight to the leave
        // confirmation.
        if (TextUtils.equals(mMyJid, mOwner)) {
          showLeaveMeetingMenu();
          break;
        }
        showLeaveMeetingDialog();
        break;
      case R.id.operation_lock:
        meetingLockReq(!mIsMeetingLocked);
        break;
      case R.id.operation_more:
        showMoreSettingMenu();
        break;
      case R.id.operation_mute:
        // muteMyAudio flips the current audio state, and true marks the change as the user's own
        // for the toast.
        muteMyAudio(true);
        break;
      case R.id.operation_mute_all:
        muteAllAudio();
        break;
      case R.id.operation_small_window:
        hideOrShowSmallWindow();
        break;
      case R.id.operation_switch_camera:
        switchCamera();
        break;
      case R.id.operation_video:
        muteMyVideo();
        break;
      default:
        break;
    }
  }

  /**
   * Toggles between speaker and earpiece. Audio focus is requested first, and nothing else happens
   * while a headset is connected, because output then stays on the headset.
   */
  private void handsFree() {
    mPlayerManager.requestAudioFocus();

    if (mPlayerManager.isHeadsetConnected())
      return;

    LogX.customData4AudioVideoMeeting("MeetingOperatePad.onClick() ---- openLoudspeaker open = " + !mSpeakerphoneOn);

    if (mSpeakerphoneOn) {
      showToast(R.string.handsfree_is_off);
    } else {
      showToast(R.string.handsfree_is_on);
    }

    // Passing false for the headset flag routes by the new speaker value, and handleSpeakerphone
    // stores that value in mSpeakerphoneOn.
    handleSpeakerphone(false, !mSpeakerphoneOn);
  }

  /**
   * Needs mRoomManager from initPPMeeting. An empty room id ends the meeting. The owner hears a
   * looping tone until another user enters (onRoomUserEnter stops it) or the fragment is
   * destroyed.
   */
  private void joinMeeting() {
    if (TextUtils.isEmpty(mRoomId)) {
      showToast(R.string.error_meeting_number_not_exist);
      finishUI();
      return;
    }
    if (TextUtils.equals(mMyJid, mOwner)) {
      mPlayerManager.play(R.raw.dududu, true);
    }
    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
    LogX.customData4AudioVideoMeeting("joinMeeting() --- call joinRoom() userId = " + mMyJid + ",roomId =" + mRoomId);
    mRoomManager.joinRoom(mMyJid, mRoomId);
  }

  /**
   * A current speaker, owner or not, asks to stop speaking. A non-owner who is not speaking
   * toggles the apply request. An owner who is not speaking adds themself at once unless four
   * users already speak, in which case a replacement dialog opens.
   */
  private void onHandUpOperationClick() {
    if (TextUtils.equals(mMyJid, mOwner)) {
      if (mSpeakEnable) {
        // An empty first argument with the local jid as the second asks the server to end the
        // local user's own speaking.
        meetingChangeSpeakerReq("", mMyJid);
      } else {
        if (mSpeakingUsers.size() == MAX_SPEAKER_COUNT) {
          // Builds the dialog list from the contact cache, so a speaker with no cached entry is
          // left out of the choices.
          ArrayList<SmallStaffBean> speakingMembers = new ArrayList<SmallStaffBean>();
          SmallStaffBean staffBean;

          for (String jid : mSpeakingUsers) {
            staffBean = SmallStaffCache.get(jid);

            if (staffBean != null)
              speakingMembers.add(staffBean);
          }

          showSpeakerReplaceDialog(speakingMembers);
        } else {
          meetingChangeSpeakerReq(mMyJid, "");
        }
      }
    } else {
      if (mSpeakEnable) {
        meetingChangeSpeakerReq("", mMyJid);
      } else {
        meetingApplySpeakReq();
      }
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Re-applies the audio route on return, because a headset may have changed while the screen was
   * in the background.
   */
  @Override
  public void onResume() {
    super.onResume();
    LogX.d(TAG, "Activity onResume");
    handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Retries the toggle the user asked for once the permission is granted; a grant result of 0 is
   * PackageManager.PERMISSION_GRANTED.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (permissions == null || grantResults == null)
      return;

    for (int i = 0; i < permissions.length; i++) {
      if ("android.permission.RECORD_AUDIO".equals(permissions[i])) {
        if (grantResults[i] == 0)
          muteMyAudio(true);
      } else if ("android.permission.CAMERA".equals(permissions[i]) && grantResults[i] == 0) {
        muteMyVideo();
      }
    }
  }

  /**
   * Rotation only adjusts layout when someone is shown in the big view. Landscape hides the strip
   * unless the user chose otherwise and shows the owner buttons inline; portrait does the reverse.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (TextUtils.isEmpty(mActiveJid))
      return;

    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (mSmallWindowType == SMALL_WINDOW_TYPE_DEFAULT) {
        hideSmallWindow();
      }
      showOwnerOperation();
    } else {
      if (mSmallWindowType == SMALL_WINDOW_TYPE_DEFAULT) {
        showSmallWindow();
      }
      hideOwnerOperation();
    }
  }

  /**
   * Tears down in order: the SDK first, then the new-meeting hand-off, list refresh, sound stop,
   * adapter, floating window, pending messages and saved id, and finally the bus subscriber and
   * both receivers.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    releaseResource();

    // The next meeting is requested only after this meeting's SDK has been released.
    if (mIsJoinNewMeeting)
      EventBus.getDefault().post(new UiEvents.StartNewMeetingEvent(mNewMeetingId
              , mNewMeetingType, mNewMeetingMode, mNewMeetingRoomType));

    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());

    if (mPlayerManager != null) {
      mPlayerManager.stop();
      mPlayerManager.abandonAudioFocus();
    }

    if (mMemberStatusRecyclerAdapter != null) {
      mMemberStatusRecyclerAdapter.clearAll();
      mMemberStatusRecyclerAdapter = null;
    }

    FloatWindowController.getInstance().hide();
    // Drops pending hide runnables, delayed mirror flips and late request results, so none of them
    // run against a dead view.
    mHandler.removeCallbacksAndMessages(null);
    MeetingTools.saveMeetingId("");

    if (mEventBusHandler != null)
      EventBus.getDefault().unregister(mEventBusHandler);

    if (mActivity != null && mMeetingReceiver != null)
      mActivity.unregisterReceiver(mMeetingReceiver);

    if (mActivity != null && mScreenStatusReceiver != null)
      mActivity.unregisterReceiver(mScreenStatusReceiver);
  }

  /**
   * Releases the room manager and the video source before uninitialising the SDK, then nulls the
   * listeners and maps so the destroyed fragment holds no SDK objects.
   */
  private void releaseResource() {
    if (mLanviviaSDK != null) {
      mLanviviaSDK.releaseRoomManager();
      mLanviviaSDK.releaseVideoSource(mVideoSource);
      mLanviviaSDK.uninitLanviviaSDK();
      LogX.customData4AudioVideoMeeting("releaseResource() ---- call releaseRoomManager(),releaseVideoSource(),uninitLanviviaSDK()");
      mRoomManager = null;
      mVideoSource = null;
      mLanviviaSDK = null;
    }

    // Must run before mStreamContainers is cleared and nulled below, because it walks that map to
    // release each container.
    releaseVideoContainer();
    mMyRoomListener = null;
    mMyRoomStatusListener = null;
    mPPMVideoViewCallBack = null;
    mMeetingSpeakerChangeListener = null;
    mMemberAudioChangeListener = null;
    mMemberStatusRecyclerView = null;
    mLocalVideoView = null;

    if (mStreamUserMap != null) {
      mStreamUserMap.clear();
      mStreamUserMap = null;
    }

    if (mVideoMap != null) {
      mVideoMap.clear();
      mVideoMap = null;
    }

    if (mAudioMap != null) {
      mAudioMap.clear();
      mAudioMap = null;
    }

    if (mStreamContainers != null) {
      mStreamContainers.clear();
      mStreamContainers = null;
    }

    if (mMeetingSdkMemberInfos != null) {
      mMeetingSdkMemberInfos.clear();
      mMeetingSdkMemberInfos = null;
    }
  }

  /**
   * Releases every remote and local render container still in the map; null entries are skipped.
   */
  private void releaseVideoContainer() {
    if (mStreamContainers == null)
      return;

    for (Map.Entry<String, VideoContainer> videoContainerEntry : mStreamContainers.entrySet()) {
      VideoContainer container = videoContainerEntry.getValue();
      if (container != null)
        container.release();
    }
  }

  /**
   * A null mActivity makes isFinishing() return true, so SDK callbacks and runnables posted
   * earlier return without touching views.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    mActivity = null;
  }

  /**
   * Hides both operation bars. It is posted after taps and after connecting, and it is skipped
   * once the host is finishing.
   */
  private Runnable mHideOperationRunnable = new Runnable() {
    @Override
    public void run() {
      if (isFinishing())
        return;

      mOperationBottomView.setVisibility(View.INVISIBLE);
      mOperationTopView.setVisibility(View.INVISIBLE);
    }
  };

  private boolean mIsBackgroundStart;

  private BroadcastReceiver mScreenStatusReceiver;

  private EventBusHandler mEventBusHandler;

  private MeetingBroadcastReceiver mMeetingReceiver;

  /**
   * Receives room events on SDK threads. Each useful callback reposts its body to mMainHandler and
   * stops there if the host is finishing, so all map and view changes happen on one thread.
   */
  public class MyRoomListener implements IRoomListener {
    private MyRoomListener() {
    }

    @Override
    public void onRoomUserEnter(final String userId, Integer userType, String role) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onRoomUserEnter() userId = " + userId);
          LogX.customData4AudioVideoMeeting("onRoomUserEnter() ---- userId = " + userId);

          if (TextUtils.isEmpty(userId))
            return;

          String jid = userId;

          if (jid.contains("_"))
            jid = userId.substring(0, userId.indexOf("_"));

          // The first other user to arrive stops the owner's waiting tone and allows the
          // end-of-meeting suggestion dialog.
          if (!TextUtils.equals(jid, mMyJid)) {
            mNobodyEnterRoom = false;
            mPlayerManager.stop();
          }

          if (TextUtils.isEmpty(jid))
            return;

          VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(jid);

          if (uiInfo != null)
            uiInfo.getMeetingControlMemberInfo().setSdkJoined(true);

          // A user who has just entered is reported to the listener as muted until a stream update
          // says otherwise.
          memberAudioMuteChangeStatus(jid, true);
        }
      });
    }

    @Override
    public void onRoomUserExit(final String userId) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.customData4AudioVideoMeeting("onRoomUserExit() ---- userId = " + userId);
          String jid = userId;

          if (jid.contains("_"))
            jid = userId.substring(0, userId.indexOf("_"));

          if (TextUtils.isEmpty(jid))
            return;

          VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

          if (memberUIInfo != null)
            memberUIInfo.getMeetingControlMemberInfo().setSdkJoined(false);
        }
      });
    }

    @Override
    public void onRoomUserStatus(String userId, Integer state, Integer type, String attachInfo) {

    }

    @Override
    public void onRoomUserNetwork(String userId, int quality) {

    }

    @Override
    public void onStreamAdd(final String streamId, final StreamInfo info) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onStreamAdd() streamId = " + streamId + ",streamInfo=" + String.valueOf(info));
          LogX.customData4AudioVideoMeeting("onStreamAdd() ---- streamId = " + streamId + ",streamInfo = " + String.valueOf(info));

          if (!info.isPublish()) {
            String userId = info.getUserId();
            String jid = userId;

            if (userId.contains("_"))
              jid = userId.substring(0, userId.indexOf("_"));

            // The first jid recorded for a stream id is kept; later adds for the same id do not
            // overwrite it.
            if (!mStreamUserMap.containsKey(streamId))
              mStreamUserMap.put(streamId, jid);

            VideoContainer container = mLanviviaSDK.createVideoView(false, jid, streamId,
                    1, mPPFirstFrameListener);
            // The placeholder image is hidden at once; the container's stream id tag lets views
            // map back to the stream.
            container.getVideoView().setImageViewGone();
            container.getVideoView().setTag(streamId);
            mRoomManager.subscribe(streamId, true, true, container.getVideoView());
            mVideoMap.put(streamId, info.isEnableVideo());
            mAudioMap.put(streamId, info.isEnableAudio());
            mStreamContainers.put(streamId, container);

            if (info.isScreen()) {
              mCurrentSharedStreamId = streamId;
            }

            LogX.customData4AudioVideoMeeting("onStreamAdd ---- call subcribe() streamId ="
                    + streamId + ",enableVideo = " + info.isEnableVideo() + ",enableAudio ="
                    + info.isEnableAudio() + ",container = " + container);
          } else {
            if (!mStreamUserMap.containsKey(streamId))
              mStreamUserMap.put(streamId, mMyJid);

            // Later enableAudio, enableVideo and unpublish calls act on this id.
            mLocalStreamId = streamId;
          }
        }
      });
    }

    @Override
    public void onStreamUpdate(final String streamId, final Boolean enableVideo,
                               final Boolean enableAudio, final Boolean isLocal) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onStreamUpdate() streamId = " + streamId + ",enableVideo = " + String.valueOf(enableVideo)
                  + ",enableAudio =" + String.valueOf(enableAudio) + ",isLocal = " + String.valueOf(isLocal));

          if (isLocal) {
            String jid = mStreamUserMap.get(streamId);

            if (TextUtils.equals(jid, mMyJid)) {
              updateLocalAudioVideoState(enableAudio, enableVideo);
            }

            return;
          }

          if (mVideoMap.containsKey(streamId) && mVideoMap.get(streamId).booleanValue() == enableVideo.booleanValue()
                  && mAudioMap.containsKey(streamId) && mAudioMap.get(streamId).booleanValue() == enableAudio.booleanValue()) {
            return;
          }

          mVideoMap.put(streamId, enableVideo);
          mAudioMap.put(streamId, enableAudio);
          updateAudioAndVideo(streamId, enableVideo, enableAudio);

        }
      });
    }

    @Override
    public void onStreamAvailable(final String streamId) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onStreamAvailable() streamId = " + streamId);

          if (TextUtils.equals(streamId, mLocalStreamId))
            return;

          VideoContainer container = mStreamContainers.get(streamId);

          if (container != null && container.getVideoView() != null) {
            container.getVideoView().setImageViewGone();
            String jid = mStreamUserMap.get(streamId);
            updateMemberSDKInfo(jid, streamId);
          }
        }
      });
    }

    @Override
    public void onStreamUnAvailable(final String streamId, String msg) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onStreamUnAvailable() streamId =" + streamId + ",msg = " + msg);

          if (TextUtils.equals(streamId, mLocalStreamId))
            return;

          VideoContainer container = mStreamContainers.get(streamId);

          if (container == null)
            return;

          container.getVideoView().setFirstFrameRendered(false);
        }
      });
    }

    @Override
    public void onStreamRemove(final String streamId) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onStreamRemove() streamId = " + streamId);
          LogX.customData4AudioVideoMeeting("onStreamRemove() ---- streamId = " + streamId);

          removeStreamFromSDKInfo(streamId);
        }
      });
    }

    @Override
    public void onStreamStatus(String streamId, Integer state, Integer type) {

    }

    @Override
    public void onPublishState(final boolean isScreen, final int code, final String msg,
                               final String streamId) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onPublishState() isScreen = " + isScreen + ",code = " + code + ",msg = " + msg);

          if (code != 0) {
            mRoomManager.reconnect(streamId);
            return;
          }

          if (!mVideoSetting && mVideoEnable != mVideoSetting) {
            mVideoSetting = true;
            muteMyVideo();
          }

          if (!mAudioSetting && mAudioEnable != mAudioSetting) {
            mAudioSetting = true;
            muteMyAudio(true);
          }
        }
      });
    }

    @Override
    public void onSubscribeState(final String streamId, final int code, final String msg) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onSubscribeState() streamId = " + streamId + ",code =" + code + ",msg=" + msg);
          LogX.customData4AudioVideoMeeting("onSubscribeState() ---- streamId = " + streamId
                  + ",code =" + code + ",msg = " + msg);

          // The stream id only reaches a member through mStreamUserMap; an unknown stream gives a
          // null jid, no UI entry is found, and the callback stops.
          String jid = mStreamUserMap.get(streamId);
          VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

          if (memberUIInfo == null)
            return;

          MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();

          if (meetingSdkMemberInfo == null)
            return;

          if (code == 0) {
            if (!meetingSdkMemberInfo.isCameraSubscribed() || !meetingSdkMemberInfo.isSharedSubscribed()) {
              if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
                meetingSdkMemberInfo.setSharedSubscribed(true);
                meetingSdkMemberInfo.setSharedReconnecting(false);
              } else {
                meetingSdkMemberInfo.setCameraSubscribed(true);
                meetingSdkMemberInfo.setCameraReconnecting(false);
              }

              updateMemberSDKInfo(jid, streamId);
            }
          } else {
            if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
              meetingSdkMemberInfo.setSharedReconnecting(false);
              meetingSdkMemberInfo.setSharedSubscribed(false);
            } else {
              meetingSdkMemberInfo.setCameraReconnecting(false);
              meetingSdkMemberInfo.setCameraSubscribed(false);
            }

            updateMemberSDKInfo(jid, streamId);
          }

        }
      });
    }


    @Override
    public void onStreamStats(String streamId, StatsInfo info) {

    }
  }

  /**
   * Applies the local audio and video state confirmed by the SDK: it updates the flags, the stream
   * maps, the toasts and the buttons, then pushes the new state into the local member's SDK info,
   * the big view and the strip.
   */
  private void updateLocalAudioVideoState(boolean audioEnable, boolean videoEnable) {
    if (mAudioEnable == audioEnable && mVideoEnable == videoEnable)
      return;

    if (mAudioEnable != audioEnable) {
      mAudioEnable = audioEnable;
      mAudioMap.put(mLocalStreamId, mAudioEnable);
      // The listener receives a mute flag, the inverse of the enabled flag.
      memberAudioMuteChangeStatus(mMyJid, !mAudioEnable);
      // Own toggles show muted or unmuted; host-driven toggles name the admin as the cause.
      if (mIsSelfOperation)
        showToast(mAudioEnable ? R.string.unmuted : R.string.muted);
      else
        showToast(mAudioEnable ? R.string.admin_has_unmuted_you : R.string.admin_has_muted_you);

      mOperationMute.setSelected(mAudioEnable);
    }

    if (mVideoEnable != videoEnable) {
      mVideoEnable = videoEnable;
      mVideoMap.put(mLocalStreamId, mVideoEnable);
      showToast(mVideoEnable ? R.string.camera_is_on : R.string.camera_is_off);
      mOperationVideo.setSelected(mVideoEnable);
    }

    VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(mMyJid);
    MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();
    meetingSdkMemberInfo.setAudioEnable(mAudioEnable);
    meetingSdkMemberInfo.setVideoEnable(mVideoEnable);
    memberUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);

    if (TextUtils.equals(mMyJid, mActiveJid))
      mMeetingVideoView.update(mRoomManager, memberUIInfo);

    mMemberStatusRecyclerAdapter.notifyItemChanged(mUIInfoHashList.indexOf(memberUIInfo));
  }


  /**
   * Keeps a remote member's slots and flags in step with a stream update. The share stream only
   * fills the share slot, the first other stream fills an empty camera slot, and only non-share
   * streams change the member's audio, video and mute status.
   */
  private void updateAudioAndVideo(String streamId, boolean enableVideo, boolean enableAudio) {
    String jid = mStreamUserMap.get(streamId);
    VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

    if (memberUIInfo == null)
      return;

    MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();

    if (meetingSdkMemberInfo == null)
      return;

    VideoContainer container = mStreamContainers.get(streamId);

    if (!TextUtils.isEmpty(mCurrentSharedStreamId) && TextUtils.equals(streamId, mCurrentSharedStreamId)) {
      meetingSdkMemberInfo.setWindowShareStreamId(streamId);
      meetingSdkMemberInfo.setWindowShareContainer(container);
    } else if (TextUtils.isEmpty(meetingSdkMemberInfo.getCameraStreamId())) {
      meetingSdkMemberInfo.setCameraStreamId(streamId);
      meetingSdkMemberInfo.setCameraContainer(container);
    }

    if (!TextUtils.equals(mCurrentSharedStreamId, streamId)) {
      meetingSdkMemberInfo.setVideoEnable(enableVideo);
      meetingSdkMemberInfo.setAudioEnable(enableAudio);
      memberUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
      memberAudioMuteChangeStatus(jid, !enableAudio);

      if (TextUtils.equals(jid, mActiveJid))
        mMeetingVideoView.update(mRoomManager, memberUIInfo);

      mMemberStatusRecyclerAdapter.notifyItemChanged(mUIInfoHashList.indexOf(memberUIInfo));
    }
  }

  /**
   * Retry from a failed video view. The slot is marked reconnecting and redrawn before reconnect
   * is called, so the UI shows the retry. The later onSubscribeState clears the mark either way.
   */
  private IVideoMeetingStatusListener mMeetingStatusListener = new IVideoMeetingStatusListener() {
    @Override
    public void onRetryClickListener(String jid, String streamId) {
      if (mRoomManager == null)
        return;

      VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

      if (memberUIInfo == null)
        return;

      MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();

      if (meetingSdkMemberInfo == null)
        return;

      if (TextUtils.equals(streamId, meetingSdkMemberInfo.getCameraStreamId()))
        meetingSdkMemberInfo.setCameraReconnecting(true);
      else
        meetingSdkMemberInfo.setSharedReconnecting(true);

      updateMemberSDKInfo(jid, streamId);
      mRoomManager.reconnect(streamId);
    }
  };

  /**
   * Central refresh for one member's stream: it assigns the share or camera slot, copies the
   * stored flags into the camera slot, then draws. A share stream goes through onSharerChanged,
   * which moves the big view to the sharer.
   */
  private void updateMemberSDKInfo(String jid, String streamId) {
    if (TextUtils.isEmpty(jid))
      return;

    VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

    if (memberUIInfo == null)
      return;

    MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();

    if (meetingSdkMemberInfo == null)
      return;

    meetingSdkMemberInfo.setJid(jid);
    // Marks the info as local only for the user's own jid, whichever stream is being refreshed.
    meetingSdkMemberInfo.setIsLocalStream(TextUtils.equals(jid, mMyJid));
    VideoContainer container = mStreamContainers.get(streamId);

    if (!TextUtils.isEmpty(mCurrentSharedStreamId) && TextUtils.equals(streamId, mCurrentSharedStreamId)) {
      meetingSdkMemberInfo.setWindowShareStreamId(streamId);
      meetingSdkMemberInfo.setWindowShareContainer(container);
    } else if (TextUtils.isEmpty(meetingSdkMemberInfo.getCameraStreamId())) {
      meetingSdkMemberInfo.setCameraStreamId(streamId);
      meetingSdkMemberInfo.setCameraContainer(container);
    }

    if (TextUtils.equals(meetingSdkMemberInfo.getCameraStreamId(), streamId)) {
      // Unboxes the stored flags, so both maps need an entry for this id; onStreamAdd and
      // initLocalVideoView write them before any refresh of the same stream.
      meetingSdkMemberInfo.setVideoEnable(mVideoMap.get(streamId));
      meetingSdkMemberInfo.setAudioEnable(mAudioMap.get(streamId));
    }

    memberUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);

    if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
      onSharerChanged(memberUIInfo.getJid());
    } else {
      if (TextUtils.equals(jid, mActiveJid))
        mMeetingVideoView.update(mRoomManager, memberUIInfo);

      mMemberStatusRecyclerAdapter.notifyItemChanged(mUIInfoHashList.indexOf(memberUIInfo));
    }
  }

  /**
   * Local streams are never torn down here. Otherwise the share id is cleared if it matches, the
   * matching slot is emptied (a removed camera also clears the joined mark), the views are
   * redrawn, and the container is detached, released and forgotten.
   */
  private void removeStreamFromSDKInfo(String streamId) {
    if (TextUtils.equals(mLocalStreamId, streamId))
      return;

    if (TextUtils.equals(mCurrentSharedStreamId, streamId))
      mCurrentSharedStreamId = "";

    String jid = mStreamUserMap.get(streamId);
    VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

    if (memberUIInfo == null)
      return;

    MeetingControlMemberInfo memberControlInfo = memberUIInfo.getMeetingControlMemberInfo();
    MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();

    if (meetingSdkMemberInfo == null)
      return;

    String cameraStreamId = meetingSdkMemberInfo.getCameraStreamId();
    String windowShareStreamId = meetingSdkMemberInfo.getWindowShareStreamId();

    if (TextUtils.equals(streamId, cameraStreamId)) {
      meetingSdkMemberInfo.setCameraStreamId("");
      meetingSdkMemberInfo.setCameraContainer(null);
      memberControlInfo.setSdkJoined(false);
    }

    if (TextUtils.equals(streamId, windowShareStreamId)) {
      meetingSdkMemberInfo.setWindowShareStreamId("");
      meetingSdkMemberInfo.setWindowShareContainer(null);
    }

    memberUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);

    if (TextUtils.equals(mActiveJid, jid))
      mMeetingVideoView.update(mRoomManager, memberUIInfo);

    // A full refresh is used because the removed stream may belong to any row.
    mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    VideoContainer container = mStreamContainers.get(streamId);

    if (container != null) {
      // The surface is taken out of its parent before release, so the layout no longer holds a
      // released view.
      stripSurfaceView(container.getVideoView());
      container.release();
    }

    mStreamContainers.remove(streamId);
    mStreamUserMap.remove(streamId);
  }

  /**
   * Passed to createVideoView for remote streams; its first-frame callback does nothing.
   */
  public class MyPPFirstFrameListener implements OnFirstFrameListener {
    private MyPPFirstFrameListener() {
    }

    @Override
    public void firstFrameReach(final String streamId) {

    }
  }

  /**
   * Redraws the big view and the strip for the active member after the fragment becomes visible
   * again; without an active member nothing is drawn.
   */
  private Runnable mUpdateViewRunnable = new Runnable() {
    @Override
    public void run() {
      if (isFinishing())
        return;

      if (!TextUtils.isEmpty(mActiveJid)) {
        VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(mActiveJid);
        mMeetingVideoView.update(mRoomManager, memberUIInfo);
        mMemberStatusRecyclerAdapter.notifyDataSetChanged();
      }
    }
  };

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    LogX.i(TAG, "onHiddenChanged" + hidden);
    if (!hidden) {
      // Waits 500 ms after the fragment is shown before redrawing.
      mHandler.postDelayed(mUpdateViewRunnable, 500);
    }
  }

  /**
   * Owner-only leave menu: leaving shows the confirmation, disbanding shows the dismiss
   * confirmation, and cancel has no action.
   */
  private void showLeaveMeetingMenu() {
    final IMMenu menu = new IMMenu(mActivity);
    menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
            R.string.quit_conference_room,
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                showLeaveMeetingDialog();
              }
            });
    menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color),
            R.string.disband_conference,
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                showDismissMeetingDialog();
              }
            });
    menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
            R.string.cancel, null);
    menu.show();
  }

  /**
   * Portrait owner menu that holds the controls folded away by changeOwnerOperation; each label
   * reflects the current lock, mute-all and small-window state.
   */
  private void showMoreSettingMenu() {
    final IMMenu menu = new IMMenu(mActivity);
    menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_deeper_mid_gray),
            R.dimen.snim_two_level_sp, R.string.more_setting, false);
    menu.addChild(IMMenu.ChildStyle.MID, mIsMeetingLocked ? R.string.unlock_meeting_room : R.string.lock_conference,
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                meetingLockReq(!mIsMeetingLocked);
              }
            });
    menu.addChild(IMMenu.ChildStyle.MID, mAllMute ? R.string.unmute_all : R.string.mute_all,
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                muteAllAudio();
              }
            });
    menu.addChild(IMMenu.ChildStyle.DOWN, mSmallWindowType == SMALL_WINDOW_TYPE_HIDE ?
                    R.string.show_small_window : R.string.hide_small_window
            , new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                hideOrShowSmallWindow();
              }
            });
    menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
    menu.show();
  }

  /**
   * Hides the strip and asks the adapter to hide its surface views; the button state follows.
   */
  private void hideSmallWindow() {
    mMemberStatusRecyclerView.setVisibility(View.INVISIBLE);
    mMemberStatusRecyclerAdapter.hideSurfaceView();
    mSmallWindowShow = false;
    mOperationSmallWindow.setSelected(mSmallWindowShow);
  }

  /**
   * Redraws the big view and the whole strip before asking the adapter to show its surface views
   * again.
   */
  private void showSmallWindow() {
    mMemberStatusRecyclerView.setVisibility(View.VISIBLE);
    mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid));
    mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    mMemberStatusRecyclerAdapter.showSurfaceView();
    mSmallWindowShow = true;
    mOperationSmallWindow.setSelected(mSmallWindowShow);

  }

  /**
   * Does nothing with no speakers. Otherwise it flips the strip and records the explicit choice,
   * so rotation no longer changes it.
   */
  private void hideOrShowSmallWindow() {
    if (mSpeakingUsers.size() == 0)
      return;

    if (mMemberStatusRecyclerView.getVisibility() == View.VISIBLE) {
      hideSmallWindow();
      mSmallWindowType = SMALL_WINDOW_TYPE_HIDE;
      showToast(R.string.small_window_hide);
    } else {
      showSmallWindow();
      mSmallWindowType = SMALL_WINDOW_TYPE_SHOW;
      showToast(R.string.small_window_show);
    }
  }

  /**
   * The OK button, placed in the builder's negative slot, sends the dismiss request; the cancel
   * button only closes the dialog.
   */
  private void showDismissMeetingDialog() {
    CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity);
    ((CustomDialogFragment.TwoButtonsBuilder) builder)
            .setMessage(R.string.confirm_dismiss_meeting)
            .setNegativeButton(R.string.ok, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                meetingDismissReq();
              }
            })
            .setPositiveButton(R.string.cancel, null);

    CustomDialogFragment dialogFragment = (CustomDialogFragment) builder.create();
    dialogFragment.show(getFragmentManager(), null);
  }

  /**
   * The manager is told the meeting ended before the finishing check, so the notice goes out even
   * during teardown. With a room, the room is exited behind a progress dialog and onRoomClosed
   * later finishes the activity; without one, the activity finishes now.
   */
  private void finishUI() {
    MeetingManager.getInstance().noticeMeetingFinished(12, mMeetingId);

    if (isFinishing())
      return;

    if (mRoomManager != null) {
      showProgressDialog();
      mRoomManager.exitRoom();
      LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
    } else {
      mActivity.finish();
    }
  }

  /**
   * An empty user id addresses everyone, and the request asks for the opposite of mAllMute; the
   * 675 result flips the flag.
   */
  private void muteAllAudio() {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler,
            mMeetingId, "", !mAllMute));
  }

  /**
   * Turns a call answer into a stored status: answer 0 gives status 3, answer 1 gives 4, answer 2
   * keeps 2, and any other answer stores nothing and refreshes nothing.
   */
  private void onMemberAnswer(String jid, int answer) {
    int status = 2;

    switch (answer) {
      case 0:
        status = 3;
        break;
      case 1:
        status = 4;
        break;
      case 2:
        break;
      default:
        status = -1;
        break;
    }

    if (status != -1) {
      mMeetingMembersStatusMap.put(jid, status);
      onMeetingMemberStatusChange(jid);
    }
  }

  /**
   * A joining member gets status 3, is refreshed, and has contact data fetched if not yet synced.
   */
  private void onMemberJoin(String jid) {
    mMeetingMembersStatusMap.put(jid, 3);
    onMeetingMemberStatusChange(jid);
    ArrayList<String> joinList = new ArrayList<>();
    joinList.add(jid);
    syncVCards(joinList);
  }

  /**
   * An exit message for the local user ends the meeting with the other-device toast. Otherwise the
   * member is marked with Integer.MIN_VALUE, dropped from the apply list and refreshed; when that
   * member was in the big view, a toast names them first.
   */
  private void onMemberExit(String jid) {
    if (TextUtils.equals(jid, mMyJid)) {
      showToast(R.string.login_on_other_device);
      finishUI();
      return;
    }

    if (TextUtils.equals(mActiveJid, jid))
      showToast(String.format(getResources().getString(R.string.format_leave), getDisplayName(jid)));

    mMeetingMembersStatusMap.put(jid, Integer.MIN_VALUE);
    mApplySpeakUsers.remove(jid);
    hideOrShowApplySpeakTipView();
    onMeetingMemberStatusChange(jid);
  }

  /**
   * Uses the meeting's display name and falls back to the contact cache; an unknown jid or missing
   * name gives an empty string.
   */
  private String getDisplayName(String jid) {
    if (TextUtils.isEmpty(jid))
      return "";

    VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

    if (memberUIInfo == null)
      return "";

    String username = memberUIInfo.getMeetingControlMemberInfo().getDisplayName();

    if (TextUtils.isEmpty(username)) {
      SmallStaffBean staffBean = SmallStaffCache.get(memberUIInfo.getJid());
      username = staffBean != null ? staffBean.getDisplayName() : "";
    }

    return username;
  }

  /**
   * Updates the status and active flag of a member already in the list; other jids are ignored.
   * Status 3 re-adds the entry and redraws it if active. For any other status, an active member
   * hands the big view to the owner if listed, else to the first entry.
   */
  private void onMeetingMemberStatusChange(String jid) {
    if (TextUtils.isEmpty(jid))
      return;

    VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);

    if (memberUIInfo == null)
      return;

    MeetingControlMemberInfo memberControlInfo = memberUIInfo.getMeetingControlMemberInfo();
    int status = getMeetingMemberStatus(jid);

    if (memberControlInfo != null) {
      memberControlInfo.setStatus(status);
      memberControlInfo.setActive(TextUtils.equals(mActiveJid, jid));

      if (status == 3) {
        mUIInfoHashList.add(jid, memberUIInfo);

        if (memberControlInfo.isActive())
          mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(jid));
      } else if (mUIInfoHashList.containsKey(jid) && memberControlInfo.isActive()) {
        if (mUIInfoHashList.containsKey(mOwner)) {
          mUIInfoHashList.get(mOwner).getMeetingControlMemberInfo().setActive(true);
          mActiveJid = mOwner;
        } else {
          if (mUIInfoHashList.size() > 0) {
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(0);
            uiInfo.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = uiInfo.getJid();
          }
        }

        mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid));
      }
    } else {
      // Reached only when the entry has no control info; it is replaced by a freshly built entry.
      mUIInfoHashList.add(jid, createMemberUIInfo(jid));
    }

    mMemberStatusRecyclerAdapter.notifyDataSetChanged();
  }

  /**
   * Unknown jids read as status 0, the same value onMemberInvite stores for invited members.
   */
  private int getMeetingMemberStatus(String jid) {
    if (mMeetingMembersStatusMap.containsKey(jid))
      return mMeetingMembersStatusMap.get(jid);

    return 0;
  }

  /**
   * Invited staff are stored with status 0 and refreshed; their contact data is fetched in a
   * single batch.
   */
  private void onMemberInvite(ArrayList<SmallStaffBean> staffs) {
    ArrayList<String> inviteList = new ArrayList<>();

    for (SmallStaffBean staff : staffs) {
      mMeetingMembersStatusMap.put(staff.getJid(), 0);
      onMeetingMemberStatusChange(staff.getJid());
      inviteList.add(staff.getJid());
    }

    if (!inviteList.isEmpty())
      syncVCards(inviteList);
  }

  /**
   * Requests contact data only for jids not yet synced, sending the cached version or -1 when the
   * jid is not cached. Example: two jids, one synced and one uncached, sends one entry with
   * version -1; an empty map sends nothing.
   */
  private void syncVCards(ArrayList<String> commonMemberList) {
    if (commonMemberList == null || commonMemberList.isEmpty())
      return;

    Map<String, Long> jidVersionMap = new HashMap<>();

    for (String jid : commonMemberList) {
      if (UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid))
        continue;

      SmallStaffBean memberStaff = SmallStaffCache.get(jid);
      long version = -1;

      if (memberStaff != null)
        version = memberStaff.getVersion();

      jidVersionMap.put(jid, version);
    }

    if (jidVersionMap.isEmpty())
      return;

    ThreadPoolManager.execute(new GetVcardsRunnable(jidVersionMap));
  }

  /**
   * Positive forces a join of this meeting. Negative switches to the conflicting meeting: type 12
   * reuses this fragment with that meeting's id, and any other type launches the right room (room
   * id for types 0 and 1, meeting id with join for the rest) and leaves this one. Cancel leaves.
   */
  private void showInMeetingDialog(final int meetingType, final String meetingId) {
    MeetingTools.showInMeetingDialog(mActivity, 12, new MeetingTools.InMeetingCallBack() {
      @Override
      public void onPositiveButtonClick() {
        meetingJoinReq(true);
      }

      @Override
      public void onNegativeButtonClick() {
        if (meetingType == 12) {
          mMeetingId = meetingId;
          MeetingManager.getInstance().setCurrentMeeting(new MeetingInfo(meetingType, meetingId, null));
          MeetingTools.saveMeetingId(mMeetingId);
          meetingJoinReq(true);
        } else {
          Intent intent = new Intent();
          if (meetingType == 0 || meetingType == 1) {
            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
          } else {
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
          }
          intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
          intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, meetingType);
          MeetingTools.enterMeetingRoom(mActivity, intent);
          finishUI();
        }
      }

      @Override
      public void onCancelEnter() {
        finishUI();
      }
    });
  }

  /**
   * The user is in a one-to-one call: positive forces the join, negative leaves.
   */
  private void showInCallDialog() {
    MeetingTools.showInCallDialog(mActivity, 12, new MeetingTools.InCallCallBack() {
      @Override
      public void onPositiveButtonClick() {
        meetingJoinReq(true);
      }

      @Override
      public void onNegativeButtonClick() {
        finishUI();
      }
    });
  }

  /**
   * OK forces the join and takes over from the other device; cancel reports the meeting finished
   * and closes without touching the room. It cannot be dismissed by tapping outside.
   */
  private void showKickOtherDeviceDialog() {
    CustomDialogFragment customDialogFragment = (CustomDialogFragment) new CustomDialogFragment.TwoButtonsBuilder(mActivity)
            .setMessage(getString(R.string.error_vroom_exists_same_meeting))
            .setNegativeButton(R.string.ok, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                meetingJoinReq(true);
              }
            })
            .setPositiveButton(R.string.cancel, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                MeetingManager.getInstance().noticeMeetingFinished(12, mMeetingId);
                mActivity.finish();
              }
            })
            .create();

    customDialogFragment.show(getChildFragmentManager(), null);
    customDialogFragment.setCancelable(false);
  }


  /**
   * The listener receives speaker and apply changes; releaseResource clears it.
   */
  public void setMeetingSpeakerChangeListener(OnMeetingSpeakUsersChangeListener meetingSpeakerChangeListener) {
    mMeetingSpeakerChangeListener = meetingSpeakerChangeListener;
  }

  /**
   * Handles removal only, addition only (appended at the end), or replacement in place. Example:
   * speakers [a, b, c] with add d and remove b finds index 1, removes b to get [a, c], then
   * inserts d at 1, giving [a, d, c]. The empty-speaker view is refreshed last.
   */
  public void updateSpeakingMembers(String addSpeakerId, String removeSpeakerId) {
    if (TextUtils.isEmpty(addSpeakerId) && TextUtils.isEmpty(removeSpeakerId))
      return;

    if (TextUtils.isEmpty(addSpeakerId) && !TextUtils.isEmpty(removeSpeakerId)) {
      removeSpeakingMember(removeSpeakerId);
    }

    if (!TextUtils.isEmpty(addSpeakerId) && TextUtils.isEmpty(removeSpeakerId)) {
      addSpeakingMember(addSpeakerId, mSpeakingUsers.size());
    }

    if (!TextUtils.isEmpty(addSpeakerId) && !TextUtils.isEmpty(removeSpeakerId)) {
      int index = mSpeakingUsers.indexOf(removeSpeakerId);
      removeSpeakingMember(removeSpeakerId);
      addSpeakingMember(addSpeakerId, index);
    }

    hideOrShowNoSpeakerView();
  }

  /**
   * A kick of the local user ends the meeting. Otherwise the member is dropped from every map and
   * list, the big view is blanked if it showed them, and the first remaining entry becomes active.
   */
  private void removeMeetingMember(String jid) {
    if (TextUtils.equals(jid, mMyJid)) {
      showToast(R.string.you_has_been_kicked);
      finishUI();
      return;
    }

    if (mMeetingMembersStatusMap.containsKey(jid))
      mMeetingMembersStatusMap.remove(jid);

    if (mMeetingSdkMemberInfos.containsKey(jid))
      mMeetingSdkMemberInfos.remove(jid);

    mSpeakingUsers.remove(jid);
    mApplySpeakUsers.remove(jid);
    hideOrShowApplySpeakTipView();

    if (TextUtils.equals(mActiveJid, jid))
      mMeetingVideoView.update(mRoomManager, null);

    if (mUIInfoHashList.containsKey(jid)) {
      mUIInfoHashList.remove(jid);
      mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    }

    String firstJid = null;
    VideoMeetingMemberUIInfo firstMemberInfo = null;

    // With nobody left, the active jid is cleared and the empty-speaker view is shown.
    if (mUIInfoHashList.size() > 0) {
      firstJid = mUIInfoHashList.get(0).getJid();
      firstMemberInfo = mUIInfoHashList.get(firstJid);
    } else {
      mActiveJid = "";
      hideOrShowNoSpeakerView();
    }

    // The blanked big view is refilled only when the kicked member was the active one and someone
    // remains; the name label follows the new member.
    if (TextUtils.equals(jid, mActiveJid) && firstMemberInfo != null) {
      VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(firstJid);
      MeetingControlMemberInfo memberControlInfo = memberUIInfo.getMeetingControlMemberInfo();

      if (memberControlInfo == null)
        return;

      memberControlInfo.setActive(true);
      mActiveJid = firstJid;
      String username = memberControlInfo.getDisplayName();

      if (TextUtils.isEmpty(username) && SmallStaffCache.get(mActiveJid) != null) {
        username = SmallStaffCache.get(mActiveJid).getDisplayName();
      }

      mUserName.setText(username);
      mMeetingVideoView.update(mRoomManager, memberUIInfo);
      mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Removing the local user stops speaking and unpublishes the local stream. The member's camera
   * and share containers are detached and released before the entry leaves the list, and the big
   * view moves to the first remaining entry if the removed member was active.
   */
  private void removeSpeakingMember(String jid) {
    mSpeakingUsers.remove(jid);

    if (TextUtils.equals(jid, mMyJid)) {
      mSpeakEnable = false;
      updateHandUpOperationStatus();
      mRoomManager.unpublish(mLocalStreamId);
    }

    if (mMeetingSdkMemberInfos.containsKey(jid))
      mMeetingSdkMemberInfos.remove(jid);

    if (TextUtils.equals(mActiveJid, jid))
      mMeetingVideoView.update(mRoomManager, null);

    if (mUIInfoHashList.containsKey(jid)) {
      VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(jid);
      MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();
      VideoContainer cameraContainer = meetingSdkMemberInfo.getCameraContainer();
      VideoContainer windowContainer = meetingSdkMemberInfo.getWindowShareContainer();

      if (cameraContainer != null) {
        stripSurfaceView(cameraContainer.getVideoView());
        cameraContainer.release();
        cameraContainer = null;
      }

      if (windowContainer != null) {
        stripSurfaceView(windowContainer.getVideoView());
        windowContainer.release();
      }

      mUIInfoHashList.remove(jid);
      mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    }

    String firstJid = null;
    VideoMeetingMemberUIInfo firstMemberINfo = null;

    if (mUIInfoHashList.size() > 0) {
      firstJid = mUIInfoHashList.get(0).getJid();
      firstMemberINfo = mUIInfoHashList.get(firstJid);
    } else {
      mActiveJid = "";
    }

    if (TextUtils.equals(jid, mActiveJid) && firstMemberINfo != null) {
      VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(firstJid);
      MeetingControlMemberInfo memberControlInfo = memberUIInfo.getMeetingControlMemberInfo();

      if (memberControlInfo == null)
        return;

      memberControlInfo.setActive(true);
      mActiveJid = firstJid;
      String username = memberControlInfo.getDisplayName();

      if (TextUtils.isEmpty(username) && SmallStaffCache.get(mActiveJid) != null) {
        username = SmallStaffCache.get(mActiveJid).getDisplayName();
      }

      mUserName.setText(username);
      mMeetingVideoView.update(mRoomManager, memberUIInfo);
      mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Inserts the speaker at the given index and drops them from the apply list. An existing UI
   * entry stops here, so that member's views keep their state. Otherwise a row is built, and the
   * first speaker with no active member becomes active.
   */
  private void addSpeakingMember(String jid, int index) {
    mSpeakingUsers.add(index, jid);
    mApplySpeakUsers.remove(jid);
    hideOrShowApplySpeakTipView();
    if (mUIInfoHashList.containsKey(jid))
      return;

    if (TextUtils.isEmpty(mActiveJid) && mSpeakingUsers.size() == 1) {
      mActiveJid = jid;
    }

    mUIInfoHashList.add(index, jid, createMemberUIInfo(jid));
    mMemberStatusRecyclerAdapter.notifyDataSetChanged();

    if (TextUtils.equals(jid, mMyJid)) {
      mSpeakEnable = true;
      mHasApplySpeak = false;
      // For the local user, mVideoSetting=false with mVideoEnable=true makes the next successful
      // onPublishState turn the camera off once, and initLocalVideoView skips starting the
      // preview.
      mVideoSetting = false;
      mVideoEnable = true;
      updateHandUpOperationStatus();
      initLocalVideoView();
      // Publishing needs mVideoSource from initPPMeeting; the SDK then reports the local stream
      // through onStreamAdd.
      mRoomManager.publish(mVideoSource);
    } else if (TextUtils.equals(mActiveJid, jid)) {
      VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(mActiveJid);
      MeetingControlMemberInfo memberControlInfo = memberUIInfo.getMeetingControlMemberInfo();

      if (memberControlInfo == null)
        return;

      String username = memberControlInfo.getDisplayName();

      if (TextUtils.isEmpty(username) && SmallStaffCache.get(mActiveJid) != null) {
        username = SmallStaffCache.get(mActiveJid).getDisplayName();
      }

      mUserName.setText(username);
      mMeetingVideoView.update(mRoomManager, memberUIInfo);
    }
  }

  /**
   * With no speakers, the empty layout replaces the strip and the strip is marked hidden;
   * otherwise the strip is shown and marked shown. Either way this overrides the user's earlier
   * small-window choice.
   */
  private void hideOrShowNoSpeakerView() {
    if (mSpeakingUsers == null || mSpeakingUsers.isEmpty()) {
      mNoSpeakerLayout.setVisibility(View.VISIBLE);
      mMemberStatusRecyclerView.setVisibility(View.GONE);
      hideSmallWindow();
      mSmallWindowType = SMALL_WINDOW_TYPE_HIDE;
    } else {
      mNoSpeakerLayout.setVisibility(View.GONE);
      mMemberStatusRecyclerView.setVisibility(View.VISIBLE);
      showSmallWindow();
      mSmallWindowType = SMALL_WINDOW_TYPE_SHOW;
    }
  }

  /**
   * Only the owner sees the apply-to-speak tips; for others this leaves the view as it is.
   */
  private void hideOrShowApplySpeakTipView() {
    if (!TextUtils.equals(mMyJid, mOwner))
      return;

    if (mApplySpeakUsers.isEmpty()) {
      mApplySpeakTipsView.setVisibility(View.GONE);
    } else {
      mApplySpeakTipsView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds the local preview container under the fixed key "local stream id", separate from the
   * SDK id in mLocalStreamId. It fills the same maps remote streams use, hands the view to the
   * video source, and starts the preview only when mVideoSetting is true.
   */
  private void initLocalVideoView() {
    mLocalVideoView = mLanviviaSDK.createVideoView(true, mMyJid, "local stream id",
            0, null);
    mLocalVideoView.setMirror(mIsLocalStreamMirror);
    // Resets scale and position to defaults before the view is first shown.
    mLocalVideoView.getVideoView().setScaleX(1);
    mLocalVideoView.getVideoView().setScaleY(1);
    mLocalVideoView.getVideoView().setY(0);
    mLocalVideoView.getVideoView().setX(0);
    mLocalVideoView.getVideoView().setImageViewGone();
    mStreamUserMap.put("local stream id", mMyJid);
    mStreamContainers.put("local stream id", mLocalVideoView);
    mVideoMap.put("local stream id", mVideoEnable);
    mAudioMap.put("local stream id", mAudioEnable);
    mLocalVideoView.getVideoView().setTag("local stream id");
    mVideoSource.setViewRender(mLocalVideoView.getVideoView());
    updateMemberSDKInfo(mMyJid, "local stream id");

    if (mVideoSetting)
      mVideoSource.startPreview();
  }

  /**
   * Flips the local mirror; switchCamera calls it after its delay.
   */
  private void onLocalStreamMirror() {
    mIsLocalStreamMirror = !mIsLocalStreamMirror;
    mLocalVideoView.setMirror(mIsLocalStreamMirror);
  }

  /**
   * Detaches a video view from its parent, which is cast to FrameLayout; a view without a parent
   * is left alone.
   */
  private void stripSurfaceView(PPMVideoView videoView) {
    ViewParent parent = videoView.getParent();
    if (parent != null)
      ((FrameLayout) parent).removeView(videoView);
  }

  /**
   * Makes the sharer the active member. When someone else was active, that member is deactivated
   * and their strip row redrawn; the sharer's row is always redrawn.
   */
  private void onSharerChanged(String jid) {
    if (TextUtils.isEmpty(jid))
      return;

    VideoMeetingMemberUIInfo memberShareUIInfo = mUIInfoHashList.get(jid);

    if (!TextUtils.equals(mActiveJid, jid)) {
      VideoMeetingMemberUIInfo memberActiveUIInfo = mUIInfoHashList.get(mActiveJid);
      MeetingControlMemberInfo memberControlInfo = memberActiveUIInfo.getMeetingControlMemberInfo();
      memberControlInfo.setActive(false);
      memberActiveUIInfo.setMeetingControlMemberInfo(memberControlInfo);
      memberShareUIInfo.getMeetingControlMemberInfo().setActive(true);
      mActiveJid = memberShareUIInfo.getJid();
      mMeetingVideoView.update(mRoomManager, memberShareUIInfo);
      mMemberStatusRecyclerAdapter.notifyItemChanged(mUIInfoHashList.indexOf(memberActiveUIInfo));
    } else {
      mMeetingVideoView.update(mRoomManager, memberShareUIInfo);
    }

    mMemberStatusRecyclerAdapter.notifyItemChanged(mUIInfoHashList.indexOf(memberShareUIInfo));
  }

  /**
   * Builds a row from the current status, active jid and speaker list. Only the local user starts
   * as joined; others are marked by onRoomUserEnter. A new SDK info defaults to video off, audio
   * on and both slots subscribed, and it is cached for reuse.
   */
  private VideoMeetingMemberUIInfo createMemberUIInfo(String jid) {
    VideoMeetingMemberUIInfo memberUIInfo = new VideoMeetingMemberUIInfo();
    memberUIInfo.setJid(jid);
    MeetingControlMemberInfo memberControlInfo = new MeetingControlMemberInfo();
    memberControlInfo.setJid(jid);
    memberControlInfo.setStatus(getMeetingMemberStatus(jid));
    memberControlInfo.setActive(TextUtils.equals(mActiveJid, jid));
    memberControlInfo.setSdkJoined(TextUtils.equals(jid, mMyJid));
    memberControlInfo.setSpeakEnable(mSpeakingUsers.contains(jid));
    MeetingSdkMemberInfo meetingSdkMemberInfo = mMeetingSdkMemberInfos.get(jid);

    if (meetingSdkMemberInfo == null) {
      meetingSdkMemberInfo = new MeetingSdkMemberInfo();
      meetingSdkMemberInfo.setVideoEnable(false);
      meetingSdkMemberInfo.setAudioEnable(true);
      meetingSdkMemberInfo.setJid(jid);
      meetingSdkMemberInfo.setCameraSubscribed(true);
      meetingSdkMemberInfo.setSharedSubscribed(true);
      meetingSdkMemberInfo.setIsLocalStream(TextUtils.equals(mMyJid, jid));
      mMeetingSdkMemberInfos.put(jid, meetingSdkMemberInfo);
    }

    memberUIInfo.setMeetingSdkMemberInfo(meetingSdkMemberInfo);
    memberUIInfo.setMeetingControlMemberInfo(memberControlInfo);
    return memberUIInfo;
  }


  /**
   * Strip tap handler: it shows the member menu, then, unless the tapped member is already active,
   * swaps the active flags, draws the tapped member in the big view and updates the name label.
   */
  public class PPMVideoViewClickListener implements LargeMeetingCallMemberRecyclerAdapter.MeetingCallMemberCallBack {
    private PPMVideoViewClickListener() {
    }

    @Override
    public void onPPMVideoViewClick(View v, VideoMeetingMemberUIInfo memberUIInfo, int index) {
      if (v == null || memberUIInfo == null)
        return;

      // showMenu returns early for the local user and for status 3, so only those taps change the
      // big view without opening a menu.
      showMenu(memberUIInfo);

      if (TextUtils.equals(mActiveJid, memberUIInfo.getJid()))
        return;

      VideoMeetingMemberUIInfo activeUiInfo = mUIInfoHashList.get(mActiveJid);
      int position = mUIInfoHashList.indexOf(activeUiInfo);

      if (activeUiInfo == null)
        return;

      String username = "";
      MeetingControlMemberInfo activeControlInfo = activeUiInfo.getMeetingControlMemberInfo();

      if (activeControlInfo != null)
        activeControlInfo.setActive(false);

      MeetingControlMemberInfo clickControlInfo = memberUIInfo.getMeetingControlMemberInfo();

      if (clickControlInfo != null) {
        username = clickControlInfo.getDisplayName();
        clickControlInfo.setActive(true);
      }

      mMeetingVideoView.update(mRoomManager, memberUIInfo);
      mMemberStatusRecyclerAdapter.notifyDataSetChanged();

      mActiveJid = memberUIInfo.getJid();

      if (TextUtils.isEmpty(username) && SmallStaffCache.get(memberUIInfo.getJid()) != null) {
        username = SmallStaffCache.get(memberUIInfo.getJid()).getDisplayName();
      }

      mUserName.setText(username);
    }

    @Override
    public void onRetrySubscribe(View v, VideoMeetingMemberUIInfo memberUIInfo) {

    }
  }

  /**
   * Room lifecycle callbacks, each reposted onto mMainHandler.
   */
  public class MyRoomStatusListener implements IRoomStatusListener {
    private MyRoomStatusListener() {
    }

    @Override
    public void onRoomClosed(int i) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          // A room released by onDestroy closes after onDetach: nothing is left to finish.
          if (mActivity == null)
            return;

          // The progress dialog shown by finishUI is closed first. The suggestion dialog appears
          // only if another user had entered and no switch to a new meeting is pending; the
          // activity then finishes.
          dismissProgressDialog();
          LogX.customData4AudioVideoMeeting("onRoomClosed");

          final int meetingType = 7;
          if (!mNobodyEnterRoom && !mIsJoinNewMeeting) {
            MeetingTools.showSuggestDialogActivity(mActivity, meetingType, mMeetingId);
          }

          mActivity.finish();
        }
      });
    }

    @Override
    public void onRoomJoinSuccess() {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(TAG, "onRoomJoinSuccess()");
          LogX.customData4AudioVideoMeeting("onRoomJoinSuccess() ---- call publish() videoSource = " + String.valueOf(mVideoSource));

          if (mSpeakEnable)
            mRoomManager.publish(mVideoSource);

          changeState(MeetingTools.PPMeetingConnectorState.CONNECTED);
        }
      });
    }

    @Override
    public void onRoomError(final int code, final String msg) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          if (code == 701109)
            changeState(MeetingTools.PPMeetingConnectorState.FAILURE);
        }
      });
    }

    @Override
    public void onRoomCreateSuccess(String s) {

    }

    @Override
    public void onNetWorkQuality(final int quality) {
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (isFinishing())
            return;

          LogX.d(LargeVideoMeetingFragment.TAG, "onNetWorkQuality = ret" + quality);

          boolean needTips = true;

          switch (quality) {
            case NETWORK_STATUS_STRONG:
              needTips = false;
              break;
            case NETWORK_STATUS_NORMAL:
            case NETWORK_STATUS_WEAK:
              break;
            default:
              return;
          }

          if (needTips)
            showToast(R.string.network_error_tips);

          VideoMeetingMemberUIInfo memberUIInfo = mUIInfoHashList.get(mMyJid);

          if (memberUIInfo == null)
            return;

          MeetingSdkMemberInfo meetingSdkMemberInfo = memberUIInfo.getMeetingSdkMemberInfo();

          if (meetingSdkMemberInfo == null)
            return;

          if (meetingSdkMemberInfo.isNetworkWeak() == needTips)
            return;

          meetingSdkMemberInfo.setNetworkWeak(needTips);
          mMemberStatusRecyclerAdapter.notifyDataSetChanged();
        }
      });
    }

    @Override
    public void onNetMeasure(String s) {

    }

    @Override
    public void onFeedback(int i, String s) {

    }
  }

  /**
   * Posted to mHandler so state changes run in order. A repeated state is ignored. The new state
   * is stored before the finishing check, so it is kept even during teardown. CONNECTED applies
   * the audio route, clears mute-all for the owner and starts the bar hide timer.
   */
  private void changeState(final MeetingTools.PPMeetingConnectorState newState) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mPPMeetingConnectorState == newState)
          return;

        mPPMeetingConnectorState = newState;

        if (isFinishing())
          return;

        switch (mPPMeetingConnectorState) {
          case CONNECTING:
            showProgressDialog();
            break;
          case CONNECTED:
            dismissProgressDialog();
            handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);

            if (TextUtils.equals(mMyJid, mOwner)) {
              mAllMute = false;
            }

            mHandler.removeCallbacks(mHideOperationRunnable);
            mHandler.postDelayed(mHideOperationRunnable, OPERATE_PAD_DELAY_SECOND);
            break;
          case FAILURE:
            dismissProgressDialog();
            // FAILURE and DISCONNECTED_UNEXPECTED both send an exit request. FAILURE closes at
            // once; the unexpected case waits for the user to confirm the error dialog.
            meetingExitReq();
            showToast(R.string.meeting_join_req_fail);
            MeetingManager.getInstance().noticeMeetingFinished(12, mMeetingId);
            mActivity.finish();
            break;
          case DISCONNECTED_UNEXPECTED:
            dismissProgressDialog();
            meetingExitReq();
            showErrorDialog(mActivity.getResources().getString(R.string.meeting_connect_failed));
            break;
          case DISCONNECTED:
            dismissProgressDialog();
            showToast(R.string.meeting_connect_failed);
            finishUI();
            break;
        }
      }
    });
  }

  /**
   * A one-button error dialog that cannot be cancelled; confirming leaves through finishUI.
   */
  private void showErrorDialog(String errorMessage) {
      CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.SingleButtonBuilder(mActivity);
      ((CustomDialogFragment.SingleButtonBuilder) builder).setMessage(errorMessage).setNegativeButton(R.string.ok, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              finishUI();
          }
      });

      CustomDialogFragment dialog = (CustomDialogFragment) builder.create();
      dialog.setCancelable(false);
      dialog.show(getChildFragmentManager(), null);
  }

  /**
   * Both toast helpers do nothing once the host is finishing or detached.
   */
  private void showToast(String message) {
    if (isFinishing())
      return;

    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
  }

  private void showToast(@StringRes int resId) {
    if (isFinishing())
      return;

    Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
  }

  /**
   * Creates and configures the SDK from the token fields, with hardware acceleration off and at
   * most eight surface views. It then builds the listeners before the room manager that uses them,
   * and a camera video source that publishes according to the current flags. The adapter receives
   * the room manager so strip rows can render.
   */
  private void initPPMeeting() {
    mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
    mLanviviaSDK.setToken(mToken, mDomain);
    LanviviaSDKConfig config = new LanviviaSDKConfig();
    config.setCloudConfigUrl(mConfigUrl);
    config.setEnableHardwareAcceleration(false);
    config.setMaxSurfaceViewCount(8);
    mLanviviaSDK.initLanviviaSDK(config);
    mMyRoomStatusListener = new MyRoomStatusListener();
    mMyRoomListener = new MyRoomListener();
    mPPFirstFrameListener = new MyPPFirstFrameListener();
    VIDEO_SOURCE_TYPE sourceType = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE;
    MediaConfig config1 = MeetingTools.initPPMediaConfig(sourceType, 12);
    config1.setPublishAudio(mAudioEnable);
    config1.setPublishVideo(mVideoEnable);

    mRoomManager = mLanviviaSDK.createRoomManager(mMyRoomListener, mMyRoomStatusListener);
    mVideoSource = mLanviviaSDK.createVideoSource(sourceType, config1);
    mMemberStatusRecyclerAdapter.setManager(mRoomManager);
    mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call initLanviviaSDK()");
    LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call createRoomManager() createVideoSource() setToken(): domain="
            + mDomain + ",type=" + sourceType);
  }

  /**
   * Lets the owner pick which speaker to replace. OK without a choice shows a prompt and keeps the
   * dialog; with a choice it asks to add the owner and remove the chosen jid.
   */
  private void showSpeakerReplaceDialog(ArrayList<SmallStaffBean> staffs) {
    final SelectSpeakerMemberContentView contentView = new SelectSpeakerMemberContentView(mActivity, null);
    contentView.setData(staffs);
    new CustomDialogFragment.TwoButtonsBuilder(mActivity)
            .setCustomContentView(contentView)
            .setTitle(R.string.replace_speaker)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                String jid = contentView.getSelectedJid();

                if (TextUtils.isEmpty(jid)) {
                  Toast.makeText(mActivity, R.string.please_select_replacement_speaker, Toast.LENGTH_SHORT).show();
                  return;
                }

                meetingChangeSpeakerReq(mMyJid, jid);
              }
            })
            .create()
            .show(getFragmentManager(), null);
  }

  /**
   * The token result (807) creates the SDK and joins the room.
   */
  private void meetingTokenReq() {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
  }

  /**
   * Non-speakers get a prompt. With a room and the camera on, the camera is switched, the mirror
   * is flipped after SWITCH_LOCAL_MIRROR_DELAY, and the button tracks the camera side.
   */
  private void switchCamera() {
    if (!mSpeakEnable) {
      Toast.makeText(mActivity, R.string.no_speak_authority_wait_admin_allow, Toast.LENGTH_SHORT).show();
      return;
    }

    if (mRoomManager != null && mVideoEnable) {
      LogX.customData4AudioVideoMeeting("switchCamera() ---- call switchCamera()");
      mVideoSource.switchCamera();
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          onLocalStreamMirror();
          showToast(R.string.operate_successfully);
        }
      }, SWITCH_LOCAL_MIRROR_DELAY);

      mIsBackCamera = !mIsBackCamera;
      mOperationSwitchCamera.setSelected(mIsBackCamera);
    }
  }

  /**
   * Keeps a single progress dialog: a second call while one is showing does nothing, and the
   * handler's result branch closes it.
   */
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
   * Toggles the local camera after the permission check. The preview is started or stopped locally
   * right away, while mVideoEnable changes only when the SDK confirms through onStreamUpdate.
   */
  private void muteMyVideo() {
    if (mActivity == null)
      return;

    if (!mSpeakEnable) {
      Toast.makeText(mActivity, R.string.no_speak_authority_wait_admin_allow, Toast.LENGTH_SHORT).show();
      return;
    }

    ((IRequestPermission) mActivity).requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}
            , new PermissionResultAction() {
              @Override
              public void onGranted() {
                if (mRoomManager == null) {
                  return;
                }

                if (!mVideoEnable) {
                  mVideoSource.startPreview();
                } else {
                  mVideoSource.stopPreview();
                }

                mRoomManager.enableVideo(mLocalStreamId, !mVideoEnable);
                LogX.customData4AudioVideoMeeting("muteMyVideO() ---- call enableVideo() streamId = " + mLocalStreamId
                        + ",videoEnable = " + mVideoEnable);
              }

              @Override
              public void onDenied() {
                LogX.d(LargeVideoMeetingFragment.TAG, "permission denied");
              }
            });
  }

  /**
   * Toggles local audio after the permission check. The self-operation flag is recorded only once
   * permission is granted, right before enableAudio, so the toast chosen later matches this
   * request.
   */
  private void muteMyAudio(final boolean isSelfOperation) {
    if (mActivity == null || mActivity.isFinishing())
      return;

    if (!mSpeakEnable) {
      Toast.makeText(mActivity, R.string.no_speak_authority_wait_admin_allow, Toast.LENGTH_SHORT).show();
      return;
    }

    ((IRequestPermission) mActivity).requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO}
            , new PermissionResultAction() {
              @Override
              public void onGranted() {
                if (mRoomManager == null) {
                  return;
                }

                mIsSelfOperation = isSelfOperation;
                mRoomManager.enableAudio(mLocalStreamId, !mAudioEnable);
                LogX.customData4AudioVideoMeeting("muteMyAudio() ---- call enableAudio() streamId = " + mLocalStreamId
                        + ",audioEnable = " + mAudioEnable);
              }

              @Override
              public void onDenied() {
                LogX.d(TAG, "permission denied");
              }
            });
  }

  /**
   * Does nothing until CONNECTED. A headset forces the earpiece path and an unselected button but
   * keeps mSpeakerphoneOn; otherwise output follows speakerOn and the choice is stored.
   */
  private void handleSpeakerphone(boolean headsetConnected, boolean speakerOn) {
    if (mPPMeetingConnectorState != MeetingTools.PPMeetingConnectorState.CONNECTED)
      return;

    mPlayerManager.requestAudioFocus();

    if (headsetConnected) {
      mOperationHandsFree.setSelected(false);
      mPlayerManager.changeToEarphone();
    } else {
      mOperationHandsFree.setSelected(speakerOn);
      if (speakerOn) {
        mPlayerManager.changeToSpeakerphone();
      } else {
        mPlayerManager.changeToEarphone();
      }
      mSpeakerphoneOn = speakerOn;
    }
  }

  /**
   * After a headset disconnects, the stored route is reapplied at once if the speaker was on, or
   * after 200 ms if it was off.
   */
  private void handleDelaySpeakerphone() {
    long delayTime = mSpeakerphoneOn ? 0 : 200;
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        handleSpeakerphone(false, mSpeakerphoneOn);
      }
    }, delayTime);
  }

  /**
   * A speaker sees end-speak and live toggle colours; anyone else sees hand-up or cancel-hand-up
   * with greyed media buttons.
   */
  private void updateHandUpOperationStatus() {
    if (mSpeakEnable) {
      mOperationHandUp.setText(R.string.ttf_end_speak_solid);
      mOperationHandUp.setTextColor(getResources().getColor(R.color.snim_theme_color));
      mOperationVideo.setTextColor(getResources().getColorStateList(R.color.video_setting_text_color));
      mOperationMute.setTextColor(getResources().getColorStateList(R.color.video_setting_text_color));
      mOperationSwitchCamera.setTextColor(getResources().getColor(R.color.snim_one_level_text_color_dark));
      updateOperationStatus();
    } else {
      mOperationHandUp.setText(mHasApplySpeak ? R.string.ttf_cancel_hand_up_solid :
              R.string.ttf_hand_up_solid);
      mOperationHandUp.setTextColor(getResources().getColorStateList(R.color.video_setting_hand_up_color));
      mOperationHandUp.setSelected(mHasApplySpeak);
      mOperationVideo.setTextColor(getResources().getColor(R.color.snim_darker_gray));
      mOperationMute.setTextColor(getResources().getColor(R.color.snim_darker_gray));
      mOperationSwitchCamera.setTextColor(getResources().getColor(R.color.snim_darker_gray));
    }
  }


  /**
   * Asks to apply, or to cancel an existing application; result 930 flips mHasApplySpeak to match.
   */
  private void meetingApplySpeakReq() {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingApplySpeakReqRunnable(mHandler, mMeetingId
            , !mHasApplySpeak));
  }

  /**
   * The first jid is added as a speaker and the second removed; an empty string means no change on
   * that side.
   */
  private void meetingChangeSpeakerReq(String startUser, String endUser) {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingChangeSpeakerReqRunnable(mHandler, mMeetingId,
            startUser, endUser));
  }

  private void meetingJoinReq(boolean isForce) {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinReqHandler, mMeetingId, isForce));
  }

  /**
   * Sent with no result handler, so nothing reports back. It needs the loaded meeting entity and
   * is skipped before one exists.
   */
  private void meetingExitReq() {
    if (mMeetingInfoEntity == null)
      return;

    ThreadPoolManager.execute(new MeetingExitRunnable(null, mMeetingInfoEntity.getMeetingId()));
  }

  /**
   * Needs the loaded meeting entity; the result comes back as 564 or as errors 565 and 563.
   */
  private void meetingDismissReq() {
    if (mMeetingInfoEntity == null)
      return;

    showProgressDialog();
    ThreadPoolManager.execute(new MeetingDismissReqRunnable(mHandler,
            mMeetingInfoEntity.getMeetingId()));
  }

  private void meetingKickReq(String jid) {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingKickReqRunnable(mHandler, mMeetingId, jid));
  }

  private void meetingInfoReq() {
    showProgressDialog();
    ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
  }

  /**
   * Skipped until meeting info is loaded; results arrive as 561, 562 or 560.
   */
  private void meetingLockReq(boolean isLock) {
    if (mMeetingInfoEntity == null)
      return;

    showProgressDialog();
    ThreadPoolManager.execute(new MeetingLockReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), isLock));
  }

  /**
   * An empty or null list sends nothing and opens no progress dialog.
   */
  private void meetingInviteReq(List<String> inviteJids) {
    if (inviteJids == null || inviteJids.isEmpty()) {
      return;
    }

    showProgressDialog();
    ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, inviteJids));
  }

  /**
   * Announces the new owner by display name, or by jid when the contact is not cached. A new local
   * owner gets owner controls, leaves the apply list and sees the tips view; anyone else gets
   * normal controls with the tips hidden.
   */
  private void onOwnerChange(String ownerJid) {
    if (TextUtils.isEmpty(ownerJid))
      return;

    SmallStaffBean memberStaff = SmallStaffCache.get(ownerJid);
    String name = "";

    if (memberStaff == null) {
      name = ownerJid;
    } else {
      name = memberStaff.getDisplayName();
    }
    Toast.makeText(mActivity, String.format(getResources().getString(R.string.administrator_has_changed_to_format),
            name), Toast.LENGTH_SHORT).show();
    mOwner = ownerJid;
    if (TextUtils.equals(ownerJid, mMyJid)) {
      changeOwnerOperation();
      mApplySpeakUsers.remove(mMyJid);
      mHasApplySpeak = false;
      hideOrShowApplySpeakTipView();
      updateHandUpOperationStatus();
    } else {
      changeNormalOperation();
      mApplySpeakTipsView.setVisibility(View.GONE);
    }
  }

  /**
   * Both forwarders do nothing when no listener is set.
   */
  private void onMeetingSpeakingUsersChanged(String addSpeakerId, String removeSpeakerId) {
    if (mMeetingSpeakerChangeListener == null) {
      return;
    }

    mMeetingSpeakerChangeListener.onMeetingSpeakingUsersChanged(addSpeakerId, removeSpeakerId);
  }

  private void onMeetingApplySpeakUserChanged(String jid, boolean isApply) {
    if (mMeetingSpeakerChangeListener == null) {
      return;
    }

    mMeetingSpeakerChangeListener.onMeetingApplySpeakUserChanged(jid, isApply);
  }

  public void setMemberAudioChangeListener(OnMemberAudioMuteChangeListener memberAudioChangeListener) {
    mMemberAudioChangeListener = memberAudioChangeListener;
  }

  private void memberAudioMuteChangeStatus(String jid, boolean isMute) {
    if (mMemberAudioChangeListener == null) {
      return;
    }

    mMemberAudioChangeListener.setStatus(jid, isMute);
  }

  /**
   * Never shows for the local user or for status 3. "Invite again" is offered unless the status is
   * 0 or 1, the owner also gets "remove", and cancel is always last. Example: the owner tapping a
   * status-4 member sees all three items.
   */
  private void showMenu(VideoMeetingMemberUIInfo memberUIInfo) {
    if (memberUIInfo == null)
      return;

    MeetingControlMemberInfo memberControlInfo = memberUIInfo.getMeetingControlMemberInfo();

    if (memberControlInfo == null)
      return;

    final int status = memberControlInfo.getStatus();
    final String jid = memberControlInfo.getJid();

    if (TextUtils.equals(jid, mMyJid)) {
      return;
    }

    if (status == 3)
      return;

    LogX.i(TAG, "jid::" + memberControlInfo.getJid() + "------status::" + status);
    IMMenu menu = new IMMenu(mActivity);
    ArrayList<IMMenu.ChildMenu> childMenus = new ArrayList<>();

    if (status != 0 && status != 1) {
      IMMenu.ChildMenu firstMenu = new IMMenu.ChildMenu();
      firstMenu.setTextColor(getResources().getColor(R.color.snim_one_level_text_color));
      firstMenu.setText(getString(R.string.invite_again));
      firstMenu.setClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ArrayList inviteJids = new ArrayList<String>();
          inviteJids.add(jid);
          meetingInviteReq(inviteJids);
        }
      });
      childMenus.add(firstMenu);
    }

    if (TextUtils.equals(mMyJid, mOwner)) {
      IMMenu.ChildMenu secondMenu = new IMMenu.ChildMenu();
      secondMenu.setTextColor(getResources().getColor(R.color.snim_red_warning_color));
      secondMenu.setText(getString(R.string.remove_from_meeting_room));
      secondMenu.setClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          meetingKickReq(jid);
        }
      });
      childMenus.add(secondMenu);
    }

    IMMenu.ChildMenu thirdMenu = new IMMenu.ChildMenu();
    thirdMenu.setTextColor(getResources().getColor(R.color.snim_one_level_text_color));
    thirdMenu.setText(getString(R.string.cancel));
    childMenus.add(thirdMenu);

    menu.addChildren(childMenus);
    menu.show();
  }

  /**
   * Invitation to another meeting. Joining checks the feature for that type, mode or room type,
   * marks the switch, sends an exit request, stores the target and leaves; onDestroy then starts
   * the new meeting. Any other type shows a feature-off prompt. Refusing sends a call-handling
   * reply with value 1.
   */
  private void showNewMeetingCallDialog(MeetingCallMessageEntity messageEntity) {
    String message = String.format(getResources().getString(R.string.invite_you_to_join_new_conference_format), messageEntity.getSenderNick(), messageEntity.getSubject());
    final String meetingId = messageEntity.getSessionId();
    final int type = messageEntity.getMeetingType();
    final int mode = messageEntity.getMode();
    final int roomType = messageEntity.getRoomType();
    CustomDialogFragment dialog = (CustomDialogFragment) new CustomDialogFragment.TwoButtonsBuilder(mActivity)
            .setTitle(message)
            .setPositiveButton(R.string.join_new_conference, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (type == 1) {
                  if ((mode == 0
                          && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN"))
                          || (mode == 1
                          && MeetingTools.checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN"))) {
                    mIsJoinNewMeeting = true;
                    meetingExitReq();
                    mNewMeetingId = meetingId;
                    mNewMeetingType = type;
                    mNewMeetingMode = mode;
                    mNewMeetingRoomType = roomType;
                    finishUI();
                  }
                } else if (type == 0) {
                  if ((roomType == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN"))
                          || (roomType == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                    mIsJoinNewMeeting = true;
                    meetingExitReq();
                    mNewMeetingId = meetingId;
                    mNewMeetingType = type;
                    mNewMeetingMode = mode;
                    mNewMeetingRoomType = roomType;
                    finishUI();
                  }
                } else {
                  Toast.makeText(mActivity, R.string.feature_turn_off_prompt, Toast.LENGTH_LONG).show();
                }
              }
            })
            .setNegativeButton(R.string.refuse, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(meetingId, 1));
              }
            })
            .create();
    dialog.show(getFragmentManager(), null);
    dialog.setCancelable(false);
  }

  /**
   * Landscape layout: the bottom bar moves to the left with a margin, and the owner's buttons
   * appear inline.
   */
  private void showOwnerOperation() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mOperationBottomView.getLayoutParams();
    layoutParams.gravity = Gravity.LEFT;
    layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.snim_content_margin_top), 0, 0, 0);
    mOperationBottomView.setLayoutParams(layoutParams);

    if (TextUtils.equals(mOwner, mMyJid)) {
      mOperationLock.setVisibility(View.VISIBLE);
      mOperationMuteAll.setVisibility(View.VISIBLE);
      mOperationSmallWindow.setVisibility(View.VISIBLE);
      mOperationMore.setVisibility(View.GONE);
    }
  }

  /**
   * Portrait layout: the bottom bar is centred, and the owner's buttons fold behind More.
   */
  private void hideOwnerOperation() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mOperationBottomView.getLayoutParams();
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.setMargins(0, 0, 0, 0);
    mOperationBottomView.setLayoutParams(layoutParams);

    if (TextUtils.equals(mOwner, mMyJid)) {
      mOperationLock.setVisibility(View.GONE);
      mOperationMuteAll.setVisibility(View.GONE);
      mOperationSmallWindow.setVisibility(View.GONE);
      mOperationMore.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The three timestamps come from the same server response; together they give the meeting age
   * the chronometer counts from.
   */
  public long getCreateTime() {
    return mCreateTime;
  }

  public long getLocalTimestamp() {
    return mLocalTimestamp;
  }

  public long getServerTimestamp() {
    return mServerTimestamp;
  }

  /**
   * Treats a detached fragment as finishing, which is what stops late SDK callbacks.
   */
  private boolean isFinishing() {
    return mActivity == null || mActivity.isFinishing();
  }

  /**
   * Meeting age equals server time minus creation time plus the local time elapsed since the
   * response. Example: server 10,000,000 ms, created 9,400,000 ms, response 2,000 ms ago gives
   * 602,000 ms, so the chronometer starts at 10:02.
   */
  private void showDuration() {
    long previousTimer = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
    mDurationTimeView.setBase(SystemClock.elapsedRealtime() - previousTimer);
    mDurationTimeView.start();
  }

  /**
   * Rebuilds all member state from the loaded meeting entity. The owner is active if speaking,
   * else the first speaker; with no speakers the earlier active jid is kept. The active row is
   * built directly and the other speakers follow in server order, then the controls and views are
   * refreshed.
   */
  private void loadMemberStatus() {
    showDuration();
    mUIInfoHashList.clear();
    ArrayList<String> commonMemberList = new ArrayList<>();
    mMeetingMembersStatusMap.clear();
    mMeetingMembersStatusMap.putAll(mMeetingInfoEntity.getMembersStatusMap());
    mOwner = mMeetingInfoEntity.getOwner();
    mIsMeetingLocked = mMeetingInfoEntity.isLocked();
    commonMemberList.addAll(mSpeakingUsers);

    // Whether the local user speaks or has applied is read from the server lists, so a reload
    // corrects any drift in the local flags.
    if (mSpeakingUsers.contains(mMyJid)) {
      mSpeakEnable = true;
    } else {
      mSpeakEnable = false;
    }

    if (mApplySpeakUsers.contains(mMyJid)) {
      mHasApplySpeak = true;
    } else {
      mHasApplySpeak = false;
    }

    if (commonMemberList.contains(mOwner)) {
      mActiveJid = mOwner;
    } else if (commonMemberList.size() > 0) {
      mActiveJid = commonMemberList.get(0);
    }

    if (!TextUtils.isEmpty(mActiveJid)) {
      MeetingSdkMemberInfo activeMemberSdkInfo = mMeetingSdkMemberInfos.get(mActiveJid);

      if (activeMemberSdkInfo == null) {
        activeMemberSdkInfo = new MeetingSdkMemberInfo();
        activeMemberSdkInfo.setJid(mActiveJid);
        activeMemberSdkInfo.setAudioEnable(true);
        activeMemberSdkInfo.setVideoEnable(false);
        activeMemberSdkInfo.setSharedSubscribed(true);
        activeMemberSdkInfo.setCameraSubscribed(true);
        activeMemberSdkInfo.setIsLocalStream(TextUtils.equals(mActiveJid, mMyJid));
        mMeetingSdkMemberInfos.put(mActiveJid, activeMemberSdkInfo);
      }

      VideoMeetingMemberUIInfo activeMemberUiInfo = new VideoMeetingMemberUIInfo();
      activeMemberUiInfo.setJid(mActiveJid);
      MeetingControlMemberInfo activeMemberControlInfo = new MeetingControlMemberInfo();
      activeMemberControlInfo.setJid(mActiveJid);
      activeMemberControlInfo.setActive(true);
      activeMemberControlInfo.setSpeakEnable(true);
      activeMemberControlInfo.setStatus(getMeetingMemberStatus(mActiveJid));
      activeMemberUiInfo.setMeetingSdkMemberInfo(activeMemberSdkInfo);
      activeMemberUiInfo.setMeetingControlMemberInfo(activeMemberControlInfo);

      SmallStaffBean staffBean = SmallStaffCache.get(mActiveJid);

      if (staffBean != null)
        mUserName.setText(staffBean.getDisplayName());

      syncVCards(commonMemberList);

      if (!mUIInfoHashList.containsKey(mActiveJid)) {
        mUIInfoHashList.add(mActiveJid, activeMemberUiInfo);
      }

      mMeetingVideoView.update(mRoomManager, activeMemberUiInfo);
    }

    for (String jid : mSpeakingUsers) {
      if (TextUtils.equals(jid, mActiveJid))
        continue;

      mUIInfoHashList.add(jid, createMemberUIInfo(jid));
    }

    changeOwnerOperation();
    hideOrShowNoSpeakerView();
    updateHandUpOperationStatus();
    mMemberStatusRecyclerAdapter.notifyDataSetChanged();
  }

  /**
   * Volume keys adjust the music stream only while the player is playing and return true to
   * consume the key; otherwise false lets the caller handle it.
   */
  public boolean onKeyDown(int keyCode) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      if (mPlayerManager != null && mPlayerManager.isPlaying()) {
        int flag = (keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? AudioManager.ADJUST_RAISE :
                AudioManager.ADJUST_LOWER;
        mPlayerManager.adjustVolume(AudioManager.STREAM_MUSIC, flag, AudioManager.FLAG_SHOW_UI);
        return true;
      }
    }
    return false;
  }

  /**
   * Confirming sends the exit request and then leaves the room; declining does nothing.
   */
  public void showLeaveMeetingDialog() {
    CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity);
    ((CustomDialogFragment.TwoButtonsBuilder) builder)
            .setMessage(R.string.confirm_leave_meeting)
            .setNegativeButton(R.string.yes, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- leave meeting");
                meetingExitReq();
                finishUI();
              }
            })
            .setPositiveButton(R.string.no, null);

    CustomDialogFragment dialogFragment = (CustomDialogFragment) builder.create();
    dialogFragment.show(getChildFragmentManager(), null);
  }

  /**
   * Reuses this fragment for another meeting id: a non-forced join or an info request starts the
   * same setup again.
   */
  public void reset(String meetingId, boolean needJoin) {
    mMeetingId = meetingId;
    mNeedJoin = needJoin;
    Toast.makeText(mActivity, "call ---- reset()", Toast.LENGTH_LONG);

    if (mNeedJoin)
      meetingJoinReq(false);
    else
      meetingInfoReq();
  }

  /**
   * Receives each member's mute state, where true means muted.
   */
  public interface OnMemberAudioMuteChangeListener {
    void setStatus(String jid, boolean mute);
  }

  public interface OnMeetingSpeakUsersChangeListener {
    void onMeetingSpeakingUsersChanged(String addSpeakerId, String removeSpeakerId);

    void onMeetingApplySpeakUserChanged(String jid, boolean isApply);
  }


  /**
   * Main-thread subscriber for server push messages, registered in onCreate and unregistered in
   * onDestroy.
   */
  public class EventBusHandler {
    private EventBusHandler() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
      for (SmallStaffBean bean : event.getStaffs()) {
        if (TextUtils.equals(bean.getJid(), mActiveJid)) {
          mUserName.setText(bean.getDisplayName());
          break;
        }
      }

      mMemberStatusRecyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
      if (mActivity == null || mActivity.isFinishing())
        return;

      if (event.getMeetingType() != 12)
        return;

      if (!TextUtils.equals(event.getMeetingId(), mMeetingId)) {
        return;
      }

      meetingExitReq();

      if (event.isDestroy())
        mActivity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingApplySpeakMessageEvent(LogicEvents.MeetingApplySpeakMessageEvent event) {
      MeetingApplySpeakMessageEntity entity = event.getEntity();
      String jid = entity.getSenderJid();
      if (entity.isApply()) {
        if (!mApplySpeakUsers.contains(jid)) {
          mApplySpeakUsers.add(jid);
        }
      } else {
        mApplySpeakUsers.remove(jid);
      }
      hideOrShowApplySpeakTipView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
      String jid = event.getEntity().getSenderJid();
      onMemberExit(jid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingInviteMessageEvent(LogicEvents.MeetingInviteMessageEvent event) {
      if (mMeetingInfoEntity == null)
        return;

      MeetingInviteMessageEntity entity = event.getEntity();

      if (!TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId()))
        return;

      ArrayList<SmallStaffBean> staffs = entity.getStaffs();
      onMemberInvite(staffs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {
      MeetingTransferMessageEntity entity = event.getEntity();

      if (entity != null)
        onOwnerChange(entity.getTransferId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
      if (mMeetingInfoEntity == null)
        return;

      MeetingCallHandlingMessageEntity entity = event.getEntity();

      if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId()))
        onMemberAnswer(entity.getSenderJid(), entity.getAnswer());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
      if (mMeetingInfoEntity == null)
        return;

      MeetingJoinMessageEntity entity = event.getEntity();

      if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId()))
        onMemberJoin(entity.getSenderJid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
      if (mMeetingInfoEntity == null)
        return;

      MeetingKickMessageEntity entity = event.getEntity();

      if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId()))
        removeMeetingMember(entity.getKickId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
      if (mMeetingInfoEntity == null)
        return;

      MeetingLockMessageEntity entity = event.getEntity();

      if (!TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId()))
        return;

      if (!TextUtils.equals(mMyJid, mOwner)) {
        mIsMeetingLocked = entity.isLocked();
        showToast(mIsMeetingLocked ? R.string.conference_room_locked_no_personnel_can_join_it
                : R.string.conference_room_unlocked_personnel_free_to_join);
      }

      mOperationLock.setSelected(mIsMeetingLocked);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
      if (mMeetingInfoEntity == null)
        return;

      MeetingDismissMessageEntity entity = event.getEntity();
      String sessionId = entity.getSessionId();
      String senderJid = entity.getSenderJid();

      if (!TextUtils.equals(sessionId, mMeetingInfoEntity.getMeetingId()))
        return;

      int type = entity.getType();

      if (type == 1) {
        if (!TextUtils.equals(senderJid, mMyJid)) {
          showToast(R.string.meeting_dismissed_by_admin);
          finishUI();
        }
      } else if (type == 2) {
        showToast(R.string.meeting_dismissed_for_time_expire);
        finishUI();
      } else {
        showToast(R.string.meeting_is_dismissed);
        finishUI();
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingMuteAudioMessageEvent(LogicEvents.MeetingMuteAduioMessageEvent event) {
      if (mActivity == null || mActivity.isFinishing())
        return;

      MeetingMuteAudioMessageEntity entity = event.getEntity();
      String jid = entity.getMuteUserId();

      if (TextUtils.isEmpty(jid) || TextUtils.equals(jid, mMyJid)) {
        if (entity.getMuteState()) {
          muteMyAudio(false);
        } else {
          showFreeTalkUnmuteDialog();
        }
      }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingMemberStatusChangeMessageEvent(LogicEvents.MeetingMemberStatusChangeMessageEvent event) {
      MeetingMemberStatusChangeMessageEntity messageEntity = event.getEntity();
      String jid = messageEntity.getUserId();
      int status = messageEntity.getStatus();
      mMeetingMembersStatusMap.put(jid, status);
      onMeetingMemberStatusChange(jid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
      MeetingCallMessageEntity entity = event.getEntity();

      if (TextUtils.equals(entity.getSenderJid(), mMyJid))
        return;

      showNewMeetingCallDialog(entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingChangeSpeakerMessageEvent(LogicEvents.MeetingChangeSpeakerMessageEvent event) {
      MeetingChangeSpeakerMessageEntity entity = event.getEntity();
      updateSpeakingMembers(entity.getAddSpeakerId(), entity.getRemoveSpeakerId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingScreenShareMessageEvent(LogicEvents.MeetingScreenShareMessageEvent event) {
      if (isFinishing())
        return;

      MeetingScreenShareMessageEntity screenShareMessageEntity = event.getEntity();
      String streamId = screenShareMessageEntity.getStreamId();

      if (!TextUtils.isEmpty(streamId)) {
        mCurrentSharedStreamId = streamId;
        updateMemberSDKInfo(screenShareMessageEntity.getSenderJid(), mCurrentSharedStreamId);
      }
    }
  }

  /**
   * At most one prompt at a time. Keep-mute leaves audio as it is; cancel-mute enables audio on
   * the SDK directly without muteMyAudio's permission step, and the SDK's confirmation then
   * updates the local flags.
   */
  private void showFreeTalkUnmuteDialog() {
    if (mUnmuteDialog != null)
      return;

    mUnmuteDialog = (CustomDialogFragment)
            new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                    .setMessage(getString(R.string.host_req_cancel_mute))
                    .setNegativeButton(R.string.keep_mute, null)
                    .setPositiveButton(R.string.cancel_mute, new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        mRoomManager.enableAudio(mLocalStreamId, true);
                      }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                      @Override
                      public void onDismiss(DialogInterface dialog) {
                        mUnmuteDialog = null;
                      }
                    })
                    .create();
    mUnmuteDialog.show(getFragmentManager(), null);
    mUnmuteDialog.setCancelable(false);
  }
}
