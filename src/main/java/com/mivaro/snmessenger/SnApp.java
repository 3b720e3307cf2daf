package com.mivaro.snmessenger;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.seldato.skin.manager.loader.SkinManager;

import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.XMPPService;
import com.mivaro.imengine.aidl.IMultiUserChat;
import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.live.base.SuningSdkApp;
import com.mivaro.live.base.init.AppLifeEvent;
import com.mivaro.live.pusher.StreamPusherLogic;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.receiver.MessageEntityEventBusHandler;
import com.mivaro.logic.receiver.ProtocolEntityEventBusHandler;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.oneplayer.commonutils.localconfig.AppInfo;
import com.mivaro.oneplayer.control.bridge.PlayerSDK;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.ImConnectionStatusEventBusHandler;
import com.mivaro.snmessenger.receiver.MeetingCallMessageEventBusHandler;
import com.mivaro.snmessenger.receiver.MeetingP2PCallEventBusHandler;
import com.mivaro.snmessenger.receiver.PreRemindEventBusHandler;
import com.mivaro.snmessenger.receiver.VideoRoomCallEventBusHandler;
import com.mivaro.snmessenger.screencast.lelink.LelinkHelper;
import com.mivaro.snmessenger.skin.DouYaSkinConfig;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.ImFaceConstants;
import com.mivaro.snmessenger.util.MeetingUtils;
import com.mivaro.snmessenger.widget.ViewUtils;
import com.mivaro.snmessenger.wxapi.WxAppInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application of the messenger. It starts the protocol engine, runs the login task (manual
 * logins from the login screens, auto logins from the daemon), and logs out and shuts the long
 * connection down. Activity tracking, the lock pattern and the clipboard come from SysApplication.
 */
public class SnApp extends SysApplication {
    private static final String TAG = "SnApp";

    private static final int MSG_LOGIN_CANCELED = 201;
    private static final int MSG_LOGIN_SUCCESS = 202;

    /**
     * Messages whose burn-after-reading countdown is running; BurnAfterReadingTimer locks on it.
     */
    public static final List<MessageData> sCuntDownMsgDataList = new ArrayList<MessageData>();

    private static SnApp sInstance;

    private static volatile boolean sHasRemarkModified;
    private static volatile boolean sHasContactsDelete;

    private final Object mLoginTaskLock = new Object();
    private LoginUtils.LoginRunnable mLoginTask;

    private volatile boolean mCacheLoaded;

    private PowerManager.WakeLock mWakeLock;
    private final WxAppInfo mWxAppInfo = new WxAppInfo();
    private MeetingUtils.MultiChatListener mMultiChatListener;
    private LelinkHelper mLelinkHelper;

    private VideoRoomCallEventBusHandler mVideoRoomCallHandler;
    private MeetingP2PCallEventBusHandler mMeetingP2PCallHandler;
    private MeetingCallMessageEventBusHandler mMeetingCallHandler;
    private PreRemindEventBusHandler mPreRemindHandler;

    /**
     * Results of the auto login started by rebindProtocolEngine(): a success starts the data sync
     * the same way the login screens do; every result ends the login task.
     */
    private Handler mAutoLoginHandler;

    public static SnApp getApplication() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    /**
     * The protocol engine's long connection.
     */
    public static ConnectionWrapper getConnection() {
        return ProtocolEngine.getInstance().getConnection();
    }

    @Override
    public void onCreate() {
        sInstance = this;
        DisplayUtils.init(this);
        ViewUtils.init(this);
        // The engine comes first: EventUtils.PACKAGE_NAME, read while the process is checked in
        // SysApplication.onCreate, asks the engine for the context.
        ProtocolEngine.createInstance(this);
        super.onCreate();
        if (!mIsDouyaProcess) {
            return;
        }
        mAutoLoginHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_LOGIN_SUCCESS) {
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();
                }
                if (msg.what != MSG_LOGIN_CANCELED) {
                    clearLoginTask();
                }
            }
        };
        createNotificationChannels();
        // Colours, drawables and integers are answered through the skin manager, falling back to
        // the app's own resources while no skin is loaded.
        SkinManager.getInstance().init(this, new DouYaSkinConfig());
        // The face recognition service's client (face login and checks), as a server switch sets it up.
        FaceDetectManager.createInstance(ImFaceConstants.APP_ID, ImFaceConstants.APP_KEY, ImFaceConstants.GROUP_ID,
                ImFaceConstants.ITP_NAME);
        // The live SDK starts with the application, with the stream pusher's logic registered.
        SuningSdkApp.getInstance().onCreate(this, new AppLifeEvent() {
            @Override
            public void initializeLogic() {
                SuningSdkApp.getInstance().registerAppLogic(1000, new StreamPusherLogic());
            }

            @Override
            public void onCreate(Application application) {
            }
        });
        ImConnectionStatusEventBusHandler.registerEventBus();
        // The engine's packets are stored and handed to the screens by the logic's handlers.
        MessageEntityEventBusHandler.registerEventBus();
        ProtocolEntityEventBusHandler.registerEventBus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayUtils.init(this);
    }

    @Override
    public void onTerminate() {
        ImConnectionStatusEventBusHandler.unregisterEventBus();
        MessageEntityEventBusHandler.unregisterEventBus();
        ProtocolEntityEventBusHandler.unregisterEventBus();
        super.onTerminate();
    }

    // ---- login ----

    /**
     * The long connection is up and signed in.
     */
    public boolean isLoginOK() {
        return ProtocolEngine.getInstance().isAuthenticated();
    }

    public boolean passportExpired() {
        return ProtocolEngine.getInstance().passportExpired();
    }

    public void setPassportExpired(boolean expired) {
        ProtocolEngine.getInstance().setPassportExpired(expired);
    }

    /**
     * Starts an auto login with the stored passport.
     */
    public void rebindProtocolEngine() {
        rebindProtocolEngine(new LoginUtils.LoginRunnable(mAutoLoginHandler));
    }

    /**
     * Starts the given login in place of any login still running.
     */
    public void rebindProtocolEngine(LoginUtils.LoginRunnable loginRunnable) {
        synchronized (mLoginTaskLock) {
            if (mLoginTask != null && mLoginTask.isExisting()) {
                LogX.i(TAG, "rebindProtocolEngine() ---- cancel the running login.");
                ThreadPoolManager.cancel(mLoginTask);
            }
            mLoginTask = loginRunnable;
        }
        ThreadPoolManager.execute(loginRunnable);
    }

    public boolean isLoginInProcess() {
        synchronized (mLoginTaskLock) {
            return mLoginTask != null && mLoginTask.isExisting();
        }
    }

    /**
     * Forgets the login task once its result has been handled.
     */
    public void clearLoginTask() {
        synchronized (mLoginTaskLock) {
            mLoginTask = null;
        }
    }

    /**
     * Cancels the running login; the task then shuts the connection down and reports 201.
     */
    public void cancelLoginTask() {
        LoginUtils.LoginRunnable task;
        synchronized (mLoginTaskLock) {
            task = mLoginTask;
            mLoginTask = null;
        }
        if (task != null) {
            ThreadPoolManager.cancel(task);
        }
    }

    /**
     * Stops the sync and drops the long connection, as after a login failure or a lost network.
     */
    public static void shutdown() {
        LogX.i(TAG, "shutdown()");
        LoginUtils.stopSyncThread();
        ProtocolEngine.getInstance().disconnect();
    }

    /**
     * Stops the daemon and the engine's binding. With clearPassport the stored passport is dropped,
     * so the next start goes to the login screen.
     */
    public void unbindProtocolEngine(Context context, boolean clearPassport) {
        LogX.i(TAG, "unbindProtocolEngine() ---- clearPassport=" + clearPassport);
        cancelLoginTask();
        Daemon.stop();
        shutdown();
        unregisterCallReceivers();
        if (clearPassport) {
            ProtocolEngine.getInstance().setPassportExpired(true);
        }
        // the sender's stop marks its unsent messages in the account's database, so it goes first
        MessageSender.stop();
        DatabaseManager.closeDatabases();
        mCacheLoaded = false;
    }

    /**
     * Logs out and closes every screen but the login pages; the caller opens the login screen.
     */
    public static void logout() {
        IMSystem.logout(true);
    }

    /**
     * Logs out and leaves the screens open, before signing in with another account.
     */
    public static void nonUILogout() {
        IMSystem.logout(false);
    }

    public void finishSomeActivityOnLogout() {
        finishActivitiesOnLogout();
    }

    /**
     * Leaves the app: every screen closes and the long connection is dropped, the passport stays.
     */
    public void exit() {
        LogX.i(TAG, "exit()");
        cancelLoginTask();
        Daemon.stop();
        shutdown();
        finishAllActivities();
    }

    /**
     * Ends the process after a kick-off in the background.
     */
    public static void suicide() {
        LogX.w(TAG, "suicide()");
        if (sInstance != null) {
            sInstance.finishAllActivities();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---- data ----

    /**
     * Opens the signed-in account's database.
     */
    public static boolean openDatabase() {
        String uid = LoginAccountManager.getAccount().getUid();
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        try {
            DbUtils.openDatabase(getAppContext(), uid);
        } catch (Exception e) {
            LogX.e(TAG, e);
            return false;
        }
        return hasDatabase();
    }

    public static boolean hasDatabase() {
        try {
            return DatabaseManager.getDatabase() != null;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCacheLoaded() {
        return mCacheLoaded;
    }

    public void setCacheLoaded(boolean loaded) {
        mCacheLoaded = loaded;
    }

    public static void setHasRemarkModified(boolean modified) {
        sHasRemarkModified = modified;
    }

    public static void setHasContactsDelete(boolean deleted) {
        sHasContactsDelete = deleted;
    }

    /**
     * Asks for a garbage collection before a memory-hungry step such as decoding a large picture.
     */
    public static void gc() {
        System.gc();
    }

    public static String uniqueString() {
        return UUID.randomUUID().toString();
    }

    // ---- engine side ----

    /**
     * The connection of the in-process XMPP service, or null when that service is not running.
     */
    public IXmppConnectionWrapper getXmppConnection() {
        try {
            XMPPService service = (XMPPService) XMPPService.getContext();
            return service != null ? service.getConnection() : null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public IMultiUserChat getMultiUserChat() {
        IXmppConnectionWrapper connection = getXmppConnection();
        if (connection == null) {
            return null;
        }
        try {
            return connection.getMultiUserChat();
        } catch (Exception e) {
            LogX.e(TAG, e);
            return null;
        }
    }

    public synchronized MeetingUtils.MultiChatListener getMultiChatListener() {
        if (mMultiChatListener == null) {
            mMultiChatListener = new MeetingUtils.MultiChatListener();
        }
        return mMultiChatListener;
    }

    /**
     * The screen-cast link of the app, one for the whole process, so that a cast keeps running
     * when its screen is left.
     */
    public synchronized LelinkHelper getLelinkHelper() {
        if (mLelinkHelper == null) {
            mLelinkHelper = new LelinkHelper();
        }
        return mLelinkHelper;
    }

    /**
     * The login's node token, handed to the payment plugin.
     */
    public String getToken() {
        return LoginAccountManager.getAccount().nodeToken;
    }

    public WxAppInfo getWxAppInfo() {
        return mWxAppInfo;
    }

    /**
     * Sets the player SDK up once, for the live and short-video screens.
     */
    public synchronized void initOnePlayerSdk() {
        PlayerSDK sdk = PlayerSDK.currentInstance();
        if (sdk == null) {
            AppInfo appInfo = new AppInfo();
            appInfo.appId = getPackageName();
            appInfo.appPlt = "android";
            appInfo.appVerName = VersionUtils.getCurrentVersionName();
            appInfo.appVerCode = String.valueOf(VersionUtils.getCurrentVersionCode());
            sdk = new PlayerSDK.Builder(this)
                    .setUuid(DeviceInfo.getInstance().getImei())
                    .setAppInfo(appInfo)
                    .build();
        }
        if (!sdk.initDone) {
            sdk.init();
        }
    }

    // ---- receivers of calls and reminders, registered after login ----

    public synchronized void registerVideoRoomCallReceiver() {
        if (mVideoRoomCallHandler == null) {
            mVideoRoomCallHandler = new VideoRoomCallEventBusHandler(this);
            EventBus.getDefault().register(mVideoRoomCallHandler);
        }
    }

    public synchronized void registerMeetingP2PCallReceiver() {
        if (mMeetingP2PCallHandler == null) {
            mMeetingP2PCallHandler = new MeetingP2PCallEventBusHandler(this);
            EventBus.getDefault().register(mMeetingP2PCallHandler);
        }
    }

    public synchronized void registerMeetingCallReceiver() {
        if (mMeetingCallHandler == null) {
            mMeetingCallHandler = new MeetingCallMessageEventBusHandler(this);
            EventBus.getDefault().register(mMeetingCallHandler);
        }
    }

    public synchronized void registerPreReMindReceiver() {
        if (mPreRemindHandler == null) {
            mPreRemindHandler = new PreRemindEventBusHandler(this);
            EventBus.getDefault().register(mPreRemindHandler);
        }
    }

    /**
     * Drops the call receivers, so calls no longer ring after logout or exit.
     */
    public void unregisterVoip() {
        unregisterCallReceivers();
    }

    private synchronized void unregisterCallReceivers() {
        EventBus bus = EventBus.getDefault();
        if (mVideoRoomCallHandler != null) {
            bus.unregister(mVideoRoomCallHandler);
            mVideoRoomCallHandler = null;
        }
        if (mMeetingP2PCallHandler != null) {
            bus.unregister(mMeetingP2PCallHandler);
            mMeetingP2PCallHandler = null;
        }
        if (mMeetingCallHandler != null) {
            bus.unregister(mMeetingCallHandler);
            mMeetingCallHandler = null;
        }
        if (mPreRemindHandler != null) {
            bus.unregister(mPreRemindHandler);
            mPreRemindHandler = null;
        }
    }

    // ---- device ----

    /**
     * Keeps the CPU on while a video is recorded or played.
     */
    public synchronized void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            mWakeLock.setReferenceCounted(false);
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    public synchronized void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * The daemon service stays in the background: from API 26 a foreground service needs a visible
     * notification, which the app does not show for it.
     */
    public static void setServiceForeground(Service service) {
        LogX.d(TAG, "setServiceForeground() ---- " + service.getClass().getSimpleName());
    }

    /**
     * Duu (urgent) messages ring with the ringtone, other channels with the notification sound.
     */
    public Uri getSoundUriByChannelId(String channelId) {
        if (TextUtils.equals("SNIM_NOTIFICATION_DUU_CHANNEL_ID", channelId)) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        createNotificationChannel(manager, "SNIM_NOTIFICATION_CHANNEL_ID", R.string.notification_channel_message,
                NotificationManager.IMPORTANCE_HIGH);
        createNotificationChannel(manager, "SNIM_NOTIFICATION_DING_CHANNEL_ID", R.string.notification_channel_ding,
                NotificationManager.IMPORTANCE_HIGH);
        createNotificationChannel(manager, "SNIM_NOTIFICATION_DUU_CHANNEL_ID", R.string.notification_channel_duu,
                NotificationManager.IMPORTANCE_HIGH);
        createNotificationChannel(manager, "SNIM_NOTIFICATION_WARNING_CHANNEL_ID", R.string.notification_channel_warning,
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    private void createNotificationChannel(NotificationManager manager, String id, int nameResId, int importance) {
        NotificationChannel channel = new NotificationChannel(id, getString(nameResId), importance);
        channel.setSound(getSoundUriByChannelId(id), null);
        manager.createNotificationChannel(channel);
    }
}
