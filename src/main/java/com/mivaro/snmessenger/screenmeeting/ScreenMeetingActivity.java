/*
 * Runs the screen-sharing meeting screen: it joins or creates a meeting on the IM server, drives
 * the room of the beldavia SDK, shows a remote member's shared screen or publishes this device's
 * own screen, and keeps the member list, host roles and lock state in step with server pushes.
 * initData reads the launch extras, registers the EventBus handler and sends either a join request
 * or a meeting-info request. Replies come back on mHandler (by msg.what) or on the
 * MeetingJoinHandler callbacks, and a token reply triggers initPPMeeting, after which the room is
 * joined or created. SDK listener callbacks are posted onto mHandler, so all member maps, share
 * fields and views change on the main thread. Leaving goes through finishUI, which exits the SDK
 * room; onRoomClosed then finishes the activity, and onDestroy releases the SDK.
 */
package com.mivaro.snmessenger.screenmeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingRejectShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SuggestDialogActivity;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.GetMeetingShareLinkRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingChangeHostReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingDismissReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingExitRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInviteReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInviteShareScreenReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingJoinReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingKickReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingKickShareScreenReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingLockReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingPasswordSettingReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingRejectShareScreenReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTransferReqRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.businessunit.StartPreMeetingRoomRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.SimpleSelectMemberActivity;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingInfo;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.MeetingSettingActivity;
import com.mivaro.snmessenger.meetingcall.activity.ViewQrCodeActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MemberJoinTipAdapter;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.OperateButtonData;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.MeetingInfoPopupWindow;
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

import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.MediaConfig;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.bean.StatsInfo;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;
import beldavia.sdk.widget.gestureview.GestureViewBinder;

/**
 * Activity for one screen-share meeting. Every request runs on ThreadPoolManager and reports back
 * through mHandler or mMeetingJoinHandler, so fields are read and written only on the main thread.
 * The member state is held in mJids, mMemberIds, mJointHostIds, mMembersStatusMap and
 * mMemberUIInfoMap, and is passed to ScreenMeetingMemberFragment when that fragment is created.
 */
public class ScreenMeetingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ScreenMeetingActivity.class.getSimpleName();

    /**
     * Number of reconnect attempts allowed after a failed publish or subscribe. mPublishRetryCount
     * and each value in mSubscribeRetryMap are reset to it on every success, so a stream gets up
     * to three reconnects after its last success before the failure is shown or recorded.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Chosen from the launch intent. firstInviteMember uses it to open
     * LargeRoomMemberSelectActivity with mode 3 instead of RoomMemberSelectActivity with mode 1.
     */
    private boolean mIsLargeRoom;
    /**
     * Read from the "sid" extra. When it is non-empty, the creator's first invite picks members
     * from that room instead of the general member picker.
     */
    private String mSessionId;
    /**
     * Local meeting type passed to MeetingManager, the float window and the settings screen.
     * showInMeetingDialog can replace it with an audio meeting type when the user switches to
     * another meeting from here.
     */
    private int mMeetingLocalType = 30;

    private RelativeLayout mRootLayout;
    private LinearLayout mNoSameScreenLayout;
    private FrameLayout mVideoView;

    private FragmentManager mFragmentManager;
    private ScreenMeetingMemberFragment mMeetingMemberFragment;
    private ScreenMeetingShareFragment mMeetingShareFragment;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Staff preselected by the launcher. It is handed to the first member picker that addMember
     * opens and then set to null, so later pickers start empty.
     */
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    /**
     * When non-empty, the creator's first invite opens SimpleSelectMemberActivity limited to these
     * staff instead of the general picker.
     */
    private ArrayList<SmallStaffBean> mToMembersToShowList;

    /**
     * Registered with EventBus in initData and unregistered at the end of onDestroy; it receives
     * all server pushes that this screen reacts to.
     */
    private EventBusHandler mEventBusHandler;
    /**
     * Created only when a screen share starts (registerComponentCallback) and unregistered in
     * stopShareScreen. It tells the capture source about rotations.
     */
    private ComponentCallbacks mComponentCallback;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Replies that arrive after finishing are dropped, so a late reply cannot reopen
            // dialogs or start a join on a closing screen.
            if (isFinishing()) {
                return;
            }
            // Each request method shows the progress dialog before it starts, so any reply that
            // reaches the switch closes that dialog first.
            dismissProgressDialog();
            switch (msg.what) {
                case 567:
                    // A 567 reply carries a MeetingInfoRspEntity. It replaces all local member and
                    // host state through setMeetingInfo before any join step runs.
                    MeetingInfoRspEntity meetingInfoRspEntity = (MeetingInfoRspEntity) msg.obj;
                    mMeetingInfoEntity = meetingInfoRspEntity.getMeetingInfoEntity();
                    // A meeting already dismissed on the server is not shown. The user is told,
                    // and finishUI leaves it.
                    if (mMeetingInfoEntity.isDismissed()) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_is_dismissed,
                                Toast.LENGTH_SHORT).show();
                        finishUI();
                        return;
                    }
                    // The server time of this reply is paired with the meeting's create date and
                    // with mLocalTimestamp (set in setMeetingInfo) to compute the elapsed time
                    // shown by the chronometer and the float window.
                    mServerTimestamp = meetingInfoRspEntity.getTimestamp();
                    setMeetingInfo();
                    // A token is requested only on the first join. mFirstJoin is cleared once the
                    // token reply arrives, and earlier on the create path, which already has its token.
                    if (mFirstJoin) {
                        meetingTokenReq();
                    }
                    // mIsNeedCreate is cleared before the join so that a later info reply for the
                    // same meeting does not join the SDK room again or repeat the first invite.
                    if (mIsNeedCreate) {
                        mIsNeedCreate = false;
                        joinMeeting();
                        firstInviteMember();
                    }
                    break;
                case 566:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_info_req_fail,
                            Toast.LENGTH_SHORT).show();
                    // A failed info request ends the meeting in MeetingManager. finishOrFinishUI
                    // then just finishes if the SDK was never set up, and exits the room
                    // otherwise.
                    MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    finishOrFinishUI();
                    break;
                case 804:
                    // A 804 message is sent by onRoomCreateSuccess with the new room id. The id
                    // becomes mRoomKey and is registered on the server through
                    // StartPreMeetingRoomRunnable, whose outcome arrives on the join handler
                    // (onStartPreSuccess, then meetingInfoReq, then 567, which joins).
                    mRoomKey = (String) msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                case 807:
                    // A 807 reply carries the SDK token. The SDK and room manager are built from
                    // it first, because createMeeting and joinMeeting both call into mRoomManager.
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    initPPMeeting(meetingTokenEntity.getToken(), meetingTokenEntity.getEmail(),
                            meetingTokenEntity.getDomain());
                    // Once the token has been handled, mFirstJoin stays false. From then on
                    // onImConnectionStatusEvent may re-send join requests, and finishOrFinishUI
                    // exits the SDK room instead of only finishing.
                    mFirstJoin = false;
                    // The create path joins, and runs firstInviteMember, when the meeting info
                    // arrives (567); the join path does both here.
                    if (mIsNeedCreate) {
                        createMeeting();
                    } else {
                        joinMeeting();
                        firstInviteMember();
                    }
                    break;

                case 564:
                    // A 564 reply closes the SDK room as well, then leaves through finishUI, whose
                    // exitRoom call leads to onRoomClosed and finish.
                    mRoomManager.dismissRoom();
                    finishUI();
                    break;
                case 565:
                    // Error reply for the dismiss request. Codes 1008 and 1009 leave the meeting,
                    // 1001 only shows the no-permission toast, and any other code reports a failed
                    // dismissal and stays.
                    int error = ((ErrorEntity) msg.obj).getCode();
                    if (error == 1008) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.error_meeting_id_not_exist,
                                Toast.LENGTH_SHORT).show();
                        finishUI();
                    } else if (error == 1001) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.no_permission,
                                Toast.LENGTH_SHORT).show();
                    } else if (error == 1009) {
                        finishUI();
                    } else {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.dismiss_meeting_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 563:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.dismiss_meeting_fail,
                            Toast.LENGTH_SHORT).show();
                    break;

                case 574:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_invite_fail,
                            Toast.LENGTH_SHORT).show();
                    break;

                case 561:
                    // A 561 reply confirms the lock toggle, so the local flag is flipped rather
                    // than read from the reply. The operate pad's lock item and share item are
                    // updated to match: the share item is hidden while the meeting is locked.
                    mMeetingLocked = !mMeetingLocked;
                    OperateButtonData lockOperator = mMeetingOperatePad.getDataByNameId(R.string.lock);
                    OperateButtonData shareOperator = mMeetingOperatePad.getDataByNameId(R.string.share);
                    if (mMeetingLocked) {
                        lockOperator.setIcon(R.string.ttf_meeting_locked_solid);
                        lockOperator.setState(0);
                        Toast.makeText(ScreenMeetingActivity.this, R.string.locked_meeting_need_host_invite, Toast.LENGTH_SHORT).show();
                        shareOperator.setVisibility(false);
                    } else {
                        lockOperator.setIcon(R.string.ttf_meeting_unlock);
                        lockOperator.setState(1);
                        Toast.makeText(ScreenMeetingActivity.this, R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
                        shareOperator.setVisibility(true);
                    }
                    mMeetingOperatePad.notifyDataSetChanged();
                    break;
                case 560:
                    // arg1 tells which request failed. 1 means a lock request, and any other value
                    // means an unlock request; the toast is chosen from it.
                    if (msg.arg1 == 1) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.lock_meeting_fail,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.unlock_meeting_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 562:
                    // Codes 1001 and 1008 get their own messages. Any other code falls back to the
                    // same lock/unlock split by arg1 as case 560.
                    int code = ((ErrorEntity) msg.obj).getCode();
                    if (code == 1001) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.no_permission,
                                Toast.LENGTH_SHORT).show();
                    } else if (code == 1008) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.error_meeting_id_not_exist,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (msg.arg1 == 1) {
                            Toast.makeText(ScreenMeetingActivity.this, R.string.lock_meeting_fail,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ScreenMeetingActivity.this, R.string.unlock_meeting_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1083:
                    // The new password is stored on the entity so the settings screen opened later
                    // starts from the current value.
                    MeetingPasswordSettingMessageEntity passwordSettingMessageEntity = (MeetingPasswordSettingMessageEntity) msg.obj;
                    mMeetingInfoEntity.setPassword(passwordSettingMessageEntity.getPassword());
                    break;
                case 806:
                    // The application context is used because the activity finishes right after;
                    // the toast is still shown.
                    Toast.makeText(SnApp.getAppContext(), R.string.meeting_join_req_fail,
                            Toast.LENGTH_SHORT).show();
                    MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    finish();
                    break;
                case 1451:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.invite_video_room_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 822:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.the_number_of_audio_and_video_has_reached_limit,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 569:
                    // Only the member count shown by the member fragment is refreshed; the member
                    // lists themselves are not touched.
                    refreshMemberSizeUI();
                    break;
                case 598:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                    break;
                // 呼叫端：邀请单聊会议呼叫
                case 575:
                    MeetingInviteMessageEntity inviteEntity = (MeetingInviteMessageEntity) msg.obj;
                    // mOneClickCall is set by the one-click recall menu item only when it
                    // re-invites at least one member. The toast is shown once per recall, and the
                    // flag is reset.
                    if (mOneClickCall) {
                        mOneClickCall = false;
                        Toast.makeText(ScreenMeetingActivity.this, R.string.have_been_recalled_non_members,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 974:
                    // A 974 reply confirms a host change made from this device. The joint-host set
                    // is edited, and sortMemberList rebuilds mJids so that hosts move up or down.
                    MeetingChangeHostMessageEntity entity = (MeetingChangeHostMessageEntity) msg.obj;
                    String addHostJid = entity.getAddHostId();
                    String removeHostJid = entity.getRemoveHostId();
                    if (!TextUtils.isEmpty(addHostJid)) {
                        mJointHostIds.add(addHostJid);
                        Toast.makeText(ScreenMeetingActivity.this, R.string.change_host_success,
                                Toast.LENGTH_SHORT).show();
                    }
                    if (!TextUtils.isEmpty(removeHostJid)) {
                        mJointHostIds.remove(removeHostJid);
                        Toast.makeText(ScreenMeetingActivity.this, R.string.cancel_host_success,
                                Toast.LENGTH_SHORT).show();
                    }
                    sortMemberList();
                    break;
                case 973:
                    Toast.makeText(ScreenMeetingActivity.this, R.string.change_host_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
                //获取会议分享链接成功后拼接文案，并复制到剪切板
                case 1073:
                    GetMeetingShareLinkEntity getMeetingShareLinkEntity = (GetMeetingShareLinkEntity) msg.obj;
                    // An end time of 0 or less means there is no end, and only the start is shown.
                    long beginTimestamp = getMeetingShareLinkEntity.getBeginDate();
                    long endTimestamp = getMeetingShareLinkEntity.getEndDate();
                    StringBuffer dateTime = new StringBuffer(SessionTool.formatTimestamp2Date(beginTimestamp,
                            "yyyy/MM/dd"));
                    dateTime.append(" ").append(SessionTool.formatTimestamp2Date(beginTimestamp, "HH:mm"));
                    // Same-day meetings add only the end hour, for example "<day> 09:00-10:30";
                    // meetings that span days get the full end date, "<day> 09:00-<end day>
                    // 10:30".
                    if (endTimestamp > 0) {
                        if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginTimestamp, "yyyy/MM/dd"),
                                SessionTool.formatTimestamp2Date(endTimestamp, "yyyy/MM/dd"))) {
                            dateTime.append("-").append(SessionTool.formatTimestamp2Date(endTimestamp, "HH:mm"));
                        } else {
                            dateTime.append("-").append(SessionTool.formatTimestamp2Date(endTimestamp, "yyyy/MM/dd HH:mm"));
                        }
                    }
                    // Builds the invitation text line by line: the invite header, the subject, the
                    // time range, the meeting number, the join prompt and the link. The whole text
                    // is copied to the clipboard.
                    StringBuffer sb = new StringBuffer();
                    sb.append(getString(R.string.format_invite_you_join_meeting, getString(R.string.screen_meeting)))
                            .append("\n").append(getString(R.string.format_subject, getMeetingShareLinkEntity.getSubject()))
                            .append("\n").append(getString(R.string.format_time, dateTime)).append("\n")
                            .append(getString(R.string.format_meeting_number, getMeetingShareLinkEntity.getMeetingNumber()))
                            .append("\n").append(getString(R.string.click_link_to_join_meeting)).append("：").append("\n")
                            .append(getMeetingShareLinkEntity.getLinkUrl());
                    SysApplication.copyToClipboard(sb.toString());
                    Toast.makeText(ScreenMeetingActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created in initData as a MeetingJoinHandler. It receives the results of join, reconnect and
     * start-pre requests and turns them into the IMeetingJoinCallback calls defined there. Its
     * pending messages are removed in onDestroy.
     */
    private Handler mMeetingJoinHandler;

    /**
     * mRoomManager and mLanviviaSDK are created in initPPMeeting and set to null in
     * releaseResource. Every SDK listener runnable checks mRoomManager for null, so events that
     * arrive after release are ignored.
     */
    private IRoomManager mRoomManager;
    private MyRoomStatusListener mMyRoomStatusListener = null;
    private MyRoomListener mMyRoomListener = null;
    private MyFirstFrameListener mMyFirstFrameListener = null;
    /**
     * Screen capture source for this device's own share. It is created from the capture permission
     * result and released in stopShareScreen.
     */
    private IVideoSource mShareScreenSource;
    private ILanviviaSDK mLanviviaSDK;

    /**
     * Last connection state applied by changeState. Only a different state triggers UI work.
     */
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;
    /**
     * Plays the looping ring (R.raw.dududu) while the owner waits for invitees. It is stopped when
     * another user enters the SDK room, when only the owner is left, and in onDestroy.
     */
    private PlayerManager mPlayerManager;
    /**
     * Entries shown in the join/leave tip list. They are cleared by mJoinTipListViewGoneRunnable
     * when the list hides.
     */
    private ArrayList<MemberJoinTipAdapter.JoinTipEntity> mJoinTipList = new ArrayList<>();
    private MemberJoinTipAdapter mMemberJoinTipAdapter;

    private RelativeLayout mTitleLayout;
    private View mSharingTextLayout;
    private IconText mScreenShareBtn;
    private IconText mInviteBtn;
    private IconText mMembersBtn;
    private IconText mMoreBtn;
    private LinearLayout mScreenShareLayout;
    private IconText mZoomBtn;
    /**
     * Rebuilt each time the more button is pressed. It is kept in a field so that the 561 reply
     * can update the lock and share items of the pad that is currently open.
     */
    private MeetingOperatePad mMeetingOperatePad;
    private Chronometer mDurationTimeView;
    /**
     * Local wall-clock time at which the last meeting info was applied. The time passed since then
     * is added to the server-side elapsed time.
     */
    private long mLocalTimestamp;
    /* 记录主持与联席主持 */
    private String mOwner;
    /**
     * Joint hosts in the order they were added. sortMemberList walks this set, so hosts appear in
     * mJids in that order.
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();
    private String mMyJid;
    /* 会议参与人 */
    private ArrayList<String> mJids = new ArrayList<>();
    /**
     * Member ids as received from the server, plus ids added later by invite and join pushes.
     * sortMemberList builds mJids from this list.
     */
    private ArrayList<String> mMemberIds = new ArrayList<>();
    /**
     * Per-member UI state keyed by jid: control status, SDK presence and screen-share fields. The
     * member fragment and the share callbacks read it.
     */
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();
    /**
     * Maps each screen stream id to the sharer's jid, with any "_" suffix removed. Entries are
     * added in onStreamAdd and removed in onStreamRemove.
     */
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    /**
     * Remaining subscribe reconnects for each remote stream. A stream without an entry is not
     * retried.
     */
    private HashMap<String, Integer> mSubscribeRetryMap = new HashMap<>();
    /**
     * Jids that the SDK reported as having entered the room. createMemberUIInfo copies presence
     * from this set.
     */
    private HashSet<String> mSdkJoinedUsers = new HashSet<>();
    /* 记录成员控制流程状态 */
    private HashMap<String, Integer> mMembersStatusMap;
    /**
     * Publish reconnects left before a failure is shown. It is shared by all published streams and
     * reset on every successful publish.
     */
    private int mPublishRetryCount = RETRY_COUNT;
    private String mSubjectStr;
    /**
     * Local lock state. It comes from meeting info, is flipped by the 561 reply and is set by lock
     * pushes from other members. Non-owners cannot invite while it is true.
     */
    private boolean mMeetingLocked;
    /**
     * SDK room id used by joinRoom. It comes from the intent, then from each meeting info, or from
     * onRoomCreateSuccess when the room had to be created.
     */
    private String mRoomKey;
    private String mMeetingId;
    /**
     * True until the SDK has been set up for this screen. It decides whether a token is requested,
     * whether reconnect pushes are acted on, and whether finishOrFinishUI exits the room or only
     * finishes.
     */
    private boolean mFirstJoin = true;
    /**
     * True sends a join request at start; false only fetches the meeting info.
     */
    private boolean mNeedJoin;
    /**
     * Stays true until another user enters the SDK room. While it is true the owner's invites
     * start the ring, and on room close no feedback dialog is offered.
     */
    private boolean mNobodyEnterRoom = true;
    /**
     * Sent as the force flag of the first join request.
     */
    private boolean mIsForce;
    private boolean mIsLandscape;
    /**
     * Whether a watermark is drawn over a remote share. Meeting info, settings results and
     * watermark pushes overwrite it.
     */
    private boolean mWatermark = true;
    /**
     * Set only by a one-click recall that actually re-invites someone; the 575 reply consumes it.
     */
    private boolean mOneClickCall = false;
    /**
     * Passed to the float window. setMeetingInfo sets it once meeting info has arrived.
     */
    private boolean mIsMeetingStarted;

    private TextView mSubject;
    /**
     * Server timestamp from the last info or join reply; together with mCreateTime it gives the
     * meeting's elapsed time at that moment.
     */
    private long mServerTimestamp;
    private long mCreateTime;
    /**
     * 主持是否第一次进入
     */
    private boolean mIsCreatorFirstJoin;
    //是否背景启动
    private boolean mIsBackgroundStart;

    //是否成员进出提示
    private boolean mIsMemberJoinPrompt = false;
    //是否需要创建会议
    private boolean mIsNeedCreate = false;

    /**
     * Stream id of the remote share that is currently rendered; empty or null means no remote
     * share. It blocks starting a new share and enables the watermark and the zoom button.
     */
    private String mShareStreamId;
    /**
     * Id of this device's own published screen stream. onStreamAdd sets it when the stream is
     * marked as published, and onStreamRemove clears it; while it is set, stopShareScreen can
     * unpublish and startShareScreen refuses a second share.
     */
    private String mLocalShareStreamId;
    /**
     * Display name of the current remote sharer, used in the share-conflict and end-share dialogs
     * and passed to the full-screen share fragment.
     */
    private String mShareUserName;
    /**
     * Video container for the remote share. It is created in onStreamAdd and released when the
     * share ends or in releaseResource.
     */
    private VideoContainer mShareVideoContainer;
    private WatermarkView mWatermarkView;

    /**
     * Null until the first info or join reply. Most push handlers return early while it is null
     * because they compare the meeting id against it.
     */
    private MeetingInfoEntity mMeetingInfoEntity;
    //加入新会议信息
    private String mNewMeetingId;
    private int mNewMeetingType;
    private int mNewMeetingMode;
    private int mNewMeetingRoomType;
    /**
     * Set when the user accepts a call to another meeting. It also suppresses the feedback dialog
     * in onRoomClosed.
     */
    private boolean mIsJoinNewMeeting;
    /**
     * UI info of the member whose share was last updated. The member menu uses it to offer ending
     * instead of requesting a share.
     */
    private AudioMeetingMemberUIInfo mShareMemberInfo;

    public AudioMeetingMemberUIInfo getShareMemberInfo() {
        return mShareMemberInfo;
    }

    /**
     * 成员加入或离开提示
     */
    private ListView mMemberJoinTipListView;
    /**
     * Hides the tip list and clears its entries. It is posted 3 seconds after the last tip or
     * after scrolling stops, and removed again whenever a new tip arrives or scrolling starts.
     */
    private Runnable mJoinTipListViewGoneRunnable = new Runnable() {
        @Override
        public void run() {
            mMemberJoinTipListView.setVisibility(View.GONE);
            mJoinTipList.clear();
            mMemberJoinTipAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (!DisplayUtils.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_screen_meeting);
        initData();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when the member fragment was visible and has been asked to hide, so a
     * caller can treat the event as consumed.
     */
    public boolean hideScrollFragment() {
        if (mMeetingMemberFragment != null && mMeetingMemberFragment.isVisible()) {
            mMeetingMemberFragment.hideFragment();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // While this meeting is still the current one, the task goes to the background
                // instead of finishing, and onPause then shows the float window. A meeting that is
                // no longer current just finishes. A background start also relaunches the main
                // app.
                if (MeetingManager.getInstance().matchCurrentMeeting(MeetingTools.LOCAL_MEETING_TYPE_SCREEN, mMeetingId)) {
                    moveTaskToBack(true);
                } else {
                    finish();
                }
                if (mIsBackgroundStart) {
                    startActivity(getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME));
                }
                break;
            case R.id.info_icon:
                new MeetingInfoPopupWindow(this, mMeetingInfoEntity)
                        .show(mRootLayout);
                break;
            case R.id.hang_up:
                // The owner gets a menu with dismiss and leave options; everyone else only gets
                // the leave confirmation.
                if (TextUtils.equals(mMyJid, mOwner)) {
                    showLeaveMeetingMenu();
                } else {
                    showLeaveMeetingDialog();
                }
                break;
            case R.id.ll_screen_share:
                // The layout's selected state mirrors this device's own share (set by
                // onScreenShareChanged), so one button both starts and stops the share.
                if (!mScreenShareLayout.isSelected()) {
                    startShareScreen();
                    LogReportingManager.getInstance().setCustomClickEvent("11_3_1");
                } else {
                    showStopShareScreenDialog();
                    LogReportingManager.getInstance().setCustomClickEvent("11_3_2");
                }
                break;
            case R.id.btn_operate_invite:
                // The owner may always invite. Others are blocked while the meeting is locked;
                // meetingInviteReq checks the lock again for selections that arrive later.
                if (TextUtils.equals(mMyJid, mOwner)) {
                    addMember();
                } else {
                    if (mMeetingLocked) {
                        Toast.makeText(this, R.string.meeting_room_locked_cannot_invite_other,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        addMember();
                    }
                }
                LogReportingManager.getInstance().setCustomClickEvent("11_4_1");
                break;
            case R.id.btn_show_more:
                // The pad is built anew on each press. Recall, lock and settings items are added
                // only for the owner and joint hosts, with the lock icon and state reflecting
                // mMeetingLocked.
                mMeetingOperatePad = new MeetingOperatePad(this);

                if (TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid)) {
                    mMeetingOperatePad.addData(R.string.ttf_one_click_recall, R.string.one_button_repeat,
                            1, false, new MenuItemOnClickListener(R.string.one_button_repeat));
                    if (mMeetingLocked) {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_locked_solid,
                                R.string.lock, 0, false, new MenuItemOnClickListener(R.string.lock));
                    } else {
                        mMeetingOperatePad.addData(R.string.ttf_meeting_unlock,
                                R.string.lock, 1, false, new MenuItemOnClickListener(R.string.lock));
                    }
                    mMeetingOperatePad.addData(R.string.ttf_settings,
                            R.string.settings, 1, false, new MenuItemOnClickListener(R.string.settings));
                }
                // The share item is built by hand so it can be set to dismiss on click and its
                // visibility can follow the lock: hidden while the meeting is locked.
                OperateButtonData data = new OperateButtonData();
                data.setIcon(R.string.ttf_new_share);
                data.setNameId(R.string.share);
                data.setState(1);
                data.setOnClickListener(new MenuItemOnClickListener(R.string.share));
                data.setClickDismiss(true);
                mMeetingOperatePad.addData(data);
                if (mMeetingLocked) {
                    data.setVisibility(false);
                } else {
                    data.setVisibility(true);
                }
                mMeetingOperatePad.addData(R.string.ttf_meeting_feedback,
                        R.string.feedback_to, 1, new MenuItemOnClickListener(R.string.feedback_to));

                mMeetingOperatePad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_operate_members:
                showScrollFragment();
                break;
            case R.id.btn_zoom:
                // The video view is removed from the inline container when the full-screen share
                // fragment opens; removeShareFragment puts it back through refreshShareStreamView.
                showMeetingShareFragment();
                mVideoView.removeAllViews();
                LogReportingManager.getInstance().setCustomClickEvent("11_5_3");
                break;
            case R.id.main_layout:
                showOrHideTitleLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPlayerManager != null && mPlayerManager.isPlaying()) {
                int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                mPlayerManager.adjustVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FloatWindowController.getInstance().hide();
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        if (!TextUtils.equals(meetingId, mMeetingId)) {
            mMeetingId = meetingId;
        }
    }

    @Override
    public void onResume() {
        // The float window is hidden before resuming because the full screen is visible again.
        FloatWindowController.getInstance().hide();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            minimizeWindowImpl();
        }
    }

    @Override
    public void onBackPressed() {
        if (removeShareFragment()) {
            return;
        }
        if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            moveTaskToBack(true);
        } else {
            finish();
        }
        if (mIsBackgroundStart) {
            startActivity(getPackageManager().getLaunchIntentForPackage(EventUtils.PACKAGE_NAME));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
        if (mPlayerManager != null) {
            mPlayerManager.stop();
            mPlayerManager.abandonAudioFocus();
        }
        mHandler.removeCallbacksAndMessages(null);
        FloatWindowController.getInstance().hide();
        if (mMeetingJoinHandler != null) {
            mMeetingJoinHandler.removeCallbacksAndMessages(null);
        }
        MeetingTools.saveMeetingId("");
        if (mIsJoinNewMeeting) {
            EventBus.getDefault().post(new UiEvents.StartNewMeetingEvent(
                    mNewMeetingId, mNewMeetingType, mNewMeetingMode, mNewMeetingRoomType));
        }
        EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data and results that arrive while finishing are all
        // ignored.
        if (!(resultCode == Activity.RESULT_OK && data != null && !isFinishing())) {
            return;
        }
        switch (requestCode) {
            // screen capture permission granted
            case 1097:
                // Remembers whether the device was in landscape when capture started; the rotation
                // callback compares later orientations against it.
                mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                VIDEO_SOURCE_TYPE type = VIDEO_SOURCE_TYPE.VIDEO_SOURCE_SCREEN_TYPE;
                MediaConfig conf = MeetingTools.initPPMediaConfig(type, 30);
                conf.setScreenCapturerIntent(data);
                // Order: create the source, register the rotation callback, start the preview,
                // then publish. The published stream's id arrives later in onStreamAdd and is
                // stored in mLocalShareStreamId.
                mShareScreenSource = mLanviviaSDK.createVideoSource(type, conf);
                registerComponentCallback();
                mShareScreenSource.startPreview();
                mRoomManager.publish(mShareScreenSource);
                onScreenShareChanged(true);
                // Clears the prevent flag that startShareScreen set before it opened the system
                // capture dialog.
                FloatWindowController.getInstance().setIsPrevent(false);
                break;
            // members selected for invitation
            case 1014:
            case 1047:
                // Both pickers return the selection in the same extra. The jids are invited under
                // the current lock state, and their cards are synced so names can show.
                ArrayList<SmallStaffBean> selectedMembers = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                if (selectedMembers != null && !selectedMembers.isEmpty()) {
                    ArrayList<String> selectedJids = new ArrayList<>();
                    for (SmallStaffBean contactBean : selectedMembers) {
                        selectedJids.add(contactBean.getJid());
                    }
                    meetingInviteReq(selectedJids, mMeetingLocked);
                    syncVCards(selectedJids);
                }
                break;
            // meeting settings changed
            case 1099:
                // Settings results are applied locally right away (join prompt and watermark). The
                // password goes to the server, and null is sent when the password switch is off.
                mIsMemberJoinPrompt = data.getBooleanExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, false);
                mWatermark = data.getBooleanExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, false);
                refreshWatermarkView();
                String password = data.getStringExtra(EventUtils.EXTRA_MEETING_PASSWORD);
                boolean needPassword = data.getBooleanExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, true);
                if (!needPassword) {
                    password = null;
                }
                ThreadPoolManager.execute(new MeetingPasswordSettingReqRunnable(mHandler, mMeetingId, password));
                break;
            default:
                break;
        }
    }

    private void addMember() {
        // Remaining capacity is the maximum size minus current members; for example, a maximum of
        // 50 with 3 members allows 47 more. A full meeting only shows a toast.
        int maxCount = MeetingTools.getScreenMeetingMaxMemberSize() - mJids.size();
        if (maxCount <= 0) {
            Toast.makeText(this, getString(R.string.the_meeting_member_has_reached_the_celling),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Tags the selection with this class name; onMemberSelectEvent accepts only events
        // carrying the same tag.
        MemberSelectEventManager.getInstance().setSelectFrom(ScreenMeetingActivity.class.getSimpleName());
        Intent intent = MemberSelectIntentFactory.create(ScreenMeetingActivity.this,
                new SelectParamsEntity.Builder()
                        .setTitle(getString(R.string.select_members))
                        .setMaxCount(MeetingTools.getScreenMeetingMaxMemberSize() - mJids.size())
                        .setSelectedStaffs(mExtraSelectedMemberList)
                        .setExceptJids(mJids)
                        .setShowChooseGroupChatView(true).setSelectFrom(1)
                        .create());
        startActivityForResult(intent, 1013);
        // The preselected staff are used only by the first picker that opens.
        mExtraSelectedMemberList = null;
        FloatWindowController.getInstance().setIsPrevent(true);
    }

    /**
     * Posts the state change onto the main thread. The state field is updated even while
     * finishing, but UI reactions run only on a real change of state while not finishing.
     */
    private void changeState(final MeetingTools.PPMeetingConnectorState protocol) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Repeating a state does nothing; for example, a second CONNECTED does not restart
                // the chronometer.
                if (mPPMeetingConnectorState != protocol) {
                    mPPMeetingConnectorState = protocol;
                    if (isFinishing()) {
                        return;
                    }
                    switch (mPPMeetingConnectorState) {
                        case CONNECTED:
                            // CONNECTED starts the duration. DISCONNECTED leaves through finishUI.
                            // FAILURE ends the meeting and finishes directly.
                            // DISCONNECTED_UNEXPECTED tells the server this member left and shows
                            // a dialog whose OK button leaves.
                            showDuration();
                            break;
                        case DISCONNECTED:
                            finishUI();
                            break;
                        case FAILURE:
                            Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_join_req_fail,
                                    Toast.LENGTH_SHORT).show();
                            MeetingManager.getInstance().
                                    noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                            finish();
                            break;
                        case DISCONNECTED_UNEXPECTED:
                            meetingExitReq();
                            showErrorDialog(getResources().getString(R.string.meeting_connect_failed));
                            break;
                        default:
                            break;
                    }
                } else {
                    return;
                }
            }
        });
    }

    /**
     * The subject comes from meeting info when present. Otherwise a default is built from the
     * user's own display name. The room's creation result arrives in onRoomCreateSuccess as
     * message 804.
     */
    private void createMeeting() {
        if (mMeetingInfoEntity != null) {
            mSubjectStr = mMeetingInfoEntity.getSubject();
        }
        if (TextUtils.isEmpty(mSubjectStr)) {
            String name = SmallStaffCache.get(mMyJid).getDisplayName();
            mSubjectStr = getString(R.string.format_audio_meeting_default_subject, name);
        }
        mRoomManager.createRoom(mMyJid, mSubjectStr, false);
    }

    /**
     * An existing entry is reused so its share fields survive. SDK presence and control status are
     * refreshed every time, and a jid without a status gets 0.
     */
    private AudioMeetingMemberUIInfo createMemberUIInfo(String imid) {
        AudioMeetingMemberUIInfo info;
        if (mMemberUIInfoMap.containsKey(imid)) {
            info = mMemberUIInfoMap.get(imid);
        } else {
            info = new AudioMeetingMemberUIInfo();
        }
        info.setJid(imid);
        info.setSdkJoined(mSdkJoinedUsers.contains(imid));
        if (mMembersStatusMap.containsKey(imid)) {
            info.setControlStatus(mMembersStatusMap.get(imid));
        } else {
            info.setControlStatus(0);
        }
        return info;
    }

    /**
     * The field is cleared after dismissing so the next showProgressDialog creates a new dialog;
     * at most one progress dialog exists at a time.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Before the SDK is set up (mFirstJoin still true) there is no room to exit, so the activity
     * just finishes; afterwards finishUI exits the room first.
     */
    private void finishOrFinishUI() {
        if (mFirstJoin) {
            finish();
        } else {
            finishUI();
        }
    }

    /**
     * Tells MeetingManager that the meeting has finished before the finishing check, so it is
     * recorded even while the activity is closing. With a room manager, the activity finishes
     * later in onRoomClosed after exitRoom; without one it finishes at once.
     */
    private void finishUI() {
        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
        if (isFinishing()) {
            return;
        }
        if (mRoomManager != null) {
            showProgressDialog();
            mRoomManager.exitRoom();
            LogX.customData4AudioVideoMeeting("disconnect() ---- call exitRoom()");
        } else {
            finish();
        }
    }

    /**
     * Only the owner who is joining for the first time as creator gets a picker. The ring starts
     * if other members were already listed. Without a session id, the general or the preselected
     * picker opens. With one, the room member picker opens, capped at the remaining capacity and
     * excluding current members, and its result returns as request 1047.
     */
    private void firstInviteMember() {
        if (TextUtils.equals(mMyJid, mOwner)) {
            if (mIsCreatorFirstJoin) {
                if (mJids.size() > 1) {
                    mPlayerManager.play(R.raw.dududu, true);
                }
                if (TextUtils.isEmpty(mSessionId)) {
                    if (mToMembersToShowList == null || mToMembersToShowList.isEmpty()) {
                        addMember();
                    } else {
                        showMemberSelectActivity();
                    }
                } else {
                    int maxCount = MeetingTools.getScreenMeetingMaxMemberSize() - mJids.size();
                    Intent intent = new Intent(this,
                            mIsLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MODE, mIsLargeRoom ? 3 : 1);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                    intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, maxCount);
                    intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mJids);
                    intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                    startActivityForResult(intent, 1047);
                    FloatWindowController.getInstance().setIsPrevent(true);
                }
            }
        }
    }

    /**
     * Order matters: EventBus is registered before any request, so pushes that race the replies
     * are not lost. mMembersStatusMap exists before the join callbacks write to it. The views
     * exist before any reply touches them. The saved meeting id is cleared again in onDestroy.
     */
    private void initData() {
        mMyJid = LoginAccountManager.getAccount().getUid();
        mPlayerManager = PlayerManager.getManager();

        mFragmentManager = getFragmentManager();
        Intent intent = getIntent();
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mSubjectStr = intent.getStringExtra(EventUtils.EXTRA_SUBJECT);
        mNeedJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true);
        mRoomKey = intent.getStringExtra(EventUtils.EXTRA_ROOM_KEY);
        mIsForce = intent.getBooleanExtra(EventUtils.EXTRA_FORCE_JOIN, false);
        mIsLargeRoom = intent.getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        mSessionId = intent.getStringExtra("sid");
        mIsCreatorFirstJoin = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
        mIsBackgroundStart = intent.getBooleanExtra(EventUtils.EXTRA_IS_BACKGROUND_START, false);
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
        mToMembersToShowList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        mMembersStatusMap = new HashMap<>();
        MeetingTools.saveMeetingId(mMeetingId);
        initView();
        // Maps each join outcome to a screen action. Errors that occur before the SDK is set up
        // mostly use finishOrFinishUI, and conflicts with other meetings or devices open a dialog
        // that can retry with a forced join.
        mMeetingJoinHandler = new MeetingJoinHandler(this, new IMeetingJoinCallback() {
            @Override
            public void onByMobileNotSupport() {
                finishUI();
            }

            @Override
            public void onDismissProgress() {
                dismissProgressDialog();
            }

            @Override
            public void onExceedMaxLimit() {
                finishOrFinishUI();
            }

            @Override
            public void onExistsOtherLiving(Message msg) {
                ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                // The error entity of a live-meeting conflict is cast down to read its type and
                // room id for the switch dialog.
                MeetingExistOtherLiveMeetingErrorEntity liveMeetingErrorEntity = (MeetingExistOtherLiveMeetingErrorEntity) errorEntity;
                showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(liveMeetingErrorEntity.getType()),
                        liveMeetingErrorEntity.getRoomId());
            }

            @Override
            public void onExistsOtherMeeting(final Message msg) {
                // A conflict with another real-time meeting turns its type, mode and room type
                // into a local meeting type, so the dialog can offer to move there.
                MeetingExistOtherRealTimeMeetingErrorEntity meetingErrorEntity = (MeetingExistOtherRealTimeMeetingErrorEntity) msg.obj;
                showInMeetingDialog(MeetingTools.getLocalMeetingType(meetingErrorEntity.getType(),
                        meetingErrorEntity.getMode(), meetingErrorEntity.getRoomType()),
                        meetingErrorEntity.getMeetingId());
            }

            @Override
            public void onExistsOtherP2P(Message msg) {
                showInCallDialog();
            }

            @Override
            public void onExistsSameMeeting(Message msg) {
                // The same meeting is already open on another device; the dialog offers a forced
                // join or leaving.
                showKickOtherDeviceDialog();
            }

            @Override
            public void onIdNotFound() {
                finishOrFinishUI();
            }

            @Override
            public void onJoinReqFailed() {
                finishUI();
            }

            @Override
            public void onJoinReqSuccess(Message msg) {
                // A successful join marks the user as joined (status 3), then applies the meeting
                // info. A token is requested only on the first join; the 807 reply then joins the
                // SDK room.
                mMembersStatusMap.put(mMyJid, 3);
                MeetingJoinRspMessageEntity meetingJoinRspMessageEntity = (MeetingJoinRspMessageEntity) msg.obj;
                mMeetingInfoEntity = meetingJoinRspMessageEntity.getMeetingInfoEntity();
                mServerTimestamp = meetingJoinRspMessageEntity.getTimestamp();
                setMeetingInfo();
                if (mFirstJoin) {
                    meetingTokenReq();
                }
            }

            @Override
            public void onMaxUser() {
                finishOrFinishUI();
            }

            @Override
            public void onMeetingDismissed() {
                finishOrFinishUI();
            }

            @Override
            public void onMeetingInProgress() {
                // A meeting already in progress is joined again with force set.
                meetingJoinReq(true);
            }

            @Override
            public void onMeetingIsLiving() {
                finishUI();
            }

            @Override
            public void onMeetingLocked() {
                finishOrFinishUI();
            }

            @Override
            public void onMemberExists(Message msg) {
                // When this member already exists, the meeting info is fetched instead; the 567
                // reply sets everything up.
                meetingInfoReq();
            }

            @Override
            public void onNetworkError() {
                finishUI();
            }

            @Override
            public void onNumberNotFound() {
                finishOrFinishUI();
            }

            @Override
            public void onPasswordError(String result) {
            }

            @Override
            public void onPreCancel() {
            }

            @Override
            public void onPreUnStart() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                finishUI();
            }

            @Override
            public void onRoomKeyNotExist() {
                // The room key is unknown to the server, so the room has to be created. The token
                // reply (807) calls createMeeting, onRoomCreateSuccess sends 804, the start-pre
                // result calls onStartPreSuccess, and its info reply (567) joins and sends the
                // first invites.
                mIsNeedCreate = true;
                mFirstJoin = false;
                meetingTokenReq();
            }

            @Override
            public void onStartPreFailed() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                finish();
            }

            @Override
            public void onStartPreSuccess() {
                // After the server has registered the new room, fresh meeting info is fetched; its
                // reply continues the create path.
                meetingInfoReq();
            }

            @Override
            public void onJoinExceedLimit() {
                MeetingManager.getInstance().noticeMeetingFinished(mMeetingId);
                finishUI();
            }
        });

        // The launcher decides between a real join and an info-only entry.
        if (mNeedJoin) {
            meetingJoinReq(mIsForce);
        } else {
            meetingInfoReq();
        }
    }

    /**
     * Builds the SDK for this meeting from the token reply. The listeners are created before the
     * room manager because createRoomManager takes them; the first-frame listener is used later by
     * onStreamAdd.
     */
    private void initPPMeeting(final String token, final String domain, String type) {
        mLanviviaSDK = LanviviaSDK.createLanviviaSDK(this);
        mLanviviaSDK.setToken(token, domain);
        LanviviaSDKConfig ssc = new LanviviaSDKConfig();
        ssc.setCloudConfigUrl(type);
        mLanviviaSDK.initLanviviaSDK(ssc);

        mMyRoomStatusListener = new MyRoomStatusListener();
        mMyRoomListener = new MyRoomListener();
        mMyFirstFrameListener = new MyFirstFrameListener();

        mRoomManager = mLanviviaSDK.createRoomManager(mMyRoomListener, mMyRoomStatusListener);
        // the token itself is never written to the log
        LogX.customData4AudioVideoMeeting("initPPMeeting() ---- call createRoomManager() createVideoSource() setToken(): token ="
                + "***" + ",domain=" + domain + ",type=" + VIDEO_SOURCE_TYPE.VIDEO_SOURCE_CAMERA_TYPE);
    }

    private void initView() {
        IconText back = (IconText) findViewById(R.id.back);
        // The in-screen back button is shown only above Lollipop.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            back.setText(R.string.ttf_arrows_left_solid);
            back.setOnClickListener(this);
        }
        mRootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        mTitleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        mSharingTextLayout = findViewById(R.id.sharing_text_layout);
        findViewById(R.id.info_icon).setOnClickListener(this);
        findViewById(R.id.hang_up).setOnClickListener(this);
        mSubject = ((TextView) findViewById(R.id.subject));
        mDurationTimeView = (Chronometer) findViewById(R.id.duration);
        mNoSameScreenLayout = (LinearLayout) findViewById(R.id.ll_no_same_screen);
        mVideoView = (FrameLayout) findViewById(R.id.main_share_view);
        findViewById(R.id.main_layout).setOnClickListener(this);
        mWatermarkView = (WatermarkView) findViewById(R.id.watermark);

        mZoomBtn = findViewById(R.id.btn_zoom);
        mScreenShareLayout = findViewById(R.id.ll_screen_share);
        mScreenShareBtn = findViewById(R.id.btn_operate_screen_share);
        mInviteBtn = findViewById(R.id.btn_operate_invite);
        mMembersBtn = findViewById(R.id.btn_operate_members);
        mMoreBtn = findViewById(R.id.btn_show_more);
        mZoomBtn.setOnClickListener(this);
        mScreenShareLayout.setOnClickListener(this);
        mInviteBtn.setOnClickListener(this);
        mMembersBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);

        mMemberJoinTipListView = (ListView) findViewById(R.id.member_join_list_view);
        mMemberJoinTipAdapter = new MemberJoinTipAdapter(this, mJoinTipList);
        mMemberJoinTipListView.setAdapter(mMemberJoinTipAdapter);
        // Tips stay visible while the user scrolls them. Reaching idle starts the 3-second hide
        // timer again, and any scroll cancels it.
        mMemberJoinTipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3 * 1000);
                } else {
                    mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Another member can be asked to share only when no remote share is active. Otherwise a dialog
     * names the current sharer.
     */
    private void inviteShareScreenReq(final String jid) {
        if (TextUtils.isEmpty(mShareStreamId)) {
            showProgressDialog();
            ThreadPoolManager.execute(new MeetingInviteShareScreenReqRunnable(mHandler, mMeetingId, jid));
        } else {
            CustomDialogFragment.SingleButtonBuilder builder = new CustomDialogFragment.SingleButtonBuilder(this);
            CustomDialogFragment f = builder
                    .setTitle(getString(R.string.on_the_same_screen_format, mShareUserName))
                    .setNegativeButton(R.string.ok, null)
                    .create();
            f.show(getFragmentManager(), null);
        }
    }

    /**
     * Without a room key there is nothing to join, so the screen closes. Otherwise the meeting
     * list is told to refresh and the SDK join starts; success arrives in onRoomJoinSuccess.
     */
    private void joinMeeting() {

        if (TextUtils.isEmpty(mRoomKey)) {
            Toast.makeText(this, R.string.error_meeting_number_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
            LogX.customData4AudioSdkJoin("call sdk join");
            mRoomManager.joinRoom(mMyJid, mRoomKey);
        }
    }

    /**
     * The confirm handler checks for an active share again, because the share may have ended while
     * the dialog was open.
     */
    private void kickShareScreenReq(final String shareUserId) {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        CustomDialogFragment f = builder
                .setTitle(getString(R.string.sure_to_end_the_same_screen_format, mShareUserName))
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mShareStreamId)) {
                            return;
                        }
                        showProgressDialog();
                        ThreadPoolManager.execute(new MeetingKickShareScreenReqRunnable(mHandler, mMeetingId, shareUserId));
                    }
                })
                .create();
        f.show(getFragmentManager(), null);
    }

    /**
     * Registers a newly created room on the server. The result goes to the join handler, not
     * mHandler.
     */
    private void meetingCreateReq(final String roomKey, final boolean isForce) {
        ThreadPoolManager.execute(
                new StartPreMeetingRoomRunnable(mMeetingJoinHandler, mMeetingId, roomKey, isForce));
    }

    /**
     * Needs the meeting entity for the id; without meeting info nothing is sent. The reply arrives
     * in mHandler.
     */
    private void meetingDismissReq() {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingDismissReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId()));
    }

    /**
     * Fire-and-forget: no handler is given, so no reply is processed, and callers leave through
     * their own path.
     */
    private void meetingExitReq() {
        if (mMeetingInfoEntity == null) {
            return;
        }
        MeetingExitRunnable runnable = new MeetingExitRunnable(null, mMeetingInfoEntity.getMeetingId());
        ThreadPoolManager.execute(runnable);
    }

    /**
     * Uses mMeetingId rather than the entity, because it runs before any meeting info exists.
     */
    private void meetingInfoReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }

    /**
     * An empty list is a no-op. A locked meeting can be invited to only by the owner, so joint
     * hosts are refused as well. When the owner invites while nobody else has entered, the ring
     * starts.
     */
    private void meetingInviteReq(List<String> imids, boolean isLock) {
        if (imids.isEmpty()) {
            return;
        }
        if (isLock && !TextUtils.equals(mMyJid, mOwner)) {
            Toast.makeText(this, R.string.meeting_locked, Toast.LENGTH_LONG).show();
            return;
        }
        if (mNobodyEnterRoom && TextUtils.equals(mMyJid, mOwner)) {
            mPlayerManager.play(R.raw.dududu, true);
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, imids));
    }

    /**
     * Sends a join request whose result goes to the join handler; force overrides the conflict
     * checks that the callbacks otherwise report.
     */
    private void meetingJoinReq(final boolean force) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinHandler, mMeetingId, force));
    }

    private void meetingKickReq(final String imid) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingKickReqRunnable(mHandler, mMeetingId, imid));
    }

    private void meetingLockReq(final boolean isLock) {
        if (mMeetingInfoEntity == null) {
            return;
        }
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingLockReqRunnable(mHandler, mMeetingInfoEntity.getMeetingId(), isLock));
    }

    /**
     * Same request as meetingJoinReq; it is used when the IM connection comes back after the first
     * join.
     */
    private void meetingReconnectReq(final boolean force) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinHandler, mMeetingId, force));
    }

    /**
     * Asks for the SDK token; the reply arrives as message 807.
     */
    private void meetingTokenReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mHandler));
    }

    private void meetingTransferReq(final String jid) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTransferReqRunnable(mHandler, mMeetingId, jid));
    }

    /**
     * Does nothing without a meeting id or while the float window is already up. The chronometer
     * base is derived as in showDuration; for example, a server time 600000 ms after creation plus
     * 30000 ms passed locally gives an offset of 630000, so the window's clock starts at 10:30.
     */
    private void minimizeWindowImpl() {
        if (TextUtils.isEmpty(mMeetingId) || FloatWindowController.getInstance().isShowing()) {
            return;
        }
        long offset = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
        final long base = SystemClock.elapsedRealtime() - offset;
        FloatWindowController.getInstance().init(this, base, mMeetingId, mIsMeetingStarted, mMeetingLocalType)
                .setIsShareScreen(mLocalShareStreamId != null).show();
    }

    /**
     * Only a visible member fragment is refreshed; a hidden one is not notified.
     */
    private void notifyMemberDataSetChanged() {
        if (mMeetingMemberFragment != null && mMeetingMemberFragment.isVisible()) {
            mMeetingMemberFragment.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the UI info of each given jid from the status and presence maps, then refreshes the
     * list and the member count once.
     */
    private void onMeetingMemberControlStatusChanged(ArrayList<String> imids) {
        if (imids == null || imids.size() == 0) {
            return;
        }
        for (String imid : imids) {
            AudioMeetingMemberUIInfo ui = createMemberUIInfo(imid);
            mMemberUIInfoMap.put(imid, ui);
        }
        notifyMemberDataSetChanged();
        refreshMemberSizeUI();
    }

    /**
     * Single-jid wrapper; an empty jid is ignored.
     */
    private void onMeetingMemberControlStatusChanged(String imid) {
        if (TextUtils.isEmpty(imid)) {
            return;
        }
        ArrayList<String> imids = new ArrayList<>();
        imids.add(imid);
        onMeetingMemberControlStatusChanged(imids);
    }

    /**
     * Only SDK presence is changed. A jid without an entry gets a minimal one so the flag is not
     * lost.
     */
    private void onMeetingMemberSdkStatusChanged(String imid, boolean isSdkJoined) {
        AudioMeetingMemberUIInfo ui = mMemberUIInfoMap.get(imid);
        if (ui == null) {
            ui = new AudioMeetingMemberUIInfo();
            ui.setJid(imid);
            mMemberUIInfoMap.put(imid, ui);
        }
        ui.setSdkJoined(isSdkJoined);
        notifyMemberDataSetChanged();
    }

    /**
     * Maps a call answer to a control status: 0 to 3, 1 to 4, 2 to 2. Any other answer is ignored
     * and changes nothing.
     */
    private void onMemberAnswer(String jid, int answer) {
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
            default:
                break;
        }
        if (status != -1) {
            mMembersStatusMap.put(jid, status);
            onMeetingMemberControlStatusChanged(jid);
        }
    }

    /**
     * An exit push for this user's own jid means the account left from another device, so this
     * screen leaves too. Any other member stays in the lists with status Integer.MIN_VALUE and a
     * leave tip is shown.
     */
    private void onMemberExit(String jid) {
        if (TextUtils.equals(jid, mMyJid)) {
            Toast.makeText(ScreenMeetingActivity.this, R.string.login_on_other_device, Toast.LENGTH_SHORT).show();
            finishUI();
        } else {
            mMembersStatusMap.put(jid, Integer.MIN_VALUE);
            onMeetingMemberControlStatusChanged(jid);
            refreshJoinTipListView(jid, false);
        }
    }

    /**
     * Every invited jid gets status 0, even if already listed. Only jids not yet in mJids are
     * appended to both lists and have their cards synced.
     */
    private void onMemberInvite(ArrayList<SmallStaffBean> contactBeans) {
        HashSet<String> localSet = new HashSet<>();
        localSet.addAll(mJids);
        ArrayList<String> newMemberJids = new ArrayList<>();
        for (SmallStaffBean contactBean : contactBeans) {
            String jid = contactBean.getJid();
            mMembersStatusMap.put(jid, 0);
            if (!localSet.contains(jid)) {
                mJids.add(jid);
                mMemberIds.add(jid);
                newMemberJids.add(jid);
            }
        }
        sortMemberList();
        if (!newMemberJids.isEmpty()) {
            syncVCards(newMemberJids);
        }
    }

    /**
     * A joining member gets status 3. A member not seen before is appended and has their card
     * synced, then the join tip is shown.
     */
    private void onMemberJoin(String jid) {
        mMembersStatusMap.put(jid, 3);
        if (!mJids.contains(jid)) {
            mJids.add(jid);
            mMemberIds.add(jid);

            ArrayList<String> jids = new ArrayList<>();
            jids.add(jid);
            syncVCards(jids);
        }
        onMeetingMemberControlStatusChanged(jid);
        refreshJoinTipListView(jid, true);
    }

    /**
     * Either view may be null; only the ones given are changed.
     */
    private void onOperationIconChanged(IconText stateIcon,
                                        TextView stateText, int stateIconTextId, boolean isSelected) {
        if (stateIcon != null) {
            stateIcon.setText(stateIconTextId);
            stateIcon.setSelected(isSelected);
        }

        if (stateText != null) {
            stateText.setSelected(isSelected);
        }
    }

    /**
     * Switches the UI between this device sharing (sharing banner shown, placeholder hidden) and
     * not sharing.
     */
    private void onScreenShareChanged(boolean isSharing) {
        if (isSharing) {
            mScreenShareLayout.setSelected(true);
            onOperationIconChanged(mScreenShareBtn, null,
                    R.string.ttf_screen_share_on, true);
            mSharingTextLayout.setVisibility(View.VISIBLE);
            mNoSameScreenLayout.setVisibility(View.GONE);
        } else {
            mScreenShareLayout.setSelected(false);
            onOperationIconChanged(mScreenShareBtn, null,
                    R.string.ttf_screen_share_off, false);
            mSharingTextLayout.setVisibility(View.INVISIBLE);
            mNoSameScreenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tips appear only when the join prompt is enabled. Each tip cancels the pending hide, is
     * appended and scrolled to, and restarts the 3-second timer, so tips pile up until 3 quiet
     * seconds pass.
     */
    private void refreshJoinTipListView(String jid, boolean isJoin) {
        if (!mIsMemberJoinPrompt) {
            return;
        }
        mMemberJoinTipListView.removeCallbacks(mJoinTipListViewGoneRunnable);
        mMemberJoinTipListView.setVisibility(View.VISIBLE);
        MemberJoinTipAdapter.JoinTipEntity addJoin = new MemberJoinTipAdapter.JoinTipEntity(jid, isJoin);
        mJoinTipList.add(addJoin);
        mMemberJoinTipAdapter.notifyDataSetChanged();
        mMemberJoinTipListView.smoothScrollToPosition(mJoinTipList.size() - 1);
        mMemberJoinTipListView.postDelayed(mJoinTipListViewGoneRunnable, 3 * 1000);
    }

    private void refreshMemberSizeUI() {
        if (mMeetingMemberFragment != null) {
            mMeetingMemberFragment.refreshMemberSizeUI();
        }
    }

    /**
     * Empty id: shows the placeholder, releases the container and, when the full-screen fragment
     * is open, tells it the sharer has no container. Non-empty id: mShareVideoContainer must
     * already hold this stream's container (onStreamAdd creates it first); its view is reset,
     * rendered, detached from any previous parent and placed in the inline frame.
     */
    private void refreshShareStreamView(String shareStreamId) {
        mShareStreamId = shareStreamId;
        if (TextUtils.isEmpty(shareStreamId)) {
            mNoSameScreenLayout.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            mZoomBtn.setVisibility(View.GONE);
            if (null != mShareVideoContainer) {
                mShareVideoContainer.release();
                mShareVideoContainer = null;
            }
            if (mMeetingShareFragment == null) {
                refreshWatermarkView();
                return;
            }
            if (mShareMemberInfo != null) {
                mShareMemberInfo.setWindowShareContainer(null);
                EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(mShareMemberInfo));
            }

        } else {
            mNoSameScreenLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mZoomBtn.setVisibility(View.VISIBLE);
            PPMVideoView videoView = mShareVideoContainer.getVideoView();
            videoView.setImageViewGone();
            GestureViewBinder.bind(this, mVideoView, videoView)
                    .setFullGroup(true);
            // Zoom and pan left by the gesture binder are reset so the share starts unscaled at
            // the origin.
            videoView.setScaleX(1f);
            videoView.setScaleY(1f);
            videoView.setX(0f);
            videoView.setY(0f);
            videoView.setZOrderMediaOverlay(false);

            videoView.startRender(shareStreamId);
            // The view may still belong to another container, for example the full-screen
            // fragment's, and it has to be detached before it can be added here.
            ViewParent vp = videoView.getParent();
            if (vp != null) {
                FrameLayout containerLoc = (FrameLayout) vp;
                containerLoc.removeView(videoView);
            }

            mVideoView.removeAllViews();
            mVideoView.addView(videoView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOrHideTitleLayout();
                }
            });
        }
        refreshWatermarkView();
    }

    /**
     * The watermark is drawn only when enabled, a remote share is active and the user's own
     * contact is cached. It uses the name alone, or the name with the employee code when one
     * exists.
     */
    private void refreshWatermarkView() {
        SmallStaffBean contact = SmallStaffCache.get(mMyJid);
        if (mWatermark && !TextUtils.isEmpty(mShareStreamId) && contact != null) {
            String name = contact.getName();
            String tag = contact.getEmployeeCode();
            mWatermarkView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(tag)) {
                mWatermarkView.setWatermarkText(getString(R.string.watermark_format_1, name));
            } else {
                mWatermarkView.setWatermarkText(getString(R.string.watermark_format_2, name, tag));
            }
        } else {
            mWatermarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the capture source whether the current orientation differs from the one at capture
     * start. For example, a share started in portrait gets true after turning to landscape and
     * false after turning back.
     */
    private void registerComponentCallback() {
        mComponentCallback = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                if (mShareScreenSource == null) {
                    return;
                }
                switch (newConfig.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        mShareScreenSource.setLandscapeMode(mIsLandscape);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        mShareScreenSource.setLandscapeMode(!mIsLandscape);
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

    /**
     * Tells the member who asked this user to share that the request was refused.
     */
    private void rejectShareScreenReq(String jid) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingRejectShareScreenReqRunnable(mHandler, mMeetingId, jid));
    }

    /**
     * The share is stopped first, while mRoomManager still exists, because stopShareScreen needs
     * it. Nulling the SDK fields makes every later listener runnable return early.
     */
    private void releaseResource() {
        stopShareScreen();
        if (mLanviviaSDK != null) {
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.uninitLanviviaSDK();
            LogX.customData4AudioVideoMeeting("releaseResource() ---- call releaseRoomManager(),releaseVideoSource(),uninitLanviviaSDK()");
            mLanviviaSDK = null;
        }
        mRoomManager = null;
        mMyRoomListener = null;
        mMyRoomStatusListener = null;
        if (mStreamUserMap != null) {
            mStreamUserMap.clear();
            mStreamUserMap = null;
        }
        if (null != mShareVideoContainer) {
            mShareVideoContainer.release();
            mShareVideoContainer = null;
        }
    }

    /**
     * A kick of this user's own jid means they were removed, so the screen leaves. Any other jid
     * is removed from every member collection and from the visible list; an owner left alone stops
     * the ring.
     */
    private void removeMeetingMember(String jid) {
        if (TextUtils.equals(jid, mMyJid)) {
            Toast.makeText(this, R.string.you_has_been_kicked, Toast.LENGTH_SHORT).show();
            finishUI();
        } else {
            refreshJoinTipListView(jid, false);
            mMembersStatusMap.remove(jid);
            mJids.remove(jid);
            mMemberIds.remove(jid);
            mJointHostIds.remove(jid);
            mMemberUIInfoMap.remove(jid);
            mSdkJoinedUsers.remove(jid);
            refreshMemberSizeUI();
            if (mMeetingMemberFragment != null && mMeetingMemberFragment.isVisible()) {
                mMeetingMemberFragment.onMemberKickedOut(jid);
            }
            if (TextUtils.equals(mMyJid, mOwner) && mJids.size() == 1) {
                mPlayerManager.stop();
            }
        }
    }

    /**
     * Replaces all local member state with the entity's state. The owner is put first and the
     * others follow. Cards are synced, and sortMemberList reorders the hosts and refreshes each
     * member's UI info.
     */
    private void setMeetingInfo() {
        mSubject.setText(mMeetingInfoEntity.getSubject());
        // The local time of this update is stored so later duration math can add the time that has
        // passed since the server timestamp.
        mLocalTimestamp = System.currentTimeMillis();
        mCreateTime = mMeetingInfoEntity.getCreateDate();
        mIsMeetingStarted = true;
        mRoomKey = mMeetingInfoEntity.getRoomKey();
        mMemberIds.clear();
        mMemberIds.addAll(mMeetingInfoEntity.getMemberIds());
        mJointHostIds.clear();
        mJointHostIds.addAll(mMeetingInfoEntity.getHosts());
        mWatermark = mMeetingInfoEntity.isWatermark();
        mJids.clear();
        mMemberUIInfoMap.clear();
        mMembersStatusMap.clear();
        mMembersStatusMap.putAll(mMeetingInfoEntity.getMembersStatusMap());
        mMeetingLocked = mMeetingInfoEntity.isLocked();
        mOwner = mMeetingInfoEntity.getOwner();
        mJids.add(mOwner);
        for (String memberId : mMemberIds) {
            if (!TextUtils.equals(memberId, mOwner)) {
                mJids.add(memberId);
            }
        }
        if (!mJids.isEmpty()) {
            syncVCards(mJids);
        }
        sortMemberList();
    }

    /**
     * The dialog cannot be cancelled, so the user must confirm; OK leaves the meeting.
     */
    private void showErrorDialog(String content) {
        CustomDialogFragment.SingleButtonBuilder builder = new CustomDialogFragment.SingleButtonBuilder(this);
        CustomDialogFragment dialog = builder
                .setMessage(content)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishUI();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Confirming sends the dismiss request; its result arrives in mHandler.
     */
    private void showDismissMeetingDialog() {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        CustomDialogFragment f = builder
                .setMessage(R.string.after_dissolution_members_forced_leave_sure_to_dissolve)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                        meetingDismissReq();
                    }
                })
                .create();
        f.show(getFragmentManager(), null);
    }

    /**
     * Elapsed time is the server-side age of the meeting at the last info plus the local time
     * since then. Subtracting it from elapsedRealtime gives a base, so the chronometer starts at
     * the real duration instead of zero.
     */
    private void showDuration() {
        long offset = mServerTimestamp - mCreateTime + (System.currentTimeMillis() - mLocalTimestamp);
        long base = SystemClock.elapsedRealtime() - offset;
        mDurationTimeView.setBase(base);
        mDurationTimeView.start();
    }

    /**
     * Adds the fragment on first use and shows it if hidden. commitAllowingStateLoss avoids an
     * exception when this runs after the state has been saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(R.id.fragment_scroll, fragment);
        } else if (fragment.isHidden()) {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Another call is in progress. Declining leaves this meeting, and accepting retries the join
     * with force.
     */
    private void showInCallDialog() {
        MeetingTools.showInCallDialog(this, mMeetingLocalType, new MeetingTools.InCallCallBack() {
            @Override
            public void onNegativeButtonClick() {
                finishUI();
            }

            @Override
            public void onPositiveButtonClick() {
                meetingJoinReq(true);
            }
        });
    }

    /**
     * Declining and switching to an audio meeting keeps this activity: it takes over the other
     * meeting's type and id and joins it. Any other type opens that meeting's own screen with a
     * forced join and leaves this one. Accepting forces the join here instead.
     */
    private void showInMeetingDialog(final int localType, final String id) {
        MeetingTools.showInMeetingDialog(this, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onCancelEnter() {
                finishUI();
            }

            @Override
            public void onNegativeButtonClick() {
                switch (localType) {
                    case MeetingTools.LOCAL_MEETING_TYPE_AUDIO:
                    case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO:
                        mMeetingLocalType = localType;
                        mMeetingId = id;
                        MeetingManager.getInstance().setCurrentMeeting(new MeetingInfo(localType, id, null));
                        MeetingTools.saveMeetingId(mMeetingId);
                        meetingJoinReq(true);
                        break;
                    default:
                        Intent intent = new Intent();
                        switch (localType) {
                            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING:
                            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM:
                                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, id);
                                break;
                            default:
                                intent.putExtra(EventUtils.EXTRA_MEETING_ID, id);
                                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                                break;
                        }
                        intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                        MeetingTools.enterMeetingRoom(ScreenMeetingActivity.this, intent);
                        finishUI();
                        break;
                }
            }

            @Override
            public void onPositiveButtonClick() {
                meetingJoinReq(true);
            }
        });
    }

    /**
     * Needs a cached contact for the name in the message; without one no dialog is shown.
     */
    private void showKickMemberDialog(final String jid) {
        SmallStaffBean contactBean = SmallStaffCache.get(jid);
        if (contactBean == null) {
            return;
        }
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(ScreenMeetingActivity.this);
        CustomDialogFragment f = builder.setMessage(getString(R.string.remove_member_tip, contactBean.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenMeetingActivity.this.meetingKickReq(jid);
                    }
                })
                .setPositiveButton(R.string.cancel, null)
                .create();
        f.show(getFragmentManager(), null);
    }

    /**
     * Yes forces the join and takes over from the other device. No ends the meeting locally. The
     * dialog cannot be cancelled.
     */
    private void showKickOtherDeviceDialog() {
        CustomDialogFragment f = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(getString(R.string.error_vroom_exists_same_meeting))
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingJoinReq(true);
                    }
                })
                .setPositiveButton(R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                        finishOrFinishUI();
                    }
                })
                .create();
        f.show(getFragmentManager(), null);
        f.setCancelable(false);
    }

    /**
     * The exit request is sent first; finishUI then leaves the SDK room and finishes once it is
     * closed.
     */
    private void showLeaveMeetingDialog() {

        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        CustomDialogFragment f = builder
                .setMessage(R.string.confirm_leave_meeting)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick()----leave meeting");
                        meetingExitReq();
                        finishUI();
                    }
                })
                .setPositiveButton(R.string.cancel, null)
                .create();
        f.show(getFragmentManager(), null);
    }

    /**
     * Owner-only menu: a title row, dismissing the meeting, leaving it, and cancel.
     */
    private void showLeaveMeetingMenu() {
        IMMenu imMenu = new IMMenu(this);
        imMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp,
                R.string.designate_a_moderator_when_exit_meeting, false);
        imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.disband_conference,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDismissMeetingDialog();
                    }
                });
        imMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.quit_conference_room,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLeaveMeetingDialog();
                    }
                });
        imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel,
                null);
        imMenu.show();
    }

    /**
     * The cap is one less than the maximum size, leaving room for the owner; the result returns as
     * request 1014.
     */
    private void showMemberSelectActivity() {
        Intent intent = new Intent(ScreenMeetingActivity.this, SimpleSelectMemberActivity.class);
        intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, MeetingTools.getScreenMeetingMaxMemberSize() - 1);
        intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
        intent.putExtra(EventUtils.EXTRA_CAN_SELECT_ALL, true);
        startActivityForResult(intent, 1014);
    }

    /**
     * Accepting is allowed only when the target meeting's kind is supported. It records the new
     * meeting, tells the server this user left, and leaves; onDestroy then posts
     * StartNewMeetingEvent. Refusing sends a handling message with answer 1. The dialog cannot be
     * cancelled.
     */
    private void showNewMeetingCallDialog(final MeetingCallMessageEntity meetingCallMessageEntity) {
        String message = String.format(getResources().getString(R.string.invite_you_to_join_new_conference_format),
                meetingCallMessageEntity.getSenderNick(),
                meetingCallMessageEntity.getSubject());
        final String meetingId = meetingCallMessageEntity.getSessionId();
        final int type = meetingCallMessageEntity.getMeetingType();
        final int mode = meetingCallMessageEntity.getMode();
        final int roomType = meetingCallMessageEntity.getRoomType();
        CustomDialogFragment f = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(message)
                .setPositiveButton(R.string.join_new_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (type == 1) {
                            if ((mode == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN"))
                                    || (mode == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN"))) {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else if (type == 0) {
                            if ((roomType == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN"))
                                    || (roomType == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else {
                            Toast.makeText(ScreenMeetingActivity.this, R.string.feature_turn_off_prompt, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(meetingId, 1));
                    }
                })
                .create();
        f.show(getFragmentManager(), null);
        f.setCancelable(false);
    }

    private void showOrHideTitleLayout() {
        if (mTitleLayout.getVisibility() == View.VISIBLE) {
            mTitleLayout.setVisibility(View.INVISIBLE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a dialog only if none is showing, so overlapping requests share one non-cancellable
     * dialog.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * The member fragment is created once, from the live member collections. Its item callback
     * builds a per-member menu whose actions depend on who is asking and on that member's control
     * status.
     */
    private void showScrollFragment() {
        if (mMeetingMemberFragment == null) {
            mMeetingMemberFragment = ScreenMeetingMemberFragment.newInstance(
                    mSdkJoinedUsers, mJids, mMemberUIInfoMap, mJointHostIds);

            mMeetingMemberFragment.setCallback(new ScreenMeetingMemberFragment.FragmentCallback() {
                @Override
                public void onItemClick(final String jid) {
                    final SmallStaffBean contactBean = SmallStaffCache.get(jid);
                    if (contactBean == null) {
                        return;
                    }
                    // The status comes from the UI info that sortMemberList and the status
                    // handlers keep up to date.
                    int status = mMemberUIInfoMap.get(jid).getControlStatus();
                    LogX.i(TAG, "jid::" + jid + "------status::" + status);

                    IMMenu meetingMemberMenu = new IMMenu(ScreenMeetingActivity.this);
                    meetingMemberMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(
                            R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp,
                            contactBean.getDisplayName(), null, false);
                    meetingMemberMenu.addChild(IMMenu.ChildStyle.MID,
                            R.string.view_info, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Jumper.jump2UserInfoActivity(ScreenMeetingActivity.this,
                                            jid, 1108);
                                    LogReportingManager.getInstance().setCustomClickEvent("11_2_5");
                                }
                            });
                    meetingMemberMenu.addChild(IMMenu.ChildStyle.MID,
                            R.string.initiate_conversation, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Jumper.jump2SessionActivity(ScreenMeetingActivity.this,
                                            contactBean, 1109);
                                    LogReportingManager.getInstance().setCustomClickEvent("11_2_4");
                                }
                            });

                    // A user's own row only offers view info, chat and cancel.
                    if (TextUtils.equals(mMyJid, jid)) {
                        meetingMemberMenu.addChild(IMMenu.ChildStyle.ALONE,
                                getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    } else {
                        boolean isMyselfChairman = TextUtils.equals(mMyJid, mOwner);
                        boolean isMyselfHost = mJointHostIds.contains(mMyJid);
                        final boolean isMeetingHost = mJointHostIds.contains(jid);

                        // The owner and joint hosts can request or end a share from a joined
                        // member (status 3). Only the owner can transfer ownership or toggle joint
                        // hosts. A member with a status other than 0, 1 or 3 can be invited again.
                        if (isMyselfChairman || isMyselfHost) {
                            if (status == 3) {
                                if (!TextUtils.isEmpty(mShareStreamId) && (mShareMemberInfo != null)
                                        && TextUtils.equals(jid, mShareMemberInfo.getJid())) {
                                    meetingMemberMenu.addChild(IMMenu.ChildStyle.MID,
                                            getResources().getColor(R.color.snim_one_level_text_color),
                                            R.string.end_same_screen, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    kickShareScreenReq(jid);
                                                    LogReportingManager.getInstance().setCustomClickEvent("11_2_3");
                                                }
                                            });
                                } else {
                                    meetingMemberMenu.addChild(IMMenu.ChildStyle.MID,
                                            getResources().getColor(R.color.snim_one_level_text_color),
                                            R.string.request_same_screen, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    inviteShareScreenReq(jid);
                                                    LogReportingManager.getInstance().setCustomClickEvent("11_2_2");
                                                }
                                            });
                                }

                                if (isMyselfChairman) {
                                    meetingMemberMenu.addChild(IMMenu.ChildStyle.MID,
                                            getResources().getColor(R.color.snim_one_level_text_color),
                                            R.string.transfer_host, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    showTransferDialog(jid);
                                                    LogReportingManager.getInstance().setCustomClickEvent("11_2_6");
                                                }
                                            });

                                    meetingMemberMenu.addChild(IMMenu.ChildStyle.MID,
                                            getResources().getColor(R.color.snim_one_level_text_color),
                                            isMeetingHost ? R.string.cancel_meeting_host : R.string.set_meeting_host,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String addHostJid = isMeetingHost ? null : jid;
                                                    String removeHostJid = isMeetingHost ? jid : null;
                                                    ThreadPoolManager.execute(new MeetingChangeHostReqRunnable(
                                                            mHandler, mMeetingId, addHostJid, removeHostJid));
                                                    LogReportingManager.getInstance().setCustomClickEvent("11_2_1");
                                                }
                                            });
                                }
                            } else if ((status != 0) && (status != 1)) {
                                meetingMemberMenu.addChild(IMMenu.ChildStyle.MID,
                                        getResources().getColor(R.color.snim_one_level_text_color),
                                        R.string.invite_again, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ArrayList<String> jids = new ArrayList<>();
                                                jids.add(jid);
                                                meetingInviteReq(jids, false);
                                            }
                                        });
                            }
                        } else if (status != 0 && status != 1 && status != 3) {
                            meetingMemberMenu.addChild(IMMenu.ChildStyle.DOWN,
                                    getResources().getColor(R.color.snim_one_level_text_color),
                                    R.string.invite_again, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ArrayList<String> jids = new ArrayList<>();
                                            jids.add(jid);
                                            meetingInviteReq(jids, false);
                                        }
                                    });
                        }

                        // The owner can remove anyone, and a joint host can remove only members
                        // who are neither the owner nor a joint host.
                        if (isMyselfChairman || (isMyselfHost && !TextUtils.equals(jid, mOwner)
                                && !isMeetingHost)) {
                            meetingMemberMenu.addChild(IMMenu.ChildStyle.DOWN,
                                    getResources().getColor(R.color.snim_red_warning_color),
                                    R.string.remove_from_meeting_room, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showKickMemberDialog(jid);
                                            LogReportingManager.getInstance().setCustomClickEvent("11_2_7");
                                        }
                                    });
                        }

                        meetingMemberMenu.addChild(IMMenu.ChildStyle.ALONE,
                                getResources().getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
                    }
                    meetingMemberMenu.show();
                }
            });
        }
        showFragment(mMeetingMemberFragment);
    }

    private void showStopShareScreenDialog() {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        CustomDialogFragment f = builder
                .setTitle(R.string.are_you_sure_to_stop_same_screen)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopShareScreen();
                    }
                })
                .create();
        f.show(getFragmentManager(), null);
    }

    private void showTransferDialog(final String jid) {
        SmallStaffBean contactBean = SmallStaffCache.get(jid);
        if (contactBean == null) {
            return;
        }
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.
                TwoButtonsBuilder(ScreenMeetingActivity.this);
        CustomDialogFragment f = builder
                .setMessage(getString(R.string.change_admin_tip, contactBean.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingTransferReq(jid);
                    }
                })
                .setPositiveButton(R.string.cancel, null)
                .create();
        f.show(getFragmentManager(), null);
    }

    /**
     * Example: owner A, mMemberIds [A, C, B, D], joint hosts {D, B} gives mJids [A, D, B, C].
     * Hosts follow the joint-host set's order, and a host missing from mMemberIds is skipped.
     * Every member's UI info is then rebuilt.
     */
    private void sortMemberList() {
        // owner first, then joint hosts, then the other members
        mJids.clear();
        mJids.add(mOwner);

        ArrayList<String> others = new ArrayList<>();
        ArrayList<String> internalHosts = new ArrayList<>();
        for (int i = 0; i < mMemberIds.size(); i++) {
            String jid = mMemberIds.get(i);
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            if (mJointHostIds.contains(jid)) {
                internalHosts.add(jid);
            } else {
                others.add(jid);
            }
        }

        for (String jid : mJointHostIds) {
            if (!internalHosts.contains(jid)) {
                continue;
            }
            mJids.add(jid);
        }
        mJids.addAll(others);

        onMeetingMemberControlStatusChanged(mJids);
    }

    /**
     * Not available below Lollipop. Any active share, remote or this device's own, blocks a new
     * one. Otherwise the user confirms and the system capture dialog opens, and its result returns
     * as request 1097.
     */
    public void startShareScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, R.string.sharing_function_not_support_mobile_system,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(mShareStreamId) || !TextUtils.isEmpty(mLocalShareStreamId)) {
                CustomDialogFragment.SingleButtonBuilder builder = new CustomDialogFragment.SingleButtonBuilder(this);
                CustomDialogFragment f = builder.setTitle(R.string.someone_is_currently_on_the_same_screen)
                        .setNegativeButton(R.string.ok, null)
                        .create();
                f.show(getFragmentManager(), null);
            } else {
                CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
                CustomDialogFragment f = builder
                        .setTitle(R.string.snim_start_share_screen_remind)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.allow, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                                Intent intent = manager.createScreenCaptureIntent();
                                startActivityForResult(intent, 1097);
                                FloatWindowController.getInstance().setIsPrevent(true);
                            }
                        }).create();
                f.show(getFragmentManager(), null);
            }
        }
    }

    private void stopShareScreen() {
        // Runs only while this device is publishing and the SDK is alive. mLocalShareStreamId
        // stays set until onStreamRemove reports the stream gone.
        if (mLocalShareStreamId == null || mShareScreenSource == null) {
            return;
        }
        if (mRoomManager == null) {
            return;
        }
        if (null != mComponentCallback) {
            unregisterComponentCallbacks(mComponentCallback);
        }
        mRoomManager.unpublish(mLocalShareStreamId);
        mShareScreenSource.release();
        mShareScreenSource = null;
        onScreenShareChanged(false);
    }

    /**
     * Skips jids whose small card is already synced. Uncached contacts are sent with version -1
     * and cached ones with their current version, and no request is sent when nothing is left.
     */
    private void syncVCards(ArrayList<String> jids) {
        if (jids == null || jids.isEmpty()) {
            return;
        }
        Map<String, Long> map = new HashMap<>();
        for (String jid : jids) {
            if (UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid)) {
                continue;
            }
            SmallStaffBean contact = SmallStaffCache.get(jid);
            long version = contact == null ? -1 : contact.getVersion();
            map.put(jid, version);
        }
        if (map.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(new GetVcardsRunnable(map));
    }

    /**
     * Used when a remote share ends, with an empty stream id and a null container, so the member's
     * share state is cleared and broadcast.
     */
    private void updateShareMemberInfo(String userId, String shareStreamId, VideoContainer container) {
        AudioMeetingMemberUIInfo ui = mMemberUIInfoMap.get(userId);
        if (ui == null) {
            return;
        }
        ui.setWindowShareStreamId(shareStreamId);
        ui.setWindowShareContainer(container);
        mShareMemberInfo = ui;
        EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(ui));
    }

    /**
     * Callers pass the sharer's user id. The stream id and container come from the current share
     * fields, and the two flags record subscription and connecting state for the member list and
     * the share fragment.
     */
    private void updateShareMemberInfo(String streamId, boolean isStreamSubscribed, boolean isWindowShareConnecting) {
        AudioMeetingMemberUIInfo ui = mMemberUIInfoMap.get(streamId);
        if (ui == null) {
            return;
        }
        ui.setWindowShareStreamId(mShareStreamId);
        ui.setWindowShareContainer(mShareVideoContainer);
        ui.setWindowShareConnecting(isWindowShareConnecting);
        ui.setWindowShareStreamSubscribed(isStreamSubscribed);
        mShareMemberInfo = ui;
        EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(ui));
    }

    /**
     * Marks the share as connecting, refreshes the list, then asks the SDK to reconnect the
     * stream; the result arrives in onSubscribeState and firstFrameReach.
     */
    public void reloadShareVideo() {
        if (mRoomManager != null && !TextUtils.isEmpty(mShareStreamId)) {
            String shareUserId = mStreamUserMap.get(mShareStreamId);
            updateShareMemberInfo(shareUserId, false, true);
            notifyMemberDataSetChanged();
            mRoomManager.reconnect(mShareStreamId);
        }
    }

    /**
     * Returns false when no full-screen view is open, so back-press handling continues. Otherwise
     * it restores the orientation (pads free, phones portrait) and the system bars, and renders
     * the share inline again.
     */
    public boolean removeShareFragment() {
        if (mMeetingShareFragment == null) {
            return false;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.remove(mMeetingShareFragment);
        ft.commitAllowingStateLoss();
        mMeetingShareFragment = null;
        setRequestedOrientation(DisplayUtils.isPad() ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        refreshShareStreamView(mShareStreamId);

        return true;
    }

    /**
     * Creates the full-screen fragment with the current meeting flags if needed, then switches to
     * fullscreen landscape. Its callback flips between landscape and portrait.
     */
    public void showMeetingShareFragment() {
        if (mMeetingShareFragment == null) {
            boolean isChairman = TextUtils.equals(mMyJid, mOwner);
            mMeetingShareFragment = ScreenMeetingShareFragment.newInstance(mMeetingId,
                    mShareUserName, isChairman, mMeetingLocked, mWatermark, mIsMemberJoinPrompt);
            mMeetingShareFragment.setCallback(new ScreenMeetingShareFragment.Callback() {
                @Override
                public void onChangeScreenDirectionClick() {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });
        }
        mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (!mMeetingShareFragment.isAdded()) {
            ft.add(R.id.share_fragment_container, mMeetingShareFragment);
        } else if (mMeetingShareFragment.isHidden()) {
            ft.show(mMeetingShareFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Offers forwarding the meeting card to a chat, copying a share link (its reply, 1073, builds
     * the text) and viewing a QR code.
     */
    public void showShareMenu() {
        IMMenu menu = new IMMenu(this);
        ArrayList<IMMenu.ChildMenu> childMenus = new ArrayList<>();
        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.share_to_chat))
                .setTextColor(getResources().getColor(R.color.snim_one_level_text_color))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMeetingInfoEntity == null) {
                            return;
                        }
                        MessageBean msgBean = MessageFactory.createMessageByMeetingInfoEntity(mMeetingInfoEntity);
                        Intent intent = ForwardMessageIntentFactory.createForwardMessage(ScreenMeetingActivity.this, msgBean, true);
                        startActivityForResult(intent, 1111);
                        LogReportingManager.getInstance().setCustomClickEvent("11_1_3");
                    }
                })
        );
        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.copy_link_to_share))
                .setTextColor(getResources().getColor(R.color.snim_one_level_text_color))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadPoolManager.execute(new GetMeetingShareLinkRunnable(mHandler, mMeetingId));
                        LogReportingManager.getInstance().setCustomClickEvent("11_1_2");
                    }
                })
        );
        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.view_qr_code))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ScreenMeetingActivity.this, ViewQrCodeActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                        startActivityForResult(intent, 1110);
                        LogReportingManager.getInstance().setCustomClickEvent("11_1_1");
                    }
                })
        );
        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.cancel))
                .setTextColor(getResources().getColor(R.color.snim_theme_text_color))
        );
        menu.addChildren(childMenus);
        menu.show();
    }

    /**
     * One listener type for all operate pad items; the resource id given to the constructor
     * selects the action.
     */
    public class MenuItemOnClickListener implements View.OnClickListener {
        private int mOperateNameResId;

        public MenuItemOnClickListener(int operateNameResId) {
            this.mOperateNameResId = operateNameResId;
        }

        @Override
        public void onClick(View v) {
            switch (mOperateNameResId) {
                case R.string.one_button_repeat:
                    ArrayList<String> imids = new ArrayList<>();
                    // Re-invites every listed member whose status is not 0, 1 or 3; members
                    // without UI info are skipped. The flag is set only when someone is
                    // re-invited, so the 575 reply toasts only then.
                    for (int i = 0; i < mMemberIds.size(); i++) {
                        String jid = mMemberIds.get(i);
                        AudioMeetingMemberUIInfo ui = mMemberUIInfoMap.get(jid);
                        if (ui == null) {
                            continue;
                        }
                        int state = ui.getControlStatus();
                        if (state == 0 || state == 1 || state == 3) {
                            continue;
                        }
                        imids.add(jid);
                    }
                    if (!imids.isEmpty()) {
                        mOneClickCall = true;
                    }
                    meetingInviteReq(imids, false);
                    LogReportingManager.getInstance().setCustomClickEvent("11_4_2");
                    break;
                case R.string.lock:
                case R.string.unlock:
                    // Requests the opposite of the current state. The log tag uses the state
                    // before the reply arrives.
                    meetingLockReq(!mMeetingLocked);
                    LogReportingManager.getInstance().setCustomClickEvent(mMeetingLocked ? "11_6_2" : "11_6_1");
                    break;
                case R.string.share:
                    // A locked meeting cannot be shared.
                    if (mMeetingLocked) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_locked, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showShareMenu();
                    break;
                case R.string.settings:
                    // Opens settings with the current flags and password; the result returns as
                    // request 1099 and is applied in onActivityResult.
                    Intent intent = new Intent(ScreenMeetingActivity.this, MeetingSettingActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                    intent.putExtra(EventUtils.EXTRA_IS_ADMINISTRATOR,
                            TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid));
                    intent.putExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, mIsMemberJoinPrompt);
                    intent.putExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, mWatermark);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                    intent.putExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD,
                            !TextUtils.isEmpty(mMeetingInfoEntity.getPassword()));
                    intent.putExtra(EventUtils.EXTRA_MEETING_PASSWORD, mMeetingInfoEntity.getPassword());
                    startActivityForResult(intent, 1099);
                    FloatWindowController.getInstance().setIsPrevent(true);
                    break;
                case R.string.feedback_to:
                    FloatWindowController.getInstance().setIsPrevent(true);
                    Intent localIntent = new Intent(ScreenMeetingActivity.this, SuggestDialogActivity.class);
                    localIntent.putExtra(EventUtils.EXTRA_SUGGEST_LOCAL_LOG_TYPE, 11);
                    localIntent.putExtra(EventUtils.EXTRA_SUGGEST_EXTENSION_INFO, mMeetingId);
                    startActivityForResult(localIntent, 1112);
                    LogReportingManager.getInstance().setCustomClickEvent("11_7_1");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Subscribers run on the main thread and share the activity's state with mHandler.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            List<SmallStaffBean> contactBeans = event.getStaffs();
            HashSet<String> jidSet = new HashSet<>();
            for (SmallStaffBean contactBean : contactBeans) {
                String jid = contactBean.getJid();
                jidSet.add(jid);
            }
            boolean needNotifyDataSetChanged = false;
            for (String jid : mJids) {
                if (jidSet.contains(jid)) {
                    needNotifyDataSetChanged = true;
                    break;
                }
            }
            if (needNotifyDataSetChanged) {
                notifyMemberDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            if (event.getMeetingType() != mMeetingLocalType
                    || !TextUtils.equals(event.getMeetingId(),
                    mMeetingId)) {
                return;
            }
            meetingExitReq();
            if (event.isDestroy()) {
                finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            // Only status 5 is acted on, and only after the first join is done; it re-sends a
            // non-forced join.
            if (event.getStatus() != 5) {
                return;
            }
            if (mFirstJoin) {
                return;
            }

            meetingReconnectReq(false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingCallHandlingMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberAnswer(entity.getSenderJid(), entity.getAnswer());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
            MeetingCallMessageEntity meetingCallMessageEntity = event.getEntity();
            if (TextUtils.equals(meetingCallMessageEntity.getSenderJid(), mMyJid)) {
                return;
            }
            showNewMeetingCallDialog(meetingCallMessageEntity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingChangeHostMessageEvent(LogicEvents.MeetingChangeHostMessageEvent event) {
            if (isFinishing()) {
                return;
            }
            MeetingChangeHostMessageEntity entity = event.getEntity();
            String addHostJid = entity.getAddHostId();
            String removeHostJid = entity.getRemoveHostId();
            if (!TextUtils.isEmpty(addHostJid)) {
                mJointHostIds.add(addHostJid);
                if (TextUtils.equals(addHostJid, mMyJid)) {
                    Toast.makeText(ScreenMeetingActivity.this, R.string.set_meeting_host_you, Toast.LENGTH_SHORT).show();
                }
            }
            if (!TextUtils.isEmpty(removeHostJid)) {
                mJointHostIds.remove(removeHostJid);
                if (TextUtils.equals(removeHostJid, mMyJid)) {
                    Toast.makeText(ScreenMeetingActivity.this, R.string.cancel_meeting_host_you, Toast.LENGTH_SHORT).show();
                }
            }
            sortMemberList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingDismissMessageEntity entity = event.getEntity();
            String meetingId = entity.getSessionId();
            String senderJid = entity.getSenderJid();
            if (TextUtils.equals(meetingId, mMeetingInfoEntity.getMeetingId())) {
                int type = entity.getType();
                if (type == 1) {
                    if (!TextUtils.equals(senderJid, mMyJid)) {
                        Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_dismissed_by_admin, Toast.LENGTH_LONG).show();
                        finishUI();
                    }
                } else if (type == 2) {
                    Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_dismissed_for_time_expire, Toast.LENGTH_LONG).show();
                    finishUI();
                } else {
                    Toast.makeText(ScreenMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_LONG).show();
                    finishUI();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            String jid = event.getEntity().getSenderJid();
            onMemberExit(jid);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingInviteMessageEvent(LogicEvents.MeetingInviteMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingInviteMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberInvite(entity.getStaffs());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingInviteShareScreenEvent(ProtocolEvents.MeetingInviteShareScreenEvent event) {
            final MeetingInviteShareScreenMessageEntity entity = event.getEntity();
            String content = entity != null ? entity.getSenderNick() : "";
            CustomDialogFragment f = new CustomDialogFragment.TwoButtonsBuilder(ScreenMeetingActivity.this)
                    .setMessage(getString(R.string.ask_you_share_screen_format, content))
                    .setNegativeButton(R.string.agree, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startShareScreen();
                        }
                    })
                    .setPositiveButton(R.string.refuse, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rejectShareScreenReq(entity != null ? entity.getSenderJid() : "");
                        }
                    })
                    .create();
            f.show(getFragmentManager(), null);
            f.setCancelable(false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingJoinMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberJoin(entity.getSenderJid());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingKickMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                removeMeetingMember(entity.getKickId());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickShareScreenEvent(ProtocolEvents.MeetingKickShareScreenEvent event) {
            final MeetingKickShareScreenMessageEntity entity = event.getEntity();
            String content = entity != null ? entity.getSenderNick() : "";
            Toast.makeText(ScreenMeetingActivity.this, getString(R.string.share_screen_has_been_ended_format, content), Toast.LENGTH_SHORT).show();
            stopShareScreen();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingLockMessageEntity entity = event.getEntity();
            if (TextUtils.equals(mMyJid, entity.getSenderJid())) {
                return;
            }
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                mMeetingLocked = entity.isLocked();
                Toast.makeText(ScreenMeetingActivity.this, mMeetingLocked ? R.string.locked_meeting_need_host_invite : R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new UiEvents.AudioMeetingMeetingLockEvent(mMeetingLocked));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingMemberStatusChangeMessageEvent(LogicEvents.MeetingMemberStatusChangeMessageEvent event) {
            MeetingMemberStatusChangeMessageEntity entity = event.getEntity();
            String userId = entity.getUserId();
            int status = entity.getStatus();
            mMembersStatusMap.put(userId, status);
            onMeetingMemberControlStatusChanged(userId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingPasswordSettingMessageEvent(LogicEvents.MeetingPasswordSettingMessageEvent message) {
            MeetingPasswordSettingMessageEntity entity = message.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }
            mMeetingInfoEntity.setPassword(entity.getPassword());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingRejectShareScreenEvent(ProtocolEvents.MeetingRejectShareScreenEvent event) {
            MeetingRejectShareScreenMessageEntity entity = event.getEntity();
            String content = entity != null ? entity.getSenderNick() : "";
            Toast.makeText(ScreenMeetingActivity.this, getString(R.string.reject_share_screen_invitation_format, content), Toast.LENGTH_SHORT).show();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingScreenShareMessageEvent(LogicEvents.MeetingScreenShareMessageEvent event) {
            if (isFinishing()) {
                return;
            }
            event.getEntity();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {
            MeetingTransferMessageEntity entity = event.getEntity();
            if (entity == null) {
                return;
            }
            mOwner = entity.getTransferId();
            mJids.remove(mOwner);
            mJids.add(0, mOwner);
            mJointHostIds.remove(mOwner);
            SmallStaffBean contactBean = SmallStaffCache.get(mOwner);
            if (contactBean != null) {
                String displayName = contactBean.getDisplayName();
                Toast.makeText(ScreenMeetingActivity.this,
                        String.format(getResources().getString(R.string.administrator_has_changed_to_format), displayName),
                        Toast.LENGTH_SHORT).show();
            }
            sortMemberList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingWatermarkSettingMessageEvent(LogicEvents.MeetingWatermarkSettingMessageEvent message) {
            MeetingWatermarkSettingMessageEntity entity = message.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }
            mWatermark = entity.isWatermark();
            refreshWatermarkView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            if (!TextUtils.equals(event.getSelectFrom(), ScreenMeetingActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<String> selectedJids = event.getSelectedJids();
            if (selectedJids != null && !selectedJids.isEmpty()) {
                meetingInviteReq(selectedJids, mMeetingLocked);
                syncVCards(selectedJids);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSimpleSelectMemberEvent(LogicEvents.SimpleSelectMemberEvent event) {
            final ArrayList<SmallStaffBean> contactBeans = event.getStaffBeans();
            if (contactBeans != null && !contactBeans.isEmpty()) {
                ArrayList<String> selectedJids = new ArrayList<>();
                for (SmallStaffBean contactBean : contactBeans) {
                    String jid = contactBean.getJid();
                    selectedJids.add(jid);
                }
                meetingInviteReq(selectedJids, mMeetingLocked);
                syncVCards(selectedJids);
            }
        }
    }

    /**
     * The first frame of the current remote share marks it subscribed and no longer connecting;
     * frames of other streams are ignored.
     */
    public class MyFirstFrameListener implements OnFirstFrameListener {
        private MyFirstFrameListener() {
        }

        @Override
        public void firstFrameReach(String streamId) {
            if (isFinishing()) {
                return;
            }
            if (!TextUtils.equals(streamId, mShareStreamId)) {
                return;
            }
            String shareUserId = mStreamUserMap.get(streamId);
            updateShareMemberInfo(shareUserId, true, false);
        }
    }

    /**
     * SDK room callbacks. Each handled event is posted to mHandler and does nothing once the
     * activity is finishing or the SDK has been released.
     */
    public class MyRoomListener implements IRoomListener {
        private MyRoomListener() {
        }

        @Override
        public void onPublishState(final boolean isScreen, final int code, final String msg, final String streamId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.customData4AudioVideoMeeting("onPublishState() --- isScreen = " + isScreen + ",code = " + code + " ,msg = " + msg);
                    if (code == 0) {
                        mPublishRetryCount = RETRY_COUNT;
                    } else {
                        if (mPublishRetryCount > 0) {
                            mPublishRetryCount--;
                            mRoomManager.reconnect(streamId);
                        } else {
                            Toast.makeText(ScreenMeetingActivity.this, R.string.failed_to_publish_please_rejoin, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public void onRoomUserEnter(final String userId, final Integer userType, final String voipList) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.customData4AudioVideoMeeting("onRoomUserEnter() ---- userId = " + userId + ", usertype = " + String.valueOf(userType) + ", voiplist = " + voipList);
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    String jid;
                    if (userId.contains("_")) {
                        jid = userId.substring(0, userId.indexOf("_"));
                    } else {
                        jid = userId;
                    }
                    if (!TextUtils.equals(jid, mMyJid)) {
                        mNobodyEnterRoom = false;
                        mPlayerManager.stop();
                    }
                    mSdkJoinedUsers.add(jid);
                    onMeetingMemberSdkStatusChanged(jid, true);
                }
            });
        }

        @Override
        public void onRoomUserExit(final String userId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.customData4AudioVideoMeeting("onRoomUserExit() ---- userId = " + userId);
                }
            });
        }

        @Override
        public void onRoomUserNetwork(String userId, int quality) {
        }

        @Override
        public void onRoomUserStatus(String userId, Integer status, Integer type, String extra) {
        }

        @Override
        public void onStreamAdd(final String streamId, final StreamInfo streamInfo) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.d(TAG, "onStreamAdd() streamId = " + streamId + ",streamInfo=" + String.valueOf(streamInfo));
                    LogX.customData4AudioVideoMeeting("onStreamAdd() ---- streamId = " + streamId + ",streamInfo = " + String.valueOf(streamInfo));

                    if (!streamInfo.isScreen()) {
                        return;
                    }
                    if (TextUtils.isEmpty(streamInfo.getUserId())) {
                        return;
                    }
                    String userId = streamInfo.getUserId();
                    if (userId.contains("_")) {
                        userId = userId.substring(0, userId.indexOf("_"));
                    }
                    if (!mStreamUserMap.containsKey(streamId)) {
                        mStreamUserMap.put(streamId, userId);
                    }
                    if (streamInfo.isPublish()) {
                        mLocalShareStreamId = streamId;
                        AudioMeetingMemberUIInfo ui = mMemberUIInfoMap.get(userId);
                        ui.setWindowShareStreamId(streamId);
                        ui.setWindowShareContainer(null);
                        ui.setWindowShareStreamSubscribed(true);
                        ui.setWindowShareConnecting(false);
                        notifyMemberDataSetChanged();
                    } else {
                        mSubscribeRetryMap.put(streamId, RETRY_COUNT);
                        mShareVideoContainer = mLanviviaSDK.createVideoView(false, userId, streamId, 1, mMyFirstFrameListener);
                        mRoomManager.subscribe(streamId, true, false, mShareVideoContainer.getVideoView());

                        SmallStaffBean c = SmallStaffCache.get(userId);
                        if (c != null) {
                            mShareUserName = c.getDisplayName();
                        }

                        AudioMeetingMemberUIInfo ui = mMemberUIInfoMap.get(userId);
                        ui.setWindowShareStreamId(streamId);
                        ui.setWindowShareContainer(mShareVideoContainer);
                        ui.setWindowShareStreamSubscribed(false);
                        ui.setWindowShareConnecting(true);
                        mShareMemberInfo = ui;
                        EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(ui));
                        notifyMemberDataSetChanged();
                        refreshShareStreamView(streamId);
                    }
                }
            });
        }

        @Override
        public void onStreamAvailable(String streamId) {
        }

        @Override
        public void onStreamRemove(final String streamId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.customData4AudioVideoMeeting("onStreamRemove() ---- streamId = " + streamId);

                    String userId = mStreamUserMap.get(streamId);
                    mStreamUserMap.remove(streamId);
                    mSubscribeRetryMap.remove(streamId);
                    if (TextUtils.equals(streamId, mShareStreamId)) {
                        updateShareMemberInfo(userId, "", null);
                        notifyMemberDataSetChanged();
                        refreshShareStreamView("");
                    } else if (TextUtils.equals(streamId, mLocalShareStreamId)) {
                        AudioMeetingMemberUIInfo ui = mMemberUIInfoMap.get(userId);
                        if (ui == null) {
                            return;
                        }
                        ui.setWindowShareStreamId(streamId);
                        ui.setWindowShareContainer(null);
                        ui.setWindowShareStreamSubscribed(false);
                        notifyMemberDataSetChanged();
                        mLocalShareStreamId = null;
                        refreshShareStreamView("");
                    } else {
                        mSdkJoinedUsers.remove(userId);
                        onMeetingMemberControlStatusChanged(userId);
                    }
                }
            });
        }

        @Override
        public void onStreamStats(String streamId, StatsInfo statsInfo) {
        }

        @Override
        public void onStreamStatus(String streamId, Integer status, Integer code) {
        }

        @Override
        public void onStreamUnAvailable(final String streamId, final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.customData4AudioVideoMeeting("onStreamUnAvailable() ---- streamId = " + streamId + " ,msg = " + msg);
                }
            });
        }

        @Override
        public void onStreamUpdate(final String streamId, final Boolean video,
                                   final Boolean audio, final Boolean isLocal) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.d(TAG, "onStreamUpdate() streamId = " + streamId + ",enableVideo = " + String.valueOf(video) + ",enableAudio =" + String.valueOf(audio) + ",isLocal = " + String.valueOf(isLocal));
                }
            });
        }

        @Override
        public void onSubscribeState(final String streamId, final int code, final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    LogX.customData4AudioVideoMeeting("onSubscribeState() ---- streamId = " + streamId + ",code = " + code + " ,msg = " + msg);
                    String userId = mStreamUserMap.get(streamId);
                    if (code == 0) {
                        mSubscribeRetryMap.put(streamId, RETRY_COUNT);
                        if (TextUtils.equals(streamId, mShareStreamId)) {
                            updateShareMemberInfo(userId, true, true);
                            notifyMemberDataSetChanged();
                        }
                    } else {
                        if (!mSubscribeRetryMap.containsKey(streamId)) {
                            return;
                        }
                        int retryCount = mSubscribeRetryMap.get(streamId);
                        if (retryCount > 0) {
                            retryCount--;
                            mSubscribeRetryMap.put(streamId, retryCount);
                            mRoomManager.reconnect(streamId);
                        } else {
                            if (TextUtils.equals(streamId, mShareStreamId)) {
                                updateShareMemberInfo(userId, false, false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * SDK room-state callbacks. Create success is sent as message 804, and the other handled
     * events are posted to mHandler.
     */
    public class MyRoomStatusListener implements IRoomStatusListener {
        private MyRoomStatusListener() {
        }

        @Override
        public void onFeedback(int code, String msg) {
        }

        @Override
        public void onNetMeasure(String result) {
        }

        @Override
        public void onNetWorkQuality(int quality) {
        }

        @Override
        public void onRoomClosed(int reason) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    LogX.customData4AudioVideoMeeting("onRoomClosed");
                    if (!mNobodyEnterRoom && !mIsJoinNewMeeting) {
                        MeetingTools.showSuggestDialogActivity(ScreenMeetingActivity.this,
                                11, mMeetingId);
                    }
                    finish();
                }
            });
        }

        @Override
        public void onRoomCreateSuccess(String roomId) {
            Message msg = mHandler.obtainMessage();
            msg.obj = roomId;
            msg.what = 804;
            mHandler.sendMessage(msg);
            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomId);
        }

        @Override
        public void onRoomError(final int reason, String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    dismissProgressDialog();
                    LogX.customData4AudioSdkJoin("errorCode = " + reason);
                    if (reason == 701109) {
                        changeState(MeetingTools.PPMeetingConnectorState.FAILURE);
                    }
                }
            });
        }

        @Override
        public void onRoomJoinSuccess() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (mRoomManager == null) {
                        return;
                    }
                    dismissProgressDialog();
                    LogX.customData4AudioVideoMeeting("onRoomJoinSuccess()");
                    changeState(MeetingTools.PPMeetingConnectorState.CONNECTED);
                }
            });
        }
    }
}
