package com.mivaro.snmessenger.meetingcall.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.IVideoSource;

public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener,
        AudioMeetingShareFragment.OnMemberAudioOperationListener {
    /**
     * Every subscriber runs on the main thread (ThreadMode.MAIN), the same thread the room
     * callbacks post to.
     */
    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingChangeHostMessageEvent(LogicEvents.MeetingChangeHostMessageEvent event) {
            // Host changes that arrive while the activity is finishing are ignored.
            if (AudioMeetingActivity.this.isFinishing()) {
                return;
            }

            MeetingChangeHostMessageEntity entity = event.getEntity();
            String addHostId = entity.getAddHostId();
            String removeHostId = entity.getRemoveHostId();

            if (!TextUtils.isEmpty(addHostId)) {
                // LinkedHashSet keeps join order. Adding a host that is already present does not
                // move it to the end.
                mJointHostIds.add(addHostId);
                if (TextUtils.equals(addHostId, mMyJid)) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.set_meeting_host_you, Toast.LENGTH_SHORT).show();
                }

            }

            if (!TextUtils.isEmpty(removeHostId)) {
                mJointHostIds.remove(removeHostId);
                if (TextUtils.equals(removeHostId, mMyJid)) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.cancel_meeting_host_you, Toast.LENGTH_SHORT).show();
                }
            }

            // The member list is re-sorted after any change to the host set.
            sortMemberList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
            // Dismiss, invite, join, kick and lock events are dropped until meeting info is
            // present.
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingDismissMessageEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            String senderJid = entity.getSenderJid();

            if (TextUtils.equals(sessionId, mMeetingInfoEntity.getMeetingId())) {
                int type = entity.getType();
                // Type 1 means an admin dismissed the meeting, and the sender itself does not
                // react to its own message. Type 2 means the meeting ran out of time. Any other
                // type gets a generic notice. All three close the UI.
                if (type == 1) {
                    if (!TextUtils.equals(senderJid, mMyJid)) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_dismissed_by_admin, Toast.LENGTH_LONG).show();
                        finishUI();
                    }
                } else if (type == 2) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_dismissed_for_time_expire, Toast.LENGTH_LONG).show();
                    finishUI();
                } else {
                    Toast.makeText(AudioMeetingActivity.this, R.string.meeting_is_dismissed, Toast.LENGTH_LONG).show();
                    finishUI();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingExitMessageEvent(LogicEvents.MeetingExitMessageEvent event) {
            String sender = event.getEntity().getSenderJid();
            onMemberExit(sender);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingFreeTalkSettingMessageEvent(LogicEvents.MeetingFreeTalkSettingMessageEvent event) {
            MeetingFreeTalkSettingMessageEntity entity = event.getEntity();

            // This is matched against mMeetingId, not the id in mMeetingInfoEntity.
            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            mFreeTalk = entity.isFreeTalk();
            // Hosts (the owner or a joint host) get only a prompt. Plain members also have their
            // mic muted when free talk is turned off.
            if (TextUtils.equals(mMyJid, mOwner) || mJointHostIds.contains(mMyJid)) {
                if (mFreeTalk) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_host_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            } else {
                if (mFreeTalk) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_close_forbid_open_mic, Toast.LENGTH_LONG).show();
                } else {
                    // The mic is muted only if it is open, so no mute call is made for an already
                    // closed mic.
                    if (mOpenMicrophone) {
                        muteLocalMicrophone();
                    }

                    Toast.makeText(AudioMeetingActivity.this, R.string.prompt_for_member_when_forbid_open_mic, Toast.LENGTH_LONG).show();
                }
            }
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
        public void onMeetingLockMessageEvent(LogicEvents.MeetingLockMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }

            MeetingLockMessageEntity entity = event.getEntity();

            // 忽略自己发出的锁定消息
            if (TextUtils.equals(mMyJid, entity.getSenderJid())) {
                return;
            }

            if (TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                mMeetingLocked = entity.isLocked();

                Toast.makeText(AudioMeetingActivity.this, mMeetingLocked ? R.string.locked_meeting_need_host_invite : R.string.unlocked_meeting_everyone_can_invite, Toast.LENGTH_SHORT).show();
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
        public void onMeetingMuteAudioMessageEvent(LogicEvents.MeetingMuteAduioMessageEvent event) {
            MeetingMuteAudioMessageEntity entity = event.getEntity();

            String muteUserId = entity.getMuteUserId();
            boolean muteState = entity.getMuteState();
            String senderJid = entity.getSenderJid();

            boolean processCmd = false;

            // A command from the owner applies to everyone when it names one user. A mute-all
            // command (empty muteUserId) from the owner skips joint hosts. A command from a joint
            // host applies only to plain members, never to the owner or other joint hosts.
            // Commands from anyone else are ignored.
            if (TextUtils.equals(senderJid, mOwner)) {
                // 主持人的全员静音不作用于联席主持人
                if (!TextUtils.isEmpty(muteUserId) || !mJointHostIds.contains(mMyJid)) {
                    processCmd = true;
                }
            } else if (mJointHostIds.contains(senderJid)) {
                if (!mJointHostIds.contains(mMyJid)) {
                    if (!TextUtils.equals(mOwner, mMyJid)) {
                        processCmd = true;
                    }
                }
            }

            if (!processCmd) {
                return;
            }

            if (muteState) {
                if (TextUtils.isEmpty(muteUserId)) {
                    Toast.makeText(AudioMeetingActivity.this, R.string.host_has_setted_all_mute, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AudioMeetingActivity.this, R.string.host_has_muted_you, Toast.LENGTH_SHORT).show();
                }

                // Muting turns off audio on the local stream directly. Unmuting never turns it
                // back on here; the user is asked through a dialog instead.
                mRoomManager.enableAudio(mLocalStreamId, false);
            } else {
                showFreeTalkUnmuteDialog();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingPasswordSettingMessageEvent(LogicEvents.MeetingPasswordSettingMessageEvent event) {
            MeetingPasswordSettingMessageEntity entity = event.getEntity();

            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            String password = entity.getPassword();
            mMeetingInfoEntity.setPassword(password);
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
            if (entity != null) {

                // On transfer the new owner goes to index 0 of mJids, and any earlier entry for it
                // is removed so it appears only once. It is also dropped from mJointHostIds so it
                // is not both owner and joint host.
                mOwner = entity.getTransferId();
                mJids.remove(mOwner);
                mJids.add(0, mOwner);
                mJointHostIds.remove(mOwner);

                SmallStaffBean bean = SmallStaffCache.get(mOwner);
                if (bean != null) {
                    String name = bean.getDisplayName();
                    Toast.makeText(AudioMeetingActivity.this, String.format(getResources().getString(R.string.administrator_has_changed_to_format), name), Toast.LENGTH_SHORT).show();
                }

                sortMemberList();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingWatermarkSettingMessageEvent(LogicEvents.MeetingWatermarkSettingMessageEvent event) {
            MeetingWatermarkSettingMessageEntity entity = event.getEntity();

            if (!TextUtils.equals(entity.getSessionId(), mMeetingId)) {
                return;
            }

            mWatermark = entity.isWatermark();
            refreshWatermarkView();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Selections made for other screens share this event, so only those tagged with this
            // activity's simple name are handled.
            if (!TextUtils.equals(event.getSelectFrom(), AudioMeetingActivity.class.getSimpleName())) {
                return;
            }

            ArrayList<String> tmpJids = event.getSelectedJids();
            if (tmpJids == null || tmpJids.isEmpty()) {
                return;
            }

            // The invite carries the current lock state, and vCards are synced for the invited
            // jids.
            meetingInviteReq(tmpJids, mMeetingLocked);
            syncVCards(tmpJids);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSimpleSelectMemberEvent(LogicEvents.SimpleSelectMemberEvent event) {
            ArrayList<SmallStaffBean> tmpList = event.getStaffBeans();
            if (tmpList == null || tmpList.isEmpty()) {
                return;
            }

            ArrayList<String> tmpJids = new ArrayList<>();
            for (SmallStaffBean item : tmpList) {
                tmpJids.add(item.getJid());
            }

            meetingInviteReq(tmpJids, mMeetingLocked);
            syncVCards(tmpJids);
        }
    }


    /**
     * 已经加入的主持人，后加入的主持人放入到队尾
     */
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();
    /**
     * After an ownership transfer the owner is kept at index 0.
     */
    private ArrayList<String> mJids = new ArrayList<>();
    private HashMap<String, Integer> mMembersStatusMap;
    private IVideoSource mVideoSource;
    private IRoomManager mRoomManager;
    /**
     * This is the number of reconnect attempts left after a failed publish. It is reset to 3 on
     * success.
     */
    private int mPublishRetryCount = 3;
    /**
     * mNobodyEnterRoom starts true, which holds back the suggestion dialog when the room closes.
     */
    private boolean mOpenMicrophone = true, mNobodyEnterRoom = true;
    private Handler mMainHandler = new Handler();
    private boolean mFirstJoin = true;
    private boolean mFreeTalk = true;
    private boolean mWatermark = true;
    private boolean mMeetingLocked;
    /**
     * This is cleared after its first use, so the creator's audio is turned on only once.
     */
    private boolean mIsCreatorFirstJoin;
    private boolean mIsJoinNewMeeting;
    private String mLocalStreamId;
    private String mMeetingId;
    private MeetingInfoEntity mMeetingInfoEntity;
    private String mMyJid;
    private String mOwner;

    private IconText mMicBtn;
    private TextView mMicTv;

    public class MyRoomListener implements IRoomListener {
        private MyRoomListener() {
        }

        @Override
        public void onPublishState(final boolean isScreen, final int code, final String msg, final String streamId) {
            // SDK callbacks are moved to the main thread. The activity may already be finishing,
            // or the room manager cleared, by the time the runnable runs, so both are checked
            // first.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onPublishState() --- isScreen = " + isScreen + ",code = " + code + " ,msg = " + msg);
                    if (code == 0) {
                        mPublishRetryCount = 3;

                        // This runs only on the first successful publish. A creator joining a
                        // meeting they just made turns on local audio and sends an unmute for
                        // itself. Any other non-owner is told they start muted.
                        if (mFirstJoin) {
                            mFirstJoin = false;
                            if (mIsCreatorFirstJoin && TextUtils.equals(mMyJid, mOwner)) {
                                mIsCreatorFirstJoin = false;
                                mRoomManager.enableAudio(mLocalStreamId, true);
                                muteAudioWithoutDialog(false, mMyJid);
                            } else {
                                if (!TextUtils.equals(mMyJid, mOwner)) {
                                    Toast.makeText(AudioMeetingActivity.this, R.string.muted_turn_on_microphone_speak, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // The mic icon is refreshed on every successful publish, not only the
                        // first, so it follows mOpenMicrophone after a reconnect.
                        onOperationIconChanged(mMicBtn, mMicTv, mOpenMicrophone ? R.string.ttf_audio_solid : R.string.ttf_meeting_mic_off, mOpenMicrophone);
                    } else {
                        // Each failed publish uses one retry. With a start of 3, failures one to
                        // three each call reconnect, and the fourth failure in a row only shows
                        // the toast. A success resets the count at line 376.
                        if (mPublishRetryCount > 0) {
                            mPublishRetryCount--;
                            mRoomManager.reconnect(streamId);
                        } else {
                            Toast.makeText(AudioMeetingActivity.this, R.string.failed_to_publish_please_rejoin, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }



    }

    public class MyRoomStatusListener implements IRoomStatusListener {
        private MyRoomStatusListener() {
        }

        @Override
        public void onRoomJoinSuccess() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    dismissProgressDialog();
                    LogX.customData4AudioVideoMeeting("onRoomJoinSuccess()");
                    // The local source is published only after the room join succeeds.
                    mRoomManager.publish(mVideoSource);

                    changeState(MeetingTools.PPMeetingConnectorState.CONNECTED);
                }
            });
        }

        @Override
        public void onRoomClosed(int reason) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the other callbacks, this one does not require mRoomManager, so the
                    // activity finishes even when the manager has been cleared.
                    if (isFinishing()) {
                        return;
                    }

                    dismissProgressDialog();
                    LogX.customData4AudioVideoMeeting("onRoomClosed");
                    // The suggestion dialog shows only when someone entered the room and this
                    // close is not part of joining a new meeting. The activity finishes in every
                    // case.
                    if (!mNobodyEnterRoom) {
                        if (!mIsJoinNewMeeting) {
                            MeetingTools.showSuggestDialogActivity(AudioMeetingActivity.this, 6, mMeetingId);
                        }
                    }

                    finish();
                }
            });

        }

        @Override
        public void onFeedback(int code, String msg) {

        }

        @Override
        public void onRoomError(final int errorCode, final String errorMsg) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    dismissProgressDialog();
                    LogX.customData4AudioSdkJoin("errorCode = " + errorCode);
                    // Only this error code switches the state to FAILURE. Any other error just
                    // dismisses the progress dialog.
                    if (errorCode == 701109) {
                        changeState(MeetingTools.PPMeetingConnectorState.FAILURE);
                    }
                }
            });
        }

        @Override
        public void onNetWorkQuality(int quality) {
        }

        @Override
        public void onNetMeasure(String msg) {

        }

        @Override
        public void onRoomCreateSuccess(String roomID) {
            // The room id is passed to mHandler as message 804, not posted through mMainHandler.
            Message message = mHandler.obtainMessage();
            message.obj = roomID;
            message.what = 804;
            mHandler.sendMessage(message);
            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomID);
        }
    }

}
