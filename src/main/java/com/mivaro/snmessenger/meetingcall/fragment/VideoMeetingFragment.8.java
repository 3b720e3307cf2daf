package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SuggestDialogActivity;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingFreeTalkSettingReqRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.MeetingSettingActivity;
import com.mivaro.snmessenger.meetingcall.widget.MeetingOperatePad;
import com.mivaro.snmessenger.meetingcall.widget.MeetingViewSwitchPad;
import com.mivaro.snmessenger.meetingcall.widget.OperateButtonData;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IVideoSource;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.VideoContainer;

public class VideoMeetingFragment extends Fragment implements View.OnClickListener,
        VideoMeetingFullscreenFragment.OnScreenShareOperationListener {
    private Activity mActivity;
    private String mMyJid;
    private String mMeetingId;
    private String mOwner;
    private boolean mIsMeetingLocked;
    private MeetingOperatePad mMeetingOperatePad;
    private IconText mOperationShare;
    private TextView mOperationShareText;
    private MeetingViewSwitchPad mMeetingViewSwitchPad;
    /**
     * 成员列表按照如下规则进行排序
     * 1.创建者排在第一位；
     * 2.联席主持人紧随创建者；
     * 3.开启视频的成员排在关闭视频的成员前面；
     */
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();

    private String mCurrentSharedStreamId;
    private String mCurrentShareUserId;

    private IRoomManager mRoomManager;
    private IVideoSource mScreenSource; //屏幕分享
    private IVideoSource mVideoSource;
    private boolean mVideoEnable = true;
    private VideoContainer mLocalScreenView;
    private boolean mIsBackCamera;
    private boolean mSelfSharing = false;
    private IconText mOperationSwitchCamera;
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    private ArrayList<String> mJids = new ArrayList<>();
    private ArrayList<String> mMemberIds = new ArrayList<>();
    private boolean mOneClickCall = false;
    private boolean mIsJoinNewMeeting;
    private String mNewMeetingId;
    private int mNewMeetingType;
    private int mNewMeetingMode;
    private int mNewMeetingRoomType;
    private ComponentCallbacks mComponentCallback;
    private boolean mIsMemberJoinPrompt = false;
    private MeetingInfoEntity mMeetingInfoEntity;
    private ProgressBarDialogFragment mProgressDialog;
    private boolean mFreeTalk = true;
    private boolean mWatermark = true;
    private int mMeetingViewMode = 2;

    private void showMoreSettingMenu(View v) {
        mMeetingOperatePad = new MeetingOperatePad(mActivity);
        // Only the owner or a joint host gets the admin items below.
        if (TextUtils.equals(mMyJid, mOwner) || mJointHosts.contains(mMyJid)) {
            mMeetingOperatePad.addData(R.string.ttf_meeting_member_close_mic, R.string.mute_all, 1, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全体闭音
                    muteAllAudio();
                }
            });
            //一键重呼
            mMeetingOperatePad.addData(R.string.ttf_one_click_recall, R.string.one_button_repeat, 1, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> members = getNotAttendMembers();
                    meetingInviteReq(members);
                    // The flag is set after the invite request is queued for the members who have
                    // not joined.
                    mOneClickCall = true;
                }
            });
            //锁定会议
            mMeetingOperatePad.addData(mIsMeetingLocked ? R.string.ttf_meeting_locked_solid : R.string.ttf_meeting_unlock, R.string.lock,
                    mIsMeetingLocked ? 0 : 1, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            meetingLockReq(!mIsMeetingLocked);
                        }
                    });

            //全员禁言
            if (mFreeTalk) {
                mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off, R.string.forbid_open_mic, 1, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFreeTalkSettingDialog();
                    }
                });
            } else {
                mMeetingOperatePad.addData(R.string.ttf_meeting_mic_off_solid, R.string.forbid_open_mic, 0, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                    }
                });
            }
        }
        //视图切换
        if (TextUtils.isEmpty(mCurrentShareUserId)) {
            mMeetingOperatePad.addData(R.string.ttf_switch_view, R.string.switch_view, 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMeetingViewSwitchPad = new MeetingViewSwitchPad(mActivity, mMeetingViewMode, new MeetingViewSwitchPad.OnViewModelChangeListener() {
                        @Override
                        public void onViewModelChangeListener(int meetingViewMode) {
                            switchVideoMode(meetingViewMode);
                        }
                    });
                    mMeetingViewSwitchPad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            });
        }
        //会议设置
        mMeetingOperatePad.addData(R.string.ttf_settings, R.string.settings, 1, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(mActivity, MeetingSettingActivity.class);
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                settingIntent.putExtra(EventUtils.EXTRA_IS_ADMINISTRATOR, TextUtils.equals(mMyJid, mOwner) || mJointHosts.contains(mMyJid));
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, mIsMemberJoinPrompt);
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, mWatermark);
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 11);
                // mMeetingInfoEntity must be non-null by the time settings is tapped.
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, !TextUtils.isEmpty(mMeetingInfoEntity.getPassword()));
                settingIntent.putExtra(EventUtils.EXTRA_MEETING_PASSWORD, mMeetingInfoEntity.getPassword());
                // Request code 1099 identifies the settings result.
                startActivityForResult(settingIntent, 1099);
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        });
        /**
         * 共享
         */
        OperateButtonData data = new OperateButtonData();
        data.setIcon(R.string.ttf_new_share);
        data.setNameId(R.string.share);
        data.setState(1);
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock flag is read again at click time, because the menu may have been built
                // before the lock changed.
                if (mIsMeetingLocked) {
                    Toast.makeText(mActivity, R.string.meeting_locked, Toast.LENGTH_SHORT).show();
                    return;
                }
                showShareMenu();
            }
        });
        data.setClickDismiss(true);
        mMeetingOperatePad.addData(data);
        // While the meeting is locked, the share button is hidden.
        if (mIsMeetingLocked) {
            data.setVisibility(false);
        } else {
            data.setVisibility(true);
        }

        //意见反馈
        mMeetingOperatePad.addData(R.string.ttf_meeting_feedback, R.string.feedback_to, 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FloatWindowController.getInstance().setIsPrevent(true);
                        Intent intent = new Intent(mActivity, SuggestDialogActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SUGGEST_LOCAL_LOG_TYPE, 7);
                        intent.putExtra(EventUtils.EXTRA_SUGGEST_EXTENSION_INFO, mMeetingId);
                        // Request code 1112 identifies the feedback result.
                        startActivityForResult(intent, 1112);
                    }
                });
        mMeetingOperatePad.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示加入其它会议/群聊语音的对话框
     *
     * @param meetingCallMessageEntity 会议/语音群聊通话信息
     */
    private void showNewMeetingCallDialog(final MeetingCallMessageEntity meetingCallMessageEntity) {
        String format = getResources().getString(R.string.invite_you_to_join_new_conference_format);
        String title = String.format(format, meetingCallMessageEntity.getSenderNick(), meetingCallMessageEntity.getSubject());
        final String meetingId = meetingCallMessageEntity.getSessionId();
        final int type = meetingCallMessageEntity.getMeetingType();
        final int mode = meetingCallMessageEntity.getMode();
        final int roomType = meetingCallMessageEntity.getRoomType();
        final CustomDialogFragment newJoinDialog = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setTitle(title)
                .setPositiveButton(R.string.join_new_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            // Type 1 checks a feature that depends on mode, and type 0 checks one
                            // that depends on roomType. Any other type only gets a toast. When the
                            // check fails, nothing changes.
                            if ((mode == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN")) ||
                                    (mode == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN")))  {
                                // The join flag and the new meeting's fields are set before
                                // finishUI, so whatever runs on finish can see them.
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else if (type == 0) {
                            if ((roomType == 1 && MeetingTools.checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN")) ||
                                    (roomType == 0 && MeetingTools.checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                                mIsJoinNewMeeting = true;
                                meetingExitReq();
                                mNewMeetingId = meetingId;
                                mNewMeetingType = type;
                                mNewMeetingMode = mode;
                                mNewMeetingRoomType = roomType;
                                finishUI();
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.feature_turn_off_prompt, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusing only sends the handling message. The current meeting is not
                        // touched.
                        ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(meetingId, 1));
                    }
                })
                .create();
        newJoinDialog.show(getFragmentManager(), null);
        // Not cancelable, so the user has to choose join or refuse.
        newJoinDialog.setCancelable(false);
    }

    private void showProgressDialog() {
        // Only one progress dialog at a time. A call while the field is set shows nothing.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    private void showStopShareScreenDialog() {
        CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder =
                new CustomDialogFragment.TwoButtonsBuilder(mActivity);
        // Here the positive button is Cancel and the negative button is OK. Only OK stops sharing.
        builder.setTitle(R.string.are_you_sure_to_stop_share_screen)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopShareScreen();
                    }
                });
        CustomDialogFragment customDialogFragment = builder.create();
        customDialogFragment.show(getFragmentManager(), null);
    }

    private void showToast(@StringRes int resId) {
        // Delayed callbacks, such as the one after a camera switch, can arrive while the activity
        // is finishing. Those toasts are dropped.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 根据加入的参会人 进行排序
     *
     * @param uiInfo 参会人的 memberUIInfo
     */
    private void sortJoinedMembers(VideoMeetingMemberUIInfo uiInfo) {
        // Reorders one member inside mUIInfoHashList by the rules on that field and sends matching
        // item notifications. A null argument is a no-op.
        if (uiInfo == null) {
            return;
        }
        String joinedMemberJid = uiInfo.getJid();
        int joinedMemberPosition = uiInfo.getPosition();

        boolean openVideo = uiInfo.getMeetingSdkMemberInfo().isVideoEnable();
        boolean joinedMemberIsSharing = TextUtils.equals(joinedMemberJid, mCurrentShareUserId);

        boolean joinedMemberIsJointHost = mJointHosts.contains(joinedMemberJid);
        // A member that is not already in the list is left alone, so this method only reorders and
        // never adds.
        if (!mUIInfoHashList.containsKey(joinedMemberJid)) {
            return;
        }
        // fromIndex is read before removal. destIndex below is counted over the list without this
        // member, so it is the insert position in the shortened list.
        int fromIndex = mUIInfoHashList.indexOf(uiInfo);
        mUIInfoHashList.remove(joinedMemberJid);
        // The owner always goes back to the top, whatever its video state or position.
        if (TextUtils.equals(mOwner, joinedMemberJid)) {
            notifyItemRemoved(fromIndex);
            mUIInfoHashList.add(0, joinedMemberJid, uiInfo);
            notifyItemInserted(0);
            return;
        }
        int destIndex = 0;
        // Walk the list and count how many entries must stay ahead of the joined member. The owner
        // and the current sharer always stay ahead. Joint hosts stay ahead of a member who is not
        // a joint host. Within the same group, members with video on come first, and a tie on
        // position puts the joined member first. For example, take [owner, hostA(video on, pos 3),
        // B(video on, pos 2), C(video off, pos 1)] and a joined non-host D with video off at pos
        // 0. The owner, hostA and B each add 1, and C stops the walk, so D is inserted at index 3.
        for (int i = 0; i < mUIInfoHashList.size(); i++) {
            VideoMeetingMemberUIInfo uiMemberInfo = mUIInfoHashList.get(i);
            String jid = uiMemberInfo.getJid();
            boolean openShareVideo = uiMemberInfo.getMeetingSdkMemberInfo().isVideoEnable();
            int position = uiMemberInfo.getPosition();
            // jid.equals needs a non-null jid for every listed member.
            if (jid.equals(mOwner)) {
                ++destIndex;
            } else {
                // A sharing member stops at the first entry that is not the owner, which puts it
                // right after the owner.
                if (joinedMemberIsSharing) {
                    //正在共享的人排在第二位
                    break;
                } else if (jid.equals(mCurrentShareUserId)) {
                    ++destIndex;
                } else if (joinedMemberIsJointHost) {
                    //正在加入的人是联席主持人，则排在主持人之后
                    if (mJointHosts.contains(jid)) {
                        if (openVideo) {
                            // With video on, the joined member goes before the first host that has
                            // video off or a position not below its own.
                            if (!openShareVideo || joinedMemberPosition <= position) {
                                break;
                            } else {
                                destIndex++;
                            }
                        } else {
                            // With video off, the joined member passes every host that has video
                            // on, and stops at the first host with video off and a position not
                            // below its own.
                            if (!openShareVideo && joinedMemberPosition <= position) {
                                break;
                            } else {
                                destIndex++;
                            }
                        }
                    } else {
                        // A joint host never goes past the first member who is not a joint host.
                        break;
                    }
                } else {
                    if (mJointHosts.contains(jid)) {
                        ++destIndex;
                        continue;
                    }
                    if (openVideo) {
                        if (!openShareVideo || joinedMemberPosition <= position) {
                            break;
                        } else {
                            destIndex++;
                        }
                    } else {
                        if (!openShareVideo && joinedMemberPosition <= position) {
                            break;
                        } else {
                            destIndex++;
                        }
                    }
                }
            }
        }
        mUIInfoHashList.add(destIndex, joinedMemberJid, uiInfo);
        // If the index is unchanged, only refresh the row. Otherwise report the move and refresh
        // both the old and the new index.
        if (fromIndex == destIndex) {
            notifyItemChanged(destIndex);
        } else {
            notifyItemMoved(fromIndex, destIndex);
            notifyItemChanged(fromIndex);
            notifyItemChanged(destIndex);
        }
    }

    /**
     * Rebuilds mJids in this order: the owner, joint hosts in mMemberIds order, members in the
     * meeting, then the rest. The owner is added even if it is absent from mMemberIds. Skipping it
     * in the loop keeps it from appearing twice.
     */
    private void sortMemberList() {
        mJids.clear();
        mJids.add(mOwner);
        ArrayList<String> onlineMembers = new ArrayList<>();
        ArrayList<String> others = new ArrayList<>();
        for (String jid : mMemberIds) {
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            if (mJointHosts.contains(jid)) {
                mJids.add(jid);
                continue;
            }
            if (isMemberInMeeting(jid)) {
                onlineMembers.add(jid);
            } else {
                others.add(jid);
            }
        }
        mJids.addAll(onlineMembers);
        mJids.addAll(others);
        notifyMemberDataSetChanged();
    }

    private void startShareScreen() {
        // MediaProjectionManager exists only from Lollipop on. Older systems get a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any current sharer, including this user, blocks a new share.
            if (!TextUtils.isEmpty(mCurrentShareUserId)) {
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder =
                        new CustomDialogFragment.SingleButtonBuilder(mActivity);
                builder.setTitle(R.string.has_already_started_sharing_try_again).setNegativeButton(R.string.ok, null);
                CustomDialogFragment dialogFragment = builder.create();
                dialogFragment.show(getFragmentManager(), null);
            } else {
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder =
                        new CustomDialogFragment.TwoButtonsBuilder(mActivity);
                builder.setTitle(R.string.snim_start_share_screen_remind)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.allow, new View.OnClickListener() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onClick(View v) {
                                MediaProjectionManager mediaProjectionManager =
                                        (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                                // Request code 1098 carries the screen-capture permission result
                                // back to this fragment.
                                startActivityForResult(intent, 1098);
                                FloatWindowController.getInstance().setIsPrevent(true);
                            }
                        });
                CustomDialogFragment dialogFragment = builder.create();
                dialogFragment.show(getFragmentManager(), null);
            }
        } else {
            showToast(R.string.sharing_function_not_support_mobile_system);
        }
    }

    private void stopShareScreen() {
        if (mRoomManager == null) {
            return;
        }
        // Acts only when a shared stream exists and this user is the sharer. A stream shared by
        // another member is never unpublished from here.
        if (!TextUtils.isEmpty(mCurrentSharedStreamId)) {
            if (TextUtils.equals(mCurrentShareUserId, mMyJid)) {
                mSelfSharing = false;
                mRoomManager.unpublish(mCurrentSharedStreamId);
                if (mLocalScreenView != null) {
                    mLocalScreenView.release();
                    mLocalScreenView = null;
                }
                if (mComponentCallback != null) {
                    mActivity.unregisterComponentCallbacks(mComponentCallback);
                }
                // mScreenSource must be non-null whenever this user is sharing.
                mScreenSource.release();
                mScreenSource = null;
                // An empty id tells the meeting that the share has ended.
                meetingScreenShareReq("");
                onOperationIconChanged(mOperationShare, mOperationShareText, R.string.ttf_screen_share_off, false);
            }
        }
    }

    /**
     * Detaches the view from its current parent so it can be added to another one, since a View
     * may have only one parent. The parent is assumed to be a FrameLayout.
     */
    private void stripSurfaceView(PPMVideoView surfaceView) {
        ViewParent viewParent = surfaceView.getParent();
        if (null != viewParent) {
            FrameLayout parent = (FrameLayout) viewParent;
            parent.removeView(surfaceView);
        }
    }

    /**
     * Does nothing without a room manager or while local video is off.
     */
    private void switchCamera() {
        if (mRoomManager != null && mVideoEnable) {
            LogX.customData4AudioVideoMeeting("switchCamera() ---- call switchCamera()");
            mVideoSource.switchCamera();
            // The mirror is updated 500 ms after the switch, but the back-camera flag and the
            // button state change at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLocalStreamMirror();
                    showToast(R.string.operate_successfully);
                }
            }, 500);
            mIsBackCamera = !mIsBackCamera;
            mOperationSwitchCamera.setSelected(mIsBackCamera);
        }
    }

    /**
     * Null or empty input does nothing. Cards already synced are skipped. A card missing from the
     * cache is requested with version -1, and no request is sent when nothing is left.
     */
    private void syncVCards(ArrayList<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            Map<String, Long> map = new HashMap<>();
            for (String id : ids) {
                //已经同步过的名片则不再同步
                if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(id)) {
                    SmallStaffBean member = SmallStaffCache.get(id);
                    map.put(id, member == null ? -1L : member.getVersion());
                }
            }
            if (map.isEmpty()) {
                return;
            }
            ThreadPoolManager.execute(new GetVcardsRunnable(map));
        }
    }
}
