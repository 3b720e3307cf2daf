/*
 * One-to-one call screen that swaps create, invite, create-fail, audio and video call fragments in
 * one container. The operation extra picks the start. Invite reads the call from a parcelable
 * message and shows at once. Create and in-meeting first ask for RECORD_AUDIO and finish on
 * denial. Showing an in-meeting fragment records a P2PAudioMeetingInfo in MeetingManager, and
 * onPause opens the floating window when that record still matches this call. A phone-state
 * listener ends whichever stage is active when another call arrives.
 */
package com.mivaro.snmessenger.p2pcall;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallMessageEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.CustomPhoneStateListener;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.P2PAudioMeetingInfo;
import com.mivaro.snmessenger.p2pcall.fragment.P2PCallAudioCreateFailFragment;
import com.mivaro.snmessenger.p2pcall.fragment.P2PCallAudioMeetingFragment;
import com.mivaro.snmessenger.p2pcall.fragment.P2PCallMeetingCreateFragment;
import com.mivaro.snmessenger.p2pcall.fragment.P2PCallMeetingInviteFragment;
import com.mivaro.snmessenger.p2pcall.fragment.P2PCallVideoMeetingFragment;
import com.mivaro.snmessenger.util.DisplayUtils;

public class P2PCallMeetingActivity extends BaseActivity {
    private static final String TAG = P2PCallMeetingActivity.class.getSimpleName();
    
    private String mCallId;
    private String mSessionId;
    private String mFriendJid;
    private String mRoomId;
    /**
     * 0 selects the audio call fragment; any other value selects video.
     */
    private int mMeetingCreateType;
    /**
     * Base is SystemClock.elapsedRealtime(), and 0 means "not started yet". Once set it is kept,
     * so a re-shown call keeps counting from the same start.
     */
    private long mStartTimeMs;
    private boolean mIsBackgroundStart;
    /**
     * This is the own account uid when creating, the sender jid for an invite, and an intent extra
     * when resuming a call.
     */
    private String mMeetingCreator;
    
    private FragmentManager mFragmentManager;
    /**
     * This is the fragment now in the container; showFragment removes it when switching to
     * another.
     */
    private Fragment mLastFragment;
    
    private MeetingManager mMeetingManager;
    
    public static final int OPERATION_CREATE = 0;
    public static final int OPERATION_INVITE = 1;
    public static final int OPERATION_IN_MEETING = 2;
    
    /**
     * The create and invite fields are set back to null once the call moves past them. The phone
     * listener relies on this to tell which stage is active.
     */
    private P2PCallMeetingCreateFragment mMeetingCreateFragment;
    private P2PCallAudioCreateFailFragment mMeetingCreateFailFragment;
    private P2PCallMeetingInviteFragment mMeetingInviteFragment;
    private P2PCallAudioMeetingFragment mAudioMeetingFragment;
    private P2PCallVideoMeetingFragment mVideoMeetingFragment;
    private CustomPhoneStateListener mCustomPhoneStateListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These flags keep the screen on and let the call show over the lock screen, so an invite
        // can appear on a locked device.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_network_meeting);
        Intent intent = getIntent();
        // An intent without the operation extra is treated as create.
        final int operation = intent.getIntExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, OPERATION_CREATE);
        mMeetingCreateType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        
        mFragmentManager = getFragmentManager();
        mMeetingManager = MeetingManager.getInstance();
        // The invite path needs no permission prompt and shows immediately. The parcelable extra
        // must be present, or the getters below throw NullPointerException.
        if (operation == OPERATION_INVITE) {
            MeetingP2PCallMessageEntity meetingMeetingMessage = intent
                    .getParcelableExtra(EventUtils.EXTRA_MEETING_P2P_CALL_MESSAGE);
            mCallId = meetingMeetingMessage.getCallId();
            mFriendJid = meetingMeetingMessage.getSenderJid();
            mRoomId = meetingMeetingMessage.getRoomKey();
            mSessionId = meetingMeetingMessage.getSessionId();
            mMeetingCreator = mFriendJid;
            showMeetingInviteFragment();
            registerPhoneStateListener();
        } else {
            final Intent finalIntent = intent;
            // Fields are filled only after the grant, so until then mCallId stays empty and
            // onPause does nothing. On denial the listener is never registered and onDestroy skips
            // clearListen.
            requestPermissionsIfNecessary(new String[] { Manifest.permission.RECORD_AUDIO }, new PermissionResultAction() {
                @Override
                public void onGranted() {
                    if (operation == OPERATION_CREATE) {
                        mFriendJid = finalIntent.getStringExtra(EventUtils.EXTRA_JID);
                        mMeetingCreator = LoginAccountManager.getAccount().getUid();
                        showMeetingCreateFragment();
                    } else if (operation == OPERATION_IN_MEETING) {
                        mCallId = finalIntent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
                        mSessionId = finalIntent.getStringExtra("sid");
                        mFriendJid = finalIntent.getStringExtra(EventUtils.EXTRA_FRIEND_JID);
                        mRoomId = finalIntent.getStringExtra(EventUtils.EXTRA_MEETING_NUMBER);
                        mStartTimeMs = finalIntent.getLongExtra(EventUtils.EXTRA_MEETING_START_TIME, 0);
                        mMeetingCreator = finalIntent.getStringExtra(EventUtils.EXTRA_MEETING_CREATOR);
                        showInMeetingFragment();
                    }
                    // This runs for both granted branches; a grant with any other operation value
                    // still registers the listener without showing a fragment.
                    registerPhoneStateListener();
                }
    
                @Override
                public void onDenied() {
                    finish();
                }
            });
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCustomPhoneStateListener != null) {
            mCustomPhoneStateListener.clearListen();
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The floating window is hidden because the full screen is coming back.
        FloatWindowController.getInstance().hide();

        int operation = intent.getIntExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, OPERATION_CREATE);
        mMeetingCreateType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        // An in-meeting intent for a different call id is ignored and the current screen stays.
        if (operation == OPERATION_IN_MEETING) {
            String callId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
            if (TextUtils.equals(callId, mCallId)) {
                showInMeetingFragment();
            }
        } else if (operation == OPERATION_CREATE){
            mFriendJid = intent.getStringExtra(EventUtils.EXTRA_JID);
            mMeetingCreator = LoginAccountManager.getAccount().getUid();
            showMeetingCreateFragment();
        } else if (operation == OPERATION_INVITE){ 
            MeetingP2PCallMessageEntity meetingMeetingMessage = intent.getParcelableExtra(EventUtils.EXTRA_MEETING_P2P_CALL_MESSAGE);
            mCallId = meetingMeetingMessage.getCallId();
            mFriendJid = meetingMeetingMessage.getSenderJid();
            mRoomId = meetingMeetingMessage.getRoomKey();
            mSessionId = meetingMeetingMessage.getSessionId();
            mMeetingCreator = mFriendJid;
            showMeetingInviteFragment();
        } else {
            // Any operation value other than the three constants throws here and crashes the
            // activity.
            throw new IllegalArgumentException("Bad operation type detected: " + operation);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // 不可见时
        if (TextUtils.isEmpty(mCallId)) {
            return;
        }
    
        boolean isCurrentMeeting = mMeetingManager.matchCurrentMeeting(MeetingTools.getP2PMeetingCreateLocalType(mMeetingCreateType), mCallId);
        if (isCurrentMeeting) {
            // minimizeWindowImpl reads the audio or video fragment for the current type, so that
            // fragment must exist whenever a matching meeting is current.
            minimizeWindowImpl();
        }
    }
    
    @Override
    public void onResume() {
        FloatWindowController.getInstance().hide();
        super.onResume();
    }
    
    /**
     * The create fragment is dropped so that an incoming phone call does not try to hang up a
     * create stage that already failed.
     */
    public void showFailFragment(String friendId, int deviceType) {
        mFriendJid = friendId;
        mMeetingCreateFailFragment = P2PCallAudioCreateFailFragment.newInstance(mFriendJid, deviceType);
        showFragment(mMeetingCreateFailFragment);
        
        mMeetingCreateFragment = null;
    }
    
    /**
     * This differs from the no-argument version. It overwrites every call field from its arguments
     * and starts the clock even when a fragment already exists. It also clears the create fragment
     * rather than the invite fragment.
     */
    public void showInMeetingFragment(String callId, String sessionId, String friendJid, String roomId, String meetingCreator, int meetingType) {
        mCallId = callId;
        mSessionId = sessionId;
        mFriendJid = friendJid;
        mRoomId = roomId;
        mMeetingCreator = meetingCreator;
        mMeetingCreateType = meetingType;
        
        // For example, a first show at elapsedRealtime 50000 stores 50000, and a later show keeps
        // 50000, so the shown duration does not reset.
        if (mStartTimeMs == 0) {
            mStartTimeMs = SystemClock.elapsedRealtime();
        }
        
        if (mMeetingCreateType == 0) {
            if (mAudioMeetingFragment == null) {
                mAudioMeetingFragment = P2PCallAudioMeetingFragment.newInstance(mCallId, mSessionId, mFriendJid,
                        mRoomId, mStartTimeMs, mMeetingCreator);
            }
            mAudioMeetingFragment.setIsBackgroundStart(mIsBackgroundStart);
        } else {
            if (mVideoMeetingFragment == null) {
                mVideoMeetingFragment = P2PCallVideoMeetingFragment.newInstance(mCallId, mSessionId, mFriendJid,
                        mRoomId, mStartTimeMs, mMeetingCreator);
            }
            mVideoMeetingFragment.setIsBackgroundStart(mIsBackgroundStart);
        }

        // This record is what onPause checks through matchCurrentMeeting.
        P2PAudioMeetingInfo currentMeeting = new P2PAudioMeetingInfo(mCallId, mMeetingCreator, mSessionId, mFriendJid,
                mRoomId, mStartTimeMs, MeetingTools.getP2PMeetingCreateLocalType(mMeetingCreateType));
        mMeetingManager.setCurrentMeeting(currentMeeting);
        
        Fragment fragment = mMeetingCreateType == 0 ? mAudioMeetingFragment : mVideoMeetingFragment;
        showFragment(fragment);
        
        mMeetingCreateFragment = null;
    }
    
    public void showMeetingCreateFragment() {
        if (mMeetingCreateFragment == null) {
            mMeetingCreateFragment = P2PCallMeetingCreateFragment.newInstance(mFriendJid, mMeetingCreateType);
        }
        showFragment(mMeetingCreateFragment);
    }
    
    public void showMeetingInviteFragment() {
        if (mMeetingInviteFragment == null) {
            mMeetingInviteFragment = P2PCallMeetingInviteFragment.newInstance(mCallId, mSessionId, mFriendJid,
                    mRoomId, mMeetingCreateType);
        }
        showFragment(mMeetingInviteFragment);
    }
    
    /**
     * Showing null or the fragment already in place does nothing. Otherwise it adds the fragment
     * if it is not attached, or un-hides it if it is hidden, and removes the previous one in the
     * same transaction. commitAllowingStateLoss lets this run after onSaveInstanceState, but the
     * change is not kept if the state is restored.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null || mLastFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) { // 如果fragment还未被添加
            transaction.add(R.id.fragment_container, fragment);
        } else if (fragment.isHidden()) { // 如果fragment已添加，但却被隐藏了
            transaction.show(fragment);
        }
        
        if (mLastFragment != null) { // 屏蔽其它页面
            // The old fragment is removed, not hidden, so its view is destroyed. The field still
            // holds it, so showing it again adds it anew.
            transaction.remove(mLastFragment);
        }
        
        transaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }
    
    private void registerPhoneStateListener() {
        mCustomPhoneStateListener = new CustomPhoneStateListener(P2PCallMeetingActivity.this) {
            @Override
            public void setHasCall(boolean hasCall) {
                // Only the start of another call matters; hungUp events are ignored.
                if (!hasCall) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }

                // Priority is invite, then create, then the in-meeting fragment of the current
                // type. Each stage ends its own way: refuse, hang up the create, or hang up the
                // call.
                if (mMeetingInviteFragment != null) {
                    mMeetingInviteFragment.refuseCall();
                } else if (mMeetingCreateFragment != null) {
                    mMeetingCreateFragment.hangUpCall();
                } else if (mMeetingCreateType == 0) {
                    if (mAudioMeetingFragment != null) {
                        mAudioMeetingFragment.hangUpCall();
                    }
                } else if (mVideoMeetingFragment != null) {
                    mVideoMeetingFragment.hangUpCall();
                }
            }
    
            @Override
            public void hungUp() {
                // need do nothing
            }
        };
    }
    
    /**
     * This only changes which fragment later show and minimize calls pick; nothing is redisplayed
     * here.
     */
    public void updateMeetingType(int type) {
        mMeetingCreateType = type;
    }
    
    /**
     * This uses the fields already set by an intent or earlier calls. The clock starts only when a
     * new fragment is built, and for in-meeting intents it keeps the start time from the intent.
     * It clears the invite fragment, so the phone listener no longer refuses it.
     */
    public void showInMeetingFragment() {
        
        if (mMeetingCreateType == 0) {
            if (mAudioMeetingFragment == null) {
                if (mStartTimeMs == 0) {
                    mStartTimeMs = SystemClock.elapsedRealtime();
                }
                mAudioMeetingFragment = P2PCallAudioMeetingFragment.newInstance(mCallId, mSessionId, mFriendJid, mRoomId, mStartTimeMs, mMeetingCreator);
            }  
            mAudioMeetingFragment.setIsBackgroundStart(mIsBackgroundStart);
        } else {
            if (mVideoMeetingFragment == null) {
                if (mStartTimeMs == 0) {
                    mStartTimeMs = SystemClock.elapsedRealtime();
                }
                mVideoMeetingFragment = P2PCallVideoMeetingFragment.newInstance(mCallId, mSessionId, mFriendJid, mRoomId, mStartTimeMs, mMeetingCreator);
            }
            mVideoMeetingFragment.setIsBackgroundStart(mIsBackgroundStart);
        }
    
        P2PAudioMeetingInfo currentMeeting = new P2PAudioMeetingInfo(mCallId, mMeetingCreator, mSessionId, mFriendJid,
                mRoomId, mStartTimeMs, MeetingTools.getP2PMeetingCreateLocalType(mMeetingCreateType));
    
        mMeetingManager.setCurrentMeeting(currentMeeting);

        Fragment fragment = mMeetingCreateType == 0 ? mAudioMeetingFragment : mVideoMeetingFragment;
        showFragment(fragment);
        
        mMeetingInviteFragment = null;
    }
    
    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onBackPressed() {
        // 通话界面屏蔽返回键
    }

    private void minimizeWindowImpl() {
        // This hands the elapsed call time to the floating window. For example, a fragment that
        // began at 100000 ms and a current time of 160000 ms pass 60000.
        long beginTimeMs = 0;
        if (mMeetingCreateType == 0) {
            beginTimeMs = mAudioMeetingFragment.getBeginTimeMs();
        } else {
            beginTimeMs = mVideoMeetingFragment.getBeginTimeMs();
        }

        long mCurrentTimeMs = SystemClock.elapsedRealtime() - beginTimeMs;
        FloatWindowController.getInstance().init(P2PCallMeetingActivity.this, mCallId, mSessionId, mFriendJid, mRoomId,
                mCurrentTimeMs, mMeetingCreator, mMeetingCreateType).show();
    }
}
