/*
 * Application subclass that, only in the process whose name equals EventUtils.PACKAGE_NAME,
 * registers activity lifecycle callbacks to track the current activity, how many top-level
 * activities are started, and when the app last went to the background. onActivityStarted and
 * onActivityStopped keep mActiveActivityCount balanced. When the count is zero at a start,
 * foreground work runs: the auto-login check, the overlay permission request and showing the
 * floating windows. When a stop brings it to zero, the floating windows are hidden and the time is
 * recorded for the lock-pattern timeout. The current activity decides whether new-message
 * notifications are shown, and a global-dialog flag blocks activity starts made through this
 * object. It also keeps a tracked activity set for bulk finishing, a forwarded clipboard message
 * and per-activity status bar styling.
 */
package com.mivaro.snmessenger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.TabWXPageActivity;
import com.alibaba.weex.WXPageActivity;
import com.alibaba.weex.WXTabActivityCallBack;
import com.mivaro.EPAPluginRootActivity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.ding.activity.DingSessionDetailActivity;
import com.mivaro.snmessenger.ding.activity.DingSessionListActivity;
import com.mivaro.snmessenger.duu.DuuFloatWindowManager;
import com.mivaro.snmessenger.duu.DuuSessionDetailActivity;
import com.mivaro.snmessenger.duu.DuuSessionsListActivity;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.login.FaceLoginActivity;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.LargeVideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.RequestPermissionActivity;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.meetingcall.somo.SomoAudioMeetingActivity;
import com.mivaro.snmessenger.session.AgentSessionActivity;
import com.mivaro.snmessenger.session.RoomTopicSessionActivity;
import com.mivaro.snmessenger.session.SecondarySessionListActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionListActivity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.setting.LockPatternActivity;
import com.mivaro.snmessenger.statusbar.IChangeStatusBar;
import com.mivaro.snmessenger.statusbar.StatusBarUtil;
import com.mivaro.snmessenger.util.DesktopBadgeNumberManager;
import com.mivaro.snmessenger.util.LockPatternUtils;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.workcard.WorkCardFloatWindowManager;
import com.telmerex.sdk.LinkApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SysApplication extends LinkApplication {
    private static final String TAG = SysApplication.class.getSimpleName();
    private static final long START_LOCK_PATTERN_TIMEOUT = 300000L; // 300000ms,即5分钟.
    private static final long CHECK_AND_REQUEST_AUTO_LOGIN_DELAY_MILLIS = 2000L; // 2000ms,即2秒.
    private static final String BACKSPACE = "\b"; //退格
    /**
     * True only when this process's name matches EventUtils.PACKAGE_NAME; otherwise onCreate
     * registers nothing and onTerminate unregisters nothing.
     */
    public boolean mIsDouyaProcess;
    /**
     * Guarded by synchronizing on the set itself; every reader and writer below does so, and
     * getActivities hands out a copy rather than the set.
     */
    private final HashSet<Activity> mActivitySet = new HashSet<>();
    /**
     * Set on resume and cleared on pause, so it is null whenever no activity is resumed, which the
     * notification checks treat as "show".
     */
    private Activity mCurrentActivity;
    /**
     * Guarded by this object's monitor through the synchronized getter and setters; holds the
     * forward copy built by SessionTools, not the caller's message.
     */
    private MessageBean mClipboardMessage;
    private boolean mGlobalDialogDisplayed = false;
    private Application.ActivityLifecycleCallbacks mCallback = null;

    /**
     * Started minus stopped count of activities that have no parent and are not tab pages; 0 means
     * the app counts as background. Example: A starts (1), B starts (2), A stops (1), B stops (0).
     */
    private int mActiveActivityCount = 0;
    /**
     * Starts true, so that while it stays true every checked activity start shows the lock pattern
     * if one is set; only changed through setStartLockPatternOnAppLaunching.
     */
    private boolean mStartLockPatternOnAppLaunching = true;
    /**
     * Long.MAX_VALUE means no background time is pending, which makes the elapsed difference
     * negative and the timeout check false.
     */
    private long mLastElapsedRealTime = Long.MAX_VALUE;

    @SuppressLint("NewApi")
    /**
     * 复制内容到剪切板
     */
    public static void copyToClipboard(String sourceContent) {
        // Clears the stored message before writing, so afterwards getClipboardMessageBean returns
        // null until setClipboardMessage runs again.
        SnApp.getApplication().clearClipboardMessage();
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) SnApp.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        WrapSpannableString spannableString = new WrapSpannableString();
        spannableString.setContent(sourceContent);
        // The text passes through WrapSpannableString's at-spannable form and
        // EmojiSwitcher.replaceTextWithPng, and only the resulting plain string reaches the system
        // clipboard.
        String replaceTextWithPng = EmojiSwitcher.replaceTextWithPng(spannableString.getAtSpannableString().toString()).toString();
        cmb.setText(replaceTextWithPng);
    }

    /**
     * True only when text is exactly one backspace character; null, empty or longer text gives
     * false.
     */
    public static boolean isSuningMessageDataFlag(CharSequence text) {
        return TextUtils.equals(BACKSPACE, text);
    }

    /**
     * 屏蔽Android 9及以上系统的隐藏API警告弹窗
     */
    private void disableAPIDialog() {
        // O_MR1 is API 27, so the reflection below runs only on API 28 and newer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return;
        }
        try {
            // Reaches the current ActivityThread through its static currentActivityThread method
            // and sets its private mHiddenApiWarningShown flag to true; any lookup or access
            // failure is printed and otherwise ignored, so startup continues.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取进程号对应的进程名
    private String getProcessName(Context context, int pid) {
        // Scans the running app processes for the given pid; returns null when the system gives no
        // list or the pid is absent, which makes onCreate treat this as a secondary process.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Adding an activity that is already tracked has no effect because the store is a HashSet;
     * removal is through removeActivity.
     */
    public void addActivity(Activity ac) {
        synchronized (mActivitySet) {
            mActivitySet.add(ac);
        }
    }

    public void changeStatusBar(final Activity activity) {
        // 1001: 默认, 1002: 不处理, 1003: 浅色, 1004: 深色
        int statusBarType = 1001;
        // An activity implementing IChangeStatusBar chooses its own type; otherwise its class
        // decides, with 1001 for everything not listed.
        if (activity instanceof IChangeStatusBar) {
            statusBarType = ((IChangeStatusBar) activity).getStatusBarType();
        } else if (activity instanceof WXPageActivity) {
            statusBarType = 1003;
        } else if (activity instanceof TabWXPageActivity
                || activity instanceof EPAPluginRootActivity) {
            statusBarType = 1002;
        }

        int statusBarColor = 0;
        boolean isLightStatusBar = false;

        switch (statusBarType) {
            case 1001:
                // Inflates the shared title bar layout only to read the title view's highlight
                // color as the status bar color; white or creamy white counts as a light bar.
                View titleBarView = LayoutInflater.from(activity).inflate(R.layout.title_bar_common, null);
                TextView titleView = titleBarView.findViewById(R.id.title);
                statusBarColor = titleView.getHighlightColor();
                if (statusBarColor == getResources().getColor(R.color.snim_white) ||
                        statusBarColor == getResources().getColor(R.color.snim_creamy_white)) {
                    isLightStatusBar = true;
                } else {
                    isLightStatusBar = false;
                }
                break;
            case 1003:
                statusBarColor = getResources().getColor(R.color.snim_status_bar_color_light);
                isLightStatusBar = true;
                break;
            case 1004:
                statusBarColor = getResources().getColor(R.color.snim_status_bar_color_dark);
                isLightStatusBar = false;
                break;
            case 1002:
                return;
        }

        // Reached for 1001, 1003 and 1004 and for any unlisted type, which applies color 0 with
        // isLightStatusBar false; 1002 returned above and leaves the bar untouched.
        StatusBarUtil.setRootViewFitsSystemWindows(activity, true);
        StatusBarUtil.setStatusBarColor(activity, statusBarColor);
        StatusBarUtil.setStatusBarDarkTheme(activity, isLightStatusBar);
    }

    @SuppressLint("NewApi")
    public synchronized void clearClipboardMessage() {
        // Synchronized on this object together with getClipboardMessageBean and
        // setClipboardMessage.
        if (mClipboardMessage != null) {
            mClipboardMessage = null;
        }
    }

    /**
     * Finishes every tracked activity except LoginActivity and FaceLoginActivity instances and
     * those already finishing, then empties the set, so the kept login screens are no longer
     * tracked either.
     */
    public void finishActivitiesOnLogout() {
        synchronized (mActivitySet) {
            // Iterates a copy so that any change to mActivitySet while finish() runs cannot
            // disturb the loop.
            HashSet<Activity> activitySet = (HashSet<Activity>) mActivitySet.clone();
            for (Activity ac : activitySet) {
                if (ac != null && !(ac instanceof LoginActivity) && !(ac instanceof FaceLoginActivity) && !ac.isFinishing()) {
                    ac.finish();
                }
            }
            mActivitySet.clear();
        }
    }

    /**
     * Same as finishActivitiesOnLogout without the login exceptions; the set is cleared even of
     * activities that were already finishing.
     */
    public void finishAllActivities() {
        synchronized (mActivitySet) {
            HashSet<Activity> activitySet = (HashSet<Activity>) mActivitySet.clone();
            for (Activity ac : activitySet) {
                if (ac != null && !ac.isFinishing()) {
                    ac.finish();
                }
            }
            mActivitySet.clear();
        }
    }

    /**
     * Returns a new list copied under the lock; its order follows HashSet iteration, not start
     * order.
     */
    public List<Activity> getActivities() {
        synchronized (mActivitySet) {
            List<Activity> activityList = new ArrayList<>();
            activityList.addAll(mActivitySet);
            return activityList;
        }
    }

    @SuppressLint("NewApi")
    public synchronized MessageBean getClipboardMessageBean() {
        return mClipboardMessage;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * True when no counted activity is started, including before any activity has started.
     */
    public boolean isAppBackground() {
        return mActiveActivityCount == 0;
    }

    // True表示全局对话框已显示,此时不允许启动新的Activity.
    public synchronized boolean isGlobalDialogDisplayed() {
        return mGlobalDialogDisplayed;
    }

    /**
     * The lock pattern is not checked on start of StartPager, RemindPage, HomeActivity or either
     * tab page type.
     */
    private boolean isLockPatternExcludedOnActivityStarted(Activity activity) {
        if (activity instanceof StartPager
                || activity instanceof RemindPage
                || activity instanceof HomeActivity
                || activity instanceof TabActivityCallBack
                || activity instanceof WXTabActivityCallBack) {
            return true;
        }
        return false;
    }

    /**
     * SessionActivity is the only type whose status bar is not styled when it starts.
     */
    private boolean isChangeStatusBarExcludedOnActivityStarted(Activity activity) {
        if (activity instanceof SessionActivity) {
            return true;
        }
        return false;
    }

    /**
     * Example: background recorded at 1,000,000 ms elapsed; at 1,299,999 the difference is 299,999
     * and no timeout, at 1,300,000 it times out. With the reset value Long.MAX_VALUE the
     * difference is negative, so false.
     */
    public boolean isLockPatternTimeout() {
        return (SystemClock.elapsedRealtime() - mLastElapsedRealTime) >= START_LOCK_PATTERN_TIMEOUT;
    }

    /**
     * 是否显示叮当消息通知
     */
    public boolean isShowDingMsgNotification() {

        // With no resumed activity the notification is shown; it is hidden only while a session
        // list or a Ding list or detail screen is current.
        if (null == mCurrentActivity) {
            return true;
        } else if (mCurrentActivity instanceof SessionListActivity ||
                mCurrentActivity instanceof DingSessionListActivity ||
                mCurrentActivity instanceof DingSessionDetailActivity) {
            return false;
        }
        return true;
    }

    /**
     * 是否显示嘟嘟消息通知
     */
    public boolean isShowDuuMsgNotification() {
        // Same rule as isShowDingMsgNotification, with the Duu list and detail screens in place of
        // the Ding ones.
        if (null == mCurrentActivity) {
            return true;
        } else if (mCurrentActivity instanceof SessionListActivity ||
                mCurrentActivity instanceof DuuSessionsListActivity ||
                mCurrentActivity instanceof DuuSessionDetailActivity) {
            return false;
        }
        return true;
    }

    /**
     * Hidden on the list and meeting screens whatever the sessionId; on a session, agent or
     * room-topic screen hidden only when that screen's session ID equals sessionId.
     */
    public boolean isShowNewMsgNotification(String sessionId) {
        if (mCurrentActivity == null) {
            return true;
        } else if (mCurrentActivity instanceof SessionListActivity
                || mCurrentActivity instanceof SecondarySessionListActivity
                || mCurrentActivity instanceof AudioMeetingActivity
                || mCurrentActivity instanceof SomoAudioMeetingActivity
                || mCurrentActivity instanceof VideoMeetingActivity
                || mCurrentActivity instanceof LargeVideoMeetingActivity
                || mCurrentActivity instanceof LiveRoomMainActivity) {
            return false;
        } else if (mCurrentActivity instanceof SessionActivity) {
            SessionActivity activity = (SessionActivity) mCurrentActivity;
            String activitySessionId = activity.getSessionId();
            // TextUtils.equals treats two nulls as equal, so a null sessionId on a session screen
            // whose ID is also null suppresses the notification.
            if (TextUtils.equals(activitySessionId, sessionId)) {
                return false;
            }
        } else if (mCurrentActivity instanceof AgentSessionActivity) {
            AgentSessionActivity activity = (AgentSessionActivity) mCurrentActivity;
            String activitySessionId = activity.getSessionId();
            if (TextUtils.equals(activitySessionId, sessionId)) {
                return false;
            }
        } else if (mCurrentActivity instanceof RoomTopicSessionActivity) {
            RoomTopicSessionActivity activity = (RoomTopicSessionActivity) mCurrentActivity;
            String activitySessionId = activity.getSessionId();
            if (TextUtils.equals(activitySessionId, sessionId)) {
                return false;
            }
        }
        return true;
    }

    public boolean isStartLockPatternOnAppLaunching() {
        return mStartLockPatternOnAppLaunching;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Tracking is set up only in the main process; in another process, or when the name lookup
        // returns null, it logs a warning and returns after super.onCreate.
        String processName = getProcessName(this, android.os.Process.myPid());
        mIsDouyaProcess = TextUtils.equals(EventUtils.PACKAGE_NAME, processName);
        if (!mIsDouyaProcess) {
            LogX.w(TAG, "onCreate() ---- processName=" + processName);
            return;
        }

        mCallback = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogX.i(TAG, "onActivityCreated()");
                // A non-null savedInstanceState means the system is recreating this activity; it
                // is replaced by StartPager in a new task that CLEAR_TASK empties. From API 29
                // onActivityPreCreated does this instead, and the version check keeps it from
                // running twice.
                if (savedInstanceState != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // Activity被系统重建，从启动页重新启动
                    LogX.i(TAG, "onActivityCreated() savedInstanceState not null");
                    Intent intent = new Intent(activity, StartPager.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                LogX.i(TAG, "onActivityPreCreated()");
                // The platform calls onActivityPreCreated only from API 29, so on older releases
                // the onActivityCreated branch handles recreation.
                if (savedInstanceState != null) { // Activity被系统重建，从启动页重新启动
                    LogX.i(TAG, "onActivityPreCreated() savedInstanceState not null");
                    Intent intent = new Intent(activity, StartPager.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the counter is raised, so it holds whenever the count is zero at
                // a start, which is the case on the move from background to foreground.
                if (isAppBackground()) {
                    //app从后台切到前台：
                    ///自动登录校验
                    Daemon.getInstance().checkAndRequestAutoLogin(CHECK_AND_REQUEST_AUTO_LOGIN_DELAY_MILLIS);
                    ///悬浮窗权限处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SharedPreferences preferences = SharedPreferencesManager.getAccountSharedPreferences(getApplicationContext());
                        // The key marks a pending overlay request: it is removed once the
                        // permission is granted, otherwise RequestPermissionActivity is started
                        // again on each return to foreground.
                        if (preferences.contains("uses_permission_overlay")) {
                            if (Settings.canDrawOverlays(activity)) {
                                preferences.edit().remove("uses_permission_overlay").apply();
                            } else { // 未获得悬浮窗权限，重新申请
                                Intent intent = new Intent(activity, RequestPermissionActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    }
                    DuuFloatWindowManager.getInstance().show();
                    WorkCardFloatWindowManager.getInstance().show();
                }
                // Tab pages and child activities are not counted; the same condition in
                // onActivityStopped keeps increments and decrements paired.
                if (!(activity instanceof TabActivityCallBack) && !(activity instanceof WXTabActivityCallBack) && activity.getParent() == null) {
                    mActiveActivityCount++;
                }

                if (!isLockPatternExcludedOnActivityStarted(activity)) {
                    showLockPatternIfNecessary(activity);
                }

                if (!isChangeStatusBarExcludedOnActivityStarted(activity)) {
                    changeStatusBar(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Paired with onActivityPaused, so mCurrentActivity is null between a pause and
                // the next resume.
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mCurrentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!(activity instanceof TabActivityCallBack) && !(activity instanceof WXTabActivityCallBack) && activity.getParent() == null) {
                    mActiveActivityCount--;
                }

                // Stops of LockPatternActivity never record a background time; for others,
                // recordElapsedRealTime runs after the decrement, so it stores a time only when
                // this stop brought the count to zero.
                if (!(activity instanceof LockPatternActivity)) {
                    recordElapsedRealTime();
                }

                // 更新桌面角标
                DesktopBadgeNumberManager.getInstance().update();
                //app从前台切到后台：
                if (isAppBackground()) {
                    // Runs only when this stop left no counted activity started.
                    DuuFloatWindowManager.getInstance().hide();
                    WorkCardFloatWindowManager.getInstance().hide();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Registered only after the process check; onTerminate unregisters it under the same flag,
        // since mCallback stays null elsewhere.
        registerActivityLifecycleCallbacks(mCallback);
        disableAPIDialog();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mIsDouyaProcess) {
            unregisterActivityLifecycleCallbacks(mCallback);
        }
    }

    /**
     * Does nothing unless a lock pattern is set and no counted activity is started; the stored
     * time is what isLockPatternTimeout measures from.
     */
    public void recordElapsedRealTime() {
        if (!LockPatternUtils.isLockPatternSet()) {
            return;
        }
        if (isAppBackground()) {
            //application enters background
            mLastElapsedRealTime = SystemClock.elapsedRealtime();
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (mActivitySet) {
            mActivitySet.remove(activity);
        }
    }

    /**
     * Long.MAX_VALUE keeps isLockPatternTimeout false until the next background time is recorded.
     */
    public void resetElapsedRealTime() {
        mLastElapsedRealTime = Long.MAX_VALUE;
    }

    @SuppressLint("NewApi")
    public synchronized void setClipboardMessage(MessageBean message) {
        // A null message leaves the stored message and the clipboard unchanged.
        if (message == null) {
            return;
        }
        // The assignment comes after copyToClipboard, which calls clearClipboardMessage and puts
        // an empty string on the system clipboard.
        SysApplication.copyToClipboard("");
        mClipboardMessage = SessionTools.createForwardMessage(message);
    }

    // True表示全局对话框已显示,此时不允许启动新的Activity.
    public synchronized void setGlobalDialogDisplayed(boolean displayed) {
        mGlobalDialogDisplayed = displayed;
    }

    public void setStartLockPatternOnAppLaunching(boolean start) {
        mStartLockPatternOnAppLaunching = start;
    }

    /**
     * Returns true only when it started LockPatternActivity, which needs a lock pattern to be set
     * and either the background timeout to have passed or mStartLockPatternOnAppLaunching to be
     * true.
     */
    public boolean showLockPatternIfNecessary(Activity activity) {
        if (!LockPatternUtils.isLockPatternSet()) {
            return false;
        }

        boolean isLockPatternTimeout = isLockPatternTimeout();
        // Without a timeout the pending background time is dropped here, so a later start needs a
        // new background period to trigger the lock; after a timeout the recorded time is kept.
        if (!isLockPatternTimeout) {
            resetElapsedRealTime();
        }

        if (isLockPatternTimeout || mStartLockPatternOnAppLaunching) {
            Intent intent = new Intent(activity, LockPatternActivity.class);
            intent.putExtra(EventUtils.EXTRA_INFO, 3);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Only starts made through this Application object are blocked; Activity.startActivity
        // calls, such as those in the lifecycle callbacks, go through the Activity and are not
        // checked here.
        if (isGlobalDialogDisplayed()) {
            LogX.w(TAG, "startActivity() failure for global dialog has been displayed.");
            return;
        }

        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (isGlobalDialogDisplayed()) {
            LogX.w(TAG, "startActivity() failure for global dialog has been displayed.");
            return;
        }

        super.startActivity(intent, options);
    }
}
