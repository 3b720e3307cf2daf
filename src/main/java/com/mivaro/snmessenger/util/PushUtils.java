/*
 * Sets up the push client library and links this device and the logged-in user to it.
 * initYxPushManager configures the client with an environment picked from the build's server type
 * and installs receivers, of which only the notification-click handler takes action, by opening
 * the home screen. bindUser runs on the thread pool: it refreshes device info unless a sync
 * already succeeded today, then sends the user's uid, and on success asks the server to bind
 * through ImPushBindRunnable when the client's current token differs from the stored one. Token
 * and sync time live in the app's shared preferences under fixed keys.
 */
package com.mivaro.snmessenger.util;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.ImPushBindRunnable;
import com.mivaro.snmessenger.businessunit.ImPushUnbindRunnable;
import com.mivaro.snmessenger.setting.notifysetting.NotifySettings;
import com.yxpush.lib.YxPushManager;
import com.yxpush.lib.bean.YxAppInfo;
import com.yxpush.lib.bean.YxException;
import com.yxpush.lib.bean.YxMessage;
import com.yxpush.lib.bean.YxPushConfig;
import com.yxpush.lib.inter.YxDeviceType;
import com.yxpush.lib.inter.YxExceptionCallback;
import com.yxpush.lib.inter.YxGatherInfoReceiver;
import com.yxpush.lib.inter.YxPushReceiver;
import com.yxpush.lib.inter.YxPushRegisterResultReceiver;

/**
 * 提供推送相关的一些使用函数或者方法等。
 */
public final class PushUtils {
    private static final String TAG = "PushUtils";

    /**
     * 初始化云信推送
     **/
    public static void initYxPushManager() {
        // The environment follows BuildProperties.SERVER_TYPE: PRD maps to "prd", PRE to "xgpre"
        // and every other type to "sit".
        YxPushManager.initPush(SnApp.getApplication(),
                new YxPushConfig.Builder("PUSH_APP_KEY")
                        .setEnv(BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRD ?
                                "prd" :
                                (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PRE ?
                                        "xgpre" :
                                        "sit"))
                        .showLog(false)
                        .showUmengToast(true)
                        .syncMeizuSwitch(true)
                        .supportOppoPush(true)
                        .setDeviceType(new YxDeviceType() {

                            @Override
                            public YxDevice hwDevice() {
                                return YxDevice.HUAWEI;
                            }

                            @Override
                            public YxDevice miDevice() {
                                return YxDevice.MI;
                            }

                            @Override
                            public YxDevice mzDevice() {
                                return YxDevice.MEIZU;
                            }

                            @Override
                            public YxDevice oppoDevice() {
                                return YxDevice.OPPO;
                            }

                            @Override
                            public YxDevice umDevice() {
                                return YxDevice.UMENG;
                            }

                            @Override
                            public YxDevice vivoDevice() {
                                return YxDevice.VIVO;
                            }
                        }).setExceptionCallback(new YxExceptionCallback() {
                    @Override
                    public void callback(YxException yxException) {

                    }
                }).build(), new YxPushRegisterResultReceiver() {
            // Registration results are only logged; the token is read back later through
            // getCurrentToken rather than stored here.
            @Override
            public void onPushRegisterFailure(String s, String s1) {
                LogX.w(TAG, "onPushRegisterFailure() s=" + s + ", s1=" + s1);
            }

            @Override
            public void onPushRegisterSuccess(String s) {
                LogX.i(TAG, "onPushRegisterSuccess() deviceToken=" + s);
            }
        });
        YxPushManager.setPushReceiver(new YxPushReceiver() {


            /**
             * 接受到推送消息
             * @param message  消息实体
             */
            @Override
            public void onMessageReceive(final Context context, YxMessage message) {
                LogX.i(TAG, "onMessageReceive() msg=" + message);

            }

            /**
             * 通知点击回调
             * @param message 消息实体
             */
            @Override
            public void onNotificationClicked(Context context, YxMessage message) {
                LogX.i(TAG, "onNotificationClicked() msg=" + message);
                // Every click opens the home screen in a new task with the application context,
                // without reading the message.
                ActivityUtils.startHomeActivityNewTask(SnApp.getAppContext(), false);
            }

            /***
             * 返回自定义通知栏样式
             * @return 定制后的通知栏样式
             */
            @Override
            public Notification onNotification(Context context, YxMessage message) {
                return null;
            }
        });
    }

    /**
     * Runs off the calling thread, starting the device-info refresh before the user bind with the
     * current account's uid.
     */
    public static void bindUser() {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                refreshDeviceToken();
                bindUser(LoginAccountManager.getAccount().getUid());
            }
        });
    }

    /**
     * A null or empty uid stops here with a warning. On success a bind is sent only when the
     * client holds a non-empty token that differs from the stored one, e.g. stored "" and current
     * "abc" triggers a bind carrying the push and night do-not-disturb settings, while equal
     * tokens skip it.
     */
    private static void bindUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            LogX.w(TAG, "bindUser() uid is null");
            return;
        }
        YxAppInfo yxAppInfo = new YxAppInfo.UserInfoBuilder(uid).build();
        YxGatherInfoReceiver callback = new YxGatherInfoReceiver() {

            @Override
            public void onGatherInfoSuccess(String s) {
                LogX.i(TAG, "onGatherInfoSuccess() result=" + s);
                Context context = SnApp.getAppContext();
                String currentToken = YxPushManager.getCurrentToken(context);
                if (!TextUtils.isEmpty(currentToken) && !TextUtils.equals(currentToken, getDeviceToken())) {
                    imPushBind(null, currentToken, NotifySettings.isPushOn(), NotifySettings.isNightDndOn());
                }
            }

            @Override
            public void onGatherInfoFailure(String s) {
                LogX.w(TAG, "onGatherInfoFailure() error=" + s);
            }
        };
        YxPushManager.gatherUserInfo(SnApp.getApplication(), yxAppInfo, callback);
    }

    /**
     * apply updates the in-memory value at once and writes to disk later, so getDeviceToken sees
     * the new token immediately.
     */
    public static void saveDeviceToken(String deviceToken) {
        Context context = SnApp.getAppContext();
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences(context).edit();
        editor.putString("device_token_for_push", deviceToken);
        editor.apply();
    }

    /**
     * Gives an empty string when nothing was saved, which bindUser treats as different from any
     * non-empty current token.
     */
    public static String getDeviceToken() {
        Context context = SnApp.getAppContext();
        SharedPreferences sp = SharedPreferencesManager.getAppSharedPreferences(context);
        return sp.getString("device_token_for_push", "");
    }

    /**
     * Stored as epoch milliseconds taken from System.currentTimeMillis.
     */
    private static void saveDeviceTokenSyncTime(long syncTime) {
        Context context = SnApp.getAppContext();
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences(context).edit();
        editor.putLong("device_token_sync_time_for_push", syncTime);
        editor.apply();
    }

    private static long getDeviceTokenSyncTime() {
        Context context = SnApp.getAppContext();
        SharedPreferences sp = SharedPreferencesManager.getAppSharedPreferences(context);
        // Defaults to 0 when no sync time has been saved.
        return sp.getLong("device_token_sync_time_for_push", 0);
    }

    /**
     * Both public overloads read the client's current token at call time; this one passes no
     * handler.
     */
    public static void imPushBind(boolean pushOn, boolean nightDndOn) {
        imPushBind(null, YxPushManager.getCurrentToken(SnApp.getAppContext()), pushOn, nightDndOn);
    }

    public static void imPushBind(Handler handler, boolean pushOn, boolean nightDndOn) {
        imPushBind(handler, YxPushManager.getCurrentToken(SnApp.getAppContext()), pushOn, nightDndOn);
    }

    private static void imPushBind(Handler handler, String deviceToken, boolean pushOn,
            boolean nightDndOn) {
        // The bind itself runs inside ImPushBindRunnable on the shared thread pool.
        ThreadPoolManager
                .execute(new ImPushBindRunnable(handler, deviceToken, pushOn, nightDndOn));
    }

    public static void imPushUnbind(Handler handler) {
        // Unbinding also runs on the thread pool, with the caller's handler passed along.
        ThreadPoolManager.execute(new ImPushUnbindRunnable(handler));
    }


    /**
     * Skips when the last successful sync was today; only a successful callback saves the time, so
     * after a failure the next bindUser tries again. The device info is built from the fixed value
     * "1".
     */
    private static void refreshDeviceToken() {
        long syncTime = getDeviceTokenSyncTime();
        if (SessionTool.isToday(syncTime)) {
            return;
        }
        YxGatherInfoReceiver yxGatherInfoReceiver = new YxGatherInfoReceiver() {

            @Override
            public void onGatherInfoSuccess(String s) {
                LogX.i(TAG, "onGatherInfoSuccess() result=" + s);
                saveDeviceTokenSyncTime(System.currentTimeMillis());
            }

            @Override
            public void onGatherInfoFailure(String s) {
                LogX.w(TAG, "onGatherInfoFailure() error=" + s);
            }
        };
        YxPushManager.gatherDeviceInfo(SnApp.getApplication(), new YxAppInfo.DeviceInfoBuilder("1").build(),
                yxGatherInfoReceiver);
    }
}
