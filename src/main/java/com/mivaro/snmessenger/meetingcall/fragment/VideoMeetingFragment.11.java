package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.rastermill.AnimatedImageView;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetMeetingShareLinkRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.activity.ViewQrCodeActivity;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingCallMemberRecyclerAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingViewPagerAdapter;
import com.mivaro.snmessenger.meetingcall.widget.VideoMeetingActiveMemberStatusView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import beldavia.sdk.IRoomManager;

public class VideoMeetingFragment extends Fragment implements View.OnClickListener,
        VideoMeetingFullscreenFragment.OnScreenShareOperationListener {

    private RecyclerView mMemberStatusRecyclerView;
    private HashList<String, VideoMeetingMemberUIInfo> mUIInfoHashList = new HashList<>();
    private String mMeetingId;
    private String mOwner;
    private String mActiveJid;
    private boolean mAudioEnable = true;
    private ArrayList<String> mJids = new ArrayList<>();
    private int mCurrentListItemIndex;
    private int mCurrentPageIndex;
    private String mMyJid;
    private OnMemberAudioMuteChangeListener mMemberAudioChangeListener;
    private Activity mActivity;
    private RelativeLayout mOperationTopView;
    private ViewPager mViewPager;
    private LinearLayout mActiveStatusLayout;
    private AnimatedImageView mActiveSpeaking;
    private IconText mUserMuteIcon;
    private TextView mUserName;
    private VideoMeetingActiveMemberStatusView mMeetingVideoView;
    /**
     * This stays true until the first join and blocks reconnect-driven rejoins before then.
     */
    private boolean mFirstJoin = true;
    private boolean mIsBackgroundStart;
    private String mCurrentShareUserId;
    private boolean mFreeTalk = true;
    /**
     * The view mode starts at 2, the member-list layout.
     */
    private int mMeetingViewMode = 2;
    private LinkedHashSet<String> mJointHosts = new LinkedHashSet<>();
    private int mLastPageCount;
    private MeetingInfoEntity mMeetingInfoEntity;
    private VideoMeetingViewPagerAdapter mVideoMeetingViewPagerAdapter;
    private MeetingCallMemberRecyclerAdapter mMemberStatusRecyclerAdapter;
    private IRoomManager mRoomManager;

    private void showToast(String message) {
        // No toast is shown once the fragment is finishing.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    public void setIsBackgroundStart(boolean isBackgroundStart) {
        mIsBackgroundStart = isBackgroundStart;
    }

    public interface OnMemberAudioMuteChangeListener {
        void setStatus(String jid, boolean mute);
    }

    public void setMemberAudioChangeListener(OnMemberAudioMuteChangeListener listener) {
        mMemberAudioChangeListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    public void showLeaveMeetingDialog() {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(mActivity);
        // The "yes" label is on the negative button. The exit request is sent before the UI is
        // finished.
        builder.setMessage(R.string.sure_dismiss_meeting)
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogX.customData4AudioVideoMeeting("CustomDialogFragment.onClick() ---- leave meeting");
                        meetingExitReq();
                        finishUI();
                    }
                }).setPositiveButton(R.string.no, null);
        builder.create().show(getChildFragmentManager(), null);
    }

    private void updateCurrentUserMuteIcon(boolean captureMute, boolean isSpeaking) {
        // The selected state follows captureMute even while the icon is hidden, so the icon is
        // correct when it is shown again.
        mUserMuteIcon.setSelected(captureMute);
        if (isSpeaking) {
            mActiveSpeaking.setVisibility(View.VISIBLE);
            mUserMuteIcon.setVisibility(View.GONE);
            // A new animated drawable is created on every speaking update.
            FrameSequenceDrawable drawable = new FrameSequenceDrawable(getResources(), R.drawable.speaking);
            mActiveSpeaking.setImageDrawable(drawable);
        } else {
            mActiveSpeaking.setVisibility(View.GONE);
            mUserMuteIcon.setVisibility(View.VISIBLE);
            mUserMuteIcon.setText(captureMute ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off);
        }
    }

    @Override
    public void handleSpeakerphone() {
        handsFree();
    }

    public void showRecyclerView() {
        mMemberStatusRecyclerView.setAdapter(mMemberStatusRecyclerAdapter);
        // The saved index is clamped to the last item in case the list shrank while the pager was
        // shown. Example: index 6 with 4 items scrolls to 3.
        mMemberStatusRecyclerView.scrollToPosition(Math.min(mCurrentListItemIndex, mMemberStatusRecyclerAdapter.getItemCount() - 1));
        mMeetingVideoView.update(mRoomManager, mUIInfoHashList.get(mActiveJid));
        mMeetingVideoView.setIsFullscreenFragmentShow(false);
        mMeetingVideoView.setVisibility(View.VISIBLE);
        FrameLayout videoView = mMeetingVideoView.getVideoView();
        // A View can have only one parent, so the video view must be detached before it is added
        // here. The cast requires that parent to be a RelativeLayout.
        ViewParent parent = videoView.getParent();
        if (parent != null) {
            RelativeLayout temp = (RelativeLayout) parent;
            temp.removeView(videoView);
        }
        mMeetingVideoView.addView(videoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showShareMenu() {
        IMMenu menu = new IMMenu(mActivity);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                getString(R.string.share_to_chat), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing to chat does nothing until meeting info has been received.
                        if (mMeetingInfoEntity == null) {
                            return;
                        }
                        Intent intent = ForwardMessageIntentFactory.createForwardMessage(mActivity,
                                MessageFactory.createMessageByMeetingInfoEntity(mMeetingInfoEntity), true);
                        // The chat share is started from the activity, so result 1111 reaches the
                        // activity's onActivityResult, not this fragment's.
                        mActivity.startActivityForResult(intent, 1111);
                    }
                });
        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                getString(R.string.copy_link_to_share), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share link is fetched on a pool thread, and the result comes back
                        // through mHandler.
                        ThreadPoolManager.execute(new GetMeetingShareLinkRunnable(mHandler, mMeetingId));
                    }
                });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                getString(R.string.view_qr_code), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ViewQrCodeActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                        // The QR-code screen is started from the fragment, so result 1110 is
                        // delivered to this fragment.
                        VideoMeetingFragment.this.startActivityForResult(intent, 1110);
                    }
                });
        menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
        menu.show();
    }

    public void showViewPager() {
        mViewPager.setAdapter(mVideoMeetingViewPagerAdapter);
        mViewPager.setCurrentItem(mCurrentPageIndex);
        // The saved page is clamped to the current page count. Example: saved page 4 with 3 pages
        // selects page 2.
        mViewPager.setCurrentItem(Math.min(mCurrentPageIndex, mVideoMeetingViewPagerAdapter.getCount() - 1));
    }

    /**
     * Modes 0 and 1 use the ViewPager and mode 2 uses the member list. Any other value is stored
     * without swapping views.
     */
    public void switchVideoMode(int viewMode) {
        mMeetingViewMode = viewMode;
        mMeetingVideoView.setMeetingViewMode(viewMode);
        if (viewMode == 0 || viewMode == 1) {
            showViewPager();
            hideRecyclerView();
            mOperationTopView.setVisibility(View.VISIBLE);
            mLastPageCount = mVideoMeetingViewPagerAdapter.getCount();
            mActiveStatusLayout.setVisibility(View.GONE);
            mVideoMeetingViewPagerAdapter.setMode(viewMode);
            notifyDataSetChanged();
            setViewPagerItemVideoEnable();
        } else if (viewMode == 2) {
            hideViewPager();
            showRecyclerView();
            // Leaving pager mode resets the page state, so a later switch back to pager mode opens
            // at the first page.
            mLastPageCount = 0;
            mCurrentPageIndex = 0;
            mActiveStatusLayout.setVisibility(View.VISIBLE);
            mMemberStatusRecyclerView.scrollToPosition(0);
            setRecyclerViewItemVideoEnable(0, 3);
        }
        refreshFullscreenIcon();
    }

    /**
     * Only the adapter for the current view mode is notified. In any other mode nothing is
     * refreshed.
     */
    private void notifyItemChanged(int pos, VideoMeetingMemberUIInfo uiInfo) {
        if (mMeetingViewMode == 2) {
            mMemberStatusRecyclerAdapter.notifyItemChanged(pos, uiInfo);
        } else if (mMeetingViewMode == 0 || mMeetingViewMode == 1) {
            mVideoMeetingViewPagerAdapter.notifyItemChanged(pos, uiInfo);
            setViewPagerItemVideoEnable();
        }
    }

    /**
     * Reorders the members: owner, current sharer, first joint host, members with video,
     * then the remaining members in join order; only joined members are kept.
     */
    private void sortJoinedMembers() {
        // The owner is placed first, whenever present, ahead of any sharer or host.
        HashList<String, VideoMeetingMemberUIInfo> newList = new HashList<>();
        if (mUIInfoHashList.containsKey(mOwner)) {
            newList.add(mOwner, mUIInfoHashList.get(mOwner));
        }
        if (!TextUtils.isEmpty(mCurrentShareUserId) && mUIInfoHashList.containsKey(mCurrentShareUserId) &&
                !newList.containsKey(mCurrentShareUserId)) {
            newList.add(mCurrentShareUserId, mUIInfoHashList.get(mCurrentShareUserId));
        }
        // Only the first joint host, in the order hosts were added, that is still in the list is
        // pinned; the rest fall through to the video and audio groups.
        for (String host : mJointHosts) {
            if (mUIInfoHashList.containsKey(host)) {
                newList.add(host, mUIInfoHashList.get(host));
                break;
            }
        }
        ArrayList<String> remainVideoMemberIds = new ArrayList<>();
        ArrayList<String> remainAudioMemberIds = new ArrayList<>();
        for (int i = 0; i < mUIInfoHashList.size(); i++) {
            VideoMeetingMemberUIInfo uiInfo = mUIInfoHashList.get(i);
            if (newList.containsKey(uiInfo.getJid())) {
                continue;
            }
            if (uiInfo.getMeetingSdkMemberInfo().isVideoEnable()) {
                remainVideoMemberIds.add(uiInfo.getJid());
            } else {
                remainAudioMemberIds.add(uiInfo.getJid());
            }
        }
        for (String videoMemberId : remainVideoMemberIds) {
            newList.add(videoMemberId, mUIInfoHashList.get(videoMemberId));
        }
        // Audio-only members follow the order of mJids, not the order of mUIInfoHashList.
        for (String memberId : mJids) {
            if (remainAudioMemberIds.contains(memberId)) {
                newList.add(memberId, mUIInfoHashList.get(memberId));
            }
        }
        // The same HashList instance is cleared and refilled rather than replaced, and only
        // entries whose control status is 3 are kept.
        mUIInfoHashList.clear();
        for (int i = 0; i < newList.size(); i++) {
            VideoMeetingMemberUIInfo uiInfo = newList.get(i);
            if (uiInfo.getMeetingControlMemberInfo().getStatus() == 3) {
                mUIInfoHashList.add(uiInfo.getJid(), uiInfo);
            }
        }
        notifyDataSetChanged();
    }

    private void onMeetingMemberStatusChange(String jid) {
        // An empty jid is ignored, and a single jid is wrapped in a one-element list.
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        ArrayList<String> jids = new ArrayList<>();
        jids.add(jid);
        onMeetingMemberStatusChange(jids);
    }

    /**
     * Every subscriber runs on the main thread, so these handlers may touch views directly.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Only close events of meeting type 11 for this meeting are handled.
            if (event.getMeetingType() != 11) {
                return;
            }
            if (TextUtils.equals(event.getMeetingId(), mMeetingId)) {
                // The exit request is always sent. The activity is finished only when the event
                // asks for it.
                meetingExitReq();
                if (event.isDestroy()) {
                    mActivity.finish();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            // A status of 5 triggers a rejoin, except before the first join has happened.
            if (event.getStatus() == 5) {
                if (mFirstJoin) {
                    return;
                }
                meetingJoinReq(false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingInviteMessageEvent(LogicEvents.MeetingInviteMessageEvent event) {
            // Invites are ignored until meeting info is set, and are handled only for this
            // meeting's session.
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingInviteMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberInvite(entity.getStaffs());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
            if (isFinishing()) {
                return;
            }
            MeetingCallMessageEntity entity = event.getEntity();
            // Calls sent by this user are ignored.
            if (TextUtils.equals(entity.getSenderJid(), mMyJid)) {
                return;
            }
            showNewMeetingCallDialog(entity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingChangeHostMessageEvent(LogicEvents.MeetingChangeHostMessageEvent event) {
            if (isFinishing()) {
                return;
            }
            MeetingChangeHostMessageEntity entity = event.getEntity();
            String removedHostId = entity.getRemoveHostId();
            String addHostId = entity.getAddHostId();
            // The removal is applied before the addition, so an event that removes and adds the
            // same id leaves it as a joint host.
            if (!TextUtils.isEmpty(removedHostId)) {
                mJointHosts.remove(removedHostId);
                if (TextUtils.equals(removedHostId, mMyJid)) {
                    showToast(R.string.cancel_meeting_host_you);
                }
            }
            if (!TextUtils.isEmpty(addHostId)) {
                mJointHosts.add(addHostId);
                if (TextUtils.equals(addHostId, mMyJid)) {
                    showToast(R.string.set_meeting_host_you);
                }
            }
            // This is called even when both ids are empty.
            onHostChanged(addHostId, removedHostId);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
            // Answers are ignored until meeting info is set, and are handled only for this
            // meeting's session.
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingCallHandlingMessageEntity entity = event.getEntity();
            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                onMemberAnswer(entity.getSenderJid(), entity.getAnswer());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingDismissMessageEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            String senderJid = entity.getSenderJid();
            if (TextUtils.equals(sessionId, mMeetingInfoEntity.getMeetingId())) {
                int type = entity.getType();
                if (type == 1) {
                    // A type 1 dismissal sent by this user shows no toast and does not finish the
                    // UI here.
                    if (!TextUtils.equals(senderJid, mMyJid)) {
                        showToast(R.string.meeting_dismissed_by_admin);
                        finishUI();
                    }
                } else if (type == 2) {
                    showToast(R.string.meeting_dismissed_for_time_expire);
                    finishUI();
                } else {
                    showToast(R.string.meeting_is_dismissed);
                    finishUI();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // Only the active member's name label is updated; the list is refreshed even when no
            // staff matches.
            for (SmallStaffBean staff : event.getStaffs()) {
                if (TextUtils.equals(staff.getJid(), mActiveJid)) {
                    mUserName.setText(staff.getDisplayName());
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingFreeTalkSettingMessageEvent(LogicEvents.MeetingFreeTalkSettingMessageEvent event) {
            if (isFinishing()) {
                return;
            }
            MeetingFreeTalkSettingMessageEntity entity = event.getEntity();
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            mFreeTalk = entity.isFreeTalk();
            // The owner and joint hosts keep their microphone. Other members are muted only if
            // their audio is on when free talk is turned off.
            if (!TextUtils.equals(mMyJid, mOwner) && !mJointHosts.contains(mMyJid)) {
                if (!mFreeTalk) {
                    if (mAudioEnable) {
                        muteMyAudio(false);
                    }
                    Toast.makeText(mActivity, R.string.prompt_for_member_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, R.string.prompt_for_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            } else {
                if (!mFreeTalk) {
                    Toast.makeText(mActivity, R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, R.string.prompt_for_host_when_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            String senderJid = event.getEntity().getSenderJid();
            onMemberExit(senderJid);
        }
    }
}
