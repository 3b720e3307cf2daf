/*
 * Runs the live-room screen. It joins a room or looks one up through background runnables, reacts
 * to their results and to pushed room events, and passes every state change on to the fragments
 * that registered for it. Runnables run on ThreadPoolManager and report back with Message codes:
 * join outcomes go to mJoinHandler and everything else goes to mHandler, and both handlers drop
 * results once the activity is finishing. Fragments act on the room through the single
 * VRoomController instance and are told about changes through VRoomChangeListener callbacks. Room
 * state is read fresh from LiveRoomCache under mMeetingId each time. Chat, Q&A and member changes
 * go into mPendingQueue and are applied in batches by RefreshMessageRunnable, with batch starts
 * spaced by UI_REFRESH_INTERVAL_MILLIS. initData, which sets the manager fields and starts the
 * join, runs only after camera and microphone permissions are granted.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.http.GetHistoryMessageEntity;
import com.mivaro.imengine.entity.http.GetLiveRoomInfoEntity;
import com.mivaro.imengine.entity.http.GetLiveRoomStatusEntity;
import com.mivaro.imengine.entity.http.GetMemberRewardInfoEntity;
import com.mivaro.imengine.entity.http.GetPushUrlEntity;
import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.entity.http.GetShareLinkEntity;
import com.mivaro.imengine.entity.http.JoinLiveRoomEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.SearchLiveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.GiftEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomApplySpeakMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeMuteMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangePushMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeSpeakerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomDismissMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomJoinMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomKickMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLockMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomRewardMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTotalMembersMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTransferMessagePtex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.LiveRoomMessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.ApplyLiveRoomSpeakerRunnable;
import com.mivaro.snmessenger.businessunit.ChangeLiveRoomMuteRunnable;
import com.mivaro.snmessenger.businessunit.ChangeLiveRoomSpeakerRunnable;
import com.mivaro.snmessenger.businessunit.DismissLiveRoomRunnable;
import com.mivaro.snmessenger.businessunit.ExitLiveRoomRunnable;
import com.mivaro.snmessenger.businessunit.GetHistoryMessageRunnable;
import com.mivaro.snmessenger.businessunit.GetLiveRoomInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetLiveRoomStatusRunnable;
import com.mivaro.snmessenger.businessunit.GetMemberRewardInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetPushUrlRunnable;
import com.mivaro.snmessenger.businessunit.GetRewardSummaryRunnable;
import com.mivaro.snmessenger.businessunit.GetShareLinkRunnable;
import com.mivaro.snmessenger.businessunit.GiveLikeRunnable;
import com.mivaro.snmessenger.businessunit.GiveRewardRunnable;
import com.mivaro.snmessenger.businessunit.InviteLiveMemberRunnable;
import com.mivaro.snmessenger.businessunit.JoinLiveRoomRunnable;
import com.mivaro.snmessenger.businessunit.LiveInviteRoomMembersRunnable;
import com.mivaro.snmessenger.businessunit.LiveRoomSendMessageRunnable;
import com.mivaro.snmessenger.businessunit.LockLiveRoomRunnable;
import com.mivaro.snmessenger.businessunit.SearchLiveRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.StartPushLiveRoomRunnable;
import com.mivaro.snmessenger.businessunit.TransferLiveRoomOwnerRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.entity.AddMemberPendingEntity;
import com.mivaro.snmessenger.entity.AllMemberPendingEntity;
import com.mivaro.snmessenger.entity.AnswerMessagePendingEntity;
import com.mivaro.snmessenger.entity.IPendingEntity;
import com.mivaro.snmessenger.entity.LiveSessionItemEntity;
import com.mivaro.snmessenger.entity.LiveSessionPendingEntity;
import com.mivaro.snmessenger.entity.QuestionMessagePendingEntity;
import com.mivaro.snmessenger.entity.RemoveMemberPendingEntity;
import com.mivaro.snmessenger.entity.SortMemberPendingEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.SimpleSelectMemberActivity;
import com.mivaro.snmessenger.meetingcall.LiveMeetingInfo;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.ReserveLiveDetailsActivity;
import com.mivaro.snmessenger.meetingcall.activity.ViewQrCodeActivity;
import com.mivaro.snmessenger.meetingcall.fragment.LiveRoomSettingFragment;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.videoconference.fragment.LiveScrollFragment;
import com.mivaro.snmessenger.videoconference.fragment.MemberTabFragment;
import com.mivaro.snmessenger.videoconference.fragment.MoreTabFragment;
import com.mivaro.snmessenger.videoconference.fragment.VideoTabFragment;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts a tab container (video, settings, more) and a separate scroll container (chat, Q&A,
 * members). It keeps the current room id, the current user's jid and the push URL as the state
 * that every request and event filter reads.
 */
public class LiveRoomMainActivity extends BaseActivity {
    private static final String TAG = LiveRoomMainActivity.class.getSimpleName();

    /**
     * Number of oldest barrage entries dropped in one step once mMsgList reaches BARRAGE_MAX_SIZE
     * in addMessage. For example, 50,003 entries become 45,003.
     */
    private static final int AUTO_DELETION_SIZE = 5000;
    /**
     * Cap on the barrage list. addMessage trims once the size reaches it, and syncHistoryMessage
     * stops fetching once one more page would reach it.
     */
    private static final int BARRAGE_MAX_SIZE = 50000;
    /**
     * Delay between the first room-info success and opening the first-invite picker, for the room
     * creator only.
     */
    private static final long FIRST_INVITE_DELAY = 500L;
    /**
     * Messages asked for in each history request. The same number is added to the current list
     * size for the BARRAGE_MAX_SIZE check.
     */
    private static final int SYNC_HISTORY_MSG_PAGE_SIZE = 20;
    /**
     * Search always asks for page 1 with this many rows, so results beyond the first page are not
     * requested.
     */
    private static final int SEARCH_MEMBER_PAGE_SIZE = 50;

    /**
     * Minimum gap, in milliseconds, from the construction of one RefreshMessageRunnable to the
     * start of the next. Queue bursts inside that window merge into a single UI update.
     */
    private static final long UI_REFRESH_INTERVAL_MILLIS = 700L;

    /**
     * Role values returned by getRole and attached to chat items by getLiveSessionItemEntity.
     * ROLE_OWNER_SPEAKER is what getRole returns when the current user is both owner and training
     * speaker.
     */
    public static final int ROLE_OTHER = 0;
    public static final int ROLE_OWNER = 1;
    public static final int ROLE_SPEAKER = 2;
    public static final int ROLE_OWNER_SPEAKER = 3;

    /**
     * Registered in initData and unregistered in onDestroy. It stays null if permissions were
     * denied, which is why onDestroy checks it.
     */
    private EventBusHandler mEventBusHandler;
    private PairEventBusHandler mPairEventBusHandler;
    //监听耳机插拔广播
    private MeetingBroadcastReceiver mHeadsetReceiver;
    //屏幕共享
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Set only in initData. setSpeakerphoneOn and isSpeakerphoneOn dereference it without a check,
     * so they must not run before initData.
     */
    private PlayerManager mPlayerManager;
    //进度条
    private ProgressBarDialogFragment mProgressDialog;
    //Fragments管理器
    private FragmentManager mFragmentManager;
    //底部切换的Fragment
    private Fragment mLastFragment;
    //底部Fragment-视频界面
    private VideoTabFragment mVideoFragment;
    //成员列表Fragment
    private MemberTabFragment mMemberFragment;
    //底部Fragment-设置
    private LiveRoomSettingFragment mSettingFragment;
    //底部Fragment-更多
    private MoreTabFragment mMoreFragment;
    //滑动显示的Fragment
    private LiveScrollFragment mScrollFragment;
    /**
     * Long.MAX_VALUE means no history page has been loaded yet. Each history response replaces it
     * with the seq the server returns, and values 0 and 1 stop further paging in
     * syncHistoryMessage.
     */
    private long mLastSeq = Long.MAX_VALUE;

    /**
     * Listeners are added and removed by fragments through mVRoomController and iterated by every
     * notify method. All of these run on the main thread.
     */
    private List<VRoomChangeListener> mListeners = new ArrayList<>();
    /**
     * Chat items with the oldest at index 0. Live messages are appended and history pages are
     * inserted at the front. getChatListData returns this same list object, so fragments read it
     * directly.
     */
    private List<LiveSessionItemEntity> mMsgList = new ArrayList<>();

    //直播小组已点赞标识
    private boolean mIsLiked;
    /**
     * The default applies only until initData, which overwrites it with the intent extra, and that
     * extra can be null when absent.
     */
    private String mSharpness = "720";

    //第一次进入需要邀请的成员
    private ArrayList<SmallStaffBean> mToMembersToShowList;

    /**
     * Non-null while a batch is scheduled or running. handlePendingEntity uses it as a flag so
     * only one RefreshMessageRunnable chain is active at a time.
     */
    private RefreshMessageRunnable mRefreshMessageRunnable = null;
    /**
     * A concurrent queue is needed here: the main thread adds items while a pool thread drains
     * them with poll().
     */
    private ConcurrentLinkedQueue<IPendingEntity> mPendingQueue = new ConcurrentLinkedQueue<>();

    //直播小组基本信息
    private String mMeetingId;
    /**
     * Local meeting type from the intent. showInMeetingDialog can switch it to another meeting's
     * type before a forced rejoin.
     */
    private int mMeetingLocalType;
    private String mRoomNumber;
    private String mMyJid;

    /**
     * Passed with mRoomNumber and mMeetingId to every JoinLiveRoomRunnable, including the
     * reconnect join.
     */
    private String mLiveId;
    /**
     * Empty or null means no push address is known yet. The 310 handler uses that to decide
     * whether to call startPush, so showKickOtherDeviceDialog clears it before a forced rejoin.
     */
    private String mPushUrl;
    /**
     * Room type from the first room-info result. isTrainingSpeaker can only be true for type 0,
     * type 1 skips pushing and reconnect joins, and the exit menu offers disbanding for types 0
     * and 2.
     */
    private int mRoomType;
    //静音状态
    private boolean mMicClosed = false;
    //是否从后台启动
    private boolean mIsBackgroundStart;
    /**
     * Together with mForceJoin, this is read only by joinRoomOrGetRoomInfo, which is the path for
     * meeting types other than the live video room.
     */
    private boolean mNeedJoin;
    private boolean mForceJoin;

    /**
     * The first successful room-info result does the full setup and clears this flag. Later
     * results only fire onImReconnect for listeners.
     */
    private boolean mFirstJoin = true;
    /**
     * 从接口获取详情的时间与本地timestamp的误差
     */
    private long mServerTimestamp;
    /**
     * Captured together with mServerTimestamp. Elapsed time since then is added to the server
     * clock so that device clock skew does not distort the call duration shown in the floating
     * window.
     */
    private long mLocalTimestamp;

    /**
     * 剩余打赏点
     */
    private int mRemainingRewards;
    /**
     * rewardSum of the latest giveReward call. It is subtracted from mRemainingRewards when the
     * reward success code 776 arrives.
     */
    private int mGiftSum;

    /**
     * The only VRoomController implementation here. Most calls start a runnable that reports to
     * mHandler, and the outcome then reaches fragments through the listener callbacks.
     */
    private final VRoomController mVRoomController = new VRoomController() {
        @Override
        public void registerVRoomChangeListener(VRoomChangeListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void unregisterVRoomChangeListener(VRoomChangeListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public LiveRoomEntity getVideoRoomEntity() {
            // Reads LiveRoomCache on every call, so callers always get the cache's current entity,
            // or null before the room is cached.
            return LiveRoomCache.get(mMeetingId);
        }

        @Override
        public void sendTextMessage(String content) {
            // Whitespace-only text is refused with a toast. Anything else is split into chunks the
            // session layer accepts and sent one chunk at a time.
            if (TextUtils.isEmpty(content.trim())) {
                Toast.makeText(LiveRoomMainActivity.this, R.string.can_not_send_empty_message, Toast.LENGTH_SHORT).show();
            } else {
                splitMessageAndSend(content);
            }
        }

        @Override
        public List<LiveSessionItemEntity> getChatListData() {
            return mMsgList;
        }

        @Override
        public void syncHistoryMessage() {
            // 已没有后续的历史消息
            if (mLastSeq == 0) {
                return;
            }
            // A reported seq of 1 shows a "no more data" toast, while seq 0 (checked above)
            // returns silently.
            if (mLastSeq == 1) {
                Toast.makeText(LiveRoomMainActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                return;
            }
            // 弹幕列表已达到上限
            if (mMsgList.size() + SYNC_HISTORY_MSG_PAGE_SIZE >= BARRAGE_MAX_SIZE) {
                return;
            }
            // The first request asks from Long.MAX_VALUE, meaning the newest messages. Later
            // requests start one below the last reported seq: a reply with seq 120 makes the next
            // request start at 119.
            ThreadPoolManager.execute(new GetHistoryMessageRunnable(mHandler, mMeetingId, mLastSeq == Long.MAX_VALUE ? Long.MAX_VALUE : mLastSeq - 1, SYNC_HISTORY_MSG_PAGE_SIZE));
        }

        @Override
        public void inviteVideoRoom() {
            LiveRoomEntity entity = getVideoRoomEntity();

            if (entity == null) {
                return;
            }

            // 若当前会议室人数已达到1w人，则无法再邀请新成员加入直播会议室
            if (entity.getMemberCount() >= 10000) {
                Toast.makeText(LiveRoomMainActivity.this, R.string.the_number_has_reached_please_try_again, Toast.LENGTH_SHORT).show();
                return;
            }

            // The current user is excluded from the picker and at most 1999 people can be picked.
            ArrayList<String> exceptionJids = new ArrayList<>();
            exceptionJids.add(mMyJid);
            // The picker result comes back as a MemberSelectEvents.SelectEvent.
            // onMemberSelectEvent accepts it only when its select-from tag equals this class's
            // simple name, which is the value set here.
            MemberSelectEventManager.getInstance().setSelectFrom(LiveRoomMainActivity.class.getSimpleName());
            SelectParamsEntity paramBean = new SelectParamsEntity.Builder()
                    .setTitle(getString(R.string.select_members))
                    .setExceptJids(exceptionJids)
                    .setMaxCount(1999)
                    .setShowChooseGroupChatView(true)
                    .setSelectFrom(2)
                    .create();
            Intent intent = MemberSelectIntentFactory.create(LiveRoomMainActivity.this, paramBean);
            // Request code 1071 has no branch in onActivityResult. The invitation is sent from the
            // EventBus path instead.
            startActivityForResult(intent, 1071);
            // The float window controller is flagged this way before each picker or capture screen
            // this activity opens.
            FloatWindowController.getInstance().setIsPrevent(true);
        }

        @Override
        public void exitVideoRoom(String meetingId, String memberJid) {
            // A null memberJid exits the current user (see showExitVRoomDialog). Another member's
            // jid removes that member (see kickOutMember). Outcomes arrive as codes 335, 336 and
            // 345.
            ThreadPoolManager.execute(new ExitLiveRoomRunnable(mHandler, meetingId, memberJid));
        }

        @Override
        public void searchMember(String key) {
            // The progress dialog stays up until mHandler receives any message, because every
            // handler message dismisses it first.
            showProgressDialog();
            ThreadPoolManager.execute(new SearchLiveRoomMemberRunnable(mHandler, mMeetingId, key, 1, SEARCH_MEMBER_PAGE_SIZE));
        }

        @Override
        public void changeVideoRoomSpeaker(String meetingId, String memberJid, String memberName) {
            LiveRoomEntity entity = getVideoRoomEntity();
            // Setting the current speaker again is a no-op. An empty jid uses the constructor
            // without a member, which ends the current speaker session and reports 333 with an
            // empty jid on failure.
            if (entity != null && TextUtils.equals(entity.getSpeaker(), memberJid)) {
                return;
            }
            ThreadPoolManager.execute(TextUtils.isEmpty(memberJid)
                    ? new ChangeLiveRoomSpeakerRunnable(mHandler, meetingId)
                    : new ChangeLiveRoomSpeakerRunnable(mHandler, meetingId, memberJid, memberName));
        }

        @Override
        public void applySpeakVideoRoom(String meetingId, boolean isApply) {
            ThreadPoolManager.execute(new ApplyLiveRoomSpeakerRunnable(mHandler, meetingId, isApply));
        }

        @Override
        public void transferVideoRoom(String meetingId, String memberJid) {
            LiveRoomEntity entity = getVideoRoomEntity();
            // Transferring ownership to the current owner is skipped locally.
            if (entity != null && TextUtils.equals(entity.getOwner(), memberJid)) {
                return;
            }
            ThreadPoolManager.execute(new TransferLiveRoomOwnerRunnable(mHandler, meetingId, memberJid));
        }

        @Override
        public void giveLike() {
            // A like is allowed once per speaker. mIsLiked is reset when the speaker changes,
            // through result 334 or the change-speaker event.
            if (isLiked()) {
                return;
            }
            LiveRoomEntity entity = getVideoRoomEntity();
            if (entity == null) {
                return;
            }
            String receiver = entity.getSpeaker();
            // A training speaker cannot like or reward themselves, so the request is dropped.
            if (isTrainingSpeaker(receiver)) {
                return;
            }
            ThreadPoolManager.execute(new GiveLikeRunnable(mHandler, mMeetingId, receiver));
        }

        @Override
        public boolean isLiked() {
            return mIsLiked;
        }

        @Override
        public void giveReward(int price, int rewardSum) {
            // Stored before the guards, so a skipped reward still replaces the pending amount that
            // code 776 subtracts.
            mGiftSum = rewardSum;
            LiveRoomEntity entity = getVideoRoomEntity();
            if (entity == null) {
                return;
            }
            String receiver = entity.getSpeaker();
            if (isTrainingSpeaker(receiver)) {
                return;
            }
            ThreadPoolManager.execute(new GiveRewardRunnable(mHandler, mMeetingId, receiver, price, rewardSum));
        }

        @Override
        public void getRewardSummary() {
            ThreadPoolManager.execute(new GetRewardSummaryRunnable(mHandler, mMeetingId));
        }

        @Override
        public void changeMute(String meetingId, boolean isMute) {
            // The local mic flag changes right away, without waiting for the server result. A 337
            // failure only shows a toast.
            ThreadPoolManager.execute(new ChangeLiveRoomMuteRunnable(mHandler, meetingId, isMute));
            setMicClosed(isMute);
        }

        @Override
        public void lockVideoRoom(String meetingId, boolean isLock) {
            ThreadPoolManager.execute(new LockLiveRoomRunnable(mHandler, meetingId, isLock));
        }

        @Override
        public String getPushUrl() {
            return mPushUrl;
        }

        @Override
        public void reacquirePushUrl() {
            showProgressDialog();
            // The answer comes back as 774 with a new URL or 775 on failure. Both close the
            // spinner opened here.
            ThreadPoolManager.execute(new GetPushUrlRunnable(mHandler, mMeetingId));
        }

        @Override
        public String getSharpness() {
            return mSharpness;
        }
    };

    /**
     * Receives only JoinLiveRoomRunnable outcomes. Success codes go on to a room-info request;
     * most failure codes show a toast or dialog and close the room screen through finishUi.
     */
    private Handler mJoinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 314:
                    // Code 314 carries the join response. Without room info or a meeting id there
                    // is nothing to load, so the screen closes.
                    JoinLiveRoomEntity joinLiveRoomEntity = (JoinLiveRoomEntity) msg.obj;
                    if (joinLiveRoomEntity.getRoomInfo() == null || TextUtils.isEmpty(joinLiveRoomEntity.getRoomInfo().getMeetingId())) {
                        finishUi();
                        return;
                    }
                    mMeetingId = joinLiveRoomEntity.getRoomInfo().getMeetingId();
                    // The server-side meeting id replaces whatever came from the intent before
                    // room info is requested.
                    getLiveRoomInfo(mMeetingId);
                    break;
                case 318:
                    // Code 318 carries only the meeting id as a String and then follows the same
                    // info request as 314.
                    mMeetingId = (String) msg.obj;
                    getLiveRoomInfo(mMeetingId);
                    break;
                case 315:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.meeting_join_req_fail, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                case 1100:
                    MeetingTools.showErrorTipsDialog(LiveRoomMainActivity.this, R.string.conference_you_hosted_has_started_live_can_not_join_new, new MeetingTools.BtnCallBack() {
                        @Override
                        public void onNegativeButtonClick() {
                            finishUi();
                        }
                    });
                    break;
                case 825:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.live_broadcast_reached_the_upper_join_fail, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                // Both codes carry the room id in msg.obj and swap this screen for the reservation
                // details screen.
                case 996:
                case 997:
                    Intent detailsIntent = new Intent(LiveRoomMainActivity.this, ReserveLiveDetailsActivity.class);
                    detailsIntent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, (String) msg.obj);
                    startActivity(detailsIntent);
                    finishUi();
                    break;
                case 317:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.error_vroom_locked, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                case 322:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.error_vroom_max_user, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                // The floating window is shown only after onPause, so when it is visible the room
                // screen is in the background. The conflict is then resolved by closing instead of
                // asking.
                case 319:
                    if (FloatWindowController.getInstance().isShowing()) {
                        Toast.makeText(SnApp.getAppContext(), R.string.joined_the_meeting_on_another_device, Toast.LENGTH_SHORT).show();
                        FloatWindowController.getInstance().hide();
                        finishUi();
                    } else {
                        showKickOtherDeviceDialog();
                    }
                    break;
                case 321:
                    // The conference list is told to refresh before the blocking dialog appears.
                    // The dialog's OK button is the only way out.
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    showFinishUiTipsDialog(R.string.live_broadcast_dissolved);
                    break;
                case 320:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.the_live_number_does_not_exist, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                case 316:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                // Unlike 316, this network error keeps the screen open.
                case 100:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 323:
                    showFinishUiTipsDialog(R.string.vroom_mobile_is_forbidden);
                    break;
                case 324:
                    showFinishUiTipsDialog(R.string.watch_on_pc);
                    break;

                case 600:
                    // The existing live meeting's remote type is mapped to a local type so
                    // showInMeetingDialog can decide whether this activity can rejoin it directly.
                    MeetingExistOtherLiveMeetingErrorEntity existingLiveMeeting = (MeetingExistOtherLiveMeetingErrorEntity) msg.obj;
                    showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(existingLiveMeeting.getType()), existingLiveMeeting.getRoomId(), existingLiveMeeting.getRoomNumber());
                    break;
                case 601:
                    MeetingExistOtherRealTimeMeetingErrorEntity existingRealTimeMeeting = (MeetingExistOtherRealTimeMeetingErrorEntity) msg.obj;
                    // A real-time meeting has no room number, so an empty string is passed.
                    int localMeetingType = MeetingTools.getLocalMeetingType(existingRealTimeMeeting.getType(), existingRealTimeMeeting.getMode(), existingRealTimeMeeting.getRoomType());
                    showInMeetingDialog(localMeetingType, existingRealTimeMeeting.getMeetingId(), "");
                    break;
                case 602:
                    showInCallDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles results of every runnable except joins. Each message first dismisses the progress
     * dialog, so a spinner opened by one request is closed by whichever result arrives first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 337:
                    // msg.obj is the mute-all state that was requested, which picks the failure
                    // text.
                    boolean shutUpAll = (Boolean) msg.obj;
                    Toast.makeText(LiveRoomMainActivity.this, shutUpAll ? R.string.mute_fail : R.string.unmute_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 338:
                    // msg.obj is the new mic state. It goes to the video fragment's speaker mute
                    // display, not to the listeners.
                    boolean micClosed = (Boolean) msg.obj;
                    Toast.makeText(LiveRoomMainActivity.this, micClosed ? R.string.microphone_is_off : R.string.microphone_is_on, Toast.LENGTH_SHORT).show();
                    notifySpeakerChangeMute(micClosed);
                    break;

                case 339:
                    // arg1 1 means the failed request was an application to speak; any other value
                    // means a cancellation.
                    Toast.makeText(LiveRoomMainActivity.this, msg.arg1 == 1 ? R.string.apply_speak_fail : R.string.cancel_apply_speak_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 340:
                    // An empty name gives the plain message; otherwise the applicant's name is
                    // prefixed. Listeners then refresh VIP rows without any member being added.
                    String speaker = (String) msg.obj;
                    String toast;
                    if (TextUtils.isEmpty(speaker)) {
                        toast = msg.arg1 == 1 ? getResources().getString(R.string.apply_to_be_speaker) : getResources().getString(R.string.cancel_applying_to_be_speaker);
                    } else {
                        toast = msg.arg1 == 1 ? speaker + getResources().getString(R.string.apply_to_be_speaker) : speaker + getResources().getString(R.string.cancel_applying_to_be_speaker);
                    }
                    Toast.makeText(LiveRoomMainActivity.this, toast, Toast.LENGTH_SHORT).show();
                    notifyVipMemberChange(null);
                    break;
                case 826:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.apply_speaker_fail_because_of_reaching_the_limit, Toast.LENGTH_SHORT).show();
                    break;

                case 780:
                    // The sent-message echo goes through the pending queue, so it appears in the
                    // same batched order as incoming barrage messages.
                    MessageBean messageBean1 = (MessageBean) msg.obj;
                    LiveSessionPendingEntity pendingEntity1 = new LiveSessionPendingEntity();
                    pendingEntity1.setMessage(messageBean1);
                    handlePendingEntity(pendingEntity1);
                    break;
                case 781:
                case 785:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    break;

                case 816:
                    SearchLiveRoomMemberEntity searchLiveRoomMemberEntity = (SearchLiveRoomMemberEntity) msg.obj;
                    notifySearchMemberResult(searchLiveRoomMemberEntity);
                    break;

                case 817:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.search_failed_check_net, Toast.LENGTH_SHORT).show();
                    break;

                case 865:
                    showErrorTipsDialog(R.string.inviting_large_room_members_failed);
                    break;

                case 866:
                    showErrorTipsDialog(R.string.inviting_large_room_members_frequently);
                    break;

                case 335:
                    String kickJid = (String) msg.obj;
                    // A failure to remove the current user is not reported.
                    if (!TextUtils.equals(mMyJid, kickJid)) {
                        Toast.makeText(LiveRoomMainActivity.this, R.string.kick_video_room_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 336:
                    String kickedJid = (String) msg.obj;
                    // The removal is queued for the batched member list, and the member tab is
                    // also told at once so it can update before the batch runs.
                    RemoveMemberPendingEntity kickedEntity = new RemoveMemberPendingEntity();
                    kickedEntity.setOuterJid(kickedJid);
                    handlePendingEntity(kickedEntity);
                    if (mMemberFragment != null) {
                        mMemberFragment.onMemberKickedOut(kickedJid);
                    }
                    break;

                case 345:
                    String jid = (String) msg.obj;
                    // Code 345 with the current user's jid closes the screen. Any other jid shows
                    // the "member has left" toast and queues that member's removal.
                    if (TextUtils.equals(jid, mMyJid)) {
                        finishUi();
                    } else {
                        Toast.makeText(LiveRoomMainActivity.this, R.string.member_has_left_setting_failed, Toast.LENGTH_SHORT).show();
                        RemoveMemberPendingEntity removeEntity = new RemoveMemberPendingEntity();
                        removeEntity.setOuterJid(jid);
                        handlePendingEntity(removeEntity);
                    }
                    break;

                case 344:
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    showFinishUiTipsDialog(R.string.live_room_dismissed_success);
                    break;

                case 343:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.dismiss_live_room_failed, Toast.LENGTH_SHORT).show();
                    break;

                case 346:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.invite_video_room_success, Toast.LENGTH_SHORT).show();
                    break;

                case 347:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.invite_video_room_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 334:
                    // The like flag resets for the new speaker. If the current user became speaker
                    // in a type 0 room, pushing starts here; otherwise listeners get the new
                    // speaker jid.
                    mIsLiked = false;
                    String speakerJid = (String) msg.obj;
                    if (isTrainingSpeaker(speakerJid)) {
                        startPush();
                        notifyVipMemberChange(null);
                    } else {
                        notifySpeakerChange(speakerJid);
                    }
                    break;

                case 333:
                    String jid1 = (String) msg.obj;
                    Toast.makeText(LiveRoomMainActivity.this, TextUtils.isEmpty(jid1) ? R.string.end_speaker_failed_try_later : R.string.change_video_room_speaker_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 341:
                    Toast.makeText(LiveRoomMainActivity.this, msg.arg1 == 1 ? R.string.lock_video_room_fail : R.string.unlock_video_room_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 342:
                    notifyVideoRoomLock();
                    Toast.makeText(LiveRoomMainActivity.this, msg.arg1 == 1 ? R.string.the_live_room_is_locked : R.string.the_live_room_is_unlocked, Toast.LENGTH_SHORT).show();
                    break;

                case 329:
                    String adminJid = (String) msg.obj;
                    notifyOwnerChange(adminJid);
                    break;

                case 328:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.transfer_video_room_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 987:
                    GetShareLinkEntity getShareLinkEntity = (GetShareLinkEntity) msg.obj;
                    // Uses the cached room creation time, or mLocalTimestamp when the room is not
                    // cached.
                    String createTime = SessionTool.formatTimestamp2Date(getCreateTime(), "yyyy/MM/dd HH:mm");
                    // The share text has five lines (inviter, subject, time, room number, prompt)
                    // followed by the link, and all of it is copied to the clipboard.
                    String sb = "" + getString(R.string.format_invite_you_watch_live, getShareLinkEntity.getCreatorName()) + "\n" +
                            getString(R.string.format_subject, getShareLinkEntity.getSubject()) + "\n" +
                            getString(R.string.format_time, createTime) + "\n" +
                            getString(R.string.format_live_room_number, getShareLinkEntity.getRoomNumber()) + "\n" +
                            getString(R.string.click_link_to_join_live) + "：" + "\n" +
                            getShareLinkEntity.getLinkUrl();
                    SysApplication.copyToClipboard(sb);
                    Toast.makeText(LiveRoomMainActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                    break;

                case 986:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.failed_to_get_link, Toast.LENGTH_SHORT).show();
                    break;

                case 784:
                    // arg1 0 is a new like: the flag is set, listeners animate, and the like
                    // message is queued for chat. arg1 1 only marks the like as already done. Any
                    // other arg1 value leaves state unchanged.
                    if (msg.arg1 == 0) {
                        mIsLiked = true;
                        notifyLikeSpeaker(false);

                        MessageBean messageBean4 = (MessageBean) msg.obj;
                        LiveSessionPendingEntity pendingEntity3 = new LiveSessionPendingEntity();
                        pendingEntity3.setMessage(messageBean4);
                        handlePendingEntity(pendingEntity3);
                    } else if (msg.arg1 == 1) {
                        mIsLiked = true;
                        notifyLikeSpeaker(true);
                    }
                    break;

                case 776:
                    // For example, remaining 100 and a pending gift sum of 30 give 70. The gift
                    // and its chat message come from the Message's data bundle, not from msg.obj.
                    mRemainingRewards -= mGiftSum;
                    Bundle bundle = msg.getData();
                    GiftEntity giftEntity = bundle.getParcelable(EventUtils.EXTRA_GIFT_ENTITY);
                    notifyRewardSpeaker(giftEntity);

                    MessageBean messageBean5 = bundle.getParcelable(EventUtils.EXTRA_MSG_BEAN);
                    LiveSessionPendingEntity pendingEntity4 = new LiveSessionPendingEntity();
                    pendingEntity4.setMessage(messageBean5);
                    handlePendingEntity(pendingEntity4);
                    break;

                case 777:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.gift_failed_try_again, Toast.LENGTH_SHORT).show();
                    break;

                case 789:
                    GetRewardSummaryEntity getRewardSummaryEntity = (GetRewardSummaryEntity) msg.obj;
                    notifyRewardSummary(getRewardSummaryEntity);
                    break;

                case 791:
                    GetMemberRewardInfoEntity getMemberRewardInfoEntity = (GetMemberRewardInfoEntity) msg.obj;
                    // Remaining budget is the allowed maximum minus what was already given: 200
                    // and 50 leave 150.
                    mRemainingRewards = getMemberRewardInfoEntity.getGiveRewardMax() - getMemberRewardInfoEntity.getGiveRewardSum();
                    break;
                case 793:
                    GetHistoryMessageEntity entity = (GetHistoryMessageEntity) msg.obj;

                    // The seq is stored even when the page is empty, so an empty page with seq 0
                    // or 1 still ends paging.
                    mLastSeq = entity.getSeq();

                    List<MessageBean> list = entity.getMessages();
                    if (list != null && list.size() > 0) {
                        for (MessageBean bean : list) {
                            // Each bean is inserted at index 0 in turn, so a page [a, b, c] ends
                            // up as c, b, a before the older contents. The flag true tells
                            // listeners this is a refresh, not an append.
                            mMsgList.add(0, getLiveSessionItemEntity(bean));
                        }
                        notifyChatDataSetChanged(true);
                    }
                    break;

                case 100:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;

                case 1000:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    // This uses finish() directly, so MeetingManager.noticeMeetingFinished is not
                    // called on this path.
                    finish();
                    break;

                case 1089:
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    showFinishUiTipsDialog(R.string.live_broadcast_dissolved);
                    break;

                case 311:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.failed_to_get_live_room_info, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;

                case 310:
                    // Code 310 is the room-info success. It runs once more after every reconnect
                    // join.
                    GetLiveRoomInfoEntity infoEntity = (GetLiveRoomInfoEntity) msg.obj;
                    if (infoEntity == null || infoEntity.getRoomInfo() == null) {
                        Toast.makeText(LiveRoomMainActivity.this, R.string.failed_to_get_live_room_info, Toast.LENGTH_SHORT).show();
                        finishUi();
                        return;
                    }
                    // On a mobile data connection a warning dialog appears, but loading continues.
                    if (NetworkUtil.isMobileConnected(SnApp.getAppContext())) {
                        showErrorTipsDialog(R.string.live_room_no_wifi);
                    }

                    if (!mFirstJoin) {
                        notifyReconnect();
                    } else {
                        mFirstJoin = false;
                        LiveRoomEntity liveRoomEntity = infoEntity.getRoomInfo();
                        // Registers this room as the current meeting. onPause checks it with
                        // matchCurrentMeeting before showing the floating window.
                        MeetingManager.getInstance().setCurrentMeeting(new LiveMeetingInfo(liveRoomEntity.getMeetingId(), liveRoomEntity.getRoomNumber(),
                                liveRoomEntity.getCreator(), mMeetingLocalType));
                        mServerTimestamp = infoEntity.getTimestamp();
                        mLocalTimestamp = System.currentTimeMillis();

                        mRoomType = liveRoomEntity.getType();
                        // Type 1 shows video straight away. Other types start a push when the
                        // current user is speaker and no push URL is known, and show video only
                        // after the 331 result; otherwise video shows now.
                        if (mRoomType == 1) {
                            showVideoFragment();
                        } else {
                            if (TextUtils.isEmpty(mPushUrl) && isTrainingSpeaker(liveRoomEntity.getSpeaker())) {
                                startPush();
                            } else {
                                showVideoFragment();
                            }
                            getMemberRewardInfo(liveRoomEntity.getMeetingId());

                            Intent intent = getIntent();
                            boolean isCreatorFirstJoin = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
                            // The first-invite picker opens only when the intent marks the
                            // creator's first entry and the current user owns the room.
                            if (isCreatorFirstJoin && TextUtils.equals(mMyJid, liveRoomEntity.getOwner())) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        firstInviteMember();
                                    }
                                }, FIRST_INVITE_DELAY);
                            }
                            //请求音频焦点
                            mPlayerManager.requestAudioFocus();
                        }
                    }
                    break;

                case 774:
                    GetPushUrlEntity urlEntity = (GetPushUrlEntity) msg.obj;
                    // The push URL is replaced even when empty. An empty one ends the session
                    // through a blocking dialog.
                    mPushUrl = urlEntity.getPushUrl();
                    if (TextUtils.isEmpty(mPushUrl)) {
                        showFinishUiTipsDialog(R.string.change_push_fail);
                    } else {
                        notifyPushUrlHasReady();
                    }
                    break;

                case 775:
                    showFinishUiTipsDialog(R.string.change_push_fail);
                    break;

                case 331:
                    // Code 331 is the start-push result. It supplies the URL and is the point
                    // where a speaker's video tab is first shown.
                    String pushUrl = (String) msg.obj;
                    if (TextUtils.isEmpty(pushUrl)) {
                        showFinishUiTipsDialog(R.string.change_push_fail);
                    } else {
                        mPushUrl = pushUrl;
                        showVideoFragment();
                        notifyPushUrlHasReady();
                    }
                    break;

                case 330:
                    showFinishUiTipsDialog(R.string.change_push_fail);
                    break;

                case 332:
                case 479:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                case 480:
                    Toast.makeText(LiveRoomMainActivity.this, R.string.video_live_status_get_fail, Toast.LENGTH_SHORT).show();
                    finishUi();
                    break;
                case 481:
                    GetLiveRoomStatusEntity statusEntity = (GetLiveRoomStatusEntity) msg.obj;
                    // A null entity or status 0 means nothing is live. Otherwise the room id found
                    // replaces mMeetingId and a non-forced join follows.
                    if (statusEntity == null || statusEntity.getStatus() == 0) {
                        showFinishUiTipsDialog(R.string.no_live_broadcast_right_now);
                    } else {
                        mMeetingId = statusEntity.getRoomId();
                        joinLiveRoom(false);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    /**
     * The window is shown over the lock screen and turns the screen on, and the screen is locked
     * to portrait. Nothing else starts until the permission callback grants access; denial
     * finishes the activity before any listener or receiver exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogX.d(TAG, "onCreate---->");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video_conference_tab);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        requestPermissionsIfNecessary(permissions, new PermissionResultAction() {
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

    /**
     * mPlayerManager must be set before setSpeakerphoneOn, which dereferences it. EventBus
     * registration comes before the join request, so room events arriving during the join are
     * already routed to the handler.
     */
    private void initData() {
        mPlayerManager = PlayerManager.getManager();
        mMyJid = LoginAccountManager.getAccount().getUid();
        //获取FragmentManager管理器对象
        mFragmentManager = getFragmentManager();
        registerReceiver();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        setSpeakerphoneOn(true);
        MeetingTools.makeLiveMeetingLogDir();

        Intent intent = getIntent();
        mMeetingLocalType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, false);
        mForceJoin = intent.getBooleanExtra(EventUtils.EXTRA_FORCE_JOIN, false);

        mRoomNumber = intent.getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER);
        mLiveId = intent.getStringExtra(EventUtils.EXTRA_VIDEO_LIVE_ID);
        mSharpness = intent.getStringExtra(EventUtils.EXTRA_LIVE_ROOM_SHARPNESS);
        mPushUrl = intent.getStringExtra(EventUtils.EXTRA_LIVE_ROOM_PUSH_URL);
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        LogX.customData4LiveMeeting("mMeetingLocalType = " + mMeetingLocalType + ", mMeetingId = " + mMeetingId);

        // A live video room without an id first asks for the current live status (code 481). With
        // an id it joins directly without force. Other meeting types depend on the need-join flag.
        if (MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM == mMeetingLocalType) {//网络直播
            if (TextUtils.isEmpty(mMeetingId)) {
                getLiveRoomStatus();
            } else {
                joinLiveRoom(false);
            }
        } else {
            joinRoomOrGetRoomInfo();
        }
    }

    /**
     * Paired with onPause, which shows the floating window. Returning to the screen always hides
     * it again.
     */
    @Override
    public void onResume() {
        // 每次进入界面执行
        FloatWindowController.getInstance().hide();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back on any tab other than video returns to video. On the video tab, an open emoji panel
        // is closed first.
        if (mLastFragment != mVideoFragment) {
            showVideoFragment();
            return;
        }
        if (mVideoFragment != null && mVideoFragment.doHideEmojiAction()) {
            return;
        }
        // The task goes to the background instead of finishing, so the room keeps running. A
        // background-started screen also brings up the app's launcher activity.
        moveTaskToBack(true);
        if (mIsBackgroundStart) {
            PackageManager pm = SnApp.getAppContext().getPackageManager();
            Intent appIntent = pm.getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
            startActivity(appIntent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the background-start flag is refreshed. Other extras of the new intent are ignored
        // by this running instance.
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1047:
                    // Request 1047 comes from firstInviteMember's group picker. A returned group
                    // id invites the whole group and ignores any member list.
                    String roomJid = data.getStringExtra(EventUtils.EXTRA_ROOM_ID);
                    if (!TextUtils.isEmpty(roomJid)) {
                        ThreadPoolManager.execute(new LiveInviteRoomMembersRunnable(mHandler, mMeetingId, roomJid));
                        return;
                    }

                    ArrayList<SmallStaffBean> list = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    ArrayList<String> jidList = new ArrayList<>();
                    for (SmallStaffBean member : list) {
                        jidList.add(member.getJid());
                    }
                    ThreadPoolManager.execute(new InviteLiveMemberRunnable(mHandler, mMeetingId, jidList));
                    break;
                case 1097:
                    // Request 1097 is the screen-capture consent from startShareScreen. Consent
                    // data goes to the video fragment together with the projection manager created
                    // there.
                    if (mVideoFragment != null) {
                        mVideoFragment.startScreenCapturePush(mMediaProjectionManager, resultCode, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG, "onDestroy---->");

        // The null checks cover the case where permissions were denied and initData never ran.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mHeadsetReceiver != null) {
            unregisterReceiver(mHeadsetReceiver);
        }

        if (mPlayerManager != null) {
            mPlayerManager.abandonAudioFocus();
        }

        FloatWindowController.getInstance().hide();

        if (mPlayerManager != null) {
            mPlayerManager.release();
        }

        //清除掉底部的Fragment
        mLastFragment = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogX.i(TAG, "onPause()");
        // The floating window appears only for the meeting MeetingManager regards as current, and
        // only when it is not already showing.
        if (!MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            return;
        }

        LiveRoomEntity roomEntity = LiveRoomCache.get(mMeetingId);
        if (roomEntity == null || FloatWindowController.getInstance().isShowing()) {
            return;
        }

        // Elapsed call time is server time at load minus the room's creation date, plus local time
        // passed since load. For example, 1,000,000 − 400,000 + 5,000 = 605,000 ms.
        long callTime = mServerTimestamp - roomEntity.getCreateDate() + (System.currentTimeMillis() - mLocalTimestamp);
        boolean isShareScreen = mVideoFragment != null && mVideoFragment.isShareScreen();

        FloatWindowController.getInstance().init(this, callTime, mMeetingId, true, mMeetingLocalType).setIsShareScreen(isShareScreen).show();
    }

    public void setSpeakerphoneOn(boolean on) {
        // A connected headset wins over the request, and the icon then shows speaker off. Without
        // a headset, on switches to the loudspeaker and off switches to the earpiece.
        if (mPlayerManager.isHeadsetConnected()) {
            LogX.i(TAG, "headsetConnected");
            if (mVideoFragment != null) {
                mVideoFragment.onSpeakerIconChanged(R.string.ttf_meeting_speaker_solid, false);
            }
        } else {
            if (on) {
                mPlayerManager.changeToSpeakerphone();
                if (mVideoFragment != null) {
                    mVideoFragment.onSpeakerIconChanged(R.string.ttf_loud_speaker_open_solid, true);
                }
            } else {
                mPlayerManager.changeToEarphone();
                if (mVideoFragment != null) {
                    mVideoFragment.onSpeakerIconChanged(R.string.ttf_meeting_speaker_solid, false);
                }
            }
        }
    }

    public boolean isMicClosed() {
        return mMicClosed;
    }

    /**
     * Read with mMicClosed only when the member tab is first created, so later changes do not
     * reach an existing member tab through its constructor.
     */
    private boolean mCameraClosed = false;

    public boolean isCameraClosed() {
        return mCameraClosed;
    }

    public void setCameraClosed(boolean cameraClosed) {
        mCameraClosed = cameraClosed;
    }

    public void setMicClosed(boolean micClosed) {
        mMicClosed = micClosed;
    }

    /**
     * True only when the cached room lists the current user among muted users. A missing room or a
     * missing list counts as not muted.
     */
    public boolean isMute() {
        LiveRoomEntity videoRoomEntity = LiveRoomCache.get(mMeetingId);
        if (videoRoomEntity == null) {
            return false;
        }
        ArrayList<String> mutingUsers = videoRoomEntity.getMutingUsers();
        if (mutingUsers == null) {
            return false;
        } else {
            return mutingUsers.contains(mMyJid);
        }
    }

    /**
     * Same lookup as isMute, but on the list of users currently applying to speak.
     */
    public boolean isApplyingSpeak() {
        LiveRoomEntity videoRoomEntity = LiveRoomCache.get(mMeetingId);
        if (videoRoomEntity == null) {
            return false;
        }
        ArrayList<String> applyingSpeakUsers = videoRoomEntity.getApplyingSpeakUsers();
        if (applyingSpeakUsers == null) {
            return false;
        } else {
            return applyingSpeakUsers.contains(mMyJid);
        }
    }

    public boolean isSpeakerphoneOn() {
        return mPlayerManager.isSpeakerOn();
    }

    /**
     * Owner is compared against the current user's jid. Speaker counts only through
     * isTrainingSpeaker, so in a room whose type is not 0 the result is either ROLE_OWNER or
     * ROLE_OTHER.
     */
    public int getRole() {
        LiveRoomEntity videoRoomEntity = LiveRoomCache.get(mMeetingId);
        if (videoRoomEntity == null) {
            return ROLE_OTHER;
        }
        boolean isSpeaker = isTrainingSpeaker(videoRoomEntity.getSpeaker());
        boolean isOwner = TextUtils.equals(videoRoomEntity.getOwner(), mMyJid);
        if (isSpeaker && isOwner) {
            return ROLE_OWNER_SPEAKER;
        } else if (isOwner) {
            return ROLE_OWNER;
        } else if (isSpeaker) {
            return ROLE_SPEAKER;
        } else {
            return ROLE_OTHER;
        }
    }

    public void showShareMenu() {
        IMMenu menu = new IMMenu(this);
        // Sharing to a chat builds a room-card message from the cached room and opens the forward
        // screen. Nothing happens when the room is not cached.
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.share_to_chat), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                if (entity == null) {
                    return;
                }
                MessageBean message = MessageFactory.createMessageByLiveRoomEntity(entity);
                Intent intent = ForwardMessageIntentFactory.createForwardMessage(LiveRoomMainActivity.this, message, true);
                startActivityForResult(intent, 1111);
            }
        });
        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.copy_link_to_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy-link option fetches the link in the background. Code 987 builds and
                // copies the text, and code 986 reports failure.
                ThreadPoolManager.execute(new GetShareLinkRunnable(mHandler, mMeetingId));
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.view_qr_code), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveRoomMainActivity.this, ViewQrCodeActivity.class);
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, mMeetingId);
                startActivityForResult(intent, 1110);
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }

    public void showExitLiveRoomMenu() {
        // Does nothing until the room is cached or while finishing. Only an owner of a type 0 or
        // type 2 room gets the exit-or-disband menu; everyone else goes straight to the exit
        // confirmation.
        LiveRoomEntity entity = LiveRoomCache.get(mMeetingId);
        if (entity == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(mMyJid, entity.getOwner())) {
            if (mRoomType == 0 || mRoomType == 2) {
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, R.string.exit_live, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExitVRoomDialog();
                    }
                });
                menu.addChild(IMMenu.ChildStyle.DOWN, R.string.disband_live, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDismissLiveRoomDialog();
                    }
                });
                menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                menu.show();
                return;
            }
        }
        showExitVRoomDialog();
    }

    private void showDismissLiveRoomDialog() {
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.confirm_dismiss_live_room)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Success arrives as 344, which shows a closing dialog. Failure arrives as
                        // 343, which only shows a toast.
                        ThreadPoolManager.execute(new DismissLiveRoomRunnable(mHandler, mMeetingId));
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }

    private void splitMessageAndSend(String content) {
        // -1 means the whole text fits in one message. Otherwise the first length characters are
        // sent and the rest recurses: if 500 comes back for 1,200 characters, 500 are sent and the
        // method recurses on the remaining 700.
        int length = SessionTool.getOneMessageLength(content);
        if (length == -1) {
            sendTextMessageImpl(content);
        } else {
            sendTextMessageImpl(content.substring(0, length));
            String split = content.substring(length);
            splitMessageAndSend(split);
        }
    }

    /**
     * Called on the main thread. Every item is queued, but a new batch starts only when none is
     * pending. The batch gets a snapshot of the member tab's list, or an empty list if that tab
     * does not exist.
     */
    public void handlePendingEntity(IPendingEntity item) {
        if (item == null) {
            return;
        }
        mPendingQueue.add(item);
        if (mRefreshMessageRunnable != null) {
            return;
        }
        List<SmallStaffBean> members = null;
        if (mMemberFragment != null) {
            members = mMemberFragment.getMemberList();
        }
        mRefreshMessageRunnable = new RefreshMessageRunnable(members);
        ThreadPoolManager.execute(mRefreshMessageRunnable);
    }

    private void addMessage(List<LiveSessionItemEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (LiveSessionItemEntity item : list) {
            mMsgList.add(item);
        }

        // Runs after every append. For example, 49,998 + 5 = 50,003 reaches the cap, and the
        // oldest 5,000 are removed, leaving 45,003.
        if (mMsgList.size() >= BARRAGE_MAX_SIZE) {
            mMsgList.subList(0, AUTO_DELETION_SIZE).clear();
        }

        // false tells listeners the list grew at the end, unlike the history path.
        notifyChatDataSetChanged(false);
    }

    private void addQuestionMessage(List<QuestionMessagePendingEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mScrollFragment == null) {
            return;
        }
        // Whether the list was at the bottom is read before adding, so the fragment can keep
        // following new entries only if the user was already at the bottom. Items are dropped if
        // the scroll fragment was never created.
        boolean isScrollBottom = mScrollFragment.isRecyclerBottom();
        for (QuestionMessagePendingEntity entity : list) {
            mScrollFragment.addQuestionEntity(entity);
        }
        mScrollFragment.notifyQaDataSetChanged(isScrollBottom);
    }

    private void addAnswerMessage(List<AnswerMessagePendingEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mScrollFragment == null) {
            return;
        }
        // Same bottom check as for questions, so answers and questions share one auto-scroll rule.
        boolean isScrollBottom = mScrollFragment.isRecyclerBottom();
        for (AnswerMessagePendingEntity entity : list) {
            mScrollFragment.addAnswerEntity(entity);
        }
        mScrollFragment.notifyQaDataSetChanged(isScrollBottom);
    }

    /**
     * Runs on the thread pool and drains everything queued so far into typed lists. It then posts
     * one main-thread update and, if more items arrived meanwhile, schedules the next batch.
     */
    public class RefreshMessageRunnable extends BusinessRunnable {
        /**
         * A private copy of the member list that this batch edits off the main thread. The next
         * runnable is built from the result.
         */
        public List<SmallStaffBean> mMemberList = new ArrayList<>();
        private long mCurrentTime;

        public RefreshMessageRunnable(List<SmallStaffBean> currentList) {
            mCurrentTime = System.currentTimeMillis();
            if (currentList != null) {
                // Copied so that edits on the pool thread never touch the list object the member
                // tab holds.
                mMemberList = new ArrayList<>(currentList);
            }
        }

        @Override
        public void run() {
            List<LiveSessionItemEntity> barrageList = null;
            List<QuestionMessagePendingEntity> questionList = null;
            List<AnswerMessagePendingEntity> answerList = null;
            // Kicked-out jids and added members collected during this drain. They are passed to
            // MeetingTools.refreshMembers together with the current list.
            List<String> kickedOutList = new ArrayList<>();
            List<SmallStaffBean> addList = new ArrayList<>();
            List<SmallStaffBean> allMemberList = null;
            boolean isMemberChange = false;
            IPendingEntity item = mPendingQueue.poll();
            while (item != null) {
                if (item instanceof QuestionMessagePendingEntity) {
                    if (questionList == null) {
                        questionList = new ArrayList<>();
                    }
                    questionList.add((QuestionMessagePendingEntity) item);
                } else if (item instanceof AnswerMessagePendingEntity) {
                    if (answerList == null) {
                        answerList = new ArrayList<>();
                    }
                    answerList.add((AnswerMessagePendingEntity) item);
                } else if (item instanceof LiveSessionPendingEntity) {
                    if (barrageList == null) {
                        barrageList = new LinkedList<>();
                    }
                    barrageList.add(getLiveSessionItemEntity(((LiveSessionPendingEntity) item).getMessage()));
                } else if (item instanceof AddMemberPendingEntity) {
                    SmallStaffBean staff = ((AddMemberPendingEntity) item).getStaff();
                    addList.add(staff);
                    // Adding a member cancels an earlier removal of the same jid within this
                    // batch.
                    kickedOutList.remove(staff.getJid());
                    isMemberChange = true;
                } else if (item instanceof RemoveMemberPendingEntity) {
                    String jid = ((RemoveMemberPendingEntity) item).getOuterJid();
                    addList.remove(jid);
                    kickedOutList.add(jid);
                    isMemberChange = true;
                } else if (item instanceof SortMemberPendingEntity) {
                    // A sort item carries no data; it only forces a member refresh.
                    isMemberChange = true;
                } else if (item instanceof AllMemberPendingEntity) {
                    // A full member list replaces the snapshot and throws away incremental changes
                    // queued earlier in the batch. Later items in the same batch still apply on
                    // top of it.
                    allMemberList = ((AllMemberPendingEntity) item).getStaff();
                    addList.clear();
                    kickedOutList.clear();
                    isMemberChange = true;
                }
                item = mPendingQueue.poll();
            }

            if (allMemberList != null) {
                mMemberList.clear();
                mMemberList.addAll(allMemberList);
            }

            if (isMemberChange) {
                LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
                // The cached room entity, possibly null, is passed in so the refresh can use the
                // room's current owner and speaker.
                mMemberList = MeetingTools.refreshMembers(entity, mMemberList, addList, kickedOutList);
            }

            final List<QuestionMessagePendingEntity> finalQuestionList = questionList;
            final List<AnswerMessagePendingEntity> finalAnswerList = answerList;
            final List<LiveSessionItemEntity> finalBarrageList = barrageList;
            final List<String> finalKickedOutList = kickedOutList;
            final List<SmallStaffBean> finalAddList = addList;
            // Chat, Q&A and member changes must reach the fragments on the main thread, so the
            // results are posted to mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    // Items that arrived during this batch start a new runnable built from the
                    // updated member list. For example, if this batch was created 250 ms ago, the
                    // next starts in 450 ms; after 900 ms it starts at once.
                    if (!mPendingQueue.isEmpty()) {
                        mRefreshMessageRunnable = getActivity().new RefreshMessageRunnable(mMemberList);
                        long freeTime = System.currentTimeMillis() - mCurrentTime;
                        long delayTime = freeTime >= UI_REFRESH_INTERVAL_MILLIS ? 0L : (UI_REFRESH_INTERVAL_MILLIS - freeTime);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                ThreadPoolManager.execute(mRefreshMessageRunnable);
                            }
                        }, delayTime);
                    } else {
                        // Clearing the flag lets the next handlePendingEntity call start a fresh
                        // batch right away.
                        mRefreshMessageRunnable = null;
                    }

                    if (finalBarrageList != null && !finalBarrageList.isEmpty()) {
                        addMessage(finalBarrageList);
                    }

                    if (finalAnswerList != null && !finalAnswerList.isEmpty()) {
                        addAnswerMessage(finalAnswerList);
                    }

                    if (finalQuestionList != null && !finalQuestionList.isEmpty()) {
                        addQuestionMessage(finalQuestionList);
                    }

                    // Because the last condition holds whenever the list reference is non-null,
                    // member listeners are told after almost every batch, even one holding only
                    // chat messages.
                    if (!finalAddList.isEmpty() || !finalKickedOutList.isEmpty() || mMemberList != null) {
                        getActivity().notifyMembersChanged(mMemberList);
                    }
                }
            });
        }

        /**
         * Gives the anonymous main-thread Runnable the enclosing activity, so it can build the
         * next inner RefreshMessageRunnable and call notifyMembersChanged.
         */
        final LiveRoomMainActivity getActivity() {
            return LiveRoomMainActivity.this;
        }
    }

    private void joinRoomOrGetRoomInfo() {
        // Used for meeting types other than the live video room. It either joins (forced if
        // requested) or, when the room is already joined, only loads room info.
        if (mNeedJoin) {
            joinLiveRoom(mForceJoin);
        } else {
            getLiveRoomInfo(mMeetingId);
        }
    }

    private void firstInviteMember() {
        // A preset candidate list takes priority and opens the simple picker. Its choice comes
        // back through onSimpleSelectMemberEvent, since request 1014 has no branch in
        // onActivityResult.
        if (mToMembersToShowList != null && !mToMembersToShowList.isEmpty()) {
            showMemberSelectActivity();
            return;
        }

        Intent intent = getIntent();
        String roomId = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        // Without a source group id there is nobody to offer, and no picker opens.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        boolean isLargeRoom = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);

        ArrayList<String> exceptionJids = new ArrayList<>();
        exceptionJids.add(mMyJid);

        // A large group uses the large-room picker with mode 3, any other group the regular picker
        // with mode 1. Both allow up to 2000 picks, exclude the current user, and return through
        // request 1047.
        Intent intent1 = new Intent(this, isLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
        intent1.putExtra(EventUtils.EXTRA_MODE, isLargeRoom ? 3 : 1);
        intent1.putExtra(EventUtils.EXTRA_ROOM_ID, roomId);
        intent1.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, 2000);
        intent1.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exceptionJids);
        intent1.putExtra(EventUtils.EXTRA_NETWORK_MEETING, true);
        startActivityForResult(intent1, 1047);
        FloatWindowController.getInstance().setIsPrevent(true);
    }

    /**
     * These timestamps let fragments compute elapsed live time the same way onPause does.
     */
    public long getLocalTimestamp() {
        return mLocalTimestamp;
    }

    public long getServerTimestamp() {
        return mServerTimestamp;
    }

    /**
     * Set by code 791 and reduced by each successful reward; zero until reward info arrives.
     */
    public int getRemainingRewards() {
        return mRemainingRewards;
    }

    public VRoomController getVRoomController() {
        return mVRoomController;
    }

    public long getCreateTime() {
        // Uses local load time as a fallback when the room is not cached, so the share text always
        // has a time.
        LiveRoomEntity roomEntity = LiveRoomCache.get(mMeetingId);
        if (roomEntity == null) {
            return mLocalTimestamp;
        }
        return roomEntity.getCreateDate();
    }

    private void getLiveRoomInfo(String videoRoomId) {
        // The spinner stays until the 310 or 311 result.
        showProgressDialog();
        ThreadPoolManager.execute(new GetLiveRoomInfoRunnable(mHandler, videoRoomId));
    }

    private void getMemberRewardInfo(String meetingId) {
        ThreadPoolManager.execute(new GetMemberRewardInfoRunnable(mHandler, meetingId));
    }

    private void showProgressDialog() {
        // Only one spinner exists at a time: a second call while one is showing does nothing, and
        // the next handler message dismisses it and clears the field.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.data_is_loading);
            //打开进度条设置为不可以取消
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Plugging in a headset switches audio to the earpiece route. Unplugging or a Bluetooth
     * disconnect reapplies whatever speaker state the player manager currently reports.
     */
    private void registerReceiver() {
        mHeadsetReceiver = new MeetingBroadcastReceiver() {
            @Override
            public void doHeadsetConnectedAction() {
                setSpeakerphoneOn(false);
            }

            @Override
            public void doHeadsetDisconnectAction() {
                setSpeakerphoneOn(isSpeakerphoneOn());
            }
        };
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The Bluetooth adapter connection-state action is given as a string literal, next to
        // wired headset plug and ACL disconnect events.
        headsetFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        headsetFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mHeadsetReceiver, headsetFilter);
    }

    public void showOperateMenu(SmallStaffBean staff) {
        showOperateMenu(staff, null);
    }

    /**
     * Every menu offers chat and profile. In a type 0 room the owner can also change the speaker,
     * transfer ownership and remove others, while a non-owner speaker can only give up speaking.
     * In a type 2 room the owner can transfer and remove.
     */
    public void showOperateMenu(SmallStaffBean staff, final View v) {
        if (staff == null) {
            return;
        }
        final String targetJid = staff.getJid();
        final LiveRoomEntity entity = mVRoomController.getVideoRoomEntity();
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, R.string.initiate_conversation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2SessionActivity(LiveRoomMainActivity.this, staff, 1109);
            }
        });
        menu.addChild(IMMenu.ChildStyle.MID, R.string.view_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(LiveRoomMainActivity.this, staff.getJid(), 1108);
            }
        });
        if (entity != null) {
            int type = entity.getType();
            final String owner = entity.getOwner();
            if (type == 0) {
                final String speaker = entity.getSpeaker();
                if (TextUtils.equals(owner, mMyJid)) {
                    // When the target is already speaker, the owner can only end speaking, which
                    // passes a null jid so changeVideoRoomSpeaker uses its no-member form.
                    if (TextUtils.equals(speaker, targetJid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.give_up_being_a_speaker, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mVRoomController.changeVideoRoomSpeaker(mMeetingId, null, null);
                            }
                        });
                    } else {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.set_to_be_speaker, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the current speaker so setToBeSpeaker can ask for
                                // confirmation before replacing someone.
                                setToBeSpeaker(speaker, entity.getSpeakerName(), staff);
                            }
                        });
                    }
                    if (!TextUtils.equals(owner, targetJid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.transfer_of_authority, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                transferOwner(staff);
                            }
                        });
                    }
                    if (!TextUtils.equals(targetJid, mMyJid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.remove_from_meeting_room, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                kickOutMember(staff);
                            }
                        });
                    }
                } else if (TextUtils.equals(speaker, targetJid) && TextUtils.equals(targetJid, mMyJid)) {
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.give_up_being_a_speaker, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVRoomController.changeVideoRoomSpeaker(mMeetingId, null, null);
                        }
                    });
                }
            } else if (type == 2) {
                if (TextUtils.equals(owner, mMyJid)) {
                    if (!TextUtils.equals(owner, targetJid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.transfer_of_authority, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                transferOwner(staff);
                            }
                        });
                    }
                    if (!TextUtils.equals(targetJid, mMyJid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, R.string.remove_from_meeting_room, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                kickOutMember(staff);
                            }
                        });
                    }
                }
            }
        }
        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        // Anchors the menu to the tapped view when one is given; otherwise the menu shows without
        // an anchor.
        if (v == null) {
            menu.show();
        } else {
            menu.show(v);
        }
    }

    /**
     * Information only: the OK button just closes the dialog and the room stays open.
     */
    private void showErrorTipsDialog(int resId) {
        new CustomDialogFragment.SingleButtonBuilder(this)
                .setTitle(resId)
                .setNegativeButton(R.string.ok, null)
                .create()
                .show(getFragmentManager(), null);
    }

    private void showInMeetingDialog(final int currentMeetingType, final String meetingId, final String vroomNumber) {
        // The current meeting is cleared before the conflict dialog, so the floating window logic
        // does not treat this room as active while the user chooses.
        MeetingManager.getInstance().setCurrentMeeting(null);
        MeetingTools.showInMeetingDialog(this, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onNegativeButtonClick() {
                // Local types 0 and 1 are live meetings this activity can host, so it retargets
                // itself to the existing meeting and force-joins it. Other types are handed to the
                // general meeting-room entry with force-join extras.
                if (currentMeetingType == 0 || currentMeetingType == 1) {
                    mMeetingLocalType = currentMeetingType;
                    mMeetingId = meetingId;
                    mRoomNumber = vroomNumber;
                    joinLiveRoom(true);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, currentMeetingType);
                    MeetingTools.enterMeetingRoom(LiveRoomMainActivity.this, intent);
                }
            }

            @Override
            public void onPositiveButtonClick() {
                // The positive choice force-joins this room instead of the existing meeting.
                joinLiveRoom(true);
            }

            @Override
            public void onCancelEnter() {
                finishUi();
            }
        });
    }

    private void showInCallDialog() {
        MeetingManager.getInstance().setCurrentMeeting(null);
        // Same pattern as showInMeetingDialog for an ongoing call: decline closes, accept
        // force-joins.
        MeetingTools.showInCallDialog(this, mMeetingLocalType, new MeetingTools.InCallCallBack() {
            @Override
            public void onNegativeButtonClick() {
                finishUi();
            }

            @Override
            public void onPositiveButtonClick() {
                joinLiveRoom(true);
            }
        });
    }

    private void showKickOtherDeviceDialog() {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(R.string.error_vroom_exists_same_meeting)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishUi();
                    }
                })
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The push URL is cleared before the forced rejoin so the first room-info
                        // result calls startPush again when the current user is the speaker.
                        mPushUrl = "";
                        joinLiveRoom(true);
                    }
                })
                .create();

        dialogFragment.show(getFragmentManager(), null);
        // Made non-cancelable after showing, so only one of the two buttons can dismiss it.
        dialogFragment.setCancelable(false);
    }

    private void showExitVRoomDialog() {
        LiveRoomEntity videoRoomEntity = LiveRoomCache.get(mMeetingId);
        // The warning about disbanding is used only when the cached type 0 room has at most one
        // member; otherwise a plain confirmation is shown.
        String text = videoRoomEntity != null && videoRoomEntity.getMemberCount() <= 1 && videoRoomEntity.getType() == 0 ?
                getString(R.string.no_other_members_the_studio_will_be_disbanded) : getString(R.string.confirm_to_exit_live_room);
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(text)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screen closes without waiting. Any reply to mHandler is then
                        // discarded because the activity is finishing.
                        ThreadPoolManager.execute(new ExitLiveRoomRunnable(mHandler, mMeetingId, null));
                        finishUi();
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }

    private void showMemberSelectActivity() {
        Intent intent = new Intent(this, SimpleSelectMemberActivity.class);
        // The simple picker allows up to 10,000 picks, offers select-all, and lists only the
        // preset candidates.
        intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, 10000);
        intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
        intent.putExtra(EventUtils.EXTRA_CAN_SELECT_ALL, true);
        startActivityForResult(intent, 1014);
        FloatWindowController.getInstance().setIsPrevent(true);
    }

    /**
     * A group id and individual jids are handled separately, and both requests can go out for the
     * same selection. Success and failure show as 346 and 347.
     */
    private void startInvite(ArrayList<SmallStaffBean> list, String roomId) {
        ArrayList<String> jidList = new ArrayList<>();
        for (SmallStaffBean staff : list) {
            jidList.add(staff.getJid());
        }

        if (!TextUtils.isEmpty(roomId)) {
            ThreadPoolManager.execute(new LiveInviteRoomMembersRunnable(mHandler, mMeetingId, roomId));
        }

        if (!jidList.isEmpty()) {
            ThreadPoolManager.execute(new InviteLiveMemberRunnable(mHandler, mMeetingId, jidList));
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * With no current speaker the change is sent at once. Otherwise a dialog naming the current
     * speaker must be confirmed first.
     */
    private void setToBeSpeaker(String speaker, String oldSpeakerName, final SmallStaffBean staffBean) {
        if (TextUtils.isEmpty(speaker)) {
            mVRoomController.changeVideoRoomSpeaker(mMeetingId, staffBean.getJid(), staffBean.getName());
        } else {
            new CustomDialogFragment.TwoButtonsBuilder(this)
                    .setMessage(getString(R.string.someone_current_speaker_whether_change, oldSpeakerName))
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVRoomController.changeVideoRoomSpeaker(mMeetingId, staffBean.getJid(), staffBean.getName());
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show(getFragmentManager(), null);
        }
    }

    private void transferOwner(final SmallStaffBean staffBean) {
        if (staffBean == null) {
            return;
        }
        // The confirmation names the target; the controller then skips the request if the target
        // is already owner.
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.change_admin_tip, staffBean.getDisplayName()))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVRoomController.transferVideoRoom(mMeetingId, staffBean.getJid());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show(getFragmentManager(), null);
    }

    private void kickOutMember(final SmallStaffBean staffBean) {
        if (staffBean == null) {
            return;
        }
        // Removal goes through exitVideoRoom with the member's jid. The result comes back as 336
        // or 335.
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.remove_member_tip, staffBean.getDisplayName()))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVRoomController.exitVideoRoom(mMeetingId, staffBean.getJid());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show(getFragmentManager(), null);
    }

    /**
     * The spinner stays until 331 (URL ready) or 330 (failure, which closes the room).
     */
    public void startPush() {
        showProgressDialog();
        ThreadPoolManager.execute(new StartPushLiveRoomRunnable(mHandler, mMeetingId));
    }

    public void startShareScreen() {
        // Screen capture needs MediaProjection, which only exists from Lollipop on, so older
        // systems get a toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, R.string.sharing_function_not_support_mobile_system, Toast.LENGTH_SHORT).show();
        } else {
            FloatWindowController.getInstance().setIsPrevent(true);
            if (mMediaProjectionManager == null) {
                // Created once and kept, because the same manager must be handed to the video
                // fragment when consent returns as 1097.
                mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            }
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 1097);
        }
    }

    public void showStopShareScreenDialog() {
        CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.are_you_sure_to_stop_share_screen)
                .setPositiveButton(R.string.end_sharing, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mVideoFragment != null) {
                            // true is passed to the video fragment's stop call; what the flag does
                            // is defined in VideoTabFragment.
                            mVideoFragment.stopScreenCapturePush(true);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    /**
     * Used for errors that end the session. The dialog is non-cancelable, so its only button runs
     * finishUi.
     */
    private void showFinishUiTipsDialog(int resId) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.SingleButtonBuilder(this)
                .setTitle(resId)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishUi();
                    }
                })
                .create();
        dialogFragment.show(getFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    private void finishUi() {
        // MeetingManager is told the meeting ended, using the type and id current at this moment,
        // which may have been changed by showInMeetingDialog.
        finish();
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
    }

    public void showVideoFragment() {
        // Created once with the room type known at that time. The background-start flag is
        // refreshed on every call because onNewIntent can change it.
        if (mVideoFragment == null) {
            mVideoFragment = VideoTabFragment.newInstance(mRoomType);
        }
        mVideoFragment.setIsBackgroundStart(mIsBackgroundStart);
        showFragment(mVideoFragment);
    }

    public void showMemberFragment() {
        // The member tab lives inside the scroll fragment, so nothing happens until
        // showScrollFragment has created that fragment.
        if (mScrollFragment == null) {
            return;
        }

        if (mMemberFragment == null) {
            mMemberFragment = MemberTabFragment.newInstance(mMicClosed, mCameraClosed, mRoomType);
        }
        mScrollFragment.showFragment(mMemberFragment);
    }

    public void showSettingFragment() {
        if (mSettingFragment == null) {
            // Created once and bound to the meeting id of that moment.
            mSettingFragment = LiveRoomSettingFragment.getInstance(mMeetingId);
        }
        showFragment(mSettingFragment);
    }

    public void showMoreFragment() {
        if (mMoreFragment == null) {
            // Created once with the timestamps current at that moment, so it must be shown after
            // room info has set them to get real values.
            mMoreFragment = MoreTabFragment.newInstance(mServerTimestamp, mLocalTimestamp);
        }
        showFragment(mMoreFragment);
    }

    public void showScrollFragment() {
        // The scroll fragment uses its own container and is never removed, only hidden and shown
        // again.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (mScrollFragment == null) {
            mScrollFragment = LiveScrollFragment.newInstance(mRoomType);
            //往容器内添加Fragment
            fragmentTransaction.add(R.id.fragment_scroll, mScrollFragment);
        } else if (mScrollFragment.isHidden()) {
            fragmentTransaction.show(mScrollFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only when a visible scroll fragment was hidden, so callers can treat the back
     * action as consumed.
     */
    public boolean hideScrollFragment() {
        if (mScrollFragment != null && mScrollFragment.isVisible()) {
            mScrollFragment.hideFragment();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.hide(mScrollFragment);
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Setting changes go to both containers, because video and scroll views each render parts of
     * the live settings.
     */
    public void notifySettingChange() {
        if (mVideoFragment != null) {
            mVideoFragment.onLiveSettingChange();
        }
        if (mScrollFragment != null) {
            mScrollFragment.onLiveSettingChange();
        }
    }

    /**
     * 显示底部视图界面
     */
    private void showFragment(Fragment fragment) {
        // The video fragment is only hidden when switching away, so playback state survives. Other
        // tabs are removed, then re-added later from their cached fields: video→settings adds
        // settings and hides video; settings→more adds more and removes settings; more→video shows
        // video and removes more.
        if (fragment != null && mLastFragment != fragment) {
            //开启事务
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, fragment);
            } else if (fragment.isHidden()) {
                fragmentTransaction.show(fragment);
            }
            if (mLastFragment != null) {
                if (mLastFragment == mVideoFragment) {
                    fragmentTransaction.hide(mLastFragment);
                } else {
                    fragmentTransaction.remove(mLastFragment);
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
            mLastFragment = fragment;
        }
    }

    /**
     * Subscribers run on the main thread. Room-specific events are ignored unless their session id
     * equals mMeetingId.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // Contact updates are forwarded only when the list is non-empty, so listeners never
            // get an empty update.
            ArrayList<SmallStaffBean> staffs = (ArrayList) event.getStaffs();
            if (staffs != null && !staffs.isEmpty()) {
                notifySmallStaffUpdate(staffs);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomKickMessageEvent(LogicEvents.ReceiveVideoRoomKickMessagePtexEvent event) {
            LiveRoomKickMessagePtex liveRoomKickMessagePtex = event.getPtex();
            if (!TextUtils.equals(liveRoomKickMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }
            String kickId = liveRoomKickMessagePtex.getKickId();
            if (TextUtils.isEmpty(kickId)) {
                return;
            }

            // When the current user is removed, a removal sent by their own jid means another of
            // their devices joined. Either way the floating window hides and the room closes
            // before listeners hear about it.
            if (TextUtils.equals(kickId, mMyJid)) {
                if (TextUtils.equals(liveRoomKickMessagePtex.getSenderJid(), mMyJid)) {
                    Toast.makeText(SnApp.getAppContext(), R.string.joined_the_meeting_on_another_device, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SnApp.getAppContext(), R.string.kicked_from_conference_room_by_the_administrator, Toast.LENGTH_SHORT).show();
                }
                FloatWindowController.getInstance().hide();
                finishUi();
                notifyMySelfKicked();
            } else {
                RemoveMemberPendingEntity pendingEntity = new RemoveMemberPendingEntity();
                pendingEntity.setOuterJid(kickId);
                handlePendingEntity(pendingEntity);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomTransferMessageEvent(final LogicEvents.ReceiveVideoRoomTransferMessagePtexEvent event) {
            LiveRoomTransferMessagePtex liveRoomTransferMessagePtex = event.getPtex();
            if (!TextUtils.equals(liveRoomTransferMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            // The new owner jid goes to listeners, and the event's staff entry, if any, is queued
            // into the member list through notifyVipMemberChange.
            notifyOwnerChange(liveRoomTransferMessagePtex.getTransferId());
            notifyVipMemberChange(liveRoomTransferMessagePtex.getStaff());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomDismissMessageEvent(final LogicEvents.ReceiveVideoRoomDismissMessagePtexEvent event) {
            LiveRoomDismissMessagePtex liveRoomDismissMessagePtex = event.getPtex();
            LogX.customData4LiveMeeting(liveRoomDismissMessagePtex.toString());
            if (!TextUtils.equals(liveRoomDismissMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());

            // With the floating window showing the screen is in the background, so a long toast
            // replaces the dialog and the room closes directly.
            if (FloatWindowController.getInstance().isShowing()) {
                Toast.makeText(SnApp.getAppContext(), R.string.live_broadcast_dissolved, Toast.LENGTH_LONG).show();
                FloatWindowController.getInstance().hide();
                finishUi();
            } else {
                showFinishUiTipsDialog(R.string.live_broadcast_dissolved);
            }

            notifyVideoRoomDismiss();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomChangeSpeakerMessageEvent(final LogicEvents.ReceiveVideoRoomChangeSpeakerMessagePtexEvent event) {
            LiveRoomChangeSpeakerMessagePtex liveRoomChangeSpeakerMessagePtex = event.getPtex();
            LogX.customData4LiveMeeting(liveRoomChangeSpeakerMessagePtex.toString());
            if (!TextUtils.equals(liveRoomChangeSpeakerMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            //主播变化后重置点赞状态
            mIsLiked = false;

            String speakerJid = liveRoomChangeSpeakerMessagePtex.getSpeakerId();
            if (isTrainingSpeaker(speakerJid)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPush();
                    }
                }, 1000);

                notifyVipMemberChange(liveRoomChangeSpeakerMessagePtex.getStaff());
            } else {
                notifySpeakerChange(speakerJid);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomChangePushMessageEvent(final LogicEvents.ReceiveVideoRoomChangePushMessagePtexEvent event) {
            LiveRoomChangePushMessagePtex liveRoomChangePushMessagePtex = event.getPtex();
            LogX.customData4LiveMeeting(liveRoomChangePushMessagePtex.toString());
            if (!TextUtils.equals(liveRoomChangePushMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            LiveRoomEntity videoRoomEntity = mVRoomController.getVideoRoomEntity();
            if (videoRoomEntity == null) {
                return;
            }

            // The current speaker pushes their own stream, so only viewers react to a change in
            // push channel.
            if (isTrainingSpeaker(videoRoomEntity.getSpeaker())) {
                return;
            }

            notifyChannelIdChanged(liveRoomChangePushMessagePtex.getChannelId());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomChangeMuteMessageEvent(final LogicEvents.ReceiveVideoRoomChangeMuteMessagePtexEvent event) {
            LiveRoomChangeMuteMessagePtex liveRoomChangeMuteMessagePtex = event.getPtex();
            LogX.customData4LiveMeeting(liveRoomChangeMuteMessagePtex.toString());
            if (!TextUtils.equals(liveRoomChangeMuteMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            // The muted flag goes only to the video fragment, the same as for result 338.
            notifySpeakerChangeMute(liveRoomChangeMuteMessagePtex.isMuted());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onChangeLiveSettingEvent(final LogicEvents.ReceiveLiveRoomChangeLiveSettingMessagePtexEvent event) {
            // This event is not filtered by session id; any live setting change refreshes both
            // containers.
            LogX.customData4LiveMeeting(event.getPtex().toString());
            notifySettingChange();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveLiveRoomBarrageMessageEvent(final LogicEvents.ReceiveLiveRoomBarrageMessagePtexEvent event) {
            LiveRoomMessagePtex liveRoomMessagePtex = event.getPtex();
            if (!TextUtils.equals(liveRoomMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            // Incoming barrage is parsed into a MessageBean and queued, so it joins the same
            // batched chat update as sent messages.
            MessageBean messageBean = LiveRoomMessageResolver.parseJsonMessage(liveRoomMessagePtex);
            LiveSessionPendingEntity pendingEntity = new LiveSessionPendingEntity();
            pendingEntity.setMessage(messageBean);
            handlePendingEntity(pendingEntity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveLiveRoomLikeMessageEvent(final LogicEvents.ReceiveLiveRoomLikeMessagePtexEvent event) {
            LiveRoomMessagePtex liveRoomMessagePtex = event.getPtex();
            if (!TextUtils.equals(liveRoomMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            // The like animation runs at once, while the like's chat line waits for the next
            // batch.
            notifyLikeSpeaker(false);

            MessageBean messageBean = LiveRoomMessageResolver.parseJsonMessage(liveRoomMessagePtex);
            LiveSessionPendingEntity pendingEntity = new LiveSessionPendingEntity();
            pendingEntity.setMessage(messageBean);
            handlePendingEntity(pendingEntity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(final MemberSelectEvents.SelectEvent event) {
            // Only selections tagged with this class's name start invitations, which stops pickers
            // opened by other screens from inviting here.
            if (TextUtils.equals(event.getSelectFrom(), LiveRoomMainActivity.class.getSimpleName())) {
                startInvite(event.getList(), event.getRoomJid());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            // Only close requests for local meeting types 0 and 1 that match this room are
            // honoured. The exit runnable is created without a handler, so no result reaches this
            // screen.
            if (event.getMeetingType() != 1
                    && event.getMeetingType() != 0) {
                return;
            }

            if (!TextUtils.equals(event.getMeetingId(), mMeetingId)) {
                return;
            }

            ThreadPoolManager.execute(new ExitLiveRoomRunnable(mMeetingId, null));
            finishUi();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(final ProtocolEvents.ImConnectionStatusEvent event) {
            //直播重连只能通过加入直播间重连
            if (1 == mRoomType) {
                return;
            }
            if (event.getStatus() == 5) {
                showProgressDialog();
                ThreadPoolManager.execute(new JoinLiveRoomRunnable(mJoinHandler, mRoomNumber, mMeetingId, mLiveId, false));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomJoinMessageEvent(final LogicEvents.ReceiveVideoRoomJoinMessagePtexEvent event) {
            LiveRoomJoinMessagePtex joinMessagePtex = event.getPtex();
            if (!TextUtils.equals(joinMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            SmallStaffBean staff = joinMessagePtex.getInvitee();
            if (staff == null) {
                return;
            }

            AddMemberPendingEntity pendingEntity = new AddMemberPendingEntity();
            pendingEntity.setStaff(staff);
            // The joiner is queued for the member list first. VIP listeners are then told only
            // when the joiner is the current speaker or owner.
            handlePendingEntity(pendingEntity);

            LiveRoomEntity liveRoomEntity = mVRoomController.getVideoRoomEntity();
            if (liveRoomEntity == null) {
                return;
            }

            String jid = staff.getJid();
            if (TextUtils.equals(liveRoomEntity.getSpeaker(), jid) || TextUtils.equals(liveRoomEntity.getOwner(), jid)) {
                for (VRoomChangeListener listener : mListeners) {
                    listener.onVipMemberChange();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveLiveRoomTotalMembersMessageEvent(LogicEvents.ReceiveLiveRoomTotalMembersMessagePtexEvent event) {
            LiveRoomTotalMembersMessagePtex liveRoomTotalMembersMessagePtex = event.getPtex();
            if (!TextUtils.equals(liveRoomTotalMembersMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }
            // The server's total is passed on as-is; it is not derived from the local member list.
            notifyMemberCountChange(liveRoomTotalMembersMessagePtex.getMemberCount());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveLiveRoomRewardMessageEvent(LogicEvents.ReceiveLiveRoomRewardMessagePtexEvent event) {
            LiveRoomRewardMessagePtex liveRoomRewardMessagePtex = event.getPtex();
            if (!TextUtils.equals(liveRoomRewardMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }

            // The reward drives the gift animation at once, and its chat line is queued like any
            // barrage message.
            GiftEntity entity = LiveRoomMessageResolver.parseLiveRoomGiftEntity(liveRoomRewardMessagePtex);
            notifyRewardSpeaker(entity);

            MessageBean messageBean = LiveRoomMessageResolver.parseJsonMessage(liveRoomRewardMessagePtex);
            LiveSessionPendingEntity pendingEntity = new LiveSessionPendingEntity();
            pendingEntity.setMessage(messageBean);
            handlePendingEntity(pendingEntity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSimpleSelectMemberEvent(LogicEvents.SimpleSelectMemberEvent event) {
            // No group id is involved, so only individual invitations go out.
            startInvite(event.getStaffBeans(), null);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomLockMessageEvent(LogicEvents.ReceiveVideoRoomLockMessagePtexEvent event) {
            LiveRoomLockMessagePtex liveRoomLockMessagePtex = event.getPtex();
            LogX.customData4LiveMeeting(liveRoomLockMessagePtex.toString());
            if (!TextUtils.equals(liveRoomLockMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }
            // The event carries no lock flag here; listeners read the new state from the cached
            // room.
            notifyVideoRoomLock();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveVideoRoomApplySpeakMessageEvent(LogicEvents.ReceiveVideoRoomApplySpeakMessagePtexEvent event) {
            LiveRoomApplySpeakMessagePtex liveRoomApplySpeakMessagePtex = event.getPtex();
            if (!TextUtils.equals(liveRoomApplySpeakMessagePtex.getSessionId(), mMeetingId)) {
                return;
            }
            LiveRoomEntity videoRoomEntity = mVRoomController.getVideoRoomEntity();
            if (videoRoomEntity == null) {
                return;
            }
            boolean isApply = liveRoomApplySpeakMessagePtex.isApply();
            // Only the owner sees who applied or cancelled. Every member's VIP list is refreshed,
            // and the applicant is added to the member list when applying.
            if (TextUtils.equals(videoRoomEntity.getOwner(), mMyJid)) {
                String toast;
                String senderNick = liveRoomApplySpeakMessagePtex.getSenderNick();
                if (isApply) {
                    toast = senderNick + getResources().getString(R.string.apply_to_be_speaker);
                } else {
                    toast = senderNick + getResources().getString(R.string.cancel_applying_to_be_speaker);
                }
                Toast.makeText(LiveRoomMainActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
            if (isApply) {
                notifyVipMemberChange(liveRoomApplySpeakMessagePtex.getStaff());
            } else {
                notifyVipMemberChange(null);
            }
        }
    }

    /**
     * True only in a type 0 room when the jid is the current user's. Every push, like and reward
     * path uses this to decide whether the current user is the speaker.
     */
    private boolean isTrainingSpeaker(String jid) {
        return mRoomType == 0 && TextUtils.equals(mMyJid, jid);
    }

    /**
     * Each notify method below runs on the main thread and calls every registered listener in
     * registration order.
     */
    private void notifyReconnect() {
        for (VRoomChangeListener item : mListeners) {
            item.onImReconnect();
        }
    }

    private void notifyVideoRoomDismiss() {
        for (VRoomChangeListener item : mListeners) {
            item.onVideoRoomDismiss();
        }
    }

    private void notifyMySelfKicked() {
        for (VRoomChangeListener item : mListeners) {
            item.onMySelfKicked();
        }
    }

    private void notifyChannelIdChanged(String channelId) {
        for (VRoomChangeListener item : mListeners) {
            item.onChannelIdChange(channelId);
        }
    }

    private void notifySearchMemberResult(SearchLiveRoomMemberEntity liveRoomMemberEntity) {
        for (VRoomChangeListener item : mListeners) {
            item.onSearchMemberResultChange(liveRoomMemberEntity);
        }
    }

    private void notifyRewardSummary(GetRewardSummaryEntity getRewardSummaryEntity) {
        for (VRoomChangeListener item : mListeners) {
            item.onRewardSummaryChange(getRewardSummaryEntity);
        }
    }

    private void notifyRewardSpeaker(GiftEntity entity) {
        for (VRoomChangeListener item : mListeners) {
            item.onRewardSpeaker(entity);
        }
    }

    private void notifyLikeSpeaker(boolean isAlreadyClick) {
        for (VRoomChangeListener item : mListeners) {
            item.onLikeSpeaker(isAlreadyClick);
        }
    }

    private void notifyVideoRoomLock() {
        for (VRoomChangeListener item : mListeners) {
            item.onVideoRoomLock();
        }
    }

    /**
     * An empty owner is logged and still dispatched, so listeners also learn that the room has no
     * owner.
     */
    private void notifyOwnerChange(String ownerJid) {
        if (TextUtils.isEmpty(ownerJid)) {
            LogX.d(TAG, "No administrator");
        }
        for (VRoomChangeListener item : mListeners) {
            item.onOwnerChange(ownerJid);
        }
    }

    private void notifyMemberCountChange(int count) {
        for (VRoomChangeListener item : mListeners) {
            item.onMemberCountChange(count);
        }
    }

    /**
     * justRefresh is true for history pages inserted at the front and false for appended live
     * messages.
     */
    private void notifyChatDataSetChanged(boolean justRefresh) {
        for (VRoomChangeListener item : mListeners) {
            item.onChatDataSetChanged(justRefresh);
        }
    }

    private void notifyQuestionDataSetChanged(boolean justRefresh) {
        for (VRoomChangeListener item : mListeners) {
            item.onChatDataSetChanged(justRefresh);
        }
    }

    private void notifyMembersChanged(List<SmallStaffBean> list) {
        for (VRoomChangeListener item : mListeners) {
            item.onMembersChange(list);
        }
    }

    private void notifySmallStaffUpdate(ArrayList<SmallStaffBean> list) {
        for (VRoomChangeListener item : mListeners) {
            item.onSmallStaffChanged(list);
        }
    }

    private void notifyPushUrlHasReady() {
        for (VRoomChangeListener item : mListeners) {
            item.onPushUrlHasReady();
        }
    }

    /**
     * An empty jid is logged and still dispatched, meaning the room has no speaker now.
     */
    private void notifySpeakerChange(String speakerJid) {
        if (TextUtils.isEmpty(speakerJid)) {
            LogX.d(TAG, "No speaker");
        }
        for (VRoomChangeListener item : mListeners) {
            item.onSpeakerChange(speakerJid);
        }
    }

    /**
     * Reaches only the video fragment, never the registered listeners.
     */
    private void notifySpeakerChangeMute(boolean isMute) {
        if (mVideoFragment != null) {
            mVideoFragment.onSpeakerChangeMute(isMute);
        }
    }

    /**
     * A non-null staff entry is first queued as an added member so the member list includes them.
     * Listeners are told in every case.
     */
    private void notifyVipMemberChange(SmallStaffBean staff) {
        if (staff != null) {
            AddMemberPendingEntity pendingEntity = new AddMemberPendingEntity();
            pendingEntity.setStaff(staff);
            handlePendingEntity(pendingEntity);
        }

        for (VRoomChangeListener item : mListeners) {
            item.onVipMemberChange();
        }
    }

    private void sendTextMessageImpl(String content) {
        // Each chunk is its own request. A successful send returns code 780 with the echo message;
        // a failure returns 781.
        ThreadPoolManager.execute(new LiveRoomSendMessageRunnable(mHandler, mMeetingId, 1004, content));
    }

    private void getLiveRoomStatus() {
        showProgressDialog();
        // The runnable takes no room id; the result is code 481, or 479/480 on failure.
        ThreadPoolManager.execute(new GetLiveRoomStatusRunnable(mHandler));
    }

    private void joinLiveRoom(boolean force) {
        showProgressDialog();
        // Every join reports to mJoinHandler. force is true only after the user confirms a
        // conflict dialog.
        ThreadPoolManager.execute(new JoinLiveRoomRunnable(mJoinHandler, mRoomNumber, mMeetingId, mLiveId, force));
    }

    private LiveSessionItemEntity getLiveSessionItemEntity(MessageBean messageBean) {
        // Without a cached room the item gets no role. Owner is checked first, so an owner who is
        // also speaker is tagged ROLE_OWNER. The current user's own messages, when they are
        // neither owner nor speaker, carry the ROLE_OWNER_SPEAKER value.
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(mMeetingId);
        if (liveRoomEntity == null) {
            return new LiveSessionItemEntity(messageBean);
        }
        String senderJid = messageBean.getSenderJid();
        String owner = liveRoomEntity.getOwner();
        String speaker = liveRoomEntity.getSpeaker();
        int role = ROLE_OTHER;
        if (TextUtils.equals(senderJid, owner)) {
            role = ROLE_OWNER;
        } else if (TextUtils.equals(senderJid, speaker)) {
            role = ROLE_SPEAKER;
        } else if (TextUtils.equals(senderJid, mMyJid)) {
            role = ROLE_OWNER_SPEAKER;
        }
        return new LiveSessionItemEntity(messageBean, role);
    }

    /**
     * The operations fragments may ask of the room screen. Requests go to background runnables and
     * their results come back through VRoomChangeListener.
     */
    public interface VRoomController {
        void registerVRoomChangeListener(VRoomChangeListener callback);

        void unregisterVRoomChangeListener(VRoomChangeListener callback);

        LiveRoomEntity getVideoRoomEntity();

        void sendTextMessage(String content);

        void syncHistoryMessage();

        void inviteVideoRoom();

        void exitVideoRoom(String meetingId, String memberJid);

        void searchMember(String key);

        void changeVideoRoomSpeaker(String meetingId, String memberJid, String memberName);

        void applySpeakVideoRoom(String meetingId, boolean isApply);

        void transferVideoRoom(String meetingId, String memberJid);

        void giveLike();

        boolean isLiked();

        void giveReward(int price, int rewardSum);

        void getRewardSummary();

        void changeMute(String meetingId, boolean isMute);

        void lockVideoRoom(String meetingId, boolean isLock);

        List<LiveSessionItemEntity> getChatListData();

        String getPushUrl();

        void reacquirePushUrl();

        String getSharpness();
    }

    /**
     * Callbacks the activity sends from the main thread after handler results, EventBus events or
     * batched pending items.
     */
    public interface VRoomChangeListener {
        void onVipMemberChange();

        void onOwnerChange(String ownerJid);

        void onMembersChange(List<SmallStaffBean> list);

        void onMemberCountChange(int count);

        void onSmallStaffChanged(ArrayList<SmallStaffBean> list);

        void onSearchMemberResultChange(SearchLiveRoomMemberEntity entity);

        void onRewardSummaryChange(GetRewardSummaryEntity entity);

        void onRewardSpeaker(GiftEntity entity);

        void onLikeSpeaker(boolean isAlreadyClick);

        void onChatDataSetChanged(boolean justRefresh);

        void onPushUrlHasReady();

        void onSpeakerChange(String speakerJid);

        void onVideoRoomLock();

        void onImReconnect();

        void onMySelfKicked();

        void onVideoRoomDismiss();

        void onChannelIdChange(String channelId);
    }

    /**
     * A subscriber subclass that also gets every inherited EventBusHandler subscription while
     * registered.
     */
    public class PairEventBusHandler extends EventBusHandler {
        private PairEventBusHandler() {
            super();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSelectContactEvent(UiEvents.SelectContactsEvent event) {
            // Unregisters itself on the first contact-selection event, so it handles at most one
            // selection.
            if (mPairEventBusHandler != null) {
                EventBus.getDefault().unregister(mPairEventBusHandler);
                mPairEventBusHandler = null;
            }

            ArrayList<SmallStaffBean> staffList = event.getSelectedContacts();
            if (staffList == null || staffList.isEmpty()) {
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            if (!list.isEmpty()) {
                ThreadPoolManager.execute(new InviteLiveMemberRunnable(mHandler, mMeetingId, list));
            }
        }
    }
}
