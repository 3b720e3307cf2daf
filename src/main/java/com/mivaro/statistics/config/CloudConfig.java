package com.mivaro.statistics.config;

import android.util.SparseArray;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.CloudyLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The collection settings that the trace service sends back to the sampling request. The last
 * answer is kept in the preference store ("cloud_config") and read again at start; until one
 * arrives the defaults below apply.
 */
public class CloudConfig {

    public static final String PREF_KEY = "cloud_config";

    public boolean collectEnabled = true;
    public int appEnabled = 1;
    public int sampleRate = 100;
    public int samplingRate = 1;
    public boolean forceEnabled = false;
    public boolean traceEnabled = true;
    public boolean httpMonitorEnabled = true;
    public boolean webviewEnabled = true;
    public int webviewLatency = 3000;
    public int perfPercent = 100;
    public boolean ajaxSample = true;
    public boolean abnormalExitEnabled = true;
    public boolean addToErrorList = true;
    public boolean busiErrorEnabled = true;
    public boolean busiNormalEnabled = true;
    public boolean catchAdrUnits = false;
    public long adrThreshold = 2000;
    public boolean lowEndCheckEnabled = true;
    public int checkIntervalMin = 0;
    public int refreshIntervalSec = 0;
    public int customSampleRate = 100;
    public String customSampling = "1";
    public boolean deviceModeEnabled = false;
    public boolean encryptEnabled = false;
    public int imageResourceRate = 10;
    public int otherResourceRate = 100;
    public boolean miniProgramEnabled = true;
    public boolean netCheckEnabled = true;
    public int normalLogSampleRate = 100;
    public int urgentLogSampleRate = 100;
    public boolean useJsonBusi = false;
    public int features = 1;
    public Map<String, Integer> urlWhiteList = new HashMap<String, Integer>();
    public SparseArray<String> hostBlacklist = new SparseArray<String>();

    public CloudConfig(StatisticsService2 service) {
        String saved = service.getPrefStore().getString(PREF_KEY, "");
        if (saved.length() > 0) {
            try {
                load(new JSONObject(saved));
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag("CloudConfig", e);
            }
        }
    }

    /**
     * Takes every setting present in the answer; absent ones keep their value.
     */
    public synchronized void load(JSONObject json) {
        collectEnabled = json.optBoolean("collectEnabled", collectEnabled);
        appEnabled = json.optInt("appEnabled", appEnabled);
        sampleRate = json.optInt("sampleRate", sampleRate);
        samplingRate = json.optInt("samplingRate", samplingRate);
        forceEnabled = json.optBoolean("forceEnabled", forceEnabled);
        traceEnabled = json.optBoolean("traceEnabled", traceEnabled);
        httpMonitorEnabled = json.optBoolean("httpMonitorEnabled", httpMonitorEnabled);
        webviewEnabled = json.optBoolean("webviewEnabled", webviewEnabled);
        webviewLatency = json.optInt("webviewLatency", webviewLatency);
        perfPercent = json.optInt("perfPercent", perfPercent);
        ajaxSample = json.optBoolean("ajaxSample", ajaxSample);
        abnormalExitEnabled = json.optBoolean("abnormalExitEnabled", abnormalExitEnabled);
        addToErrorList = json.optBoolean("addToErrorList", addToErrorList);
        busiErrorEnabled = json.optBoolean("busiErrorEnabled", busiErrorEnabled);
        busiNormalEnabled = json.optBoolean("busiNormalEnabled", busiNormalEnabled);
        catchAdrUnits = json.optBoolean("catchAdrUnits", catchAdrUnits);
        adrThreshold = json.optLong("adrThreshold", adrThreshold);
        lowEndCheckEnabled = json.optBoolean("lowEndCheckEnabled", lowEndCheckEnabled);
        checkIntervalMin = json.optInt("checkIntervalMin", checkIntervalMin);
        refreshIntervalSec = json.optInt("refreshIntervalSec", refreshIntervalSec);
        customSampleRate = json.optInt("customSampleRate", customSampleRate);
        customSampling = json.optString("customSampling", customSampling);
        deviceModeEnabled = json.optBoolean("deviceModeEnabled", deviceModeEnabled);
        encryptEnabled = json.optBoolean("encryptEnabled", encryptEnabled);
        imageResourceRate = json.optInt("imageResourceRate", imageResourceRate);
        otherResourceRate = json.optInt("otherResourceRate", otherResourceRate);
        miniProgramEnabled = json.optBoolean("miniProgramEnabled", miniProgramEnabled);
        netCheckEnabled = json.optBoolean("netCheckEnabled", netCheckEnabled);
        normalLogSampleRate = json.optInt("normalLogSampleRate", normalLogSampleRate);
        urgentLogSampleRate = json.optInt("urgentLogSampleRate", urgentLogSampleRate);
        useJsonBusi = json.optBoolean("useJsonBusi", useJsonBusi);
        features = json.optInt("features", features);
        JSONObject white = json.optJSONObject("urlWhiteList");
        if (white != null) {
            Map<String, Integer> map = new HashMap<String, Integer>();
            for (Iterator<String> it = white.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, white.optInt(key));
            }
            urlWhiteList = map;
        }
        JSONArray black = json.optJSONArray("hostBlacklist");
        if (black != null) {
            SparseArray<String> array = new SparseArray<String>();
            for (int i = 0; i < black.length(); i++) {
                String host = black.optString(i);
                array.put(host.hashCode(), host);
            }
            hostBlacklist = array;
        }
    }

    public synchronized SparseArray<String> getHostBlacklist() {
        return hostBlacklist;
    }

    /**
     * Whether the feature bit (1, 2, 4 ...) is on in the features mask.
     */
    public boolean isFeatureOn(int feature) {
        return (features & feature) != 0;
    }
}
