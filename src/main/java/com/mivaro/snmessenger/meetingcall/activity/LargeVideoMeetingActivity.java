/*
 * Runs the large-video meeting screen. Once camera and microphone permission is granted, it reads
 * the meeting settings from the launching intent. It then switches one container among a video
 * fragment, a member-list fragment and a "more" fragment by hiding and showing them. It passes
 * events between the video and member fragments, and keeps the muted-user set both can read. When
 * paused during this meeting it shows a floating window with a running timer, and it hides that
 * window on resume or on a new intent.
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
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.LargeVideoMeetingFragment;
import com.mivaro.snmessenger.meetingcall.fragment.LargeVideoMeetingMemberFragment;
import com.mivaro.snmessenger.meetingcall.fragment.MeetingMoreFragment;

import java.util.HashSet;

public class LargeVideoMeetingActivity extends BaseActivity implements LargeVideoMeetingFragment.OnMemberAudioMuteChangeListener,
		LargeVideoMeetingFragment.OnMeetingSpeakUsersChangeListener,
		LargeVideoMeetingMemberFragment.OnMeetingMemberChangeSpeakerListener
{
	private static final String TAG = LargeVideoMeetingActivity.class.getSimpleName();
	private LargeVideoMeetingFragment mLargeVideoMeetingFragment;
	private LargeVideoMeetingMemberFragment mMeetingMemberFragment;
	private MeetingMoreFragment mMeetingMoreFragment;
	/**
	 * The fragment now visible. showFragment hides it on a switch and skips any request to show it
	 * again, and onKeyDown and onBackPressed use it to tell which screen is up.
	 */
	private Fragment mLastFragment;

	private FragmentManager mFragmentManager;
	private String mMeetingId;
	private boolean mNeedJoin;
	private String mRoomId;
	private boolean mIsForce;
	private boolean mAudioEnable;
	private boolean mVideoEnable;
	private boolean mIsHandsFree;
	/**
	 * When true, Back on the video screen also starts the app's launch intent after sending this
	 * task to the background.
	 */
	private boolean mIsBackgroundStart;
	// 被禁言的用户
	private HashSet<String> mAudioMuteSet = new HashSet<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws, so this order
		// matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_network_meeting);
		// initData runs only after both permissions are granted, so until then mFragmentManager
		// and the meeting fields stay null. A denial finishes the activity.
		requestPermissionsIfNecessary(
				new String[]{
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
				}, new PermissionResultAction() {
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

	private void initData() {
		Intent intent = getIntent();
		mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
		// A missing extra means join, not forced, audio, video and hands-free on, and not started
		// in the background.
		mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
		mRoomId = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
		mIsForce = intent.getBooleanExtra(EventUtils.EXTRA_FORCE_JOIN, false);
		mAudioEnable = intent.getBooleanExtra(EventUtils.EXTRA_AUDIO_ENABLE, true);
		mIsHandsFree = intent.getBooleanExtra(EventUtils.EXTRA_IS_HANDS_FREE, true);
		mVideoEnable = intent.getBooleanExtra(EventUtils.EXTRA_VIDEO_ENABLE, true);
		mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
		mFragmentManager = getFragmentManager();
		showLargeVideoMeetingFrament();
	}

	/**
	 * Forwarded only once the member fragment exists. Changes that arrive before the member list
	 * is first opened are dropped, not queued.
	 */
	@Override
	public void onMeetingSpeakingUsersChanged(String userId, String userId1) {
		if (mMeetingMemberFragment != null) {
			mMeetingMemberFragment.onMeetingSpeakingUsersChanged(userId, userId1);
		}
	}

	@Override
	public void onMeetingApplySpeakUserChanged(String userId, boolean add) {
		if (mMeetingMemberFragment != null) {
			mMeetingMemberFragment.onMeetingApplySpeakUserChanged(userId, add);
		}
	}

	/**
	 * The fragment is created once, so its newInstance arguments never change. Later meeting
	 * switches go through reset. Listeners are set again on each call, and sensor orientation lets
	 * the video rotate while the other screens lock to portrait.
	 */
	public void showLargeVideoMeetingFrament(){
		if (mLargeVideoMeetingFragment == null) {
			mLargeVideoMeetingFragment = LargeVideoMeetingFragment.newInstance(mMeetingId, mNeedJoin, mRoomId, mIsForce,mAudioEnable,mIsHandsFree,mVideoEnable);
		}
		mLargeVideoMeetingFragment.setIsBackgroundStart(mIsBackgroundStart);
		mLargeVideoMeetingFragment.setMeetingSpeakerChangeListener(this);
		mLargeVideoMeetingFragment.setMemberAudioChangeListener(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		showFragment(mLargeVideoMeetingFragment);
	}

	public void showMeetingMemberFragment() {
		if (mMeetingMemberFragment == null) {
			mMeetingMemberFragment = LargeVideoMeetingMemberFragment.newInstance(mMeetingId, MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO);
		}
		mMeetingMemberFragment.setMeetingSpeakerChangeListener(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showFragment(mMeetingMemberFragment);
	}

	public void showMeetingMoreFragment() {
		if (mMeetingMoreFragment == null) {
			mMeetingMoreFragment = MeetingMoreFragment.newInstance(mMeetingId);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showFragment(mMeetingMoreFragment);
	}

	private void showFragment(Fragment fragment) {
		// Showing video then the member list adds the member fragment and hides video. Going back
		// shows the hidden video fragment and hides the member one. Asking for the visible
		// fragment does nothing.
		if (fragment == null || fragment == mLastFragment) return;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (!fragment.isAdded()) {
			transaction.add(R.id.fragment_container, fragment);
		} else if (fragment.isHidden()) {
			transaction.show(fragment);
		}

		if (mLastFragment != null) transaction.hide(mLastFragment);

		// Allowing state loss lets this run after onSaveInstanceState, for example from
		// onNewIntent, without an exception. The change may then be lost if the state is restored.
		transaction.commitAllowingStateLoss();
		mLastFragment = fragment;
	}

	/**
	 * Only fragments already created are reset. The video fragment also gets the current need-join
	 * flag.
	 */
	private void reset() {
		if (mLargeVideoMeetingFragment != null) {
			mLargeVideoMeetingFragment.reset(mMeetingId, mNeedJoin);
		}

		if (mMeetingMemberFragment != null) {
			mMeetingMemberFragment.reset(mMeetingId);
		}

		if (mMeetingMoreFragment != null) {
			mMeetingMoreFragment.reset(mMeetingId);
		}
	}

	@Override
	public int getStatusBarType() {
		return 1002;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity is in front again, so the floating window is hidden.
		FloatWindowController.getInstance().hide();
		String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
		mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
		mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
		// Only a different meeting id resets the fragments. TextUtils.equals treats two nulls as
		// equal, so a repeat intent for the same meeting keeps the fragment state but still
		// updates the two flags above.
		if (TextUtils.equals(meetingId, mMeetingId) == false) {
			mMeetingId = meetingId;
			reset();
		}
		// Before permission is granted the manager is null, so a new intent only updates the
		// fields.
		if (mFragmentManager != null) {
			showLargeVideoMeetingFrament();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FloatWindowController.getInstance().hide();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The floating window appears only when MeetingManager reports this id as the current
		// big-video meeting.
		if (MeetingManager.getInstance().matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO, mMeetingId)) {
			minimizeWindowImpl();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Keys go to the video fragment only while it is visible. If it does not handle one,
		// default handling applies.
		if (mLargeVideoMeetingFragment != null && mLastFragment == mLargeVideoMeetingFragment) {
			handle = mLargeVideoMeetingFragment.onKeyDown(keyCode);
		}
		if (handle) {
			return handle;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public HashSet<String> getMuteMemberSet() {
		return mAudioMuteSet;
	}

	@Override
	public void setStatus(String userId, boolean status) {
		// True adds the user to the mute set and false removes it. Repeated adds or removals of an
		// absent id change nothing, and the member list is told to refresh that user either way.
		if (status) {
			mAudioMuteSet.add(userId);
		} else {
			mAudioMuteSet.remove(userId);
		}
		if(mMeetingMemberFragment != null){
			mMeetingMemberFragment.updateAudioState(userId);
		}
	}

	@Override
	public void onMeetingMemberChangeSpeakerChanged(String oldSpeaker, String newSpeaker) {
		if(mLargeVideoMeetingFragment != null){
			mLargeVideoMeetingFragment.updateSpeakingMembers(oldSpeaker, newSpeaker);
		}
	}

	@Override
	public void onBackPressed() {
		// On the video screen, Back keeps the activity alive by moving the task back, so onPause
		// can show the floating window. From any other screen it returns to the video screen.
		if (mLastFragment == mLargeVideoMeetingFragment) {
			// 回退到桌面
			moveTaskToBack(true);
			if (mIsBackgroundStart) {
				startActivity(getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME));
			}
		} else {
			showLargeVideoMeetingFrament();
		}
	}

	private void minimizeWindowImpl() {
		// Nothing is shown when there is no meeting id or a floating window is already up.
		if (!TextUtils.isEmpty(mMeetingId)) {
			if (!FloatWindowController.getInstance().isShowing()) {
				boolean isTiming = mLargeVideoMeetingFragment.isMeetingStarted();
				// Elapsed meeting time is the server's elapsed time at sync plus local time since
				// sync. Example: created at 1,000,000, server timestamp 1,060,000, local timestamp
				// 30,000 ms ago gives 60,000 + 30,000 = 90,000 ms. Before the meeting starts it is
				// 0.
				long time = mLargeVideoMeetingFragment.isMeetingStarted() ? (
						mLargeVideoMeetingFragment.getServerTimestamp() - mLargeVideoMeetingFragment.getCreateTime() +
								(System.currentTimeMillis() - mLargeVideoMeetingFragment.getLocalTimestamp())) : 0L;
				// The window's timer counts from this base, so with 90,000 ms it starts showing
				// 1:30.
				long base = SystemClock.elapsedRealtime() - time;
				FloatWindowController.getInstance().init(this, base, mMeetingId, isTiming,
						MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO).show();
			}
		}
	}

}
