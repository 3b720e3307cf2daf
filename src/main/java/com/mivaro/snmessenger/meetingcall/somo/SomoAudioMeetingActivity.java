/*
 * Runs a two-party or multi-party voice meeting screen. It joins or loads a meeting through
 * background request runnables, copies the returned meeting info into the member collections, and
 * then joins the audio session through SomoSDKController. Server signalling arrives as EventBus
 * events on the main thread through EventBusHandler. Request results come back as Messages on
 * mHandler, mReconnectHandler or the MeetingJoinHandler. These paths update the shared collections
 * (mJids, mMemberIds, mJointHostIds, mMembersStatusMap, mAudioMap, mTalkers, mMemberUIInfoMap) and
 * then refresh the member fragment and the horizontal active-member list. initData runs only after
 * RECORD_AUDIO is granted, setMeetingInfo must fill the collections before startSomoMeeting, and
 * finishUI or onDestroy tear the session down.
 */
package com.mivaro.snmessenger.meetingcall.somo;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingChangeHostReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingDismissReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingExitRunnable;
import com.mivaro.snmessenger.businessunit.MeetingFreeTalkSettingReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInviteReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingJoinReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingKickReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingLockReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingMuteAudioRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTransferReqRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.CustomPhoneStateListener;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.MeetingSettingActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingMemberHorizontalAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingMemberFragment;
import com.mivaro.snmessenger.meetingcall.fragment.MeetingChatFragment;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 两人多人语音会议
 */

public class SomoAudioMeetingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SomoAudioMeetingActivity.class.getSimpleName();

    private RelativeLayout mTitleLayout;

    /**
     * Subscriber object for all signalling and SDK events; registered in initData and unregistered
     * in releaseResource, so no event is delivered before permission is granted.
     */
    private EventBusHandler mEventBusHandler;

    private TextView mSubject;

    /**
     * Local microphone state as last reported by the SDK. joinMeeting sets it to false for a
     * non-creator join, SessionMicChangeEvent updates it, and muteLocalMicrophone toggles from its
     * current value.
     */
    private boolean mOpenMicrophone = true;

    private Chronometer mDurationTimeView;

    private TextView mMemberSizeTv;

    private TextView mMicTv;

    private TextView mSpeakerTv;

    /**
     * Loudspeaker choice last applied without a headset. onResume, the phone hang-up callback and
     * handleDelaySpeakerphone restore the route from it, so it survives a headset being plugged in
     * and removed again.
     */
    private boolean mSpeakerphoneOn;

    private FragmentManager mFragmentManager;

    private AudioMeetingMemberFragment mAudioMeetingMemberFragment;

    private String mMeetingId;

    /**
     * Starts from the intent extra, but setMeetingInfo overwrites it with the meeting's room key;
     * joinMeeting refuses to continue while it is empty.
     */
    private String mRoomId;

    private String mMyJid;

    /**
     * Meeting creation time taken from the server meeting info; showDuration and
     * minimizeWindowImpl subtract it from mServerTimestamp to get the elapsed meeting time.
     */
    private long mCreateTime;

    private boolean mIsMeetingStarted;

    /**
     * Local wall-clock time at which setMeetingInfo ran; it measures how long has passed locally
     * since the server timestamp was received.
     */
    private long mLocalTimestamp;

    private long mServerTimestamp;

    private boolean mMeetingLocked;

    /**
     * Chooses the first request in initData: true sends a join request, false only fetches meeting
     * info. onNewIntent also overwrites it.
     */
    private boolean mNeedJoin;

    /**
     * Read from the "sid" intent extra; when non-empty, firstInviteMember opens the room member
     * picker for that session instead of the general member picker.
     */
    private String mSessionId;

    private boolean mIsForce;

    private boolean mIsLargeRoom;

    /**
     * Owner jid from the meeting info or the latest transfer message; sortMemberList always puts
     * it first in mJids, and most permission checks compare mMyJid against it.
     */
    private String mOwner;

    private IconText mSpeakerBtn;
    private IconText mMicBtn;

    private PlayerManager mPlayerManager;

    /**
     * MeetingJoinHandler built in initData; join request results are routed to the
     * IMeetingJoinCallback there.
     */
    private Handler mMeetingJoinHandler;

    private RecyclerView mMembersRecyclerView;

    private MeetingMemberHorizontalAdapter mRecyclerAdapter;

    private View mUpperLayout;

    private ScrollLayout mScrollLayout;
    /**
     * True only when the intent says the creator is entering for the first time;
     * onSessionJoinSuccess and firstInviteMember each consume it once.
     */
    private boolean mIsCreatorFirstJoin;

    /**
     * Backing list of mRecyclerAdapter. refreshOpenMicView clears and refills this same instance,
     * so the field is never reassigned.
     */
    private List<String> mActiveMemberJids = new ArrayList<>();

    /**
     * Stays true until a remote user joins the audio session. While it is true, the owner's
     * invites start the ringing tone, and disconnect skips the suggestion dialog.
     */
    private boolean mNobodyEnterRoom = true;

    /**
     * Joint host jids in insertion order. sortMemberList places hosts in exactly this order, right
     * after the owner.
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();

    private View mMemberTab;

    private IconText mInviteBtn;
    private IconText mMoreBtn;

    /**
     * Display order of the member list: owner first, then joint hosts, then the others.
     * sortMemberList and setMeetingInfo rebuild it, and the member fragment is handed this
     * instance.
     */
    private ArrayList<String> mJids = new ArrayList<>();
    /**
     * Member jids in server order, extended by invite and join messages. sortMemberList,
     * refreshOpenMicView and one-click recall all read from it.
     */
    private ArrayList<String> mMemberIds = new ArrayList<>();

    /**
     * Members treated as current speakers; updateAudioMap adds a jid when its mic opens and
     * removes it when the mic closes.
     */
    private LinkedHashSet<String> mTalkers = new LinkedHashSet<>();
    /**
     * Per-jid UI state read by the member fragment. It is rebuilt by createMemberUIInfo for
     * control-status changes and patched by onMeetingMemberSdkStatusChanged for mic changes.
     */
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();

    /**
     * Control status per jid from the server. It is created in initData, replaced in
     * setMeetingInfo, and onMemberExit writes Integer.MIN_VALUE for a member who left.
     */
    private HashMap<String, Integer> mMembersStatusMap;

    /**
     * A key present here means the jid has joined the audio session, and the value is whether its
     * mic is open; refreshMemberSizeUI counts its size as the joined number.
     */
    private HashMap<String, Boolean> mAudioMap = new HashMap<>();
    /**
     * Maps SDK user ids to jids, filled on UserJoinEvent; UserMicChangeEvent only carries the SDK
     * id and is dropped until its mapping exists.
     */
    private HashMap<String, String> mSomoUidMap = new HashMap<>();
    private ImageView mRedPoint;
    private View mChatTab;

    private MeetingChatFragment mMeetingChatFragment;
    private LinearLayout mMoreLayout;

    private View mOperateLayout;

    private MeetingChatInputLayout mMeetingChatInputLayout;

    private Fragment mLastFragment;

    private TextView mMeetingSubject;

    private MeetingBroadcastReceiver mMeetingReceiver;

    private boolean mHasCustomCall;

    private CustomPhoneStateListener mCustomPhoneStateListener;

    /**
     * Set just before a one-click recall invite so the handler's success case can show the recall
     * toast once and clear it.
     */
    private boolean mOneClickCall = false;

    //前后台相关
    private boolean mIsBackgroundStart;
    /**
     * The four mNewMeeting fields hold an accepted incoming call until onDestroy posts
     * StartNewMeetingEvent with them.
     */
    private String mNewMeetingId;
    private int mNewMeetingType;
    private int mNewMeetingMode;
    private int mNewMeetingRoomType;

    //加入成员退出提示
    private boolean mIsMemberJoinPrompt = false;
    /**
     * The join/leave tip list only fills while mIsMemberJoinPrompt is true, which the settings
     * screen returns under request code 1099.
     */
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    private ListView mMemberJoinTipListView;
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    /**
     * Hides the tip list and drops all tips; it is posted 3 s after the latest tip, or after
     * scrolling stops.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Held while the host unmute request dialog is open; the dismiss listener clears it.
     */
    private CustomDialogFragment mUnmuteDialog;

    /**
     * Free-talk flag: when false, ordinary members cannot open their own mic, and the mute control
     * in the more pad switches to its other style.
     */
    private boolean mFreeTalk = true;//自由发言

    @Override
    public void onBackPressed() {
        // While this meeting is MeetingManager's current one, Back only sends the task to the
        // background so the call keeps running; otherwise the activity finishes.
        if (MeetingManager.getInstance().matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO, mMeetingId)) {
            moveTaskToBack(true);
        } else {
            finish();
        }

        // A meeting launched from the background also brings the app's launcher activity forward.
        if (mIsBackgroundStart) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
            startActivity(intent);
        }
    }

    /**
     * Clearing the field lets showProgressDialog create a new dialog next time, since it only
     * shows one while the field is null.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * The result goes to mMeetingJoinHandler and from there to the IMeetingJoinCallback set up in
     * initData; isForce is true after the user agrees to leave another meeting or device.
     */
    private void meetingJoinReq(boolean isForce) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinHandler, mMeetingId, isForce));
    }

    /**
     * Keeps mTalkers in step with mAudioMap. For example, with mTalkers {A}, updateAudioMap(B,
     * true) gives {A, B}, and then updateAudioMap(A, false) leaves {B}; repeating a state changes
     * nothing.
     */
    private void updateAudioMap(String jid, boolean isOpen) {
        mAudioMap.put(jid, isOpen);
        if (mTalkers.contains(jid) && !isOpen) {
            mTalkers.remove(jid);
            return;
        }
        if (!mTalkers.contains(jid) && isOpen) {
            mTalkers.add(jid);
        }
    }

    /**
     * Sends a mute request for one member, or for everyone when userKey is empty, passing the flag
     * through unchanged. The result returns to mHandler, which dismisses the progress dialog shown
     * here.
     */
    private void muteAudio(boolean enableAudio, String userKey) {
        LogX.i(TAG, "muteAudio mute = " + enableAudio + " , jid = " + userKey);
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, userKey, enableAudio));
    }

    /**
     * Same request without the progress dialog; used for reporting the local user's own mic state.
     */
    private void muteAudioWithoutDialog(boolean enableAudio, String userKey) {
        ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, userKey, enableAudio));
    }

    /**
     * Rebuilds mJids as owner, then joint hosts in mJointHostIds order, then the rest in
     * mMemberIds order. With owner A, mMemberIds [C, A, B, D] and hosts {D, B}, the result is [A,
     * D, B, C]. Hosts missing from mMemberIds are left out.
     */
    private void sortMemberList() {
        mJids.clear();
        mJids.add(mOwner);
        ArrayList<String> commonMemberIds = new ArrayList<>();
        ArrayList<String> jointHostIds = new ArrayList<>();
        String jid;
        for (int i = 0; i < mMemberIds.size(); i++) {
            jid = mMemberIds.get(i);
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            if (mJointHostIds.contains(jid)) {
                jointHostIds.add(jid);
                continue;
            }
            commonMemberIds.add(jid);
        }
        // Iterating mJointHostIds rather than the collected list keeps host order stable
        // regardless of member order.
        for (String jointHostId : mJointHostIds) {
            if (!jointHostIds.contains(jointHostId)) {
                continue;
            }
            mJids.add(jointHostId);
        }
        mJids.addAll(commonMemberIds);
        notifyMemberDataSetChanged();
        refreshOpenMicView();
    }

    /**
     * Asks whether to leave this meeting for an incoming call. The meeting type and mode or room
     * type choose which feature check must pass first; any other type only shows a toast.
     */
    private void showNewMeetingCallDialog(MeetingCallMessageEntity messageEntity) {
        String content = String.format(getResources().getString(R.string.invite_you_to_join_new_conference_format), messageEntity.getSenderNick(), messageEntity.getSubject());
        final String meetingId = messageEntity.getSessionId();
        final int meetingType = messageEntity.getMeetingType();
        final int mode = messageEntity.getMode();
        final int roomType = messageEntity.getRoomType();

        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this).setTitle(content).setPositiveButton(R.string.join_new_conference, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meetingType == 1) {
                    if ((mode == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN")) || (mode == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN"))) {
                        // mIsJoinNewMeeting must be set before disconnect so the suggestion dialog
                        // is skipped; onDestroy then posts StartNewMeetingEvent with the stored
                        // ids.
                        mIsJoinNewMeeting = true;
                        //关闭悬浮窗
                        MeetingManager.getInstance().noticeMeetingFinished(22, mMeetingId);
                        meetingExitReq();
                        mNewMeetingId = meetingId;
                        mNewMeetingType = meetingType;
                        mNewMeetingMode = mode;
                        mNewMeetingRoomType = roomType;
                        disconnect();
                        finish();
                    }
                } else if (meetingType == 0) {
                    if ((roomType == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN")) || (roomType == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                        mIsJoinNewMeeting = true;
                        //关闭悬浮窗
                        MeetingManager.getInstance().noticeMeetingFinished(22, mMeetingId);
                        meetingExitReq();
                        mNewMeetingId = meetingId;
                        mNewMeetingType = meetingType;
                        mNewMeetingMode = mode;
                        mNewMeetingRoomType = roomType;
                        disconnect();
                        finish();
                    }
                } else {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.feature_turn_off_prompt, Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton(R.string.refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing sends a call-handling message with answer 1 for the incoming meeting,
                // not the current one.
                ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(meetingId, 1));
            }
        }).create();
        dialogFragment.show(getFragmentManager(), null);
        // Not cancelable, so the user must either join or refuse.
        dialogFragment.setCancelable(false);
    }

    /**
     * True once the user accepts a call to another meeting; it suppresses the suggestion dialog in
     * disconnect and triggers the new-meeting event in onDestroy.
     */
    private boolean mIsJoinNewMeeting;

    //接收信令
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
            // Answers are ignored until meeting info has loaded, and then only for this meeting's
            // id.
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingCallHandlingMessageEntity messageEntity = event.getEntity();
            String meetingId = messageEntity.getSessionId();
            if (TextUtils.equals(meetingId, mMeetingInfoEntity.getMeetingId())) {
                onMemberAnswer(messageEntity.getSenderJid(), messageEntity.getAnswer());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
            MeetingCallMessageEntity messageEntity = event.getEntity();
            // An incoming call from any meeting, except one sent by the local user, opens the
            // switch dialog; there is no meeting id check.
            if (TextUtils.equals(messageEntity.getSenderJid(), mMyJid)) {
                return;
            }
            showNewMeetingCallDialog(messageEntity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingDismissMessageEntity dismissMessageEntity = event.getEntity();
            final String meetingId = dismissMessageEntity.getSessionId();
            String senderJid = dismissMessageEntity.getSenderJid();
            if (TextUtils.equals(meetingId, mMeetingInfoEntity.getMeetingId())) {
                int reason = dismissMessageEntity.getType();
                // A dismissal of type 1 sent by the local user is skipped here; the local dismiss
                // request ends the screen through mHandler instead.
                if (reason == 1) {
                    if (!TextUtils.equals(senderJid, mMyJid)) {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_dismissed_by_admin, Toast.LENGTH_LONG).show();
                        finishUI();
                    }
                } else if (reason == 2) {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_dismissed_for_time_expire, Toast.LENGTH_LONG).show();
                    finishUI();
                } else {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_LONG).show();
                    finishUI();
                }
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            // There is no meeting id check; onMemberExit also treats the local user's own exit as
            // a login on another device.
            final String senderJid = event.getEntity().getSenderJid();
            onMemberExit(senderJid);
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingFreeTalkSettingMessageEvent(LogicEvents.MeetingFreeTalkSettingMessageEvent event) {
            MeetingFreeTalkSettingMessageEntity messageEntity = event.getEntity();
            final String meetingId = messageEntity.getSessionId();
            // Matched against mMeetingId rather than the info entity, so this works before meeting
            // info arrives.
            if (!TextUtils.equals(meetingId, mMeetingId)) {
                return;
            }
            mFreeTalk = messageEntity.isFreeTalk();
            if (TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid)) {
                if (!mFreeTalk) {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.prompt_for_host_when_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            } else {
                // An ordinary member whose mic is open is muted when free talk is turned off; the
                // mic UI then follows the SDK's mic change event.
                if (!mFreeTalk) {
                    if (mOpenMicrophone) {
                        muteLocalMicrophone();
                    }
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.prompt_for_member_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.prompt_for_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingInviteMessageEvent(LogicEvents.MeetingInviteMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingInviteMessageEntity inviteMessageEntity = event.getEntity();
            final String meetingId = inviteMessageEntity.getSessionId();
            if (TextUtils.equals(meetingId, mMeetingInfoEntity.getMeetingId())) {
                onMemberInvite(inviteMessageEntity.getStaffs());
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingJoinMessageEntity joinMessageEntity = event.getEntity();
            final String meetingId = joinMessageEntity.getSessionId();
            if (TextUtils.equals(meetingId, mMeetingInfoEntity.getMeetingId())) {
                onMemberJoin(joinMessageEntity.getSenderJid());
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingKickMessageEntity kickMessageEntity = event.getEntity();
            final String meetingId = kickMessageEntity.getSessionId();
            if (TextUtils.equals(meetingId, mMeetingInfoEntity.getMeetingId())) {
                removeMeetingMember(kickMessageEntity.getKickId());
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingLockMessageEntity lockMessageEntity = event.getEntity();
            final String meetingId = lockMessageEntity.getSessionId();
            if (TextUtils.equals(meetingId, mMeetingInfoEntity.getMeetingId())) {
                mMeetingLocked = lockMessageEntity.isLocked();
                // The owner gets no toast; the lock and unlock items in the more pad are rebuilt
                // from mMeetingLocked each time it opens.
                if (!TextUtils.equals(mMyJid, mOwner)) {
                    Toast.makeText(SomoAudioMeetingActivity.this, mMeetingLocked ? R.string.locked_meeting_need_host_invite : R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingMemberStatusChangeMessageEvent(LogicEvents.MeetingMemberStatusChangeMessageEvent event) {
            MeetingMemberStatusChangeMessageEntity statusChangeMessageEntity = event.getEntity();
            String userId = statusChangeMessageEntity.getUserId();
            int status = statusChangeMessageEntity.getStatus();
            // Status changes are applied for any meeting id, and the member's UI info is recreated
            // from the new status.
            mMembersStatusMap.put(userId, status);
            onMeetingMemberControlStatusChanged(userId);
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingMuteAudioMessageEvent(LogicEvents.MeetingMuteAduioMessageEvent event) {
            MeetingMuteAudioMessageEntity messageEntity = event.getEntity();
            String userId = messageEntity.getMuteUserId();
            boolean state = messageEntity.getMuteState();
            final String senderJid = messageEntity.getSenderJid();
            boolean isOwner = TextUtils.equals(senderJid, mOwner);
            // An empty target means mute-all. A targeted message for another user is dropped
            // before any permission check.
            boolean isClickMuteAll = TextUtils.isEmpty(userId);
            if (!isClickMuteAll && !TextUtils.equals(userId, mMyJid)) {
                return;
            }
            boolean ignore;
            // A mute-all from the owner is skipped by joint hosts. A message from anyone else is
            // acted on only if the sender is a joint host and the local user is neither a host nor
            // the owner.
            if (isOwner) {
                ignore = isClickMuteAll && mJointHostIds.contains(mMyJid);
            } else {
                ignore = !mJointHostIds.contains(senderJid) || mJointHostIds.contains(mMyJid) || TextUtils.equals(mOwner, mMyJid);
            }
            if (ignore) {
                return;
            }

            if (state) {
                Toast.makeText(SomoAudioMeetingActivity.this, R.string.host_has_muted_you, Toast.LENGTH_SHORT).show();
                // Only the SDK mic is switched; mOpenMicrophone and the mic button change when
                // SessionMicChangeEvent comes back.
                SomoSDKController.toggleMic(false);
            } else {
                showFreeTalkUnmuteDialog();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {
            MeetingTransferMessageEntity messageEntity = event.getEntity();
            if (messageEntity != null) {
                // The new owner is removed from the joint hosts, and sortMemberList rebuilds mJids
                // with the owner first.
                mOwner = messageEntity.getTransferId();
                mJids.remove(mOwner);
                mJids.add(0, mOwner);
                mJointHostIds.remove(mOwner);
                sortMemberList();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            List<SmallStaffBean> staffs = event.getStaffs();
            HashSet<String> set = new HashSet<>();
            for (SmallStaffBean bean : staffs) {
                set.add(bean.getJid());
            }
            boolean changed = false;
            // The member list is refreshed only when at least one updated contact card belongs to
            // a listed member.
            for (String invalidJid : mJids) {
                if (set.contains(invalidJid)) {
                    changed = true;
                    break;
                }
            }
            if (changed) {
                notifyMemberDataSetChanged();
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onSDKInit(SomoEvents.SDKInitEvent event) {
            // Reached after initSDK in startSomoMeeting; failure ends the meeting and finishes
            // without leaving a session.
            if (event.isSuccess()) {
                joinMeeting();
            } else {
                Toast.makeText(SnApp.getAppContext(), R.string.meeting_join_req_fail, Toast.LENGTH_SHORT).show();
                MeetingManager.getInstance().noticeMeetingFinished(22, mMeetingId);
                finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionClose(SomoEvents.SessionCloseEvent event) {
            finishUI();
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onSessionJoin(SomoEvents.SessionJoinEvent event) {
            // A failed session join is not handled here.
            if (event.isSuccess()) {
                onSessionJoinSuccess();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionMicChange(SomoEvents.SessionMicChangeEvent event) {
            if (isFinishing()) {
                return;
            }

            boolean isOpen = event.isMicOpen();
            // The local mic state comes only from the SDK, so the flag, audio map, member row and
            // mic button all change here together.
            mOpenMicrophone = isOpen;
            updateAudioMap(mMyJid, isOpen);
            refreshOpenMicView();
            onMeetingMemberControlStatusChanged(mMyJid);
            onMeetingMemberSdkStatusChanged(mMyJid, mOpenMicrophone);

            if (isOpen) {
                Toast.makeText(SomoAudioMeetingActivity.this, R.string.microphone_is_on, Toast.LENGTH_SHORT).show();
                onOperationIconChanged(mMicBtn, mMicTv, R.string.ttf_audio_solid, true);
            } else {
                Toast.makeText(SomoAudioMeetingActivity.this, R.string.microphone_is_off, Toast.LENGTH_SHORT).show();
                onOperationIconChanged(mMicBtn, mMicTv, R.string.ttf_meeting_mic_off, false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserJoin(SomoEvents.UserJoinEvent event) {
            if (isFinishing()) {
                return;
            }

            String userKey = event.getUserId();
            if (TextUtils.isEmpty(userKey)) {
                return;
            }

            // A remote user joining stops the owner's ringing tone and marks that someone has
            // entered.
            if (!TextUtils.equals(userKey, mMyJid)) {
                mNobodyEnterRoom = false;
                mPlayerManager.stop();
            }

            boolean isOpen = event.isMicOpen();
            updateAudioMap(userKey, isOpen);
            refreshOpenMicView();
            // 记录 somo uid 与 jid 的对应关系
            mSomoUidMap.put(event.getSomoUid(), userKey);
            onMeetingMemberSdkStatusChanged(userKey, isOpen);
            onMeetingMemberControlStatusChanged(userKey);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserKick(SomoEvents.UserKickEvent event) {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserLeave(SomoEvents.UserLeaveEvent event) {
            if (isFinishing()) {
                return;
            }
            String userKey = event.getUserId();
            if (TextUtils.isEmpty(userKey)) {
                return;
            }
            // Removing the jid from mAudioMap marks the member as out of the audio session, while
            // its control status stays unchanged.
            mAudioMap.remove(userKey);
            mTalkers.remove(userKey);
            refreshOpenMicView();
            onMeetingMemberControlStatusChanged(userKey);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserMicChange(SomoEvents.UserMicChangeEvent event) {
            if (isFinishing()) {
                return;
            }
            String somoUid = event.getSomoUid();
            if (TextUtils.isEmpty(somoUid)) {
                return;
            }
            // Mic changes for SDK ids not yet seen through UserJoinEvent are dropped.
            if (mSomoUidMap.containsKey(somoUid)) {
                String userKey = mSomoUidMap.get(somoUid);
                boolean isOpen = event.isMicOpen();
                updateAudioMap(userKey, isOpen);
                refreshOpenMicView();
                onMeetingMemberSdkStatusChanged(userKey, isOpen);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            int status = event.getStatus();
            // On status 5, a join request is sent through mReconnectHandler to refresh meeting
            // data, but not before the first session join has completed.
            if (status == 5) {
                if (mFirstJoin) {
                    return;
                }
                meetingReconnectReq(false);
            }
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onMeetingChangeHostMessageEvent(LogicEvents.MeetingChangeHostMessageEvent event) {
            if (SomoAudioMeetingActivity.this.isFinishing()) {
                return;
            }
            MeetingChangeHostMessageEntity entity = event.getEntity();
            String addJid = entity.getAddHostId();
            String removeJid = entity.getRemoveHostId();
            if (!TextUtils.isEmpty(addJid)) {
                // Hosts from the broadcast are added or removed, then the list is reordered so
                // hosts sit right after the owner.
                mJointHostIds.add(addJid);
            }
            if (!TextUtils.isEmpty(removeJid)) {
                mJointHostIds.remove(removeJid);
            }
            sortMemberList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            String selectFrom = SomoAudioMeetingActivity.class.getSimpleName();
            // Only selections tagged with this class name are taken; addMember sets that tag
            // before opening the picker.
            if (!TextUtils.equals(event.getSelectFrom(), selectFrom)) {
                return;
            }
            ArrayList<String> selectedJids = event.getSelectedJids();
            if (selectedJids == null || selectedJids.isEmpty()) {
                return;
            }
            // The current lock state is passed along, so a non-owner's invite is refused locally
            // while the meeting is locked.
            meetingInviteReq(selectedJids, mMeetingLocked);
            syncVCards(selectedJids);
        }

        @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            // Only close requests for meeting type 22 and this meeting id are handled; an exit
            // request is always sent, and the activity finishes only when the event asks for
            // destroy.
            if (event.getMeetingType() != 22) {
                return;
            }
            if (!TextUtils.equals(event.getMeetingId(), mMeetingId)) {
                return;
            }
            meetingExitReq();
            if (event.isDestroy()) {
                finish();
            }
        }
    }

    /**
     * Maps the call answer to a control status: answer 0 becomes 3, 1 becomes 4 and 2 becomes 2;
     * any other answer leaves the status unchanged.
     */
    private void onMemberAnswer(String senderJid, int answer) {
        int status = -1;
        switch (answer) {
            case 0:
                status = 3;
                break;
            case 1:
                status = 4;
                break;
            case 2:
                status = 2;
                break;
        }
        if (status != -1) {
            mMembersStatusMap.put(senderJid, status);
            onMeetingMemberControlStatusChanged(senderJid);
        }
    }

    private void onMemberExit(String senderJid) {
        // The local user's own jid in an exit message ends this screen with the other-device
        // toast.
        if (TextUtils.equals(senderJid, mMyJid)) {
            //多端登录
            Toast.makeText(this, R.string.login_on_other_device, Toast.LENGTH_SHORT).show();
            finishUI();
            return;
        }

        mAudioMap.remove(senderJid);
        mTalkers.remove(senderJid);
        refreshOpenMicView();
        // Integer.MIN_VALUE keeps the member in the status map, unlike a kick, which removes the
        // entry.
        mMembersStatusMap.put(senderJid, Integer.MIN_VALUE);
        onMeetingMemberControlStatusChanged(senderJid);
        refreshJoinTipListView(senderJid, false);
    }

    private void onMemberInvite(ArrayList<SmallStaffBean> staffs) {
        HashSet<String> set = new HashSet<>();
        set.addAll(mJids);
        String inviteeJid;
        ArrayList<String> jids = new ArrayList<>();
        for (SmallStaffBean bean : staffs) {
            inviteeJid = bean.getJid();
            // Every invitee's status is reset to 0, even one already listed; only jids not already
            // in mJids are appended and have their cards synced.
            mMembersStatusMap.put(inviteeJid, 0);
            if (!set.contains(inviteeJid)) {
                mJids.add(inviteeJid);
                mMemberIds.add(inviteeJid);
                jids.add(inviteeJid);
            }
        }
        onMeetingMemberControlStatusChanged(jids);
        sortMemberList();

        if (!jids.isEmpty()) {
            syncVCards(jids);
        }
    }

    private void onMemberJoin(String senderJid) {
        // The joiner is marked 3 and appended if new; the tip shows only when join prompts are
        // enabled.
        mMembersStatusMap.put(senderJid, 3);
        if (!mJids.contains(senderJid)) {
            mJids.add(senderJid);
            mMemberIds.add(senderJid);

            ArrayList<String> jids = new ArrayList<>();
            jids.add(senderJid);
            syncVCards(jids);
        }
        onMeetingMemberControlStatusChanged(senderJid);
        refreshJoinTipListView(senderJid, true);
    }

    private void meetingExitReq() {
        if (mMeetingInfoEntity == null) {
            return;
        }
        // No handler is passed, so no result message comes back for the exit.
        ThreadPoolManager.execute(new MeetingExitRunnable(null, mMeetingInfoEntity.getMeetingId()));
    }

    /**
     * Result handler for most request runnables. It drops messages once finishing and always
     * dismisses the progress dialog first, whatever the message. handleDelaySpeakerphone also
     * posts runnables here, and releaseResource clears them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 575: {
                    MeetingInviteMessageEntity messageEntity = (MeetingInviteMessageEntity) msg.obj;
                    // The recall toast shows only for invites sent by one-click recall;
                    // mOneClickCall is cleared so later invites stay silent.
                    if (mOneClickCall) {
                        mOneClickCall = false;
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.have_been_recalled_non_members, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 100: {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 569:
                    refreshMemberSizeUI();
                    break;
                case 574:
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_invite_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 598:
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                    break;
                case 822:
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.number_of_audio2_limit_change_audio1, Toast.LENGTH_SHORT).show();
                    break;
                case 675: {
                    MeetingMuteAudioMessageEntity muteMessageEntity = (MeetingMuteAudioMessageEntity) msg.obj;
                    String userKey = muteMessageEntity.getMuteUserId();
                    if (TextUtils.isEmpty(userKey)) {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.mute_all_members, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 676: {
                    LogX.d(TAG, "muteAudioFail");
                    // msg.obj carries a Boolean here; only the mute-all failure is reported.
                    boolean isMuteAllError = (boolean) msg.obj;
                    if (isMuteAllError) {
                        Toast.makeText(SnApp.getAppContext(), R.string.fail_to_operate, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 561: {
                    // arg1 carries the requested lock state. mMeetingLocked is not changed here;
                    // it follows the lock broadcast in onMeetingLockMessageEvent.
                    boolean isLocked = msg.arg1 == 1;
                    Toast.makeText(SomoAudioMeetingActivity.this, isLocked ? R.string.locked_meeting_need_host_invite : R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 560: {
                    boolean isLocked = msg.arg1 == 1;
                    if (isLocked) {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.lock_meeting_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.unlock_meeting_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 562: {
                    ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                    switch (errorEntity.getCode()) {
                        case 1008:
                            Toast.makeText(SomoAudioMeetingActivity.this, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                            break;
                        case 1001:
                            Toast.makeText(SomoAudioMeetingActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            boolean isLocked = msg.arg1 == 1;
                            if (isLocked) {
                                Toast.makeText(SomoAudioMeetingActivity.this, R.string.lock_meeting_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SomoAudioMeetingActivity.this, R.string.unlock_meeting_fail, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                }
                // Without meeting info the screen cannot continue, so the meeting is reported
                // finished and the activity closes.
                case 566:
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_info_req_fail, Toast.LENGTH_SHORT).show();
                    MeetingManager.getInstance().noticeMeetingFinished(22, mMeetingId);
                    finish();
                    break;
                // Result of the info request: it stores the info, then setMeetingInfo,
                // firstInviteMember and startSomoMeeting must run in this order, since each relies
                // on the fields filled by the one before.
                case 567: {
                    MeetingInfoRspEntity infoRspEntity = (MeetingInfoRspEntity) msg.obj;
                    mMeetingInfoEntity = infoRspEntity.getMeetingInfoEntity();
                    // A meeting already dismissed ends the screen before any state or session is
                    // set up.
                    if (mMeetingInfoEntity.isDismissed()) {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_SHORT).show();
                        finishUI();
                        break;
                    }
                    mServerTimestamp = infoRspEntity.getTimestamp();
                    setMeetingInfo();
                    firstInviteMember();
                    startSomoMeeting();
                    break;
                }
                case 563:
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.dismiss_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 564:
                    finishUI();
                    break;
                case 565: {
                    ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                    switch (errorEntity.getCode()) {
                        case 1008:
                            //会议（或音视频会）不存在
                            Toast.makeText(SomoAudioMeetingActivity.this, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                            break;
                        case 1001:
                            Toast.makeText(SomoAudioMeetingActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(SomoAudioMeetingActivity.this, R.string.dismiss_meeting_fail, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                }
                case 995: {
                    // The request asked for the opposite of mFreeTalk, so success flips the local
                    // flag instead of waiting for a broadcast.
                    mFreeTalk = !mFreeTalk;
                    Toast.makeText(SomoAudioMeetingActivity.this, mFreeTalk?R.string.prompt_for_host_when_close_forbid_open_mic:R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 974: {
                    MeetingChangeHostMessageEntity changeHostMessageEntity = (MeetingChangeHostMessageEntity) msg.obj;
                    String addJid = changeHostMessageEntity.getAddHostId();
                    String removeJid = changeHostMessageEntity.getRemoveHostId();
                    // Success of a host change applies the add and remove locally, with one toast
                    // for each, and reorders the list.
                    if (!TextUtils.isEmpty(addJid)) {
                        mJointHostIds.add(addJid);
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.change_host_success, Toast.LENGTH_SHORT).show();
                    }
                    if (!TextUtils.isEmpty(removeJid)) {
                        mJointHostIds.remove(removeJid);
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.cancel_host_success, Toast.LENGTH_SHORT).show();
                    }
                    sortMemberList();
                    break;
                }
                case 973: {
                    Toast.makeText(SomoAudioMeetingActivity.this, R.string.change_host_failed, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * Joins directly if the SDK is already initialized; otherwise the join continues in onSDKInit
     * once SDKInitEvent arrives.
     */
    private void startSomoMeeting() {
        if (SomoSDKController.getInitSDKResult()) {
            joinMeeting();
        } else {
            SomoSDKController.initSDK();
        }
    }

    /**
     * The result returns to mHandler as the info success or failure case.
     */
    private void meetingInfoReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }

    private void showErrorDialog(String message) {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> baseBuilder = new CustomDialogFragment.SingleButtonBuilder(this);
        baseBuilder.setMessage(message).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the error closes the whole meeting screen through finishUI.
                finishUI();
            }
        });
        CustomDialogFragment singleButtonDialog = baseBuilder.create();
        singleButtonDialog.setCancelable(false);
        singleButtonDialog.show(getFragmentManager(), null);
    }

    /**
     * Runs on every successful session join, including ones after a reconnect, restarting the
     * duration timer and reapplying the audio route with loudspeaker on.
     */
    private void onSessionJoinSuccess() {
        showDuration();
        // Only the first join after entry does this: the creator opens the mic and reports it
        // unmuted, while other members only see a toast telling them they are muted.
        if (mFirstJoin) {
            mFirstJoin = false;
            if (mIsCreatorFirstJoin && TextUtils.equals(mMyJid,mOwner)) {
                mIsCreatorFirstJoin = false;
                SomoSDKController.toggleMic(true);
                muteAudioWithoutDialog(false, mMyJid);
            } else if (!TextUtils.equals(mMyJid,mOwner)){
                Toast.makeText(this, R.string.muted_turn_on_microphone_speak, Toast.LENGTH_SHORT).show();
            }
        }
        onOperationIconChanged(mMicBtn, mMicTv, mOpenMicrophone ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off, mOpenMicrophone);
        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), true);
    }

    private void handleSpeakerphone(boolean isHeadsetConnected, boolean isOpenLoudSpeaker) {
        // Audio routing is skipped while the local user's known control status is anything other
        // than 3; it still runs if the status is unknown.
        if (mMembersStatusMap.containsKey(mMyJid) && mMembersStatusMap.get(mMyJid) != 3) {
            return;
        }
        LogX.i(TAG, "handleSpeakerphone speakerOn = " + isOpenLoudSpeaker + ", HeadsetConnected is = " + mPlayerManager.isHeadsetConnected());
        mPlayerManager.requestAudioFocus();
        // With a headset the speaker button is disabled and audio goes to the earpiece path,
        // without changing mSpeakerphoneOn, so the earlier choice returns when the headset is
        // removed.
        if (isHeadsetConnected) {
            mSpeakerBtn.setEnabled(false);
            onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_meeting_speaker_solid, false);
            mPlayerManager.changeToEarphone();
        } else {
            mSpeakerBtn.setEnabled(true);
            if (isOpenLoudSpeaker) {
                onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_loud_speaker_open_solid, true);
                mPlayerManager.changeToSpeakerphone();
            } else {
                onOperationIconChanged(mSpeakerBtn, mSpeakerTv, R.string.ttf_meeting_speaker_solid, false);
                mPlayerManager.changeToEarphone();
            }
            mSpeakerphoneOn = isOpenLoudSpeaker;
        }
    }

    /**
     * Listens for wired headset and Bluetooth connection changes; the receiver is unregistered in
     * releaseResource.
     */
    private void registerReceiver() {
        mMeetingReceiver = new MeetingBroadcastReceiver() {
            @Override
            public void doHeadsetConnectedAction() {
                handleSpeakerphone(true, false);
            }

            @Override
            public void doHeadsetDisconnectAction() {
                handleDelaySpeakerphone();
            }

        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mMeetingReceiver, intentFilter);
    }

    private void registerPhoneStateListener() {
        mCustomPhoneStateListener = new CustomPhoneStateListener(this) {

            @Override
            public void hungUp() {
                // After a phone call ends, the route is restored from the saved loudspeaker
                // choice.
                handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
            }

            @Override
            public void setHasCall(boolean isHasCall) {
                // While a phone call is active, onResume skips audio routing.
                mHasCustomCall = isHasCall;
            }
        };
    }

    private void handleDelaySpeakerphone() {
        // Loudspeaker is restored at once, while the earpiece route waits 200 ms after a headset
        // disconnect.
        long delay = mSpeakerphoneOn ? 0 : 200;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleSpeakerphone(false, mSpeakerphoneOn);
            }
        }, delay);
    }

    /**
     * Only for the owner on the creator's first entry: with no session id it opens the general
     * member picker, otherwise the room member picker.
     */
    private void firstInviteMember() {
        if (!TextUtils.equals(mMyJid, mOwner)) {
            return;
        }
        if (mIsCreatorFirstJoin) {
            if (TextUtils.isEmpty(mSessionId)) {
                addMember();
            } else {
                int audioMax = MeetingTools.getVoiceSomoMaxUser();
                // For example, if getVoiceSomoMaxUser returned 9 and mJids held 1, up to 8 members
                // could be picked. Current members are passed as exceptions, and the result comes
                // back as request 1047.
                int selectCount = audioMax - mJids.size();
                Intent intent = new Intent(this, mIsLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
                intent.putExtra(EventUtils.EXTRA_MODE, mIsLargeRoom ? 3 : 1);
                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, selectCount);
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mJids);
                intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                startActivityForResult(intent, 1047);
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        }
    }

    private void joinMeeting() {
        // The room key from meeting info is required for the session join; without it the meeting
        // ends.
        if (TextUtils.isEmpty(mRoomId)) {
            Toast.makeText(this, R.string.error_meeting_number_not_exist, Toast.LENGTH_SHORT).show();
            finishUI();
            return;
        }

        //通知会议列表刷新
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        LogX.i(TAG, "joinMeeting() ---- call joinRoom() jid = " + mMyJid + ",roomId = " + mRoomId);

        // The owner whose session the SDK reports as already created skips the join call and goes
        // straight to the success path.
        if (TextUtils.equals(mMyJid, mOwner) && SomoSDKController.isCreateSession()) {
            onSessionJoinSuccess();
        } else {
            SomoSDKController.joinSession(mRoomId, false);
            // A joining member starts with the mic treated as closed until the SDK reports
            // otherwise.
            mOpenMicrophone = false;
        }
    }

    /**
     * Null until a join or info response arrives; several event handlers and requests do nothing
     * while it is null.
     */
    private MeetingInfoEntity mMeetingInfoEntity;

    private void meetingDismissReq() {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        // Success returns to mHandler and finishes the screen; failure shows a toast.
        ThreadPoolManager.execute(new MeetingDismissReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId()));
    }

    private void showProgressDialog() {
        // At most one progress dialog is shown; it stays until the next message reaches mHandler
        // or a join callback dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void finishUI() {
        // MeetingManager is told first, even when the activity is already finishing; disconnect
        // and finish run only once.
        MeetingManager.getInstance().noticeMeetingFinished(22, mMeetingId);
        if (isFinishing()) {
            return;
        }
        disconnect();
        finish();
    }

    private void disconnect() {
        SomoSDKController.leaveSession();
        LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
        // The suggestion dialog shows only if someone else entered the session and the user is not
        // switching to another meeting.
        if (!mNobodyEnterRoom && !mIsJoinNewMeeting) {
            MeetingTools.showSuggestDialogActivity(this, 10, mMeetingId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1047:
                    // Request 1047 comes from the room member picker in firstInviteMember; the
                    // selected members are invited and their cards synced.
                    ArrayList<SmallStaffBean> selectedMembers = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                    if (selectedMembers == null || selectedMembers.isEmpty()) {
                        return;
                    }
                    ArrayList<String> jids = new ArrayList<>();
                    for (SmallStaffBean bean : selectedMembers) {
                        jids.add(bean.getJid());
                    }
                    meetingInviteReq(jids, mMeetingLocked);
                    syncVCards(jids);
                    break;
                case 1099:
                    // The settings screen returns the join-prompt setting, which turns the join
                    // and leave tips on or off.
                    mIsMemberJoinPrompt = data.getBooleanExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resources are released before StartNewMeetingEvent is posted, so the audio SDK is
        // destroyed before the next meeting starts.
        releaseResource();
        //加入新会议时，在当前会议关闭后通知启动新会议
        if (mIsJoinNewMeeting) {
            EventBus.getDefault().post(new UiEvents.StartNewMeetingEvent(mNewMeetingId, mNewMeetingType, mNewMeetingMode, mNewMeetingRoomType));
        }
        //通知会议列表刷新
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
    }

    private void releaseResource() {
        // Event subscription, the tone, handler callbacks, receivers and the phone listener are
        // released before the SDK is left and destroyed; the saved meeting id is cleared.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mPlayerManager != null) {
            mPlayerManager.stop();
            mPlayerManager.abandonAudioFocus();
        }

        mHandler.removeCallbacksAndMessages(null);
        FloatWindowController.getInstance().hide();
        if (mMeetingReceiver != null) {
            unregisterReceiver(mMeetingReceiver);
        }
        if (mCustomPhoneStateListener != null) {
            mCustomPhoneStateListener.clearListen();
        }
        if (mMeetingJoinHandler != null) {
            mMeetingJoinHandler.removeCallbacksAndMessages(null);
        }
        MeetingTools.saveMeetingId("");
        SomoSDKController.leaveSession();
        SomoSDKController.destroySDK();
    }

    /**
     * True until the first successful session join; it also stops reconnect requests before that
     * join.
     */
    private boolean mFirstJoin = true;

    private void removeMeetingMember(String removeId) {
        // Being kicked ends the local screen.
        if (TextUtils.equals(removeId, mMyJid)) {
            Toast.makeText(this, R.string.you_has_been_kicked, Toast.LENGTH_SHORT).show();
            finishUI();
            return;
        }
        refreshJoinTipListView(removeId, false);

        // A kicked member is removed from every collection, unlike a member who exits and keeps a
        // status entry.
        mMembersStatusMap.remove(removeId);
        mJids.remove(removeId);
        mMemberIds.remove(removeId);
        mJointHostIds.remove(removeId);

        mMemberUIInfoMap.remove(removeId);
        mAudioMap.remove(removeId);
        mTalkers.remove(removeId);
        refreshOpenMicView();
        notifyMemberDataSetChanged();
        refreshMemberSizeUI();

        if (TextUtils.equals(mMyJid, mOwner)) {
            // When the owner is left alone, the ringing tone stops.
            if (mJids.size() == 1) {
                mPlayerManager.stop();
            }
        }
    }

    private void showKickMemberDialog(final String userId) {
        // Nothing is shown for a member without a cached contact card, since the message needs a
        // display name.
        SmallStaffBean staffBean = SmallStaffCache.get(userId);
        if (staffBean == null) {
            return;
        }
        final String name = staffBean.getDisplayName();
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        // The kick is wired to the button built with setNegativeButton and labelled ok; the one
        // labelled cancel does nothing.
        builder.setMessage(getString(R.string.remove_member_tip, name)).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingKickReq(userId);
            }
        }).setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    private void meetingKickReq(String kickId) {
        showProgressDialog();
        // The result of the kick goes to mHandler; the member list itself changes only when the
        // kick message arrives.
        ThreadPoolManager.execute(new MeetingKickReqRunnable(mHandler, mMeetingId, kickId));
    }

    private void showTransferDialog(final String userId) {
        SmallStaffBean staffBean = SmallStaffCache.get(userId);
        if (staffBean == null) {
            return;
        }
        final String name = staffBean.getDisplayName();
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        // As with the kick dialog, the transfer runs from the button labelled ok.
        builder.setMessage(getString(R.string.change_admin_tip, name)).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingTransferReq(userId);
            }
        }).setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    private void meetingTransferReq(String newId) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTransferReqRunnable(mHandler, mMeetingId, newId));
    }

    /**
     * Shown when the server says the user is in another meeting. Continuing clears the current
     * meeting and forces a join; the other choice opens the other meeting and finishes this
     * screen.
     */
    private void showInMeetingDialog(int meetingType, String roomId) {
        MeetingTools.showInMeetingDialog(this, 22, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onPositiveButtonClick() {
                MeetingManager.getInstance().setCurrentMeeting(null);
                meetingJoinReq(true);
            }

            @Override
            public void onNegativeButtonClick() {
                Intent intent = new Intent();
                // Types 0 and 1 are opened by room id; any other type is opened by meeting id with
                // a join request.
                if (meetingType == 0 || meetingType == 1) {
                    intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, roomId);
                } else {
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, roomId);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                }
                intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, meetingType);
                MeetingTools.enterMeetingRoom(SomoAudioMeetingActivity.this, intent);
                finish();
            }

            @Override
            public void onCancelEnter() {
                finish();
            }
        });
    }

    private void showKickOtherDeviceDialog() {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.error_vroom_exists_same_meeting))
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing yes forces the join so the session on the other device is
                        // replaced.
                        meetingJoinReq(true);
                    }
                }).setPositiveButton(R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeetingManager.getInstance().noticeMeetingFinished(22, mMeetingId);
                        finish();
                    }
                }).create();
        dialogFragment.show(getFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    private void showInCallDialog() {
        MeetingTools.showInCallDialog(this, 22, new MeetingTools.InCallCallBack() {
            @Override
            public void onPositiveButtonClick() {
                MeetingManager.getInstance().setCurrentMeeting(null);
                // Accepting clears MeetingManager's current meeting and retries the join with
                // force.
                meetingJoinReq(true);
            }

            @Override
            public void onNegativeButtonClick() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window keeps the screen on and shows over the lock screen, so an incoming meeting is
        // visible without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_new_audio_meeting);
        // Nothing is set up until RECORD_AUDIO is granted; denial ends the meeting through
        // finishUI.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                initData();
            }

            @Override
            public void onDenied() {
                finishUI();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FloatWindowController.getInstance().hide();
        // A new intent only updates the ids and flags; no join or info request is sent again.
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        if (!TextUtils.equals(meetingId, mMeetingId)) {
            mMeetingId = meetingId;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            //播放提示音时由音量键调节媒体音量
            if (mPlayerManager != null && mPlayerManager.isPlaying()) {
                int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                mPlayerManager.adjustVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The floating window is shown only while this meeting is MeetingManager's current
        // meeting.
        if (MeetingManager.getInstance().matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO, mMeetingId)) {
            minimizeWindowImpl();
        }
    }

    private void minimizeWindowImpl() {
        if (!TextUtils.isEmpty(mMeetingId) && !FloatWindowController.getInstance().isShowing()) {
            // Uses the same elapsed-time formula as showDuration, and passes base so the floating
            // window's timer continues from the same point.
            long duration = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
            long base = SystemClock.elapsedRealtime() - duration;
            FloatWindowController.getInstance().init(this, base, mMeetingId, mIsMeetingStarted, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO).show();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initScrollLayout();
    }

    /**
     * On a phone the longer screen side is used, so rotation gives the same height. For example, a
     * 1080x2340 display gives an upper area of 780 px, and the scroll limit is 780 minus the title
     * height.
     */
    private void initScrollLayout() {
        int maxHeight = DisplayUtils.isPad() ? DisplayUtils.getDisplayHeight() : Math.max(DisplayUtils.getDisplayWidth(), DisplayUtils.getDisplayHeight());
        ViewGroup.LayoutParams params = mUpperLayout.getLayoutParams();
        params.height = maxHeight / 3;
        mUpperLayout.setLayoutParams(params);
        mScrollLayout.setMaxOffset(params.height - (int) getResources().getDimension(R.dimen.snim_meeting_title_height));
        mScrollLayout.setToOpen();
    }

    @Override
    public void onResume() {
        // The floating window is hidden before resuming, because the full screen is showing again.
        FloatWindowController.getInstance().hide();
        super.onResume();
        // While a phone call is active the audio route is left alone; the hang-up callback
        // restores it.
        if (mHasCustomCall) {
            return;
        }

        if (mPlayerManager != null) {
            boolean isHeadsetPlugged = mPlayerManager.isHeadsetConnected();
            handleSpeakerphone(isHeadsetPlugged, mSpeakerphoneOn);
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    private void onClickHangUp() {
        // The owner gets the menu with a dismiss option; everyone else gets only the leave
        // confirmation.
        if (TextUtils.equals(mMyJid, mOwner)) {
            showLeaveMeetingMenu();
        } else {
            showLeaveMeetingDialog();
        }
    }

    /**
     * Reads the launch extras, registers the event subscriber and creates the status map, then
     * builds views, receivers and the join handler before sending the first request, so results
     * cannot arrive before their handlers exist.
     */
    private void initData() {
        mPlayerManager = PlayerManager.getManager();
        mFragmentManager = getFragmentManager();
        Intent intent = getIntent();
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mRoomId = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        mIsForce = intent.getBooleanExtra(EventUtils.EXTRA_FORCE_JOIN, false);
        mIsLargeRoom = intent.getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        // The "sid" extra is only used by firstInviteMember to pick the room member picker.
        mSessionId = intent.getStringExtra("sid");
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        mIsCreatorFirstJoin = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
        mMyJid = LoginAccountManager.getAccount().getUid();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        mMembersStatusMap = new HashMap<>();

        //保存当前会议ID
        MeetingTools.saveMeetingId(mMeetingId);

        initView();
        registerReceiver();
        registerPhoneStateListener();
        // Join results arrive through this callback set. Some failures only finish the activity,
        // while finishUI also reports the meeting finished and leaves the session.
        mMeetingJoinHandler = new MeetingJoinHandler(this, new IMeetingJoinCallback() {
            @Override
            public void onDismissProgress() {
                dismissProgressDialog();
            }

            @Override
            public void onNumberNotFound() {
                finish();
            }

            @Override
            public void onIdNotFound() {
                finish();
            }

            @Override
            public void onExceedMaxLimit() {
                finish();
            }

            @Override
            public void onMeetingDismissed() {
                finish();
            }

            @Override
            public void onJoinReqFailed() {
                finishUI();
            }

            @Override
            public void onNetworkError() {
                finishUI();
            }

            @Override
            public void onMaxUser() {
                finish();
            }

            @Override
            public void onByMobileNotSupport() {

            }


            @Override
            public void onExistsOtherMeeting(Message msg) {
                MeetingExistOtherRealTimeMeetingErrorEntity meetingEntity = (MeetingExistOtherRealTimeMeetingErrorEntity) msg.obj;
                // The server's type, mode and room type are mapped to a local meeting type that
                // showInMeetingDialog uses to reopen that meeting.
                int meetingType = MeetingTools.getLocalMeetingType(meetingEntity.getType(), meetingEntity.getMode(), meetingEntity.getRoomType());
                final String meetingId = meetingEntity.getMeetingId();
                showInMeetingDialog(meetingType, meetingId);

            }


            @Override
            public void onExistsSameMeeting(Message msg) {
                showKickOtherDeviceDialog();
            }

            @Override
            public void onExistsOtherP2P(Message msg) {
                showInCallDialog();
            }

            @Override
            public void onExistsOtherLiving(Message msg) {
                ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                MeetingExistOtherLiveMeetingErrorEntity meetingEntity = (MeetingExistOtherLiveMeetingErrorEntity) errorEntity;
                final String meetingOrRoomId = meetingEntity.getRoomId();
                int meetType = MeetingTools.getLiveMeetingLocalType(meetingEntity.getType());
                showInMeetingDialog(meetType, meetingOrRoomId);
            }

            @Override
            public void onMeetingLocked() {
                finish();
            }

            // A user who is already a member loads the meeting info instead, which leads to the
            // same setup as the info success case.
            @Override
            public void onMemberExists(Message msg) {
                //成员已存在时请求会议信息
                meetingInfoReq();
            }

            @Override
            public void onJoinExceedLimit() {

            }

            @Override
            public void onStartPreSuccess() {

            }

            @Override
            public void onPreCancel() {

            }

            @Override
            public void onMeetingIsLiving() {

            }

            @Override
            public void onPreUnStart() {

            }

            @Override
            public void onMeetingInProgress() {

            }

            @Override
            public void onStartPreFailed() {

            }

            @Override
            public void onPasswordError(String psd) {

            }

            @Override
            public void onRoomKeyNotExist() {

            }

            // A join success marks the local user as 3 and starts the session; firstInviteMember
            // runs only on the info path.
            @Override
            public void onJoinReqSuccess(Message msg) {
                mMembersStatusMap.put(mMyJid, 3);
                MeetingJoinRspMessageEntity rspMessageEntity = (MeetingJoinRspMessageEntity) msg.obj;
                mMeetingInfoEntity = rspMessageEntity.getMeetingInfoEntity();
                mServerTimestamp = rspMessageEntity.getTimestamp();
                setMeetingInfo();
                startSomoMeeting();
            }
        });

        // The first request chooses between joining and only loading info, based on the need-join
        // extra.
        if (mNeedJoin) {
            meetingJoinReq(mIsForce);
        } else {
            meetingInfoReq();
        }
    }

    private void meetingReconnectReq(boolean isForce) {
        showProgressDialog();
        // Reconnect results go to mReconnectHandler, which refreshes the meeting data but does not
        // rejoin the audio session.
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mReconnectHandler, mMeetingId, isForce));
    }

    /**
     * Handles the reconnect join. Any result refreshes state through setMeetingInfo, a dismissed
     * meeting ends the screen, and unknown codes are only logged.
     */
    private Handler mReconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            switch (msg.what) {
                case 567: {
                    MeetingInfoRspEntity infoRspEntity = (MeetingInfoRspEntity) msg.obj;
                    mMeetingInfoEntity = infoRspEntity.getMeetingInfoEntity();
                    if (mMeetingInfoEntity.isDismissed()) {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_SHORT).show();
                        finishUI();
                        break;
                    }

                    mServerTimestamp = infoRspEntity.getTimestamp();
                    setMeetingInfo();
                    break;
                }
                case 556: {
                    mMembersStatusMap.put(mMyJid, 3);
                    MeetingJoinRspMessageEntity rspMessageEntity = (MeetingJoinRspMessageEntity) msg.obj;
                    mMeetingInfoEntity = rspMessageEntity.getMeetingInfoEntity();
                    if (mMeetingInfoEntity.isDismissed()) {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_SHORT).show();
                        finishUI();
                        break;
                    }

                    mServerTimestamp = rspMessageEntity.getTimestamp();
                    setMeetingInfo();
                    break;
                }
                case 593: {
                    // This case marks the local user as 3 and chains an info request on the same
                    // handler, which ends in the first case above.
                    mMembersStatusMap.put(mMyJid, 3);
                    ThreadPoolManager.execute(new MeetingInfoReqRunnable(mReconnectHandler, mMeetingId));
                    break;
                }
                default:
                    LogX.i(TAG, "msg.what = " + msg.what);
                    break;
            }
        }
    };

    private void showDuration() {
        // 以服务端时间计算会议已进行的时长
        long offsetServer = mServerTimestamp - mCreateTime;
        long offsetClient = System.currentTimeMillis() - mLocalTimestamp;
        long base = SystemClock.elapsedRealtime() - (offsetServer + offsetClient);
        mDurationTimeView.setBase(base);
        mDurationTimeView.start();
    }

    private void showLeaveMeetingMenu() {
        IMMenu menu = new IMMenu(this);
        // The first item is a non-clickable hint line; dismiss and leave lead to their own
        // confirmation dialogs.
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp, R.string.designate_a_moderator_when_exit_meeting, false);
        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.disband_conference, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDismissMeetingDialog();
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.quit_conference_room, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveMeetingDialog();
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
        menu.show();
    }

    private void showDismissMeetingDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(R.string.confirm_dismiss_meeting).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                // The screen closes only when mHandler gets the dismiss success; a failure keeps
                // it open with a toast.
                meetingDismissReq();
            }
        }).setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    private void showLeaveMeetingDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(R.string.confirm_leave_meeting).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick()----leave meeting");
                // The exit request is sent without waiting for a result before the screen closes.
                meetingExitReq();
                finishUI();
            }
        }).setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    private void onMeetingMemberControlStatusChanged(final String jid) {
        // An empty jid is ignored; otherwise the list form rebuilds that member's UI info.
        if (TextUtils.isEmpty(jid)) {
            return;
        }

        final ArrayList<String> jids = new ArrayList<>();
        jids.add(jid);
        onMeetingMemberControlStatusChanged(jids);
    }

    /**
     * Adds a joined/left tip for the member while join prompts are on; the tips hide 3 s after the
     * latest one.
     */
    private void refreshJoinTipListView(String memberJid, boolean isAdd) {
        if (!mIsMemberJoinPrompt) {
            return;
        }
        // Cancelling the pending hide first restarts the 3 s delay from this tip.
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        mJoinTipList.add(new MemberJoinTipAdapter.JoinTipEntity(memberJid, isAdd));
        mMemberJoinTipAdapter.notifyDataSetChanged();
        // Tips accumulate until the hide runnable clears them, and the list scrolls to the newest.
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
    }

    /**
     * Orders the active list with open-mic talkers first, in mTalkers order, then open-mic members
     * not in mTalkers, in mMemberIds order. For example, talkers {B} and open mics A and B give
     * [B, A]; closed mics are left out.
     */
    private void refreshOpenMicView() {
        ArrayList<String> unspeakableJids = new ArrayList<>();
        ArrayList<String> speakingJids = new ArrayList<>();
        String jid;
        for (int i = 0; i < mMemberIds.size(); i++) {
            jid = mMemberIds.get(i);
            if (mAudioMap.containsKey(jid) && mAudioMap.get(jid) && !mTalkers.contains(jid)) {
                unspeakableJids.add(jid);
            }
        }
        for (String talker : mTalkers) {
            if (mAudioMap.containsKey(talker) && mAudioMap.get(talker)) {
                speakingJids.add(talker);
            }
        }

        mActiveMemberJids.clear();
        mActiveMemberJids.addAll(speakingJids);
        mActiveMemberJids.addAll(unspeakableJids);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void onMeetingMemberSdkStatusChanged(final String jid, final boolean isOpenMicrophone) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        // Only the mic flag changes here; an existing entry keeps its control status, and a new
        // entry gets just the jid and mic flag.
        AudioMeetingMemberUIInfo userStatusInfo = mMemberUIInfoMap.get(jid);
        if (userStatusInfo == null) {
            userStatusInfo = new AudioMeetingMemberUIInfo();
            userStatusInfo.setJid(jid);
        }
        userStatusInfo.setSdkOpenMicrophone(isOpenMicrophone);
        mMemberUIInfoMap.put(jid, userStatusInfo);
        notifyMemberDataSetChanged();
        LogX.d(TAG, "userKey::" + jid + "--openMicrophone:" + isOpenMicrophone + "--info::" + userStatusInfo);
        refreshMemberSizeUI();
    }

    private void refreshMemberSizeUI() {
        // Shows joined and total counts; for example, 3 jids in mAudioMap and 5 in mJids show
        // "(3/5)".
        mMemberSizeTv.setText("(" + mAudioMap.size() + "/" + mJids.size() + ")");
    }

    private void onMeetingMemberControlStatusChanged(final ArrayList<String> jids) {
        if (jids == null || jids.size() == 0) {
            return;
        }
        for (String jid : jids) {
            // Each entry is recreated from the current maps, replacing any mic flag patched in
            // earlier.
            mMemberUIInfoMap.put(jid, createMemberUIInfo(jid));
        }
        notifyMemberDataSetChanged();
        //在房间成员列表中显示人数
        refreshMemberSizeUI();
    }

    private AudioMeetingMemberUIInfo createMemberUIInfo(String jid) {
        AudioMeetingMemberUIInfo uiInfo = new AudioMeetingMemberUIInfo();
        uiInfo.setJid(jid);
        uiInfo.setSdkJoined(mAudioMap.containsKey(jid));
        // Without a known status, the member shows status 0 and no mic flag; the mic flag is
        // copied only when both maps know the jid.
        if (mMembersStatusMap.containsKey(jid)) {
            uiInfo.setControlStatus(mMembersStatusMap.get(jid));
            if (mAudioMap.containsKey(jid)) {
                uiInfo.setSdkOpenMicrophone(mAudioMap.get(jid));
            }
        } else {
            uiInfo.setControlStatus(0);
        }
        return uiInfo;
    }

    private void notifyMemberDataSetChanged() {
        // Changes made while the member fragment is hidden are not pushed to it here.
        if (mAudioMeetingMemberFragment != null && mAudioMeetingMemberFragment.isVisible()) {
            mAudioMeetingMemberFragment.notifyDataSetChanged();
        }
    }

    /**
     * Replaces all meeting-wide state from the info entity. It clears the UI map, status map and
     * member lists, records the local receive time for the timer, rebuilds mJids owner-first, and
     * finally reorders with hosts.
     */
    private void setMeetingInfo() {
        mSubject.setText(mMeetingInfoEntity.getSubject());
        mMeetingSubject.setText(mMeetingInfoEntity.getSubject());
        mLocalTimestamp = System.currentTimeMillis();
        mCreateTime = mMeetingInfoEntity.getCreateDate();
        mIsMeetingStarted = true;
        // The room key replaces the room id from the intent, and joinMeeting uses it for the
        // session.
        mRoomId = mMeetingInfoEntity.getRoomKey();

        mMemberIds.clear();
        mMemberIds.addAll(mMeetingInfoEntity.getMemberIds());

        mJointHostIds.clear();
        mJointHostIds.addAll(mMeetingInfoEntity.getHosts());

        mTalkers.clear();
        mTalkers.addAll(mMeetingInfoEntity.getTalkers());

        mFreeTalk = mMeetingInfoEntity.isFreeTalk();

        mJids.clear();
        mMemberUIInfoMap.clear();
        mMembersStatusMap.clear();
        mMembersStatusMap.putAll(mMeetingInfoEntity.getMembersStatusMap());

        mMeetingLocked = mMeetingInfoEntity.isLocked();
        mOwner = mMeetingInfoEntity.getOwner();
        mJids.add(mOwner);

        for (String jid : mMemberIds) {
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            mJids.add(jid);
        }

        if (!mJids.isEmpty()) {
            syncVCards(mJids);
        }

        String jid;
        for (int i = 0; i < mJids.size(); i++) {
            jid = mJids.get(i);
            mMemberUIInfoMap.put(jid, createMemberUIInfo(jid));
        }

        sortMemberList();
    }

    /**
     * Requests contact cards only for jids not synced yet, sending the cached version or -1 when
     * none is cached.
     */
    private void syncVCards(ArrayList<String> jids) {
        if (jids == null || jids.isEmpty()) {
            return;
        }
        Map<String, Long> staffs = new HashMap<>();
        for (String jid : jids) {
            if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid)) {
                SmallStaffBean staffBean = SmallStaffCache.get(jid);
                long version = staffBean == null ? -1 : staffBean.getVersion();
                staffs.put(jid, version);
            }
        }
        if (staffs.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(new GetVcardsRunnable(staffs));
    }

    /**
     * Used for both the speaker and mic buttons: it sets the icon text and the selected state on
     * the button and its label.
     */
    private void onOperationIconChanged(IconText speakerBtn, TextView speakerTv, int resId, boolean isSpeakerphoneOn) {
        if (speakerBtn != null) {
            speakerBtn.setText(resId);
            speakerBtn.setSelected(isSpeakerphoneOn);
        }
        if (speakerTv != null) {
            speakerTv.setSelected(isSpeakerphoneOn);
        }

    }

    private void addMember() {
        // The picker limit is the SDK user maximum minus current members, and nothing opens when
        // no room is left.
        if (MeetingTools.getVoiceSomoMaxUser() - mJids.size() <= 0) {
            Toast.makeText(this, getString(R.string.the_meeting_member_has_reached_the_celling), Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = MemberSelectIntentFactory.create(this, new SelectParamsEntity.Builder().setTitle(getString(R.string.select_members)).setMaxCount(MeetingTools.getVoiceSomoMaxUser() - mJids.size()).setExceptJids(mJids).create());
        String key = SomoAudioMeetingActivity.class.getSimpleName();
        MemberSelectEventManager.getInstance().setSelectFrom(key);
        // onActivityResult has no case for 1013; selections tagged with this class name are
        // handled in onMemberSelectEvent.
        startActivityForResult(intent, 1013);
        FloatWindowController.getInstance().setIsPrevent(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.hang_up: {
                onClickHangUp();
                break;
            }
            case R.id.btn_operate_mic: {
                muteLocalMicrophone();
                break;
            }
            case R.id.btn_operate_invite: {
                //如果是管理员，邀请的时候不需要判断锁定状态
                if (TextUtils.equals(mMyJid, mOwner)) {
                    addMember();
                } else {
                    if (mMeetingLocked) {
                        Toast.makeText(SomoAudioMeetingActivity.this, R.string.meeting_room_locked_cannot_invite_other, Toast.LENGTH_SHORT).show();
                    } else {
                        addMember();
                    }
                }
                break;
            }
            case R.id.btn_operate_speaker: {
                mPlayerManager.requestAudioFocus();
                // With a headset connected, the speaker toggle does nothing beyond requesting
                // audio focus.
                if (mPlayerManager.isHeadsetConnected()) {
                    return;
                }
                LogX.customData4AudioVideoMeeting("View.onClick() ---- openLoudspeaker open = " + !mSpeakerphoneOn);
                handleSpeakerphone(false, !mSpeakerphoneOn);
                break;
            }
            case R.id.chat_tab: {
                selectChatTab();
                break;
            }
            case R.id.member_tab: {
                selectMemberTab();
                break;
            }
            case R.id.upper_layout: {
                // Tapping the upper area shows or hides the title bar.
                if (mTitleLayout.getVisibility() == View.VISIBLE) {
                    mTitleLayout.setVisibility(View.INVISIBLE);
                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.btn_show_more: {
                MeetingOperatePad operatePad = new MeetingOperatePad(this);
                // Only the owner and joint hosts see mute-all, recall, lock and free-talk items;
                // everyone sees settings.
                boolean isTmpAdmin = TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid);
                //只有群主和临时群主才能看到管理功能
                if (isTmpAdmin) {
                    operatePad.addData(R.string.ttf_meeting_member_close_mic, R.string.mute_all, 1, new MenuItemOnClickListener(R.string.mute_all));
                    operatePad.addData(R.string.ttf_one_click_recall, R.string.one_button_repeat, 1, new MenuItemOnClickListener(R.string.one_button_repeat));
                    if (mMeetingLocked) {
                        operatePad.addData(R.string.ttf_meeting_locked_solid, R.string.lock, 0, new MenuItemOnClickListener(R.string.lock));
                    } else {
                        operatePad.addData(R.string.ttf_meeting_unlock, R.string.unlock, 1, new MenuItemOnClickListener(R.string.unlock));
                    }
                    if (mFreeTalk) {
                        operatePad.addData(R.string.ttf_meeting_mic_off, R.string.forbid_open_mic, 1, new MenuItemOnClickListener(R.string.forbid_open_mic));
                    } else {
                        operatePad.addData(R.string.ttf_meeting_mic_off_solid, R.string.forbid_open_mic, 0, new MenuItemOnClickListener(R.string.forbid_open_mic));
                    }
                }
                operatePad.addData(R.string.ttf_settings, R.string.settings, 1, new MenuItemOnClickListener(R.string.settings));
                operatePad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * One listener type serves all pad items and chooses the action by the item's label string
     * resource.
     */
    public class MenuItemOnClickListener implements View.OnClickListener {
        private int mOperateNameResId;

        public MenuItemOnClickListener(int operateNameResId) {
            mOperateNameResId = operateNameResId;
        }

        @Override
        public void onClick(View v) {
            switch (mOperateNameResId) {
                case R.string.mute_all:
                    // An empty user key makes the request a mute-all.
                    muteAudio(true, "");
                    break;
                case R.string.lock:
                case R.string.unlock:
                    // Sends the opposite of the current lock state; the lock and unlock items
                    // share this path.
                    meetingLockReq(!mMeetingLocked);
                    break;
                case R.string.one_button_repeat:
                    ArrayList<String> uncallMembers = new ArrayList<>();
                    String jid;
                    for (int i = 0; i < mMemberIds.size(); i++) {
                        jid = mMemberIds.get(i);
                        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
                        if (info == null) {
                            continue;
                        }
                        int status = info.getControlStatus();
                        // Recall re-invites members whose status is not 0, 1 or 3. For example,
                        // statuses A=3, B=2, C=4 invite [B, C]; members without UI info are
                        // skipped.
                        if (status != 0 && status != 1 && status != 3) {
                            uncallMembers.add(jid);
                        }
                    }
                    mOneClickCall = true;
                    meetingInviteReq(uncallMembers, false);
                    break;
                case R.string.forbid_open_mic:
                    //关麦逻辑
                    if (mFreeTalk){
                        showFreeTalkSettingDialog();
                    } else {
                        showProgressDialog();
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                    }
                    break;
                case R.string.settings:
                    //跳转到会议设置
                    Intent intent = new Intent(SomoAudioMeetingActivity.this, MeetingSettingActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                    // The settings screen gets admin rights for the owner or a joint host, and its
                    // result returns under 1099.
                    intent.putExtra(EventUtils.EXTRA_IS_ADMINISTRATOR, TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid));
                    intent.putExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, mIsMemberJoinPrompt);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO);
                    startActivityForResult(intent, 1099);
                    FloatWindowController.getInstance().setIsPrevent(true);
                    break;
            }
        }
    }

    private void meetingLockReq(boolean isLocked) {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingLockReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), isLocked));
    }

    private void meetingInviteReq(List<String> jids, boolean isLocked) {
        // An empty list sends nothing, and a locked meeting refuses invites from anyone but the
        // owner.
        if (jids.isEmpty()) {
            return;
        }

        if (isLocked) {
            if (!TextUtils.equals(mMyJid, mOwner)) {
                Toast.makeText(this, R.string.meeting_locked, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Until someone else joins the session, the owner's invites start the looping ringing
        // tone; onUserJoin stops it, as does removeMeetingMember when the owner is left alone.
        if (mNobodyEnterRoom) {
            if (TextUtils.equals(mMyJid, mOwner)) {
                mPlayerManager.play(R.raw.dududu, true);
            }
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, jids));
    }

    private void muteLocalMicrophone() {
        //自由麦逻辑,普通成员在禁麦情况下不能点
        boolean isTmpAdmin = TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid);
        // Owners and joint hosts can toggle even when free talk is off. The report sends
        // mOpenMicrophone before it changes, because the SDK event updates it later; for example,
        // with the mic open, toggleMic(false) and a report of true are sent.
        if (mFreeTalk || isTmpAdmin) {
            LogX.customData4AudioVideoMeeting("muteLocalMicrophone() ---- toggleMic ,isAudio =" + mOpenMicrophone);
            SomoSDKController.toggleMic(!mOpenMicrophone);
            muteAudioWithoutDialog(mOpenMicrophone, mMyJid);
        } else {
            Toast.makeText(this, R.string.prompt_for_open_mic_when_forbid_open_mic, Toast.LENGTH_LONG).show();
        }
    }

    private void showFreeTalkSettingDialog() {
        CustomDialogFragment freeTalkSettingDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.prompt_for_forbid_open_mic))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        // The request asks for the opposite of the current free-talk state;
                        // mHandler flips mFreeTalk on success.
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                    }
                })
                .create();
        freeTalkSettingDialog.show(getFragmentManager(), null);
        freeTalkSettingDialog.setCancelable(false);
    }

    private void showFreeTalkUnmuteDialog() {
        mUnmuteDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.host_req_cancel_mute))
                .setNegativeButton(R.string.keep_mute, null)
                .setPositiveButton(R.string.cancel_mute, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting the host's request opens the SDK mic; keeping mute does
                        // nothing.
                        SomoSDKController.toggleMic(true);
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

    //初始化聊天列表和成员列表
    private void initView() {
        mUpperLayout = findViewById(R.id.upper_layout);
        mUpperLayout.setOnClickListener(this);
        mTitleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        mMemberTab = findViewById(R.id.member_tab);
        //添加聊天图标
        mChatTab = findViewById(R.id.chat_tab);
        mRedPoint = (ImageView) findViewById(R.id.red_point);
        mMemberSizeTv = (TextView) findViewById(R.id.member_size);
        mSubject = (TextView) findViewById(R.id.subject);
        mMemberJoinTipListView = (ListView) findViewById(R.id.member_join_list_view);
        mMemberJoinTipAdapter = new MemberJoinTipAdapter(this, mJoinTipList);
        mMemberJoinTipListView.setAdapter(mMemberJoinTipAdapter);
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The tips stay while the list is being scrolled and hide 3 s after scrolling
                // stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000);
                } else {
                    mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mDurationTimeView = (Chronometer) findViewById(R.id.duration);
        //添加聊天输入布局
        mMeetingChatInputLayout = (MeetingChatInputLayout) findViewById(R.id.meeting_input_layout);
        mOperateLayout = findViewById(R.id.operate_btn_layout);
        mSpeakerBtn = (IconText) findViewById(R.id.btn_operate_speaker);
        mSpeakerTv = (TextView) findViewById(R.id.tv_operate_speaker);
        mMicBtn = (IconText) findViewById(R.id.btn_operate_mic);
        mMicTv = (TextView) findViewById(R.id.tv_operate_mic);
        mInviteBtn = (IconText) findViewById(R.id.btn_operate_invite);
        mMoreLayout = (LinearLayout) findViewById(R.id.ll_show_more);
        mMoreBtn = (IconText) findViewById(R.id.btn_show_more);

        mMeetingSubject = (TextView) findViewById(R.id.meeting_subject);

        mMemberTab.setOnClickListener(this);
        //添加聊天图标点击事件
        mChatTab.setOnClickListener(this);
        mSpeakerBtn.setOnClickListener(this);
        mInviteBtn.setOnClickListener(this);
        mMicBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        findViewById(R.id.hang_up).setOnClickListener(this);
        mMicBtn.setOnClickListener(this);
        IconText backBtn = (IconText) findViewById(R.id.back);
        // The back arrow is hidden on API 21 and below; elsewhere it behaves like onBackPressed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setText(R.string.ttf_arrows_left_solid);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MeetingManager.getInstance().matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO, mMeetingId)) {
                        moveTaskToBack(true);
                    } else {
                        finish();
                    }

                    if (mIsBackgroundStart) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
                        startActivity(intent);
                    }
                }
            });
        }
        mMembersRecyclerView = (RecyclerView) findViewById(R.id.active_members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMembersRecyclerView.setLayoutManager(layoutManager);
        mMembersRecyclerView.setHasFixedSize(true);
        // The adapter reads mActiveMemberJids directly, which refreshOpenMicView fills in place.
        mRecyclerAdapter = new MeetingMemberHorizontalAdapter(this, mActiveMemberJids);
        mMembersRecyclerView.setAdapter(mRecyclerAdapter);
        mScrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);

        findViewById(R.id.rl_movable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the movable area tells the scroll layout to intercept this pointer
                // until it is lifted; returning false lets the view still get the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollLayout.setCurrentPointerIntercepted(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollLayout.setCurrentPointerIntercepted(false);
                }
                return false;
            }
        });

        initScrollLayout();

        initAudioMeetingMemberFragment();
        initMeetingChatFragment();
        selectMemberTab();
    }

    private void selectChatTab() {
        mMemberTab.setSelected(false);
        // The chat tab swaps the operation buttons for the chat input and clears the unread dot.
        mOperateLayout.setVisibility(View.GONE);
        mMeetingChatInputLayout.setVisibility(View.VISIBLE);

        mChatTab.setSelected(true);
        mRedPoint.setVisibility(View.GONE);
        showFragment(mMeetingChatFragment);
    }

    /**
     * Adds the fragment on first use or shows it if hidden, hides the previous one, and remembers
     * it; selecting the shown fragment again does nothing.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment == mLastFragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        if (mLastFragment != null) {
            transaction.hide(mLastFragment);
        }
        // commitAllowingStateLoss lets a tab switch go through even after state has been saved.
        transaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    private void initMeetingChatFragment() {
        if (mMeetingChatFragment == null) {
            mMeetingChatFragment = MeetingChatFragment.newInstance(mMeetingId);
            mMeetingChatFragment.setOnReceiveNewMessage(new MeetingChatFragment.OnReceiveNewMessage() {
                @Override
                public void onReceive() {
                    // The unread dot appears only when a message arrives while the chat tab is not
                    // selected.
                    if (!mChatTab.isSelected()) {
                        mRedPoint.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (mMeetingChatInputLayout != null) {
                // Sending from the input layout is routed to the chat fragment.
                mMeetingChatInputLayout.setOnSendMessageClickListener(mMeetingChatFragment);
            }
        }
    }

    private void selectMemberTab() {
        mMemberTab.setSelected(true);
        mOperateLayout.setVisibility(View.VISIBLE);
        mMeetingChatInputLayout.setVisibility(View.GONE);

        mChatTab.setSelected(false);
        showFragment(mAudioMeetingMemberFragment);
    }

    public void initAudioMeetingMemberFragment() {
        if (mAudioMeetingMemberFragment == null) {
            // The fragment is handed the activity's member list, UI map and host set, which the
            // activity keeps updating before it calls notifyDataSetChanged.
            mAudioMeetingMemberFragment = AudioMeetingMemberFragment.newInstance(mMeetingId, mJids, mMemberUIInfoMap, mJointHostIds);
            mAudioMeetingMemberFragment.setCallback(new AudioMeetingMemberFragment.FragmentCallback() {
                @Override
                public void onMicClick(boolean isOpen, String jid) {

                }

                @Override
                public void onItemClick(final String jid) {
                    SmallStaffBean mSelected = SmallStaffCache.get(jid);
                    // Members without a cached contact card get no menu.
                    if (mSelected == null) {
                        return;
                    }
                    AudioMeetingMemberUIInfo userStatusInfo = mMemberUIInfoMap.get(jid);
                    int status = userStatusInfo.getControlStatus();
                    LogX.i(TAG, "jid::" + jid + "------status::" + status);
                    IMMenu menu = new IMMenu(SomoAudioMeetingActivity.this);
                    menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp, mSelected.getDisplayName(), null, false);
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.view_info, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jumper.jump2UserInfoActivity(SomoAudioMeetingActivity.this, jid);
                        }
                    });
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.initiate_conversation, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jumper.jump2SessionActivity(SomoAudioMeetingActivity.this, mSelected);
                        }
                    });

                    if (TextUtils.equals(mMyJid, jid)) {
                        //点击自己
                        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), mOpenMicrophone ?
                                R.string.mute : R.string.unmute, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                muteLocalMicrophone();
                            }
                        });
                        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                                R.string.cancel, null);
                        menu.show();
                        return;
                    } else {
                        boolean isOwner = TextUtils.equals(mMyJid, mOwner);
                        boolean isTargetOwner = TextUtils.equals(jid, mOwner);
                        boolean isTmpAdmin = mJointHostIds.contains(mMyJid);
                        boolean isTargetAdmin = mJointHostIds.contains(jid);
                        //是否是管理员或者临时管理员
                        if (isOwner || isTmpAdmin) {
                            if (status == 3) {
                                // The mute label follows the SDK mic flag, and muteAudio sends
                                // that flag as is.
                                final boolean isOpenMicrophone = mMemberUIInfoMap.get(jid).isSdkOpenMicrophone();
                                if (isOwner) {
                                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), isOpenMicrophone ?
                                            R.string.mute : R.string.unmute, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + isOpenMicrophone + ",jid = " + jid);
                                            muteAudio(isOpenMicrophone, jid);
                                        }
                                    });
                                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.transfer_host,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showTransferDialog(jid);
                                                }
                                            });
                                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                                            isTargetAdmin ? R.string.cancel_meeting_host : R.string.set_meeting_host,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A change-host request adds the target as host, or
                                                    // removes it when it already is one; the result
                                                    // comes back to mHandler.
                                                    ThreadPoolManager.execute(new MeetingChangeHostReqRunnable(mHandler, mMeetingId, isTargetAdmin ? null : jid, isTargetAdmin ? jid : null));
                                                }
                                            });
                                } else { //临时群主不能给群主和其他临时群主禁麦
                                    // A joint host can mute only members who are neither the owner
                                    // nor another host.
                                    if (!isTargetAdmin && !isTargetOwner) {
                                        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                                                isOpenMicrophone ? R.string.mute : R.string.unmute, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + isOpenMicrophone + ",jid = " + jid);
                                                        muteAudio(isOpenMicrophone, jid);
                                                    }
                                                });
                                    }
                                }
                            } else if (status == 0 || status == 1) {
                                //waiting for selection
                            } else {
                                //允许被邀请（尚未入会）
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.invite_again,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ArrayList<String> list = new ArrayList<String>();
                                                list.add(jid);
                                                meetingInviteReq(list, false);
                                            }
                                        });
                            }
                        } else {
                            //普通成员
                            if (status == 0 || status == 1 || status == 3) {
                                //waiting for selection or connecting
                            } else {
                                //允许被邀请（尚未入会）
                                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.invite_again,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ArrayList<String> list = new ArrayList<String>();
                                                list.add(jid);
                                                meetingInviteReq(list, false);
                                            }
                                        });
                            }
                        }
                    //移除逻辑（被邀请或者入会都能移除）
                    if (isOwner || (isTmpAdmin && !TextUtils.equals(jid, mOwner) && !isTargetAdmin)) {
                        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.remove_from_meeting_room,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showKickMemberDialog(jid);
                                    }
                                });
                        }
                    }

                    menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                            R.string.cancel, null);
                    menu.show();
                }
            });
        }
    }

}
