/*
 * Holds one process-wide SDK entry object. createUtility builds it once from the application
 * context and an initial params string, asks DataBaseOpenHelper for a writable database, and
 * returns that same object on later calls. setEnv points UrlConfig's shared static URLs at a
 * chosen environment and lets the server setting override them. It then starts one invoke-info
 * upload for the current app id and schedules the AlarmScheduler task. destroy clears the
 * parameters, cancels the alarm and drops the singleton, so the next createUtility builds a fresh
 * instance.
 */
package com.mivaro.aivoice;

import android.content.Context;

import com.mivaro.aivoice.network.InvokeInfoUploader;
import com.mivaro.aivoice.network.UrlConfig;
import com.mivaro.aivoice.database.helper.DataBaseOpenHelper;
import com.mivaro.aivoice.util.AlarmScheduler;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.params.AbstractSpeech;

public class SpeechUtility extends AbstractSpeech {

    /**
     * volatile lets the double-checked locking in createUtility see a fully built instance from
     * other threads.
     */
    public static volatile SpeechUtility sInstance;

    public Context mContext = null;

    public SpeechUtility(Context context, String params) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold a short-lived context; otherwise it keeps the given context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The string goes through the PARAMS key, so it is parsed as comma-separated key=value
        // pairs; an empty string leaves no values set.
        setParameter(SpeechConstant.PARAMS, params);

        // Called for its side effect of opening the database during construction; the returned
        // handle is not kept.
        DataBaseOpenHelper.getInstance(mContext).getWritableDatabase();
    }

    /**
     * Once an instance exists, both arguments are ignored and that instance is returned, even if
     * params differ.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        if (sInstance == null) {
            synchronized (SpeechUtility.class) {
                if (sInstance == null) {
                    sInstance = new SpeechUtility(context, params);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null before createUtility is called or after destroy.
     */
    public static synchronized SpeechUtility getUtility() {
        return sInstance;
    }

    @Override
    public boolean destroy() {
        // Clears every set parameter first, so getParameter afterwards returns only defaults.
        super.destroy();
        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance(mContext);
        // Cancels the alarm that setEnv scheduled, using the pending intent the scheduler keeps.
        alarmScheduler.alarmManager.cancel(alarmScheduler.pendingIntent);

        synchronized (SpeechUtility.class) {
            // Lets the next createUtility call build a new instance.
            sInstance = null;
        }
        return true;
    }

    public SpeechUtility setEnv(String env) {
        // Only "sit", "pre" and "prd" change the URLs. Any other value, including null, keeps the
        // current UrlConfig values, and the upload and scheduling below still run.
        if ("sit".equals(env)) {
            UrlConfig.asrUrl = "wss://asr-sit.voice-sdk.example/ws/v1?";
            UrlConfig.ttsUrl = "wss://tts-sit.voice-sdk.example/ws/v1?";
            UrlConfig.ttsInfoUrl = "https://info-sit.voice-sdk.example/sdk/ttsInfo";
        } else if ("pre".equals(env)) {
            UrlConfig.asrUrl = "wss://asr-pre.voice-sdk.example/ws/v1?";
            UrlConfig.ttsUrl = "wss://tts-pre.voice-sdk.example/ws/v1?";
            UrlConfig.ttsInfoUrl = "https://info-pre.voice-sdk.example/sdk/ttsInfo";
        } else if ("prd".equals(env)) {
            UrlConfig.asrUrl = "wss://asr.voice-sdk.example/ws/v1?";
            UrlConfig.ttsUrl = "wss://tts.voice-sdk.example/ws/v1?";
            UrlConfig.ttsInfoUrl = "https://info.voice-sdk.example/sdk/ttsInfo";
        }
        // The server setting, when given, wins over the environment.
        UrlConfig.useServerSetting();

        /**
         * 启动一次上传任务
         */
        new InvokeInfoUploader(mContext).upload(getParameter(SpeechConstant.APPID));
        /**
         * 开启定时任务
         */
        AlarmScheduler.getInstance(mContext).schedule();

        return this;
    }

    /**
     * 设置是否开启日志
     */
    public SpeechUtility setLogEnable(boolean isEnabled) {
        // One switch sets all three Logger flags, so error and debug logging cannot be set apart
        // here.
        Logger.enabled = isEnabled;
        Logger.errorEnabled = Logger.enabled;
        Logger.debugEnabled = Logger.enabled;
        return this;
    }

    // 最大缓存数,默认100条
    public int mMaxCacheCount = 100;

    public int getMaxCacheCount() {
        return mMaxCacheCount;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public SpeechUtility setMaxCacheCount(int maxCacheCount) {
        this.mMaxCacheCount = maxCacheCount;
        return this;
    }
}
