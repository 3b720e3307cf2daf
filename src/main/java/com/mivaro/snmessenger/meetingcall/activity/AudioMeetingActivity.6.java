package com.mivaro.snmessenger.meetingcall.activity;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingInfo.SimpleSelectMemberActivity;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.MeetingInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.VideoContainer;

/**
 * 语音会议
 *
 */
public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener,
        AudioMeetingShareFragment.OnMemberAudioOperationListener {

    /**
     * 已进入的会议类型、会议ID
     */
    private int mMeetingLocalType = 10;
    private String mMeetingId;
    private String mOwner;//创建者
    private String mLocalShareStreamId;
    /**
     * The iteration order of this set decides the order of joint hosts in the member list.
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<String>();
    private ArrayList<String> mJids = new ArrayList<String>();
    private ArrayList<String> mMemberIds = new ArrayList<String>();
    private AudioMeetingMemberUIInfo mShareMemberInfo;//成员开始共享窗口信息
    private IVideoSource mShareScreenSource;

    private LinkedHashSet<String> mTalkers = new LinkedHashSet<String>();//讲话的人（按说话先后顺序排列）
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<String, AudioMeetingMemberUIInfo>();
    private HashMap<String, StreamInfo> mAudioMap = new HashMap<String, StreamInfo>();

    private IRoomManager mRoomManager;

    private ProgressBarDialogFragment mProgressDialog;

    private ArrayList<SmallStaffBean> mToMembersToShowList;

    private String mMyJid;

    private boolean mIsJoinNewMeeting;
    private String mNewMeetingId;
    private int mNewMeetingType;
    private int mNewMeetingMode;
    private int mNewMeetingRoomType;

    private RelativeLayout mTitleLayout;
    private ComponentCallbacks mComponentCallback;

    /**
     * 结束页面或显示进入过会议的提示对话框
     *
     * @param type      会议类型
     * @param meetingId 会议Id
     */
    private void showInMeetingDialog(final int type, final String meetingId) {
        MeetingTools.showInMeetingDialog(this, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onCancelEnter() {
                finishUI();
            }

            @Override
            public void onNegativeButtonClick() {
                // Types 10 and 13 rejoin within this activity: the current meeting is replaced and
                // saved, then a forced join is sent. Every other type opens another room screen
                // and closes this one.
                if (type == 10 || type == 13) {
                    mMeetingLocalType = type;
                    mMeetingId = meetingId;
                    MeetingManager.getInstance().setCurrentMeeting(new MeetingInfo(type, meetingId, null));
                    MeetingTools.saveMeetingId(mMeetingId);
                    meetingJoinReq(true);
                    return;
                }

                Intent it = new Intent();
                switch (type) {
                    // Types 0 and 1 pass the id as a room id. All other types pass it as a meeting
                    // id and also request a join.
                    case 0:
                        it.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                        break;
                    case 1:
                        it.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                        break;
                    default:
                        it.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                        it.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                        break;
                }
                it.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                it.putExtra(EventUtils.EXTRA_MEETING_TYPE, type);
                MeetingTools.enterMeetingRoom(AudioMeetingActivity.this, it);
                finishUI();
            }

            @Override
            public void onPositiveButtonClick() {
                meetingJoinReq(true);
            }
        });

    }

    /**
     * 显示踢除成员对话框
     *
     * @param jid 成员jid
     */
    private void showKickMemberDialog(final String jid) {

        final SmallStaffBean bean = SmallStaffCache.get(jid);
        // Without a cached staff entry there is no display name, so no dialog is shown.
        if (bean == null) {
            return;
        }

        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(getString(R.string.remove_member_tip, bean.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingKickReq(jid);
                    }
                }).setPositiveButton(R.string.cancel, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 显示踢出其他设备弹出框
     */
    private void showKickOtherDeviceDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this).setMessage(getString(R.string.error_vroom_exists_same_meeting))
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingJoinReq(true);
                    }
                }).setPositiveButton(R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining reports the meeting as finished before the screen closes.
                        // Accepting retries the join with force instead.
                        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                        finishOrFinishUI();
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
        // Made non-cancelable so the user must pick one of the two buttons.
        dialog.setCancelable(false);
    }

    /**
     * 结束会议对话框
     */
    private void showLeaveMeetingDialog() {
        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(R.string.confirm_leave_meeting).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick()----leave meeting");
                // The exit request is sent before the screen is closed.
                meetingExitReq();
                finishUI();
            }
        }).setPositiveButton(R.string.cancel, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 结束会议菜单
     */
    private void showLeaveMeetingMenu() {

        IMMenu imMenu = new IMMenu(this);

        imMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.designate_a_moderator_when_exit_meeting, false);

        imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.disband_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDismissMeetingDialog();
                    }
                });

        imMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.quit_conference_room, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLeaveMeetingDialog();
                    }
                });

        imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);

        imMenu.show();
    }

    /**
     * 邀请与会成员
     */
    private void showMemberSelectActivity() {
        Intent intent = new Intent(this, SimpleSelectMemberActivity.class);
        // The selection limit is one less than the audio meeting maximum.
        intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, MeetingTools.getAudioMeetingMaxMemberSize() - 1);
        intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mToMembersToShowList);
        intent.putExtra(EventUtils.EXTRA_CAN_SELECT_ALL, true);
        // The picked members come back through onActivityResult with request code 1014.
        startActivityForResult(intent, 1014);
    }

    /**
     * 显示新会议通知对话框
     */
    private void showNewMeetingCallDialog(final MeetingCallMessageEntity entity) {
        String newMeetingTip = String.format(getResources().getString(R.string.invite_you_to_join_new_conference_format),
                entity.getSenderNick(), entity.getSubject());
        final String meetingId = entity.getSessionId();
        final int type = entity.getMeetingType();
        final int mode = entity.getMode();
        final int roomType = entity.getRoomType();
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(newMeetingTip).setPositiveButton(R.string.join_new_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            // Each mode has its own feature key. A mode other than 0 or 1 does
                            // nothing, with no prompt.
                            if ((mode == 0
                                    && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN")) || (mode == 1
                                    && MeetingTools.checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN"))) {
                                // The current meeting is exited and the new meeting's id, type,
                                // mode and room type are recorded only after the feature check
                                // passes. Otherwise the user stays in this meeting.
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else if (type == 0) {
                            // For type 0, room type 1 and room type 0 check different feature
                            // keys. Any other room type does nothing.
                            if ((roomType == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN")) || (roomType == 0
                                    && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else {
                            // Meeting types other than 0 and 1 only show the feature-off prompt.
                            Toast.makeText(AudioMeetingActivity.this, R.string.feature_turn_off_prompt,
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }).setNegativeButton(R.string.refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拒绝会议邀请
                        ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(meetingId, 1));
                    }
                }).create();
        dialog.show(getFragmentManager(), null);
        // Non-cancelable, so the invitation must be explicitly joined or refused.
        dialog.setCancelable(false);

    }

    /**
     * 显示或隐藏标题布局
     */
    private void showOrHideTitleLayout() {
        // INVISIBLE rather than GONE keeps the title's space in the layout, so toggling does not
        // shift other views.
        if (mTitleLayout.getVisibility() == View.VISIBLE) {
            mTitleLayout.setVisibility(View.INVISIBLE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressDialog() {
        // Only one progress dialog is created while the field is non-null, so repeated calls do
        // not stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void showStopShareScreenDialog() {
        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setTitle(R.string.are_you_sure_to_stop_share_screen)
                .setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopShareScreen();
            }
        });
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 显示转让权限对话框
     *
     * @param jid 成员jid
     */
    private void showTransferDialog(final String jid) {

        final SmallStaffBean bean = SmallStaffCache.get(jid);
        // Without a cached staff entry there is no display name, so no dialog is shown.
        if (bean == null) {
            return;
        }

        final CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setMessage(getString(R.string.change_admin_tip, bean.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingTransferReq(jid);
                    }
                }).setPositiveButton(R.string.cancel, null);
        CustomDialogFragment dialog = builder.create();
        dialog.show(getFragmentManager(), null);
    }

    /**
     * 排序成员列表
     */
    private void sortMemberList() {
        // Rebuilds the display order: the owner first, then joint hosts, then everyone else. For
        // example, with members [b, o, c, a], owner o and joint hosts {a, x, b}, mJids becomes [o,
        // a, b, c]. x is dropped because it is not a member. The owner is added even when absent
        // from mMemberIds.
        mJids.clear();
        mJids.add(mOwner);

        ArrayList<String> waitingHostIds = new ArrayList<String>();
        ArrayList<String> hostIds = new ArrayList<String>();

        for (int i = 0; i < mMemberIds.size(); i++) {
            String jid = mMemberIds.get(i);
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            if (mJointHostIds.contains(jid)) {
                // 把主持人分离出来
                hostIds.add(jid);
            } else {
                waitingHostIds.add(jid);
            }
        }

        // Walks mJointHostIds instead of hostIds so hosts follow the joint-host insertion order,
        // not member order. The contains check keeps hosts who are not current members out of the
        // list.
        Iterator<String> iterator = mJointHostIds.iterator();
        while (iterator.hasNext()) {
            String jid = iterator.next();
            if (!hostIds.contains(jid)) {
                continue;
            }
            mJids.add(jid);
        }
        mJids.addAll(waitingHostIds);

        // Listeners and views are refreshed only after mJids is fully rebuilt, so they never see a
        // partial list.
        onMeetingMemberControlStatusChanged(mJids);
        notifyMemberDataSetChanged();
        refreshOpenMicView();
    }

    /**
     * 停止共享屏幕
     */
    private void stopShareScreen() {
        // Does nothing unless a local share stream exists and the room manager is set.
        if (mLocalShareStreamId == null || mRoomManager == null) {
            return;
        }

        // Callbacks are unregistered before the stream is unpublished and the source released.
        // Listeners are notified last, after teardown.
        if (mComponentCallback != null) {
            unregisterComponentCallbacks(mComponentCallback);
        }
        mRoomManager.unpublish(mLocalShareStreamId);
        mShareScreenSource.release();
        mShareScreenSource = null;
        onScreenShareChanged(false);
    }

    /**
     * 请求成员的Vcard
     *
     * @param jids 需要请求的jid集合
     */
    private void syncVCards(ArrayList<String> jids) {
        // Only jids without a synced small vcard are requested. When the staff cache has no entry,
        // version -1 is sent. If every jid is already synced, no background task is started.
        if (jids == null || jids.isEmpty()) {
            return;
        }
        Map<String, Long> jidAndsVersionCode = new HashMap<String, Long>();
        for (String jid : jids) {
            if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid)) {
                SmallStaffBean bean = SmallStaffCache.get(jid);
                jidAndsVersionCode.put(jid, bean == null ? -1L : bean.getVersion());
            }
        }
        if (jidAndsVersionCode.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(new GetVcardsRunnable(jidAndsVersionCode));
    }

    /**
     * The stream flag is updated only if the jid already has an audio stream, but mTalkers is
     * updated either way. Enabling adds the jid at the end of the speaking order, and disabling
     * removes it. A jid that speaks again therefore moves to the end.
     */
    private void updateAudioMap(String jid, boolean enableAudio) {
        if (mAudioMap.containsKey(jid)) {
            StreamInfo streamInfo = mAudioMap.get(jid);
            streamInfo.setEnableAudio(enableAudio);
        }
        if (mTalkers.contains(jid) && !enableAudio) {
            mTalkers.remove(jid);
        } else if (!mTalkers.contains(jid) && enableAudio) {
            mTalkers.add(jid);
        }
    }

    private void updateShareMemberInfo(String jid, String windowShareStreamId, VideoContainer windowShareContainer) {
        // An unknown jid leaves mShareMemberInfo unchanged and posts no event.
        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
        if (info == null) {
            return;
        }
        info.setWindowShareStreamId(windowShareStreamId);
        info.setWindowShareContainer(windowShareContainer);
        mShareMemberInfo = info;
        // Subscribers receive the same info object that is stored in mShareMemberInfo.
        EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(info));
    }

    public AudioMeetingMemberUIInfo getShareMemberInfo() {
        return mShareMemberInfo;
    }

    @Override
    public void hangUp() {
        // Only the owner gets the menu with the disband option. Other members get the plain leave
        // confirmation. TextUtils.equals also treats two null jids as equal.
        if (TextUtils.equals(mMyJid, mOwner)) {
            showLeaveMeetingMenu();
        } else {
            showLeaveMeetingDialog();
        }
    }
}
