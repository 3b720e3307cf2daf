package com.mivaro.snmessenger.meetingcall.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentCallbacks;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.MeetingFreeTalkSettingReqRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.CustomPhoneStateListener;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingMemberHorizontalAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingMemberFragment;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.meetingcall.fragment.MeetingChatFragment;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;
import beldavia.sdk.widget.gestureview.GestureViewBinder;

public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener, AudioMeetingShareFragment.OnMemberAudioOperationListener {
    /**
     * Milliseconds the join tip list stays visible after the latest tip.
     */
    private static final long JOIN_TIP_DURATION = 3000;
    private FragmentManager mFragmentManager;
    private Chronometer mDurationTimeView;
    private String mMyJid;
    private MeetingBroadcastReceiver mMeetingReceiver;
    private ComponentCallbacks mComponentCallback;
    private MeetingMemberHorizontalAdapter mRecyclerAdapter;
    private boolean mIsLandscape;
    private AudioMeetingShareFragment mAudioMeetingShareFragment;
    private VideoContainer mShareVideoContainer;
    private AudioMeetingMemberUIInfo mShareMemberInfo;
    private TextView mMeetingSubject;
    private FrameLayout mVideoView;
    private IVideoSource mShareScreenSource;
    private PlayerManager mPlayerManager;
    private String mLocalStreamId;
    private String mShareStreamId;
    private IVideoSource mVideoSource;
    private View mOperateLayout;
    private View mMemberTab;
    private View mChatTab;
    private ImageView mRedPoint;
    private Fragment mLastFragment;
    private AudioMeetingMemberFragment mAudioMeetingMemberFragment;
    private MeetingChatFragment mMeetingChatFragment;
    private String mRoomKey;
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    private TextView mMemberSizeText;
    private MeetingChatInputLayout mMeetingChatInputLayout;
    private TextView mSubject;
    private IconText mZoomBtn;
    private CustomPhoneStateListener mCustomPhoneStateListener;
    private boolean mHasCustomCall;
    private MeetingInfoEntity mMeetingInfoEntity;
    private long mCreateTime;
    private long mLocalTimestamp;
    private long mServerTimestamp;
    private boolean mIsMeetingStarted;
    private boolean mSpeakerphoneOn;
    private String mOwner;
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    private ListView mMemberJoinTipListView;
    private MemberJoinTipAdapter mMemberJoinTipAdapter;
    private List<String> mActiveMemberJids = new ArrayList<>();
    private String mMeetingId;
    private int mMeetingLocalType = 10;
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();
    private ArrayList<String> mJids = new ArrayList<>();
    private ArrayList<String> mMemberIds = new ArrayList<>();
    private LinkedHashSet<String> mTalkers = new LinkedHashSet<>();
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();
    private HashMap<String, Integer> mMembersStatusMap;
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    private HashMap<String, StreamInfo> mAudioMap = new HashMap<>();
    private MyRoomListener mMyRoomListener = null;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private boolean mIsMemberJoinPrompt = false;
    private boolean mFreeTalk = true;
    private boolean mWatermark = true;
    private WatermarkView mWatermarkView;
    private CustomDialogFragment mUnmuteDialog = null;
    private boolean mMeetingLocked;

    /**
     * Display a tip when a member joins or leaves the meeting.
     *
     * @param memberJid JID of the member.
     * @param isAdd     true if the member joined, false if the member left.
     */
    private void refreshJoinTipListView(String memberJid, boolean isAdd) {
        // When join prompts are off, nothing is added to the tip list.
        if (!mIsMemberJoinPrompt) {
            return;
        }
        // Cancelling the pending hide restarts the countdown, so the tips stay up
        // JOIN_TIP_DURATION after the latest one. Tips at 0 ms and 2000 ms are both hidden at 5000
        // ms.
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        MemberJoinTipAdapter.JoinTipEntity entity = new MemberJoinTipAdapter.JoinTipEntity(memberJid, isAdd);
        mJoinTipList.add(entity);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, JOIN_TIP_DURATION);
    }

    /**
     * 延迟隐藏入会提示列表
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            // Hiding also drops every tip at once, so the next tip starts a fresh list.
            mMemberJoinTipListView.setVisibility(View.GONE);
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows the number of members with an audio stream out of all members.
     */
    private void refreshMemberSizeUI() {
        // Example: 3 members with an audio stream out of 5 members shows "(3/5)".
        mMemberSizeText.setText("(" + mAudioMap.size() + "/" + mJids.size() + ")");
    }

    /**
     * Rebuild the horizontal list of members with an open microphone, talkers first.
     */
    private void refreshOpenMicView() {
        ArrayList<String> talkerList = new ArrayList<>();
        ArrayList<String> otherList = new ArrayList<>();
        for (int i = 0; i < mMemberIds.size(); i++) {
            String memberId = mMemberIds.get(i);
            // Only members whose status map value is 3 and whose audio stream has audio enabled
            // are listed. The containsKey check comes before the comparison.
            if (mMembersStatusMap.containsKey(memberId) && mMembersStatusMap.get(memberId) == 3) {
                // Talkers are skipped here so that the second loop can list them without
                // duplicates.
                if (mAudioMap.containsKey(memberId) && mAudioMap.get(memberId).isEnableAudio() && !mTalkers.contains(memberId)) {
                    otherList.add(memberId);
                }
            }
        }
        // Talkers keep mTalkers insertion order and come first. The other members follow in
        // mMemberIds order.
        for (String id : mTalkers) {
            if (mMembersStatusMap.containsKey(id) && mMembersStatusMap.get(id) == 3 && mAudioMap.containsKey(id) && mAudioMap.get(id).isEnableAudio()) {
                talkerList.add(id);
            }
        }
        // The list is refilled in place rather than replaced, then the adapter is notified.
        mActiveMemberJids.clear();
        mActiveMemberJids.addAll(talkerList);
        mActiveMemberJids.addAll(otherList);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Show or hide the shared screen stream.
     *
     * @param sharingStreamId id of the shared stream, empty when nothing is shared.
     */
    private void refreshShareStreamView(String sharingStreamId) {
        // Stored first so that refreshWatermarkView sees the current share state.
        mShareStreamId = sharingStreamId;
        if (TextUtils.isEmpty(sharingStreamId)) {
            mVideoView.setVisibility(View.GONE);
            mZoomBtn.setVisibility(View.GONE);
            mMeetingSubject.setVisibility(View.VISIBLE);

            if (mShareVideoContainer != null) {
                mShareVideoContainer.release();
                mShareVideoContainer = null;
            }
            // Without the share fragment, no share-member update is posted.
            if (mAudioMeetingShareFragment == null) {
                return;
            }
            if (mShareMemberInfo != null) {
                mShareMemberInfo.setWindowShareContainer(null);
                EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(mShareMemberInfo));
            }
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mZoomBtn.setVisibility(View.VISIBLE);
            mMeetingSubject.setVisibility(View.GONE);

            // In this branch mShareVideoContainer must already be set. Only the empty-id branch
            // clears it.
            PPMVideoView videoView = mShareVideoContainer.getVideoView();
            videoView.setImageViewGone();
            GestureViewBinder.bind(this, mVideoView, videoView).setFullGroup(true);
            // Scale and offset are reset so that zoom or pan left by the gesture binder does not
            // carry over to the new stream.
            videoView.setScaleX(1.0f);
            videoView.setScaleY(1.0f);
            videoView.setX(0.0f);
            videoView.setY(0.0f);

            videoView.setZOrderMediaOverlay(false);
            videoView.startRender(sharingStreamId);

            // A view can have only one parent, so it is detached before addView, which would
            // otherwise throw. The cast expects the old parent to be a FrameLayout.
            ViewParent mViewParent = videoView.getParent();
            if (mViewParent != null) {
                ((FrameLayout) mViewParent).removeView(videoView);
            }
            // Any earlier child is cleared so that only the current share view is shown.
            mVideoView.removeAllViews();
            mVideoView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //PPMVideoView setOnClickListener
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrHideTitleLayout();
                }
            });
        }
        refreshWatermarkView();
    }

    private void refreshWatermarkView() {
        SmallStaffBean bean = SmallStaffCache.get(mMyJid);
        // The watermark shows only when it is enabled, a stream is being shared, and the user's
        // staff entry is cached. Otherwise it is hidden.
        if (mWatermark && !TextUtils.isEmpty(mShareStreamId) && bean != null) {
            String nickname = bean.getName();
            String employeeCode = bean.getEmployeeCode();
            mWatermarkView.setVisibility(View.VISIBLE);
            // The one-argument format is used when no employee code is present.
            String name = TextUtils.isEmpty(employeeCode) ? getString(R.string.watermark_format_1, nickname) : getString(R.string.watermark_format_2, nickname, employeeCode);
            mWatermarkView.setWatermarkText(name);
        } else {
            mWatermarkView.setVisibility(View.GONE);
        }
    }

    private void registerComponentCallback() {
        mComponentCallback = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration configuration) {
                // Orientation is forwarded only while a screen share source exists.
                if (mShareScreenSource == null) {
                    return;
                }
                switch (configuration.orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        // The flag depends on both the new orientation and mIsLandscape. With
                        // mIsLandscape false, landscape passes true and portrait passes false.
                        // With it true, both are inverted.
                        mShareScreenSource.setLandscapeMode(!mIsLandscape);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        mShareScreenSource.setLandscapeMode(mIsLandscape);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        registerComponentCallbacks(mComponentCallback);
    }

    private void registerPhoneStateListener() {
        mCustomPhoneStateListener = new CustomPhoneStateListener(this) {
            @Override
            public void hungUp() {
                // After a call ends, the audio route is restored from the current headset state
                // and the saved speaker setting.
                handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
            }

            @Override
            public void setHasCall(boolean hasCall) {
                mHasCustomCall = hasCall;
            }
        };
    }

    private void registerReceiver() {
        mMeetingReceiver = new MeetingBroadcastReceiver() {
            @Override
            public void doHeadsetConnectedAction() {
                // A connected headset turns the speakerphone off.
                handleSpeakerphone(true, false);
            }

            @Override
            public void doHeadsetDisconnectAction() {
                handleDelaySpeakerphone();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mMeetingReceiver, intentFilter);
    }

    private void releaseResource() {
        // Sharing is stopped while the SDK is still alive. The room manager and video source are
        // released before the SDK is uninitialized.
        stopShareScreen();
        if (this.mLanviviaSDK != null) {
            this.mLanviviaSDK.releaseRoomManager();
            this.mLanviviaSDK.releaseVideoSource(this.mVideoSource);
            this.mLanviviaSDK.uninitLanviviaSDK();
            LogX.customData4AudioVideoMeeting("releaseResource() ---- call releaseRoomManager(),releaseVideoSource(),uninitLanviviaSDK()");
            this.mLanviviaSDK = null;
        }

        this.mRoomManager = null;
        this.mVideoSource = null;
        this.mMyRoomListener = null;
        this.mMyRoomStatusListener = null;
        // Each release is null-checked and nulls its field, so a second call does nothing for
        // these fields.
        if (this.mStreamUserMap != null) {
            this.mStreamUserMap.clear();
            this.mStreamUserMap = null;
        }
        if (mShareVideoContainer != null) {
            mShareVideoContainer.release();
            mShareVideoContainer = null;
        }
    }

    private void removeMeetingMember(String memberJid) {
        // Removing your own JID means you were kicked. The UI finishes and no member list is
        // changed.
        if (TextUtils.equals(memberJid, mMyJid)) {
            Toast.makeText(this, R.string.you_has_been_kicked, Toast.LENGTH_SHORT).show();
            finishUI();
            return;
        }
        // The leave tip is shown before the member's data is removed.
        refreshJoinTipListView(memberJid, false);
        mMembersStatusMap.remove(memberJid);
        mJids.remove(memberJid);
        mMemberIds.remove(memberJid);
        mJointHostIds.remove(memberJid);
        mMemberUIInfoMap.remove(memberJid);
        mTalkers.remove(memberJid);
        this.mAudioMap.remove(memberJid);
        refreshOpenMicView();
        refreshMemberSizeUI();
        if (mAudioMeetingMemberFragment != null && mAudioMeetingMemberFragment.isVisible()) {
            mAudioMeetingMemberFragment.onMemberKickedOut(memberJid);
        }
        // When the owner is the only one left in mJids, which always holds the owner, playback
        // stops.
        if (TextUtils.equals(mMyJid, mOwner) && mJids.size() == 1) {
            mPlayerManager.stop();
        }
    }

    private void selectChatTab() {
        mMemberTab.setSelected(false);
        mOperateLayout.setVisibility(View.GONE);
        mMeetingChatInputLayout.setVisibility(View.VISIBLE);
        mChatTab.setSelected(true);
        // Opening the chat tab clears the unread red point.
        mRedPoint.setVisibility(View.GONE);
        showFragment(mMeetingChatFragment);
    }

    private void selectMemberTab() {
        mMemberTab.setSelected(true);
        mOperateLayout.setVisibility(View.VISIBLE);
        mMeetingChatInputLayout.setVisibility(View.GONE);
        mChatTab.setSelected(false);
        showFragment(mAudioMeetingMemberFragment);
    }

    private void setMeetingInfo() {
        mSubject.setText(mMeetingInfoEntity.getSubject());
        mMeetingSubject.setText(mMeetingInfoEntity.getSubject());

        // The local clock is captured together with the meeting info. showDuration measures local
        // elapsed time from here.
        mLocalTimestamp = System.currentTimeMillis();
        mCreateTime = mMeetingInfoEntity.getCreateDate();
        mIsMeetingStarted = true;
        mRoomKey = mMeetingInfoEntity.getRoomKey();

        // Members, hosts and talkers are replaced wholesale from the entity, not merged.
        mMemberIds.clear();
        mMemberIds.addAll(mMeetingInfoEntity.getMemberIds());

        mJointHostIds.clear();
        mJointHostIds.addAll(mMeetingInfoEntity.getHosts());

        mTalkers.clear();
        mTalkers.addAll(mMeetingInfoEntity.getTalkers());

        mWatermark = mMeetingInfoEntity.isWatermark();
        mFreeTalk = mMeetingInfoEntity.isFreeTalk();

        mJids.clear();
        mMemberUIInfoMap.clear();
        // mMembersStatusMap has no initializer here. It must be assigned before this call and
        // before refreshOpenMicView or removeMeetingMember run.
        mMembersStatusMap.clear();
        mMembersStatusMap.putAll(mMeetingInfoEntity.getMembersStatusMap());

        mMeetingLocked = mMeetingInfoEntity.isLocked();

        // The owner is always first in mJids, followed by the other members in entity order, with
        // the owner not repeated.
        mOwner = mMeetingInfoEntity.getOwner();
        mJids.add(mOwner);
        for (String jid : mMemberIds) {
            if (!TextUtils.equals(jid, mOwner)) {
                mJids.add(jid);
            }
        }
        if (!mJids.isEmpty()) {
            syncVCards(mJids);
        }

        sortMemberList();
    }

    private void showDismissMeetingDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        CustomDialogFragment dialogFragment = builder.setMessage(R.string.after_dissolution_members_forced_leave_sure_to_dissolve)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                        meetingDismissReq();
                    }
                })
                .create();
        dialogFragment.show(getFragmentManager(), null);
    }

    private void showDuration() {
        // The real duration is the server-side age of the meeting when it was synced plus the
        // local time since then. Example: mCreateTime 1,000,000, mServerTimestamp 1,300,000, and
        // 20,000 ms since mLocalTimestamp give 320,000 ms, so the chronometer starts at 05:20.
        long realDuration = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
        // Chronometer counts from a base on the elapsedRealtime clock, so moving the base back by
        // realDuration makes it show the time already elapsed.
        mDurationTimeView.setBase(SystemClock.elapsedRealtime() - realDuration);
        mDurationTimeView.start();
    }

    private void showErrorDialog(String errorTip) {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder = new CustomDialogFragment.SingleButtonBuilder(this);
        CustomDialogFragment dialogFragment = builder.setMessage(errorTip)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishUI();
                    }
                })
                .create();
        // Because the dialog cannot be cancelled, the only way out is OK, which finishes the UI.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), null);
    }

    private void showFragment(Fragment fragment) {
        // A null fragment, or the one already shown, is ignored, so it is never added twice.
        if (fragment == null || fragment == mLastFragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A fragment is added on first use. After that it is only shown or hidden, never removed,
        // so its state survives tab switches.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        if (mLastFragment != null) {
            transaction.hide(mLastFragment);
        }
        // This does not throw if the transaction runs after the activity state is saved.
        transaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    private void showFreeTalkSettingDialog() {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.prompt_for_forbid_open_mic))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        // The request asks for the inverse of the current mFreeTalk. mFreeTalk
                        // itself is not changed here.
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                    }
                })
                .create();
        dialogFragment.show(getFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    private void showFreeTalkUnmuteDialog() {
        // Only one unmute dialog is shown at a time. The field is reset in onDismiss so the next
        // request can show it.
        if (mUnmuteDialog != null) {
            return;
        }
        mUnmuteDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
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
                }).create();
        mUnmuteDialog.show(getFragmentManager(), null);
        mUnmuteDialog.setCancelable(false);
    }

    private void showInCallDialog() {
        MeetingTools.showInCallDialog(this, mMeetingLocalType, new MeetingTools.InCallCallBack() {
            @Override
            public void onPositiveButtonClick() {
                // Confirming the in-call dialog retries the join with true. Declining it closes
                // the meeting UI.
                meetingJoinReq(true);
            }

            @Override
            public void onNegativeButtonClick() {
                finishUI();
            }
        });
    }
}
