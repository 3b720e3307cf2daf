package com.mivaro.statistics.http;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.callback.HttpCallback;
import com.mivaro.statistics.config.CloudConfig;
import com.mivaro.statistics.tools.CloudyLogger;

import org.json.JSONObject;

/**
 * Takes the trace service's answer to the sampling request: the settings are applied and kept,
 * and sending is allowed when the answer allows collection.
 */
public class SamplingCallback implements HttpCallback {

    public final HttpClient2 client;

    public SamplingCallback(HttpClient2 client) {
        this.client = client;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            StatisticsService2 service = StatisticsService2.getInstance();
            CloudConfig config = service.getCloudConfig();
            config.load(json);
            service.getPrefStore().putString(CloudConfig.PREF_KEY, json.toString());
            HttpClient2.enabled = config.collectEnabled && config.appEnabled != 0;
        } catch (Exception e) {
            CloudyLogger.logExceptionWithTag("getSampling", e);
        }
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        CloudyLogger.warnWithTag("getSampling", "sampling request failed: " + statusCode + " " + error);
    }
}
