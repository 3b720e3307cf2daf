package com.mivaro.msastatistics.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * The core of the older MSA statistics SDK: keeps the session (start, end, first resume), caches
 * the session times and queued payloads in CacheStore, and sends them with DataSender on worker
 * threads (sendData, flushData).
 */
public final class StatisticsService {
    /** Signal strength text last read by SignalStrengthListener. */
    public static String defaultSourceTag = "";

    private static StatisticsService instance;

    public final Context context;
    public final CacheStore cacheStore;
    private final DataSender dataSender = new DataSender();
    private final String url;
    private final String appKey;
    private boolean firstResume = true;
    private String sessionStartTime = "";
    private String sessionEndTime = "";
    private long lastResumeTime;
    private int providerMark;

    private StatisticsService(Context context, String appKey, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey == null ? "" : appKey;
        this.url = url == null ? "" : url;
        this.cacheStore = CacheStore.getInstance(this.context);
        try {
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String op = tm.getSimOperator();
                providerMark = op == null || op.isEmpty() ? 0 : op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011") ? 2 : 1;
            }
        } catch (Exception ignored) {
        }
    }

    /** Creates the service (once) for appKey, reporting to url. */
    public static synchronized StatisticsService init(Context context, String appKey, String url) {
        if (instance == null) {
            instance = new StatisticsService(context, appKey, url);
        }
        return instance;
    }

    /** The service made by init; null before. */
    public static synchronized StatisticsService getInstance() {
        return instance;
    }

    public static boolean isFirstResume(StatisticsService service) {
        return service.firstResume;
    }

    public static void resetFirstResume(StatisticsService service) {
        service.firstResume = true;
    }

    /** Called on resume: a new session starts unless the last pause was under 30 s ago. */
    public void onResume() {
        long now = System.currentTimeMillis();
        if (firstResume && (lastResumeTime == 0 || now - lastResumeTime > 30000)) {
            sessionStartTime = TimeStamp.currentTimestamp();
            new SysDataUploadThread(this).start();
        }
        firstResume = false;
    }

    public void onPause() {
        new Thread(new OnPauseTask(this), "msa-pause").start();
    }

    /** Whether one of the app's processes is in the foreground. */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes == null) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())
                        && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** Records the session end time. */
    public static void setSessionEndTime(StatisticsService service, String endTime) {
        service.sessionEndTime = endTime;
    }

    public static String getSessionEndTime(StatisticsService service) {
        return service.sessionEndTime;
    }

    public static void setLastResumeTime(StatisticsService service, long time) {
        service.lastResumeTime = time;
    }

    public static String getSessionStartTime(StatisticsService service) {
        return service.sessionStartTime;
    }

    public static DataSender getDataSender(StatisticsService service) {
        return service.dataSender;
    }

    public static String getUrl(StatisticsService service) {
        return service.url;
    }

    /** 1 GSM carriers, 2 CDMA carriers, 0 unknown. */
    public static int getProviderMark(StatisticsService service) {
        return service.providerMark;
    }

    /** The device and session fields as JSON text. */
    public static String getSessionData(StatisticsService service) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", service.appKey);
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("signal", defaultSourceTag);
            PackageInfo info = null;
            try {
                info = service.getPackageInfo2(0);
            } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
            }
            json.put("appVersion", info == null ? "" : info.versionName);
            json.put("startTime", service.sessionStartTime);
            json.put("timeData", service.cacheStore.getValue("time_data"));
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public PackageInfo getPackageInfo2(int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    /**
     * Queues the session times for sending: type 2 (pause, crash) queues the data under a new id in
     * sendQueueMonitor and sends the queue on a worker thread.
     */
    public void sendData(int type) {
        String timeData = cacheStore.getValue("time_data");
        if (timeData == null || timeData.isEmpty()) {
            return;
        }
        String id = "msa_" + UUID.randomUUID().toString().replace("-", "");
        cacheStore.overwrite(id, sessionStartTime + "!@!" + getSessionData(this));
        String queue = cacheStore.getValue("sendQueueMonitor");
        cacheStore.overwrite("sendQueueMonitor", queue == null || queue.isEmpty() ? id : queue + "," + id);
        cacheStore.remove("time_data");
        if (type == 2) {
            new SendQueueThread(this).start();
        }
    }

    /** Sends what is queued. */
    public void flushData() {
        new SendQueueThread(this).start();
    }

    /** Listens to the signal strength (needs READ_PHONE_STATE on some devices). */
    public void listenSignal() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(new SignalStrengthListener(this), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception ignored) {
        }
    }
}
