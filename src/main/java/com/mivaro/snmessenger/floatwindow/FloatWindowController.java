/*
 * Keeps one floating overlay that stands in for a meeting screen the user has left. Callers fill
 * in meeting data through one of the two init overloads and the optional setters, then call
 * show(), which checks overlay permission, builds the overlay view and starts
 * MeetingForegroundService. Tapping the overlay reopens the activity that matches the local
 * meeting type. An inner EventBus subscriber, registered when the singleton is built, watches
 * kick, dismiss, call-status and close events for the current meeting and tears everything down
 * through hide(). hide() also clears the singleton, so the next getInstance() starts fresh.
 */
package com.mivaro.snmessenger.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingExitRunnable;
import com.mivaro.snmessenger.businessunit.MeetingP2PStatusChangeRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.LargeVideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.RequestPermissionActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.somo.SomoAudioMeetingActivity;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.screenmeeting.ScreenMeetingActivity;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.widget.FloatWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络会议交互界面的悬浮窗管理类
 */
public class FloatWindowController implements View.OnClickListener {
    private static final String TAG = FloatWindowController.class.getSimpleName();

    /**
     * Created lazily by getInstance() and set back to null by hide(), so each overlay session gets
     * a new instance with its own event registration.
     */
    private static FloatWindowController sInstance;
    /**
     * Non-null only between show() and hide(); hide() uses it to stop the foreground service that
     * show() started.
     */
    private Intent mServiceIntent;
    /**
     * Set by createFloatWindow() and cleared by hide(). show() returns early while it is true, so
     * repeated show() calls don't stack windows.
     */
    private boolean mIsShowing = false;
    // 是否禁止显示悬浮窗
    private boolean mIsPrevent;
    // 是否是共享屏幕（否则显示会议时长）
    private boolean mIsShareScreen = false;
    private FloatWindow mFloatWindow;
    private View mRootView;
    /**
     * Read in two ways: most types use it directly as the chronometer base, while live-room and
     * P2P types subtract it from SystemClock.elapsedRealtime() (see createFloatWindow()).
     */
    private long mStartTime;
    // 会议id
    private String mMeetingId;
    /**
     * One of the MeetingTools.LOCAL_MEETING_TYPE_* values; it picks the icon, the caption, the
     * activity opened on tap and the service notification title.
     */
    private int mMeetingLocalType;
    /**
     * When false, the chronometer gets its base but is not started, so it shows a fixed time.
     */
    private boolean mIsMeetingStarted;
    private Context mContext;

    /**
     * Current account uid, compared against kick ids and the meeting creator; the P2P init() reads
     * it again.
     */
    private String mMyJid = LoginAccountManager.getAccount().getUid();
    // 当前的多媒体id
    private String mCallId;
    /**
     * Sent with P2P status-change messages and passed to the P2P activity as the "sid" extra.
     */
    private String mSessionId;
    private String mFriendJid;
    private String mMeetingNumber;
    private String mMeetingCreator;
    /**
     * Raw type given to the P2P init(). It is mapped to mMeetingLocalType, sent again as
     * EXTRA_MEETING_TYPE when the P2P activity is reopened, and chooses audio or video in call log
     * entries.
     */
    private int mMeetingCreateType;

    /**
     * Held in a field so that the constructor and hide() register and unregister the same
     * subscriber object.
     */
    private EventHandler mEventHandler = new EventHandler();

    private FloatWindowController() {
        EventBus.getDefault().register(mEventHandler);
    }

    /**
     * Called from show() once drawing over other apps is allowed. The showing flag is set before
     * the null check, so a second call with an existing window only sets the flag and leaves the
     * view as it is.
     */
    private void createFloatWindow(){
        mIsShowing = true;
        if(mFloatWindow != null){
            return;
        }

        // Inflated with no parent; FloatWindow hosts it and hide() removes it again.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.network_meeting_float_window, null);
        TextView text = (TextView) mRootView.findViewById(R.id.text);
        IconText ttfIcon = mRootView.findViewById(R.id.join_icon);
        Chronometer duration = (Chronometer) mRootView.findViewById(R.id.duration);
        mFloatWindow = new FloatWindow(SnApp.getAppContext());
        mFloatWindow.addView(mRootView);
        mFloatWindow.setOnClickListener(this);
        // Share-screen mode shows a fixed caption instead of the timer, and screen meetings get
        // their own wording.
        if(mIsShareScreen){
            duration.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            if(mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SCREEN){
                text.setText(R.string.the_same_screen);
            }else{
                text.setText(R.string.meeting_sharing);
            }
        }else{
            duration.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            // Example: for a P2P call with mStartTime 90000, base becomes now minus 90000, so the
            // chronometer starts at 01:30. For other types mStartTime is used unchanged, so it has
            // to be an elapsedRealtime() timestamp.
            long base = mStartTime;
            if(mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM
                    || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_P2P_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_P2P_VIDEO){
                base = SystemClock.elapsedRealtime() - mStartTime;
            }
            duration.setBase(base);
            if(mIsMeetingStarted){
                duration.start();
            }
        }
        // Types without a case keep the icon text from the layout.
        switch (mMeetingLocalType){
            case MeetingTools.LOCAL_MEETING_TYPE_AUDIO:
            case MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO:
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO:
            case MeetingTools.LOCAL_MEETING_TYPE_P2P_AUDIO:
                ttfIcon.setText(R.string.ttf_audio_solid);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_VIDEO:
            case MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO:
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO:
            case MeetingTools.LOCAL_MEETING_TYPE_P2P_VIDEO:
                ttfIcon.setText(R.string.ttf_video_live_solid);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING:
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM:
                ttfIcon.setText(R.string.ttf_my_honor_solid);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_SCREEN:
                ttfIcon.setText(R.string.ttf_meeting_screen);
                break;
        }
    }

    /**
     * Builds a new instance on first use or after hide() cleared the old one; building one also
     * registers its event handler.
     */
    public static FloatWindowController getInstance(){
        if(sInstance == null){
            sInstance = new FloatWindowController();
        }
        return sInstance;
    }

    /**
     * Runs the status runnable on the thread pool instead of the calling main thread.
     */
    private void sendStatusChangeMessage(int status){
        ThreadPoolManager.execute(new MeetingP2PStatusChangeRunnable(mCallId, mSessionId, status));
    }

    /**
     * Always resets the prevent flag and stops the foreground service. The window teardown, the
     * singleton reset and the unregistering happen only if the window is still showing.
     */
    public void hide(){
        mIsPrevent = false;
        if(mServiceIntent != null){
            mContext.stopService(mServiceIntent);
            mServiceIntent = null;
        }
        if(!isShowing()){
            return;
        }
        mIsShowing = false;
        if(mFloatWindow != null){
            mFloatWindow.removeView(mRootView);
            mFloatWindow.destroy();
            mFloatWindow = null;
        }
        sInstance = null;
        EventBus.getDefault().unregister(mEventHandler);
    }

    /**
     * Setup for group, live and screen meetings. conferenceType must already be a local type,
     * unlike the P2P overload, which maps its type. Returns the singleton so calls can chain into
     * the setters and show().
     */
    public FloatWindowController init(Context context, long startTime, String meetingId, boolean isMeetingStarted, int conferenceType){
        this.mContext = context;
        this.mStartTime = startTime;
        this.mMeetingId = meetingId;
        this.mIsMeetingStarted = isMeetingStarted;
        this.mMeetingLocalType = conferenceType;
        return sInstance;
    }

    /**
     * Returns false once hide() has cleared the singleton, even if this object still holds true.
     */
    public boolean isShowing(){
        if(sInstance != null){
            return mIsShowing;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // EXTRA_MEETING_TYPE is set to the local type first, and the P2P branch later overwrites
        // it with mMeetingCreateType.
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
        switch (mMeetingLocalType){
            case MeetingTools.LOCAL_MEETING_TYPE_AUDIO:
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO:
                intent.setClass(SnApp.getAppContext(), AudioMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO:
                intent.setClass(SnApp.getAppContext(), SomoAudioMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_VIDEO:
            case MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO:
                intent.setClass(SnApp.getAppContext(), VideoMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO:
                intent.setClass(SnApp.getAppContext(), LargeVideoMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING:
            case MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM:
                intent.setClass(SnApp.getAppContext(), LiveRoomMainActivity.class);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_P2P_AUDIO:
            case MeetingTools.LOCAL_MEETING_TYPE_P2P_VIDEO:
                // P2P calls pass mCallId as the meeting id, together with the session, peer,
                // number, start time and creator taken from the P2P init().
                intent.setClass(SnApp.getAppContext(), P2PCallMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, 2);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mCallId);
                intent.putExtra("sid", mSessionId);
                intent.putExtra(EventUtils.EXTRA_FRIEND_JID, mFriendJid);
                intent.putExtra(EventUtils.EXTRA_MEETING_NUMBER, mMeetingNumber);
                intent.putExtra(EventUtils.EXTRA_MEETING_START_TIME, mStartTime);
                intent.putExtra(EventUtils.EXTRA_MEETING_CREATOR, mMeetingCreator);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingCreateType);
                break;
            case MeetingTools.LOCAL_MEETING_TYPE_SCREEN:
                intent.setClass(SnApp.getAppContext(), ScreenMeetingActivity.class);
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                break;
            // Unknown types start nothing.
            default:
                return;
        }

        // These extras are added for every type that reaches this point. FLAG_ACTIVITY_NEW_TASK is
        // needed because the activity is started from the application context, not from an
        // activity.
        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
        intent.putExtra(EventUtils.EXTRA_IS_BACKGROUND_START,
                SnApp.getApplication().isAppBackground());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SnApp.getAppContext().startActivity(intent);
    }

    /**
     * Returns the singleton for chaining. A true value makes show() do nothing until hide() resets
     * it.
     */
    public FloatWindowController setIsPrevent(boolean isPrevent) {
        this.mIsPrevent = isPrevent;
        return sInstance;
    }

    public FloatWindowController setIsShareScreen(boolean isShareScreen) {
        this.mIsShareScreen = isShareScreen;
        return sInstance;
    }

    /**
     * Leaves early if the window is already showing, if showing is prevented, or if the meeting is
     * a live room with no LiveRoomCache entry.
     */
    public void show(){
        if(isShowing() || mIsPrevent){
            return;
        }
        // 直播间缓存不存在时不显示悬浮窗
        if((mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING ||
                mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) && LiveRoomCache.get(mMeetingId) == null){
            return;
        }

        // On Android 6.0 and later, drawing the overlay needs the draw-over-apps permission.
        // Without it, no window is created; instead a "uses_permission_overlay" flag is saved in
        // the account preferences and RequestPermissionActivity is opened.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.canDrawOverlays(mContext)){
                createFloatWindow();
            }else {
                /**
                 * 6.0悬浮窗权限判断，无权限时请求权限
                 */
                SharedPreferences.Editor editor = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext()).edit();
                editor.putBoolean("uses_permission_overlay", true);
                editor.apply();
                mContext.startActivity(new Intent(mContext, RequestPermissionActivity.class));
            }
        }else{
            // 6.0以下权限
            createFloatWindow();
        }

        // 通过service设置为前台进程
        mServiceIntent = new Intent(mContext, MeetingForegroundService.class);
        // Every path past the guards starts the service, even when permission was missing and no
        // window was created. P2P audio passes mCallId as the meeting id; all other types pass
        // mMeetingId.
        mServiceIntent.putExtra(EventUtils.EXTRA_MEETING_TYPE,mMeetingLocalType);
        if(mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_P2P_AUDIO){
            mServiceIntent.putExtra(EventUtils.EXTRA_MEETING_ID, mCallId);
        }else{
            mServiceIntent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
        }
        mContext.startService(mServiceIntent);
    }

    /**
     * Setup for one-to-one calls. It maps meetingType to a local type through MeetingTools, reads
     * the account uid again and marks the call as started so the timer runs.
     */
    public FloatWindowController init(Context context, String callId, String sessionId, String friendJid, String meetingNumber, long startTime, String meetingCreator, int meetingType){
        this.mContext = context;
        this.mCallId = callId;
        this.mSessionId = sessionId;
        this.mFriendJid = friendJid;
        this.mMeetingNumber = meetingNumber;
        this.mStartTime = startTime;
        this.mMeetingCreator = meetingCreator;
        this.mMyJid = LoginAccountManager.getAccount().getUid();
        this.mMeetingCreateType = meetingType;
        this.mMeetingLocalType = MeetingTools.getP2PMeetingCreateLocalType(meetingType);
        this.mIsMeetingStarted = true;
        return sInstance;
    }

    /**
     * Registered on EventBus by the constructor. Its handlers run on the main thread and call
     * hide() when an event matches the current meeting or call.
     */
    public class EventHandler {
        private EventHandler() {}

        @Subscribe(threadMode=ThreadMode.MAIN)
        public void onMeetingKickMessageEvent(LogicEvents.MeetingKickMessageEvent event) {
            MeetingKickMessageEntity message = event.getEntity();
            // Only kicks for mMeetingId count. A kick of any member of this meeting closes the
            // window, not just a kick of the current user.
            if (!TextUtils.equals(message.getSessionId(), mMeetingId)) {
                return;
            }
            // When the current user is the one kicked, a sender equal to the user means the same
            // account joined on another device; any other sender gets the administrator message.
            if(TextUtils.equals(message.getKickId(), mMyJid)){
                if(TextUtils.equals(message.getSenderJid(), mMyJid)){
                    Toast.makeText(SnApp.getAppContext(), R.string.joined_the_meeting_on_another_device, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(SnApp.getAppContext(), R.string.kicked_from_conference_room_by_the_administrator, Toast.LENGTH_LONG).show();
                }
            }
            hide();
        }


        @Subscribe(threadMode=ThreadMode.MAIN)
        public void onMeetingDismissMessageEvent(LogicEvents.MeetingDismissMessageEvent event) {
            if (!TextUtils.equals(event.getEntity().getSessionId(), mMeetingId)) {
                return;
            }
            Toast.makeText(SnApp.getAppContext(), R.string.meeting_is_dismissed, Toast.LENGTH_LONG).show();
            hide();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingP2PStatusChangeEvent(LogicEvents.MeetingP2PStatusChangeEvent event) {
            MeetingP2PStatusChangeMessageEntity entity = event.getEntity();
            if (entity != null) {
                // Acts only on status 6 for the current call id. It logs a connected call with the
                // time elapsed since mStartTime: create type 20 is logged as audio and any other
                // type as video, and the user counts as the caller when their uid equals
                // mMeetingCreator.
                if(TextUtils.equals(mCallId, entity.getCallId()) && entity.getStatus() == 6){
                    long duration = SystemClock.elapsedRealtime() - mStartTime;
                    Voip.saveMessage(Voip.CallStatus.CONNECTED,
                            mMeetingCreateType == 20 ? Voip.MediaType.audio : Voip.MediaType.video,
                            duration, TextUtils.equals(mMyJid, mMeetingCreator), mFriendJid);
                    MeetingManager.getInstance().noticeMeetingFinished(mMeetingCreateType, mCallId);
                    hide();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCloseMeetingEvent(UiEvents.CloseMeetingEvent event) {
            // Close events for other meeting ids are ignored.
            if (!TextUtils.equals(event.getMeetingId(), mMeetingId)) {
                return;
            }
            // Meeting types 0 and 1 take the else branch, which posts MeetingExitRunnable for
            // mMeetingId to the thread pool. Every matching event then closes the window.
            if(event.getMeetingType() != 0 && event.getMeetingType() != 1){
                if((event.getMeetingType() == 0 || event.getMeetingType() == 1)
                        && TextUtils.equals(event.getMeetingId(), mCallId)){
                    sendStatusChangeMessage(6);
                    long duration = SystemClock.elapsedRealtime() - mStartTime;
                    Voip.saveMessage(Voip.CallStatus.CONNECTED,
                            mMeetingCreateType == 0 ? Voip.MediaType.audio : Voip.MediaType.video,
                            duration, TextUtils.equals(mMyJid, mMeetingCreator), mFriendJid);
                }
            }else{
                ThreadPoolManager.execute(new MeetingExitRunnable(null, mMeetingId));
            }

            hide();
        }
    }
}
