package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingFreeTalkSettingReqRunnable;
import com.mivaro.snmessenger.meetingInfo.SimpleSelectMemberActivity;
import com.mivaro.snmessenger.meetingcall.MeetingInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingSdkMemberInfo;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingViewPagerAdapter;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import beldavia.sdk.IRoomManager;

/**
 * Video meeting screen. It switches child fragments, toggles streams per pager page, and shows the
 * host and member dialogs and menus.
 */
public class VideoMeetingFragment extends Fragment implements View.OnClickListener, VideoMeetingFullscreenFragment.OnScreenShareOperationListener {

    private static final String TAG = VideoMeetingFragment.class.getSimpleName();


    private Activity mActivity = null;



    /* 会议ID */
    private String mMeetingId;
    /* 会议本地类型 */
    private int mMeetingLocalType;
    /* 自己的jid */
    private String mMyJid;
    /* 焦点（主持人）的jid */
    private String mOwner;







    private IRoomManager mRoomManager;
   private String mLocalStreamId;
    /**
     * Read by position for video paging and by jid for member lookups.
     */
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();//视频会议UI信息缓存
    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList =new HashList<>();



    private FragmentManager mFragmentManager;
    private Fragment mLastFragment;


    /* 自己的麦克风是否开启  */
    private boolean mAudioEnable = true;


    /* 联席主持人集合  */
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    /* 是否允许自由发言  */
    private boolean mFreeTalk = true;

    /* 视图模式 */
    private int mMeetingViewMode = 2;



    private ArrayList<SmallStaffBean> mMembersToShowList;
    //视频会议viewpager

    private String mActiveJid;
    private int mCurrentPageIndex;
    private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;



    private Chronometer mDurationTimeView;

    private CustomDialogFragment mUnmuteDialog;



    /**
     * 设置单个视频的开启或关闭
     *
     * @param firstVisible firstVisible
     * @param lastVisible  lastVisible
     */
    private void setRecyclerViewItemVideoEnable(int firstVisible, int lastVisible) {
        if (null == mRoomManager) {
            return;
        }
        LogX.i(TAG, "setRecyclerViewItemVideoEnable from = " + firstVisible + ", to  = " + lastVisible);

        // Equal bounds also return here, so a one-item range changes no stream.
        if (firstVisible >= lastVisible) {
            return;
        }

        // Positions in mUIInfoHashList must follow the pager's item order, because the index is
        // compared directly with the visible window.
        for (int i = 0; i < mUIInfoHashList.size(); i++) {
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(i);
            if (uiInfo != null) {
                MeetingSdkMemberInfo memberInfo = uiInfo.getMeetingSdkMemberInfo();
                boolean videoEnable = memberInfo.isVideoEnable();
                //视图模式为2时，跳过当前主显成员的视频
                if (videoEnable && (!TextUtils.equals(mActiveJid, uiInfo.getJid()) || mMeetingViewMode != 2)) {
                    String cameraStreamId = memberInfo.getCameraStreamId();
                    // firstVisible <= i <= lastVisible 本次操作可见
                    if (i >= firstVisible && i <= lastVisible) {
                        mRoomManager.enableVideo(cameraStreamId, true);
                        LogX.i(TAG, "setRecyclerViewItemVideoEnable enableVideo true, userId = " + uiInfo.getJid());
                    }
                    // i < firstVisible || i > lastVisible 本次操作不可见
                    else {
                        // Every stream outside the current page is disabled, so only the visible
                        // page receives video.
                        mRoomManager.enableVideo(cameraStreamId, false);
                    }
                }
            }
        }
    }

    /**
     * 设置viewpager里的item的视频的开启或关闭
     */
    private void setViewPagerItemVideoEnable() {
        if (mVideoMeetingViewPagerAdapter == null) {
            return;
        }
        int viewModeRange = mVideoMeetingViewPagerAdapter.getViewModeRange();
        // Page index times items per page gives the index window. For example, range 4 on page 2
        // gives items 8 to 11.
        int firstVisible = mCurrentPageIndex * viewModeRange;
        int lastVisible = viewModeRange + firstVisible - 1;

        setRecyclerViewItemVideoEnable(firstVisible, lastVisible);
    }





    /*===============dialog start===============*/

    //解散会议对话框
    private void showDismissMeetingDialog() {
        new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                .setMessage(R.string.after_dissolution_members_forced_leave_sure_to_dissolve)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                                meetingDismissReq();
                            }
                        }
                )
                .create()
                .show(getFragmentManager(), null);
    }

    //提示错误对话框
    private void showErrorDialog(String message) {
        CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.SingleButtonBuilder(mActivity).setMessage(message)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishUI();
                    }
                });
        // The dialog cannot be cancelled, so leaving it always goes through OK, which closes this
        // UI.
        CustomDialogFragment customDialogFragment = (CustomDialogFragment) builder.create();
        customDialogFragment.setCancelable(false);
        customDialogFragment.show(getChildFragmentManager(), null);
    }

    /**
     * 显示会议内对话框
     *
     * @param localType localType
     * @param meetingId meetingId
     */
    private void showInMeetingDialog(final int localType, final String meetingId) {
        // The dialog is built with the current meeting's type, while the callbacks use the new
        // localType.
        MeetingTools.showInMeetingDialog(mActivity, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onCancelEnter() {
                finishUI();
            }

            @Override
            public void onNegativeButtonClick() {
                // For types 11 and 14 this fragment switches to the new meeting in place and
                // rejoins with force. Every other type opens a new meeting room and closes this
                // UI.
                if (localType == 11 || localType == 14) {
                    mMeetingLocalType = localType;
                    mMeetingId = meetingId;
                    MeetingInfo currentMeeting = new MeetingInfo(localType, meetingId, null);
                    MeetingManager.getInstance().setCurrentMeeting(currentMeeting);
                    MeetingTools.saveMeetingId(mMeetingId);

                    meetingJoinReq(true);
                } else {
                    Intent intent = new Intent();
                    // Types 0 and 1 carry the id as a video room id. The other types carry it as a
                    // meeting id with the need-join flag.
                    if (localType == 0 || localType == 1) {
                        intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                    } else {
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                    }
                    intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                    MeetingTools.enterMeetingRoom(mActivity, intent);
                    finishUI();
                }
            }

            @Override
            public void onPositiveButtonClick() {
                // Confirming rejoins the current meeting with the force flag set.
                meetingJoinReq(true);
            }
        });
    }

    /**
     * 显示电话内对话框
     */
    private void showInCallDialog() {
        MeetingTools.showInCallDialog(mActivity, mMeetingLocalType, new MeetingTools.InCallCallBack() {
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
     * 显示踢人的对话框
     *
     * @param jid jid
     */
    private void showKickMemberDialog(final String jid) {
        // No dialog is shown for a member who is not in the staff cache.
        SmallStaffBean staff = SmallStaffCache.get(jid);
        if (staff == null) {
            return;
        }
        // Here too OK is in the negative slot and carries the kick; cancel does nothing.
        CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(
                getString(R.string.remove_member_tip, staff.getDisplayName()))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingKickReq(jid);
                    }
                })
                .setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }

    //确认解散会议对话框
    private void showMeetingDismissDialog() {
        // OK is in the negative slot and dismisses the meeting.
        CustomDialogFragment.BaseBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(
                R.string.confirm_dismiss_meeting)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- dismiss meeting");
                        meetingDismissReq();
                    }
                })
                .setPositiveButton(R.string.cancel, null);
        builder.create().show(getFragmentManager(), null);
    }


    /**
     * 显示离开会议的菜单弹出框（主持人）
     */
    private void showLeaveMeetingMenu() {
        IMMenu menu = new IMMenu(mActivity);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.designate_a_moderator_when_exit_meeting, false);
        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.disband_conference, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDismissMeetingDialog();
                    }
                });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R
                .string.quit_conference_room, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveMeetingDialog();
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);
        menu.show();
    }


    /**
     * 显示成员操作项目（包括禁言等）
     *
     * @param viewHolderUiInfo viewHolderUiInfo
     */
    private void showMemberOperationMenu(VideoMeetingMemberUIInfo viewHolderUiInfo) {
        if (viewHolderUiInfo == null) {
            return;
        }
        final String jid = viewHolderUiInfo.getJid();
        final SmallStaffBean staff = SmallStaffCache.get(jid);
        String nickname;
        if (staff == null) {
            nickname = "";
        } else {
            nickname = staff.getDisplayName();
        }

        int status = getMeetingMemberStatus(jid);

        IMMenu menu = new IMMenu(mActivity);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, nickname, null, false);
        menu.addChild(IMMenu.ChildStyle.MID, R.string.view_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(mActivity, jid, 1108);
            }
        });
        menu.addChild(IMMenu.ChildStyle.MID, R.string.initiate_conversation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2SessionActivity(mActivity, staff, 1109);
            }
        });
        // The menu for one's own entry offers only view info, chat and the own mute toggle. It
        // returns before any host options.
        if (TextUtils.equals(mMyJid, jid)) {
            menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), mAudioEnable ?
                    R.string.mute : R.string.unmute, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    muteMyAudio(true);
                }
            });

            menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                    R.string.cancel, null);
            menu.show();
            return;
        }
        // Host options depend on three roles: owner, joint host, and whether the target is the
        // owner or a joint host.
        final boolean isMeOwner = TextUtils.equals(mMyJid, mOwner);


        final boolean isTargetOwner = TextUtils.equals(jid, mOwner);
        final boolean isMeJointHost = mJointHosts.contains(mMyJid);
        final boolean isJointHostTarget = mJointHosts.contains(jid);

        if (isMeOwner || isMeJointHost) {
            // Status 3 is the only status that offers mute and host controls. It assumes
            // mMemberInfoHashList holds an entry for this jid.
            if (status == 3) {
                // The microphone state is captured when the menu is built. A change before the
                // click is not reflected.
                final boolean openMicrophone = mMemberInfoHashList.get(jid).getMeetingSdkMemberInfo().isAudioEnable();
                if (isMeOwner) {
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ?
                            R.string.mute : R.string.unmute, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                            muteAudio(jid, openMicrophone);
                        }
                    });


                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.transfer_host,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                                            .setMessage(R.string.sure_you_want_to_transfer_host)
                                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    meetingTransferReq(jid);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create().show(getFragmentManager(), null);
                                }
                            });
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                            isJointHostTarget ? R.string.cancel_meeting_host : R.string.set_meeting_host, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A target that is already a joint host goes in the second
                                    // argument. Otherwise the target goes in the first.
                                    meetingChangeHostReq(isJointHostTarget ? null : jid, isJointHostTarget ? jid : null);
                                }
                            });
                } else if (!isJointHostTarget && !isTargetOwner) {
                    menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), openMicrophone ?
                            R.string.mute : R.string.unmute, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogX.customData4AudioVideoMeeting("IMMenu.onClick()  ---- muteAudio() call enableAudio = " + openMicrophone + ",jid = " + jid);
                            muteAudio(jid, openMicrophone);
                        }
                    });
                }
            } else if (status == 0 || status == 1) {
                // 状态为0或1时不显示再次邀请
            } else {
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.invite_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> jids = new ArrayList<>();
                                jids.add(jid);
                                meetingInviteReq(jids);
                            }
                        });
            }
            // The owner can remove anyone else. A joint host can remove only plain members.
            if (isMeOwner || (isMeJointHost && !TextUtils.equals(jid, mOwner) && !isJointHostTarget)) {
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_red_warning_color),
                        R.string.remove_from_meeting_room, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showKickMemberDialog(jid);
                            }
                        });
            }
        } else {
            // Members who are not hosts can only re-invite, and only for statuses other than 0, 1
            // and 3.
            if (status != 0 && status != 1 && status != 3) {
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.invite_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> jids = new ArrayList<>();
                                jids.add(jid);
                                meetingInviteReq(jids);
                            }
                        });
            }
        }

        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.cancel, null);
        menu.show();

    }


    /**
     * 显示自由发言设置对话框
     */
    private void showFreeTalkSettingDialog() {
        if (mActivity == null || (mActivity != null && mActivity.isFinishing())) {
            return;
        }
        //当前禁言 点击开麦则直接执行
        if (!mFreeTalk) {
            // Turning free talk back on is sent at once. mFreeTalk is negated, so the request
            // always asks for the opposite of the current state.
            ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
        } else {

            //当前开麦 点击禁言需要弹框提示
            CustomDialogFragment customDialogFragment = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(getString(R.string.prompt_for_forbid_open_mic))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgressDialog();
                            // mFreeTalk is read when the button is pressed, not when the dialog is
                            // built. Only this path shows a progress dialog.
                            ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(mHandler, mMeetingId, !mFreeTalk));
                        }
                    }).create();
            customDialogFragment.show(getChildFragmentManager(), null);
            customDialogFragment.setCancelable(false);
        }
    }


    /**
     * 显示设置自由发言后提示用户是否取消禁麦
     */
    private void showFreeTalkUnmuteDialog() {
        if (mActivity == null || (mActivity != null && mActivity.isFinishing())) {
            return;
        }
        // mUnmuteDialog is non-null only while this dialog is on screen, because the dismiss
        // listener clears it.
        mUnmuteDialog = new CustomDialogFragment.TwoButtonsBuilder(mActivity).setMessage(getString(R.string.host_req_cancel_mute))
                .setNegativeButton(R.string.keep_mute, null)
                .setPositiveButton(R.string.cancel_mute, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRoomManager.enableAudio(mLocalStreamId, true);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mUnmuteDialog = null;
                    }
                }).create();
        mUnmuteDialog.show(getChildFragmentManager(), null);
        mUnmuteDialog.setCancelable(false);
    }

    /**
     * 显示其他设备也在开同个会议的对话框
     */
    private void showKickOtherDeviceDialog() {
        // The OK label sits in the negative slot and forces the join. Cancel, in the positive
        // slot, reports the meeting finished and closes the activity.
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                .setMessage(getString(R.string.error_vroom_exists_same_meeting))
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingJoinReq(true);
                    }
                })
                .setPositiveButton(R.string.cancel, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        MeetingManager.getInstance().noticeMeetingFinished(mMeetingLocalType, mMeetingId);
                        mActivity.finish();
                    }
                })
                .create();
        dialogFragment.show(getChildFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }


    /**
     * 开启计时器
     */
    private void showDuration() {
        // The elapsed time is the server's age of the meeting at the last sync plus local time
        // passed since then. For example, server time 1,000,000 minus create time 940,000 gives
        // 60,000; 5,000 ms passed locally gives 65,000, so the timer starts at 01:05. The result
        // must be in milliseconds to match the Chronometer base.
        long s = getServerTimestamp() - getCreateTime();
        long offset = System.currentTimeMillis() - getLocalTimestamp();

        long realCreateTime = s + offset;
        //以会议已进行的时长作为计时起点
        mDurationTimeView.setBase(SystemClock.elapsedRealtime() - realCreateTime);
        //开启计时器
        mDurationTimeView.start();
    }

    private void showFragment(Fragment fragment) {
        // Re-showing the current fragment would hide it straight after showing it, so it returns
        // early.
        if (fragment == null||fragment == mLastFragment){
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if(!fragment.isAdded()){
            transaction.add(R.id.fragment_container,fragment);
        }else if(fragment.isHidden()){
            transaction.show(fragment);
        }
        if(mLastFragment != null){
            transaction.hide(mLastFragment);
        }
        // This does not throw when state is already saved, but the change can be lost if the host
        // is recreated.
        transaction.commitAllowingStateLoss();
        // Updated only after the commit, so the next call hides this fragment.
        mLastFragment = fragment;
    }


    /**
     * 打开选择成员界面
     */
    private void showMemberSelectActivity() {
        Intent intent = new Intent(SnApp.getAppContext(), SimpleSelectMemberActivity.class);
        // One slot is left for the current user within the maximum meeting size.
        intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, MeetingTools.getVideoMeetingMaxMemberSize() - 1);
        intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mMembersToShowList);
        intent.putExtra(EventUtils.EXTRA_CAN_SELECT_ALL, true);
        // The result arrives with request code 1014, so onActivityResult must check for that
        // value.
        startActivityForResult(intent, 1014);
    }

}
