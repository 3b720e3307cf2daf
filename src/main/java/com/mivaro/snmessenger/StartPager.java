/*
 * Launch screen that decides where the app goes after startup. It first requires privacy
 * agreement, then storage permission. After that it either exits at once (expired passport or no
 * data connection) or fetches reminders in the background with a one-second limit. The exit
 * normally waits for two things: the reminder request ending and the application cache loading.
 * Whichever happens second triggers the exit, either through exitForCondition in the handler or
 * through the cache-loaded event. exit picks the next activity from the stored version, the login
 * state and any reminder received, then finishes this screen.
 */
package com.mivaro.snmessenger;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.ReminderEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.GetRemindersRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.login.FaceLoginActivity;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.setting.PrivacyAgreeActivity;
import com.mivaro.snmessenger.util.PushUtils;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 欢迎页面
 */
public class StartPager extends BaseActivity {
    private static final String TAG = StartPager.class.getSimpleName();
    private static final int ACTIVITY_FORCE_FINISH_MILLS = 1000;
    /**
     * Every case clears or cancels the reminder task before trying to exit, because
     * onCacheLoadedEvent exits only once that reference is null. The isFinishing check drops
     * messages that arrive after exit has already run, so a late message cannot start a second
     * navigation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            Object object;
            switch (msg.what) {
                case 674:
                    LogX.i(TAG, "mHandler.handleMessage() ---- MSG_CODE_DEGRADE_SERVICE");
                    mGetRemindersRunnable = null;
                    exitForCondition();
                    break;
                case 426:
                    LogX.i(TAG, "mHandler.handleMessage() ---- MSG_CODE_GET_REMINDER_SUCCESS");
                    mGetRemindersRunnable = null;
                    object = msg.obj;
                    if (object != null) {
                        // The list is turned into the entity that exit passes on. When obj is
                        // null, the entity stays unchanged.
                        mReminderEntity = UiUtils.getRemindEntity(StartPager.this, (ArrayList) object);
                    }

                    // A successful fetch stores its time in the account preferences.
                    SharedPreferences.Editor editor = SharedPreferencesManager.getAccountSharedPreferences(StartPager.this).edit();
                    editor.putLong("get_remind_page_timestamp",
                            System.currentTimeMillis());
                    editor.apply();
                    exitForCondition();
                    break;
                case 427:
                    LogX.i(TAG, "mHandler.handleMessage() ---- MSG_CODE_GET_REMINDER_FAIL");
                    mGetRemindersRunnable = null;
                    exitForCondition();
                    break;
                case 428:
                    LogX.i(TAG, "mHandler.handleMessage() ---- MSG_CODE_FINISH_ACTIVITY");
                    // Reached when the delay set in initRequest runs out. The request is cancelled
                    // and its reference dropped, which also lets the cache event exit later.
                    stopRequestRemindPage();
                    exitForCondition();
                    break;
                default:
                    break;
            }
        }
    };

    private LoginAccount mLoginAccount;
    private ReminderEntity mReminderEntity;
    private String mOldVersion;
    private SharedPreferences mAppPreferences;
    private GetRemindersRunnable mGetRemindersRunnable;
    private EventBusHandler mEventBusHandler;

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogX.d(TAG, "onCreate() enter.");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A launch that only brings an existing task forward closes this screen instead of running
        // startup again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.start_pager);

        mLoginAccount = LoginAccountManager.getAccount();
        mAppPreferences = SharedPreferencesManager.getAppSharedPreferences(this);
        // This is empty when no version has been recorded, and exit treats that as a first
        // install.
        mOldVersion = mAppPreferences.getString("version_code", "");

        boolean isAgreeProtocol = mAppPreferences.getBoolean("agree_privacy_protocol", false);
        // Without recorded agreement, the agreement screen comes first, and startup continues in
        // onActivityResult.
        if (!isAgreeProtocol) {
            Intent agreeIntent = new Intent(this, PrivacyAgreeActivity.class);
            startActivityForResult(agreeIntent, 1095);
        } else {
            DeviceInfo.getInstance().syncImei();
            requestStoragePermissions();
        }

        LogX.d(TAG, "onCreate() exit.");
    }

    @Override
    public void onActivityResult(int requestCode, int requestResult, Intent intent) {
        // A cancelled result from any launched activity ends this screen.
        if (requestResult == RESULT_CANCELED) {
            finish();
        } else if (requestCode == 1095 && requestResult == RESULT_OK) {
            DeviceInfo.getInstance().syncImei();
            requestStoragePermissions();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mHandler.removeMessages(0);
        // Cancels a reminder request that is still running when the screen is destroyed.
        stopRequestRemindPage();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void requestStoragePermissions() {
        // Startup continues only once storage permission is granted; a denial finishes this
        // screen.
        requestPermissionsIfNecessary(R.string.storage_permission_missing, STORAGE_PERMISSIONS, new PermissionResultAction() {
            @Override
            public void onGranted() {
                StartPager.this.initRequest();
                // 注册。
                mEventBusHandler = new EventBusHandler();
                EventBus.getDefault().register(mEventBusHandler);
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    private void initRequest() {
        PushUtils.initYxPushManager();
        LogX.d(TAG, "PushUtils.initYxPushManager()");

        // With an expired passport or no data connection, no reminders are fetched and exit runs
        // at once, without waiting for the cache.
        if (ProtocolEngine.getInstance().passportExpired()
                || !NetworkUtil.isDataConnectionAvailable(SnApp.getAppContext())) {
            exit();
        } else {
            // Otherwise the reminders are requested, and the exit is forced after
            // ACTIVITY_FORCE_FINISH_MILLS if nothing ends sooner.
            mGetRemindersRunnable = new GetRemindersRunnable(mHandler);
            ThreadPoolManager.execute(mGetRemindersRunnable);
            mHandler.sendEmptyMessageDelayed(428, ACTIVITY_FORCE_FINISH_MILLS);
        }
    }

    private void exitForCondition() {
        // If the cache is not loaded yet, the exit is left to onCacheLoadedEvent.
        if (!SnApp.getApplication().isCacheLoaded()) {
            LogX.i(TAG, "exitForCondition() ---- isCacheLoaded=false");
            return;
        }
        exit();
    }

    private void exit() {
        LogX.i(TAG, "exit()");

        Intent intent;
        // A non-empty stored version equal to the running one means an ordinary start. An empty or
        // different one means a first install or an upgrade.
        if (!TextUtils.isEmpty(mOldVersion) && TextUtils.equals(mOldVersion, VersionUtils.getCurrentVersionName())) {
            intent = new Intent();
            if (ProtocolEngine.getInstance().passportExpired()) {
                // Face login is used only when the company code passes isSNCompanyCode, the
                // feature is enabled and a login cookie exists; otherwise LoginActivity opens.
                if (LoginAccountManager.isSNCompanyCode(mLoginAccount.getCompanyCode())
                        && FunctionManager.isFunctionEnabled("FACE_ID")
                        && CookieManagerWrapper.hasLoginCookie()) {
                    intent.setClass(this, FaceLoginActivity.class);
                } else {
                    intent.setClass(this, LoginActivity.class);
                }
            } else {
                // A reminder received during startup is shown before home.
                if (mReminderEntity != null) {
                    intent.setClass(this, RemindPage.class);
                    intent.putExtra(EventUtils.EXTRA_REMINDER, mReminderEntity);
                } else {
                    intent.setClass(this, HomeActivity.class);
                }
            }
            startActivity(intent);
        } else {
            SharedPreferences.Editor preferences = mAppPreferences.edit();
            // Recording the version here makes the next start take the ordinary branch.
            preferences.putString("version_code", VersionUtils.getCurrentVersionName());
            preferences.apply();

            intent = new Intent();
            intent.setClass(this, WelcomePageActivity.class);
            // This is true only when no version was recorded before; an upgrade passes false.
            intent.putExtra(EventUtils.EXTRA_FIRST_INSTALL, TextUtils.isEmpty(mOldVersion));
            if (mReminderEntity != null) {
                intent.putExtra(EventUtils.EXTRA_REMINDER, mReminderEntity);
            }
            startActivity(intent);
        }

        // Both branches reach this line, so the startup screen is closed whatever the destination.
        finish();
    }

    private void stopRequestRemindPage() {
        // Cancels only while isExisting reports true, but the reference is cleared in every case.
        if (mGetRemindersRunnable != null && mGetRemindersRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetRemindersRunnable);
        }
        mGetRemindersRunnable = null;
    }

    public class EventBusHandler {

        private EventBusHandler() {}

        /**
         * 接收 缓存加载完毕事件。
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCacheLoadedEvent(UiEvents.CacheLoadedEvent event) {
            LogX.i(TAG, "onCacheLoadedEvent()");
            if (isFinishing()) {
                return;
            }

            // A non-null reference means the reminder request is still pending, so exit waits for
            // its result or the timeout message.
            if (mGetRemindersRunnable == null) {
                exit();
            }
        }
    }

}
