package com.mivaro.snmessenger.meetingcall.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.MeetingInfoPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.widget.VideoContainer;

/**
 * Main video meeting screen. It handles the bottom-bar and panel clicks, the join flow and its
 * error replies, and the screen-share actions coming back from the fullscreen fragment. Arguments
 * are read in onCreateView, so the join and info requests start only once the view exists.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener,
        VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
    private static final String TAG = VideoMeetingFragment.class.getSimpleName();
    private Activity mActivity;
    private EventBusHandler mEventBusHandler;
    private FragmentManager mFragmentManager;
    private Handler mMeetingJoinReqHandler;

    // 当前所有与会人员在window上的绘制状态控制类，决定item中view的实际相应重绘算法
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
    private String mNewMeetingId;
    private int mNewMeetingType;
    private int mNewMeetingMode;
    private int mNewMeetingRoomType;
    // 当前麦克风、摄像头、分享状态
    private boolean mAudioEnable = true;
    private boolean mVideoEnable = true;
    private boolean mSelfSharing = false;
    private String mCurrentShareUserId;
    private String mLocalStreamId;
    // 底部菜单按钮的View
    private View mOperateLayout;
    private VideoMeetingActiveMemberStatusView mMeetingVideoView;
    // 会议、会议自己、会议主持人的Id
    private String mMeetingId;
    private String mMyJid;
    private String mOwner;
    // 当前获取焦点的成员的jid，会在被设置到上面的视频View显示
    private String mActiveJid;
    private MeetingCallMemberRecyclerAdapter mMemberStatusRecyclerAdapter;
    private String mSessionId;
    // 会议音频扬声器的播放与切换
    private PlayerManager mPlayerManager;
    // 全屏显示的成员jid
    private String mCurrentFullscreenJid;
    private String mSubject;
    private boolean mIsLargeRoom;
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private ArrayList<SmallStaffBean> mMembersToShowList;
    private MeetingInfoEntity mMeetingInfoEntity;
    private boolean mIsForce;
    private boolean mIsCreatorFirstJoin;
    private boolean mIsNeedCreate;
    private String mRoomKey;
    private boolean mNeedJoin;
    private int mMeetingLocalType;
    private boolean mIsJoinNewMeeting;
    private boolean mIsSelectChatTab;
    private IRoomManager mRoomManager;
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    private HashMap<String, VideoContainer> mStreamContainers = new HashMap<>();
    private HashMap<String, Boolean> mAudioMap = new HashMap<>();
    private HashMap<String, Boolean> mVideoMap = new HashMap<>();
    private MeetingChatInputLayout mMeetingChatInputLayout;
    private ViewPager mViewPager;
    private boolean isMeetingNetPoor = false;
    private boolean mFirstJoin = true;
    private long mServerTimestamp;
    private ScrollLayout mScrollLayout;
    private HashMap<String, MeetingSdkMemberInfo> mMeetingSdkMemberInfos = new HashMap<>();
    private boolean mSpeakerphoneOn = true;
    private boolean mIsMemberJoinPrompt = false;
    private boolean mWatermark = true;
    private int mMeetingViewMode = 2;
    private BroadcastReceiver mScreenStatusReceiver;
    private MeetingBroadcastReceiver mMeetingReceiver;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minimize:
                minimize();
                break;
            case R.id.operation_zoom:
                hideRecyclerView();
                // Record the zoomed member before opening fullscreen, so the share flag passed
                // along is true only when that member is the current sharer.
                mCurrentFullscreenJid = mActiveJid;
                ((VideoMeetingActivity)mActivity).showVideoMeetingFullscreenFragment(mMeetingId,
                        mAudioEnable, mSpeakerphoneOn, mVideoEnable, TextUtils.equals(mCurrentFullscreenJid,
                                mCurrentShareUserId), mWatermark, mIsMemberJoinPrompt, mMeetingViewMode);
                break;
            case R.id.btn_operate_invite:
                addMember();
                break;
            case R.id.btn_operate_share:
                // The share button toggles. While this user is sharing it asks to stop through a
                // dialog; otherwise it starts sharing.
                if(mSelfSharing) {
                    showStopShareScreenDialog();
                }else {
                    startShareScreen();
                }
                break;
            case R.id.operation_hands_free:
                handsFree();
                break;
            case R.id.btn_operate_camera:
                muteMyVideo();
                break;
            case R.id.operation_switch_camera:
                switchCamera();
                break;
            case R.id.operation_member:
                // Over the chat tab, opening the member panel swaps the bottom bar for the chat
                // input. The close case reverses this, so the two must stay in step.
                if (mIsSelectChatTab) {    //当前处于聊天界面
                    mOperateLayout.setVisibility(View.GONE);
                    mMeetingChatInputLayout.setVisibility(View.VISIBLE);
                }
                mScrollLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.operation_hang_up:
                // Only the owner gets the leave menu; everyone else gets the plain leave dialog.
                if (TextUtils.equals(mMyJid, mOwner)) {
                    showLeaveMeetingMenu();
                } else {
                    showLeaveMeetingDialog();
                }
                break;
            case R.id.btn_operate_mic:
                muteMyAudio(true);
                break;
            case R.id.btn_operation_more:
                showMoreSettingMenu(v);
                break;
            case R.id.signal:
                // Tapping the signal icon does nothing unless the network was flagged as poor.
                if (isMeetingNetPoor) {
                    showToast(R.string.net_poor_switch_network);
                }
                break;
            case R.id.chat_tab://选择聊天信息界面
                selectChatTab();
                break;
            case R.id.member_tab://选择成员界面
                selectMemberTab();
                break;
            case R.id.info_icon:
                new MeetingInfoPopupWindow(mActivity, mMeetingInfoEntity).show(v);
                break;
            case R.id.close:
                if (mIsSelectChatTab) {
                    mOperateLayout.setVisibility(View.VISIBLE);
                    mMeetingChatInputLayout.setVisibility(View.GONE);
                }
                mScrollLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBusHandler = new EventBusHandler();
        // Registered here and unregistered in onDestroy; both calls must stay paired.
        EventBus.getDefault().register(mEventBusHandler);
        mPlayerManager = PlayerManager.getManager();
        mFragmentManager = getChildFragmentManager();
        //注册screenStatusReceiver
        registerReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_meeting_fragment, container, false);
        // The arguments bundle is used without a null check, so it must always be supplied. A
        // missing boolean key reads as false, which overrides the true defaults of the audio and
        // video fields.
        mMyJid = LoginAccountManager.getAccount().getUid();
        Bundle bundle = getArguments();
        // 获取参数
        mMeetingId = bundle.getString("meetingId");
        mSubject = bundle.getString("subject");
        mMeetingLocalType = bundle.getInt("localType");
        mRoomKey = bundle.getString("roomId");
        mNeedJoin = bundle.getBoolean("needJoin");
        mIsForce = bundle.getBoolean("isForce");
        mAudioEnable = bundle.getBoolean("audioEnable");
        mVideoEnable = bundle.getBoolean("videoEnable");
        mSpeakerphoneOn = bundle.getBoolean("isHandsFree");
        mIsCreatorFirstJoin = bundle.getBoolean("creatorFirstJoin");
        mSessionId = bundle.getString("sessionId");
        mIsLargeRoom = bundle.getBoolean("isLargeRoom");
        mExtraSelectedMemberList = bundle.getParcelableArrayList("selectMembers");
        mMembersToShowList = bundle.getParcelableArrayList("membersToShowList");
        // Stored for the lifetime of this screen; onDestroy overwrites it.
        MeetingTools.saveMeetingId(mMeetingId);
        // 初始化控件
        initView(view);

        // Join replies arrive through this handler. Most failures tell MeetingManager the meeting
        // is finished before closing the activity, so other screens see the meeting as ended.
        mMeetingJoinReqHandler = new MeetingJoinHandler(mActivity, new IMeetingJoinCallback() {
            @Override
            public void onDismissProgress() {
                dismissProgressDialog();
            }

            @Override
            public void onExceedMaxLimit() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onExistsSameMeeting(Message msg) {
                // 加入相同会议，询问是否踢掉旧用户
                showKickOtherDeviceDialog();
            }

            @Override
            public void onExistsOtherLiving(Message msg) {
                //	已经在一个直播间,如需加入其他直播间，请先退出
                ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                MeetingExistOtherLiveMeetingErrorEntity entity = (MeetingExistOtherLiveMeetingErrorEntity)errorEntity;
                showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(entity.getType()), entity.getRoomId());
            }

            @Override
            public void onExistsOtherMeeting(Message msg) {
                //	已经在一个会议中,如需加入其他会议，请先退出
                MeetingExistOtherRealTimeMeetingErrorEntity errorEntity = (MeetingExistOtherRealTimeMeetingErrorEntity)msg.obj;
                showInMeetingDialog(MeetingTools.getLocalMeetingType(errorEntity.getType(), errorEntity.getMode(), errorEntity.getRoomType()), errorEntity.getMeetingId());
            }

            @Override
            public void onExistsOtherP2P(Message msg) {
                //	已经在一个会话中,如需加入其他会议，请先退出
                showInCallDialog();
            }

            @Override
            public void onIdNotFound() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                // 会议实例不存在
                mActivity.finish();
            }

            @Override
            public void onJoinExceedLimit() {
                // 参会人数已达上限，无法加入该会议
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onMaxUser() {
                // 会议人数已满
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onMeetingDismissed() {
                // 会议已经解散
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onMeetingInProgress() {
                // The server reports the meeting already running, so the join is sent again with
                // force set.
                meetingJoinReq(true);
            }

            @Override
            public void onMeetingLocked() {
                // 会议已锁定
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            // This user is already a member, so only the meeting info is fetched instead of
            // joining again.
            @Override
            public void onMemberExists(Message msg) {
                // 已经在此会议中
                meetingInfoReq();
            }

            @Override
            public void onNetworkError() {
                // 网络异常
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onNumberNotFound() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onPreUnStart() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onJoinReqFailed() {
                // 入会失败
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                mActivity.finish();
            }

            // Both the meeting info and the server timestamp are stored before setMeetingInfo and
            // loadMemberStatus run, because those steps read them. A token is requested only on
            // the first successful join, so later rejoins reuse the existing session.
            @Override
            public void onJoinReqSuccess(Message msg) {
                MeetingJoinRspMessageEntity entity = (MeetingJoinRspMessageEntity) msg.obj;
                mMeetingInfoEntity = entity.getMeetingInfoEntity();
                mServerTimestamp = entity.getTimestamp();
                setMeetingInfo();
                loadMemberStatus();
                if (mFirstJoin) {
                    meetingTokenReq();
                }
            }

            @Override
            public void onByMobileNotSupport() {
                finishUI();
            }

            @Override
            public void onPasswordError(final String errorMsg) {
            }

            // The room does not exist yet. It is marked for creation and the token is requested
            // directly. Clearing mFirstJoin keeps a later join success from requesting a second
            // token.
            @Override
            public void onRoomKeyNotExist() {
                mIsNeedCreate = true;
                mFirstJoin = false;
                meetingTokenReq();
            }

            @Override
            public void onStartPreFailed() {
                // 启动定时失败
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                mActivity.finish();
            }

            @Override
            public void onStartPreSuccess() {
                // 启动定时成功查询会议
                meetingInfoReq();
            }

            @Override
            public void onMeetingIsLiving() {
                finishUI();
            }

            @Override
            public void onPreCancel() {
            }
        });
        // 获取会议/频道详情并加入
        if (mNeedJoin) {
            meetingJoinReq(mIsForce);
        } else {
            meetingInfoReq();
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
        FloatWindowController.getInstance().hide();
        mHandler.removeCallbacksAndMessages(null);
        MeetingTools.saveMeetingId("");
        if (mIsJoinNewMeeting) {
            EventBus.getDefault().post(new UiEvents.StartNewMeetingEvent(mNewMeetingId, mNewMeetingType, mNewMeetingMode, mNewMeetingRoomType));
        }
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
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
        if (mPlayerManager != null) {
            mPlayerManager.stop();
            mPlayerManager.abandonAudioFocus();
        }
        if (mMemberStatusRecyclerAdapter != null) {
            mMemberStatusRecyclerAdapter = null;
        }
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mActivity != null && mMeetingReceiver != null) {
            mActivity.unregisterReceiver(mMeetingReceiver);
        }
        if (mActivity != null && mScreenStatusReceiver != null) {
            mActivity.unregisterReceiver(mScreenStatusReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on mActivity is null. The null checks in onDestroy and isFinishing depend on
        // this.
        mActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 视图重绘后更新当前活动视频窗并刷新
        LogX.i(TAG, "onHiddenChanged" + hidden);
        // Only showing the fragment triggers a refresh, not hiding it. The 500 ms delay gives the
        // video views time to reattach, for example after returning from the background or from
        // screen sharing.
        if (!hidden) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been torn down during the delay.
                    if (isFinishing()) {
                        return;
                    }
                    // 经过移动App至后台或分享屏幕操作等，为了保证活动用户页面的正常显示，故延时刷新当前在window上的所有视频可显示的View，以避免底层算法遗失
                    if (!TextUtils.isEmpty(mActiveJid)) {
                        mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid));
                        // 更新当前用户的静音状态
                        updateCurrentUserMuteIcon();
                        // 刷新列表
                        notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The local stream's video is paused only while this user is the current sharer and video
        // is on. onResume turns it back on under the same condition.
        if (mVideoEnable && TextUtils.equals(mCurrentShareUserId, mMyJid)) {
            if (mRoomManager != null) {
                mRoomManager.enableVideo(mLocalStreamId, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission and result arrays are indexed together, so they are assumed to have equal
        // length. A denied permission changes nothing.
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // This is the same toggle the mic and camera buttons use, run again now
                        // that the permission exists.
                        muteMyAudio(true);
                    }
                } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        muteMyVideo();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogX.d(TAG, "Activity onResume");
        if (mVideoEnable && TextUtils.equals(mCurrentShareUserId, mMyJid)) {
            if (mRoomManager != null) {
                mRoomManager.enableVideo(mLocalStreamId, true);
            }
        }
        // The audio route is re-applied on every resume, because a headset may have been plugged
        // or unplugged while paused.
        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 等待ViewPager测量完成后再按其尺寸初始化
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                initViewPager(mViewPager.getMeasuredWidth(), mViewPager.getMeasuredHeight());
            }
        });
    }

    /**
     * Reuses this fragment for another meeting id without recreating it. Other state from the
     * previous meeting is kept.
     */
    public void reset(String meetingId, boolean needJoin) {
        mMeetingId = meetingId;
        mNeedJoin = needJoin;
        if (mNeedJoin) {
            meetingJoinReq(false);
        } else {
            meetingInfoReq();
        }
    }

    /**
     * Volume keys are consumed only while the player is playing. Each press moves STREAM_MUSIC one
     * step up or down. Returning false leaves every other key, and volume keys when nothing plays,
     * to the caller.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPlayerManager != null && mPlayerManager.isPlaying()) {
                int volume = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                mPlayerManager.adjustVolume(AudioManager.STREAM_MUSIC, volume, 1);
                return true;
            }
        }
        return false;
    }
}
