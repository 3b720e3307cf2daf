package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.widget.IVideoMeetingStatusListener;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.OperateButtonData;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import beldavia.sdk.IRoomManager;

/**
 * Screen for one video meeting. Server and SDK results arrive in mHandler as message codes; each
 * case reads msg.obj as the entity that code carries.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener,
        VideoMeetingFullscreenFragment.OnScreenShareOperationListener {

    private Activity mActivity;

    private String mMeetingId;
    private String mOwner;

    private IRoomManager mRoomManager;
    private MeetingOperatePad mMeetingOperatePad;

    /**
     * Keys are the ids of current members; the key set is the picker's exclusion list.
     */
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>();

    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList = new HashList<>();
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    /**
     * Joint hosts in insertion order; membership decides who may invite into a locked meeting.
     */
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    private MeetingInfoEntity mMeetingInfoEntity;
    private boolean mIsMeetingLocked;

    private String mToken;
    private String mMyJid;
    private String mRoomKey;

    //此次会议是否需要创建
    private boolean mIsNeedCreate;
    //是否本地首次加入会议
    private boolean mFirstJoin = true;
    //会议信息返回的服务器时间
    private long mServerTimestamp;
    //是否点击了一键呼叫
    private boolean mOneClickCall = false;
    private String mDomain;
    private String mConfigUrl;
    /**
     * 11 is a video meeting and 14 an important video meeting, as used when building the invite
     * text.
     */
    private int mMeetingLocalType;//用来区分重要会议和视频会议
    private boolean mFreeTalk = true;//是否可自由发言 true可自由发言 false被禁言
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            // Results can arrive after the activity is closing; nothing below may touch the UI
            // then.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Every message past the guard closes the progress dialog, including codes with no
            // case below.
            dismissProgressDialog();

            switch (msg.what) {

                case 100:
                    showToast(R.string.network_error);
                    mActivity.finish();
                    break;

                case 567:
                    //如果会议被删除，直接移除，不创建及更新UI
                    MeetingInfoRspEntity infoRspEntity = (MeetingInfoRspEntity) msg.obj;
                    mMeetingInfoEntity = infoRspEntity.getMeetingInfoEntity();
                    mServerTimestamp = infoRspEntity.getTimestamp();
                    setMeetingInfo();

                    // A dismissed meeting stops here, before member status, the token request or
                    // any create or join.
                    if (mMeetingInfoEntity.isDismissed()) {
                        showToast(R.string.meeting_is_dismissed);
                        MeetingManager.getInstance()
                                .noticeMeetingFinished(mMeetingId);
                        mActivity.finish();
                        return;
                    }

                    loadMemberStatus();

                    // The token is requested only on the first info response. 807 clears
                    // mFirstJoin, so later 567 messages only refresh meeting info and member
                    // status.
                    if (mFirstJoin) {
                        meetingTokenReq();
                    }

                    //如果还需要创建会议
                    if (mIsNeedCreate) {
                        // Cleared before joining so a later 567 cannot start a second join. When
                        // 567 arrives with this still set, the local view and the join happen here
                        // instead of in 807.
                        mIsNeedCreate = false;
                        initLocalVideoView();
                        joinMeeting();
                    }

                    break;
                case 566:
                    showToast(R.string.meeting_info_req_fail);
                    MeetingManager.getInstance()
                            .noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    mActivity.finish();
                    break;
                case 806:
                    showToast(R.string.network_exception_check_network_connection);
                    MeetingManager.getInstance()
                            .noticeMeetingFinished(mMeetingId);
                    mActivity.finish();
                    break;
                // Token, config and SDK setup come first, and the local video view is set up
                // before joining in both paths. Members are invited only after create or join has
                // been started.
                case 807:
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    mToken = meetingTokenEntity.getToken();
                    mDomain = meetingTokenEntity.getEmail();
                    mConfigUrl = meetingTokenEntity.getDomain();
                    mFirstJoin = false;
                    initPPMeeting();
                    if (mIsNeedCreate) {
                        createMeeting();
                    } else {
                        initLocalVideoView();
                        joinMeeting();
                    }
                    firstInviteMember();
                    break;

                case 804:
                    mRoomKey = (String) msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                case 598:
                    Toast.makeText(mActivity, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                    break;
                case 561:
                    // The lock state is flipped locally rather than read from the server, so each
                    // 561 must stand for exactly one successful toggle; a repeated 561 would flip
                    // it back. Locked gives the lock button state 0 and hides share, unlocked
                    // gives state 1 and shows share.
                    mIsMeetingLocked = !mIsMeetingLocked;
                    OperateButtonData operateData = mMeetingOperatePad.getDataByNameId(R.string.lock);
                    OperateButtonData shareOpereateData = mMeetingOperatePad.getDataByNameId(R.string.share);
                    if (mIsMeetingLocked) {
                        operateData.setIcon(R.string.ttf_meeting_locked_solid);
                        operateData.setState(0);
                        showToast(R.string.locked_meeting_need_host_invite);
                        shareOpereateData.setVisibility(false);
                    } else {
                        operateData.setIcon(R.string.ttf_meeting_unlock);
                        operateData.setState(1);
                        showToast(R.string.unlocked_meeting_everyone_can_invite);
                        shareOpereateData.setVisibility(true);
                    }
                    mMeetingOperatePad.notifyDataSetChanged();
                    break;
                case 560:
                    // The flag has not flipped yet on failure, so an unlocked meeting here means a
                    // lock attempt failed, and a locked one means an unlock attempt failed.
                    if (!mIsMeetingLocked) {
                        // 主持人锁定会议失败
                        showToast(R.string.lock_meeting_fail);
                    } else {
                        showToast(R.string.unlock_meeting_fail);
                    }
                    break;
                case 562:
                    // msg.obj must be an ErrorEntity. 1001 means no permission and 1008 an unknown
                    // meeting id; other codes fall back to the generic failure toast.
                    int errorCodeFor562 = ((ErrorEntity) msg.obj).getCode();
                    switch (errorCodeFor562) {
                        case 1001:
                            showToast(R.string.no_permission);
                            break;
                        case 1008:
                            showToast(R.string.error_meeting_id_not_exist);
                            break;
                        default:
                            // Same rule as 560: the unchanged flag tells whether the failed
                            // request was a lock or an unlock.
                            if (!mIsMeetingLocked) {
                                showToast(R.string.lock_meeting_fail);
                            } else {
                                showToast(R.string.unlock_meeting_fail);
                            }
                            break;
                    }
                    break;
                case 574:
                    Toast.makeText(mActivity, R.string.meeting_invite_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 575:
                    MeetingInviteMessageEntity entity = (MeetingInviteMessageEntity) msg.obj;
                    if (mOneClickCall) {
                        mOneClickCall = false;
                        Toast.makeText(mActivity, R.string.have_been_recalled_non_members, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 571:
                    Toast.makeText(mActivity, R.string.meeting_transfer_req_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 573:
                    int errorCodeFor573 = ((ErrorEntity) msg.obj).getCode();
                    switch (errorCodeFor573) {
                        case 1001:
                            Toast.makeText(mActivity, R.string.no_permission, Toast.LENGTH_SHORT).show();
                            break;
                        case 1008:
                            Toast.makeText(mActivity, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mActivity, R.string.meeting_transfer_req_fail, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 569:
                    refreshMemberSizeUI();
                    break;
                case 564:
                    // The SDK room is dismissed before the UI is closed.
                    mRoomManager.dismissRoom();
                    showToast(R.string.meeting_is_dismissed);
                    finishUI();
                    break;
                case 563:
                    showToast(R.string.dismiss_meeting_fail);
                    break;
                case 565:
                    int errorCode = ((ErrorEntity) msg.obj).getCode();
                    switch (errorCode) {
                        case 1001:
                            showToast(R.string.no_permission);
                            break;
                        // 1009 closes the screen with no toast.
                        case 1009:
                            finishUI();
                            return;
                        case 1008:
                            //会议号不存在
                            showToast(R.string.error_meeting_id_not_exist);
                            finishUI();
                            break;
                        default:
                            showToast(R.string.dismiss_meeting_fail);
                            break;
                    }
                    break;
                case 568:
                    showToast(R.string.kick_video_room_fail);
                    break;
                case 570:
                    int errorCodeFor570 = ((ErrorEntity) msg.obj).getCode();
                    switch (errorCodeFor570) {
                        case 1001:
                            showToast(R.string.no_permission);
                            break;
                        case 1008:
                            showToast(R.string.error_meeting_id_not_exist);
                            break;
                        case 1011:
                            showToast(R.string.member_not_found);
                            break;
                        default:
                            showToast(R.string.kick_video_room_fail);
                            break;
                    }
                    break;

                case 974:
                    onHostChanged(((MeetingChangeHostMessageEntity) msg.obj).getAddHostId(),
                            ((MeetingChangeHostMessageEntity) msg.obj).getRemoveHostId());
                    break;
                case 973:
                    showToast(R.string.change_host_failed);
                    return;
                case 1083:
                    MeetingPasswordSettingMessageEntity passwordSetEntity =
                            (MeetingPasswordSettingMessageEntity) msg.obj;
                    // Assumes a 567 has already stored mMeetingInfoEntity.
                    mMeetingInfoEntity.setPassword(passwordSetEntity.getPassword());
                    break;
                case 675:
                    MeetingMuteAudioMessageEntity mutedAllEntity = (MeetingMuteAudioMessageEntity) msg.obj;
                    String muteUserId = mutedAllEntity.getMuteUserId();
                    // An empty mute user id means the whole meeting was muted; muting one member
                    // shows no toast.
                    if (TextUtils.isEmpty(muteUserId)) {
                        showToast(R.string.mute_all_members);
                    }
                    break;
                case 1073:
                    GetMeetingShareLinkEntity linkEntity = (GetMeetingShareLinkEntity) msg.obj;
                    //格式化会议开始结束时间
                    long beginTime = linkEntity.getBeginDate();
                    long endTime = linkEntity.getEndDate();
                    StringBuffer timeStr = new StringBuffer(SessionTool.formatTimestamp2Date(beginTime, "yyyy/MM/dd"));
                    timeStr.append(" ")
                            .append(SessionTool.formatTimestamp2Date(beginTime, "HH:mm"));
                    // An end time of 0 or less shows only the start. The same-day end appends
                    // "-HH:mm"; an end on another day appends "-yyyy/MM/dd HH:mm".
                    if (endTime > 0) {
                        if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginTime, "yyyy/MM/dd"), SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd"))) {
                            //会议结束时间是同一天用HH:mm
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));

                        } else {
                            //会议结束时间不同天用yyyy/MM/dd HH:mm
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
                        }
                    }
                    //视频会议、重要视频会议区分
                    String meetingTypeName = "";
                    // Only local types 11 and 14 get a name; any other type leaves it empty in the
                    // invite text.
                    if (mMeetingLocalType == 11) {
                        meetingTypeName = getString(R.string.video_meeting);
                    } else if (mMeetingLocalType == 14) {
                        meetingTypeName = getString(R.string.important_video_conference);
                    }
                    SysApplication.copyToClipboard(new StringBuffer()
                            .append(getString(R.string.format_invite_you_join_meeting, meetingTypeName))
                            .append("\n")
                            .append(getString(R.string.format_subject, linkEntity.getSubject()))
                            .append("\n")
                            .append(getString(R.string.format_time, timeStr))
                            .append("\n")
                            .append(getString(R.string.format_meeting_number, linkEntity.getMeetingNumber()))
                            .append("\n")
                            .append(getString(R.string.click_link_to_join_meeting))
                            .append("\uff1a")
                            .append("\n")
                            .append(linkEntity.getLinkUrl()).toString());
                    Toast.makeText(mActivity, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                    break;
                case 995:
                    // Free talk is also toggled locally per 995. True means members may open their
                    // mic (outline icon, state 1); false means mics are forbidden (solid icon,
                    // state 0).
                    mFreeTalk = !mFreeTalk;
                    OperateButtonData operateButtonData = mMeetingOperatePad.getDataByNameId(R.string.forbid_open_mic);
                    if (mFreeTalk) {
                        operateButtonData.setIcon(R.string.ttf_meeting_mic_off);
                        operateButtonData.setState(1);
                        showToast(R.string.prompt_for_host_when_close_forbid_open_mic);
                    } else {
                        operateButtonData.setIcon(R.string.ttf_meeting_mic_off_solid);
                        operateButtonData.setState(0);
                        showToast(R.string.prompt_for_host_when_forbid_open_mic);
                    }
                    mMeetingOperatePad.notifyDataSetChanged();
                    break;
                case 676:
                    // msg.obj must be a non-null Boolean; only true shows a failure toast.
                    if ((Boolean) msg.obj) {
                        showToast(R.string.fail_to_operate);
                    }
                    break;
                case 822:
                    Toast.makeText(mActivity, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private IVideoMeetingStatusListener mMeetingStatusListener = new IVideoMeetingStatusListener() {
        @Override
        public void onRetryClickListener(String memberId, String streamId) {
            // Retries are ignored until the room manager exists.
            if (mRoomManager == null) {
                return;
            }
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(memberId);
            if (uiInfo != null) {
                MeetingSdkMemberInfo sdkMemberInfo = uiInfo.getMeetingSdkMemberInfo();
                if (sdkMemberInfo == null) {
                    return;
                }
                // Any stream that is not the member's camera stream is treated as the shared
                // screen stream.
                if (TextUtils.equals(streamId, sdkMemberInfo.getCameraStreamId())) {
                    sdkMemberInfo.setCameraReconnecting(true);
                } else {
                    sdkMemberInfo.setSharedReconnecting(true);
                }
                // The reconnecting flag is pushed to the UI before the SDK reconnect is started.
                updateMemberSDKInfo(memberId, streamId);
                mRoomManager.reconnect(streamId);
            }
        }
    };

    /**
     * 邀请成员界面
     */
    private void addMember() {
        // Free slots are the configured maximum minus current members, e.g. a maximum of 25 with
        // 20 members leaves 5 for the picker.
        int maxCount = MeetingTools.getVideoMeetingMaxMemberSize() - mMemberInfoHashList.size();
        if (maxCount == 0) {
            Toast.makeText(mActivity, getString(R.string.the_meeting_member_has_reached_the_celling), Toast.LENGTH_SHORT).show();
            return;
        }
        // Members already in the meeting are excluded from the picker.
        ArrayList<String> selectIds = new ArrayList<>(mMeetingMembersStatusMap.keySet());
        //判断自己是否是主持人
        boolean isHost = TextUtils.equals(mMyJid, mOwner);
        //判断自己是否联席主持人
        boolean isJointHost = mJointHosts.contains(mMyJid);

        // The host, a joint host, or anyone in an unlocked meeting may invite; others only get the
        // locked toast.
        if (isHost || isJointHost || !mIsMeetingLocked) {
            SelectParamsEntity entity = new SelectParamsEntity.Builder().
                    setTitle(getString(R.string.select_members)).
                    setExceptJids(selectIds).
                    setSelectedStaffs(mExtraSelectedMemberList).
                    setMaxCount(maxCount).
                    setShowChooseGroupChatView(true).
                    setSelectFrom(1).create();
            // The preselected staff list is used once; clearing it makes the next picker start
            // empty.
            mExtraSelectedMemberList = null;
            Intent intent = MemberSelectIntentFactory.create(mActivity, entity);
            MemberSelectEventManager.getInstance().setSelectFrom(VideoMeetingFragment.class.getSimpleName());
            // The picker result returns through onActivityResult with request code 1013.
            startActivityForResult(intent, 1013);
            // The floating window is held back while the picker is open.
            FloatWindowController.getInstance().setIsPrevent(true);
        } else {
            Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
