/*
 * Keeps process-wide SDK state in static fields (application context, channel flags, config key,
 * user and device identifiers) and drives the lifecycle. setContext wires up the log uploader and
 * fetches config once, Pause stops the statistics and monitor timers and flushes their data, and
 * Resume refreshes config and restarts them. Pause, Resume and excuteLogUpload do nothing unless
 * at least one fast flag was set. ctUserId and ctDeviceToken are read while setContext first
 * initializes, so they must be set before it. Exceptions are swallowed, so callers get no failure
 * signal.
 */
package com.mivaro.maa;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.maa.log.Logger;
import com.mivaro.maa.util.DataCipher;
import com.mivaro.maa.util.DeviceIdHelper;
import com.mivaro.maa.stat.MonitorManager;
import com.mivaro.maa.stat.StatManager;
import com.mivaro.maa.upload.ConfigManager;
import com.mivaro.maa.upload.OssLogUploader;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalContext {
    public static boolean IsHttpFastest;
    public static boolean IsHttpsFastest;
    private static Context sContext;
    public static MAAApi.MaaStatusCallback statusCallback;
    public static String ctDeviceToken = "";
    public static String ctsdkVersion = "";
    public static String ctUserId = "";
    public static String MAAKey;

    /**
     * The two fast flags are overwritten on every call, and MAAKey whenever either flag is true.
     * The context and uploader are set up only once, under the class lock, by the first call that
     * has a flag on; later calls keep that first context.
     */
    public static void setContext(Context context, boolean httpDns, boolean wholeHttps, boolean httpFastest, boolean httpsFastest, String maaKey) {
        try {
            Context applicationContext = context.getApplicationContext();
            IsHttpFastest = httpFastest;
            IsHttpsFastest = httpsFastest;
            if(httpFastest || httpsFastest) {
                MAAKey = maaKey;
                if (GlobalContext.sContext == null) {
                    synchronized (GlobalContext.class) {
                        if (GlobalContext.sContext == null && GlobalContext.sContext != applicationContext) {
                            GlobalContext.sContext = applicationContext;

                            // An empty key still stores the context but skips uploader setup and
                            // the initial config fetch, so OssLogUploader.enabled is not set here.
                            if (!TextUtils.isEmpty(maaKey)) {
                                OssLogUploader ossLogUploader = OssLogUploader.getInstance();
                                ossLogUploader.context = GlobalContext.sContext;
                                ossLogUploader.enabled=true;
                                try {
                                    // Each uploader field is replaced by DataCipher.transform of
                                    // its current value. This block runs at most once per process
                                    // because the private sContext is assigned just above it and
                                    // nowhere else.
                                    ossLogUploader.secretKey = DataCipher.transform(ossLogUploader.secretKey);
                                    ossLogUploader.accessKeyId = DataCipher.transform(ossLogUploader.accessKeyId);
                                    ossLogUploader.bucketName = DataCipher.transform(ossLogUploader.bucketName);
                                    ossLogUploader.objectDirectory = DataCipher.transform(ossLogUploader.objectDirectory);
                                    // A non-empty ctUserId takes precedence; otherwise the
                                    // identifier is built from ctDeviceToken, which is empty
                                    // unless setExtraInfo ran earlier.
                                    if(!TextUtils.isEmpty(ctUserId)){
                                        ossLogUploader.appVersion = ctUserId;
                                    }else {
                                        DeviceIdHelper.init();
                                        ossLogUploader.appVersion = DeviceIdHelper.buildDeviceId(ctDeviceToken);
                                    }
                                } catch (Exception ignore) {
                                }
                                // Runs even if the transform step threw, because that exception is
                                // caught just before.
                                ConfigManager.getInstance().refreshConfig(httpFastest, httpsFastest, maaKey,sContext);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void setExtraInfo(String ctsdkVer,String token){
        ctsdkVersion = ctsdkVer;
        ctDeviceToken = token;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 应用进入后台情况
     */
    public static void Pause() {
        Logger.info("maa", "onBackground");
        try {
            boolean isHttp = IsHttpFastest;
            boolean isHttpS = IsHttpsFastest;
            if (isHttp || isHttpS) {
                StatManager statManager = StatManager.getInstance();
                try {
                    // timerRunning stops a second Pause from repeating the work. Pending stats are
                    // flushed only after the timer and task are cancelled and nulled, and the flag
                    // is cleared last.
                    if (statManager.timerRunning) {
                        Logger.info("MAATimer", "stopStatTimer");
                        Timer timer = statManager.timer;
                        if (timer != null) {
                            timer.cancel();
                            statManager.timer = null;
                        }
                        TimerTask timerTask = statManager.timerTask;
                        if (timerTask != null) {
                            timerTask.cancel();
                            statManager.timerTask = null;
                        }
                        statManager.flushStat(getContext());
                        statManager.timerRunning = false;
                    }
                } catch (Exception e) {
                    Logger.error("MAATimer", "StatTimerTask--stopTimer failure");
                }
                // Monitor shutdown has its own try block, so a failure while stopping statistics
                // does not prevent it.
                MonitorManager monitorManager = MonitorManager.getInstance();
                try {
                    if (monitorManager.started) {
                        Logger.info("MonitorManager", "stopTimer");
                        // The receiver is unregistered first, so it takes no more broadcasts while
                        // the timer is torn down and the remaining records are uploaded.
                        getContext().unregisterReceiver(monitorManager.receiver);
                        Timer timer = monitorManager.timer;
                        if (timer != null) {
                            timer.cancel();
                            monitorManager.timer = null;
                        }
                        TimerTask timerTask = monitorManager.uploadTask;
                        if (timerTask != null) {
                            timerTask.cancel();
                            monitorManager.uploadTask = null;
                        }
                        monitorManager.uploadRecords(getContext());
                        monitorManager.started = false;
                    }
                } catch (Exception e) {
                    Logger.error("MonitorManager", "StatTimerTask--stopTimer failure");
                }
            }
        } catch (Exception e) {
        }
    }

    public static void Resume() {
        Logger.info("maa", "onForeground");
        try {
            boolean isHttp = IsHttpFastest;
            boolean isHttpS = IsHttpsFastest;
            if (isHttp || isHttpS) {
                // Config is refreshed before the timers restart; updateMAAConfig returns early if
                // no context was stored or MAAKey is empty.
                updateMAAConfig();
                //启动统计
                StatManager.getInstance().startTimer(-1);
                MonitorManager.getInstance().startTimer(-1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when the full URL or the host is on the HTTPS whitelist, or when HTTPS filtering is
     * off. For example, with filtering on and only the host a.com listed, a URL on a.com passes
     * and one on b.com fails.
     */
    public static boolean isUseHttpsMaa(String url,String host){
        return (MAAGlobal.whiteListHttps.contains(host)||
                MAAGlobal.whiteListHttps.contains(url)||
                !MAAGlobal.isMAAFilterHttps);
    }

    public static boolean isUseHttpsMaa(URL url){
        return isUseHttpsMaa(url.toString(),url.getHost());
    }

    public static void updateMAAConfig() {
        if (getContext() == null || TextUtils.isEmpty(MAAKey)) {
            return;
        }
        ConfigManager.getInstance().refreshConfig(IsHttpFastest, IsHttpsFastest, MAAKey, getContext());
    }

    public static void excuteLogUpload(MAAApi.MaaUploadListener listener) {
        boolean isHttp = IsHttpFastest;
        boolean isHttpS = IsHttpsFastest;
        if (isHttp || isHttpS) {
            // setContext sets enabled only when it gets a non-empty key; otherwise this call
            // returns without invoking the listener.
            if (OssLogUploader.enabled) {
                OssLogUploader.getInstance().upload(listener);
            }
        }
    }
}
