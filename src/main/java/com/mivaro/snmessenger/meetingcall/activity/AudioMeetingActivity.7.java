package com.mivaro.snmessenger.meetingcall.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.MeetingChangeHostReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingPasswordSettingReqRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.CustomPhoneStateListener;
import com.mivaro.snmessenger.meetingcall.MeetingBroadcastReceiver;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingMemberFragment;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.OperateButtonData;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.MeetingInfoPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.MediaConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;

/**
 * AudioMeetingActivity 语音会议
 */

public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener, AudioMeetingShareFragment.OnMemberAudioOperationListener {
    private static final String TAG = AudioMeetingActivity.class.getSimpleName();
    private RelativeLayout mRootLayout;
    //音频会议成员Fragment
    private AudioMeetingMemberFragment mAudioMeetingMemberFragment;
    private MeetingOperatePad mMeetingOperatePad;
    private PlayerManager mPlayerManager;
    private FrameLayout mVideoView;
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    //分享屏幕视频源
    private IVideoSource mShareScreenSource;
    //会议ID
    private String mMeetingId;
    private ArrayList<String> mJids = new ArrayList<>();

    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();

    //麦克风开关
    private boolean mOpenMicrophone = true;
    //网络质量
    private boolean isMeetingNetPoor = false;
    private boolean mIsMemberJoinPrompt = false;
    //判断是否横竖屏
    private boolean mIsLandscape;
    private CustomPhoneStateListener mCustomPhoneStateListener;
    private EventBusHandler mEventBusHandler;
    private boolean mIsBackgroundStart;
    private boolean mIsJoinNewMeeting;
    private MeetingInfoEntity mMeetingInfoEntity;
    private Handler mMeetingJoinHandler;
    private boolean mMeetingLocked;
    private MeetingBroadcastReceiver mMeetingReceiver;
    private String mMyJid;
    private String mNewMeetingId;
    private int mNewMeetingMode;
    private int mNewMeetingRoomType;
    private int mNewMeetingType;
    private String mOwner;
    private LinearLayout mScreenShareLayout;
    private boolean mSpeakerphoneOn;
    private int mMeetingLocalType = 10;
    /**
     * Keeps joint hosts in insertion order with no duplicates.
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();
    private boolean mFreeTalk = true;
    private boolean mWatermark = true;



    /**
     * The fragment is created once. Later calls keep the existing fragment and its callback.
     */
    public void initAudioMeetingMemberFragment() {
        if (mAudioMeetingMemberFragment == null) {
            mAudioMeetingMemberFragment = AudioMeetingMemberFragment.newInstance(mMeetingId, mJids, mMemberUIInfoMap, mJointHostIds);
            mAudioMeetingMemberFragment.setCallback(new AudioMeetingMemberFragment.FragmentCallback() {
                /**
                 * 语音会议点击左边头像
                 */
                @Override
                public void onItemClick(final String jid) {
                    // Members missing from the staff cache get no menu at all.
                    final SmallStaffBean bean = SmallStaffCache.get(jid);
                    if (bean == null) {
                        return;
                    }

                    // The control status picks the menu entries. Status 3 gets microphone and host
                    // entries, statuses other than 0, 1 and 3 get "invite again", and 0 and 1 get
                    // neither.
                    final int controlStatus = mMemberUIInfoMap.get(jid).getControlStatus();
                    LogX.i(TAG,"jid::" + jid + "------status::"+controlStatus);
                    IMMenu menu = new IMMenu(AudioMeetingActivity.this);
                    menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp, bean.getDisplayName(), null, false);
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.view_info, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jumper.jump2UserInfoActivity(AudioMeetingActivity.this, jid, 1108);
                        }
                    });
                    menu.addChild(IMMenu.ChildStyle.MID, R.string.initiate_conversation, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jumper.jump2SessionActivity(AudioMeetingActivity.this, bean, 1109);
                        }
                    });

                    // Tapping one's own avatar shows only the mute toggle and cancel, and returns
                    // before any admin entries are built.
                    if (TextUtils.equals(mMyJid, jid)) {
                        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), mOpenMicrophone ? R.string.mute : R.string.unmute, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                muteLocalMicrophone();
                            }
                        });
                        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                        menu.show();
                        return;
                    }

                    boolean isMyselfOwner = TextUtils.equals(mMyJid, mOwner);
                    boolean isMemberOwner = TextUtils.equals(jid, mOwner);
                    boolean isMySelfHost = mJointHostIds.contains(mMyJid);
                    boolean isMemberHost = mJointHostIds.contains(jid);

                    // Owner and joint hosts share the admin menu, but only the owner gets transfer
                    // and set/cancel host.
                    boolean isAdmin = isMyselfOwner || isMySelfHost;

                    if (!isAdmin) {
                        if (controlStatus != 0 && controlStatus != 1 && controlStatus != 3) {
                            menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.invite_again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> finalJids = new ArrayList<>();
                                    finalJids.add(jid);
                                    // Reinviting one member always passes false as the lock flag,
                                    // while invites from the member picker pass the current lock
                                    // state.
                                    meetingInviteReq(finalJids, false);
                                }
                            });
                        }
                    } else {
                        if (controlStatus == 3) {
                            final boolean openMicrophone = mMemberUIInfoMap.get(jid).isSdkOpenMicrophone();
                            if (isMyselfOwner) {
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ? R.string.mute : R.string.unmute, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                                        muteAudio(openMicrophone, jid);
                                    }
                                });
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.transfer_host, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showTransferDialog(jid);
                                    }
                                });
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), isMemberHost ? R.string.cancel_meeting_host : R.string.set_meeting_host, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Exactly one of the two jid arguments is non-null: the
                                        // jid goes in the add slot when the member is not yet a
                                        // joint host and in the remove slot when it is.
                                        ThreadPoolManager.execute(new MeetingChangeHostReqRunnable(mHandler, mMeetingId, isMemberHost ? null : jid, isMemberHost ? jid : null));
                                    }
                                });
                            } else if (!isMemberHost && !isMemberOwner) {
                                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ? R.string.mute : R.string.unmute, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                                        muteAudio(openMicrophone, jid);
                                    }
                                });
                            }
                        } else if (controlStatus != 0 && controlStatus != 1) {
                            menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.invite_again, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> finalJids = new ArrayList<>();
                                    finalJids.add(jid);
                                    meetingInviteReq(finalJids, false);
                                }
                            });
                        }

                        // Because && binds tighter than ||, the owner may remove any other member,
                        // while a joint host may remove only members that are neither the owner
                        // nor a joint host. The user's own entry never reaches here because of the
                        // early return above.
                        if (isMyselfOwner || isMySelfHost && !TextUtils.equals(jid, mOwner) && !isMemberHost) {
                            menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color), R.string.remove_from_meeting_room, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showKickMemberDialog(jid);
                                }
                            });
                        }
                    }

                    menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    menu.show();
                }

                @Override
                public void onMicClick(boolean isOpen,String jid) {
                }
            });
        }
    }

    @Override
    public void muteLocal() {
        muteLocalMicrophone();
    }

    @Override
    public void muteAll() {
        // An empty jid takes the place of a single member, so the call is not aimed at one person.
        muteAudio(true,"");
    }

    @Override
    public void meetingLock() {
        // Requests the opposite of the current lock state; mMeetingLocked itself is not changed
        // here.
        meetingLockReq(!mMeetingLocked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the picker returned OK with data and the screen is not
        // closing.
        if (resultCode == Activity.RESULT_OK && data != null && !isFinishing()) {
            switch (requestCode) {
                case 1097: {
                    // Orientation is recorded when sharing starts, before the screen source is
                    // created.
                    mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                    VIDEO_SOURCE_TYPE srcType = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_SCREEN_TYPE;

                    MediaConfig config = MeetingTools.initPPMediaConfig(srcType, 10);
                    config.setScreenCapturerIntent(data);
                    // The source is created, given its callback, previewed, and only then
                    // published, after which the UI switches to the sharing state.
                    mShareScreenSource = mLanviviaSDK.createVideoSource(srcType, config);
                    registerComponentCallback();
                    mShareScreenSource.startPreview();

                    mRoomManager.publish(mShareScreenSource);
                    onScreenShareChanged(true);
                    FloatWindowController.getInstance().setIsPrevent(false);
                    break;
                }
                case 1014:
                case 1047: {
                    ArrayList<SmallStaffBean> invitees = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                    if (invitees != null && !invitees.isEmpty()) {
                        ArrayList<String> jids = new ArrayList<>();
                        for (SmallStaffBean bean : invitees) {
                            jids.add(bean.getJid());
                        }
                        // The invite carries the current lock state of the meeting.
                        meetingInviteReq(jids, mMeetingLocked);
                        syncVCards(jids);
                    }
                    break;
                }
                case 1099: {
                    mIsMemberJoinPrompt = data.getBooleanExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, false);
                    mWatermark = data.getBooleanExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, false);
                    refreshWatermarkView();
                    String password = data.getStringExtra(EventUtils.EXTRA_MEETING_PASSWORD);
                    // A missing extra counts as "password needed", so the password is kept. Only
                    // an explicit false sends null.
                    boolean needPassword = data.getBooleanExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, true);
                    if (!needPassword) {
                        password = null;
                    }
                    ThreadPoolManager.execute(new MeetingPasswordSettingReqRunnable(mHandler, mMeetingId, password));
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open share fragment is closed first and consumes the back press.
        if (removeShareFragment()) {
            return;
        }
        // While this is still the current meeting, the task goes to the background so the call
        // keeps running. Otherwise the screen closes.
        if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            moveTaskToBack(true);
        } else {
            finish();
        }
        // When the meeting was opened from the background, the app's launch screen is brought up
        // after leaving.
        if (mIsBackgroundStart) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.member_tab: {
                selectMemberTab();
                break;
            }
            case R.id.chat_tab: {
                selectChatTab();
                break;
            }
            case R.id.btn_show_more: {
                // The pad is rebuilt on every click, so its entries follow the current host, lock
                // and free-talk state.
                mMeetingOperatePad = new MeetingOperatePad(this);
                //主持人权限
                if (TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid)) {
                    mMeetingOperatePad.addData(R.string.ttf_meeting_member_close_mic, R.string.mute_all, 1, false,new MenuItemOnClickListener(R.string.mute_all));
                    mMeetingOperatePad.addData(R.string.ttf_one_click_recall, R.string.one_button_repeat, 1, false,new MenuItemOnClickListener(R.string.one_button_repeat));

                    // The lock and forbid-mic entries switch between a solid icon with state 0 and
                    // an outline icon with state 1, depending on the current flag.
                    if (mMeetingLocked) {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_locked_solid, R.string.lock, 0, false,new MenuItemOnClickListener(R.string.lock));
                    } else {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_unlock, R.string.lock, 1, false,new MenuItemOnClickListener(R.string.lock));
                    }

                    if (mFreeTalk) {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off, R.string.forbid_open_mic, 1, false,new MenuItemOnClickListener(R.string.forbid_open_mic));
                    } else {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off_solid, R.string.forbid_open_mic, 0, false,new MenuItemOnClickListener(R.string.forbid_open_mic));
                    }
                }

                mMeetingOperatePad.addData(R.string.ttf_settings, R.string.settings, 1, false, new MenuItemOnClickListener(R.string.settings));

                OperateButtonData data = new OperateButtonData();
                data.setIcon(R.string.ttf_new_share);
                data.setNameId(R.string.share);
                data.setState(1);
                data.setOnClickListener(new MenuItemOnClickListener(R.string.share));
                data.setClickDismiss(true);
                mMeetingOperatePad.addData(data);

                // The share entry is hidden while the meeting is locked.
                if (mMeetingLocked){
                    data.setVisibility(false);
                }else {
                    data.setVisibility(true);
                }

                mMeetingOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1, new MenuItemOnClickListener(R.string.feedback_to));

                mMeetingOperatePad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            }
            case R.id.signal: {
                if (isMeetingNetPoor) {
                    Toast.makeText(AudioMeetingActivity.this, getString(R.string.net_poor_switch_network), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.info_icon: {
                MeetingInfoPopupWindow popupWindow = new MeetingInfoPopupWindow(AudioMeetingActivity.this, mMeetingInfoEntity);
                popupWindow.show(mRootLayout);
                break;
            }
            case R.id.hang_up: {
                // The owner gets a leave menu, every other member a leave dialog.
                if (TextUtils.equals(mMyJid, mOwner)) {
                    showLeaveMeetingMenu();
                } else {
                    showLeaveMeetingDialog();
                }
                break;
            }
            case R.id.btn_operate_invite: {
                // The owner may invite even when the room is locked. Others get a toast instead.
                if (TextUtils.equals(mMyJid, mOwner)) {
                    addMember();
                } else {
                    if (mMeetingLocked) {
                        Toast.makeText(this, R.string.meeting_room_locked_cannot_invite_other, Toast.LENGTH_SHORT).show();
                    } else {
                        addMember();
                    }
                }
                break;
            }
            case R.id.btn_zoom: {
                showAudioMeetingShareFragment();
                // The video container is emptied once the share view is shown in the fragment.
                mVideoView.removeAllViews();
                break;
            }
            case R.id.btn_operate_mic: {
                muteLocalMicrophone();
                break;
            }
            case R.id.ll_screen_share: {
                // The selected state of the share layout marks that sharing is active, so a second
                // tap asks to stop.
                if (mScreenShareLayout.isSelected()) {
                    showStopShareScreenDialog();
                } else {
                    startShareScreen();
                }
                break;
            }
            case R.id.btn_operate_speaker: {
                // The speaker toggle does nothing while a headset is connected.
                if (mPlayerManager.isHeadsetConnected()) {
                    return;
                }
                LogX.customData4AudioVideoMeeting("View.onClick() ---- openLoudspeaker open = " + !mSpeakerphoneOn);
                handleSpeakerphone(false, !mSpeakerphoneOn);
                break;
            }
            case R.id.upper_layout: {
                showOrHideTitleLayout();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initScrollLayout(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the meeting show over the lock screen and wake the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Phones are locked to portrait. Pads may rotate, and onConfigurationChanged rebuilds the
        // scroll layout for the new orientation.
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_new_audio_meeting);
        // Meeting data is set up only after RECORD_AUDIO is granted. A denial closes the screen
        // without initData running.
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
    public void onDestroy() {
        super.onDestroy();
        releaseResource();

        if (mPlayerManager != null) {
            mPlayerManager.stop();
            mPlayerManager.abandonAudioFocus();
        }
        // Pending messages are dropped so no callback touches this activity after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        FloatWindowController.getInstance().hide();
        if (mCustomPhoneStateListener != null) {
            mCustomPhoneStateListener.clearListen();
        }
        if (mMeetingJoinHandler != null) {
            mMeetingJoinHandler.removeCallbacksAndMessages(null);
        }
        MeetingTools.saveMeetingId("");
        // The next meeting is requested only after this one has released its resources and
        // handlers.
        if (mIsJoinNewMeeting) {
            EventBus.getDefault().post(new UiEvents.StartNewMeetingEvent(mNewMeetingId, mNewMeetingType, mNewMeetingMode, mNewMeetingRoomType));
        }
        //会议结束，刷新视频会议列表
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());

        // These may be unset, so each unregister is guarded. Unregistering a receiver that was
        // never registered throws.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mMeetingReceiver != null) {
            unregisterReceiver(mMeetingReceiver);
        }
    }
}
