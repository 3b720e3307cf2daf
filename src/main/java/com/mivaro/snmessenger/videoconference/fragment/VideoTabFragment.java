/*
 * Shows a live room's video area and, for room types 0 and 2, its chat, gift and like overlays.
 * When the current user is the speaker, it pushes the camera (or a screen capture) through
 * CameraPusher; otherwise it pulls the room's channel with PlayerSDKBridge into mVideoView. Room
 * events arrive through the VRoomChangeListener callbacks of the activity's VRoomController, and
 * push-stream states arrive through ComStreamListener. SDK callbacks reach the views as numbered
 * messages on mUIHandler. mState and mLiveMeetingMode change only through setState: the first
 * decides which layout is visible, and the second decides what sdkStop tears down and how errors
 * and retries behave.
 */
package com.mivaro.snmessenger.videoconference.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selterel.streamproxy.LzStreamInit;
import com.selterel.streamproxy.config.Constant;
import com.selterel.streamproxy.config.SourceType;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.config.StreamerType;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStreamProxy;
import com.selterel.streamproxy.stream.api.IStreamPushApi;
import com.selterel.streamproxy.stream.preLoad.IPreLoadManager;
import com.selterel.streamproxy.stream.reconnect.IReconnectManager;
import com.selterel.streamproxy.stream.weaknet.IWeakNetManager;
import com.selterel.streamproxy.widget.LzStreamerLayout;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.SearchLiveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.GiftEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.live.pusher.camera_pusher.CameraPusher;
import com.mivaro.live.pusher.manager.LzPreLoadManager;
import com.mivaro.live.pusher.manager.LzWeakNetManager;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseBitStreamItem;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snmessenger.AvLogInfo;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UploadPushStatusRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.tools.AvLogSuggestManager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.videoconference.adapter.LiveGiftRecycleAdapter;
import com.mivaro.snmessenger.videoconference.adapter.VideoConferenceSessionAdapter;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LikeView;
import com.mivaro.snmessenger.widget.UnInterceptTouchEventListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the room listener, the shared click handler for its own buttons, and the push-stream
 * listener that CameraPusher reports to.
 */
public class VideoTabFragment extends Fragment implements LiveRoomMainActivity.VRoomChangeListener, View.OnClickListener,
        ComStreamListener {
    private static final String TAG = VideoTabFragment.class.getSimpleName();
    /**
     * Argument key written by newInstance and read back in onCreateView, so the room type survives
     * the platform recreating the fragment.
     */
    public static final String ROOM_TYPE = "roomType";

    /**
     * Taken from the host activity in onAttach; supplies the room entity, push URL, chat data and
     * sharpness, and sends all room actions such as speaker changes, likes and messages.
     */
    private LiveRoomMainActivity.VRoomController mVRoomController;
    private Activity mActivity;
    private SharedPreferences mSharedPreference;
    private InputMethodManager mInputManager;

    /**
     * mState values; setState picks the layout from these, and STATE_NONE leaves the current
     * layout untouched.
     */
    private static final int STATE_NONE = -1;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_NO_SHARE = 1;
    /**
     * mLiveMeetingMode values. STOP means nothing is running. STATE_NONE and
     * LIVE_MEETING_MODE_STOP are both -1, so setState(x, STATE_NONE) puts the mode back to STOP.
     */
    private static final int LIVE_MEETING_MODE_STOP = -1;
    private static final int LIVE_MEETING_MODE_LIVE = 0;
    private static final int LIVE_MEETING_MODE_WATCH = 1;

    /**
     * Both start at -1, so the first setState call always differs and draws a layout.
     */
    private int mState = STATE_NONE;
    private int mLiveMeetingMode = LIVE_MEETING_MODE_STOP;
    private int mRoomType;
    /**
     * Filled in onActivityCreated from the room entity; later room actions and log uploads use it.
     */
    private String mMeetingId;
    private String mMyJid;
    /**
     * True between startScreenCapturePush and stopScreenCapturePush; it chooses the share or
     * stop-sharing item in the operate menu.
     */
    private boolean mShareScreen;
    /**
     * Role cached at the end of onActivityCreated; onVipMemberChange compares against it to spot
     * real role changes.
     */
    private int mCurRole;

    /**
     * Milliseconds between starting the gift animation and message 788, which stops it and allows
     * the next one.
     */
    private static final long PLAY_GIFT_ANIMATION_DURATION = 5000;

    /***************************** player *****************************/
    private PlayerSDKBridge mPlayerSDKBridge;

    /***************************** pusher *****************************/
    private CameraPusher mCameraPusher;
    /**
     * A new layout is built whenever initPushStreamSource creates a pusher; stopPushStream only
     * detaches it from mVideoView and keeps the reference.
     */
    private LzStreamerLayout mStreamerLayout;

    /***************************** control *****************************/
    private LiveGiftRecycleAdapter mGiftRecycleAdapter;
    /**
     * The like, gift, chat and input views below are bound only for room types 0 and 2; for type 1
     * they stay null, which is why several methods are reached only from type 0/2 paths.
     */
    private LikeView mLikeView;
    private SVGAImageView mGiftAnimationView;
    private RecyclerView mStaticGiftView;
    /**
     * Backing list handed to mGiftRecycleAdapter; the adapter adds to it and removes from it by
     * id.
     */
    private LinkedList<GiftEntity> mGiftList;
    private UnInterceptTouchEventListView mListView;
    /**
     * Wraps the controller's chat list; onChatDataSetChanged refreshes it when that list changes.
     */
    public VideoConferenceSessionAdapter mChatAdapter = null;
    private FrameLayout mVideoView;
    private LinearLayout mTitleBar;
    private IconText mSwitchCameraBtn;
    private IconText mSwitchDirectionBtn;
    private TextView mChatTab;
    private TextView mTips;
    private IconText mBarrageSwitch;
    private EditText mEditMessage;
    private IconText mEmojiBtn;
    private EmojiView mEmojiView;
    private IconText mSoundIcon;
    private IconText mMoreIcon;
    private TextView mSubject;
    private TextView mShareSpeakerView;
    private TextView mMemberNumber;
    private IconText mSpeakerMuteIcon;
    private Chronometer mDurationTimeView;
    private View mTabsLayout;
    private View mOperateLayout;
    private View mInputLayout;
    private View mNetworkErrorLayout;
    private LinearLayout mMutualBtnLayout;
    /**
     * Last operate menu built by the "more" button; kept so onVipMemberChange can dismiss it when
     * the role changes.
     */
    private MeetingOperatePad mOperatePad;
    private View.OnClickListener mOperateIconOnClickListener;
    private LinearLayout mGiveInfo;
    private Button mGiveLikeButton;
    private Button mGiveRewardButton;

    private TextView mRewardSum;
    private TextView mPraiseSum;
    private TextView mLiked;
    private Button mRetryBtn;
    private View mNoShareLayout;
    private View mNormalLayout;
    private RelativeLayout mCameraClosedLayout;
    private CircleView mSpeakHeader;
    private IconText mSpeakMicIcon;
    private TextView mSpeakMicStatus;
    private RelativeLayout mChooseSharpnessLayout;
    private TextView mSharpness;
    private IconText mShowMemberBtn;
    private View mSharingTextLayout;
    private IconText mTwoMemberIcon;

    /**
     * Pull retries allowed before giving up. mRetryTimes counts 0..5; each message 786 below 5
     * retries, so the sixth 786 in a row shows the error layout.
     */
    private static final int RETRY_MAX_TIMES = 5;
    /**
     * Delay in milliseconds between a player error and the retry message 786.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final long RETRY_WATCH_DURATION = 5 * 1000;
    /**
     * Messages are dropped once mActivity is null (after onDetach) or finishing. This stops late
     * SDK or timer events from touching views of a detached fragment.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Gift held back by onRewardSpeaker during its 700 ms throttle window; added here
                // once the window has passed.
                case 813: // delayed gift item
                    GiftEntity giftEntity = (GiftEntity) msg.obj;
                    if (null != giftEntity) {
                        mGiftRecycleAdapter.addData(giftEntity);
                    }
                    break;
                // Posted by the adapter's item-gone callback with the item id boxed as a Long,
                // after the delay the adapter chose.
                case 787: // gift item gone
                    if (msg.obj != null) {
                        mGiftRecycleAdapter.removeData((long) msg.obj);
                    }
                    break;
                // Sent PLAY_GIFT_ANIMATION_DURATION after the animation starts, or at once when
                // parsing fails. Clearing the flag is what lets playGiftAnimation run again.
                case 788: // gift animation finished
                    if (mGiftAnimationView.isAnimating()) {
                        mGiftAnimationView.stopAnimation();
                    }
                    mBlockPlayGiftAnim = false;
                    break;
                // Ends the 700 ms window opened when a gift item was added directly, so the next
                // gift is added at once again.
                case 812: // gift item refresh unblocked
                    mBlockRefreshGiftItem = false;
                    break;
                // Sent for every stream data update from the player. Room type 1 never shows the
                // sharpness chooser.
                case 810: // stream data updated
                    if (mRoomType == 1) {
                        break;
                    }
                    BaseStreamData baseStreamData = (BaseStreamData) msg.obj;
                    // The bit list is stored only for live data; for other data the chooser is
                    // hidden and the previous list is kept for settingClarity.
                    if (baseStreamData != null && baseStreamData.isLive()) {
                        mChooseSharpnessLayout.setVisibility(View.VISIBLE);
                        mStreamItems = baseStreamData.getBitList();
                    } else {
                        mChooseSharpnessLayout.setVisibility(View.GONE);
                    }
                    break;
                // The pusher could not open. sdkStop tears down whatever mode is active, and the
                // retry button then asks for a new push URL, because the speaker check routes it
                // there.
                case 802: // push stream sdk open failed
                    sdkStop();
                    mNetworkErrorLayout.setVisibility(View.VISIBLE);
                    mTips.setText(R.string.push_stream_failed_check_net_to_try);
                    mRetryBtn.setVisibility(View.VISIBLE);
                    AvLogSuggestManager.submitLog(new AvLogInfo(4, mMeetingId,
                            getString(R.string.anchor_exception)));
                    break;
                case 808: // push stream weak network
                    Toast.makeText(mActivity, R.string.network_poor_please_replace, Toast.LENGTH_LONG).show();
                    break;
                case 809: // push stream network broken
                    Toast.makeText(mActivity, R.string.network_failure_unable_to_stream, Toast.LENGTH_LONG).show();
                    break;
                // Retry step for a broken pull. Example: after errors with mRetryTimes at 0..4,
                // each one bumps the count and restarts startWatch. When the count reaches 5, the
                // next break shows the error with a retry button and uploads a failure log.
                case 786: // pull stream broken
                    if (mRetryTimes == RETRY_MAX_TIMES) {
                        LogX.customData4LiveMeeting("Auto retry max times");
                        mNetworkErrorLayout.setVisibility(View.VISIBLE);
                        mTips.setText(R.string.video_conference_network_error);
                        mRetryBtn.setVisibility(View.VISIBLE);
                        uploadPullStreamExceptionLog(false);
                    } else {
                        mRetryTimes++;
                        startWatch();
                    }
                    break;
                // Playback started. A non-zero count means this start followed one or more
                // automatic retries, so a recovery log is uploaded and the budget is reset.
                case 803: // playback started
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    if (mRetryTimes > 0) {
                        uploadPullStreamExceptionLog(true);
                        mRetryTimes = 0;
                    }
                    break;
                case 799: // upload push status failed
                    LogX.customData4LiveMeeting("Upload push stream state failed");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True from the start of playGiftAnimation until message 788; gifts arriving meanwhile get no
     * extra animation.
     */
    private boolean mBlockPlayGiftAnim = false;
    /**
     * Throttle flag for the gift list: true for 700 ms after a direct add.
     */
    private boolean mBlockRefreshGiftItem = false;
    /**
     * Pending SVGA parse task; cleared on the handler once parsing completes.
     */
    private BusinessRunnable mSVGAParserRunnable;
    private SelectGiftFragment mGiftFragment;
    /**
     * Bit streams offered by the current live stream, filled by message 810 and read by
     * settingClarity.
     */
    private ArrayList<BaseBitStreamItem> mStreamItems = new ArrayList<>();
    /**
     * Set by the host through setIsBackgroundStart; when true, minimizing also opens the app's
     * launch activity.
     */
    private boolean mIsBackgroundStart;
    /**
     * Orientation this fragment last requested; the operate menu and the direction button both
     * read and flip it.
     */
    private boolean mScreenPortrait = true;
    /**
     * Consecutive automatic pull retries; reset to 0 before each fresh startWatch and after a
     * recovered playback.
     */
    private int mRetryTimes = 0;

    /**
     * Stores roomType in the arguments Bundle rather than a field so it is still there if the
     * platform recreates the fragment.
     */
    public static VideoTabFragment newInstance(int roomType) {
        VideoTabFragment videoTabFragment = new VideoTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ROOM_TYPE, roomType);
        videoTabFragment.setArguments(bundle);
        return videoTabFragment;
    }

    /**
     * Both onAttach overloads set the same fields from the host, so either call path leaves
     * mActivity and mVRoomController ready before onCreateView. The casts require the host to be
     * LiveRoomMainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mVRoomController = ((LiveRoomMainActivity) activity).getVRoomController();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mVRoomController = ((LiveRoomMainActivity) mActivity).getVRoomController();
    }

    /**
     * Reads state that does not depend on views: the account preferences (barrage and gift
     * switches), the own uid and the input method manager used to show and hide the keyboard.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreference = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        mMyJid = LoginAccountManager.getAccount().getUid();
        mInputManager = (InputMethodManager) SnApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * initMainLayout and initTopLayout run first for every room type, because the type 1 branch
     * uses mShowMemberBtn, mGiveInfo, mMemberNumber and mTwoMemberIcon bound there. Types 0 and 2
     * then bind the overlay and bottom bar and register for room events; onDestroyView unregisters
     * for the same types.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_live_room_video_tab, container, false);
        mRoomType = getArguments().getInt(ROOM_TYPE);
        initMainLayout(contentView);
        initTopLayout(contentView);

        switch (mRoomType) {
            case 0:
            case 2:
                // initInteractiveLayout must come before the visibility calls below, which
                // dereference mListView, mGiftAnimationView, mStaticGiftView and mLikeView bound
                // there.
                initInteractiveLayout(contentView);
                initBottomLayout(contentView);
                // Both preference switches default to true, so chat and gift effects start visible
                // until the user hides them.
                setMessageListViewVisibility(
                        mSharedPreference.getBoolean("live_meeting_barrage", true));
                setGiftViewVisibility(mSharedPreference.getBoolean("live_meeting_gift", true));
                setBarrageSwitchState();
                mVRoomController.registerVRoomChangeListener(this);
                break;
            case 1:
                // Type 1 gets a direction toggle and no chat, gift or member-count views.
                mSwitchDirectionBtn = contentView.findViewById(R.id.btn_screen_direction);
                mSwitchDirectionBtn.setOnClickListener(this);
                mSwitchDirectionBtn.setVisibility(View.VISIBLE);

                // Only the room creator sees the member button here; a null entity hides it.
                LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                if (entity != null && TextUtils.equals(mMyJid, entity.getCreator())) {
                    mShowMemberBtn.setVisibility(View.VISIBLE);
                } else {
                    mShowMemberBtn.setVisibility(View.GONE);
                }

                mGiveInfo.setVisibility(View.GONE);
                mMemberNumber.setVisibility(View.GONE);
                mTwoMemberIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // A tap on the mask first closes an open scroll fragment. Only when the activity reports
        // nothing was hidden does it toggle the bars.
        View maskView = contentView.findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((LiveRoomMainActivity) mActivity).hideScrollFragment()) {
                    return;
                }
                switch (mRoomType) {
                    case 0:
                    case 2:
                        showOrHideOperateBar();
                        hideInputView();
                        break;
                    case 1:
                        // Type 1 toggles the title bar and direction button together. The member
                        // button follows only for the creator, so other users' buttons stay
                        // hidden.
                        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                        if (mTitleBar.getVisibility() == View.GONE) {
                            mTitleBar.setVisibility(View.VISIBLE);
                            mSwitchDirectionBtn.setVisibility(View.VISIBLE);
                            if (entity != null && TextUtils.equals(mMyJid, entity.getCreator())) {
                                mShowMemberBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTitleBar.setVisibility(View.GONE);
                            mSwitchDirectionBtn.setVisibility(View.GONE);
                            if (entity != null && TextUtils.equals(mMyJid, entity.getCreator())) {
                                mShowMemberBtn.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        return contentView;
    }

    /**
     * Starts media once the activity exists. With no room entity nothing is started and the views
     * keep their defaults.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }

        // mMeetingId is set before startLive or startWatch, because push status uploads and error
        // logs triggered by them read it.
        showDuration();
        mMeetingId = entity.getMeetingId();
        mSubject.setText(entity.getSubject());
        mMemberNumber.setText(String.valueOf(entity.getMemberCount()));
        refreshCurrentSpeakerName();
        refreshGiveLayout();
        if (mRoomType == 0 || mRoomType == 2) {
            mVRoomController.syncHistoryMessage();
        }
        // The speaker check decides between pushing and pulling. Watching starts with a fresh
        // retry budget of zero.
        if (isTrainingSpeaker(entity.getSpeaker())) {
            startLive();
        } else {
            mRetryTimes = 0;
            startWatch();
        }
        // The role is cached after media starts; onVipMemberChange compares later roles against
        // it.
        mVRoomController.getRewardSummary();
        mCurRole = ((LiveRoomMainActivity) mActivity).getRole();
    }

    /**
     * True only in room type 0 when the current user is the speaker. For example, in room type 2
     * the same user as speaker gets false, so the call sites that check it watch instead of push.
     */
    private boolean isTrainingSpeaker(String speakerId) {
        return mRoomType == 0 && TextUtils.equals(mMyJid, speakerId);
    }

    private void initMainLayout(View root) {
        mVideoView = root.findViewById(R.id.id_video_fragment);
        mNetworkErrorLayout = root.findViewById(R.id.network_error_layout);
        mTips = root.findViewById(R.id.error_tips);
        mRetryBtn = root.findViewById(R.id.retry);
        // The speaker path asks the controller for a new push URL. The viewer path sets the mode
        // to STOP first, so setState in startWatch sees a change and redraws the loading tip
        // instead of returning early.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                if (entity == null) {
                    return;
                }
                if (isTrainingSpeaker(entity.getSpeaker())) {
                    mVRoomController.reacquirePushUrl();
                } else {
                    mLiveMeetingMode = LIVE_MEETING_MODE_STOP;
                    mRetryTimes = 0;
                    startWatch();
                }
            }
        });

        mNoShareLayout = root.findViewById(R.id.no_stream_layout);
        mNormalLayout = root.findViewById(R.id.normal_layout);
        mCameraClosedLayout = root.findViewById(R.id.camera_closed_layout);
        mSpeakHeader = root.findViewById(R.id.speaker_header);
        mSpeakMicIcon = root.findViewById(R.id.mic_icon);
        mSpeakMicStatus = root.findViewById(R.id.mic_status);
    }

    /**
     * Builds the player once and reuses it for every startWatch; stopPullStream only stops it, and
     * onDestroy destroys it. The player SDK is initialised before the bridge is built, and the
     * bridge renders into mVideoView.
     */
    private void initPullStreamPlayer() {
        if (mPlayerSDKBridge != null) {
            return;
        }
        SnApp.getApplication().initOnePlayerSdk();
        PlayerParam.Builder builder = new PlayerParam.Builder();
        builder.setAppId("YOUR_APP_ID").setScene("live.douya").fitType(1).outerInfoProvider(new AbsAppInfoProvider() {
            @Override
            public UserModel getUserModel() {
                UserModel userModel = new UserModel();
                userModel.jumpType = "phone.android";
                return userModel;
            }

            // The app info provider never blocks playback.
            @Override
            public boolean videoCanPlay() {
                return true;
            }
        });
        builder.setPpType(0);
        mPlayerSDKBridge = new PlayerSDKBridge(mVideoView, builder.build());
    }

    /**
     * Builds a pusher only when none exists; stopPushStream nulls it, so each live session after a
     * stop gets a fresh pusher and streamer layout. The actual push URL is passed later to
     * startStreaming.
     */
    private void initPushStreamSource() {
        if (mCameraPusher != null) {
            return;
        }
        // The streamer type is set on the shared stream factory before any stream objects are
        // built.
        LzStreamInit.getInstance().getIStreamFactory().setStreamerType(Constant.STREAMING_TYPE);
        mStreamerLayout = new LzStreamerLayout<>(mActivity);
        // Profile comes from the controller's sharpness; the source is the front camera in
        // portrait, with zoom and SDK logging off.
        StreamSource streamSource = new StreamSource.Builder().setStreamUrl("")
                .setStreamProfile(mVRoomController.getSharpness()).setStreamerType(StreamerType.SUNING)
                .setSourceType(SourceType.CAMERA).setLandSpace(false).setFrontCamera(true).setLogEnabled(false).setZoomEnabled(false)
                .setLogFilePath(MeetingTools.getPushSdkLogPath()).build(mStreamerLayout.getLzStreamView());
        mCameraPusher = new CameraPusher(mActivity);
        // Registers this fragment, so stream state changes arrive in onStateChanged.
        mCameraPusher.setStreamListener(this);
        mCameraPusher.initPreviewConfig(streamSource);

        // Supplies the pusher with the preload and weak-network managers used during streaming.
        mCameraPusher.streamProxy(new LzStreamProxy() {
            @Override
            public IPreLoadManager createPreLoadManager() {
                return new LzPreLoadManager();
            }

            @Override
            public IWeakNetManager createWeakNetManager() {
                return new LzWeakNetManager();
            }

            @Override
            public IReconnectManager createReconnectManager() {
                return null;
            }

            @Override
            public IStreamPushApi createStreamPushApi() {
                return null;
            }
        });
    }

    private void initTopLayout(View root) {
        mTitleBar = root.findViewById(R.id.title_bar);
        IconText minimizeBtn = root.findViewById(R.id.minimize);
        minimizeBtn.setText(R.string.ttf_arrows_left);
        // Minimizing moves the whole task to the back. When the room was started from the
        // background, it also launches the app's main entry so the user lands there.
        minimizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.moveTaskToBack(true);
                if (mIsBackgroundStart) {
                    Intent launchIntent = SnApp.getAppContext().getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
                    startActivity(launchIntent);
                }
            }
        });
        mSubject = root.findViewById(R.id.subject);
        View hangUpBtn = root.findViewById(R.id.hang_up);
        // Hang-up only asks the activity for its exit menu, and only while the activity is alive.
        hangUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    ((LiveRoomMainActivity) mActivity).showExitLiveRoomMenu();
                }
            }
        });
        mShareSpeakerView = root.findViewById(R.id.share_owner);
        mDurationTimeView = root.findViewById(R.id.duration);
        mPraiseSum = root.findViewById(R.id.praise_sum);
        mRewardSum = root.findViewById(R.id.reward_sum);
        mMemberNumber = root.findViewById(R.id.member_number);
        mSpeakerMuteIcon = root.findViewById(R.id.speaker_mute_icon);
        mGiveInfo = root.findViewById(R.id.ll_give_info);
        mShowMemberBtn = root.findViewById(R.id.btn_members);
        mShowMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 never binds the input views that hideInputView dereferences, so it is
                // skipped for that type.
                if (mRoomType != 1) {
                    hideInputView();
                }
                ((LiveRoomMainActivity) mActivity).showScrollFragment();
            }
        });
        mChooseSharpnessLayout = root.findViewById(R.id.choose_sharpness);
        mChooseSharpnessLayout.setOnClickListener(this);
        mSharpness = root.findViewById(R.id.sharpness);
        mSwitchCameraBtn = root.findViewById(R.id.switch_camera);
        mSwitchCameraBtn.setOnClickListener(this);
        mSharingTextLayout = root.findViewById(R.id.sharing_text_layout);
        mSharingTextLayout.setOnClickListener(this);
        mTwoMemberIcon = root.findViewById(R.id.two_members_icon);
    }

    /**
     * Gift animation plays once per start. The gift list grows from onRewardSpeaker, and each item
     * schedules its own removal through message 787. The chat list is disabled and only shows the
     * controller's chat data.
     */
    private void initInteractiveLayout(View root) {
        mGiftAnimationView = root.findViewById(R.id.gift_animation);
        mGiftAnimationView.setLoops(1);
        mGiftList = new LinkedList<>();
        mStaticGiftView = root.findViewById(R.id.static_gift);
        mStaticGiftView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mGiftRecycleAdapter = new LiveGiftRecycleAdapter(mActivity, mGiftList, new LiveGiftRecycleAdapter.GiftItemGoneListener() {
            @Override
            public void sendItemGoneNotify(long id, long time) {
                Message message = mUIHandler.obtainMessage();
                message.what = 787;
                message.obj = id;
                mUIHandler.sendMessageDelayed(message, time);
            }
        });
        mStaticGiftView.setAdapter(mGiftRecycleAdapter);
        mListView = root.findViewById(R.id.list_view);
        mChatAdapter = new VideoConferenceSessionAdapter(getActivity(), mVRoomController.getChatListData());
        mListView.setAdapter(mChatAdapter);
        mListView.setEnabled(false);
        mLikeView = root.findViewById(R.id.like_view);
    }

    /**
     * Binds the chat input, emoji panel, reward and like buttons, and the sound and more icons. It
     * ends with onLiveSettingChange, which needs mChatTab, mGiveInfo and the give buttons, so that
     * call must stay last.
     */
    private void initBottomLayout(View root) {
        mTabsLayout = root.findViewById(R.id.tabs_layout);
        mOperateLayout = root.findViewById(R.id.ll_operate);
        mOperateLayout.setVisibility(View.VISIBLE);
        mInputLayout = root.findViewById(R.id.ll_input);
        mMutualBtnLayout = root.findViewById(R.id.ll_mutual_btn);
        mMutualBtnLayout.setVisibility(View.VISIBLE);
        mChatTab = mTabsLayout.findViewById(R.id.chat_tab);
        mChatTab.setOnClickListener(this);
        mBarrageSwitch = root.findViewById(R.id.btn_barrage_switch);
        mBarrageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperateMenu();
            }
        });
        mGiveRewardButton = root.findViewById(R.id.give_reward_btn);
        mGiveRewardButton.setOnClickListener(this);
        mGiveLikeButton = root.findViewById(R.id.give_like_btn);
        mGiveLikeButton.setOnClickListener(this);
        mLiked = root.findViewById(R.id.liked);
        IconText sendMessages = root.findViewById(R.id.send_message);
        sendMessages.setOnClickListener(this);
        mEditMessage = root.findViewById(R.id.edit_message);
        mEditMessage.setOnClickListener(this);
        mEmojiBtn = root.findViewById(R.id.insert_mode);
        mEmojiBtn.setOnClickListener(this);
        mEmojiView = root.findViewById(R.id.emoji);
        mEmojiView.setEmotionTabLayoutVisibility(View.GONE);
        // The emoji callback writes picked emoji into mEditMessage.
        mEmojiView.setCallback(new EmojiCallback(mEditMessage, true));
        mSoundIcon = root.findViewById(R.id.btn_operate_sound);
        mSoundIcon.setOnClickListener(this);
        mMoreIcon = root.findViewById(R.id.btn_more);

        // The menu is rebuilt on every tap from the current role, lock state, speaker application,
        // screen sharing, camera state and orientation. It is stored in mOperatePad so a role
        // change can close a stale one.
        mOperateIconOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                if (entity == null) {
                    return;
                }
                mOperatePad = new MeetingOperatePad(mActivity);
                int role = ((LiveRoomMainActivity) mActivity).getRole();
                // Roles 1, 2 and 3 get their own item sets. Any other role falls to the default
                // branch, which lists invite, speaker application (room type 0 only), orientation,
                // share and feedback.
                switch (role) {
                    default:
                        // A locked room hides invite and share for this role.
                        if (!entity.isLocked()) {
                            mOperatePad.addData(R.string.ttf_meeting_add_member, R.string.invite, 1,
                                    new MenuItemOnClickListener(R.string.invite));
                        }

                        if (mRoomType == 0) {
                            if (((LiveRoomMainActivity) mActivity).isApplyingSpeak()) {
                                mOperatePad.addData(R.string.ttf_end_speaker_solid, R.string.cancel_applying_to_be_speaker,
                                        1, new MenuItemOnClickListener(R.string.cancel_applying_to_be_speaker));
                            } else {
                                mOperatePad.addData(R.string.ttf_start_speaker_solid, R.string.apply_to_be_speaker,
                                        1, new MenuItemOnClickListener(R.string.apply_to_be_speaker));
                            }
                        }

                        if (mScreenPortrait) {
                            mOperatePad.addData(R.string.ttf_meeting_landscape, R.string.landscape_viewing, 1,
                                    new MenuItemOnClickListener(R.string.landscape_viewing));
                        } else {
                            mOperatePad.addData(R.string.ttf_meeting_landscape, R.string.portrait_viewing, 1,
                                    new MenuItemOnClickListener(R.string.portrait_viewing));
                        }

                        if (!entity.isLocked()) {
                            mOperatePad.addData(R.string.ttf_new_share, R.string.share_live, 1,
                                    new MenuItemOnClickListener(R.string.share_live));
                        }
                        mOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1,
                                new MenuItemOnClickListener(R.string.feedback_to));
                        break;
                    // Camera and screen-share items reflect current state: the label stays
                    // R.string.camera while the action id passed to the listener chooses open or
                    // close.
                    case 3:
                        if (((LiveRoomMainActivity) mActivity).isCameraClosed()) {
                            mOperatePad.addData(R.string.ttf_camera_closed, R.string.camera, 1,
                                    new MenuItemOnClickListener(R.string.open_camera));
                        } else {
                            mOperatePad.addData(R.string.ttf_camera_open_solid, R.string.camera, 0,
                                    new MenuItemOnClickListener(R.string.close_camera));
                        }

                        if (mShareScreen) {
                            mOperatePad.addData(R.string.ttf_screen_share_on, R.string.stop_sharing, 0,
                                    new MenuItemOnClickListener(R.string.stop_sharing));
                        } else {
                            mOperatePad.addData(R.string.ttf_screen_share_off, R.string.share_screen, 1,
                                    new MenuItemOnClickListener(R.string.share_screen));
                        }
                        mOperatePad.addData(R.string.ttf_meeting_add_member, R.string.invite, 1,
                                new MenuItemOnClickListener(R.string.invite));

                        mOperatePad.addData(R.string.ttf_end_speaker_solid, R.string.give_up_being_a_speaker,
                                1, new MenuItemOnClickListener(R.string.give_up_being_a_speaker));

                        mOperatePad.addData(R.string.ttf_settings, R.string.settings, 1,
                                new MenuItemOnClickListener(R.string.settings));
                        if (!entity.isLocked()) {
                            mOperatePad.addData(R.string.ttf_new_share, R.string.share_live, 1,
                                    new MenuItemOnClickListener(R.string.share_live));
                        }
                        mOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1,
                                new MenuItemOnClickListener(R.string.feedback_to));
                        break;
                    // Same camera and sharing items as role 3, but invite is gated on the lock and
                    // there is no settings item.
                    case 2:
                        if (((LiveRoomMainActivity) mActivity).isCameraClosed()) {
                            mOperatePad.addData(R.string.ttf_camera_closed, R.string.camera, 1,
                                    new MenuItemOnClickListener(R.string.open_camera));
                        } else {
                            mOperatePad.addData(R.string.ttf_camera_open_solid, R.string.camera, 0,
                                    new MenuItemOnClickListener(R.string.close_camera));
                        }

                        if (mShareScreen) {
                            mOperatePad.addData(R.string.ttf_screen_share_on, R.string.stop_sharing, 0,
                                    new MenuItemOnClickListener(R.string.stop_sharing));
                        } else {
                            mOperatePad.addData(R.string.ttf_screen_share_off, R.string.share_screen, 1,
                                    new MenuItemOnClickListener(R.string.share_screen));
                        }
                        if (!entity.isLocked()) {
                            mOperatePad.addData(R.string.ttf_meeting_add_member, R.string.invite, 1,
                                    new MenuItemOnClickListener(R.string.invite));
                        }
                        mOperatePad.addData(R.string.ttf_end_speaker_solid, R.string.give_up_being_a_speaker,
                                1, new MenuItemOnClickListener(R.string.give_up_being_a_speaker));
                        if (!entity.isLocked()) {
                            mOperatePad.addData(R.string.ttf_new_share, R.string.share_live, 1,
                                    new MenuItemOnClickListener(R.string.share_live));
                        }
                        mOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1,
                                new MenuItemOnClickListener(R.string.feedback_to));
                        break;
                    // Role 1 always gets invite. The speaker item appears only in room type 0, and
                    // it takes the speaker role directly instead of applying.
                    case 1:
                        if (mRoomType == 0) {
                            mOperatePad.addData(R.string.ttf_start_speaker_solid, R.string.applying_to_be_speaker,
                                    1, new MenuItemOnClickListener(R.string.applying_to_be_speaker));
                        }

                        mOperatePad.addData(R.string.ttf_meeting_add_member, R.string.invite, 1,
                                new MenuItemOnClickListener(R.string.invite));

                        if (mScreenPortrait) {
                            mOperatePad.addData(R.string.ttf_meeting_landscape, R.string.landscape_viewing, 1,
                                    new MenuItemOnClickListener(R.string.landscape_viewing));
                        } else {
                            mOperatePad.addData(R.string.ttf_meeting_landscape, R.string.portrait_viewing, 1,
                                    new MenuItemOnClickListener(R.string.portrait_viewing));
                        }

                        mOperatePad.addData(R.string.ttf_settings, R.string.settings, 1,
                                new MenuItemOnClickListener(R.string.settings));
                        if (!entity.isLocked()) {
                            mOperatePad.addData(R.string.ttf_new_share, R.string.share_live, 1,
                                    new MenuItemOnClickListener(R.string.share_live));
                        }
                        mOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1,
                                new MenuItemOnClickListener(R.string.feedback_to));
                        break;
                }
                // Shown at the bottom, anchored to the tapped icon's window.
                mOperatePad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        };
        mMoreIcon.setOnClickListener(mOperateIconOnClickListener);
        onLiveSettingChange();
    }

    /**
     * Carries the label's string resource id and dispatches on it, so each menu action is keyed by
     * the id passed to addData's listener, not by the visible label.
     */
    public class MenuItemOnClickListener implements View.OnClickListener {
        private int mOperateNameResId;

        public MenuItemOnClickListener(int resId) {
            mOperateNameResId = resId;
        }

        @Override
        public void onClick(View v) {
            // A tap can arrive after the activity started finishing, so such taps are ignored.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            switch (mOperateNameResId) {
                case R.string.apply_to_be_speaker:
                    mVRoomController.applySpeakVideoRoom(mMeetingId, true);
                    break;
                // Needs the own staff entry in the cache; without it the tap does nothing. With no
                // current speaker the role is taken at once; otherwise a dialog naming the current
                // speaker asks first.
                case R.string.applying_to_be_speaker:
                    final SmallStaffBean staff = SmallStaffCache.get(mMyJid);
                    if (staff != null) {
                        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                        if (entity == null || TextUtils.isEmpty(entity.getSpeaker())) {
                            mVRoomController.changeVideoRoomSpeaker(mMeetingId, mMyJid, staff.getDisplayName());
                        } else {
                            new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                                    .setMessage(getString(R.string.someone_current_speaker_whether_change, entity.getSpeakerName()))
                                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mVRoomController.changeVideoRoomSpeaker(mMeetingId, mMyJid, staff.getDisplayName());
                                        }
                                    }).setNegativeButton(R.string.cancel, null).create().show(getFragmentManager(), null);
                        }
                    }
                    break;
                case R.string.feedback_to:
                    ((LiveRoomMainActivity) mActivity).showMoreFragment();
                    break;
                case R.string.invite:
                    mVRoomController.inviteVideoRoom();
                    break;
                case R.string.settings:
                    ((LiveRoomMainActivity) mActivity).showSettingFragment();
                    break;
                case R.string.cancel_applying_to_be_speaker:
                    mVRoomController.applySpeakVideoRoom(mMeetingId, false);
                    break;
                // Passing null speaker and name releases the speaker role.
                case R.string.give_up_being_a_speaker:
                    mVRoomController.changeVideoRoomSpeaker(mMeetingId, null, null);
                    break;
                case R.string.share_live:
                    ((LiveRoomMainActivity) mActivity).showShareMenu();
                    break;
                case R.string.share_screen:
                    ((LiveRoomMainActivity) mActivity).startShareScreen();
                    break;
                case R.string.stop_sharing:
                    ((LiveRoomMainActivity) mActivity).showStopShareScreenDialog();
                    break;
                case R.string.close_camera:
                    setCameraClosed();
                    Toast.makeText(mActivity, R.string.camera_is_off, Toast.LENGTH_SHORT).show();
                    break;
                case R.string.open_camera:
                    setCameraOpened();
                    Toast.makeText(mActivity, R.string.camera_is_on, Toast.LENGTH_SHORT).show();
                    break;
                // mScreenPortrait is updated alongside the request so the next menu shows the
                // opposite option.
                case R.string.portrait_viewing:
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mScreenPortrait = true;
                    break;
                case R.string.landscape_viewing:
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mScreenPortrait = false;
                    break;
                case R.string.lock_conference:
                    mVRoomController.lockVideoRoom(mMeetingId, true);
                    break;
                case R.string.unlock_meeting:
                    mVRoomController.lockVideoRoom(mMeetingId, false);
                    break;
            }
        }
    }

    /**
     * Sends black frames instead of camera video while a pusher exists, records the state in the
     * activity, and shows the overlay. The overlay has the own portrait (or the default one) and a
     * mic badge built from the activity's mic flag.
     */
    private void setCameraClosed() {
        if (mCameraPusher != null) {
            mCameraPusher.pushBlack(true);
        }
        ((LiveRoomMainActivity) mActivity).setCameraClosed(true);
        mCameraClosedLayout.setVisibility(View.VISIBLE);
        SmallStaffBean staff = SmallStaffCache.get(mMyJid);
        if (staff != null && !TextUtils.isEmpty(staff.getPortraitId())) {
            Drawable defaultPortrait = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorPortrait = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mSpeakHeader, staff.getPortraitId(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, defaultPortrait, errorPortrait, null);
        } else {
            mSpeakHeader.setImageResource(R.drawable.portrait_default);
        }
        if (((LiveRoomMainActivity) mActivity).isMicClosed()) {
            mSpeakMicIcon.setSelected(false);
            mSpeakMicIcon.setText(R.string.ttf_meeting_mic_off);
            mSpeakMicStatus.setText(R.string.in_meeting_status_mute);
        } else {
            mSpeakMicIcon.setSelected(true);
            mSpeakMicIcon.setText(R.string.ttf_audio_solid);
            mSpeakMicStatus.setText(R.string.in_speech);
        }
    }

    /**
     * Reverses setCameraClosed: real frames resume, the activity flag is cleared and the overlay
     * hides.
     */
    private void setCameraOpened() {
        if (mCameraPusher != null) {
            mCameraPusher.pushBlack(false);
        }
        ((LiveRoomMainActivity) mActivity).setCameraClosed(false);
        mCameraClosedLayout.setVisibility(View.GONE);
    }

    /**
     * Null guard covers type 1 rooms, where mSoundIcon and mBarrageSwitch are never bound.
     */
    private void onOperationIconChanged(IconText iconText, int resId, boolean isSelected) {
        if (iconText == null) {
            return;
        }
        iconText.setText(resId);
        iconText.setSelected(isSelected);
    }

    /**
     * Selects the last row. For example, with 3 rows it selects index 2; an empty list is left
     * alone.
     */
    private void scrollToBottom() {
        if (mListView.getAdapter().getCount() > 0) {
            mListView.setSelection(mListView.getAdapter().getCount() - 1);
        }
    }

    /**
     * The scroll is posted 100 ms after the adapter refresh rather than run at once, so it follows
     * the refresh. Type 1 has no chat list, so it ignores the change.
     */
    @Override
    public void onChatDataSetChanged(boolean isReceived) {
        switch (mRoomType) {
            case 0:
            case 2:
                mChatAdapter.notifyDataSetChanged();
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the speaker label when the speaker's staff entry is among the changed ones. Null
     * entries are skipped, and the first match wins.
     */
    @Override
    public void onSmallStaffChanged(ArrayList<SmallStaffBean> staffList) {
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null || TextUtils.isEmpty(entity.getSpeaker())) {
            return;
        }
        for (SmallStaffBean staff : staffList) {
            if (staff == null) {
                continue;
            }
            if (TextUtils.equals(staff.getJid(), entity.getSpeaker())) {
                mShareSpeakerView.setText(staff.getDisplayName());
                break;
            }
        }
    }

    @Override
    public void onMemberCountChange(int memberCount) {
        mMemberNumber.setText(String.valueOf(memberCount));
    }

    /**
     * Does nothing unless the role really changed. It then closes the open operate menu so items
     * built for the old role can't be used; the next tap rebuilds it.
     */
    @Override
    public void onVipMemberChange() {
        int role = ((LiveRoomMainActivity) mActivity).getRole();
        if (role == mCurRole) {
            return;
        }
        mCurRole = role;
        if (mOperatePad != null) {
            mOperatePad.hidePopUpWindow();
            mOperatePad = null;
        }
    }

    @Override
    public void onSearchMemberResultChange(SearchLiveRoomMemberEntity searchResult) {

    }

    /**
     * A new channel restarts watching with a fresh retry budget. Empty ids, a missing entity or
     * the user being the speaker leave the current stream alone.
     */
    @Override
    public void onChannelIdChange(String channelId) {
        LogX.customData4LiveMeeting("onChannelIdChange() channelId = " + channelId);
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        if (isTrainingSpeaker(entity.getSpeaker())) {
            return;
        }
        mRetryTimes = 0;
        startWatch();
    }

    /**
     * Stops whatever runs, then resets the mode to STOP through setState(STATE_NORMAL,
     * STATE_NONE). Because the mode is no longer LIVE, startLive then reopens the camera and
     * unmutes the mic before pushing.
     */
    @Override
    public void onPushUrlHasReady() {
        sdkStop();
        refreshCurrentSpeakerName();
        refreshGiveLayout();
        setState(STATE_NORMAL, STATE_NONE);
        startLive();
    }

    private void refreshCurrentSpeakerName() {
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        mShareSpeakerView.setText(entity.getSpeakerName());
    }

    @Override
    public void onVideoRoomLock() {

    }

    /**
     * Chat stays open to everyone when messaging is enabled; otherwise only the owner gets the
     * chat hint.
     */
    @Override
    public void onOwnerChange(String owner) {
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        if (entity.isSendMsgEnable() || TextUtils.equals(mMyJid, owner)) {
            mChatTab.setHint(R.string.have_a_chat);
        } else {
            mChatTab.setHint(R.string.prohibiting_speech);
        }
    }

    /**
     * Tears down the old stream before anything else, then refreshes role, name and give buttons.
     * An empty speaker shows the no-share layout with mode STOP.
     */
    @Override
    public void onSpeakerChange(String speaker) {
        LogX.customData4LiveMeeting("onSpeakerChange() speakerId = " + speaker);
        sdkStop();
        onVipMemberChange();
        refreshCurrentSpeakerName();
        refreshGiveLayout();
        if (TextUtils.isEmpty(speaker)) {
            setState(STATE_NO_SHARE, STATE_NONE);
        } else {
            setState(STATE_NORMAL, STATE_NONE);
            if (isTrainingSpeaker(speaker)) {
                startLive();
            } else {
                // For another speaker only the speakerphone setting is reapplied here. The pull is
                // restarted by onChannelIdChange, which onImReconnect calls right after this
                // method.
                boolean speakerPhoneOn = ((LiveRoomMainActivity) mActivity).isSpeakerphoneOn();
                ((LiveRoomMainActivity) mActivity).setSpeakerphoneOn(speakerPhoneOn);
            }
        }
    }

    /**
     * Re-applies room settings: the chat hint as in onOwnerChange, the like and reward block by
     * the reward flag, then the give buttons.
     */
    public void onLiveSettingChange() {
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        if (entity.isSendMsgEnable() || TextUtils.equals(mMyJid, entity.getOwner())) {
            mChatTab.setHint(R.string.have_a_chat);
        } else {
            mChatTab.setHint(R.string.prohibiting_speech);
        }

        if (entity.isRewardEnable()) {
            mGiveInfo.setVisibility(View.VISIBLE);
        } else {
            mGiveInfo.setVisibility(View.GONE);
        }
        refreshGiveLayout();
    }

    /**
     * Adds the gift to the reward counter parsed from its own text; text that isn't a number
     * leaves the counter unchanged. With gift effects off, only the counter changes.
     */
    @Override
    public void onRewardSpeaker(GiftEntity giftEntity) {
        try {
            int praiseSum = Integer.parseInt(mRewardSum.getText().toString());
            mRewardSum.setText(String.valueOf(praiseSum + giftEntity.getSum()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!mSharedPreference.getBoolean("live_meeting_gift", true)) {
            return;
        }
        playGiftAnimation();

        // Throttles the list to one direct add per 700 ms. Example: gifts A at 0 ms, B at 200 ms
        // and C at 400 ms: A is added at once, B is queued for 900 ms but dropped by
        // removeMessages at 400 ms, and C is added at 1100 ms.
        if (null != giftEntity) {
            mUIHandler.removeMessages(813);

            if (mBlockRefreshGiftItem) {
                Message message = mUIHandler.obtainMessage();
                message.what = 813;
                message.obj = giftEntity;
                mUIHandler.sendMessageDelayed(message, 700);
            } else {
                mBlockRefreshGiftItem = true;
                mGiftRecycleAdapter.addData(giftEntity);
                mUIHandler.sendEmptyMessageDelayed(812, 700);
            }
        }
    }

    /**
     * Only other people's likes bump the counter and play the heart animation. With gift effects
     * off, it also skips refreshGiveLayout.
     */
    @Override
    public void onLikeSpeaker(boolean selfLike) {
        if (!selfLike) {
            try {
                int praiseSum = Integer.parseInt(mPraiseSum.getText().toString());
                mPraiseSum.setText(String.valueOf(praiseSum + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!mSharedPreference.getBoolean("live_meeting_gift", true)) {
            return;
        }
        refreshGiveLayout();
        if (!selfLike) {
            playLikeAnimation();
        }
    }

    /**
     * Server totals overwrite both counters; later reward and like callbacks add onto these
     * values.
     */
    @Override
    public void onRewardSummaryChange(GetRewardSummaryEntity data) {
        if (data != null) {
            mPraiseSum.setText(String.valueOf(data.getGiveLikeSum()));
            mRewardSum.setText(String.valueOf(data.getGiveRewardSum()));
        }
    }

    @Override
    public void onMembersChange(List<SmallStaffBean> staffList) {
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        mMemberNumber.setText(String.valueOf(entity.getMemberCount()));
    }

    /**
     * The mute badge follows the speaker's state. The camera-closed overlay's mic line changes
     * only while this user is pushing with the camera closed, since only then is that overlay
     * showing their status.
     */
    public void onSpeakerChangeMute(boolean isMuting) {
        if (isMuting) {
            mSpeakerMuteIcon.setVisibility(View.VISIBLE);
        } else {
            mSpeakerMuteIcon.setVisibility(View.GONE);
        }
        if (mLiveMeetingMode == LIVE_MEETING_MODE_LIVE && ((LiveRoomMainActivity) mActivity).isCameraClosed()) {
            if (isMuting) {
                mSpeakMicIcon.setSelected(false);
                mSpeakMicIcon.setText(R.string.ttf_meeting_mic_off);
                mSpeakMicStatus.setText(R.string.in_meeting_status_mute);
            } else {
                mSpeakMicIcon.setSelected(true);
                mSpeakMicIcon.setText(R.string.ttf_audio_solid);
                mSpeakMicStatus.setText(R.string.in_speech);
            }
        }
    }

    public void onSpeakerIconChanged(int resId, boolean isSelected) {
        onOperationIconChanged(mSoundIcon, resId, isSelected);
    }

    /**
     * Re-syncs after the IM link returns: counters, member count and chat hint first, then media
     * by speaker. No speaker with nothing running is a no-op. Being the speaker either re-requests
     * a missing push URL or asks the activity to start pushing. A viewer already watching only
     * refreshes the name, and any other case restarts through onSpeakerChange and
     * onChannelIdChange.
     */
    @Override
    public void onImReconnect() {
        mVRoomController.getRewardSummary();
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        mMemberNumber.setText(String.valueOf(entity.getMemberCount()));
        onOwnerChange(entity.getOwner());
        String speakerId = entity.getSpeaker();
        LogX.customData4LiveMeeting("onImReconnect() speakerId = " + speakerId + ", mLiveMeetingMode = " + mLiveMeetingMode);
        if (TextUtils.isEmpty(speakerId)) {
            if (LIVE_MEETING_MODE_STOP == mLiveMeetingMode) {
                return;
            }
            onSpeakerChange(speakerId);
        } else if (isTrainingSpeaker(speakerId)) {
            if (mLiveMeetingMode == LIVE_MEETING_MODE_LIVE) {
                if (TextUtils.isEmpty(mVRoomController.getPushUrl())) {
                    mVRoomController.reacquirePushUrl();
                }
            } else {
                ((LiveRoomMainActivity) mActivity).startPush();
            }
        } else {
            if (LIVE_MEETING_MODE_WATCH == mLiveMeetingMode) {
                refreshCurrentSpeakerName();
                return;
            }
            onSpeakerChange(speakerId);
            onChannelIdChange(entity.getChannelId());
        }
    }

    /**
     * Only the stream is stopped here; the layout and mode are left as they are.
     */
    @Override
    public void onMySelfKicked() {
        sdkStop();
    }

    @Override
    public void onVideoRoomDismiss() {
        sdkStop();
    }

    public void setIsBackgroundStart(boolean isBackgroundStart) {
        mIsBackgroundStart = isBackgroundStart;
    }

    /**
     * Cancels any pending pull retry first, so a queued 786 cannot start watching after this user
     * becomes the speaker. Nothing happens without a push URL, and systems below Lollipop get a
     * dialog instead.
     */
    private void startLive() {
        mUIHandler.removeMessages(786);
        String pushUrl = mVRoomController.getPushUrl();
        LogX.customData4LiveMeeting("startLive() pushUrl = " + pushUrl);
        if (TextUtils.isEmpty(pushUrl)) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(mActivity)
                    .setTitle(R.string.your_system_version_too_low_update)
                    .setNegativeButton(R.string.ok, null).create();
            dialog.show(getFragmentManager(), null);
            return;
        }

        // Entering live from another mode reopens a closed camera and marks the mic open. Repeated
        // calls while already live keep the user's camera and mic choices.
        if (mLiveMeetingMode != LIVE_MEETING_MODE_LIVE) {
            if (((LiveRoomMainActivity) mActivity).isCameraClosed()) {
                setCameraOpened();
            }
            ((LiveRoomMainActivity) mActivity).setMicClosed(false);
            onOperationIconChanged(mSoundIcon, R.string.ttf_audio_solid, true);
        }
        setState(STATE_NORMAL, LIVE_MEETING_MODE_LIVE);

        initPushStreamSource();
        // The layout is added only when detached: adding a view that already has a parent throws,
        // and stopPushStream removes it.
        if (mStreamerLayout != null && mStreamerLayout.getParent() == null) {
            mVideoView.addView(mStreamerLayout);
        }
        mCameraPusher.startStreaming(pushUrl);
    }

    /**
     * With no speaker, rooms other than type 2 show the no-share layout in WATCH mode, so sdkStop
     * will still call stopPullStream. Type 2 plays the channel even without a speaker. An empty
     * channel id returns without changing state and waits for onChannelIdChange.
     */
    private void startWatch() {
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        String channelId = entity.getChannelId();
        String speaker = entity.getSpeaker();
        LogX.customData4LiveMeeting("startWatch() channelId " + channelId + ", speaker = " + speaker);
        if (TextUtils.isEmpty(speaker) && mRoomType != 2) {
            setState(STATE_NO_SHARE, LIVE_MEETING_MODE_WATCH);
            refreshCurrentSpeakerName();
            refreshGiveLayout();
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // State is set before the player exists, so the loading tip shows from showNormalLayout
        // until message 803 hides it.
        setState(STATE_NORMAL, LIVE_MEETING_MODE_WATCH);
        initPullStreamPlayer();
        LiveRequest liveRequest = new LiveRequest();
        liveRequest.videoId = channelId;
        liveRequest.isLowDelay = true;
        liveRequest.ft = 1;
        // The callback is replaced on every start. Each callback hands its work to mUIHandler
        // instead of touching views directly.
        mPlayerSDKBridge.setPlayingCallBack(new AbsPlayingCallback() {
            @Override
            public void onStartPlay(PlayCallBackInfo playParams) {
                LogX.customData4LiveMeeting("setPlayingCallBack onStartPlay()");
                mUIHandler.sendEmptyMessage(803);
            }

            @Override
            public void onStreamingDataUpdate(BaseStreamData streamData) {
                Message message = mUIHandler.obtainMessage();
                message.obj = streamData;
                message.what = 810;
                mUIHandler.sendMessage(message);
            }

            @Override
            public void onCompletion(PlayCallBackInfo param) {
                LogX.i(TAG, "onCompletion");
            }

            @Override
            public void onError(ArrayList<ErrMsg> list) {
                StringBuffer buffer = new StringBuffer("setPlayingCallBack onError() --- ");
                if (list != null) {
                    for (ErrMsg errMsg : list) {
                        buffer.append(errMsg.toString()).append(" ");
                    }
                }
                LogX.customData4LiveMeeting(buffer.toString());
                // Errors after leaving watch mode are only logged. removeMessages collapses a
                // burst of errors into one retry, 5 s after the last one.
                if (mLiveMeetingMode != LIVE_MEETING_MODE_WATCH) {
                    return;
                }
                mUIHandler.removeMessages(786);
                mUIHandler.sendEmptyMessageDelayed(786, RETRY_WATCH_DURATION);
            }

            @Override
            public void onStatisticInfo(Map<String, String> play, Map<String, String> playing, int acc) {
                // Statistics are forwarded by kind: 1 goes to setPlay, 2 goes to setPlaying, and
                // any other value is dropped.
                if (acc == 1) {
                    StatisticsProcessor.setPlay(play, playing);
                } else if (acc == 2) {
                    StatisticsProcessor.setPlaying(play, playing);
                }
            }
        });

        mPlayerSDKBridge.play(liveRequest);
        boolean speakerPhoneOn = ((LiveRoomMainActivity) mActivity).isSpeakerphoneOn();
        ((LiveRoomMainActivity) mActivity).setSpeakerphoneOn(speakerPhoneOn);
    }

    /**
     * Type 1 has no give views. Like and reward hide when the user is the speaker, or in room type
     * 0 with no speaker. Otherwise they follow the reward flag, and the liked label shows only
     * after this user has liked.
     */
    private void refreshGiveLayout() {
        if (mRoomType == 1) {
            return;
        }
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        String currentSpeaker = entity.getSpeaker();
        if ((TextUtils.isEmpty(currentSpeaker) && mRoomType == 0) || isTrainingSpeaker(currentSpeaker)) {
            mGiveLikeButton.setVisibility(View.GONE);
            mGiveRewardButton.setVisibility(View.GONE);
            mLiked.setVisibility(View.GONE);
        } else {
            if (!entity.isRewardEnable()) {
                mGiveLikeButton.setVisibility(View.GONE);
                mGiveRewardButton.setVisibility(View.GONE);
                mLiked.setVisibility(View.GONE);
            } else {
                mGiveLikeButton.setVisibility(View.VISIBLE);
                mGiveRewardButton.setVisibility(View.VISIBLE);
                if (mVRoomController.isLiked()) {
                    mLiked.setVisibility(View.VISIBLE);
                } else {
                    mLiked.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stops the running mode's SDK without changing mLiveMeetingMode, so callers set the next
     * state themselves. Screen capture is stopped before the push stream because stopPushStream
     * nulls mCameraPusher, which stopScreenCapturePush uses.
     */
    private void sdkStop() {
        if (mLiveMeetingMode == LIVE_MEETING_MODE_LIVE) {
            stopScreenCapturePush(false);
            stopPushStream();
        } else if (mLiveMeetingMode == LIVE_MEETING_MODE_WATCH) {
            stopPullStream();
        }
    }

    /**
     * Elapsed time equals (server timestamp minus creation time) plus local time passed since that
     * server timestamp was received. Example: created 60 s before the server stamp, and 10 s since
     * it arrived, gives 70 s, so the chronometer starts at 01:10.
     */
    private void showDuration() {
        if (mDurationTimeView == null || mActivity == null) {
            return;
        }
        if (mVRoomController == null) {
            return;
        }
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        long curTimeDuration = (((LiveRoomMainActivity) mActivity).getServerTimestamp() - ((LiveRoomMainActivity) mActivity).getCreateTime())
                + (System.currentTimeMillis() - ((LiveRoomMainActivity) mActivity).getLocalTimestamp());
        mDurationTimeView.setBase(SystemClock.elapsedRealtime() - curTimeDuration);
        mDurationTimeView.start();
    }

    /**
     * Watching shows a loading tip without a retry button inside the error layout until playback
     * starts. Pushing hides the error and, in room type 0, offers the camera switch. Any other
     * mode clears the overlays and speaker controls.
     */
    private void showNormalLayout() {
        mNormalLayout.setVisibility(View.VISIBLE);
        if (mLiveMeetingMode == LIVE_MEETING_MODE_WATCH) {
            mNetworkErrorLayout.setVisibility(View.VISIBLE);
            mTips.setText(getResources().getString(R.string.loading_in_progress_wait_a_minute));
            mRetryBtn.setVisibility(View.GONE);
        } else if (mLiveMeetingMode == LIVE_MEETING_MODE_LIVE) {
            mNetworkErrorLayout.setVisibility(View.GONE);

            if (mRoomType == 0) {
                mSwitchCameraBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mNetworkErrorLayout.setVisibility(View.GONE);
            mCameraClosedLayout.setVisibility(View.GONE);
            mSpeakerMuteIcon.setVisibility(View.GONE);
            mSwitchCameraBtn.setVisibility(View.GONE);
            mChooseSharpnessLayout.setVisibility(View.GONE);
        }
        mNoShareLayout.setVisibility(View.GONE);
    }

    /**
     * Hides video, error and speaker controls and shows the placeholder. The speakerphone setting
     * is re-applied to the activity here as well.
     */
    private void showNoShareLayout() {
        mNormalLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.GONE);
        mNoShareLayout.setVisibility(View.VISIBLE);
        mSpeakerMuteIcon.setVisibility(View.GONE);
        mSwitchCameraBtn.setVisibility(View.GONE);
        mChooseSharpnessLayout.setVisibility(View.GONE);
        boolean speakerPhoneOn = ((LiveRoomMainActivity) mActivity).isSpeakerphoneOn();
        ((LiveRoomMainActivity) mActivity).setSpeakerphoneOn(speakerPhoneOn);
    }

    /**
     * Returns early when both values are unchanged, so repeated calls don't redraw or reset the
     * error tip. The layout is chosen by state alone, and STATE_NONE changes only the stored
     * values.
     */
    private void setState(int state, int lmMode) {
        if (mState == state && mLiveMeetingMode == lmMode) {
            return;
        }
        mState = state;
        mLiveMeetingMode = lmMode;
        switch (mState) {
            case STATE_NO_SHARE:
                showNoShareLayout();
                break;
            case STATE_NORMAL:
                showNormalLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Only stops playback; the bridge is kept so the next startWatch reuses it.
     */
    private void stopPullStream() {
        LogX.customData4LiveMeeting("--- stopPullStream() ---");
        if (mPlayerSDKBridge != null) {
            mPlayerSDKBridge.stop();
        }
    }

    /**
     * Destroys and nulls the pusher, so the next startLive builds a new one through
     * initPushStreamSource. The streamer layout is removed from mVideoView but kept.
     */
    private void stopPushStream() {
        LogX.customData4LiveMeeting("--- stopPushStream() ---");
        if (mCameraPusher != null) {
            mCameraPusher.stopStreaming();
            mCameraPusher.destroy();
            mCameraPusher = null;
        }
        if (mStreamerLayout != null) {
            mVideoView.removeView(mStreamerLayout);
        }
    }

    /**
     * Called with true when playback resumed after retries and with false when the retry budget
     * ran out.
     */
    private void uploadPullStreamExceptionLog(boolean isRecover) {
        String exceptionInfo;
        if (isRecover) {
            exceptionInfo = getString(R.string.watch_abnormal);
        } else {
            exceptionInfo = getString(R.string.audience_broadcast_abnormal);
        }
        AvLogSuggestManager.submitLog(new AvLogInfo(3, mMeetingId, exceptionInfo));
    }

    /**
     * One menu entry per bit stream, with the first styled as the top of the group. Picking an
     * entry shows its name and switches the player to that ft. No menu appears until message 810
     * has supplied a list.
     */
    private void settingClarity() {
        if (mStreamItems == null || mStreamItems.size() == 0) {
            return;
        }
        IMMenu menu = new IMMenu(mActivity);
        for (int index = 0; index < mStreamItems.size(); index++) {
            BaseBitStreamItem streamItem = mStreamItems.get(index);
            final String ftn = streamItem.getFtn();
            final int ft = streamItem.getFt();
            menu.addChild(index == 0 ? IMMenu.ChildStyle.UP : IMMenu.ChildStyle.MID, -1, ftn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSharpness.setText(ftn);
                    mPlayerSDKBridge.changeFt(ft);
                }
            });
        }
        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }

    /**
     * Clearing mActivity here is what the handler, menu clicks and stream callbacks check to
     * ignore late events.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Unregisters only for the room types that registered in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        switch (mRoomType) {
            case 1:
                break;
            case 0:
            case 2:
                mVRoomController.unregisterVRoomChangeListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Final release of both SDKs. The pusher is stopped before it is destroyed, and both
     * references are nulled so nothing reuses a destroyed instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.customData4LiveMeeting("--- onDestroy() ---");
        if (mCameraPusher != null) {
            mCameraPusher.stopStreaming();
            mCameraPusher.destroy();
            mCameraPusher = null;
        }
        if (mPlayerSDKBridge != null) {
            mPlayerSDKBridge.destroy();
            mPlayerSDKBridge = null;
        }
        if (mStreamItems != null) {
            mStreamItems.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_camera:
                if (mCameraPusher != null) {
                    mCameraPusher.switchCamera();
                }
                break;
            case R.id.btn_screen_direction:
                if (mScreenPortrait) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mScreenPortrait = !mScreenPortrait;
                break;
            case R.id.sharing_text_layout:
                ((LiveRoomMainActivity) mActivity).showStopShareScreenDialog();
                break;
            case R.id.choose_sharpness:
                settingClarity();
                break;
            // Sends the field's text through the controller and clears the field.
            case R.id.send_message:
                String content = mEditMessage.getText().toString();
                mVRoomController.sendTextMessage(content);
                mEditMessage.setText("");
                break;
            case R.id.chat_tab:
                // With no entity, or when chat is allowed for this user, the bottom bar swaps to
                // the input row and the keyboard opens. Otherwise the tap does nothing, which
                // enforces the muted chat hint.
                LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                if (entity == null || entity.isSendMsgEnable() || TextUtils.equals(mMyJid, entity.getOwner())) {
                    mOperateLayout.setVisibility(View.GONE);
                    mInputLayout.setVisibility(View.VISIBLE);
                    mEditMessage.requestFocus();
                    mInputManager.showSoftInput(mActivity.getCurrentFocus(), 0);
                }
                break;
            case R.id.edit_message:
                mInputManager.showSoftInput(mActivity.getCurrentFocus(), 0);
                mEmojiBtn.setText(R.string.ttf_live_emoji);
                mEmojiView.setVisibility(View.GONE);
                break;
            // Toggles between the emoji panel and the keyboard, hiding one as the other appears,
            // and swaps the button icon to match.
            case R.id.insert_mode:
                if (mEmojiView.getVisibility() == View.VISIBLE) {
                    mEmojiView.setVisibility(View.GONE);
                    mEmojiBtn.setText(R.string.ttf_live_emoji);
                    mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    mInputManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
                    mEmojiView.setVisibility(View.VISIBLE);
                    mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
                    mEmojiBtn.setText(R.string.ttf_live_keyboard);
                }
                break;
            case R.id.give_reward_btn:
                showGiftFragment();
                break;
            // Once liked, the button only shows the liked label, so one user gives at most one
            // like through it.
            case R.id.give_like_btn:
                if (mVRoomController.isLiked()) {
                    mLiked.setVisibility(View.VISIBLE);
                } else {
                    mVRoomController.giveLike();
                }
                break;
            case R.id.btn_operate_sound:
                LiveRoomEntity roomEntity = mVRoomController.getVideoRoomEntity();
                if (roomEntity == null) {
                    return;
                }
                String curSpeaker = roomEntity.getSpeaker();
                // The speaker toggles the push mute, reports it to the room and flips the icon;
                // mic state is read from the activity. Anyone else toggles the speakerphone.
                if (isTrainingSpeaker(curSpeaker)) {
                    if (mCameraPusher == null) {
                        return;
                    }
                    if (((LiveRoomMainActivity) mActivity).isMicClosed()) {
                        mCameraPusher.mute(false);
                        mVRoomController.changeMute(mMeetingId, false);
                        onOperationIconChanged(mSoundIcon, R.string.ttf_audio_solid, true);
                    } else {
                        mCameraPusher.mute(true);
                        mVRoomController.changeMute(mMeetingId, true);
                        onOperationIconChanged(mSoundIcon, R.string.ttf_meeting_mic_off, false);
                    }
                } else {
                    boolean isSpeakerPhoneOn = ((LiveRoomMainActivity) mActivity).isSpeakerphoneOn();
                    ((LiveRoomMainActivity) mActivity).setSpeakerphoneOn(!isSpeakerPhoneOn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the title bar and bottom controls together. Tabs become INVISIBLE rather than
     * GONE, so the chat area above keeps its position.
     */
    public void showOrHideOperateBar() {
        if (mTitleBar.getVisibility() == View.GONE) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTabsLayout.setVisibility(View.VISIBLE);
            mMutualBtnLayout.setVisibility(View.VISIBLE);
            mShowMemberBtn.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);

            mTabsLayout.setVisibility(View.INVISIBLE);
            mMutualBtnLayout.setVisibility(View.GONE);
            mShowMemberBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Labels and actions use the switch values read when the menu opens, so each item sets the
     * opposite of that snapshot. The bulk item appears only when both switches agree: "hide all"
     * when both are on, "show all" when both are off.
     */
    private void showOperateMenu() {
        final boolean isBarrageOpened = mSharedPreference.getBoolean("live_meeting_barrage", true);
        final boolean isGiftOpened = mSharedPreference.getBoolean("live_meeting_gift", true);
        IMMenu menu = new IMMenu(mActivity);
        menu.addChild(IMMenu.ChildStyle.UP, isBarrageOpened ? R.string.hide_the_barrage_message : R.string.display_barrage_message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMessageListViewVisibility(!isBarrageOpened);
                        setLiveMeetingBarrage(!isBarrageOpened);
                        setBarrageSwitchState();
                    }
                });
        menu.addChild(IMMenu.ChildStyle.MID, isGiftOpened ? R.string.hide_gift_effect : R.string.show_gift_effect,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGiftViewVisibility(!isGiftOpened);
                        setLiveMeetingGift(!isGiftOpened);
                        setBarrageSwitchState();
                    }
                });

        if (isBarrageOpened && isGiftOpened) {
            menu.addChild(IMMenu.ChildStyle.MID, R.string.hide_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMessageListViewVisibility(false);
                    setLiveMeetingBarrage(false);
                    setGiftViewVisibility(false);
                    setLiveMeetingGift(false);
                    setBarrageSwitchState();
                }
            });
        } else if (!isBarrageOpened && !isGiftOpened) {
            menu.addChild(IMMenu.ChildStyle.MID, R.string.show_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGiftViewVisibility(true);
                    setLiveMeetingBarrage(true);
                    setMessageListViewVisibility(true);
                    setLiveMeetingGift(true);
                    setBarrageSwitchState();
                }
            });
        }
        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }

    /**
     * INVISIBLE keeps the list's space in the layout while hiding messages.
     */
    private void setMessageListViewVisibility(boolean on) {
        if (on) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.INVISIBLE);
        }
    }

    private void setLiveMeetingBarrage(boolean on) {
        // apply writes the preference asynchronously; the in-memory value is updated at once, so
        // later getBoolean calls already see it.
        mSharedPreference.edit().putBoolean("live_meeting_barrage", on).apply();
    }

    private void setGiftViewVisibility(boolean on) {
        if (on) {
            mGiftAnimationView.setVisibility(View.VISIBLE);
            mStaticGiftView.setVisibility(View.VISIBLE);
            mLikeView.setVisibility(View.VISIBLE);
        } else {
            mGiftAnimationView.setVisibility(View.GONE);
            mStaticGiftView.setVisibility(View.GONE);
            mLikeView.setVisibility(View.GONE);
        }
    }

    private void setLiveMeetingGift(boolean on) {
        mSharedPreference.edit().putBoolean("live_meeting_gift", on).apply();
    }

    /**
     * The switch icon is "on" only when chat and gift effects are both visible.
     */
    private void setBarrageSwitchState() {
        if (mSharedPreference.getBoolean("live_meeting_barrage", true)
                && mSharedPreference.getBoolean("live_meeting_gift", true)) {
            onOperationIconChanged(mBarrageSwitch, R.string.ttf_session_open, true);
        } else {
            onOperationIconChanged(mBarrageSwitch, R.string.ttf_session_off, false);
        }
    }

    /**
     * Only acts while the input row is open: it restores the operate row and closes the emoji
     * panel and keyboard.
     */
    private void hideInputView() {
        if (mInputLayout.getVisibility() == View.VISIBLE) {
            mOperateLayout.setVisibility(View.VISIBLE);
            mInputLayout.setVisibility(View.GONE);
            mEmojiView.setVisibility(View.GONE);
            mEmojiBtn.setText(R.string.ttf_live_emoji);
            mInputManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏表情视图
     *
     * @return 是否已经隐藏; true,执行了隐藏，已隐藏; false, 未执行隐藏, 表情视图本身就已经不可见
     */
    public boolean doHideEmojiAction() {
        // Returns false when the panel was never bound (room type 1).
        if (mEmojiView != null && mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void playLikeAnimation() {
        // The like animation is sized to the view's current width and height.
        mLikeView.startAnimation(mLikeView.getWidth(), mLikeView.getHeight());
    }

    /**
     * One animation at a time. The flag is set before the background parse starts, so gifts
     * arriving during parsing don't start a second parse. Parsing runs on the thread pool, and the
     * drawable is applied on the handler.
     */
    private void playGiftAnimation() {
        if (mGiftAnimationView.isAnimating() || mBlockPlayGiftAnim) {
            return;
        }
        mBlockPlayGiftAnim = true;
        mSVGAParserRunnable = new BusinessRunnable() {
            @Override
            public void run() {
                SVGAParser parser = new SVGAParser(SnApp.getAppContext());
                parser.parse("gift.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull final SVGAVideoEntity videoItem) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mSVGAParserRunnable = null;
                                // The parse may finish after the activity is gone, so views are
                                // not touched then.
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                mGiftAnimationView.setImageDrawable(drawable);
                                mGiftAnimationView.startAnimation();

                                mUIHandler.sendEmptyMessageDelayed(788, PLAY_GIFT_ANIMATION_DURATION);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        LogX.i(TAG, "SVGAParser onError()");
                        // On a parse failure, 788 still clears the block so later gifts can
                        // animate.
                        mUIHandler.sendEmptyMessage(788);
                    }
                });
            }
        };
        ThreadPoolManager.execute(mSVGAParserRunnable);
    }

    @Override
    public void onVideoFrame(int type, int width, int height, float[] data) {

    }

    @Override
    public void onVideoFrame(byte[] data, int width, int height, int size) {

    }

    @Override
    public void notifyStreamAVStatus(StreamAVOptions streamAVOptions) {

    }

    /**
     * Push state changes are turned into handler messages or status uploads, so toasts and views
     * are touched from the handler, not the stream callback.
     */
    @Override
    public void onStateChanged(StreamState state, StreamAVOptions options) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (state == StreamState.WEAK_NETWORK_WARNING) {
            // Negative weak-network counts are ignored. Lost-frame counts up to 2 are ignored, 3
            // to 8 warn of a poor network (808), and above 8 report a failure (809). Example: 5
            // lost frames warn, 9 report a failure.
            if (options.netWeakTimes < 0) {
                return;
            }
            int CUR_FRAME_LOST_TIMES = options.fpsLostTimes;
            if (CUR_FRAME_LOST_TIMES <= 2) {
                return;
            }
            if (CUR_FRAME_LOST_TIMES <= 8) {
                mUIHandler.sendEmptyMessage(808);
            }
            if (CUR_FRAME_LOST_TIMES > 8) {
                mUIHandler.sendEmptyMessage(809);
            }
        } else if (state == StreamState.STREAMING) {
            uploadPushStatus(0);
        } else if (state == StreamState.UNKNOWN_OPEN_FAIL || state == StreamState.OPEN_CAMERA_FAIL) {
            mUIHandler.sendEmptyMessage(802);
        } else if (state == StreamState.DISCONNECTED) {
            uploadPushStatus(1);
        }
    }

    /**
     * Uploads 0 when streaming starts and 1 on disconnect, together with the meeting and channel
     * id, on the thread pool. The upload task is given mUIHandler.
     */
    private void uploadPushStatus(int status) {
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        ThreadPoolManager.execute(new UploadPushStatusRunnable(mUIHandler, mMeetingId, entity.getChannelId(), status));
    }

    public boolean isShareScreen() {
        return mShareScreen;
    }

    /**
     * Requires an active pusher, as created by startLive; the projection result from the caller is
     * passed straight to it. The sharing banner and flag are set first, so the menu and the stop
     * path see the share.
     */
    public void startScreenCapturePush(MediaProjectionManager mediaProjectionManager, int resultCode, Intent resultData) {
        LogX.customData4LiveMeeting("--- startScreenCapturePush ---");
        mSharingTextLayout.setVisibility(View.VISIBLE);
        mShareScreen = true;
        mCameraPusher.startScreenCapturePush(mediaProjectionManager, resultCode, resultData);
    }

    /**
     * No-op unless sharing. sdkStop passes false because it is tearing down. With true, startLive
     * resumes camera pushing once capture stops, if this user is still the speaker.
     */
    public void stopScreenCapturePush(boolean isChangeSpeaker) {
        if (!mShareScreen) {
            return;
        }
        LogX.customData4LiveMeeting("--- stopScreenCapturePush() ---");
        mSharingTextLayout.setVisibility(View.GONE);
        mShareScreen = false;
        mCameraPusher.stopScreenCapturePush();
        if (!isChangeSpeaker) {
            return;
        }
        LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        if (entity == null) {
            return;
        }
        String speaker = entity.getSpeaker();
        if (isTrainingSpeaker(speaker)) {
            startLive();
        }
    }

    /*************************************** 选择礼物 ********************************************/

    private void showGiftFragment() {
        // Any previous picker is dismissed before a new one is shown, so at most one gift picker
        // is open from this fragment.
        if (mGiftFragment != null) {
            mGiftFragment.dismiss();
        }
        mGiftFragment = SelectGiftFragment.newInstance();
        mGiftFragment.show(getFragmentManager(), null);
    }
}
