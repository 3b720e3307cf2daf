package com.mivaro.statistics.http;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.ConfigHelper;
import com.mivaro.statistics.tools.EventSender;
import com.mivaro.statistics.utils.DeviceUtils2;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts collected data to the trace collection service. A payload that cannot be posted is kept
 * by EventSender for a later try.
 */
public class HttpClient2 {

    /**
     * Set once the service's sampling answer allowed sending.
     */
    public static volatile boolean enabled;

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public final String appKey;

    public HttpClient2(String appKey) {
        this.appKey = appKey != null ? appKey : "";
    }

    /**
     * Whether data may be sent now: sending allowed, not shutting down, and a network up.
     */
    public static boolean canSend(String tag) {
        if (!enabled) {
            CloudyLogger.debugWithTag(tag, "sending not enabled yet");
            return false;
        }
        if (ConfigHelper.killing) {
            return false;
        }
        return DeviceUtils2.isNetworkConnected(StatisticsService2.getContext());
    }

    /**
     * Posts one queue's payload (encrypted data plus the plain parameters). When the post fails
     * and keepOnFailure is set, the payload is kept for a later try.
     */
    public boolean send(String schema, String dataJson, Map<String, Object> params, boolean keepOnFailure) {
        FormBody.Builder form = new FormBody.Builder();
        form.add("ak", appKey);
        form.add("schema", schema);
        if (dataJson != null) {
            form.add("my_v2", dataJson);
        }
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        boolean ok = post(UrlPath.build(schema + ".do"), form.build());
        if (!ok && keepOnFailure) {
            EventSender.send(schema, dataJson, params);
        }
        return ok;
    }

    /**
     * Uploads a zipped log file; true when the service took it.
     */
    public static boolean upload(File zipFile) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", zipFile.getName(), RequestBody.create(MediaType.parse("application/zip"), zipFile))
                .build();
        return post(UrlPath.build("uploadLog.do"), body);
    }

    private static boolean post(String url, RequestBody body) {
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
            return response.isSuccessful();
        } catch (IOException | IllegalArgumentException e) {
            CloudyLogger.warnWithTag("HttpClient2", "post failed: " + e);
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
