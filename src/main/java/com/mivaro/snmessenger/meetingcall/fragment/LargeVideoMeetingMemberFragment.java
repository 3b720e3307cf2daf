/*
 * Shows the member list of a running video meeting and lets the user act on members: chat, view
 * info, hand over host rights, remove, mute, re-invite and change who may speak. Meeting state
 * sits in shared collections (member order, status per member, speakers, speak applicants,
 * per-member menu entries), and the adapter reads the same objects by reference. Requests run as
 * runnables on a thread pool and post their results back to mHandler, while pushed meeting events
 * arrive through EventBusHandler. onCreateView must build the views and adapter before the first
 * meeting info request, because the reply handler writes the title and uses the adapter.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingApplySpeakMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeSpeakerMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingChangeSpeakerReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInviteReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingKickReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingMuteAudioRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTransferReqRunnable;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.LargeVideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberAdapter;
import com.mivaro.snmessenger.meetingcall.widget.SelectSpeakerMemberContentView;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/> 大群视频时的成员列表
 */


public class LargeVideoMeetingMemberFragment extends Fragment {
    private static final String TAG = LargeVideoMeetingMemberFragment.class.getSimpleName();
    /**
     * Non-null only while a request is waiting. showProgressDialog creates one only when this is
     * null, and dismissProgressDialog clears it, so at most one dialog is shown at a time.
     */
    private ProgressBarDialogFragment mProgressDialog;

    private ExpandableListView mExpandableListView;
    private Activity mActivity;
    private IconText mAddMemberIcon;
    private EventBusHandler mEventBusHandler;
    /**
     * Server status per member jid. Its keys give the total in the title, and onMemberExit writes
     * Integer.MIN_VALUE here instead of removing the entry.
     */
    private HashMap<String, Integer> mMeetingMembersStatusMap = new HashMap<>();
    /**
     * Display order of the member rows. The group position of a row is its index here, so this
     * list must keep the order the adapter shows. It is changed in place and never reassigned,
     * because the adapter holds this same object.
     */
    private ArrayList<String> mJids = new ArrayList<>();
    private String mMeetingId;
    private MeetingCallMemberAdapter mExAdapter;
    /**
     * Menu entries for each jid, rebuilt from current state by addChildren or initChildren and
     * read when a row is tapped.
     */
    private HashMap<String, ArrayList<ChildItem>> mChildrenMap = new HashMap<>();
    private TextView mTitle;
    /**
     * Host jid from the meeting info reply. A transfer event replaces it, and it decides whether
     * the viewer gets the host menu.
     */
    private String mOwner;
    /**
     * Set from the logged-in account in onCreateView; getChildren and the lock checks compare it
     * with mOwner.
     */
    private String mMyJid;
    // 11：视频会议，12：大群视频会议
    private int mMeetingType;
    /**
     * Jids whose audio is muted, copied from the host activity's mute set. It picks the mute or
     * unmute label and the flag sent by muteAudio.
     */
    private final HashSet<String> mAudioMuteSet = new HashSet<>();
    /**
     * Current speakers. Its size is compared with MAX_SPEAKER_COUNT, and sortMembersIfNecessary
     * puts these members right after the host.
     */
    private final ArrayList<String> mSpeakingUsers = new ArrayList<>();
    /**
     * Members who asked to speak. They are sorted after the speakers, and they leave this list
     * when they become speaker, exit, are kicked or become host.
     */
    private final ArrayList<String> mApplySpeakUsers = new ArrayList<>();

    /**
     * 会议是否锁定
     */
    private boolean mIsMeetingLocked;

    /**
     * Optional callback, called only when this fragment's own change-speaker request succeeds
     * (message 933). It is cleared in onDestroy.
     */
    private OnMeetingMemberChangeSpeakerListener mMeetingSpeakerChangeListener;

    /**
     * 成员菜单项的功能
     */
    public  static final int CHILD_ITEM_SESSION = 0;
    public  static final int CHILD_ITEM_MEMBER_INFO = 1;
    public  static final int CHILD_ITEM_HIDE_HIM = 2;
    public  static final int CHILD_ITEM_TRANSFER_AUTH = 3;
    public  static final int CHILD_ITEM_KICK_MEMBER = 4;
    public  static final int CHILD_ITEM_MUTE_AUDIO = 5;
    public  static final int CHILD_ITEM_INVITE_AGAIN = 6;
    /**
     * Offered only in big video meetings, to the host, for members other than the viewer.
     */
    public  static final int CHILD_ITEM_CHANGE_SPEAKER = 7;




    /**
     * When this many members already speak, adding a speaker makes the host choose one to replace.
     */
    private static final int MAX_SPEAKER_COUNT = 4;

    /**
     * Created with no Looper, so it runs on the thread that builds the fragment. The request
     * runnables post their results here, and msg.what selects the case.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results can arrive after onDetach has cleared mActivity. They are dropped here
            // before any toast or list update.
            if (mActivity == null || mActivity.isFinishing()) return;
            // Every reply, success or failure, ends the wait, so this runs before the switch.
            dismissProgressDialog();
            switch (msg.what) {
                // Carries an ErrorEntity. Codes 1001, 1011 and 1008 each get their own text, and
                // any other code falls back to the kick failure text.
                case 570:
                    ErrorEntity entity = (ErrorEntity) msg.obj;
                    int code = entity.getCode();
                    if (code == 1001) {
                        Toast.makeText(mActivity, R.string.no_permission, Toast.LENGTH_SHORT).show();
                    } else if (code == 1011) {
                        Toast.makeText(mActivity, R.string.member_not_found, Toast.LENGTH_SHORT).show();
                    } else if (code == 1008) {
                        Toast.makeText(mActivity, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, R.string.kick_video_room_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 568:
                    Toast.makeText(mActivity, R.string.kick_video_room_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 574:
                    Toast.makeText(mActivity, R.string.meeting_invite_fail, Toast.LENGTH_SHORT).show();
                    break;

                // Success of a change-speaker request. The local speaker lists are updated first,
                // and only then is the listener told.
                case 933:
                    MeetingChangeSpeakerMessageEntity info = (MeetingChangeSpeakerMessageEntity) msg.obj;
                    onMeetingSpeakingUsersChanged(info.getAddSpeakerId(), info.getRemoveSpeakerId());
                    onMeetingMemberChangeSpeakerChanged(info.getAddSpeakerId(), info.getRemoveSpeakerId());
                    break;
                // Same pattern as 570, without the 1011 case. Unknown codes fall back to the
                // transfer failure text.
                case 573:
                    ErrorEntity transferEntity = (ErrorEntity) msg.obj;
                    int transferCode = transferEntity.getCode();
                    if (transferCode == 1001) {
                        Toast.makeText(mActivity, R.string.no_permission, Toast.LENGTH_SHORT).show();
                    } else if (transferCode == 1008) {
                        Toast.makeText(mActivity, R.string.error_meeting_id_not_exist, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, R.string.meeting_transfer_req_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 571:
                    Toast.makeText(mActivity, R.string.meeting_transfer_req_fail, Toast.LENGTH_SHORT).show();
                    break;

                // Meeting info reply. It merges statuses, lock state, host, speakers and
                // applicants, then rebuilds the row order, sorts it and fetches missing vcards.
                case 567:
                    MeetingInfoEntity meetingInfoEntity = ((MeetingInfoRspEntity)msg.obj).getMeetingInfoEntity();
                    // putAll merges, so a jid missing from this reply keeps its earlier status and
                    // stays in the list.
                    mMeetingMembersStatusMap.putAll(meetingInfoEntity.getMembersStatusMap());
                    mIsMeetingLocked = meetingInfoEntity.isLocked();
                    // Counts the statuses just merged; the title reads only the status map, so
                    // updating it before the host is stored is fine.
                    refreshTitle();
                    mOwner = meetingInfoEntity.getOwner();
                    // A null speaker list keeps the previous speakers, while an empty list clears
                    // them. The same holds for the applicants below.
                    if (meetingInfoEntity.getSpeakers() != null) {
                        mSpeakingUsers.clear();
                        mSpeakingUsers.addAll(meetingInfoEntity.getSpeakers());
                    }
                    if (meetingInfoEntity.getApplyingSpeakUsers() != null) {
                        mApplySpeakUsers.clear();
                        mApplySpeakUsers.addAll(meetingInfoEntity.getApplyingSpeakUsers());
                    }
                    // Rebuilt from the map keys. The host goes to index 0 and the others follow in
                    // HashMap iteration order, which sortMembersIfNecessary then regroups.
                    mJids.clear();
                    for (String jid : mMeetingMembersStatusMap.keySet()) {
                        if (TextUtils.equals(jid, mOwner)) {
                            mJids.add(0, jid);
                        } else {
                            mJids.add(jid);
                        }
                    }
                    // The adapter needs the new host before the redraw that sortMembersIfNecessary
                    // triggers.
                    mExAdapter.setOwner(mOwner);
                    sortMembersIfNecessary();
                    syncVCards(mJids);
                    break;
                // msg.obj is a boolean: true shows the mute failure text and false the unmute
                // failure text.
                case 676:
                    boolean isMuted = (boolean) msg.obj;
                    if(isMuted){
                        // Uses the application context, unlike the other toasts here.
                        Toast.makeText(SnApp.getAppContext(), R.string.mute_fail , Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(SnApp.getAppContext(), R.string.unmute_fail , Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 566:
                    Toast.makeText(mActivity, R.string.meeting_info_req_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;

                case 822:
                    Toast.makeText(mActivity, R.string.the_number_of_audio_and_video_has_reached_limit,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 598:
                    Toast.makeText(mActivity, R.string.member_reach_max, Toast.LENGTH_SHORT).show();
                    break;
                case 934:
                    Toast.makeText(mActivity,  R.string.end_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces one jid's menu entries from the current state. Callers must call
     * notifyDataSetChanged afterwards.
     */
    private void addChildren(String jid) {
        mChildrenMap.put(jid, getChildren(jid));
    }

    /**
     * Free slots are the meeting limit minus every listed jid, including rows kept with the exit
     * status. For example, a limit of 9 with 6 rows lets the picker choose at most 3.
     */
    private void addMember() {
        int memberCount = getMaxMemberSize() - mJids.size();
        if (memberCount == 0) {
            Toast.makeText(mActivity,
                    getString(R.string.the_meeting_member_has_reached_the_celling),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Only the host may invite while the meeting is locked.
            if (!TextUtils.equals(mMyJid, mOwner) && mIsMeetingLocked) {
                Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked, Toast.LENGTH_SHORT).show();
            } else {
                // Tags the selection so that onMemberSelectEvent ignores picker results started by
                // other screens.
                MemberSelectEventManager.getInstance().setSelectFrom(LargeVideoMeetingMemberFragment.class.getSimpleName());
                SelectParamsEntity entity = new SelectParamsEntity.Builder()
                        .setTitle(getString(R.string.select_members))
                        .setMaxCount(memberCount)
                        .setExceptJids(mJids)
                        .setShowChooseGroupChatView(true)
                        .create();
                Intent intent = MemberSelectIntentFactory.create(mActivity, entity);
                // The chosen members come back as a MemberSelectEvents.SelectEvent, handled in
                // onMemberSelectEvent, which sends the invite.
                startActivityForResult(intent, 1013);
                // Set while the picker is open and reset to false at the start of
                // onMemberSelectEvent.
                FloatWindowController.getInstance().setIsPrevent(true);
            }
        }
    }

    /**
     * Nulling the field lets the next showProgressDialog create a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Builds the menu from the viewer's role, the target's status, whether the target speaks and
     * the meeting type. The viewer's own row gets an empty list, so tapping it shows nothing.
     * Example: the host taps a member with status 3 who speaks in a big video meeting and gets
     * chat, info, stop speaking, transfer, remove, then mute or unmute.
     */
    private ArrayList<ChildItem> getChildren(String jid) {
        boolean isOwner = TextUtils.equals(mMyJid, mOwner);
        boolean isMe = TextUtils.equals(jid, mMyJid);
        // A jid with no status counts as 0, which gives the host only the remove entry.
        int status = 0;
        if (mMeetingMembersStatusMap.containsKey(jid)) {
            status = mMeetingMembersStatusMap.get(jid);
        }
        ArrayList<ChildItem> children = new ArrayList<>();
        if (!isMe) {
            boolean isSpeaking = mSpeakingUsers.contains(jid);
            if (isOwner) {
                ChildItem session = new ChildItem(CHILD_ITEM_SESSION);
                session.setContent(mActivity.getString(R.string.initiate_conversation));
                children.add(session);
                ChildItem memberInfo = new ChildItem(CHILD_ITEM_MEMBER_INFO);
                memberInfo.setContent(mActivity.getString(R.string.view_info));
                children.add(memberInfo);

                // The speaker toggle exists only in big video meetings. Its label shows the
                // action: allow when not speaking, stop when speaking.
                if (mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
                    ChildItem changeSpeaker = new ChildItem(CHILD_ITEM_CHANGE_SPEAKER);
                    if (!isSpeaking) {
                        changeSpeaker.setContent(mActivity.getString(R.string.allow_speech));
                    } else {
                        changeSpeaker.setContent(mActivity.getString(R.string.no_speaking));
                    }
                    children.add(changeSpeaker);
                }

                // Statuses not listed below add nothing past chat and info (plus the speaker
                // toggle).
                switch (status) {
                    case 0:
                    case 1:
                        ChildItem kickMember = new ChildItem(CHILD_ITEM_KICK_MEMBER);
                        kickMember.setContent(mActivity.getString(R.string.remove_from_meeting_room));
                        children.add(kickMember);
                        break;
                    // Status 3 is also the only status counted as joined by refreshTitle.
                    case 3:
                        ChildItem transferAuth = new ChildItem(CHILD_ITEM_TRANSFER_AUTH);
                        transferAuth.setContent(mActivity.getString(R.string.transfer_administrative_authority));
                        children.add(transferAuth);
                        ChildItem kickMember2 = new ChildItem(CHILD_ITEM_KICK_MEMBER);
                        kickMember2.setContent(mActivity.getString(R.string.remove_from_meeting_room));
                        children.add(kickMember2);

                        // In a regular video meeting, mute is offered to every member with status
                        // 3. In a big one it is offered only to those who are speaking.
                        if(mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO){
                            ChildItem muteAudio = new ChildItem(CHILD_ITEM_MUTE_AUDIO);
                            if (mAudioMuteSet.contains(jid)){
                                muteAudio.setContent(mActivity.getString(R.string.unmute));
                            }else {
                                muteAudio.setContent(mActivity.getString(R.string.mute));
                            }
                            children.add(muteAudio);
                        }else if(mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO && isSpeaking){
                            ChildItem muteAudio = new ChildItem(CHILD_ITEM_MUTE_AUDIO);
                            if (mAudioMuteSet.contains(jid)){
                                muteAudio.setContent(mActivity.getString(R.string.unmute));
                            }else {
                                muteAudio.setContent(mActivity.getString(R.string.mute));
                            }
                            children.add(muteAudio);
                        }

                        break;
                    // Integer.MIN_VALUE is written by onMemberExit, so members who left can be
                    // removed or invited again.
                    case Integer.MIN_VALUE:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                        ChildItem kickMember3 = new ChildItem(CHILD_ITEM_KICK_MEMBER);
                        kickMember3.setContent(mActivity.getString(R.string.remove_from_meeting_room));
                        children.add(kickMember3);
                        ChildItem inviteAgain = new ChildItem(CHILD_ITEM_INVITE_AGAIN);
                        inviteAgain.setContent(mActivity.getString(R.string.invite_again));
                        children.add(inviteAgain);
                        break;

                    default:
                        break;
                }
            } else {
                // A viewer who is not the host gets chat and info, plus re-invite for the same
                // statuses the host branch re-invites.
                ChildItem session = new ChildItem(CHILD_ITEM_SESSION);
                session.setContent(mActivity.getString(R.string.initiate_conversation));
                children.add(session);
                ChildItem memberInfo = new ChildItem(CHILD_ITEM_MEMBER_INFO);
                memberInfo.setContent(mActivity.getString(R.string.view_info));
                children.add(memberInfo);

                if( status == Integer.MIN_VALUE
                        || status == 2
                        || status == 4
                        || status == 5
                        || status == 6) {
                    ChildItem inviteAgain = new ChildItem(CHILD_ITEM_INVITE_AGAIN);
                    inviteAgain.setContent(mActivity.getString(R.string.invite_again));
                    children.add(inviteAgain);
                }
            }
        }
        return children;
    }

    /**
     * Any type other than the big video meeting uses the regular video meeting limit.
     */
    private int getMaxMemberSize() {
        return mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO ? MeetingTools.getBigVideoMeetingMaxMemberSize() : MeetingTools.getVideoMeetingMaxMemberSize();
    }

    /**
     * Rebuilds every row's menu. It is used when a change can affect all rows, such as a new host
     * or a new order.
     */
    private void initChildren() {
        for (String jid : mJids) {
            addChildren(jid);
        }
    }

    /**
     * mTitle must be set before refreshTitle, and the adapter is built on the shared collections,
     * so later in-place changes plus notifyDataSetChanged show up.
     */
    private void initView(View root) {
        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the meeting screen of the host activity. The cast follows
                // mMeetingType, and other types do nothing.
                if (mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                    ((VideoMeetingActivity) mActivity).showVideoMeetingFragment();
                } else if (mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
                    ((LargeVideoMeetingActivity) mActivity).showLargeVideoMeetingFrament();
                }
            }
        });
        mTitle = (TextView) root.findViewById(R.id.title);
        // On first creation the status map is still empty, so the title shows zero of zero until
        // the info reply arrives.
        refreshTitle();
        mAddMemberIcon = (IconText) root.findViewById(R.id.operation);
        mAddMemberIcon.setText(getString(R.string.ttf_add_member));
        mAddMemberIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check shows its own message first. addMember runs the same lock test again
                // with different text.
                if (!TextUtils.equals(mOwner, mMyJid) && mIsMeetingLocked) {
                    Toast.makeText(mActivity, R.string.meeting_room_locked_cannot_invite_other, Toast.LENGTH_SHORT).show();
                } else {
                    addMember();
                }
            }
        });
        mExpandableListView = (ExpandableListView) root.findViewById(R.id.expandable_listview);
        mExAdapter = new MeetingCallMemberAdapter(mActivity, mJids, mChildrenMap, mMeetingMembersStatusMap, mSpeakingUsers, mApplySpeakUsers);
        mExpandableListView.setAdapter(mExAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, final View v, int groupPosition, long id) {
                // Row positions come from mJids, so this relies on the adapter showing groups in
                // the same order.
                final String jid = mJids.get(groupPosition);
                final SmallStaffBean staff = SmallStaffCache.get(jid);
                final ArrayList<ChildItem> children = mChildrenMap.get(jid);
                // Returning true eats the click, so rows never expand. The menu entries open in an
                // IMMenu popup instead. Members not yet in SmallStaffCache get no menu until their
                // vcard is loaded.
                if (staff == null || children == null || children.isEmpty()) return true;
                IMMenu menu = new IMMenu(mActivity);
                for (int i = 0; i < children.size(); i++) {
                    final ChildItem item = children.get(i);
                    final String content = item.getContent();
                    // Each popup entry's listener keeps its own item, jid and staff, so entries
                    // still act on the tapped member.
                    menu.addChild(IMMenu.ChildStyle.MID, -1, content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = item.getId();
                            switch (id) {

                                case CHILD_ITEM_SESSION:
                                    startChat(staff);
                                    break;

                                case CHILD_ITEM_MEMBER_INFO:
                                    Jumper.jump2UserInfoActivity(mActivity, staff.getJid(), 1108);
                                    break;

                                case CHILD_ITEM_TRANSFER_AUTH:    // 转移主持人权限
                                    // Asks for confirmation; the transfer request is sent only on
                                    // OK.
                                    new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                                            .setMessage(getString(R.string.change_admin_tip, staff.getDisplayName()))
                                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    meetingTransferReq(jid);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create()
                                            .show(getFragmentManager(), null);
                                    break;

                                case CHILD_ITEM_KICK_MEMBER:    // 移出会议成员
                                    new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                                            .setMessage(getString(R.string.remove_member_tip, staff.getDisplayName()))
                                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    meetingKickReq(jid);
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create()
                                            .show(getFragmentManager(), null);
                                    break;
                                case CHILD_ITEM_MUTE_AUDIO:// 静音或取消静音

                                    // Toggles: muteAudio asks for mute or unmute from whether the
                                    // jid is in mAudioMuteSet.
                                    muteAudio(jid);

                                    break;
                                case CHILD_ITEM_INVITE_AGAIN:
                                    // Re-invites one member through the same request path as
                                    // inviting new members.
                                    ArrayList<String> selectedMemberJids = new ArrayList<>();
                                    selectedMemberJids.add(jid);
                                    meetingInviteReq(selectedMemberJids);
                                    break;

                                case CHILD_ITEM_CHANGE_SPEAKER:
                                    // Worked case: speakers a, b, c and d, host taps e. The cap is
                                    // reached, so a dialog lists the cached speakers, and picking
                                    // b sends add e, remove b. Below the cap, e is added with an
                                    // empty remove. For a current speaker, the request has an
                                    // empty add and the member as the remove.
                                    if (!mSpeakingUsers.contains(jid)) {
                                        if (mSpeakingUsers.size() == MAX_SPEAKER_COUNT) {
                                            ArrayList<SmallStaffBean> speakerStaffs = new ArrayList<>();
                                            for (String speakerJid : mSpeakingUsers) {
                                                // Speakers missing from the cache are left out of
                                                // the replace dialog.
                                                SmallStaffBean speaker = SmallStaffCache.get(speakerJid);
                                                if (speaker != null) {
                                                    speakerStaffs.add(speaker);
                                                }
                                            }
                                            showSpeakerReplaceDialog(speakerStaffs, jid);
                                        } else {
                                            meetingChangeSpeakerReq(jid, "");
                                        }
                                    } else {
                                        meetingChangeSpeakerReq("", jid);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                menu.show();
                return true;
            }
        });
    }

    /**
     * Like the other request methods: show the wait dialog, run the runnable on the pool, and
     * handle the reply in mHandler.
     */
    private void meetingChangeSpeakerReq(String addJid, String removeJid) {
        showProgressDialog();
        // An empty string means no change in that slot, matching the isEmpty checks in
        // onMeetingSpeakingUsersChanged.
        ThreadPoolManager.execute(new MeetingChangeSpeakerReqRunnable(mHandler, mMeetingId, addJid, removeJid));
    }

    private void meetingInfoReq() {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }

    private void meetingInviteReq(List<String> jids) {
        // An empty list returns before the dialog is shown, so no wait dialog is left open without
        // a request.
        if (jids.isEmpty()) return;
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInviteReqRunnable(mHandler, mMeetingId, jids));
    }

    private void meetingKickReq(String jid) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingKickReqRunnable(mHandler, mMeetingId, jid));
    }

    private void meetingTransferReq(String jid) {
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingTransferReqRunnable(mHandler, mMeetingId, jid));
    }

    /**
     * Returns early when the fragment is detached or its activity is finishing, before any dialog
     * is shown.
     */
    private void muteAudio(String jid) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        showProgressDialog();
        // The last argument is true when the jid is not yet muted, so the same entry switches
        // between mute and unmute.
        ThreadPoolManager.execute(new MeetingMuteAudioRunnable(mHandler, mMeetingId, jid,
                !mAudioMuteSet.contains(jid)));
    }

    /**
     * Stores the arguments that onCreateView reads. If the type is missing, it is read as the
     * regular video meeting type.
     */
    public static LargeVideoMeetingMemberFragment newInstance(String sessionId, int meetingCallType) {
        LargeVideoMeetingMemberFragment fragment = new LargeVideoMeetingMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("meetingId", sessionId);
        bundle.putInt("meetingType", meetingCallType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onMeetingMemberChangeSpeakerChanged(String addSpeakerId,
            String removeSpeakerId) {
        if (mMeetingSpeakerChangeListener == null) {
            return;
        }
        mMeetingSpeakerChangeListener.onMeetingMemberChangeSpeakerChanged(addSpeakerId, removeSpeakerId);
    }

    /**
     * Answers for jids not in the status map are ignored. Answer 0 sets status 3, answer 1 sets 4,
     * and answer 2 also ends as 4 because the second put overwrites the first. Other answers leave
     * the status but still redraw.
     */
    private void onMemberAnswer(String jid, int status) {
        if (!mMeetingMembersStatusMap.containsKey(jid)) return;
        switch (status) {
            case 0:
                mMeetingMembersStatusMap.put(jid, 3);
                break;
            case 1:
                mMeetingMembersStatusMap.put(jid, 4);
                break;
            case 2:
                mMeetingMembersStatusMap.put(jid, 2);
                mMeetingMembersStatusMap.put(jid, 4);
                break;
            default:
                break;
        }
        refreshTitle();
        addChildren(jid);
        mExAdapter.notifyDataSetChanged();
    }

    /**
     * The row stays in mJids with status Integer.MIN_VALUE, so it remains listed with the exit
     * status, is no longer counted as joined, and offers re-invite.
     */
    private void onMemberExit(String jid) {
        mMeetingMembersStatusMap.put(jid, Integer.MIN_VALUE);
        refreshTitle();
        mApplySpeakUsers.remove(jid);
        initChildren();
        mExAdapter.notifyDataSetChanged();
    }

    /**
     * Every invited jid gets status 0, even one already listed. Only jids new to the list are
     * added at the end and have their vcards fetched.
     */
    private void onMemberInvite(ArrayList<SmallStaffBean> staffs) {
        HashSet<String> oldMembers = new HashSet<>();
        oldMembers.addAll(mJids);
        ArrayList<String> jids = new ArrayList<>();
        for (SmallStaffBean staff : staffs) {
            String jid = staff.getJid();
            mMeetingMembersStatusMap.put(jid, 0);
            if (!oldMembers.contains(jid)) {
                mJids.add(jid);
                jids.add(jid);
            }
        }
        if(!jids.isEmpty()){
            syncVCards(jids);
        }
        refreshTitle();
        initChildren();
        mExAdapter.notifyDataSetChanged();
    }

    /**
     * A joining jid gets status 3 and is added at the end if it was not listed; the order is not
     * re-sorted here.
     */
    private void onMemberJoin(String jid) {
        mMeetingMembersStatusMap.put(jid, 3);
        if (!mJids.contains(jid)) {
            mJids.add(jid);
        }
        addChildren(jid);
        mExAdapter.notifyDataSetChanged();
        refreshTitle();
    }

    /**
     * Removes the jid from every collection. Because the status map loses the entry, the title's
     * total also drops, unlike on exit.
     */
    private void onMemberKick(String jid) {
        mJids.remove(jid);
        mSpeakingUsers.remove(jid);
        mApplySpeakUsers.remove(jid);
        mMeetingMembersStatusMap.remove(jid);
        refreshTitle();
        initChildren();
        mExAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the pushed status as given and rebuilds only that row's menu.
     */
    private void onMemberStatusChange(String jid, int status) {
        mMeetingMembersStatusMap.put(jid, status);
        addChildren(jid);
        mExAdapter.notifyDataSetChanged();
    }

    /**
     * Title reads joined over total: members with status 3 over all status entries. For example,
     * {a: 3, b: 0, c: MIN_VALUE} gives 1 of 3. It needs mTitle, so it only works after initView.
     */
    private void refreshTitle() {
        ArrayList<Integer> statusArray = new ArrayList<>(mMeetingMembersStatusMap.values());
        int joinedCount = 0;
        if (!statusArray.isEmpty()) {
            for (int status : statusArray) {
                switch (status) {
                    case 3:
                        joinedCount++;
                        break;
                    default:
                        break;
                }
            }
        }
        mTitle.setText(getString(R.string.meeting_call_member_format, joinedCount, mMeetingMembersStatusMap.size()));
    }

    /**
     * The dialog cannot be cancelled, so it stays until mHandler receives a reply.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }
    /**
     * Lets the host pick which current speaker gives way to jid. On OK, the chosen jid becomes the
     * remove part of the change request.
     */
    private void showSpeakerReplaceDialog(ArrayList<SmallStaffBean> speakerStaffs,
            final String jid) {
        final SelectSpeakerMemberContentView contentView = new SelectSpeakerMemberContentView
                (mActivity, null);
        contentView.setData(speakerStaffs);

        new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                .setCustomContentView(contentView)
                .setTitle(R.string.replace_speaker)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String removeSpeaker = contentView.getSelectedJid();
                        // With nothing selected, a toast is shown and no request is sent.
                        if(TextUtils.isEmpty(removeSpeaker)){
                            Toast.makeText(mActivity, R.string.please_select_replacement_speaker, Toast.LENGTH_SHORT).show();
                        } else {
                            meetingChangeSpeakerReq(jid, removeSpeaker);
                        }
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }

    /**
     * Orders the rows as host, speakers, applicants, then everyone else, each group keeping its
     * prior order. Example: rows [o, a, b, c, d], host o, speakers [c, o], applicants [d] give [o,
     * c, d, a, b]. Afterwards all menus are rebuilt and the adapter refreshed.
     */
    private void sortMembersIfNecessary() {
        if (mJids == null || mJids.isEmpty()) {
            return;
        }
        ArrayList<String> comments = new ArrayList<>();
        ArrayList<String> speakers = new ArrayList<>();
        ArrayList<String> applySpeakers = new ArrayList<>();
        speakers.addAll(mSpeakingUsers);
        applySpeakers.addAll(mApplySpeakUsers);
        // The host is already placed at index 0, so dropping it here keeps it from appearing
        // twice.
        if (speakers.contains(mOwner)) {
            speakers.remove(mOwner);
        }

        for (String jid : mJids) {
            if (TextUtils.equals(jid, mOwner)) {
                continue;
            }
            if (speakers.contains(jid) || applySpeakers.contains(jid)) {
                continue;
            }
            comments.add(jid);
        }
        // Cleared and refilled in place, not replaced, because the adapter holds this same list
        // object.
        mJids.clear();
        mJids.add(mOwner);
        mJids.addAll(speakers);
        mJids.addAll(applySpeakers);
        mJids.addAll(comments);
        initChildren();
        mExAdapter.notifyDataSetChanged();
    }

    private void startChat(SmallStaffBean staff) {
        String jid = staff.getJid();
        String sessionId = ProtocolUtils.getSessionIdByJid(jid);
        Intent intent = new Intent();
        intent.setClass(mActivity, SessionActivity.class);
        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, staff.getDisplayName());
        intent.putExtra("sid", sessionId);
        intent.putExtra(EventUtils.EXTRA_JID, jid);
        startActivityForResult(intent, 1109);
    }

    /**
     * Asks only for jids whose small vcard has not been synced, using the cached version or -1
     * when the staff is not cached. If none are left, no runnable is started.
     */
    private void syncVCards(ArrayList<String> jids) {
        if (jids == null || jids.isEmpty()) {
            return;
        }
        Map<String, Long> map = new HashMap<>();
        for (String jid : jids) {
            if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid)) {
                SmallStaffBean staff = SmallStaffCache.get(jid);
                map.put(jid, staff == null ? -1L : staff.getVersion());
            }
        }
        if (map.isEmpty()) return;
        ThreadPoolManager.execute(new GetVcardsRunnable(map));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads set mActivity. The platform calls only the Activity version on
        // older Android releases.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate subscriber object is registered here and unregistered in onDestroy, so events
        // keep arriving while the view is torn down and rebuilt.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_meeting_member, container, false);
        // Read in onCreateView rather than earlier, so the account is fetched each time the view
        // is built.
        mMyJid = LoginAccountManager.getAccount().getUid();
        Bundle bundle = getArguments();
        mMeetingId = bundle.getString("meetingId");
        mMeetingType = bundle.getInt("meetingType", MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
        // Reloaded from the host activity each time the view is built, so labels match its current
        // mute set.
        mAudioMuteSet.clear();
        initView(root);
        HashSet<String> muteAudioSet = null;
        if (mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
            muteAudioSet = ((VideoMeetingActivity) mActivity).getMuteMemberSet();
        } else if (mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
            muteAudioSet = ((LargeVideoMeetingActivity) mActivity).getMuteMemberSet();
        }
        if (muteAudioSet != null) {
            mAudioMuteSet.addAll(muteAudioSet);
        }
        // Sent last, once the adapter and title exist for the reply handler.
        meetingInfoReq();
        return root;
    }

    @Override
    public void onDestroy() {
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        // Drops the listener so a late 933 reply has nothing to call.
        mMeetingSpeakerChangeListener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so the mActivity guards in mHandler and the public methods skip work after
        // detach.
        mActivity = null;
    }

    /**
     * Adds or removes one applicant, ignoring duplicates and unknown jids, then re-sorts the rows.
     */
    public void onMeetingApplySpeakUserChanged(String jid, boolean isRequest) {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (isRequest && !mApplySpeakUsers.contains(jid)) {
            mApplySpeakUsers.add(jid);
        }
        if (!isRequest && mApplySpeakUsers.contains(jid)) {
            mApplySpeakUsers.remove(jid);
        }
        sortMembersIfNecessary();
    }

    /**
     * Both ids empty does nothing. Only remove drops a speaker, only add appends one, and both
     * replace one with the other. The added member also leaves the applicants. Example: speakers
     * [a, b, c, d], add e, remove b gives [a, c, d, e].
     */
    public void onMeetingSpeakingUsersChanged(String addSpeakerId, String removeSpeakerId) {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (!TextUtils.isEmpty(addSpeakerId) || !TextUtils.isEmpty(removeSpeakerId)) {
            if (TextUtils.isEmpty(addSpeakerId) && !TextUtils.isEmpty(removeSpeakerId)) {
                mSpeakingUsers.remove(removeSpeakerId);
            } else if (!TextUtils.isEmpty(addSpeakerId) && TextUtils.isEmpty(removeSpeakerId)) {
                if (!mSpeakingUsers.contains(addSpeakerId)) {
                    mSpeakingUsers.add(addSpeakerId);
                }
                mApplySpeakUsers.remove(addSpeakerId);
            } else {
                mSpeakingUsers.remove(removeSpeakerId);
                if (!mSpeakingUsers.contains(addSpeakerId)) {
                    mSpeakingUsers.add(addSpeakerId);
                }
                mApplySpeakUsers.remove(addSpeakerId);
            }
            sortMembersIfNecessary();
        }
    }

    /**
     * Switches to another meeting id and requests its info; the reply merges into the current
     * collections.
     */
    public void reset(String sessionId) {
        mMeetingId = sessionId;
        meetingInfoReq();
    }

    public void setMeetingSpeakerChangeListener(OnMeetingMemberChangeSpeakerListener listener) {
        mMeetingSpeakerChangeListener = listener;
    }

    /**
     * Reloads the whole mute set from the host activity, but rebuilds only jid's menu before
     * redrawing.
     */
    public void updateAudioState(String jid) {
        if (mActivity == null || mActivity.isFinishing()) return;
        mAudioMuteSet.clear();
        HashSet<String> muteAudioSet = null;
        if (mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
            muteAudioSet = ((VideoMeetingActivity) mActivity).getMuteMemberSet();
        } else if (mMeetingType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
            muteAudioSet = ((LargeVideoMeetingActivity) mActivity).getMuteMemberSet();
        }
        if (muteAudioSet != null) {
            mAudioMuteSet.addAll(muteAudioSet);
        }
        addChildren(jid);
        mExAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    /**
     * One menu entry: a CHILD_ITEM id that decides the action, and the label shown in the popup.
     */
    public static class ChildItem {
        private int mId;
        private String mContent;

        public ChildItem(int id) {
            mId = id;
        }

        public String getContent() {
            return mContent;
        }

        public int getId() {
            return mId;
        }

        public void setContent(String content) {
            mContent = content;
        }

        /**
         * The id can be changed after construction; getChildren sets it only through the
         * constructor.
         */
        public void setId(int id) {
            mId = id;
        }

        @Override
        public String toString() {
            return "ChildItem{" +
                    "mId=" + mId +
                    ", mContent='" + mContent + '\'' +
                    '}';
        }
    }

    /**
     * Receives meeting events on the main thread and applies them to the shared collections. The
     * answer, invite, join, kick, lock and transfer handlers ignore other meetings by comparing
     * session ids, and the rest act on any event.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Redraws the rows so they pick up staff just added to the cache. Empty or null lists are
         * ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            ArrayList<SmallStaffBean> staffs = (ArrayList<SmallStaffBean>) event.getStaffs();
            if (staffs == null || staffs.isEmpty()) return;
            mExAdapter.notifyDataSetChanged();
        }

        /**
         * Passes the sender's apply or withdraw to onMeetingApplySpeakUserChanged.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingApplySpeakMessageEvent(LogicEvents.MeetingApplySpeakMessageEvent event) {
            MeetingApplySpeakMessageEntity entity = event.getEntity();
            String jid = entity.getSenderJid();
            boolean isRequest = entity.isApply();
            onMeetingApplySpeakUserChanged(jid, isRequest);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
            MeetingCallHandlingMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                String jid = entity.getSenderJid();
                int status = entity.getAnswer();
                onMemberAnswer(jid, status);
            }
        }

        /**
         * Speaker changes pushed by the server update the lists but, unlike message 933, do not
         * call the listener.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingChangeSpeakerMessageEvent(LogicEvents.MeetingChangeSpeakerMessageEvent event) {
            MeetingChangeSpeakerMessageEntity entity = event.getEntity();
            String addSpeakerId = entity.getAddSpeakerId();
            String removeSpeakerId = entity.getRemoveSpeakerId();
            onMeetingSpeakingUsersChanged(addSpeakerId, removeSpeakerId);
        }

        /**
         * Passes the sender to onMemberExit, which keeps the row with the exit status.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            String jid = event.getEntity().getSenderJid();
            onMemberExit(jid);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingInviteMessageEvent(LogicEvents.MeetingInviteMessageEvent event) {
            MeetingInviteMessageEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            if (!TextUtils.equals(sessionId, mMeetingId)) {
                return;
            }
            ArrayList<SmallStaffBean> staffs = entity.getStaffs();
            onMemberInvite(staffs);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingJoinMessageEvent(LogicEvents.MeetingJoinMessageEvent event) {
            MeetingJoinMessageEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            if (TextUtils.equals(sessionId, mMeetingId)) {
                String jid = entity.getSenderJid();
                onMemberJoin(jid);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            MeetingKickMessageEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            if (!TextUtils.equals(sessionId, mMeetingId)) {
                return;
            }
            String jid = entity.getKickId();
            onMemberKick(jid);
        }

        /**
         * Only the flag changes. It takes effect at the next add-member or selection check.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
            MeetingLockMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                mIsMeetingLocked = entity.isLocked();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingMemberStatusChangeMessageEvent(LogicEvents.MeetingMemberStatusChangeMessageEvent event) {
            MeetingMemberStatusChangeMessageEntity entity = event.getEntity();
            String jid = entity.getUserId();
            int status = entity.getStatus();
            onMemberStatusChange(jid, status);
        }

        /**
         * The new host moves to the front and leaves the applicants. All menus are rebuilt because
         * the viewer may have gained or lost the host role.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingTransferMessageEvent(LogicEvents.MeetingTransferMessageEvent event) {
            MeetingTransferMessageEntity entity = event.getEntity();
            if (entity == null) return;
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) return;
            mOwner = entity.getTransferId();
            mJids.remove(mOwner);
            mJids.add(0, mOwner);
            mApplySpeakUsers.remove(mOwner);
            mExAdapter.setOwner(mOwner);
            initChildren();
            mExAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            String selectFrom = event.getSelectFrom();
            if (!TextUtils.equals(selectFrom, LargeVideoMeetingMemberFragment.class.getSimpleName())) {
                return;
            }
            // Cleared first, so even an empty or refused selection lets the float window run
            // again.
            FloatWindowController.getInstance().setIsPrevent(false);
            ArrayList<SmallStaffBean> staffs = event.getList();
            if (staffs == null || staffs.isEmpty()) {
                return;
            }
            // Checked again because the meeting may have been locked while the picker was open.
            if (!TextUtils.equals(mMyJid, mOwner) && mIsMeetingLocked) {
                Toast.makeText(SnApp.getAppContext(), R.string.error_vroom_locked, Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<String> selectedMemberJids = new ArrayList<>();
            for (SmallStaffBean staff : staffs) {
                selectedMemberJids.add(staff.getJid());
            }
            meetingInviteReq(selectedMemberJids);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
        }
    }

    /**
     * Implemented by whoever registers through setMeetingSpeakerChangeListener. It is called after
     * this fragment's own change-speaker request succeeds, with the same add and remove ids.
     */
    public interface OnMeetingMemberChangeSpeakerListener {
        public void onMeetingMemberChangeSpeakerChanged(String addSpeakerId, String removeSpeakerId);
    }
}
