package com.mivaro.snmessenger.meetingcall.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingMemberHorizontalAdapter;
import com.mivaro.snmessenger.meetingcall.fragment.AudioMeetingShareFragment;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.PlayerManager;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;

import beldavia.sdk.IRoomListener;
import beldavia.sdk.IRoomManager;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.bean.StatsInfo;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.widget.VideoContainer;

/**
 * 音频多人会议
 */
public class AudioMeetingActivity extends BaseActivity implements View.OnClickListener,
        AudioMeetingShareFragment.OnMemberAudioOperationListener {


    /**
     * Set when the local share stream is added and cleared when it is removed.
     */
    private String mLocalShareStreamId; // 本地发送的共享流id
    private String mLocalStreamId; // 本地发送的流id

    private IRoomManager mRoomManager;
    private ILanviviaSDK mLanviviaSDK;
    private String mMyJid;

    private TextView mSignalStatus; // 网络状态
    private IconText mSignalIcon; // 网络状态图标
    private IconText mMicBtn;
    private TextView mMicTv;

    private AudioMeetingMemberUIInfo mShareMemberInfo; // 正在共享的成员信息
    private String mShareStreamId; // 远端共享流id
    private String mShareUserName; // 共享人名称提示
    private VideoContainer mShareVideoContainer; // 远端共享流的显示容器

    // 正在讲话标记
    private HashSet<String> mActiveSpeakingOns = new HashSet<>();
    /**
     * Insertion order is kept; a user is dropped when their audio stream is removed.
     */
    private LinkedHashSet<String> mTalkers = new LinkedHashSet<>(); // 说话人

    private MeetingMemberHorizontalAdapter mRecyclerAdapter;
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap = new HashMap<>();
    /**
     * User ids are stored with any underscore suffix already stripped.
     */
    private HashMap<String, String> mStreamUserMap = new HashMap<>(); // streamId和userId的对应关系
    /**
     * Key is the stream id, value is the number of reconnects left, reset to 3 on add and on
     * success.
     */
    private HashMap<String, Integer> mSubscribeRetryMap = new HashMap<>(); // 订阅剩余重试次数，key为streamId
    /**
     * One audio stream per user. An entry is removed only while it still points at the removed
     * stream.
     */
    private HashMap<String, StreamInfo> mAudioMap = new HashMap<>(); // userId和流信息的对应关系

    /**
     * Mirrors the SDK's audio-enabled state for the local stream.
     */
    private boolean mOpenMicrophone = true; // 是否开麦

    /**
     * Set to false once any other user enters; it never goes back to true here.
     */
    private boolean mNobodyEnterRoom = true; // 是否还没有其他人进入会议室

    private MyFirstFrameListener mMyFirstFrameListener = null;

    private Handler mMainHandler = new Handler();

    private PlayerManager mPlayerManager;

    /**
     * True only while our own network status value is 2.
     */
    private boolean isMeetingNetPoor = false;

    /**
     * 会议室回调
     */
    public class MyRoomListener implements IRoomListener {

        @Override
        public void onRoomUserEnter(final String userId, final Integer usertype, final String voiplist) {
            // SDK callbacks are handed to mMainHandler, so the maps and views below are only
            // touched on the thread that built the activity.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A posted runnable can run after the activity is finishing or after the room
                    // manager is cleared; both cases drop the event.
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onRoomUserEnter() ---- userId = " + userId + ", usertype = "
                            + String.valueOf(usertype) + ", voiplist = " + voiplist);

                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }

                    // Only the part before the first underscore is the user id, e.g. "abc_2"
                    // becomes "abc". It is compared with mMyJid.
                    String userId_ = userId;
                    if (userId_.contains("_")) {
                        userId_ = userId.substring(0, userId.indexOf("_"));
                    }

                    // The calling ringtone stops only when someone other than this user joins; our
                    // own join leaves it ringing.
                    if(!TextUtils.equals(userId_, mMyJid)){
                        mNobodyEnterRoom = false;
                        // 有人进入会议室,暂停呼叫中铃声
                        mPlayerManager.stop();
                    }
                }
            });

        }

        @Override
        public void onRoomUserExit(final String userId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onRoomUserExit() ---- userId = " + userId);

                }
            });
        }

        @Override
        public void onRoomUserStatus(String userId, Integer status, Integer value, String extra) {
        }

        @Override
        public void onStreamAdd(final String streamId, final StreamInfo streamInfo) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamAdd() ---- streamId = " + streamId + ",userId = " + streamInfo.getUserId());

                    // Streams with no user id are ignored and get no stream-to-user mapping, so
                    // later events for them are dropped.
                    if (TextUtils.isEmpty(streamInfo.getUserId())) {
                        return;
                    }

                    String userId = streamInfo.getUserId();
                    if (userId.contains("_")) {
                        userId = streamInfo.getUserId().substring(0, streamInfo.getUserId().indexOf("_"));
                    }
                    // The first user seen for a stream id is kept; later adds for the same stream
                    // do not overwrite it.
                    if (!mStreamUserMap.containsKey(streamId)) {
                        mStreamUserMap.put(streamId, userId);
                    }

                    if (!streamInfo.isPublish()) { // 远端用户
                        mSubscribeRetryMap.put(streamId, 3);

                        // 订阅流
                        if (streamInfo.isScreen()) { // 共享流(远端)
                            mShareVideoContainer = mLanviviaSDK.createVideoView(false, userId, streamId, 1, mMyFirstFrameListener);
                            mRoomManager.subscribe(streamId, true, false, mShareVideoContainer.getVideoView());
                            SmallStaffBean smallStaffBean = SmallStaffCache.get(userId);
                            String userName = smallStaffBean == null ? userId : smallStaffBean.getName();
                            mShareUserName = String.format(getResources().getString(R.string.someone_share_video_format), userName);

                            // The sharer must already have an entry in mMemberUIInfoMap.
                            AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                            info.setWindowShareStreamId(streamId);
                            info.setWindowShareContainer(mShareVideoContainer);
                            // The remote share starts as connecting and not subscribed until the
                            // subscribe result and the first frame arrive.
                            info.setWindowShareStreamSubscribed(false);
                            info.setWindowShareConnecting(true);
                            mShareMemberInfo = info;
                            EventBus.getDefault().post(new UiEvents.AudioMeetingShareMemberUpdateEvent(info));

                            notifyMemberDataSetChanged();

                            refreshShareStreamView(streamId);
                        } else { // 普通流(远端)
                            mRoomManager.subscribe(streamId, false, true, null);
                            mSubscribeRetryMap.put(streamId, 3);

                            onMeetingMemberSdkStatusChanged(userId, streamInfo.isEnableAudio());
                            updateAudioMap(userId, streamInfo);
                            refreshOpenMicView(); // 刷新下麦按钮状态
                            onMeetingMemberControlStatusChanged(userId);
                        }
                    } else { // 本机用户
                        if (streamInfo.isScreen()) { // 共享流(本机)
                            mLocalShareStreamId = streamId;
                            AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                            info.setWindowShareStreamId(streamId);
                            info.setWindowShareContainer(null);
                            info.setWindowShareStreamSubscribed(true);
                            info.setWindowShareConnecting(false);
                            notifyMemberDataSetChanged();
                        } else { // 普通流(本机)
                            mLocalStreamId = streamId;
                            // Mic state is keyed by mMyJid here, while the audio map uses the
                            // stream's user id.
                            onMeetingMemberSdkStatusChanged(mMyJid, streamInfo.isEnableAudio());
                            updateAudioMap(userId, streamInfo);
                            refreshOpenMicView(); // 刷新下麦按钮状态
                            onMeetingMemberControlStatusChanged(userId);
                        }
                    }
                }
            });

        }

        @Override
        public void onStreamRemove(final String streamId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamRemove() ---- streamId = " + streamId);

                    // Read the user before the mapping is removed below; after removal the stream
                    // can no longer be traced to its member.
                    String userId = mStreamUserMap.get(streamId);

                    mStreamUserMap.remove(streamId);
                    mSubscribeRetryMap.remove(streamId);

                    // 清理界面
                    if (TextUtils.equals(streamId, mShareStreamId)) { // 远端共享流
                        updateShareMemberInfo(userId, "", null);
                        notifyMemberDataSetChanged();
                        refreshShareStreamView("");
                    } else if (TextUtils.equals(streamId, mLocalShareStreamId)) { // 本地共享流
                        AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                        if (info == null) {
                            return;
                        }
                        info.setWindowShareStreamId(streamId);
                        info.setWindowShareContainer(null);
                        info.setWindowShareStreamSubscribed(false);
                        notifyMemberDataSetChanged();
                        mLocalShareStreamId = null;

                        refreshShareStreamView("");
                    } else {
                        mTalkers.remove(userId);
                        // Drop the audio entry only if it still points at this stream, so removing
                        // an older stream cannot erase a newer stream that replaced it for the
                        // same user.
                        if (mAudioMap.containsKey(userId) && TextUtils.equals(streamId, mAudioMap.get(userId).getStreamId())) {
                            mAudioMap.remove(userId);
                        }

                        refreshOpenMicView(); // 刷新下麦按钮状态
                        onMeetingMemberControlStatusChanged(userId);
                    }
                }
            });
        }

        @Override
        public void onStreamAvailable(String streamId) {

        }

        @Override
        public void onStreamUnAvailable(final String streamId, String reason) {

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    String userId = mStreamUserMap.get(streamId);

                }
            });
        }

        @Override
        public void onStreamStatus(final String streamId, final Integer key, final Integer value) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    String userId = mStreamUserMap.get(streamId);

                    // Key 2 is speaking state and key 1 is network state; other keys are ignored.
                    switch (key) {
                        case 2: { // 讲话状态
                            // Any value other than 1 counts as not speaking.
                            if (value != 1) {
                                mActiveSpeakingOns.remove(userId);
                            } else {
                                mActiveSpeakingOns.add(userId);
                            }

                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                        break;

                        case 1: { // 网络状态

                            // "MEETING-NETWORK-CHECK-MY"：展示自己的网络状态/"MEETING-NETWORK-CHECK-OTHERS"：展示成员列表中的网络状态
                            if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-MY")) {
                                if (TextUtils.equals(userId, mMyJid)) {
                                    // Values 2, 1 and 0 map to poor, general and good; any other
                                    // value leaves the display as it was.
                                    if (value == 2) { // 网络差
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        isMeetingNetPoor = true;
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_poor_color));
                                        mSignalIcon.setSelected(false);
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_poor_color));
                                        mSignalStatus.setText(getString(R.string.net_poor));
                                        mSignalIcon.setText(getString(R.string.ttf_net_poor));
                                    } else if (value == 1) { // 网络一般
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        isMeetingNetPoor = false;
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_general_color));
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_general_color));
                                        mSignalStatus.setText(getString(R.string.net_general));
                                        mSignalIcon.setText(getString(R.string.ttf_net_general));
                                    } else if (value == 0) { // 网络良好
                                        mSignalIcon.setVisibility(View.VISIBLE);
                                        mSignalStatus.setVisibility(View.VISIBLE);
                                        isMeetingNetPoor = false;
                                        mSignalIcon.setTextColor(getResources().getColor(R.color.snim_meeting_net_good_color));
                                        mSignalStatus.setTextColor(getResources().getColor(R.color.snim_meeting_net_good_color));
                                        mSignalStatus.setText(getString(R.string.net_good));
                                        mSignalIcon.setText(getString(R.string.ttf_net_good));
                                    }
                                }
                            }

                            if (FunctionManager.isFunctionEnabled("MEETING-NETWORK-CHECK-OTHERS")) {
                                if (!TextUtils.isEmpty(userId) && mMemberUIInfoMap.containsKey(userId)) {
                                    AudioMeetingMemberUIInfo info = mMemberUIInfoMap.get(userId);
                                    if (info == null) {
                                        // Returning here ends only this posted update.
                                        return;
                                    }

                                    // 网络没有发生改变
                                    if (value == info.getSignalStatus()) {
                                        return;
                                    }

                                    info.setSignalStatus(value);
                                    notifyMemberDataSetChanged();
                                }
                            }
                        }
                        break;
                    }
                }
            });

        }

        @Override
        public void onStreamStats(String streamId, StatsInfo stats) {
        }

        @Override
        public void onStreamUpdate(final String streamId, final Boolean publish, final Boolean enableAudio, final Boolean screen) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    String userId = mStreamUserMap.get(streamId);

                    // Streams never added, or already removed, have no user and are ignored.
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onStreamUpdate() ---- streamId = " + streamId + ",userId = " + userId);


                    // 共享流也会上报流更新事件，此种情况要排除
                    if (mAudioMap.containsKey(userId) && mAudioMap.get(userId).isEnableAudio() != enableAudio && !TextUtils.equals(streamId, mShareStreamId)) {
                        updateAudioMap(userId, enableAudio);
                        refreshOpenMicView(); // 刷新下麦按钮状态
                        onMeetingMemberSdkStatusChanged(userId, enableAudio);

                        // 自己的声音状态发生变化，刷新自己的麦克风
                        if (TextUtils.equals(mMyJid, userId)) {
                            // Keep the local flag in step with the SDK before the mute event is
                            // posted with it.
                            mOpenMicrophone = enableAudio;

                            if (enableAudio){
                                // 打开麦克风
                                Toast.makeText(AudioMeetingActivity.this, R.string.microphone_is_on, Toast.LENGTH_SHORT).show();
                                onOperationIconChanged(mMicBtn, mMicTv, R.string.ttf_audio_solid, true);
                            }else {
                                // 关闭麦克风
                                Toast.makeText(AudioMeetingActivity.this, R.string.microphone_is_off, Toast.LENGTH_SHORT).show();
                                onOperationIconChanged(mMicBtn, mMicTv, R.string.ttf_meeting_mic_off, false);
                            }
                            EventBus.getDefault().post(new UiEvents.AudioMeetingMuteLocalEvent(mOpenMicrophone));
                        }
                    }
                }
            });

        }

        @Override
        public void onSubscribeState(final String streamId, final int code, final String msg) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || mRoomManager == null) {
                        return;
                    }

                    LogX.customData4AudioVideoMeeting("onSubscribeState() ---- streamId = " + streamId + ",code = " + code + " ,msg = " + msg);

                    String userId = mStreamUserMap.get(streamId);

                    if (code == 0) { // 订阅成功
                        // On success the budget goes back to 3, so a later failure on the same
                        // stream gets the full set of retries again.
                        mSubscribeRetryMap.put(streamId, 3);
                        if (TextUtils.equals(streamId, mShareStreamId)) {
                            updateShareMemberInfo(userId, true, true);
                            notifyMemberDataSetChanged();
                        }
                    } else {
                        // Streams with no budget are not retried. This covers streams already
                        // removed and streams this client publishes itself.
                        if (!mSubscribeRetryMap.containsKey(streamId)) {
                            return;
                        }

                        int logTimes = mSubscribeRetryMap.get(streamId);

                        // The retry budget starts at 3, so a stream gets at most three reconnects.
                        // Failures at 3, 2 and 1 each reconnect and leave 2, 1 and 0; a fourth
                        // failure, seen at 0, ends the retries.
                        if (logTimes > 0) {
                            logTimes--;
                            mSubscribeRetryMap.put(streamId, logTimes);

                            mRoomManager.reconnect(streamId);
                        } else {
                            if (TextUtils.equals(streamId, mShareStreamId)) {
                                // Once retries run out, only the share stream changes the UI; a
                                // normal audio stream just stops being retried.
                                updateShareMemberInfo(userId, false, false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onRoomUserNetwork(String userId, int network) {

        }

    }

    public class MyFirstFrameListener implements OnFirstFrameListener {

        /**
         * Only the enclosing activity can create this listener.
         */
        private MyFirstFrameListener() {
        }

        @Override
        public void firstFrameReach(String streamId) {
            // Unlike the room callbacks, this one is not posted and checks only isFinishing.
            if (isFinishing()) {
                return;
            }

            // Only the remote share stream reacts to its first frame.
            if (TextUtils.equals(streamId, mShareStreamId)) { // 远端共享流
                String userId = mStreamUserMap.get(streamId);
                updateShareMemberInfo(userId, true, false);
            }
        }
    }

}
