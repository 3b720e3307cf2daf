package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingControlMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingViewPagerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.widget.VideoContainer;

/**
 * Hosts the meeting video area, member and chat tabs, join tips and the watermark, and owns the
 * SDK objects that releaseResource() frees.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener, 
        VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
    private VideoContainer mLocalVideoView;
    private View mMemberTab;
    private View mChatTab;
    private VideoMeetingActiveMemberStatusView mMeetingVideoView;
    private ListView mMemberJoinTipListView;
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    private RecyclerView mMemberStatusRecyclerView;
    private TextView mMemberSizeText;
    private LinearLayout mPointGroup;
    private ImageView[] mIndicationPoints;
    private int mCurrentPageIndex;
    private TextView mMeetingTitle;
    private ImageView mRedPoint;
    private IconText mFullScreen;
    private WatermarkView mWatermarkView;
    private View mOperateLayout;
    private MeetingChatInputLayout mMeetingChatInputLayout;
    private Activity mActivity;
    private MeetingInfoEntity mMeetingInfoEntity;
    private long mCreateTime;
    private long mLocalTimestamp;
    private String mRoomKey;
    private String mSubject;
    private boolean mIsSelectChatTab;
    private VideoMeetingMemberFragment mMeetingMemberFragment;
    private MeetingChatFragment mMeetingChatFragment;
    private String mActiveJid;
    private String mMyJid;
    private String mOwner;
    private String mCurrentFullscreenJid;
    private String mCurrentShareUserId;
    private String mCurrentSharedStreamId;
    private String mLocalStreamId;
    private boolean mIsLandscape;
    private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;
    private View mShareTipView;
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    private IVideoSource mVideoSource;
    private IVideoSource mScreenSource;
    private MeetingBroadcastReceiver mMeetingReceiver;
    private BroadcastReceiver mScreenStatusReceiver;
    private PPMVideoViewClickListener mPPMVideoViewCallBack;
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<>();
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>();

    private boolean mVideoEnable = true;
    // streamId -> userId
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
    private ArrayList<String> mJoinedUsers = new ArrayList<>();
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    private ArrayList<String> mJids = new ArrayList<>();
    private ArrayList<String> mMemberIds = new ArrayList<>();
    private boolean mMeetingStarted = false;
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private HashMap<String, MeetingSdkMemberInfo> mMeetingSdkMemberInfos = new HashMap<>();

    private ComponentCallbacks mComponentCallback;
    private OnMemberAudioMuteChangeListener mMemberAudioChangeListener;
    private PlayerManager mPlayerManager;
    private boolean mIsMemberJoinPrompt = false;
    private boolean mFreeTalk = true;
    private boolean mWatermark = true;
    private int mMeetingViewMode = 2;
    /**
     * Clears the whole tip list, so each burst of tips starts from an empty list.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Needs both jid and the current mActiveJid to have entries in mUIInfoHashList; an empty jid
     * is ignored.
     */
    private void onSharerChanged(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }

        VideoMeetingMemberUIInfo info = mUIInfoHashList.get(jid);
        // Move the active state from the previous active member to the sharer
        if (!TextUtils.equals(mActiveJid, jid)) {
            VideoMeetingMemberUIInfo oldActiveInfo = mUIInfoHashList.get(mActiveJid);
            MeetingControlMemberInfo meetingControlMemberInfo = oldActiveInfo.getMeetingControlMemberInfo();
            meetingControlMemberInfo.setActive(false);
            oldActiveInfo.setMeetingControlMemberInfo(meetingControlMemberInfo);
            notifyItemChanged(mUIInfoHashList.indexOf(oldActiveInfo));
            info.getMeetingControlMemberInfo().setActive(true);
            mActiveJid = info.getJid();
            mMeetingVideoView.update(mRoomManager, info);
        } else {
            mMeetingVideoView.update(mRoomManager, info);
        }
        updateCurrentUserMuteIcon();
        updateCurrentUserName(info.getMeetingControlMemberInfo());
        // Runs on both branches, so the sharer is re-sorted even when already active.
        sortJoinedMembers(info);
    }

    /**
     * Shows the fullscreen icon only for another member who is sharing the screen or has video enabled,
     * and only in view mode 2.
     */
    private void refreshFullscreenIcon() {
        // Hidden first so that every early return below leaves the icon hidden.
        mFullScreen.setVisibility(View.GONE);
        if (TextUtils.equals(mMyJid, mActiveJid)) {
            return;
        }
        if (mMeetingViewMode != 2) {
            return;
        }
        if (TextUtils.equals(mCurrentShareUserId, mActiveJid)) {
            mFullScreen.setVisibility(View.VISIBLE);
        } else {
            // Uses mMemberInfoHashList, not mUIInfoHashList, so the active member must have an
            // entry there.
            VideoMeetingMemberUIInfo uiInfo = mMemberInfoHashList.get(mActiveJid);
            if (uiInfo.getMeetingSdkMemberInfo().isVideoEnable()) {
                mFullScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a join/leave tip to the list and hides the list after three seconds without new tips.
     */
    private void refreshJoinTipListView(String jid, boolean joined) {
        if (!mIsMemberJoinPrompt) {
            return;
        }
        // Cancelling the pending hide before posting it again restarts the three-second timer, so
        // the list stays up until 3 s after the last tip.
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        MemberJoinTipAdapter.JoinTipEntity entity = new MemberJoinTipAdapter.JoinTipEntity(jid, joined);
        mJoinTipList.add(entity);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3000L);
    }

    /**
     * Shows joined members / all members.
     */
    private void refreshMemberSizeUI() {
        // For example, 3 joined out of 5 invited shows "(3/5)".
        mMemberSizeText.setText("(" + mJoinedUsers.size() + "/" + mJids.size() + ")");
    }

    private void refreshWatermarkView() {
        SmallStaffBean staffBean = SmallStaffCache.get(mMyJid);
        // The watermark is only shown while someone else shares the screen
        if (!mWatermark || TextUtils.isEmpty(mCurrentSharedStreamId) || TextUtils.equals(mCurrentShareUserId, mMyJid) || staffBean == null) {
            mWatermarkView.setVisibility(View.GONE);
            return;
        }
        String name = staffBean.getName();
        String employeeCode = staffBean.getEmployeeCode();
        mWatermarkView.setVisibility(View.VISIBLE);
        // The second format is used only when an employee code is present.
        mWatermarkView.setWatermarkText(TextUtils.isEmpty(employeeCode) ?
                getString(R.string.watermark_format_1, name) : getString(R.string.watermark_format_2, name, employeeCode));
    }

    // Keeps the screen share source's landscape mode in step with the device orientation
    private void registerComponentCallback() {
        mComponentCallback = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration configuration) {
                if (mScreenSource == null) {
                    return;
                }
                switch (configuration.orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        // mIsLandscape flips the mapping: when it is true, a landscape device sets
                        // landscape mode to false.
                        mScreenSource.setLandscapeMode(!mIsLandscape);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        mScreenSource.setLandscapeMode(mIsLandscape);
                        break;
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        mActivity.registerComponentCallbacks(mComponentCallback);
    }

    /**
     * Registers receivers for headset/bluetooth changes and for screen on/off, which starts or stops the camera preview.
     */
    private void registerReceiver() {
        // Without an activity no receiver is registered, so headset and screen events are then
        // never handled.
        if (mActivity != null) {
            mMeetingReceiver = new MeetingBroadcastReceiver() {
                @Override
                public void doHeadsetConnectedAction() {
                    // A connected headset turns the speakerphone off at once; a disconnect
                    // switches back with a delay.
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
            mActivity.registerReceiver(mMeetingReceiver, intentFilter);

            mScreenStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Preview is only toggled while local video is on and a camera source exists.
                    if (!mVideoEnable || mVideoSource == null) {
                        return;
                    }
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        mVideoSource.startPreview();
                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        mVideoSource.stopPreview();
                    }
                }
            };
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mActivity.registerReceiver(mScreenStatusReceiver, screenIntentFilter);
        }
    }


    private void releaseResource() {
        // Screen sharing is stopped before the SDK objects it may rely on are released.
        stopShareScreen();
        if (mLanviviaSDK != null) {
            // The room manager and video source are released before uninitLanviviaSDK(); nulling
            // mLanviviaSDK makes a second call skip this block.
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.releaseVideoSource(mVideoSource);
            mLanviviaSDK.uninitLanviviaSDK();
            LogX.customData4AudioVideoMeeting("releaseResource() ---- call releaseRoomManager(),releaseVideoSource(),uninitLanviviaSDK()");
            mLanviviaSDK = null;
        }
        mRoomManager = null;
        mVideoSource = null;
        releaseVideoContainer();
        mMyRoomListener = null;
        mMyRoomStatusListener = null;
        mPPMVideoViewCallBack = null;
        mMemberStatusRecyclerView = null;
        mMemberAudioChangeListener = null;
        mLocalVideoView = null;
    }

    private void releaseVideoContainer() {
        // The containers are released but the map keeps its entries.
        if ( mStreamContainers == null) {
            return;
        }
        for (Map.Entry<String, VideoContainer> entry : mStreamContainers.entrySet()) {
            VideoContainer vc = entry.getValue();
            if (vc != null) {
                vc.release();
            }
        }
    }

    /**
     * Removes a member from the meeting; if it is the current user, the meeting UI is closed.
     */
    private void removeMeetingMember(String memberJId) {
        // Removing the current user ends the meeting UI; no member lists are touched.
        if (TextUtils.equals(memberJId, mMyJid)) {
            showToast(R.string.you_has_been_kicked);
            finishUI();
            return;
        }
        refreshJoinTipListView(memberJId, false);

        mMeetingMembersStatusMap.remove(memberJId);
        mMeetingSdkMemberInfos.remove(memberJId);

        if (TextUtils.equals(mActiveJid, memberJId)) {
            // Cleared first; a new active member is chosen further down, once the lists no longer
            // hold the removed member.
            mMeetingVideoView.update(mRoomManager, null);
        }

        if (mUIInfoHashList.containsKey(memberJId)) {
            mUIInfoHashList.remove(memberJId);
            notifyDataSetChanged();
        }

        // Only members present in mMemberInfoHashList are taken out of the joined, invited, member
        // id and host lists.
        if (mMemberInfoHashList.containsKey(memberJId)) {
            mMemberInfoHashList.remove(memberJId);
            mJoinedUsers.remove(memberJId);
            mJids.remove(memberJId);
            mMemberIds.remove(memberJId);
            mJointHosts.remove(memberJId);
            if (mMeetingMemberFragment != null && mMeetingMemberFragment.isVisible()) {
                mMeetingMemberFragment.onMemberKickedOut(memberJId);
            }

            // The owner is left alone in the meeting
            if (TextUtils.equals(mMyJid, mOwner) && mJids.size() == 1) {
                mPlayerManager.stop();
            }
        }
        refreshMemberSizeUI();

        String firstJid = null;
        VideoMeetingMemberUIInfo firstInfo = null;
        if (mUIInfoHashList.size() > 0) {
            // HashList is read by index to find the first member, then by key for its info.
            firstJid = mUIInfoHashList.get(0).getJid();
            firstInfo = mUIInfoHashList.get(firstJid);
        }
        // If no members remain, mActiveJid still names the removed member and the video view stays
        // cleared.
        if (TextUtils.equals(memberJId, mActiveJid) && firstInfo != null) {
            // The removed member was active: make the first member active instead
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(firstJid);
            MeetingControlMemberInfo meetingControlMemberInfo = uiInfo.getMeetingControlMemberInfo();
            // Returning here leaves mActiveJid on the removed member.
            if (meetingControlMemberInfo == null) {
                return;
            }
            meetingControlMemberInfo.setActive(true);
            mActiveJid = firstJid;
            mMeetingVideoView.update(mRoomManager, uiInfo);
            updateCurrentUserName(meetingControlMemberInfo);
            updateCurrentUserMuteIcon();
            notifyDataSetChanged();
        }
    }

    private void removeStreamFromSDKInfo(String streamId) {
        // The local stream is never removed through this path.
        if (TextUtils.equals(mLocalStreamId, streamId)) {
            return;
        }
        boolean shareStreamClosed = false;
        if (TextUtils.equals(mCurrentSharedStreamId, streamId)) {
            // Reset to empty strings, not null; refreshWatermarkView() runs after the reset so the
            // watermark hides.
            mCurrentSharedStreamId = "";
            mCurrentShareUserId = "";
            mShareTipView.setVisibility(View.GONE);
            shareStreamClosed = true;
            refreshWatermarkView();
        }
        String userId = mStreamUserMap.get(streamId);
        VideoMeetingMemberUIInfo info;
        // The visible list takes precedence; the full member list is the fallback.
        if (mUIInfoHashList.containsKey(userId)) {
            info = mUIInfoHashList.get(userId);
        } else {
            info = mMemberInfoHashList.get(userId);
        }
        if (info != null) {
            MeetingControlMemberInfo controlMemberInfo = info.getMeetingControlMemberInfo();
            MeetingSdkMemberInfo sdkMemberInfo = info.getMeetingSdkMemberInfo();
            String cameraStreamId = sdkMemberInfo.getCameraStreamId();
            String screenShareStreamId = sdkMemberInfo.getWindowShareStreamId();
            if (TextUtils.equals(streamId, cameraStreamId)) {
                sdkMemberInfo.setCameraStreamId("");
                sdkMemberInfo.setCameraContainer(null);
                // Only losing the camera stream marks the member as not joined in the SDK; losing
                // a share stream does not.
                controlMemberInfo.setSdkJoined(false);
            }
            if (TextUtils.equals(streamId, screenShareStreamId)) {
                sdkMemberInfo.setWindowShareStreamId("");
                sdkMemberInfo.setWindowShareContainer(null);
            }
            info.setMeetingSdkMemberInfo(sdkMemberInfo);

            if (mUIInfoHashList.containsKey(userId)) {
                notifyItemChanged(mUIInfoHashList.indexOf(info));
            }
            if (TextUtils.equals(mActiveJid, userId)) {
                mMeetingVideoView.update(mRoomManager, info);
                updateCurrentUserName(info.getMeetingControlMemberInfo());
            }
            // Let the fullscreen view refresh if it shows this user
            if (TextUtils.equals(mCurrentFullscreenJid, userId)) {
                EventBus.getDefault().post(new UiEvents.VideoMeetingFullscreenInfoUpdateEvent());
            }
        }

        VideoContainer videoContainer = mStreamContainers.get(streamId);
        if (videoContainer != null) {
            // The surface view is detached before the container is released.
            stripSurfaceView(videoContainer.getVideoView());
            videoContainer.release();
        }
        // The maps are cleaned even when no container was stored for the stream.
        mStreamContainers.remove(streamId);
        mStreamUserMap.remove(streamId);
        // Re-sorting is only needed when the closed stream was the shared one.
        if (shareStreamClosed) {
            sortJoinedMembers(info);
        }
        notifyMemberDataSetChanged();
    }

    private void selectChatTab() {
        mIsSelectChatTab = true;
        mMemberTab.setSelected(false);
        mOperateLayout.setVisibility(View.GONE);
        mMeetingChatInputLayout.setVisibility(View.VISIBLE);

        mChatTab.setSelected(true);
        // Opening the chat tab clears the unread indicator.
        mRedPoint.setVisibility(View.GONE);

        showFragment(mMeetingChatFragment);
    }

    private void selectMemberTab() {
        mIsSelectChatTab = false;
        mMemberTab.setSelected(true);
        mOperateLayout.setVisibility(View.VISIBLE);
        mMeetingChatInputLayout.setVisibility(View.GONE);

        mChatTab.setSelected(false);
        showFragment(mMeetingMemberFragment);
    }

    /**
     * Rebuilds the page indicator points when the page count changes.
     */
    private void setIndicator() {
        int count = mVideoMeetingViewPagerAdapter.getCount();
        if (count <= 0) {
            return;
        }
        // Points are rebuilt only when the page count changes, so a page switch alone does not
        // recolour them here.
        if (mIndicationPoints != null && mIndicationPoints.length == count) {
            return;
        }
        mPointGroup.setVisibility(View.VISIBLE);
        mPointGroup.removeAllViews();
        // With one page the array is still allocated with length 1, so later calls with one page
        // return early without work.
        mIndicationPoints = new ImageView[count];
        if (count == 1) {
            mPointGroup.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView indicationPoint_Item = new ImageView(mActivity);
            // Each point is 16 by 16 pixels with a 16-pixel right gap, so five pages take 160
            // pixels.
            LinearLayout.LayoutParams params_LinearLayout = new LinearLayout.LayoutParams(16, 16);
            params_LinearLayout.setMargins(0, 0, 16, 0);
            indicationPoint_Item.setLayoutParams(params_LinearLayout);
            mIndicationPoints[i] = indicationPoint_Item;
            // The current page's point is white, the others gray
            mIndicationPoints[i].setBackgroundResource(mCurrentPageIndex == i ? R.drawable.circle_point_white :
                    R.drawable.circle_point_gray);
            mPointGroup.addView(indicationPoint_Item);
        }
    }

    private void setMeetingInfo() {
        // The local clock is read at the same moment the server create time is stored, pairing the
        // two values.
        mLocalTimestamp = System.currentTimeMillis();
        mCreateTime = mMeetingInfoEntity.getCreateDate();
        mRoomKey = mMeetingInfoEntity.getRoomKey();
        mSubject = mMeetingInfoEntity.getSubject();
        mMeetingTitle.setText(mSubject);
        mCurrentSharedStreamId = mMeetingInfoEntity.getShareStreamId();
        mMeetingStarted = true;

        // Hosts and member ids are replaced, not merged, with the values from the entity.
        mJointHosts.clear();
        mJointHosts.addAll(mMeetingInfoEntity.getHosts());

        mMemberIds.clear();
        mMemberIds.addAll(mMeetingInfoEntity.getMemberIds());

        mFreeTalk = mMeetingInfoEntity.isFreeTalk();
        mWatermark = mMeetingInfoEntity.isWatermark();
        // Called last, after all meeting fields and flags have been set.
        meetingLiveStatusChanged();
    }

}
