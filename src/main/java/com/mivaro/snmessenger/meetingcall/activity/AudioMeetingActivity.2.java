package com.mivaro.snmessenger.meetingcall.activity;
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
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.OperateButtonData;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.util.PlayerManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import beldavia.sdk.IRoomManager;

public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener, AudioMeetingShareFragment.OnMemberAudioOperationListener {

    private static final String TAG = AudioMeetingActivity.class.getSimpleName();

    private String mMeetingId;
    private String mToken;
    private String mDomain;
    private String mConfigUrl;

    /**
     * Starts as DISCONNECTED, so an initial DISCONNECTED report is treated as no change and does
     * not close the UI.
     */
    private MeetingTools.PPMeetingConnectorState mPPMeetingConnectorState = MeetingTools.PPMeetingConnectorState.DISCONNECTED;

    /**
     * 10 is labelled as an audio meeting and 13 as an important voice conference in the shared
     * invite text.
     */
    private int mMeetingLocalType = 10;

    /**
     * 会议创建者ID
     */
    private String mMyJid;
    private IRoomManager mRoomManager;
    private String mRoomKey;

    /**
     * 联席主持人的id
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();
    /**
     * 记录所有的成员ID
     */
    private ArrayList<String> mJids = new ArrayList<>();
    /**
     * Stays true until changed elsewhere. While true, every meeting-info reply requests a token.
     */
    private boolean mFirstJoin = true;

    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;

    private MeetingInfoEntity mMeetingInfoEntity;

    private MeetingOperatePad mMeetingOperatePad;

    private String mSubjectStr;

    private long mServerTimestamp;
    /**
     * 是否禁止邀请成员
     */
    private boolean mMeetingLocked;
    /**
     * 是否是一键召会
     */
    private boolean mOneClickCall = false;

    /**
     * 是否允许成员打开麦克风（主持人可禁止成员打开麦克风）
     * true: 允许打开麦克风   false：不允许打开麦克风
     */
    private boolean mFreeTalk = true;

    /**
     * true when this screen must create the room itself before joining, rather than joining an
     * existing meeting.
     */
    private boolean mIsNeedCreate = false;

    private PlayerManager mPlayerManager;


    /**
     * Every message first dismisses the progress dialog. Messages that arrive after the activity
     * has started finishing are dropped, so late network callbacks never touch a closing UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();

            switch (msg.what) {
                case 807://获取会议session
                    MeetingTokenEntity meetingTokenEntity = (MeetingTokenEntity) msg.obj;
                    mToken = meetingTokenEntity.getToken();
                    mDomain = meetingTokenEntity.getEmail();
                    mConfigUrl = meetingTokenEntity.getDomain();
                    // The room manager is set up from the new token before either branch, because
                    // both createMeeting and joinMeeting call into it.
                    initPPMeeting();
                    // When creating, joining is deferred. It happens in the meeting-info branch
                    // (567) once the room key has been registered, not here.
                    if (mIsNeedCreate) {
                        createMeeting();
                    } else {
                        // 加入会议
                        joinMeeting();
                        firstInviteMember();
                    }
                    break;
                case 806://获取会议session失败
                    Toast.makeText(SnApp.getAppContext(), R.string.meeting_join_req_fail, Toast.LENGTH_SHORT).show();
                    MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    finish();
                    break;
                case 804://创建会议
                    // The room key from createRoom must reach the server before anyone can join.
                    // The join follows when the meeting info arrives.
                    mRoomKey = (String) msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                case 567://获取会议信息
                    MeetingInfoRspEntity meetingInfoRspEntity = (MeetingInfoRspEntity) msg.obj;
                    mMeetingInfoEntity = meetingInfoRspEntity.getMeetingInfoEntity();
                    // A dismissed meeting closes the UI and skips the token request and the join
                    // entirely.
                    if (mMeetingInfoEntity.isDismissed()) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_SHORT)
                                .show();
                        finishUI();
                        break;
                    }
                    mServerTimestamp = meetingInfoRspEntity.getTimestamp();
                    setMeetingInfo();
                    // Only the first meeting-info reply starts the token request. Later refreshes
                    // just update the stored info and timestamp.
                    if (mFirstJoin) {
                        meetingTokenReq();
                    }
                    if (mIsNeedCreate) {
                        // The flag is cleared before joining, so a later meeting-info reply cannot
                        // trigger a second join.
                        mIsNeedCreate = false;
                        joinMeeting();
                    }
                    break;
                case 566://获取会议信息
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_info_req_fail, Toast.LENGTH_SHORT).show();
                    MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                    finishOrFinishUI();
                    break;
                case 564://解散会议
                    mRoomManager.dismissRoom();
                    finishUI();
                    break;
                case 561://锁定或者解锁会议
                    // A success reply does not carry the new state. The local flag is flipped
                    // instead, so it stays right only if each success answers exactly one lock or
                    // unlock request.
                    mMeetingLocked = !mMeetingLocked;

                    OperateButtonData lockMeetingDataEntity = mMeetingOperatePad.getDataByNameId(R.string.lock);
                    OperateButtonData shareMeetingDataEntity = mMeetingOperatePad.getDataByNameId(R.string.share);
                    if (mMeetingLocked) {
                        lockMeetingDataEntity.setIcon(R.string.ttf_meeting_locked_solid);
                        lockMeetingDataEntity.setState(0);
                        Toast.makeText(AudioMeetingActivity.this, R.string.locked_meeting_need_host_invite, Toast.LENGTH_SHORT).show();
                        // While locked, the share button is hidden, because only the host can
                        // invite.
                        shareMeetingDataEntity.setVisibility(false);
                    } else {
                        lockMeetingDataEntity.setIcon(R.string.ttf_meeting_unlock);
                        lockMeetingDataEntity.setState(1);
                        Toast.makeText(AudioMeetingActivity.this, R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
                        shareMeetingDataEntity.setVisibility(true);
                    }
                    mMeetingOperatePad.notifyDataSetChanged();

                    break;
                case 562:
                    // arg1 is 1 for a lock request and anything else for an unlock request. It
                    // picks the fallback message.
                    boolean isLockMeetingRequest = (msg.arg1 == 1);
                    ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                    switch (errorEntity.getCode()) {
                        case 1001://没有权限
                            Toast.makeText(AudioMeetingActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                            break;
                        case 1008://会议id不存在？
                            Toast.makeText(AudioMeetingActivity.this, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            if (isLockMeetingRequest) {
                                Toast.makeText(AudioMeetingActivity.this, R.string.lock_meeting_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AudioMeetingActivity.this, R.string.unlock_meeting_fail, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                case 560:
                    isLockMeetingRequest = (msg.arg1 == 1);
                    if (isLockMeetingRequest) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.lock_meeting_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AudioMeetingActivity.this, R.string.unlock_meeting_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 565:
                    errorEntity = (ErrorEntity) msg.obj;
                    // The order of the labels does not matter here. Codes 1008 and 1009 close the
                    // meeting UI, while 1001 and all other codes only show a toast.
                    switch (errorEntity.getCode()) {
                        case 1001:
                            Toast.makeText(AudioMeetingActivity.this, R.string.no_permission, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        default:
                            Toast.makeText(AudioMeetingActivity.this, R.string.dismiss_meeting_fail, Toast.LENGTH_SHORT).show();
                            break;
                        case 1008:
                            Toast.makeText(AudioMeetingActivity.this, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT)
                                    .show();
                            finishUI();
                            break;
                        case 1009:
                            finishUI();
                            break;
                    }
                    break;
                case 563:
                    Toast.makeText(AudioMeetingActivity.this, R.string.dismiss_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 822:
                    Toast.makeText(AudioMeetingActivity.this, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();
                    break;
                case 569:
                    refreshMemberSizeUI();
                    break;
                case 598://会议人数达上限
                    Toast.makeText(AudioMeetingActivity.this, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                    break;
                case 100://网络连接失败
                    Toast.makeText(AudioMeetingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 575:
                    //邀请成员（广播）
                    MeetingInviteMessageEntity meetingInviteMessageEntity = (MeetingInviteMessageEntity) msg.obj;
                    // The recall toast is shown once, for the invite broadcast that follows a
                    // one-click call. The flag is then cleared so later invites stay silent.
                    if (mOneClickCall) {
                        mOneClickCall = false;
                        Toast.makeText(AudioMeetingActivity.this, R.string.have_been_recalled_non_members, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 574:
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_invite_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 1083://设置会议密码 （广播）
                    MeetingPasswordSettingMessageEntity meetingPasswordSettingMessageEntity = (MeetingPasswordSettingMessageEntity) msg.obj;
                    mMeetingInfoEntity.setPassword(meetingPasswordSettingMessageEntity.getPassword());
                    break;
                case 995://不允许打开麦克风
                    // As with locking, the state is toggled locally rather than read from the
                    // reply. true means members may open their microphones.
                    mFreeTalk = !mFreeTalk;
                    OperateButtonData freeTalkDataEntity = mMeetingOperatePad.getDataByNameId(R.string.forbid_open_mic);
                    if (mFreeTalk) {
                        freeTalkDataEntity.setIcon(R.string.ttf_meeting_mic_off);
                        freeTalkDataEntity.setState(1);
                        Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_close_forbid_open_mic, Toast.LENGTH_SHORT).show();
                    } else {
                        freeTalkDataEntity.setIcon(R.string.ttf_meeting_mic_off_solid);
                        freeTalkDataEntity.setState(0);
                        Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_SHORT).show();
                    }
                    mMeetingOperatePad.notifyDataSetChanged();
                    break;
                case 974:
                    MeetingChangeHostMessageEntity changeHostMessageEntity = (MeetingChangeHostMessageEntity) msg.obj;
                    String addHostId = changeHostMessageEntity.getAddHostId();
                    String removeHostId = changeHostMessageEntity.getRemoveHostId();
                    // One broadcast may both add one co-host and remove another. The set ignores a
                    // repeated add, and both changes are applied before the list is re-sorted.
                    if (!TextUtils.isEmpty(addHostId)) {
                        mJointHostIds.add(addHostId);
                        Toast.makeText(AudioMeetingActivity.this, R.string.change_host_success, Toast.LENGTH_SHORT).show();
                    }
                    if (!TextUtils.isEmpty(removeHostId)) {
                        mJointHostIds.remove(removeHostId);
                        Toast.makeText(AudioMeetingActivity.this, R.string.cancel_host_success, Toast.LENGTH_SHORT).show();
                    }
                    sortMemberList();
                    break;
                case 973:
                    Toast.makeText(AudioMeetingActivity.this, R.string.change_host_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1073://分享会议id
                    GetMeetingShareLinkEntity getMeetingShareLinkEntity = (GetMeetingShareLinkEntity) msg.obj;
                    long beginDate = getMeetingShareLinkEntity.getBeginDate();
                    long endDate = getMeetingShareLinkEntity.getEndDate();
                    StringBuffer timeStr = new StringBuffer(SessionTool.formatTimestamp2Date(beginDate, "yyyy/MM/dd"));
                    timeStr.append(" ")
                            .append(SessionTool.formatTimestamp2Date(beginDate, "HH:mm"));
                    // endDate of 0 or less means no end time, leaving "date HH:mm". A same-day end
                    // appends "-HH:mm". An end on another day appends the full "-yyyy/MM/dd
                    // HH:mm".
                    if (endDate > 0) {
                        if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginDate, "yyyy/MM/dd"), SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd"))) {
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endDate, "HH:mm"));
                        } else {
                            timeStr.append("-")
                                    .append(SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd HH:mm"));
                        }
                    }
                    // Only local types 10 and 13 get a label. Any other type leaves the meeting
                    // kind blank in the copied text.
                    String listConfType = "";
                    if (mMeetingLocalType == 10) {
                        listConfType = getString(R.string.audio_meeting);
                    } else if (mMeetingLocalType == 13) {
                        listConfType = getString(R.string.important_voice_conference);
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append(getString(R.string.format_invite_you_join_meeting, listConfType))
                            .append("\n")
                            .append(getString(R.string.format_subject, getMeetingShareLinkEntity.getSubject()))
                            .append("\n")
                            .append(getString(R.string.format_time, timeStr))
                            .append("\n")
                            .append(getString(R.string.format_meeting_number, getMeetingShareLinkEntity.getMeetingNumber()))
                            .append("\n")
                            .append(getString(R.string.click_link_to_join_meeting))
                            .append("：")
                            .append("\n")
                            .append(getMeetingShareLinkEntity.getLinkUrl());
                    SysApplication.copyToClipboard(sb.toString());
                    Toast.makeText(AudioMeetingActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 675:
                    //成功收到静音全员（广播)
                    MeetingMuteAudioMessageEntity meetingMuteAudioMessageEntity = (MeetingMuteAudioMessageEntity) msg.obj;
                    String muteUserId = meetingMuteAudioMessageEntity.getMuteUserId();
                    // An empty mute user id marks a mute-all broadcast. Muting a single member
                    // shows no toast here.
                    if (TextUtils.isEmpty(muteUserId)) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.mute_all_members, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 676:
                    LogX.d(TAG, "muteAudioFail");
                    // msg.obj is expected to be a Boolean that is true when the failed request was
                    // mute-all. Only that case is reported to the user.
                    boolean isMuteAll = (boolean) msg.obj;
                    if (isMuteAll) {
                        Toast.makeText(SnApp.getAppContext(), R.string.fail_to_operate, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 添加参会人员
     */
    private void addMember() {
        // The free slots are the size cap minus the recorded member ids. With a cap of 50 and 48
        // ids, at most 2 more can be picked, and at 50 the picker is not opened.
        if (MeetingTools.getAudioMeetingMaxMemberSize() - mJids.size() <= 0) {
            Toast.makeText(this, getString(R.string.the_meeting_member_has_reached_the_celling), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        MemberSelectEventManager.getInstance().setSelectFrom(AudioMeetingActivity.class.getSimpleName());
        SelectParamsEntity selectParamsEntity = new SelectParamsEntity.Builder().setTitle(getString(R.string.select_members))
                .setMaxCount(MeetingTools.getAudioMeetingMaxMemberSize() - mJids.size())
                .setSelectedStaffs(mExtraSelectedMemberList)
                .setExceptJids(mJids)
                .setShowChooseGroupChatView(true)
                .setSelectFrom(1)
                .create();
        startActivityForResult(MemberSelectIntentFactory.create(this, selectParamsEntity), 1013);
        // The extra preselection is handed to the picker once and then dropped, so the next picker
        // opens without it.
        mExtraSelectedMemberList = null;
        //成员选择期间阻止悬浮窗
        FloatWindowController.getInstance().setIsPrevent(true);
    }

    /**
     * Connector callbacks are posted to the handler so that state changes and UI work run on the
     * thread that owns the activity. A repeated state is ignored.
     */
    private void changeState(final MeetingTools.PPMeetingConnectorState state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPPMeetingConnectorState == state) {
                    return;
                }
                // The new state is recorded even while finishing, so a later duplicate is still
                // ignored.
                mPPMeetingConnectorState = state;
                if (AudioMeetingActivity.this.isFinishing()) {
                    return;
                }
                switch (mPPMeetingConnectorState) {
                    case DISCONNECTED:
                        finishUI();
                        break;
                    case FAILURE:
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_join_req_fail, Toast.LENGTH_SHORT).show();
                        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                        finish();
                        break;
                    case DISCONNECTED_UNEXPECTED:
                        // After an unexpected drop, the exit request is sent before the error
                        // dialog is shown.
                        meetingExitReq();
                        showErrorDialog(getResources().getString(R.string.meeting_connect_failed));
                        break;
                    case CONNECTED: // 连接成功 界面显示
                        showDuration();
                        // Speaker routing is decided only once connected, based on whether a
                        // headset is plugged in.
                        handleSpeakerphone(mPlayerManager.isHeadsetConnected(), true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 创建会议请求
     */
    private void createMeeting() {
        // A subject already set on the meeting info takes priority. The default subject, built
        // from the creator's display name, is used only when none is set.
        if (mMeetingInfoEntity != null) {
            mSubjectStr = mMeetingInfoEntity.getSubject();
        }
        if (TextUtils.isEmpty(mSubjectStr)) {
            mSubjectStr = getString(R.string.format_audio_meeting_default_subject, SmallStaffCache.get(mMyJid).getDisplayName());
        }
        mRoomManager.createRoom(mMyJid, mSubjectStr, false);
    }

}
