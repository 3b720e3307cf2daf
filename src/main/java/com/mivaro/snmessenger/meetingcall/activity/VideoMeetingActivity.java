/*
 * Runs a video meeting screen that, once camera and microphone permissions are granted, reads the
 * meeting settings from the launching intent and shows a VideoMeetingFragment, or a
 * VideoMeetingFullscreenFragment over it. Both fragments share one container, and showFragment
 * hides whichever one is current, tracked in mLastFragment. Leaving the screen while this is the
 * meeting MeetingManager reports as current shrinks it to a floating window, and returning hides
 * that window. A new intent for a different meeting id resets the existing meeting fragment
 * instead of building a new one. The fragment reports per-member mute changes back here, and they
 * are kept in a set that other code can read.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.fragment.VideoMeetingFragment;
import com.mivaro.snmessenger.meetingcall.fragment.VideoMeetingFullscreenFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 会议活动
 *
 */
public class VideoMeetingActivity extends BaseActivity
        implements VideoMeetingFragment.OnMemberAudioMuteChangeListener {

    private static final String TAG = VideoMeetingActivity.class.getSimpleName();
    private VideoMeetingFragment mVideoMeetingFragment;
    private VideoMeetingFullscreenFragment mVideoMeetingFullscreenFragment;
    private FragmentManager mFragmentManager;
    /**
     * The fragment currently visible in the container, or null before the first showFragment; back
     * and key handling use it to decide which fragment is in front.
     */
    private Fragment mLastFragment;
    private boolean mIsForce = false;                                       // 是否强制加入会议
    private String mMeetingId;                                              // 会议id
    private String mSubjectStr;                                             // 会议主题
    private boolean mNeedJoin;                                              // 加入or创建
    private String mRoomKey;
    private boolean mAudioEnable;
    private boolean mIsHandsFree;
    private boolean mVideoEnable;
    private boolean mIsBackgroundStart;
    private boolean mIsCreatorFirstJoin;
    private int mMeetingLocalType;
    /**
     * User ids whose audio the meeting fragment has reported as muted; setStatus adds and removes
     * entries.
     */
    private HashSet<String> mAudioMuteSet = new HashSet<>();
    private boolean mIsLargeRoom;
    private String mSessionId;
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private ArrayList<SmallStaffBean> mMembersToShowList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // These flags let the meeting appear over the lock screen, wake the display and keep it on
        // while the call runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_network_meeting);
        // Meeting data is read only after both permissions are granted, so no fragment exists
        // until then; a denial closes the activity.
        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}, new PermissionResultAction() {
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
     * Each missing extra falls back to the default given here, for example join rather than
     * create, and audio, video and hands-free on; list extras absent from the intent come back as
     * null and are passed on as they are.
     */
    private void initData() {
        Intent intent = getIntent();
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mSubjectStr = intent.getStringExtra(EventUtils.EXTRA_SUBJECT);
        mMeetingLocalType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 11);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mRoomKey = intent.getStringExtra(EventUtils.EXTRA_ROOM_KEY);
        mIsForce = intent.getBooleanExtra(EventUtils.EXTRA_FORCE_JOIN, false);
        mAudioEnable = intent.getBooleanExtra(EventUtils.EXTRA_AUDIO_ENABLE, true);
        mIsHandsFree = intent.getBooleanExtra(EventUtils.EXTRA_IS_HANDS_FREE, true);
        mVideoEnable = intent.getBooleanExtra(EventUtils.EXTRA_VIDEO_ENABLE, true);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        mIsCreatorFirstJoin = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
        mIsLargeRoom = intent.getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        mSessionId = intent.getStringExtra("sid");
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);

        mFragmentManager = getFragmentManager();
        mMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        // Must come after mFragmentManager is set, since showFragment commits a transaction
        // through it.
        showVideoMeetingFragment();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the meeting MeetingManager treats as current is minimised, so a screen left over
        // from an older meeting leaves no floating window.
        if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            minimizeWindowImpl();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatWindowController.getInstance().hide();
    }

    /**
     * 隐藏会议窗口，生成悬浮窗
     */
    private void minimizeWindowImpl() {
        // Skips the work when there is no meeting id or a floating window is already up, so
        // pausing twice never rebuilds it.
        if (!TextUtils.isEmpty(mMeetingId) && !FloatWindowController.getInstance().isShowing()) {
            long baseTime = 0;
            if (mVideoMeetingFragment.isMeetingStarted()) {
                // Meeting duration is local time since the fragment's local timestamp plus the
                // server-side gap between its server timestamp and the creation time; with 10000
                // ms locally and 50000 ms on the server, baseTime is 60000.
                baseTime = (System.currentTimeMillis() - mVideoMeetingFragment.getLocalTimestamp())
                        + (mVideoMeetingFragment.getServerTimestamp() - mVideoMeetingFragment.getCreateTime());
            }
            boolean isShareScreen = mVideoMeetingFragment.isSharing();
            // Moves the base 60000 ms earlier on the elapsedRealtime clock in that example, so
            // time measured from updateBase starts at 60 s rather than 0.
            long updateBase = SystemClock.elapsedRealtime() - baseTime;
            FloatWindowController.getInstance()
                    .init(this, updateBase, mMeetingId, mVideoMeetingFragment.isMeetingStarted(), mMeetingLocalType)
                    .setIsShareScreen(isShareScreen)
                    .show();
        }
    }

    /**
     * 展示会议界面
     */
    public void showVideoMeetingFragment() {
        // The fragment is built once; later calls reuse it and only refresh the background-start
        // flag, the listener and the orientation.
        if (mVideoMeetingFragment == null) {
            mVideoMeetingFragment = VideoMeetingFragment.newInstance(mMeetingId, mSubjectStr, mMeetingLocalType, mNeedJoin,
                    mRoomKey, mIsForce, mAudioEnable, mIsHandsFree, mVideoEnable, mIsCreatorFirstJoin,
                    mSessionId, mIsLargeRoom, mExtraSelectedMemberList, mMembersToShowList);
        }
        mVideoMeetingFragment.setIsBackgroundStart(mIsBackgroundStart);
        mVideoMeetingFragment.setMemberAudioChangeListener(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showFragment(mVideoMeetingFragment);
    }

    /**
     * 展示大屏模式
     */
    public void showVideoMeetingFullscreenFragment(String userImId, boolean isInHandsFree, boolean isFullscreen, boolean isShowNameTag, boolean isSmallMeeting, boolean isSharingScreen, boolean isSecondShare, int meetingType) {
        // While a fullscreen fragment exists, the arguments here are ignored;
        // removeFullscreenFragment clears the field so the next call builds one with new values.
        if (mVideoMeetingFullscreenFragment == null) {
            mVideoMeetingFullscreenFragment = VideoMeetingFullscreenFragment.newInstance(userImId, isInHandsFree, isFullscreen, isShowNameTag, isSmallMeeting, isSharingScreen, isSecondShare, meetingType);
        }
        // The meeting fragment receives the fullscreen fragment's operations.
        mVideoMeetingFullscreenFragment.setOperationListener(mVideoMeetingFragment);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showFragment(mVideoMeetingFullscreenFragment);
    }

    private void showFragment(Fragment toShow) {
        // Showing the fragment that is already current does nothing; otherwise the target is added
        // once, or unhidden, and the previous one is hidden in the same transaction.
        if (toShow != null && toShow != mLastFragment) {
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (!toShow.isAdded()) {
                transaction.add(R.id.fragment_container, toShow);
            } else if (toShow.isHidden()) {
                transaction.show(toShow);
            }
            if(mLastFragment != null)
                transaction.hide(mLastFragment);
            // Committing with state loss allowed keeps the transaction from throwing when it runs
            // after the activity state has been saved.
            transaction.commitAllowingStateLoss();
            mLastFragment = toShow;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept, so that initData, when it runs after the permissions are granted, reads this one.
        setIntent(intent);
        FloatWindowController.getInstance().hide();
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // These are updated before reset so the fragment is reset with the new intent's join
        // choice.
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        if (!TextUtils.equals(meetingId, mMeetingId)) {
            mMeetingId = meetingId;
            reset();
        }
        // Before permissions are granted the manager is still null, and initData will show the
        // fragment later from the stored intent.
        if (mFragmentManager != null) {
            showVideoMeetingFragment();
        }
    }

    private void reset() {
        if (mVideoMeetingFragment != null)
            mVideoMeetingFragment.reset(mMeetingId, mNeedJoin);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isResponse = false;
        // The meeting fragment handles keys first, but only while it is in front; unhandled keys
        // fall through to the default handling.
        if (mVideoMeetingFragment != null && mLastFragment == mVideoMeetingFragment) {
            isResponse = mVideoMeetingFragment.onKeyDown(keyCode);
        }
        return isResponse || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes fullscreen mode first and stops there.
        if (removeFullscreenFragment()) {
            return;
        }
        if (mLastFragment == mVideoMeetingFragment) {
            // From the meeting view, back keeps the meeting running by sending the task behind
            // others; a meeting opened from the background also brings up the app's launch screen.
            moveTaskToBack(true);
            if (mIsBackgroundStart)
                startActivity(getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME));
        } else {
            showVideoMeetingFragment();
        }
    }

    public VideoMeetingMemberUIInfo getFullscreenMemberInfo() {
        if (mVideoMeetingFragment != null) {
            return mVideoMeetingFragment.getFullscreenMemberInfo();
        }
        return null;
    }

    /**
     * 退出大屏模式（全屏模式）
     * fragment回到显示态
     */
    public boolean removeFullscreenFragment() {
        // Returns false when no fullscreen fragment exists so back handling goes on; after a true
        // result the meeting fragment is in front again.
        if (mVideoMeetingFullscreenFragment == null) {
            return false;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(mVideoMeetingFullscreenFragment);
        transaction.commitAllowingStateLoss();
        // Clearing the field lets the next fullscreen request build a fresh fragment.
        mVideoMeetingFullscreenFragment = null;
        showVideoMeetingFragment();
        if (mVideoMeetingFragment != null) {
            mVideoMeetingFragment.exitFullScreen();
        }
        return true;
    }

    public boolean isVideoMeetingFragmentShow() {
        // False until any fragment has been shown.
        if (mLastFragment == null) {
            return false;
        }
        return mLastFragment == mVideoMeetingFragment;
    }

    @Override
    public void setStatus(final String userId, final boolean action) {
        // A true action marks the user muted and false unmarks them; adding an id twice or
        // removing an absent id leaves the set unchanged.
        if (action) {
            mAudioMuteSet.add(userId);
        } else {
            mAudioMuteSet.remove(userId);
        }
    }

    /**
     * Returns the live set, so callers see later mute changes and any edits they make reach this
     * activity's state.
     */
    public HashSet<String> getMuteMemberSet() {
        return mAudioMuteSet;
    }

}
