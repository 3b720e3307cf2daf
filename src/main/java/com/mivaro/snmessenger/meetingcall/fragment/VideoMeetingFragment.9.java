package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingPasswordSettingReqRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.MediaConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.widget.VideoContainer;

public class VideoMeetingFragment extends Fragment implements View.OnClickListener,
		VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
	private Activity mActivity;
	private String mMyJid;
	private String mActiveJid;
	private String mCurrentFullscreenJid;
	private VideoMeetingActiveMemberStatusView mMeetingVideoView;
	private IVideoSource mScreenSource;
	private VideoContainer mLocalScreenView;
	private boolean mIsLandscape;
	private boolean mIsSelfOperation;

	// 成员信息列表
	private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
	// 成员信息列表
	private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<>();
	// 音频是否启用
	private boolean mAudioEnable = true;
	private boolean mVideoEnable = true;
	private ViewPager mViewPager;
	private RecyclerView mMemberStatusRecyclerView;
	private ILanviviaSDK mLanviviaSDK;
	private IRoomManager mRoomManager;
	// 是否自己在共享
	private boolean mSelfSharing = false;
	// 房间创建时间
	private long mCreateTime;
	// 服务器时间戳
	private long mServerTimestamp;
	// 本地时间戳
	private long mLocalTimestamp;
	// 会议id
	private String mMeetingId;

	private HashMap<String, String> mStreamUserMap = new HashMap<>();
	private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
	private String mLocalStreamId;

	private HashMap<String, Boolean> mAudioMap = new HashMap<>();
	private HashMap<String, Boolean> mVideoMap = new HashMap<>();
	private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
	private ArrayList<String> mJids = new ArrayList<>();
	private String mOwner;
	private String mCurrentSharedStreamId;
	private MeetingChatFragment mMeetingChatFragment;
	private VideoMeetingMemberFragment mMeetingMemberFragment;
	private MeetingChatInputLayout mMeetingChatInputLayout;
	private ImageView mRedPoint;
	private View mChatTab;
	private IconText mOperationMute;
	private TextView mOperationMuteText;
	private IconText mOperationShare;
	private TextView mOperationShareText;
	private IconText mOperationVideo;
	private TextView mOperationVideoText;
	private boolean mMeetingStarted = false;
	private boolean mIsMemberJoinPrompt = false;
	private boolean mWatermark = true;
	private String mCurrentShareUserId;
	private TextView mUserName;
	private boolean mIsMeetingLocked;
	/**
	 * Defaults to mode 2, the list layout; screen sharing also switches to this mode.
	 */
	private int mMeetingViewMode = 2;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}

	/**
	 * Resolves the stream to its member through mStreamUserMap; a stream with no known member or
	 * no SDK info is dropped without touching the UI.
	 */
	private void updateAudioAndVideo(String streamId, boolean videoEnable, boolean audioEnable) {
		String jid = mStreamUserMap.get(streamId);
		VideoMeetingMemberUIInfo info = mUIInfoHashList.get(jid);
		if (info == null) {
			return;
		}
		MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
		if (sdkMemberInfo == null) {
			return;
		}
		// Must be computed before setVideoEnable below, otherwise the comparison always sees the
		// new value and the full refresh and re-sort never run.
		boolean videoChange = sdkMemberInfo.isVideoEnable() != videoEnable;
		sdkMemberInfo.setVideoEnable(videoEnable);
		sdkMemberInfo.setAudioEnable(audioEnable);
		// A muted member cannot be shown as speaking, so the speaking flag is cleared whenever
		// audio is off.
		sdkMemberInfo.setSpeaking(audioEnable ? sdkMemberInfo.isSpeaking() : false);
		VideoContainer videoContainer = mStreamContainers.get(streamId);
		// The current shared stream fills the window-share slot; any other stream only becomes the
		// camera stream if none is set yet, so a later stream never replaces an existing camera.
		if (!TextUtils.isEmpty(mCurrentSharedStreamId)
			&& TextUtils.equals(streamId, mCurrentSharedStreamId)) {
			sdkMemberInfo.setWindowShareStreamId(streamId);
			sdkMemberInfo.setWindowShareContainer(videoContainer);
		} else if (TextUtils.isEmpty(sdkMemberInfo.getCameraStreamId())) {
			sdkMemberInfo.setCameraStreamId(streamId);
			sdkMemberInfo.setCameraContainer(videoContainer);
		}
		info.setMeetingSdkMemberInfo(sdkMemberInfo);

		// Assumes the host activity is a VideoMeetingActivity. UI refresh is skipped for the
		// shared stream and while this fragment is hidden, but the SDK info above is still
		// updated.
		if (!TextUtils.equals(mCurrentSharedStreamId, streamId)
			&& ((VideoMeetingActivity)mActivity).isVideoMeetingFragmentShow()) {
			memberAudioMuteChangeStatus(jid, !audioEnable);
			// 刷新视频区域
			if (TextUtils.equals(jid, mActiveJid)) {
				// A video change needs a full rebuild of the active view and a re-sort of the
				// list; an audio-only change takes the lighter partial update.
				if (videoChange) {
					mMeetingVideoView.update(mRoomManager, info);
				} else {
					mMeetingVideoView.update(mRoomManager, info, true);
				}
				updateCurrentUserMuteIcon();
			}

			// 刷新列表
			if (videoChange) {
				sortJoinedMembers(info);
			} else {
				notifyItemChanged(mUIInfoHashList.indexOf(info), info);
			}
			notifyMemberDataSetChanged();
			refreshFullscreenIcon();
			refreshWatermarkView();
		}

		// Posted even when this fragment is hidden, so the fullscreen page stays in step.
		if (TextUtils.equals(mCurrentFullscreenJid, jid)) {
			EventBus.getDefault().post(new UiEvents.VideoMeetingFullscreenInfoUpdateEvent());
		}
	}

	private void updateCurrentUserMuteIcon() {
		// Only runs when the active member is in the list; it expects that member's SDK info to be
		// non-null.
		if (!TextUtils.isEmpty(mActiveJid) && mUIInfoHashList.containsKey(mActiveJid)) {
			VideoMeetingMemberUIInfo info = mUIInfoHashList.get(mActiveJid);
			updateCurrentUserMuteIcon(info.getMeetingSdkMemberInfo().isAudioEnable(),
					info.getMeetingSdkMemberInfo().isSpeaking());
		}
	}

	private void updateCurrentUserName(MeetingControlMemberInfo controlMemberInfo) {
		if (controlMemberInfo == null) {
			return;
		}
		StringBuilder userName = new StringBuilder();
		String displayName = controlMemberInfo.getDisplayName();
		// Falls back to the staff cache, then to an empty name. Host takes precedence over
		// co-host, and the sharing label is appended last, giving for example "Name(host) screen
		// sharing".
		if (TextUtils.isEmpty(displayName)) {
			SmallStaffBean smallStaffBean = SmallStaffCache.get(controlMemberInfo.getJid());
			if (smallStaffBean != null) {
				displayName = smallStaffBean.getDisplayName();
			} else {
				displayName = "";
			}
		}
		userName.append(displayName);
		if (TextUtils.equals(controlMemberInfo.getJid(), mOwner)) {
			userName.append("(" + getResources().getString(R.string.host) + ")");
		} else if (mJointHosts.contains(controlMemberInfo.getJid())) {
			userName.append("(" + getResources().getString(R.string.co_host) + ")");
		}
		if (TextUtils.equals(mCurrentShareUserId, controlMemberInfo.getJid())) {
			userName.append(" " + getResources().getString(R.string.screen_sharing));
		}
		mUserName.setText(userName.toString());
	}

	private void updateLocalAudioVideoState(boolean audio, boolean video) {
		// Nothing changes when both states already match, so repeated calls show no toast.
		if (mAudioEnable == audio && mVideoEnable == video) {
			return;
		}
		boolean videoChange = false;
		if (mAudioEnable != audio) {
			mAudioEnable = audio;
			// The audio and video maps are keyed by stream id, so the local entry depends on
			// mLocalStreamId being set.
			mAudioMap.put(mLocalStreamId, mAudioEnable);
			memberAudioMuteChangeStatus(mMyJid, mAudioEnable);
			// Own actions toast both on and off; a change made by someone else only toasts when it
			// mutes us.
			if (mIsSelfOperation) {
				showToast(mAudioEnable ? R.string.microphone_is_on : R.string.microphone_is_off);
			} else if (!mAudioEnable) {
				showToast(R.string.admin_has_muted_you);
			}
			onOperationIconChanged(mOperationMute,
				mOperationMuteText,
				mAudioEnable ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off,
				mAudioEnable);
			EventBus.getDefault().post(new UiEvents.AudioMeetingMuteLocalEvent(mAudioEnable));
		}
		if (mVideoEnable != video) {
			mVideoEnable = video;
			videoChange = true;
			mVideoMap.put(mLocalStreamId, mVideoEnable);
			showToast(mVideoEnable ? R.string.camera_is_on : R.string.camera_is_off);
			onOperationIconChanged(mOperationVideo,
				mOperationVideoText,
				mVideoEnable ? R.string.ttf_camera_open_solid : R.string.ttf_camera_closed,
				mVideoEnable);
			EventBus.getDefault().post(new UiEvents.VideoMeetingEnableVideoEvent(mVideoEnable));
		}
		// Buttons, toasts and events above are updated even when we are not yet in the member
		// list.
		VideoMeetingMemberUIInfo info = mUIInfoHashList.get(mMyJid);
		if (info == null) {
			return;
		}
		MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
		sdkMemberInfo.setAudioEnable(audio);
		sdkMemberInfo.setVideoEnable(video);
		info.setMeetingSdkMemberInfo(sdkMemberInfo);
		if (TextUtils.equals(mMyJid, mActiveJid)) {
			if (videoChange) {
				mMeetingVideoView.update(mRoomManager, info);
			} else {
				mMeetingVideoView.update(mRoomManager, info, true);
			}
			updateCurrentUserMuteIcon();
		}

		if (videoChange) {
			sortJoinedMembers(info);
		} else {
			notifyItemChanged(mUIInfoHashList.indexOf(info), info);
		}
		notifyMemberDataSetChanged();
	}

	public void hideRecyclerView() {
		mMemberStatusRecyclerView.setAdapter(null);
		mMeetingVideoView.setIsFullscreenFragmentShow(true);
		mMeetingVideoView.setVisibility(View.GONE);

		// 将视频视图从原父布局中移除
		FrameLayout vp = mMeetingVideoView.getVideoView();
		ViewParent parent = vp.getParent();
		if (null != parent && parent instanceof RelativeLayout) {
			((RelativeLayout) parent).removeView(vp);
		}
	}

	public void hideViewPager() {
		mViewPager.setAdapter(null);
	}

	private void updateMemberSDKInfo(String jid, String streamId) {
		if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(streamId)) {
			return;
		}
		VideoMeetingMemberUIInfo info = mUIInfoHashList.get(jid);
		if (info == null) {
			return;
		}
		MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
		sdkMemberInfo.setJid(jid);
		sdkMemberInfo.setIsLocalStream(TextUtils.equals(jid, mMyJid));
		VideoContainer videoContainer = mStreamContainers.get(streamId);
		if (TextUtils.equals(streamId, mCurrentSharedStreamId)) {
			sdkMemberInfo.setWindowShareStreamId(streamId);
			sdkMemberInfo.setWindowShareContainer(videoContainer);
		} else if (TextUtils.isEmpty(sdkMemberInfo.getCameraStreamId())) {
			sdkMemberInfo.setCameraStreamId(streamId);
			sdkMemberInfo.setCameraContainer(videoContainer);
		}
		if (TextUtils.equals(sdkMemberInfo.getCameraStreamId(), streamId)){
			// Audio and video flags are taken from the maps only for the camera stream; the share
			// stream leaves them unchanged.
			sdkMemberInfo.setVideoEnable(mVideoMap.get(streamId));
			sdkMemberInfo.setAudioEnable(mAudioMap.get(streamId));
		}
		info.setMeetingSdkMemberInfo(sdkMemberInfo);

		// The share stream only changes the sharer and refreshes the list; the active view and
		// sort order are left as they are.
		if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
			// 刷新列表
			notifyMemberDataSetChanged();
			onSharerChanged(info.getJid());

		} else {
			// 刷新视频区域
			if (TextUtils.equals(jid, mActiveJid)) {
				mMeetingVideoView.update(mRoomManager, info);
				updateCurrentUserName(info.getMeetingControlMemberInfo());
				updateCurrentUserMuteIcon();
			}
			// 刷新列表
			sortJoinedMembers(info);
		}

		if (TextUtils.equals(mCurrentFullscreenJid, jid)) {
			EventBus.getDefault().post(new UiEvents.VideoMeetingFullscreenInfoUpdateEvent());
		}

		notifyMemberDataSetChanged();
		refreshFullscreenIcon();
		refreshWatermarkView();
	}

	public void exitFullScreen() {
		mCurrentFullscreenJid = "";
		// Modes 0 and 1 use the pager and mode 2 uses the list; any other value restores neither.
		if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
			showViewPager();
		} else if (mMeetingViewMode == 2) {
			showRecyclerView();
		}
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	/**
	 * Reads mMemberInfoHashList, not mUIInfoHashList.
	 */
	public VideoMeetingMemberUIInfo getFullscreenMemberInfo() {
		return mMemberInfoHashList.get(mCurrentFullscreenJid);
	}

	public long getLocalTimestamp() {
		return mLocalTimestamp;
	}

	public long getServerTimestamp() {
		return mServerTimestamp;
	}

	public void initMeetingChatFragment() {
		// The chat fragment is created once, but its input listeners are wired again on every call
		// while the input layout exists.
		if (mMeetingChatFragment == null) {
			mMeetingChatFragment = MeetingChatFragment.newInstance(mMeetingId);
			mMeetingChatFragment.setOnReceiveNewMessage(new MeetingChatFragment.OnReceiveNewMessage() {
				@Override
				public void onReceive() {
					// 聊天页未选中时显示红点
					if (!mChatTab.isSelected()) {
						mRedPoint.setVisibility(View.VISIBLE);
					}
				}
			});
		}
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

	public void initVideoMeetingMemberFragment() {
		// Created once; later calls keep the first instance and the lists it was given.
		if (mMeetingMemberFragment == null) {
			mMeetingMemberFragment = VideoMeetingMemberFragment.newInstance(mMeetingId, mJids, mMemberInfoHashList,
				mJointHosts);
			mMeetingMemberFragment.setCallback(new VideoMeetingMemberFragment.FragmentCallback() {
				@Override
				public void onItemClick(String jid) {
					showMemberOperationMenu(mMemberInfoHashList.get(jid));
				}

				@Override
				public void onMoreClick(String jid) {
					showMemberOperationMenu(mMemberInfoHashList.get(jid));
				}

				// Mic and video clicks are ignored here; both item and more clicks open the same
				// member menu.
				@Override
				public void onMicClick(boolean enable, String jid) {
				}

				@Override
				public void onVideoClick(boolean enable, String jid) {
				}
			});
		}
	}

	public boolean isMeetingStarted() {
		return mMeetingStarted;
	}

	public boolean isSharing() {
		return !TextUtils.isEmpty(mCurrentSharedStreamId);
	}

	@Override
	public void muteLocal() {
		muteMyAudio(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result carrying data is handled, and nothing happens once the activity
		// is finishing.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (null == mActivity || mActivity.isFinishing()) {
				return;
			}
			switch (requestCode) {
				// 邀请成员
				case 1047: {
					ArrayList<SmallStaffBean> selectedStaffs =
						data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
					if (selectedStaffs == null || selectedStaffs.isEmpty()) {
						return;
					}
					ArrayList<String> inviteList = new ArrayList<>();
					for (SmallStaffBean item : selectedStaffs) {
						inviteList.add(item.getJid());
					}
					// 是否是群主
					boolean isOwner = TextUtils.equals(mMyJid, mOwner);

					if (inviteList.isEmpty()) {
						return;
					}
					// 如果是群主或未锁定则直接邀请,否则提示被锁定不能邀请拉人
					if (isOwner || !mIsMeetingLocked) {
						meetingInviteReq(inviteList);
						syncVCards(inviteList);
					} else {
						// 被锁定了
						Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// 会议设置
				case 1099: {
					mIsMemberJoinPrompt = data.getBooleanExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, false);
					// A missing watermark extra turns the watermark off, while a missing password
					// flag counts as needing a password.
					mWatermark = data.getBooleanExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, false);
					refreshWatermarkView();
					String password = data.getStringExtra(EventUtils.EXTRA_MEETING_PASSWORD);
					boolean needPassword = data.getBooleanExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, true);
					// With no password required, null is sent as the password.
					if (!needPassword) {
						password = null;
					}
					ThreadPoolManager.execute(new MeetingPasswordSettingReqRunnable(mHandler, mMeetingId, password));
					break;
				}
				// 屏幕共享
				case 1098: {
					// Order matters: switch to mode 2 and mark self-sharing first. The capture
					// intent must be set on the config before the source is created, and the
					// render target must be bound before preview starts and the source is
					// published.
					switchVideoMode(2);
					mSelfSharing = true;
					onOperationIconChanged(mOperationShare,
						mOperationShareText,
						R.string.ttf_screen_share_on,
						true);
					mLocalScreenView = mLanviviaSDK.createVideoView(true, mMyJid, "localscreen", 0, null);
					// The orientation at the start of sharing is recorded before the component
					// callback is registered.
					mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
					VIDEO_SOURCE_TYPE screenSrcType = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_SCREEN_TYPE;
					MediaConfig mediaConfig = MeetingTools.initPPMediaConfig(screenSrcType, 11);
					mediaConfig.setScreenCapturerIntent(data);
					mScreenSource = mLanviviaSDK.createVideoSource(screenSrcType, mediaConfig);
					mScreenSource.setViewRender(mLocalScreenView.getVideoView());
					registerComponentCallback();
					mScreenSource.startPreview();
					mRoomManager.publish(mScreenSource);
					FloatWindowController.getInstance().setIsPrevent(false);
					break;
				}
				default:
					break;
			}
		}
	}

	@Override
	public void enableVideo() {
		muteMyVideo();
	}
}
