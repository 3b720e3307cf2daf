package com.mivaro.snmessenger.meetingcall.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SuggestDialogActivity;
import com.mivaro.snmessenger.businessunit.GetMeetingShareLinkRunnable;
import com.mivaro.snmessenger.businessunit.MeetingFreeTalkSettingReqRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.floatwindow.FloatWindowController;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.VideoContainer;

public class AudioMeetingActivity extends BaseActivity
        implements View.OnClickListener, AudioMeetingShareFragment.OnMemberAudioOperationListener {

    private AudioMeetingShareFragment mAudioMeetingShareFragment;
    /**
     * 音频会议Activity的fragmentManager
     */
    private FragmentManager mFragmentManager;
    private boolean mHasCustomCall;
    private boolean mIsBackgroundStart;
    private String mMeetingId;
    private boolean mMeetingLocked;
    private String mMyJid;
    private boolean mNeedJoin;
    private String mOwner;
    private PlayerManager mPlayerManager;
    private IRoomManager mRoomManager;
    private RelativeLayout mRootLayout;

    /**
     * 共享者对应的人员信息
     */
    private AudioMeetingMemberUIInfo mShareMemberInfo;
    private String mShareStreamId;
    private String mShareUserName;
    private VideoContainer mShareVideoContainer;
    private boolean mSpeakerphoneOn;
    /**
     * Compared with event and manager meeting types to tell this screen's meetings from others.
     */
    private int mMeetingLocalType = 10;
    private LinkedHashSet<String> mJointHostIds = new LinkedHashSet<>();
    private ArrayList<String> mJids = new ArrayList<>();
    private ArrayList<String> mMemberIds = new ArrayList<>();
    /**
     * Holds stream ids whose audio is enabled, kept by updateAudioMap.
     */
    private LinkedHashSet<String> mTalkers = new LinkedHashSet<>();
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();
    private HashMap<String, String> mStreamUserMap = new HashMap<>();
    private HashMap<String, StreamInfo> mAudioMap = new HashMap<>();
    private boolean mOpenMicrophone = true;
    private boolean mFirstJoin = true;
    private boolean mOneClickCall = false;
    private boolean mIsMemberJoinPrompt = false;
    private boolean mFreeTalk = true;
    private boolean mWatermark = true;

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    /**
     * 音频会议详细信息
     */
    private MeetingInfoEntity mMeetingInfoEntity;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys adjust the music stream only while the player is playing, and the event
            // is consumed. Otherwise the default volume handling applies.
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
        // The extra replaces the current id whenever the two differ, so an intent without a
        // meeting id clears mMeetingId.
        if (!TextUtils.equals(meetingId, mMeetingId)) {
            mMeetingId = meetingId;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Minimizes only when the manager's current meeting has this screen's local type and id.
        // Otherwise leaving a stale screen would minimize a meeting it does not own.
        if (MeetingManager.getInstance().matchCurrentMeeting(mMeetingLocalType, mMeetingId)) {
            minimizeWindowImpl();
        }
    }

    @Override
    public void onResume() {
        FloatWindowController.getInstance().hide();
        super.onResume();
        // With a custom call in progress, speaker handling is left alone.
        if (mHasCustomCall) {
            return;
        }
        if (mPlayerManager != null) {
            // Reapplies the stored speaker state with false as the last argument. The two-argument
            // overload passes true.
            handleSpeakerphone(mPlayerManager.isHeadsetConnected(), mSpeakerphoneOn, false);
        }
    }

    /**
     * 重新获取共享
     */
    public void reloadShareVideo() {
        if (mRoomManager != null && !TextUtils.isEmpty(mShareStreamId)) {
            // mStreamUserMap maps stream id to jid. If the stream has no known member,
            // updateShareMemberInfo does nothing, but the reconnect still happens.
            String jid = mStreamUserMap.get(mShareStreamId);
            // The member is marked connecting and not subscribed, and the list is refreshed,
            // before the reconnect starts.
            updateShareMemberInfo(jid, false, true);
            notifyMemberDataSetChanged();
            mRoomManager.reconnect(mShareStreamId);
        }
    }

    /**
     * 移除共享fragment
     *
     * @return 是否移除成功
     */
    public boolean removeShareFragment() {
        if (mAudioMeetingShareFragment == null) {
            return false;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(mAudioMeetingShareFragment);
        // Allows state loss so removal still works after the activity has saved its state. The
        // field is cleared next so the next show builds a new fragment.
        transaction.commitAllowingStateLoss();
        mAudioMeetingShareFragment = null;
        // Undoes what showAudioMeetingShareFragment set up: user-chosen orientation and visible
        // system UI.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        refreshShareStreamView(mShareStreamId);
        return true;
    }

    /**
     * 全屏显示共享流
     */
    public void showAudioMeetingShareFragment() {
        // The fragment is built once, with mic, speaker, lock, watermark and join-prompt state as
        // they are now. A fragment that is reused keeps those values; only removeShareFragment
        // clearing the field gives fresh ones.
        if (mAudioMeetingShareFragment == null) {
            // Only the owner counts as master here. Joint hosts are not included, unlike the
            // administrator flag passed to settings.
            boolean isMaster = TextUtils.equals(mMyJid, mOwner);
            mAudioMeetingShareFragment = AudioMeetingShareFragment.newInstance(
                    mMeetingId, mShareUserName, isMaster, mOpenMicrophone, mSpeakerphoneOn, mMeetingLocked,
                    mWatermark, mIsMemberJoinPrompt);
            mAudioMeetingShareFragment.setCallback(new AudioMeetingShareFragment.Callback() {
                @Override
                public void onChangeScreenDirectionClick() {
                    // Toggles only between landscape and portrait. Any other requested orientation
                    // is left as it is, which is why landscape is forced just below each time this
                    // is shown.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        // 切换到竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        // 切换到横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            });
        }
        mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Adds the fragment on first use and shows it again if it was hidden. If it is already
        // visible, the transaction commits with no change.
        if (!mAudioMeetingShareFragment.isAdded()) {
            transaction.add(R.id.share_fragment_container, mAudioMeetingShareFragment);
        } else if (mAudioMeetingShareFragment.isHidden()) {
            transaction.show(mAudioMeetingShareFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showShareMenu() {
        IMMenu menu = new IMMenu(this);
        ArrayList<IMMenu.ChildMenu> menus = new ArrayList<>();
        IMMenu.ChildMenu childMenu = null;
        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.share_to_chat))
                .setTextColor(getResources().getColor(R.color.snim_one_level_text_color))
                .setClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mMeetingInfoEntity == null) {
                            return;
                        }
                        MessageBean meetingMessage =
                                MessageFactory.createMessageByMeetingInfoEntity(mMeetingInfoEntity);
                        Intent intent = ForwardMessageIntentFactory
                                .createForwardMessage(AudioMeetingActivity.this, meetingMessage, true);
                        // Each launched screen uses its own request code so its result can be told
                        // apart.
                        startActivityForResult(intent, 1111);
                    }
                });
        menus.add(childMenu);

        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.copy_link_to_share))
                .setTextColor(getResources().getColor(R.color.snim_one_level_text_color))
                .setClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The link is fetched off the main thread and the result comes back
                        // through mHandler.
                        ThreadPoolManager.execute(
                                new GetMeetingShareLinkRunnable(mHandler, mMeetingId));
                    }
                });
        menus.add(childMenu);
        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.view_qr_code))
                .setClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AudioMeetingActivity.this,
                                ViewQrCodeActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                        startActivityForResult(intent, 1110);
                    }
                });
        menus.add(childMenu);
        // Cancel has no click listener of its own.
        childMenu = new IMMenu.ChildMenu().setText(getString(R.string.cancel))
                .setTextColor(getResources().getColor(R.color.snim_theme_text_color));
        menus.add(childMenu);

        menu.addChildren(menus);
        menu.show();
    }

    /**
     * 开始共享屏幕
     */
    public void startShareScreen() {
        // Screen capture uses MediaProjection, which exists only from API 21.
        if (Build.VERSION.SDK_INT < 21) {
            Toast.makeText(AudioMeetingActivity.this,
                           R.string.sharing_function_not_support_mobile_system, Toast.LENGTH_SHORT).show();
        } else {
            // Only one share stream at a time. While one is active, the user is told to try again
            // instead of being asked for capture permission.
            if (!TextUtils.isEmpty(mShareStreamId)) { //已经打开共享
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.SingleButtonBuilder> builder;
                builder = new CustomDialogFragment.SingleButtonBuilder(this);
                builder.setTitle(R.string.has_already_started_sharing_try_again)
                        .setNegativeButton(R.string.ok, null);
                builder.create().show(getFragmentManager(), null);
            } else { //未打开共享
                CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> builder;
                builder = new CustomDialogFragment.TwoButtonsBuilder(this);
                builder.setTitle(R.string.snim_start_share_screen_remind)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.allow, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MediaProjectionManager mediaProjectionManager =
                                        (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                                startActivityForResult(captureIntent, 1097);
                                // Set after launching the capture request. Settings and feedback
                                // also set it, but share-to-chat and the QR code screen do not.
                                FloatWindowController.getInstance().setIsPrevent(true);
                            }
                        });
                builder.create().show(getFragmentManager(), null);
            }
        }
    }

    /**
     * 会中成员控制状态发生变化
     *
     * @param memberJid 成员jid
     */
    private void onMeetingMemberControlStatusChanged(String memberJid) {
        // Empty jids are dropped. One jid is wrapped in a list so the list overload handles both
        // cases.
        if (TextUtils.isEmpty(memberJid)) {
            return;
        }
        ArrayList<String> memberJids = new ArrayList<>();
        memberJids.add(memberJid);
        onMeetingMemberControlStatusChanged(memberJids);
    }

    /**
     * 更新分享者的信息
     *
     * @param subscribed true订阅了分享
     * @param connecting 是否正在连接分享的视频
     */
    private void updateShareMemberInfo(String jid, boolean subscribed, boolean connecting) {
        // Unknown jids are ignored. mShareMemberInfo then keeps whatever member it held before.
        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
        if (info == null) {
            return;
        }
        info.setWindowShareStreamId(mShareStreamId);
        info.setWindowShareContainer(mShareVideoContainer);
        info.setWindowShareConnecting(connecting);
        info.setWindowShareStreamSubscribed(subscribed);
        this.mShareMemberInfo = info;
        EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(info));
    }

    /**
     * 更新map中的streamId与StreamInfo
     *
     * @param streamId streamId
     * @param streamInfo StreamInfo
     */
    private void updateAudioMap(String streamId, StreamInfo streamInfo) {
        mAudioMap.put(streamId, streamInfo);
        // Keeps mTalkers in step with each stream's audio flag, and streamInfo must not be null.
        // mTalkers holds stream ids, not jids, in the order audio was turned on: if stream "a"
        // enables, then "b", then "a" disables and enables again, the order becomes b, a.
        if (mTalkers.contains(streamId) && !streamInfo.isEnableAudio()) {
            mTalkers.remove(streamId);
        } else if (!mTalkers.contains(streamId) && streamInfo.isEnableAudio()) {
            mTalkers.add(streamId);
        }
    }

    private void handleSpeakerphone(boolean headsetConnected, boolean openLoudspeaker) {
        handleSpeakerphone(headsetConnected, openLoudspeaker, true);
    }

    @Override
    public void handleSpeakerphone() {
        // The toggle is ignored while a headset is connected. mPlayerManager must already be set
        // here.
        if (mPlayerManager.isHeadsetConnected()) {
            return;
        }
        LogX.customData4AudioVideoMeeting("View.onClick() ---- openLoudspeaker open = "
                                                  + !mSpeakerphoneOn);
        // false is passed for the headset because the check above already ruled it out.
        handleSpeakerphone(false, !mSpeakerphoneOn);
    }

    public class MenuItemOnClickListener implements View.OnClickListener {

        private int mOperateNameResId;

        public MenuItemOnClickListener(int operateNameResId) {
            this.mOperateNameResId = operateNameResId;

        }

        public void onClick(View v) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            switch (mOperateNameResId) {
                case R.string.one_button_repeat: {
                    ArrayList<String> jids = new ArrayList<>();
                    // Walks mMemberIds in order. Members without UI info, or with control status
                    // 0, 1 or 3, are not invited again, so the list sent may be empty.
                    for (int i = 0; i < mMemberIds.size(); i++) {
                        String jid = mMemberIds.get(i);
                        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(jid);
                        if (info != null) {
                            int status = info.getControlStatus();
                            // 控制状态为0、1、3的成员不再邀请
                            if (status == 0
                                    || status == 1
                                    || status == 3) {
                                continue;
                            }
                            jids.add(jid);
                        }
                    }
                    // Set before the request is sent so that what follows can tell this invite
                    // came from one-click call.
                    mOneClickCall = true;
                    meetingInviteReq(jids, false);
                    break;
                }
                case R.string.settings: {
                    Intent intent = new Intent(AudioMeetingActivity.this,
                            MeetingSettingActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                    // The administrator flag is true for the owner or any joint host.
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
                }
                // Lock and unlock share one case. The request flips the current state whatever the
                // label says.
                case R.string.unlock:
                case R.string.lock: {
                    meetingLockReq(!mMeetingLocked);
                    break;
                }
                case R.string.share: {
                    // Sharing is blocked while the meeting is locked.
                    if (mMeetingLocked) {
                        Toast.makeText(AudioMeetingActivity.this, R.string.meeting_locked,
                                       Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showShareMenu();
                    break;
                }
                case R.string.mute_all: {
                    muteAudio(true, "");
                    break;
                }
                case R.string.forbid_open_mic: {
                    // When free talk is off, it is switched back on at once (!mFreeTalk is true),
                    // and a progress dialog shows until the handler replies. Turning it off goes
                    // through a confirmation dialog first.
                    if (!mFreeTalk) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new MeetingFreeTalkSettingReqRunnable(
                                mHandler, mMeetingId, !mFreeTalk));
                    } else {
                        showFreeTalkSettingDialog();
                    }
                    break;
                }

                case R.string.feedback_to: {
                    FloatWindowController.getInstance().setIsPrevent(true);
                    Intent intent = new Intent(AudioMeetingActivity.this,
                                               SuggestDialogActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SUGGEST_LOCAL_LOG_TYPE, 6);
                    intent.putExtra(EventUtils.EXTRA_SUGGEST_EXTENSION_INFO, mMeetingId);
                    startActivityForResult(intent, 1112);
                    break;
                }
            }
        }
    }




    /**
     * All handlers run on the main thread, so they may touch views and the member fields the same
     * way the rest of the activity does. The private constructor leaves creation to this class.
     */
    public class EventBusHandler {
        private EventBusHandler() {

        }

        /**
         * 确认是否是会中成员，刷新成员变更
         *
         * @param event event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            List<SmallStaffBean> jids = event.getStaffs();
            Set<String> existsJids = new HashSet<>();
            for (SmallStaffBean bean : jids) {
                existsJids.add(bean.getJid());
            }
            boolean needUpdate = false;
            // Refreshes only when an updated staff entry is a jid in this meeting. getStaffs()
            // must not return null.
            for (String jid : mJids) {
                if (existsJids.contains(jid)) {
                    needUpdate = true;
                    break;
                }
            }
            if (!needUpdate) {
                return;
            }
            notifyMemberDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            // Events for another meeting type or id are ignored.
            if (event.getMeetingType() != mMeetingLocalType ||
                    !TextUtils.equals(mMeetingId, event.getMeetingId())) {
                return;
            }
            // The exit request is sent whether or not the screen is also closed.
            meetingExitReq();
            if (event.isDestroy()) {
                AudioMeetingActivity.this.finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            int status = event.getStatus();
            if (status == 5) {
                // 非首次加入时发起重连请求
                if (mFirstJoin) {
                    return;
                }
                meetingReconnectReq(false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEvent(LogicEvents.MeetingCallHandlingMessageEvent event) {
            if (mMeetingInfoEntity == null) {
                return;
            }
            MeetingCallHandlingMessageEntity entity = event.getEntity();
            // Matches against the loaded meeting info's id, not mMeetingId. Answers are ignored
            // until the info has arrived.
            if (!TextUtils.equals(entity.getSessionId(), mMeetingInfoEntity.getMeetingId())) {
                return;
            }
            onMemberAnswer(entity.getSenderJid(), entity.getAnswer());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
            MeetingCallMessageEntity entity = event.getEntity();
            // Calls sent by this user are ignored. No meeting id filter is applied, so any other
            // caller's call shows the dialog.
            if (TextUtils.equals(entity.getSenderJid(), mMyJid)) {
                return;
            }
            showNewMeetingCallDialog(entity);
        }
    }
}
