/*
 * Sends playback heartbeat POSTs for one content and app pair and hands the server's isContinue
 * flag to a listener. start stores the session and schedules a Timer that posts with eventType
 * "1", first after 15 seconds and then every 15 seconds. sendStopEvent posts once with eventType
 * "0" on the thread pool. Both paths go through sendHeartbeat, which parses the JSON reply and
 * reports data.isContinue only when isOK is true. cancelTimer stops the schedule and also makes
 * sendHeartbeat drop any reply that arrives afterwards.
 */
package com.mivaro.oneplayer.deepglint;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.http.HttpUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepGlintManager {

    public String contentId;

    /**
     * Reset to "1" by start and updateSession; setPlayTimes replaces it, so a rate of 1.5f set
     * through the wrapper is sent as "1.5".
     */
    public String playTimes;

    public String appId;

    public String eventType = "1";

    public OnDeepGlintResponseListener responseListener;

    /**
     * Non-null only while heartbeats are scheduled; sendHeartbeat treats null as stopped.
     */
    public Timer timer;

    /**
     * Blocks the calling thread on the network, so it is called only from the timer thread or a
     * pool thread, never directly from start.
     */
    public final void sendHeartbeat() {
        Bundle params = new Bundle();

        params.putString("devmpContentId", contentId);

        // Sends local wall-clock time to the second, formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        params.putString("time", sdf.format(new Date(System.currentTimeMillis())));
        params.putString("playTimes", playTimes);
        params.putString("appId", appId);
        params.putString("eventType", eventType);

        BaseLocalModel baseLocalModel = HttpUtils.httpPost(getHeartbeatUrl(), params, 3000, 1);
        // The check runs after the request returns, so a reply that completes after cancelTimer is
        // neither parsed nor reported.
        if (timer == null) {
            return;
        }

        String data = baseLocalModel.getData();
        // An empty body is skipped silently. A missing "data" object or "isContinue" value throws
        // JSONException, which is only logged.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("isOK")) {
                    boolean isOK = jsonObject.getBoolean("isOK");
                    if (isOK) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        boolean isContinue = dataObj.getBoolean("isContinue");
                        if (responseListener != null) {
                            // Runs on the timer or pool thread, not the main thread.
                            responseListener.onSuccess(isContinue);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.error("hcy response:JSONException" + data);
                e.printStackTrace();
            }
        }
    }

    public final String getHeartbeatUrl() {
        if (GlobalConfig.isPrd()) {
            return "http://heartbeat.example/devmp-web/media/receiveHeart.do";
        } else {
            return "http://heartbeat-sit.example/devmp-web/media/receiveHeart.do";
        }
    }

    /**
     * Cancels any earlier timer first, so calling start twice leaves one schedule, not two.
     */
    public void start(final String contentId, final String appId) {
        this.contentId = contentId;
        this.playTimes = "1";
        this.appId = appId;
        try {
            cancelTimer();
            timer = new Timer();
            //每15秒触发一次心跳
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // eventType is a shared field. The timer thread sets "1" here and
                    // sendStopEvent sets "0" on a pool thread, so each sets it and sends while
                    // holding the manager's lock.
                    synchronized (DeepGlintManager.this) {
                        eventType = "1";
                        sendHeartbeat();
                    }
                }
            }, 15000L, 15000L);
        } catch (Exception e) {
            LogUtils.error("timer schedule error " + e);
        }
    }

    /**
     * The send happens later on a pool thread, so it reads contentId, appId and playTimes as they
     * are at that moment.
     */
    public void sendStopEvent() {
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                synchronized (DeepGlintManager.this) {
                    eventType = "0";
                    sendHeartbeat();
                }
            }
        });
    }

    /**
     * Changes what the next heartbeat sends without restarting the timer, so the 15-second phase
     * is kept.
     */
    public void updateSession(String contentId, String appId) {
        this.contentId = contentId;
        this.playTimes = "1";
        this.appId = appId;
    }

    public void setResponseListener(OnDeepGlintResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Safe to call repeatedly; after the first call, timer is null and nothing more happens.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

}
