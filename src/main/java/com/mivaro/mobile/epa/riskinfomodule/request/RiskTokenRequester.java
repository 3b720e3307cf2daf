package com.mivaro.mobile.epa.riskinfomodule.request;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.epa.riskinfomodule.identity.RiskSdkState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets the risk token for this device from the risk service and keeps it fresh: the token and its
 * lifetime go to RiskTokenUtil, and a timer asks again after RiskTokenUtil's delay (a share of the
 * lifetime). The host's AppTokenListener hears each new token. One request at a time.
 */
public class RiskTokenRequester {

    public static final String PATH = "risk/getRiskToken";

    private static RiskTokenRequester instance;

    private boolean requesting;
    private int generation;
    private Timer refreshTimer;

    public static synchronized RiskTokenRequester getInstance() {
        if (instance == null) {
            instance = new RiskTokenRequester();
        }
        return instance;
    }

    public synchronized void requestToken() {
        if (requesting) {
            return;
        }
        JSONObject body;
        try {
            body = RiskRequestHelper.deviceData();
        } catch (JSONException e) {
            LogUtils.logException(e);
            return;
        }
        requesting = true;
        final int gen = generation;
        RiskRequestHelper.post(RiskRequestHelper.url(PATH), body, new RiskRequestHelper.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                synchronized (RiskTokenRequester.this) {
                    if (gen != generation) {
                        return;
                    }
                    finished();
                    String token = response.optString("riskToken");
                    int expireMinutes = response.optInt("expireTime", 0);
                    if (TextUtils.isEmpty(token) || expireMinutes <= 0) {
                        LogUtils.i("RiskTokenRequester", "no token in the reply");
                        return;
                    }
                    onToken(token, expireMinutes);
                }
            }

            @Override
            public void onFail(String code, String message) {
                synchronized (RiskTokenRequester.this) {
                    if (gen == generation) {
                        finished();
                    }
                }
                LogUtils.i("RiskTokenRequester", "risk token failed: " + code + " " + message);
            }
        });
    }

    private synchronized void finished() {
        requesting = false;
    }

    private void onToken(String token, int expireMinutes) {
        RiskTokenUtil tokenUtil = RiskTokenUtil.getInstance();
        tokenUtil.setToken(token, SyncServerTimeUtil.getSyncServerTime().getTime() / 1000, expireMinutes);
        scheduleRefresh(tokenUtil.getDelayTime());
        RiskSdkState.markSdkReady();
        RiskInfoProxy.AppTokenListener listener = RiskSdkState.getAppTokenListener();
        if (listener != null) {
            listener.onUpdate(token);
        }
    }

    private synchronized void scheduleRefresh(long delayMillis) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer("RiskTokenRefresh", true);
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestToken();
            }
        }, Math.max(delayMillis, 1000L));
        RiskTokenUtil.getInstance().isTimerStart = true;
    }

    /** Stops the refresh; the next request starts afresh. */
    public synchronized void clearToken() {
        generation++;
        requesting = false;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        RiskTokenUtil.getInstance().isTimerStart = false;
    }
}
