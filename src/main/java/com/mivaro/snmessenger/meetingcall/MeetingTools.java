/*
 * Routes requests to create, enter or resume audio, video, screen-share, live and P2P meetings.
 * Each entry point reads the meeting type from an Intent and refuses when another meeting is
 * already current. It then runs feature-switch and network-limit checks, which show a toast when
 * they fail, and retargets the same intent at the matching activity. The class also translates
 * between server-side and local type codes through static maps filled once at class load, builds
 * media configurations and reads member limits from function values. Its remaining helpers show
 * dialogs that report back through callback interfaces or Handler messages, keep account-scoped
 * preference flags, manage log folders and reorder live-room member lists. Shared state is
 * MeetingManager's current meeting, the account SharedPreferences and one static fullscreen stream
 * id.
 */
package com.mivaro.snmessenger.meetingcall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.selterel.sn_stream.SuningBandwidthAnalysis;
import com.selterel.sn_stream.tEvent;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetTestPushUrlEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.PreInfoEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SuggestDialogActivity;
import com.mivaro.snmessenger.businessunit.GetTestPushUrlRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.AudioVideoMeetingCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.LargeVideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.LiveRoomCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.PreInfoLoadingActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingCreateActivity;
import com.mivaro.snmessenger.meetingcall.somo.SomoAudioMeetingActivity;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.screenmeeting.ScreenMeetingActivity;
import com.mivaro.snmessenger.screenmeeting.ScreenMeetingCreateActivity;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import beldavia.sdk.MediaConfig;
import beldavia.sdk.VIDEO_FRAME_RATE_TYPE;
import beldavia.sdk.VIDEO_RESOLUTION_TYPE;
import beldavia.sdk.VIDEO_SOURCE_TYPE;
import beldavia.sdk.util.LogUtils;

/**
 * Every method and field is static. The only state is the five lookup maps built in the static
 * block and the fullscreen stream id, so any caller anywhere in the process sees the same values.
 */
public class MeetingTools {
    /**
     * 视频会议本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_VIDEO = 11;
    /**
     * 直播培训本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_LIVE_TRAINING = 0;
    /**
     * 直播视频间本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM = 1;

    /**
     * 大视频会议本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_BIG_VIDEO = 12;
    /**
     * 重要视频会议本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_IMPORTANT_VIDEO = 14;
    /**
     * 语音会议本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_AUDIO = 10;
    /**
     * 重要语音会议本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_IMPORTANT_AUDIO = 13;
    /**
     * somo语音会议本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_SOMO_AUDIO = 22;
    /**
     * P2P视频本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_P2P_VIDEO = 21;
    /**
     * P2P语音本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_P2P_AUDIO = 20;

    /**
     * 共享屏幕会议本地音视频类型
     */
    public static final int LOCAL_MEETING_TYPE_SCREEN = 30;

    /**
     * 弹出选择界面默认值
     */
    public static final int SELECT_FROM_DEFALUT = 0;
    /**
     * 弹出选择界面从会议进入
     */
    public static final int SELECT_FROM_MEETING = 1;
    /**
     * 弹出选择界面从直播间进入
     */
    public static final int SELECT_FROM_LIVE = 2;
    /**
     * TV进入会议来源
     */
    public static final int MEETING_FROM_TYPE_TV = 1;
    /**
     * IM进入会议来源
     */
    public static final int MEETING_FROM_TYPE_IM = 0;
    /**
     * 会议日历进入会议来源
     */
    public static final int MEETING_FROM_TYPE_CALENDAR = 2;

    public static final int MEETING_TAG_CALENDAR_VERSION = 1;

    public static final int MEETING_TAG_SCREEN_VERSION = 2;

    /**
     * 视频会议方式
     */
    public static final int FUNCTION_TYPE_VIDEO_MEETING = 0;
    /**
     * 语音会议方式
     */
    public static final int FUNCTION_TYPE_AUDIO_MEETING = 1;
    /**
     * p2p方式
     */
    public static final int FUNCTION_TYPE_P2P_AUDIO = 2;
    /**
     * 直播间方式
     */
    public static final int FUNCTION_TYPE_LIVE_ROOM = 4;
    /**
     * somo语音会议方式
     */
    public static final int FUNCTION_TYPE_SOMO_AUDIO_MEETING = 5;
    /**
     * P2P方式
     */
    public static final int FUNCTION_TYPE_P2P_VIDEO = 3;

    /**
     * 共享屏幕方式
     */
    public static final int FUNCTION_TYPE_SCREEN_MEETING = 6;

    /**
     * 会议全局Type
     */
    public static final int GLOBAL_MEETING_TYPE_LIVE = 0;
    /**
     * Audio, video and both P2P global codes share their numbers with the local constants. Global
     * screen is 12, though, while local screen is 30, and 12 is also LOCAL_MEETING_TYPE_BIG_VIDEO.
     * A bare 12 therefore means different things depending on which space it came from, so convert
     * through getLocalMeetingType before comparing with the LOCAL_ constants.
     */
    public static final int GLOBAL_MEETING_TYPE_AUDIO = 10;
    public static final int GLOBAL_MEETING_TYPE_VIDEO = 11;
    public static final int GLOBAL_MEETING_TYPE_SCREEN = 12;
    public static final int GLOBAL_MEETING_TYPE_P2P_AUDIO = 20;
    public static final int GLOBAL_MEETING_TYPE_P2P_VIDEO = 21;
    /**
     * 视频会议成员人数上限
     */
    private static final int VIDEO_MEETING_MAX_MEMBER_COUNT = 8;

    /**
     * 大视频会议成员人数上限
     */
    private static final int VIDEO_MEETING_BIG_PERSON_SIZE = 50;

    /**
     * somo语音会议最大人数
     */
    private static final int AUDIO_MEETING_SOMO_MAX_USER = 32;

    /**
     * 共享屏幕会议成员人数上限
     */
    private static final int SCREEN_MEETING_MAX_MEMBER_COUNT = 100;

    private static final int VIDEO_MODE = 0;

    /**
     * 视频会议成员人数上限
     */
    public static int getVideoMeetingMaxMemberSize() {
        // Starts from the built-in default of 8 and replaces it with the server-delivered function
        // value when one is present. For example, a value of "16" yields 16, while a missing or
        // empty value keeps 8.
        int maxSize = VIDEO_MEETING_MAX_MEMBER_COUNT;
        String videoPersonSizeStr = FunctionManager.getFunctionValue("VIDEO_PERSON_SIZE");
        if (!TextUtils.isEmpty(videoPersonSizeStr)) {
            // The value is parsed without validation. A non-numeric string makes Integer.parseInt
            // throw NumberFormatException to the caller, and zero or negative numbers are returned
            // as they are. The other limit getters below behave the same way.
            maxSize = Integer.parseInt(videoPersonSizeStr);
        }
        return maxSize;
    }


    /**
     * 大视频会议成员人数上限
     * @return
     */
    public static int getBigVideoMeetingMaxMemberSize() {
        int maxSize = VIDEO_MEETING_BIG_PERSON_SIZE;
        // Same override pattern as getVideoMeetingMaxMemberSize under its own function name, with
        // 50 as the fallback.
        String videoPersonSizeStr = FunctionManager.getFunctionValue("PP_VIDEO_MEETING_BIG_PERSON_SIZE");
        if (!TextUtils.isEmpty(videoPersonSizeStr)) {
            maxSize = Integer.parseInt(videoPersonSizeStr);
        }
        return maxSize;
    }

    /**
     * somo语音会议最大人数
     * @return
     */
    public static int getVoiceSomoMaxUser() {
        int maxSize = AUDIO_MEETING_SOMO_MAX_USER;
        // Falls back to 32 when the function value is absent or empty.
        String audioPersonSizeStr = FunctionManager.getFunctionValue("VOICE_SOMO_MAX_USER");
        if (!TextUtils.isEmpty(audioPersonSizeStr)) {
            maxSize = Integer.parseInt(audioPersonSizeStr);
        }
        return maxSize;
    }

    /**
     * 语音会议成员人数上限
     */
    public static int getAudioMeetingMaxMemberSize() {
        // The fallback of 32 comes from AUDIO_MEETING_MAX_MEMBER_COUNT, which is declared further
        // down. Being a compile-time constant, it can be referenced here.
        int maxSize = AUDIO_MEETING_MAX_MEMBER_COUNT;
        String audioPersonSizeStr = FunctionManager.getFunctionValue("VOICE_PERSON_SIZE");
        if (!TextUtils.isEmpty(audioPersonSizeStr)) {
            maxSize = Integer.parseInt(audioPersonSizeStr);
        }
        return maxSize;
    }

    /**
     * 语音会议麦克风个数上限
     */
    public static int getAudioMeetingMaxMicSize() {
        // Falls back to 16 microphone slots when no function value is set.
        int maxSize = AUDIO_MEETING_MAX_MIC_SIZE;
        String micSizeStr = FunctionManager.getFunctionValue("VOICE_MIC_SIZE");
        if (!TextUtils.isEmpty(micSizeStr)) {
            maxSize = Integer.parseInt(micSizeStr);
        }
        return maxSize;
    }

    /**
     * 共享屏幕会议成员人数上限
     */
    public static int getScreenMeetingMaxMemberSize() {
        // Falls back to 100 members when no function value is set.
        int maxSize = SCREEN_MEETING_MAX_MEMBER_COUNT;
        String screenPersonSizeStr = FunctionManager.getFunctionValue("SCREEN_PERSON_SIZE");
        if (!TextUtils.isEmpty(screenPersonSizeStr)) {
            maxSize = Integer.parseInt(screenPersonSizeStr);
        }
        return maxSize;
    }

    /**
     * 视频会议窗口个数上限
     */
    public static final int VIDEO_MEETING_MAX_SURFACE_VIEW_COUNT = 8;

    private static final int AUDIO_MEETING_MAX_MEMBER_COUNT = 32;

    private static final int AUDIO_MEETING_MAX_MIC_SIZE = 16;

    /**
     * 音频会议发言状态
     */
    /**
     * 不发言
     */
    public static final int MEETING_NO_SPEAKING = 0;
    /**
     * 正在发言
     */
    public static final int MEETING_SPEAKING = 1;

    /**
     * 会议成员状态
     */
    /**
     * 呼叫中
     */
    public static final int MEETING_STATUS_CALLING = 0;
    /**
     * 处理中
     */
    public static final int MEETING_STATUS_CALL_HANDLING = 1;
    /**
     * 占线
     */
    public static final int MEETING_STATUS_BUSY = 2;
    /**
     * 已加入
     */
    public static final int MEETING_STATUS_ACCEPTED = 3;
    /**
     * 拒绝
     */
    public static final int MEETING_STATUS_REFUSED = 4;
    /**
     * 超时
     */
    public static final int MEETING_STATUS_OVERTIME = 5;
    /**
     * 挂断
     */
    public static final int MEETING_STATUS_HANG_UP = 6;
    /**
     * 不在会议中
     */
    public static final int MEETING_STATUS_INVALID = 0x80000000;


    /**
     * 接受会议
     */
    public static final int ANSWER_ACCEPT = 0;
    /**
     * 拒绝会议
     */
    public static final int ANSWER_REFUSE = 1;
    /**
     * 忙
     */
    public static final int ANSWER_BUSY = 2;

    private static final String LOG_NAME_SEPARATOR = "-";

    public static final String LOG_NAME_LIVE_ROOM = "liveLog";

    public static final String LOG_NAME_SOMO_AUDIO = "somo/sdk";

    public static final String IMPORTANT_MEETING_DOMAIN = "rtc-ppyun-fVigOz6ZeG";

    /**
     * 会议解散类型 - 管理员解散
     */
    public static final int MEETING_DISMISS_TYPE_BY_ADMIN = 1;
    /**
     * 会议解散类型 - 过期
     */
    public static final int MEETING_DISMISS_TYPE_EXPIRE_TIME = 2;


    /**
     * 视频会议关键词状态类型
     */
    /**
     * 流类型
     */
    public static final int MEETING_KEY_STATUS_STREAM = 0;
    /**
     * 网络状态
     */
    public static final int MEETING_KEY_STATUS_NET = 1;
    /**
     * 发言状态
     */
    public static final int MEETING_KEY_STATUS_SPEAK = 2;
    /**
     * 音频中断
     */
    public static final int MEETING_KEY_STATUS_AUDIO_INTERRUPT = 3;

    /**
     * 网络状态-视频会议
     */
    /**
     * 默认设置
     */
    public static final int MEETING_NET_STATUS_NONE = -1;
    /**
     * 网络质量很好
     */
    public static final int MEETING_NET_STATUS_GOOD = 0;
    /**
     * 网络质量一般
     */
    public static final int MEETING_NET_STATUS_GENERAL = 1;
    /**
     * 网络质量较差
     */
    public static final int MEETING_NET_STATUS_POOR = 2;

    /**
     * 后台上传日志
     */
    public static final int LOG_TYPE_DOUYA_CRASH = 1;
    /**
     * Vidyo上传日志
     */
    public static final int LOG_TYPE_VIDYO_CRASH = 2;
    /**
     * 直播间上传日志
     */
    public static final int LOG_TYPE_LIVE_ROOM_CRASH = 3;
    /**
     * 音视频直播间上传日志
     */
    public static final int LOG_TYPE_AUDIO_AND_VIDEO_CRASH = 4;
    /**
     * 直播反馈上传日志
     */
    public static final int LOG_TYPE_LIVE_FEEDBACK = 5;

    /**
     * 自学网音视频上传日志
     */
    public static final int LOG_TYPE_SELF_STUDY_AUDIO_VIDEO_CRASH = 6;
    /**
     * 自动上传语音会议日志
     */
    public static final int LOG_TYPE_AUDIO_MEETING_AUTO_UPLOAD = 8;

    public static final int LOG_TYPE_VIDEO_MEETING_AUTO_UPLOAD = 9;

    public static final int LOG_TYPE_LIVE_ROOM_PUSH_AUTO_UPLOAD = 11;
    public static final int LOG_TYPE_LIVE_ROOM_PULL_AUTO_UPLOAD = 12;

    public static final String PLAYER_SCENE = "live.douya";
    public static final String PLAYER_CHANNEL = "sn.cultural";
    public static final String PLAYER_MIP_CHANNEL = "sn.yigou";
    public static final String PLAYER_APP_ID = "YOUR_PLAYER_APP_ID";
    public static final String PLAYER_APP_PLT = "aph";
    public static final int LOG_TYPE_SOMO_AUDIO_MEETING = 7;
    public static final int LOG_TYPE_SOMO_AUDIO_MEETING_AUTO_UPLOAD = 10;

    /**
     * 直播培训类型
     */
    public final static int LIVE_MEETING_TYPE_TRAINING = 0;
    /**
     * 直播间类型
     */
    public final static int LIVE_MEETING_TYPE_VIDEO_ROOM = 1;
    /**
     * 视频间进入直播间
     */
    public final static int LIVE_MEETING_TYPE_FROM_VIDEO = 2;


    /**
     * 语音会议创建类型
     */
    public static final int MEETING_CREATE_TYPE_AUDIO = 0;
    /**
     * 视频会议创建类型
     */
    public static final int MEETING_CREATE_TYPE_VIDEO = 1;
    /**
     * 共享屏幕创建类型
     */
    public static final int MEETING_CREATE_TYPE_SAME_SCREEN = 2;
    /**
     * 直播间创建类型
     */
    public static final int MEETING_CREATE_TYPE_LIVE = 20;

    /**
     * P2P电话类型
     */
    public static final int P2P_MEETING_CREATE_TYPE_AUDIO = 0;
    public static final int P2P_MEETING_CREATE_TYPE_VIDEO = 1;

    /**
     * Converts global meeting type codes to local ones and is read by both getLocalMeetingType
     * overloads. It has entries only for 0, 10, 11, 12, 20 and 21.
     */
    private static final HashMap<Integer, Integer> sGlobalMeetingTypeMap = new HashMap<>();

    /**
     * Converts local types back to the code sent in requests. Several local variants collapse onto
     * one code, so the conversion cannot be reversed. Local screen (30) and live video room (1)
     * have no entry.
     */
    private static final HashMap<Integer, Integer> sMeetingRequestTypeMap = new HashMap<>();

    /**
     * Converts the P2P create types 0 and 1 to local P2P audio (20) and video (21). It is read by
     * getP2PMeetingCreateLocalType.
     */
    private static final HashMap<Integer, Integer> sP2PMeetingCreateLocalTypeMap = new HashMap<>();

    /**
     * Converts live meeting types 0, 1 and 2 to local types. It is read by
     * getLiveMeetingLocalType.
     */
    private static final HashMap<Integer, Integer> sLiveMeetingLocalTypeMap = new HashMap<>();

    /**
     * Converts local types to create-request types and is read by getMeetingCreateRequestType.
     * Local live video room (1) and the two P2P types have no entry.
     */
    private static final HashMap<Integer,Integer> sMeetingCreateRequestTypeMap = new HashMap<>();

    /**
     * 会议密码长度
     */
    public static final int PASSWORD_LENGTH = 6;

    /**
     * 成员进入取消所有人等间隔显示
     */
    public static final int MEMBER_JOIN_TIP_LIST_VIEW_GONE_DELAY = 3 * 1000;

    /**
     * 全屏显示的流ID
     */
    private static String sFullscreenStreamId;

    static {
        //全局会议类型转本地类型
        sGlobalMeetingTypeMap.put(GLOBAL_MEETING_TYPE_LIVE, LOCAL_MEETING_TYPE_LIVE_TRAINING);
        // Together with the live entry just above, these entries are written once when the class
        // loads and never changed afterwards. Global screen 12 becomes local 30, while 0, 10, 11,
        // 20 and 21 keep their numbers.
        sGlobalMeetingTypeMap.put(GLOBAL_MEETING_TYPE_AUDIO, LOCAL_MEETING_TYPE_AUDIO);
        sGlobalMeetingTypeMap.put(GLOBAL_MEETING_TYPE_VIDEO, LOCAL_MEETING_TYPE_VIDEO);
        sGlobalMeetingTypeMap.put(GLOBAL_MEETING_TYPE_P2P_AUDIO, LOCAL_MEETING_TYPE_P2P_AUDIO);
        sGlobalMeetingTypeMap.put(GLOBAL_MEETING_TYPE_P2P_VIDEO, LOCAL_MEETING_TYPE_P2P_VIDEO);
        sGlobalMeetingTypeMap.put(GLOBAL_MEETING_TYPE_SCREEN, LOCAL_MEETING_TYPE_SCREEN);

        //会议请求类型
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_LIVE_TRAINING, GLOBAL_MEETING_TYPE_LIVE);
        // Important and somo audio share global audio 10, and important and big video share global
        // video 11. The local sub-kind therefore has to be recovered from roomType and videoType,
        // as getLocalMeetingType(int, int, int) does.
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_AUDIO, GLOBAL_MEETING_TYPE_AUDIO);
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_IMPORTANT_AUDIO, GLOBAL_MEETING_TYPE_AUDIO);
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_SOMO_AUDIO, GLOBAL_MEETING_TYPE_AUDIO);
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_VIDEO, GLOBAL_MEETING_TYPE_VIDEO);
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_IMPORTANT_VIDEO, GLOBAL_MEETING_TYPE_VIDEO);
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_BIG_VIDEO, GLOBAL_MEETING_TYPE_VIDEO);
        // Both P2P types are sent as request type 1 rather than as their global codes 20 and 21.
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_P2P_AUDIO, 1);
        sMeetingRequestTypeMap.put(LOCAL_MEETING_TYPE_P2P_VIDEO, 1);

        //P2P电话类型
        sP2PMeetingCreateLocalTypeMap.put(P2P_MEETING_CREATE_TYPE_AUDIO, LOCAL_MEETING_TYPE_P2P_AUDIO);
        sP2PMeetingCreateLocalTypeMap.put(P2P_MEETING_CREATE_TYPE_VIDEO, LOCAL_MEETING_TYPE_P2P_VIDEO);

        //直播会议类型
        sLiveMeetingLocalTypeMap.put(LIVE_MEETING_TYPE_TRAINING, LOCAL_MEETING_TYPE_LIVE_TRAINING);
        sLiveMeetingLocalTypeMap.put(LIVE_MEETING_TYPE_VIDEO_ROOM, LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM);
        // Entering a live room from a video room (2) resolves to live training (0), not to the
        // live video room type.
        sLiveMeetingLocalTypeMap.put(LIVE_MEETING_TYPE_FROM_VIDEO, LOCAL_MEETING_TYPE_LIVE_TRAINING);

        //会议创建类型
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_LIVE_TRAINING, MEETING_CREATE_TYPE_LIVE);
        // Every audio variant maps to create type 0 and every video variant to 1. For example,
        // local 12 (big video) gives 1, local 30 (screen) gives 2 and local 0 gives 20.
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_VIDEO, MEETING_CREATE_TYPE_VIDEO);
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_BIG_VIDEO,MEETING_CREATE_TYPE_VIDEO);
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_SOMO_AUDIO,MEETING_CREATE_TYPE_AUDIO);
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_AUDIO,MEETING_CREATE_TYPE_AUDIO);
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_IMPORTANT_AUDIO,MEETING_CREATE_TYPE_AUDIO);
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_IMPORTANT_VIDEO,MEETING_CREATE_TYPE_VIDEO);
        sMeetingCreateRequestTypeMap.put(LOCAL_MEETING_TYPE_SCREEN,MEETING_CREATE_TYPE_SAME_SCREEN);
    }

    /**
     * Fallback duration handed to the bandwidth analysis. getLiveTestSecond replaces it with the
     * LIVE_TEST_SECOND function value when that value is set.
     */
    private static final int DETECTION_NETWORK_TIME_SET_SECOND = 5;

    public static final long CHANGE_TO_EARPHONE_DELAY = 200;


    /**
     * 共享屏幕，视频流宽度
     */
    public static final int SHARE_SCREEN_VIDEO_WIDTH = 720;

    /**
     * 共享屏幕，视频流高度
     */
    public static final int SHARE_SCREEN_VIDEO_HEIGHT = 1280;

    public static void createNetworkMeeting(Context context, Intent intent) {
        // Only one meeting can be current at a time. If MeetingManager already holds one, the user
        // is told so and nothing is created. The cast requires context to be an Activity on this
        // path.
        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
            MeetingManager.showAlreadyInMeetingDialog((Activity) context);
            return;
        }

        // -1 matches no branch, so an intent without a type extra does nothing once the busy check
        // has passed.
        int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);

        // Each branch runs its own feature-switch and network checks before the create screen
        // opens. The live video room type (1) and the P2P types match no branch here.
        if (type == LOCAL_MEETING_TYPE_LIVE_TRAINING) {
            startCreateLiveRoom(context, intent);
        } else if (type == LOCAL_MEETING_TYPE_AUDIO || type == LOCAL_MEETING_TYPE_SOMO_AUDIO || type == LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
            startCreateAudioMeeting(context, intent);
        } else if (type == LOCAL_MEETING_TYPE_VIDEO || type == LOCAL_MEETING_TYPE_IMPORTANT_VIDEO
                || type == LOCAL_MEETING_TYPE_BIG_VIDEO) {
            startCreateVideoMeeting(context, intent);
        } else if (type == LOCAL_MEETING_TYPE_SCREEN) {
            startCreateSameScreenMeeting(context, intent);
        }
    }

    public static void enterMeetingRoom(Context context, Intent intent) {
        int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // Re-entering the meeting already in progress is detected first, by type plus meeting id.
        // An invite for the current meeting therefore resumes it instead of reaching the busy
        // dialog below.
        if (!TextUtils.isEmpty(meetingId) && MeetingManager.getInstance().matchCurrentMeeting(type, meetingId)) {
            recoverCurrentMeeting(context);
            return;
        }

        // Live rooms are matched a second way, by room id or room number, which covers intents
        // that carry no meeting id.
        String roomId = intent.getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
        String roomNumber = intent.getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER);
        if (!TextUtils.isEmpty(roomId) || !TextUtils.isEmpty(roomNumber)) {
            if (MeetingManager.getInstance().matchCurrentMeeting(roomId, roomNumber)) {
                recoverCurrentMeeting(context);
                return;
            }
        }

        // Only reached for a different meeting. The cast assumes context is an Activity, and this
        // return skips the finish event posted at the end of the method.
        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
            MeetingManager.showAlreadyInMeetingDialog((Activity) context);
            return;
        }

        // Dispatch follows the same type groups as recoverCurrentMeeting. An unknown type falls
        // through every branch.
        if (type == LOCAL_MEETING_TYPE_LIVE_TRAINING) {
            enterLiveTraining(context, intent);
        } else if (type == LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
            enterLiveTelecast(context, intent);
        } else if (type == LOCAL_MEETING_TYPE_AUDIO || type == LOCAL_MEETING_TYPE_IMPORTANT_AUDIO || type == LOCAL_MEETING_TYPE_SOMO_AUDIO) {
            enterAudioMeeting(context, intent);
        } else if (type == LOCAL_MEETING_TYPE_VIDEO || type == LOCAL_MEETING_TYPE_IMPORTANT_VIDEO || type == LOCAL_MEETING_TYPE_BIG_VIDEO) {
            enterVideoMeeting(context, intent);
        } else if (type == LOCAL_MEETING_TYPE_SCREEN) {
            enterScreenMeeting(context, intent);
        }

        // Posted after dispatch whether or not an activity was started, including when a feature
        // check or the network check refused entry. The resume paths above post the same event
        // from inside recoverCurrentMeeting.
        EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
    }

    private static void JumpToAudioMeetingActivity(Context context, Intent intent) {
        int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // Marks the meeting as current before the activity starts, so later calls to
        // enterMeetingRoom or createNetworkMeeting see it. With no meeting id, nothing is
        // recorded.
        if (!TextUtils.isEmpty(meetingId)) {
            MeetingManager.getInstance().setCurrentMeeting(new MeetingInfo(type, meetingId, null));
        }
        // The caller's intent is reused, so all of its extras reach the activity. The somo type
        // gets its own activity and every other type gets the common one.
        intent.setClass(context, type == LOCAL_MEETING_TYPE_SOMO_AUDIO ? SomoAudioMeetingActivity.class :AudioMeetingActivity.class);

        context.startActivity(intent);
    }


    private static void enterAudioMeeting(Context context, Intent intent) {
        // The network-limit check comes first, so on a limited network the user sees that toast
        // and never a feature toast.
        if (checkNetworkLimitAndPrompt()) {
            return;
        }
        int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);
        String roomId = intent.getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
        // Defaults to false, so intents without the extra are treated as ordinary non-creator
        // joins.
        boolean isCreator = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);

        // 创建者首次进入时不检查功能开关
        if (TextUtils.isEmpty(roomId)) {
            // With no room id, the join switches are consulted; with a room id, the create
            // switches are. For example, type 22 with an empty room id and isCreator false checks
            // VOICE_CAT_JOIN, and if that switch is off, the toast appears and nothing starts. A
            // type outside the three audio kinds matches no branch and starts nothing.
            if (type == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO && (isCreator || checkIsSupportFunctionAndPrompt("VOICE_CAT_JOIN"))) {
                JumpToAudioMeetingActivity(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_AUDIO && (isCreator || checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE-JOIN"))) {
                JumpToAudioMeetingActivity(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO && (isCreator || checkIsSupportFunctionAndPrompt("IMPORTANT-VOICE-JOIN"))) {
                JumpToAudioMeetingActivity(context, intent);
            }
        } else {
            if (type == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO && (isCreator || checkIsSupportFunctionAndPrompt("VOICE_CAT"))) {
                JumpToAudioMeetingActivity(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_AUDIO && (isCreator || checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE"))) {
                JumpToAudioMeetingActivity(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO && (isCreator || checkIsSupportFunctionAndPrompt("IMPORTANT-VOICE"))) {
                JumpToAudioMeetingActivity(context, intent);
            }
        }
    }

    public static boolean checkIsSupportFunctionAndPrompt(String functionName) {
        // Returns true when the named function is enabled. Otherwise it shows a short toast
        // through the application context, so no Activity is needed, and returns false. Callers
        // place it after an isCreator test so the toast only appears when the check actually runs.
        if (!FunctionManager.isFunctionEnabled(functionName)) {
            Toast.makeText(SnApp.getAppContext(), R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkNetworkLimitAndPrompt() {
        // Returns true, after a toast, when the logged-in account is flagged as network-limited,
        // and callers treat true as a reason to stop. The sense is the opposite of
        // checkIsSupportFunctionAndPrompt, where true means go ahead.
        if (LoginAccountManager.getAccount().isNetworkLimit()) {
            Toast.makeText(SnApp.getAppContext(), R.string.the_current_network_does_not_support_audio_and_video_please_switch, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private static void enterVideoMeeting(Context context, Intent intent) {
        if (checkNetworkLimitAndPrompt()) {
            return;
        }
        int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);
        String roomId = intent.getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
        boolean isCreator = intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false);
        // Same rule as enterAudioMeeting: an empty room id picks the join switch and a present
        // room id picks the create switch. Big video uses its join switch for joins and,
        // otherwise, the same big-video create switch that startCreateVideoMeeting checks.
        if (TextUtils.isEmpty(roomId)) {
            if (type == MeetingTools.LOCAL_MEETING_TYPE_VIDEO && (isCreator || checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE-JOIN"))) {
                startVideoMeeting(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO && (isCreator || checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_JOIN"))) {
                startVideoMeeting(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO && (isCreator || checkIsSupportFunctionAndPrompt("IMPORTANT-VIDEO-JOIN"))) {
                startVideoMeeting(context, intent);
            }
        } else {
            if (type == MeetingTools.LOCAL_MEETING_TYPE_VIDEO && (isCreator || checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE"))) {
                startVideoMeeting(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO && (isCreator || checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_CREATE"))) {
                startVideoMeeting(context, intent);
            } else if (type == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO && (isCreator || checkIsSupportFunctionAndPrompt("IMPORTANT-VIDEO"))) {
                startVideoMeeting(context, intent);
            }
        }
    }

    public static void startVideoMeeting(Context context, Intent intent) {
        // Defaults to 0 rather than -1, so a missing type behaves as local type 0 and still opens
        // VideoMeetingActivity. Any type other than big video (12) gets the regular video
        // activity.
        int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // Only a non-empty meeting id is recorded as the current meeting, with whatever type the
        // intent carried.
        if (!TextUtils.isEmpty(meetingId)) {
            MeetingManager.getInstance().setCurrentMeeting(new MeetingInfo(type, meetingId, null));
        }
        intent.setClass(context, type == LOCAL_MEETING_TYPE_BIG_VIDEO ? LargeVideoMeetingActivity.class : VideoMeetingActivity.class);
        // Each flag is written back with its default, so the intent carries an explicit value even
        // when the caller left it out: audio off, hands-free on and video off.
        intent.putExtra(EventUtils.EXTRA_AUDIO_ENABLE, intent.getBooleanExtra(EventUtils.EXTRA_AUDIO_ENABLE, false));
        intent.putExtra(EventUtils.EXTRA_IS_HANDS_FREE, intent.getBooleanExtra(EventUtils.EXTRA_IS_HANDS_FREE, true));
        intent.putExtra(EventUtils.EXTRA_VIDEO_ENABLE, intent.getBooleanExtra(EventUtils.EXTRA_VIDEO_ENABLE, false));
        context.startActivity(intent);
    }

    private static void enterLiveTelecast(Context context, Intent intent) {
        if (!checkIsSupportFunctionAndPrompt("LIVE_TELECAST")) {
            return;
        }
        // Need-join defaults to true. recoverCurrentMeeting sets it to false beforehand, and that
        // value is kept here.
        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true));
        // The live video room and live training both open LiveRoomMainActivity. They differ only
        // in the feature switch checked and in the type extra the caller set.
        intent.setClass(context, LiveRoomMainActivity.class);
        context.startActivity(intent);
    }

    private static void enterLiveTraining(Context context, Intent intent) {
        // Uses the join switch, not the DIRECT_BROADCAST create switch that startCreateLiveRoom
        // checks. There is no network-limit or creator check on this path.
        if (!checkIsSupportFunctionAndPrompt("DIRECT_BROADCAST_JOIN")) {
            return;
        }
        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, true));
        intent.setClass(context, LiveRoomMainActivity.class);
        context.startActivity(intent);
    }

    private static void enterScreenMeeting(Context context, Intent intent) {
        // The creator's first join skips the switch, and everyone else needs the screen-join
        // function enabled.
        if (!intent.getBooleanExtra(EventUtils.EXTRA_IS_CREATOR_FIRST_JOIN, false)) {
            if (!checkIsSupportFunctionAndPrompt("PPTV-SCREEN-JOIN")) {
                return;
            }
        }
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // Records the meeting as current with the fixed local screen type 30, whatever type extra
        // the intent carries.
        if (!TextUtils.isEmpty(meetingId)) {
            MeetingManager.getInstance().setCurrentMeeting(new MeetingInfo(LOCAL_MEETING_TYPE_SCREEN, meetingId, null));
        }
        intent.setClass(context, ScreenMeetingActivity.class);
        context.startActivity(intent);
    }

    public static void enterP2PCall(Context context, boolean isVoice, String tvJid) {
        // Checks run in order: network limit, then an existing current meeting, then the call
        // kind. The busy dialog needs context to be an Activity.
        if (checkNetworkLimitAndPrompt()) {
            return;
        }
        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
            MeetingManager.showAlreadyInMeetingDialog((Activity) context);
            return;
        }

        // Only voice calls go on. A video request returns here without any prompt, so the ternary
        // below yields 0 on every call that reaches it.
        if (!isVoice) {
            return;
        }

        Intent intent = new Intent(context, P2PCallMeetingActivity.class);
        intent.putExtra(EventUtils.EXTRA_JID, tvJid);
        // Operation 0 is the value sent when a call is opened from here. recoverCurrentMeeting
        // sends 2 when reopening the current P2P meeting.
        intent.putExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, 0);
        // This extra carries the P2P create types (0 voice, 1 video), not the local types 20 and
        // 21.
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, isVoice ? 0 : 1);
        context.startActivity(intent);
    }

    public static void setFullscreenStreamId(String fullscreenStreamId) {
        // Stores a single process-wide id, which getFullscreenStreamId reads back. The latest
        // caller wins, and passing null clears it.
        sFullscreenStreamId = fullscreenStreamId;
    }

    /**
     * 恢复会议
     */
    public static void recoverCurrentMeeting(Context context) {
        MeetingInfo meetingInfo = MeetingManager.getInstance().getCurrentMeeting();
        // There is nothing to resume when no meeting is current, and in that case no finish event
        // is posted either.
        if (meetingInfo == null) {
            return;
        }
        String meetingId = meetingInfo.getMeetingId();
        int localType = meetingInfo.getLocalType();
        // Each branch builds a fresh intent with need-join false and routes it through the same
        // enter methods used for new meetings. Feature and network checks therefore run again and
        // can block the resume.
        if (localType == LOCAL_MEETING_TYPE_LIVE_TRAINING) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
            // For live rooms, the stored meeting id is passed as the room id, and the type extra
            // is the live type 0 or 1.
            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
            enterLiveTraining(context, intent);
        } else if (localType == LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 1);
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
            enterLiveTelecast(context, intent);
        } else if (localType == LOCAL_MEETING_TYPE_VIDEO || localType == LOCAL_MEETING_TYPE_IMPORTANT_VIDEO || localType == LOCAL_MEETING_TYPE_BIG_VIDEO) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
            // These intents carry no room id, so enterVideoMeeting and enterAudioMeeting consult
            // the join switches. They carry no creator flag either, so the switch check is not
            // skipped.
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
            enterVideoMeeting(context, intent);
        } else if (localType == LOCAL_MEETING_TYPE_AUDIO || localType == LOCAL_MEETING_TYPE_IMPORTANT_AUDIO || localType == LOCAL_MEETING_TYPE_SOMO_AUDIO) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
            enterAudioMeeting(context, intent);
        } else if (localType == LOCAL_MEETING_TYPE_P2P_AUDIO) {
            // The cast assumes the current meeting for a P2P type is a P2PAudioMeetingInfo; any
            // other class here throws ClassCastException. The video branch below makes the same
            // assumption.
            P2PAudioMeetingInfo meetingInfo1 = (P2PAudioMeetingInfo) meetingInfo;
            Intent intent = new Intent(context, P2PCallMeetingActivity.class);
            // Operation 2 marks a resume, as opposed to the 0 sent by enterP2PCall. The session
            // id, peer jid, number, start time and creator are copied from the stored meeting
            // info. The type extra is 0 here and 1 in the video branch.
            intent.putExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, 2);
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingInfo1.getMeetingId());
            intent.putExtra("sid", meetingInfo1.getSessionId());
            intent.putExtra(EventUtils.EXTRA_FRIEND_JID, meetingInfo1.getFriendJid());
            intent.putExtra(EventUtils.EXTRA_MEETING_NUMBER, meetingInfo1.getMeetingNumber());
            intent.putExtra(EventUtils.EXTRA_MEETING_START_TIME, meetingInfo1.getStartTime());
            intent.putExtra(EventUtils.EXTRA_MEETING_CREATOR, meetingInfo1.getCreator());
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
            context.startActivity(intent);
        } else if (localType == LOCAL_MEETING_TYPE_P2P_VIDEO) {
            P2PAudioMeetingInfo meetingInfo1 = (P2PAudioMeetingInfo) meetingInfo;
            Intent intent = new Intent(context, P2PCallMeetingActivity.class);
            intent.putExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, 2);
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingInfo1.getMeetingId());
            intent.putExtra("sid", meetingInfo1.getSessionId());
            intent.putExtra(EventUtils.EXTRA_FRIEND_JID, meetingInfo1.getFriendJid());
            intent.putExtra(EventUtils.EXTRA_MEETING_NUMBER, meetingInfo1.getMeetingNumber());
            intent.putExtra(EventUtils.EXTRA_MEETING_START_TIME, meetingInfo1.getStartTime());
            intent.putExtra(EventUtils.EXTRA_MEETING_CREATOR, meetingInfo1.getCreator());
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 1);
            context.startActivity(intent);
        } else if (localType == LOCAL_MEETING_TYPE_SCREEN) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
            // No creator flag is set, so enterScreenMeeting checks the screen-join switch again.
            enterScreenMeeting(context, intent);
        }

        // Posted once per call whenever a meeting was current, even if a check refused to reopen
        // it or the type matched no branch.
        EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
    }

    /**
     * 创建语音会议入口
     */
    private static void startCreateAudioMeeting(Context context, Intent intent) {
    	// The feature switch is checked before the network limit, so a disabled feature on a
    	// limited network produces only the feature toast. No creator flag is read, so these
    	// create switches always apply.
    	int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);
    	if(LOCAL_MEETING_TYPE_AUDIO == type) {
    		if(!checkIsSupportFunctionAndPrompt("PP-VOICE-CONFERENCE")) {
    			return;
    		}
    	} else if(LOCAL_MEETING_TYPE_SOMO_AUDIO == type) {
    		if(!checkIsSupportFunctionAndPrompt("VOICE_CAT")) {
    			return;
    		}
    	} else if(LOCAL_MEETING_TYPE_IMPORTANT_AUDIO == type) {
    		if(!checkIsSupportFunctionAndPrompt("IMPORTANT-VOICE")) {
    			return;
    		}
    	} else {
    		// Any other type, including -1 from a missing extra, returns without a prompt.
    		return;
    	}
        if (MeetingTools.checkNetworkLimitAndPrompt()) {
            return;
        }
    	// All three audio kinds share one create screen, and the reused intent still carries the
    	// type extra.
    	intent.setClass(context, AudioMeetingCreateActivity.class);
    	context.startActivity(intent);
    }

    private static void startCreateVideoMeeting(Context context, Intent intent) {
    	int type = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, -1);
    	if(LOCAL_MEETING_TYPE_VIDEO == type) {
    		if(!checkIsSupportFunctionAndPrompt("PP-VIDEO-CONFERENCE")) {
    			return;
    		}
    	} else if(LOCAL_MEETING_TYPE_IMPORTANT_VIDEO == type) {
    		if(!checkIsSupportFunctionAndPrompt("IMPORTANT-VIDEO")) {
    			return;
    		}
    	} else if(LOCAL_MEETING_TYPE_BIG_VIDEO == type) {
            if(!checkIsSupportFunctionAndPrompt("PP_VIDEO_MEETING_BIG_CREATE")) {
                return;
            }
        } else {
    		return;
    	}
        if (MeetingTools.checkNetworkLimitAndPrompt()) {
            return;
        }
    	// Big video gets its own create screen, while regular and important video share
    	// VideoMeetingCreateActivity.
    	intent.setClass(context, type == LOCAL_MEETING_TYPE_BIG_VIDEO? AudioVideoMeetingCreateActivity.class : VideoMeetingCreateActivity.class);
    	context.startActivity(intent);
    }

    private static void startCreateLiveRoom(Context context, Intent intent) {
        // Needs the DIRECT_BROADCAST switch. No network-limit check runs on this path.
        if (!checkIsSupportFunctionAndPrompt("DIRECT_BROADCAST")) {
            return;
        }
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // Once the user ticks the no-longer-prompt box, this account-scoped flag lets later calls
        // open the create screen directly.
        boolean hasCheck = sp.getBoolean("live_room_create_recommend_pc_prompt", false);
        if (hasCheck) {
            intent.setClass(context, LiveRoomCreateActivity.class);
            context.startActivity(intent);
        } else {
            View customView = LayoutInflater.from(context).inflate(R.layout.no_longer_prompt_layout, null);
            CheckBox checkBox = (CheckBox) customView.findViewById(R.id.no_prompt_checkbox);
            // Each toggle is applied at once, so unticking the box before leaving brings the
            // prompt back next time.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("live_room_create_recommend_pc_prompt", isChecked);
                    editor.apply();
                }
            });
            // Go-on opens the create screen with the caller's intent, and quit has no listener.
            // Whenever the dialog is dismissed, the dismiss listener posts
            // FinishPreInfoLoadingActivityEvent.
            CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(context)
                    .setTitle(R.string.computer_live_broadcast_is_recommended)
                    .setCustomContentView(customView)
                    .setNegativeButton(R.string.go_on, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.setClass(context, LiveRoomCreateActivity.class);
                            context.startActivity(intent);
                        }
                    })
                    .setPositiveButton(R.string.quit, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
                        }
                    })
                    .create();
            // The cast requires context to be an Activity on this path. setCancelable(false) stops
            // back presses and outside touches from closing the dialog.
            dialog.show(((Activity)context).getFragmentManager(), null);
            dialog.setCancelable(false);
        }
    }

    private static void showRecommendPcCreateLiveRoomDialog(Activity activity, int meetingType, String sessionId,
            boolean isLargeRoom, ArrayList<SmallStaffBean> extraMembers, PreLiveInfoEntity entity) {
        // One editor is shared by the checkbox listener and the dismiss listener, so toggles are
        // only staged and are written with apply when the dialog is dismissed. This differs from
        // startCreateLiveRoom, which applies every toggle immediately.
        SharedPreferences.Editor editor = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext())
                .edit();
        View customView = LayoutInflater.from(activity).inflate(R.layout.no_longer_prompt_layout, null);
        CheckBox checkBox = (CheckBox) customView.findViewById(R.id.no_prompt_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("live_room_create_recommend_pc_prompt", isChecked);
            }
        });
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(activity)
                .setTitle(R.string.computer_live_broadcast_is_recommended)
                .setCustomContentView(customView)
                .setNegativeButton(R.string.go_on, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a new intent from the parameters. The session id and the
                        // large-room flag are added only when a session id is present, and the
                        // member list and pre-info entity only when they are given.
                        Intent intent = new Intent(activity, LiveRoomCreateActivity.class);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, meetingType);
                        if (!TextUtils.isEmpty(sessionId)) {
                            intent.putExtra("sid", sessionId);
                            intent.putExtra(EventUtils.EXTRA_IS_LARGE_ROOM, isLargeRoom);
                        }
                        if (extraMembers != null && !extraMembers.isEmpty()) {
                            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, extraMembers);
                        }
                        if (entity != null) {
                            intent.putExtra(EventUtils.EXTRA_PRE_INFO_ENTITY, entity);
                        }
                        activity.startActivity(intent);
                    }
                })
                .setPositiveButton(R.string.quit, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        editor.apply();
                    }
                })
                .create();
        dialog.show(activity.getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    private static void startCreateSameScreenMeeting(Context context, Intent intent) {
        // No feature, network or current-meeting check is made here. The create screen receives
        // the caller's intent unchanged apart from its target class.
        intent.setClass(context, ScreenMeetingCreateActivity.class);
        context.startActivity(intent);
    }

    public static void showInCallDialog(Activity activity, int type, InCallCallBack backCallBack) {

        String title;
        String leftStr;
        // P2P types word the message and the enter button around a call, and every other type
        // words them around a meeting. Both strings come from the same format resources.
        if (type == LOCAL_MEETING_TYPE_P2P_AUDIO || type == LOCAL_MEETING_TYPE_P2P_VIDEO) {
            title = activity.getString(R.string.in_calling_and_sure_enter_new_format,
                    activity.getString(R.string.p2p_call));
            leftStr = activity.getString(R.string.enter_new_format, activity.getString(R.string.p2p_call));
        } else {
            title = activity.getString(R.string.in_calling_and_sure_enter_new_format,
                    activity.getString(R.string.meeting));
            leftStr = activity.getString(R.string.enter_new_format, activity.getString(R.string.meeting));
        }

        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(activity)
                .setMessage(title)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel maps to onNegativeButtonClick and the enter-new button to
                        // onPositiveButtonClick. The dialog is made non-cancelable, so back
                        // presses do not close it.
                        backCallBack.onNegativeButtonClick();
                    }
                })
                .setPositiveButton(leftStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backCallBack.onPositiveButtonClick();
                    }
                }).create();
        dialog.show(activity.getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    public static void showInMeetingDialog(final Activity activity, int type,
                                           final InMeetingCallBack backCallBack) {
        String title;
        String leftStr;
        if (type == LOCAL_MEETING_TYPE_P2P_AUDIO || type == LOCAL_MEETING_TYPE_P2P_VIDEO) {
            title = activity.getString(R.string.in_meeting_and_view_or_enter_new_format,
                    activity.getString(R.string.p2p_call));
            leftStr = activity.getString(R.string.enter_new_format, activity.getString(R.string.p2p_call));
        } else {
            title = activity.getString(R.string.in_meeting_and_view_or_enter_new_format,
                    activity.getString(R.string.meeting));
            leftStr = activity.getString(R.string.enter_new_format, activity.getString(R.string.meeting));
        }

        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(activity)
                .setMessage(title)
                .setNegativeButton(R.string.view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // View does not call back directly. It opens a second dialog, where OK
                        // calls onNegativeButtonClick and cancel calls onCancelEnter.
                        showKickOtherDeviceDialog(activity, backCallBack);
                    }
                })
                .setPositiveButton(leftStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enter-new calls onPositiveButtonClick straight away, without the second
                        // dialog.
                        backCallBack.onPositiveButtonClick();
                    }
                }).create();
        dialog.show(activity.getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    public static boolean startPreInfoLoadingActivity(Context context, Intent intent) {
        // Retargets the intent at PreInfoLoadingActivity and starts it. The method returns true on
        // every call.
        intent.setClass(context, PreInfoLoadingActivity.class);
        context.startActivity(intent);
        return true;
    }

    private static void showKickOtherDeviceDialog(Activity activity, final InMeetingCallBack backCallBack) {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(activity)
                .setMessage(R.string.error_vroom_exists_same_meeting)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backCallBack.onCancelEnter();
                    }
                })
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backCallBack.onNegativeButtonClick();
                    }
                }).create();
        dialog.show(activity.getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    public static void deleteFiles(String fileName) {
        // fileName is resolved against the external storage root, and everything under that path
        // is removed.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        deleteRecursive(file);
    }

    public static void deleteLanviviaLogFiles() {
        // Removes the folder named by getLanviviaLogFolderPath together with its contents.
        deleteRecursive(new File(getLanviviaLogFolderPath()));
    }

    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }

        // Children are removed first because File.delete fails on a non-empty directory. listFiles
        // returns null on an I/O error, in which case only the final delete is attempted.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        // The boolean from delete is ignored, so a file that cannot be removed is skipped without
        // notice. A path that does not exist simply returns false.
        fileOrDirectory.delete();
    }

    public static String getLanviviaLogFolderPath() {
        return LogUtils.DIR_NAME;
    }

    public static String getLanviviaLogZipFileName(String name) {
        return "Android_PPTV_" + name + ".zip";
    }

    public static String getSomoLogZipFileName(String name) {
        // Inserts the name between a fixed prefix and ".zip" with no escaping. For example, "abc"
        // gives "Android_CAT_abc.zip".
        return "Android_CAT_" + name + ".zip";
    }

    public static String getLiveLogZipFileName(String name) {
        // Uses hyphens where the two methods above use underscores. For example, "abc" gives
        // "Android-liveRoom-abc.zip".
        return "Android-liveRoom-" + name + ".zip";
    }

    public static String getCrashLogZipFileName(String name) {
        return "Android-liveMeetingCrash-" + name + ".zip";
    }

    public static String getPushSdkLogPath() {
        String separator = File.separator;
        // Builds "sdcard/liveLog/" with the platform separator. There is no leading separator, so
        // the path is relative, whereas makeLiveMeetingLogDir and getLogFolderPath build absolute
        // paths from Environment.getExternalStorageDirectory.
        return "sdcard" + separator + LOG_NAME_LIVE_ROOM + separator;
    }

    public static void makeLiveMeetingLogDir() {
        // Creates the liveLog folder under external storage if it is absent. mkdir makes one level
        // only, and its result is ignored.
        File folder = new File(Environment.getExternalStorageDirectory(), LOG_NAME_LIVE_ROOM);
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    public static String getLogFolderPath(String folderName) {
        // Performs the same creation step as makeLiveMeetingLogDir for any folder name, then
        // returns the absolute path whether or not mkdir succeeded.
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder.getAbsolutePath();
    }

    public static String getFullscreenStreamId() {
        return sFullscreenStreamId;
    }

    /**
     * Callbacks for showInMeetingDialog. onPositiveButtonClick means enter the new meeting,
     * onNegativeButtonClick follows OK in the second dialog, and onCancelEnter follows cancel
     * there.
     */
    public interface InMeetingCallBack {
        void onNegativeButtonClick();

        void onPositiveButtonClick();

        void onCancelEnter();
    }

    /**
     * Callbacks for showInCallDialog. Cancel triggers onNegativeButtonClick and enter-new triggers
     * onPositiveButtonClick.
     */
    public interface InCallCallBack {

        void onNegativeButtonClick();

        void onPositiveButtonClick();
    }

    public static boolean checkTheLocalSwitchIsOn() {
        // Returns false for every call.
        return false;
    }

    public static String getMeetingNameByType(int type) {
        // Types without a case return an empty string. This includes the local screen type 30, so
        // a screen meeting gets no name here.
        switch (type) {
            case LOCAL_MEETING_TYPE_LIVE_TRAINING:
            case LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM:
                // Both live types share one label. Likewise, regular and somo audio share one
                // label, and regular and big video share another.
                return SnApp.getAppContext().getString(R.string.meeting_type_live);
            case LOCAL_MEETING_TYPE_AUDIO:
            case LOCAL_MEETING_TYPE_SOMO_AUDIO:
                return SnApp.getAppContext().getString(R.string.audio_meeting);
            case LOCAL_MEETING_TYPE_VIDEO:
            case LOCAL_MEETING_TYPE_BIG_VIDEO:
                return SnApp.getAppContext().getString(R.string.video_meeting);
            case LOCAL_MEETING_TYPE_IMPORTANT_AUDIO:
                return SnApp.getAppContext().getString(R.string.important_voice_conference);
            case LOCAL_MEETING_TYPE_IMPORTANT_VIDEO:
                return SnApp.getAppContext().getString(R.string.important_video_conference);
            case LOCAL_MEETING_TYPE_P2P_AUDIO:
                return SnApp.getAppContext().getString(R.string.meeting_type_p2p_audio);
            case LOCAL_MEETING_TYPE_P2P_VIDEO:
                return SnApp.getAppContext().getString(R.string.meeting_type_p2p_video);
            default:
                return "";
        }
    }

    /**
     * Adapter handed to the bandwidth analysis in detectionNetwork. It turns analysis events into
     * empty messages on the caller's Handler, so the caller reacts on that Handler's thread.
     */
    public static class SuningBandwidthAnalysisHandler implements tEvent {

        /**
         * Public and set only by the constructor. A null handler makes onEvent throw as soon as a
         * forwarded code arrives.
         */
        public Handler mHandler;


        public SuningBandwidthAnalysisHandler(Handler handler) {
            mHandler = handler;

        }

        @Override
        public void onEvent(Bundle bundle) {
            // Only event 1 is examined, and a missing "event" key reads as 0 and is ignored. The
            // arg1 code picks the message: 100 or 101 sends 925, while 102, -202 or -203 sends
            // 926; any other code sends nothing. For example, arg1 -203 posts 926.
            int event = bundle.getInt("event");
            switch (event) {
                case 1:
                    int which = bundle.getInt("arg1");
                    switch (which) {
                        case 101:
                        case 100:
                            mHandler.sendEmptyMessage(925);
                            break;
                        case 102:
                        case -202:
                        case -203:
                            mHandler.sendEmptyMessage(926);
                            break;
                        default:
                    }
                    break;
            }
        }

    }

    public static void showNetWorkErrorDialog(final Handler handler, Activity activity) {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(activity)
                .setTitle(R.string.network_is_poor_please_change_network)
                .setNegativeButton(R.string.go_on, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Go-on sends 925, the same code the bandwidth adapter sends for results
                        // 100 and 101, so the caller's Handler takes one path for both. Quit has
                        // no listener.
                        handler.sendEmptyMessage(925);
                    }
                })
                .setPositiveButton(R.string.quit, null).create();
        dialog.show(activity.getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    public static void showNetworkLimitDialog(final Activity activity) {
        // Does nothing when the activity is null or already finishing. Otherwise the only button
        // finishes the activity.
        if (activity != null && !activity.isFinishing()) {
            CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(activity)
                    .setMessage(R.string.the_current_network_does_not_support_audio_and_video_please_switch)
                    .setNegativeButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    }).create();
            dialog.show(activity.getFragmentManager(), null);
            dialog.setCancelable(false);
        }
    }

    public static void showInviteAllMembersDialog(final Activity activity,
                                                  final Handler handler, int memberCount, final String roomId) {
        // Groups above 10000 members get a toast instead of the dialog, and nothing is sent to the
        // Handler.
        if (memberCount > 10000) {
            Toast.makeText(activity, R.string.meeting_member_count_more_than_max, Toast.LENGTH_SHORT).show();
        } else {
            CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(activity)
                    .setTitle(R.string.invite_all_members_of_this_group_to_join_live)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the LIVE_TEST_SECOND function off, the room id goes back to the
                            // caller through setResult and the activity finishes without a
                            // bandwidth test. With it on, a test push URL is fetched on the thread
                            // pool first.
                            if (!FunctionManager.isFunctionEnabled("LIVE_TEST_SECOND")) {
                                Intent intent = new Intent();
                                intent.putExtra(EventUtils.EXTRA_ROOM_ID, roomId);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            } else {
                                // new Handler() without a Looper binds to the thread running
                                // onClick, which is the UI thread, so the result messages below
                                // are handled there.
                                ThreadPoolManager.execute(new GetTestPushUrlRunnable(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        switch (msg.what) {
                                            // 获取测速推流地址成功
                                            case 923:
                                                GetTestPushUrlEntity entity = (GetTestPushUrlEntity) msg.obj;
                                                // 927 is sent to the caller's Handler before
                                                // detectionNetwork starts the upload test. The
                                                // test's outcome arrives later as 925 or 926 through
                                                // the adapter class above.
                                                handler.sendEmptyMessage(927);
                                                detectionNetwork(handler, activity, entity.getTestPushUrl());
                                                break;

                                            // 获取测速推流地址失败
                                            case 924:
                                                // Failure shows the create-failed dialog and sends
                                                // nothing to the caller's Handler.
                                                showCreateLiveRoomFailDialog(activity);
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }));
                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, null).create();
            dialog.show(activity.getFragmentManager(), null);
            dialog.setCancelable(false);
        }
    }

    public static void detectionNetwork(final Handler handler, Context context, String TestPushUrl) {
        // An empty URL returns without starting a test, so the caller's Handler receives no
        // outcome message at all.
        if (TextUtils.isEmpty(TestPushUrl)) {
            return;
        }
        // The adapter wraps the caller's Handler so analysis events become 925 or 926 messages,
        // and the duration comes from getLiveTestSecond.
        SuningBandwidthAnalysis bandwidthAnalysis =
                new SuningBandwidthAnalysis(new SuningBandwidthAnalysisHandler(handler), context, getLiveTestSecond());


        bandwidthAnalysis.TestUpload(TestPushUrl, 0);
    }

    private static int getLiveTestSecond() {
        // Falls back to 5 unless the LIVE_TEST_SECOND function value is set; for example, "10"
        // gives 10. The same function name also decides, in showInviteAllMembersDialog, whether
        // the test runs at all. A non-numeric value throws NumberFormatException.
        int second = DETECTION_NETWORK_TIME_SET_SECOND;
        String secondStr = FunctionManager.getFunctionValue("LIVE_TEST_SECOND");
        if (!TextUtils.isEmpty(secondStr)) {
            second = Integer.parseInt(secondStr);
        }
        return second;
    }

    /**
     * 提示有未结束的会议，选择加入或忽略
     *
     * @param meetingInfo 会议信息
     */
    public static void showInMeetingDialog(final Activity context, final MeetingInfoEntity meetingInfo) {
        CustomDialogFragment callDialog = new CustomDialogFragment.TwoButtonsBuilder(context)
                .setTitle(R.string.have_unfinished_meeting_to_continue)
                .setPositiveButton(R.string.join, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both join and ignore clear the id stored by saveMeetingId before
                        // anything else happens.
                        saveMeetingId("");
                        // Combinations not listed below start nothing; for example, type 1 with
                        // mode 2 does nothing, though the stored id has already been cleared.
                        int type = meetingInfo.getType();
                        // mode and roomType refine the type. For video, mode 1 selects big video
                        // whatever roomType is, otherwise roomType 2 selects important and 0
                        // regular. For audio, roomType 1 is somo, 0 regular and 2 important. For
                        // example, type 1, mode 0, roomType 2 enters local type 14.
                        int mode = meetingInfo.getMode();
                        int roomType = meetingInfo.getRoomType();
                        String meetingId = meetingInfo.getMeetingId();
                        // type：1-视频，0-语音，2-共享屏幕
                        if (type == 1) {
                            if (mode == 1) {
                                Intent intent = new Intent();
                                intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, LOCAL_MEETING_TYPE_BIG_VIDEO);
                                // The enter methods are called directly, so the current-meeting
                                // check in enterMeetingRoom is not run. The network check and the
                                // join switch are still checked, since the intent has no room id.
                                enterVideoMeeting(context, intent);
                            } else if (mode == 0) {
                                if (roomType == 2) {
                                    Intent intent = new Intent();
                                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, LOCAL_MEETING_TYPE_IMPORTANT_VIDEO);
                                    enterVideoMeeting(context, intent);
                                } else if (roomType == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, LOCAL_MEETING_TYPE_VIDEO);
                                    enterVideoMeeting(context, intent);
                                }
                            }
                        } else if (type == 0) {
                            if (roomType == 1) {
                                Intent intent = new Intent();
                                intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, LOCAL_MEETING_TYPE_SOMO_AUDIO);
                                enterAudioMeeting(context, intent);
                            } else if (roomType == 0) {
                                Intent intent = new Intent();
                                intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, LOCAL_MEETING_TYPE_AUDIO);
                                enterAudioMeeting(context, intent);
                            } else if (roomType == 2) {
                                Intent intent = new Intent();
                                intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, LOCAL_MEETING_TYPE_IMPORTANT_AUDIO);
                                enterAudioMeeting(context, intent);
                            }
                        } else if (type == 2) {
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, LOCAL_MEETING_TYPE_SCREEN);
                            enterScreenMeeting(context, intent);
                        }
                    }
                })
                .setNegativeButton(R.string.ignore, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeetingTools.saveMeetingId("");
                    }
                })
                .create();
        callDialog.show(context.getFragmentManager(), null);
        callDialog.setCancelable(false);
    }

    public static void saveMeetingId(String meetingId) {
        // Stores the id in account-scoped preferences under one key, and saving "" is how the
        // dialog above clears it. getMeetingId reads it back with "" as the default, so an absent
        // id and a cleared id look the same.
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("audio_video_meeting_id", meetingId);
        editor.apply();
    }

    public static String getMeetingId() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        return sp.getString("audio_video_meeting_id", "");
    }

    public static int getScreenRotation(Activity activity) {
        int rotation;
        int screenRotationType;
        int appOrientation = SnApp.getAppContext().getResources().getConfiguration().orientation;
        // A null or finishing activity returns the app's configuration orientation without reading
        // the display.
        if (activity == null || activity.isFinishing()) {
            return appOrientation;
        }
        rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotation only selects which branch runs; every branch yields the same value as
        // appOrientation. The result is therefore always a Configuration.ORIENTATION_ constant,
        // never a Surface.ROTATION_ value.
        if (appOrientation == Configuration.ORIENTATION_LANDSCAPE
                && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)) {
            screenRotationType = Configuration.ORIENTATION_LANDSCAPE;
        } else if (appOrientation == Configuration.ORIENTATION_PORTRAIT
                && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)) {
            screenRotationType = Configuration.ORIENTATION_PORTRAIT;
        } else if (appOrientation == Configuration.ORIENTATION_LANDSCAPE
                && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)) {
            screenRotationType = Configuration.ORIENTATION_LANDSCAPE;
        } else if (appOrientation == Configuration.ORIENTATION_PORTRAIT
                && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)) {
            screenRotationType = Configuration.ORIENTATION_PORTRAIT;
        } else {
            screenRotationType = appOrientation;
        }
        return screenRotationType;
    }

    public static MediaConfig initPPMediaConfig(VIDEO_SOURCE_TYPE sourceType, int localType) {
        MediaConfig config = new MediaConfig();
        // Switching on a null sourceType throws NullPointerException, as any enum switch does.
        switch (sourceType) {
            case VIDEO_SOURCE_CAMERA_TYPE:
                // Camera settings depend on the local type. Audio has audio with both publish
                // flags false. Regular video is 640x480 at 15 fps, big video the 360P preset at 15
                // fps, P2P audio audio mode only, and P2P video the 720P preset at 24 fps. Other
                // types, such as 14, 22 or 30, keep MediaConfig's defaults.
                if (localType == LOCAL_MEETING_TYPE_AUDIO) {
                    config.setHasVideo(false);
                    config.setHasAudio(true);
                    config.setPublishAudio(false);
                    config.setPublishVideo(false);
                } else if (localType == LOCAL_MEETING_TYPE_VIDEO) {
                    config.setHasAudio(true);
                    config.setHasVideo(true);
                    config.setVideo_width(640);
                    config.setVideo_height(480);
                    config.setFrameRate(VIDEO_FRAME_RATE_TYPE.getValue(VIDEO_FRAME_RATE_TYPE.VIDEO_FRAME_RATE_15));
                } else if (localType == LOCAL_MEETING_TYPE_BIG_VIDEO) {
                    config.setHasAudio(true);
                    config.setHasVideo(true);
                    config.setVideoResolution(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_360P);
                    config.setFrameRate(VIDEO_FRAME_RATE_TYPE.getValue(VIDEO_FRAME_RATE_TYPE.VIDEO_FRAME_RATE_15));
                } else if (localType == LOCAL_MEETING_TYPE_P2P_AUDIO) {
                    config.setHasVideo(false);
                    config.setHasAudio(true);
                    config.setAudioMode(true);
                } else if (localType == LOCAL_MEETING_TYPE_P2P_VIDEO) {
                    config.setHasAudio(true);
                    config.setHasVideo(true);
                    config.setVideoResolution(VIDEO_RESOLUTION_TYPE.VIDEO_RESOLUTION_720P);
                    config.setFrameRate(VIDEO_FRAME_RATE_TYPE.getValue(VIDEO_FRAME_RATE_TYPE.VIDEO_FRAME_RATE_24));
                }
                break;
            case VIDEO_SOURCE_SCREEN_TYPE:
                config.setHasVideo(true);
                config.setHasAudio(false);
                config.setPublishVideo(true);
                config.setPublishAudio(false);
                // 横屏时宽高互换
                if (SnApp.getAppContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the width becomes 1280 and the height 720; in portrait the
                    // stream is 720 by 1280. Orientation is read from the application
                    // configuration, not from an activity.
                    config.setVideo_width(SHARE_SCREEN_VIDEO_HEIGHT);
                    config.setVideo_height(SHARE_SCREEN_VIDEO_WIDTH);
                } else {
                    config.setVideo_width(SHARE_SCREEN_VIDEO_WIDTH);
                    config.setVideo_height(SHARE_SCREEN_VIDEO_HEIGHT);
                }
                config.setFrameRate(VIDEO_FRAME_RATE_TYPE.getValue(VIDEO_FRAME_RATE_TYPE.VIDEO_FRAME_RATE_15));
                break;
            // Any other source type returns a MediaConfig with nothing set.
            default:
                break;
        }
        return config;
    }

    public static boolean isSomoRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        // Accepts 4 to 11 ASCII digits and nothing else: "1234" matches, but "123" and "12a45" do
        // not. The pattern is compiled again on every call.
        return Pattern.compile("^[0-9]{4,11}$").matcher(roomId).matches();
    }

    public static boolean isUploadPPMeetingLog() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // Account-scoped flag, false until the matching setter stores true.
        return sp.getBoolean("upload_ppmeeting_sdk_log", false);
    }

    public static void setUploadPPMeetingLog(boolean isUploadLog) {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("upload_ppmeeting_sdk_log", isUploadLog);
        editor.apply();
    }

    public static boolean isUploadLiveMeetingLog() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // Account-scoped flag for live meeting logs, false until setUploadLiveMeetingLog stores
        // true.
        return sp.getBoolean("upload_live_meeting_log", false);
    }

    public static void setUploadLiveMeetingLog(boolean isUploadLog) {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("upload_live_meeting_log", isUploadLog);
        editor.apply();
    }

    public static void createPreMeeting(Context context, PreInfoEntity preInfoEntity) {
        // Live pre-info goes straight to startCreateLiveRoom with only the entity attached.
        // Meeting pre-info becomes a local type and goes through createNetworkMeeting, which adds
        // the current-meeting check. Other subclasses, and null, do nothing.
        if (preInfoEntity instanceof PreLiveInfoEntity) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_PRE_INFO_ENTITY, preInfoEntity);
            startCreateLiveRoom(context, intent);
        } else if (preInfoEntity instanceof PreMeetingInfoEntity) {
            PreMeetingInfoEntity entity = (PreMeetingInfoEntity) preInfoEntity;
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_PRE_INFO_ENTITY, entity);
            int type = entity.getType();//0-语音，1-视频
            int rootType = entity.getRoomType();//0-普通，2-重要
            // Starts as regular audio and changes only for the four listed combinations. For
            // example, type 1 with roomType 1 stays audio (10).
            int loacalType = LOCAL_MEETING_TYPE_AUDIO;
            if(type == 0) {
                if(rootType == 0) {
                    loacalType = LOCAL_MEETING_TYPE_AUDIO;
                } else if(rootType == 2) {
                    loacalType = LOCAL_MEETING_TYPE_IMPORTANT_AUDIO;
                }
            } else if(type == 1) {
                if(rootType == 0) {
                    loacalType = LOCAL_MEETING_TYPE_VIDEO;
                } else if(rootType == 2) {
                    loacalType = LOCAL_MEETING_TYPE_IMPORTANT_VIDEO;
                }
            }
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, loacalType);
            MeetingTools.createNetworkMeeting(context, intent);
        }
    }

    public static void showErrorTipsDialog(Activity activity, int textResId, final BtnCallBack callBack) {
        CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(activity)
                .setMessage(textResId)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // callBack may be null, in which case OK calls nothing.
                        if (callBack != null) {
                            callBack.onNegativeButtonClick();
                        }
                    }
                }).create();

        dialog.setCancelable(false);
        dialog.show(activity.getFragmentManager(), null);
    }

    public interface BtnCallBack {
        void onNegativeButtonClick();
    }

    private static void showCreateLiveRoomFailDialog(final Activity activity) {
        // Unlike the other dialogs here, this one is left cancelable, and OK has no listener.
        CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(activity)
                .setTitle(R.string.create_live_room_fail_try_again)
                .setNegativeButton(R.string.ok, null)
                .create();
        dialog.show(activity.getFragmentManager(), null);
    }

    public static int getLiveMeetingLocalType(int meetingType) {
        // Returns 0 for live types 0 and 2 and 1 for type 1. Any other value finds no entry, and
        // unboxing the null result throws NullPointerException.
        return sLiveMeetingLocalTypeMap.get(meetingType);
    }

    public static int getMeetingCreateRequestType(int localType) {
        // For example, local 12 gives 1, local 30 gives 2 and local 0 gives 20. Local types
        // without an entry, such as 1 or the P2P types, throw NullPointerException on unboxing.
        return sMeetingCreateRequestTypeMap.get(localType);
    }

    public static int getLocalMeetingType(int callType, int videoType, int roomType) {
        int localType = -1;
        // Video checks videoType before roomType, so videoType 1 gives big video (12) whatever
        // roomType is; otherwise roomType 2 gives 14, 0 gives 11, and anything else -1. Audio
        // roomType 0, 1 and 2 give 10, 22 and 13, and anything else -1. For example, (11, 0, 2)
        // gives 14.
        if (callType == GLOBAL_MEETING_TYPE_VIDEO) {
            if (videoType == 1) {
                localType = LOCAL_MEETING_TYPE_BIG_VIDEO;
            } else if (roomType == 2) {
                localType = LOCAL_MEETING_TYPE_IMPORTANT_VIDEO;
            } else if (roomType == 0) {
                localType = LOCAL_MEETING_TYPE_VIDEO;
            }
        } else if (callType == GLOBAL_MEETING_TYPE_AUDIO) {
            if (roomType == 0) {
                localType = LOCAL_MEETING_TYPE_AUDIO;
            } else if (roomType == 1) {
                localType = LOCAL_MEETING_TYPE_SOMO_AUDIO;
            } else if (roomType == 2) {
                localType = LOCAL_MEETING_TYPE_IMPORTANT_AUDIO;
            }
        } else if(callType == GLOBAL_MEETING_TYPE_SCREEN) {
            localType = LOCAL_MEETING_TYPE_SCREEN;
        } else {
            // Remaining codes such as 0, 20 and 21 go through the table. An unmapped code throws
            // NullPointerException on unboxing.
            localType = sGlobalMeetingTypeMap.get(callType);
        }
        return localType;
    }

    public static int getLocalMeetingType(int callType) {
        // A plain table lookup with no sub-kinds: 10 stays 10, 11 stays 11 and 12 becomes 30.
        // Unmapped codes throw NullPointerException on unboxing.
        return sGlobalMeetingTypeMap.get(callType);
    }

    public static int getMeetingRequestType(int localType) {
        // For example, local 13 and 22 give 10, local 14 and 12 give 11, and P2P 20 and 21 give 1.
        // Local 30 and 1 have no entry and throw NullPointerException.
        return sMeetingRequestTypeMap.get(localType);
    }

    public static int getP2PMeetingCreateLocalType(int type) {
        // Unknown create types fall back to 20. GLOBAL_MEETING_TYPE_P2P_AUDIO has the same value
        // as LOCAL_MEETING_TYPE_P2P_AUDIO, so the fallback is local P2P audio.
        if (sP2PMeetingCreateLocalTypeMap.containsKey(type)) {
            return sP2PMeetingCreateLocalTypeMap.get(type);
        }
        return GLOBAL_MEETING_TYPE_P2P_AUDIO;
    }

    public static String getDeviceInfo() {
        // Fills keys ct, cov, dn and appv from the platform name, OS release, device name and app
        // version. nt is added only on Wi-Fi, so off Wi-Fi the key is absent rather than empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ct", "Android");
            jsonObject.put("cov", Build.VERSION.RELEASE);
            jsonObject.put("dn", Build.DEVICE);
            jsonObject.put("appv", VersionUtils.getCurrentVersionName());
            if (NetworkUtil.isWifiConnected(ProtocolEngine.getContext())) {
                jsonObject.put("nt", ProtocolEngine.getContext().getResources().getString(R.string.network_type_wifi));
            }
        } catch (JSONException e) {
            // A JSONException is printed and the object built so far is still returned, so the
            // result is a JSON object string, at worst "{}".
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void showSuggestDialogActivity(Context context, int type, String extensionInfo) {
        // Passes the log type and the extension info to SuggestDialogActivity as extras.
        Intent intent = new Intent(context, SuggestDialogActivity.class);
        intent.putExtra(EventUtils.EXTRA_SUGGEST_LOCAL_LOG_TYPE, type);
        intent.putExtra(EventUtils.EXTRA_SUGGEST_EXTENSION_INFO, extensionInfo);
        context.startActivity(intent);
    }

    public static String getMemberStatusName(int status, boolean isVoipMode) {
        // Differs from the one-argument overload in two cases. Accepted shows the VoIP-connected
        // text only when isVoipMode is true and a connecting text otherwise, and hang-up shows the
        // away text instead of the hang-up text. Unknown statuses give an empty string.
        switch (status) {
            case MeetingTools.MEETING_STATUS_ACCEPTED: {
                return SnApp.getAppContext().getString(isVoipMode ? R.string.voip_connected : R.string.connecting);
            }
            case MeetingTools.MEETING_STATUS_CALLING:
                return SnApp.getAppContext().getString(R.string.calling);
            case MeetingTools.MEETING_STATUS_CALL_HANDLING:
                return SnApp.getAppContext().getString(R.string.meeting_member_status_handling);
            case MeetingTools.MEETING_STATUS_REFUSED: {
                return SnApp.getAppContext().getString(R.string.refused);
            }
            case MeetingTools.MEETING_STATUS_OVERTIME: {
                return SnApp.getAppContext().getString(R.string.not_answered);
            }
            case MeetingTools.MEETING_STATUS_BUSY: {
                return SnApp.getAppContext().getString(R.string.ohter_busy);
            }
            case MeetingTools.MEETING_STATUS_HANG_UP: {
                return SnApp.getAppContext().getString(R.string.away);
            }
            case MeetingTools.MEETING_STATUS_INVALID: {
                return SnApp.getAppContext().getString(R.string.away);
            }
            default: {
                return "";
            }
        }
    }

    public static String getMemberStatusName(int status) {
        // Accepted always shows the VoIP-connected text here. MEETING_STATUS_INVALID, which is
        // Integer.MIN_VALUE, shares the away text.
        switch (status) {
            case MeetingTools.MEETING_STATUS_ACCEPTED: {
                return SnApp.getAppContext().getString(R.string.voip_connected);
            }
            case MeetingTools.MEETING_STATUS_CALLING:
                return SnApp.getAppContext().getString(R.string.calling);
            case MeetingTools.MEETING_STATUS_CALL_HANDLING:
                return SnApp.getAppContext().getString(R.string.meeting_member_status_handling);
            case MeetingTools.MEETING_STATUS_REFUSED: {
                return SnApp.getAppContext().getString(R.string.refused);
            }
            case MeetingTools.MEETING_STATUS_OVERTIME: {
                return SnApp.getAppContext().getString(R.string.not_answered);
            }
            case MeetingTools.MEETING_STATUS_BUSY: {
                return SnApp.getAppContext().getString(R.string.ohter_busy);
            }
            case MeetingTools.MEETING_STATUS_HANG_UP: {
                return SnApp.getAppContext().getString(R.string.meeting_member_status_hang_up);
            }
            case MeetingTools.MEETING_STATUS_INVALID: {
                return SnApp.getAppContext().getString(R.string.away);
            }
            default: {
                return "";
            }
        }
    }

    public static List<SmallStaffBean> refreshMembers(LiveRoomEntity liveRoomEntity, List<SmallStaffBean> oldMembers, List<SmallStaffBean> updateMembers, List<String> needRemoveJids) {
        // Returns oldMembers unchanged, possibly null, when either argument is null. Otherwise
        // oldMembers is changed in place, losing removed and pinned members and gaining new ones,
        // and a fresh list is returned, so callers must use the return value.
        if (oldMembers == null || liveRoomEntity == null) {
            return oldMembers;
        }

        String owner = liveRoomEntity.getOwner();
        String speaker = liveRoomEntity.getSpeaker();
        List<String> applyingSpeakJids = liveRoomEntity.getApplyingSpeakUsers();

        // Collects the jids to pin at the top: the owner, the speaker if different, and applicants
        // who are neither. The set only answers membership; the order comes from the rebuild
        // below.
        HashSet<String> needRefreshJids = new HashSet<>();
        if (!TextUtils.isEmpty(owner)) {
            needRefreshJids.add(owner);
        }

        if (!TextUtils.equals(owner, speaker) && !TextUtils.isEmpty(speaker)) {
            needRefreshJids.add(speaker);
        }

        if (applyingSpeakJids != null && !applyingSpeakJids.isEmpty()) {
            for (String jid : applyingSpeakJids) {
                if (!TextUtils.equals(owner, jid) && !TextUtils.equals(speaker, jid)) {
                    needRefreshJids.add(jid);
                }
            }
        }

        HashList needRefreshMemberMap = new HashList<>();

        String memberJid;
        // First pass over the old list: members whose jid is in needRemoveJids are dropped, and
        // pinned members move into the map. Members with an empty jid stay where they are.
        // needRemoveJids must be non-null once any member has a jid.
        for (Iterator<SmallStaffBean> iterator = oldMembers.iterator(); iterator.hasNext(); ) {
            SmallStaffBean member = iterator.next();
            memberJid = member.getJid();
            if (TextUtils.isEmpty(memberJid)) {
                continue;
            }

            if (needRemoveJids.contains(memberJid)) {
                iterator.remove();
            } else {
                if (needRefreshJids.contains(memberJid)) {
                    needRefreshMemberMap.add(memberJid, member);
                    iterator.remove();
                }
            }
        }

        if (updateMembers != null && !updateMembers.isEmpty()) {
            for (SmallStaffBean member : updateMembers) {
                memberJid = member.getJid();
                // An update for a jid already taken from the old list is skipped, so the old
                // object wins for pinned members. Non-pinned updates are appended without checking
                // whether that jid is already in oldMembers or in needRemoveJids.
                if (TextUtils.isEmpty(memberJid) || needRefreshMemberMap.containsKey(memberJid)) {
                    continue;
                }

                if (needRefreshJids.contains(memberJid)) {
                    needRefreshMemberMap.add(memberJid, member);
                } else {
                    oldMembers.add(member);
                }
            }
        }

        List<SmallStaffBean> newMembers = new ArrayList<>();
        // Rebuilds the order as owner, then speaker, then applicants in the order the room entity
        // lists them. A pinned jid with no member object in either list is left out.
        if (!TextUtils.isEmpty(owner) && needRefreshMemberMap.containsKey(owner)) {
            newMembers.add((SmallStaffBean) needRefreshMemberMap.get(owner));
        }
        if (!TextUtils.equals(owner, speaker) && !TextUtils.isEmpty(speaker) && needRefreshMemberMap.containsKey(speaker)) {
            newMembers.add((SmallStaffBean) needRefreshMemberMap.get(speaker));
        }
        if (applyingSpeakJids != null && !applyingSpeakJids.isEmpty()) {
            for (String jid : applyingSpeakJids) {
                if (!TextUtils.equals(owner, jid) && !TextUtils.equals(speaker, jid) && needRefreshMemberMap.containsKey(jid)) {
                    newMembers.add((SmallStaffBean) needRefreshMemberMap.get(jid));
                }
            }
        }

        // Worked example: owner A, speaker B, applicants [C], old [D, A, E], update [B, F], remove
        // [E]. The first pass leaves old as [D] and pins A; the update pins B and appends F; C has
        // no object. The result is [A, B, D, F].
        newMembers.addAll(oldMembers);

        return newMembers;
    }


    public static String randomMeetingPassword() {
        StringBuilder password = new StringBuilder();
        // A new SecureRandom is created on each call, and each digit is drawn independently.
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Builds PASSWORD_LENGTH (6) characters, each from nextInt(9), which is a digit from 0
            // to 8. A leading zero is kept because the result is a string, for example "038152".
            int bit = random.nextInt(9);
            password.append(bit);
        }

        return password.toString();
    }

    /**
     * 会议信息请求接口
     *
     * @param meetingId 会议号码
     */
    public static void meetingInfoReq(final String meetingId, final MeetingInfoReqListener listener) {
        // The request runs on the thread pool. The Handler is created on the calling thread, which
        // must have a Looper or new Handler() throws RuntimeException, and the listener is called
        // on that thread.
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 请求失败
                    case 566:
                        listener.onFail();
                        break;
                    // 请求成功
                    case 567:
                        MeetingInfoEntity meetingInfoEntity = ((MeetingInfoRspEntity) msg.obj).getMeetingInfoEntity();
                        // A successful response without an entity calls neither onSuccess nor
                        // onFail, so in that case the listener never hears back.
                        if (null != meetingInfoEntity) {
                            listener.onSuccess(meetingInfoEntity);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, meetingId));
    }

    public static boolean matchPreJoinUrl(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            // Empty or null content is never treated as a join link.
            return false;
        }

        // The live header is tested first. The share id is whatever follows the header and may be
        // empty. Loading type 1 means live and 0 means meeting.
        // (the live and meeting headers of the server the engine is set to: the links are that server's)
        String liveJoinHeader = com.mivaro.imengine.util.ServerAddress.rewrite(HttpConstants.URL_LIVE_JOIN_HEADER);
        String meetingJoinHeader = com.mivaro.imengine.util.ServerAddress.rewrite(HttpConstants.URL_MEETING_JOIN_HEADER);
        if (content.startsWith(liveJoinHeader)) {
            // The share id is the raw remainder of the string, passed on without trimming or
            // decoding. For content equal to the header plus "xyz", the id is "xyz".
            String shareId = content.substring(liveJoinHeader.length());
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_PRE_INFO_LOADING_TYPE, 1);
            intent.putExtra(EventUtils.EXTRA_JOIN_SHARE_ID, shareId);
            // The result of startPreInfoLoadingActivity is ignored, and true tells the caller the
            // content was taken as a join link.
            MeetingTools.startPreInfoLoadingActivity(context, intent);
            return true;
        } else if (content.startsWith(meetingJoinHeader)) {
            String shareId = content.substring(meetingJoinHeader.length());
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_PRE_INFO_LOADING_TYPE, 0);
            intent.putExtra(EventUtils.EXTRA_JOIN_SHARE_ID, shareId);
            MeetingTools.startPreInfoLoadingActivity(context, intent);

            return true;
        }

        // Content matching neither header is left for the caller to handle.
        return false;
    }

    /**
     * Callbacks for meetingInfoReq: onSuccess is called only with a non-null entity, and onFail on
     * message 566.
     */
    public interface MeetingInfoReqListener {
        void onSuccess(MeetingInfoEntity meetingInfoEntity);

        void onFail();
    }

    /**
     * Seven connection states, from connecting through two kinds of failure.
     */
    public enum PPMeetingConnectorState {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, DISCONNECTED_UNEXPECTED, FAILURE, FAILURE_INVALID_RESOURCE
    }
}
