/*
 * Networking for the probe client. It provides a lazily created shared OkHttpClient, a heartbeat
 * that posts device JSON and applies the server's reply, and gzip uploads of report data on a
 * small pool. The heartbeat reply drives the rest: it sets the clock offset and the device
 * location and operator, starts each received task through TestTask.execute2, then loads
 * ReportCache. Failed uploads go into ReportCache, and uploads flagged fromNet are removed from it
 * once the server answers 200.
 */
package com.mivaro.dialtest.f;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.dialtest.device.DeviceInfo2;
import com.mivaro.dialtest.cache.ReportCache;
import com.mivaro.dialtest.constant.UrlPath;
import com.mivaro.dialtest.d.TestTask;
import com.mivaro.dialtest.g.AppUtil;
import com.mivaro.dialtest.g.LogUtil;
import com.mivaro.dialtest.g.TimeSync;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http工具类
 */

public class HttpUtil2 {

    public static OkHttpClient client;

    /**
     * 单例方式创建 OkHttpClient
     */
    public static synchronized void initClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
    }

    public static OkHttpClient getClient() {
        // The unlocked null check skips locking once client is set. initClient is synchronized and
        // checks again, so only one client is built.
        if (client == null) {
            synchronized (HttpUtil2.class) {
                initClient();
            }
        }
        return client;
    }

    /**
     * 发送 POST 请求，广播心跳数据
     */
    public static void sendHeartbeat() {
        // Makes sure client is set, because this method reads the field directly instead of
        // calling getClient.
        initClient();
        final RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                DeviceInfo2.getInstance().toJson());
        Request request = new Request.Builder()
                .url(UrlPath.buildUrl("heartbeat"))
                .post(requestBody)
                .build();
        // enqueue returns at once. The callbacks run on OkHttp's dispatcher threads, so parsing
        // and task dispatch below happen off the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtil.debug("HttpUtil", "网络连接异常...请确认是否连接到正确的网络环境中", new Object[0]);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                // A non-200 status or a missing body closes the response and applies nothing from
                // the reply.
                if (body == null || response.code() != 200) {
                    LogUtil.info("HttpUtil", "response code: %s", response.code());
                    response.close();
                    return;
                }
                String string = body.string();
                // body.string() has already read and closed the body, so returning here leaves
                // nothing open.
                if (TextUtils.isEmpty(string)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(string).getJSONObject("data");
                    // 时间同步
                    long serverTime = jsonObject.getLong("serverTime");
                    // The offset is server time minus local time; for example, a server 1500 ms
                    // ahead gives +1500.
                    TimeSync.setOffset(serverTime - System.currentTimeMillis());
                    // 更新设备信息
                    DeviceInfo2 info = DeviceInfo2.getInstance();
                    // 更新地区运营商信息
                    String province = jsonObject.getString("province");
                    String city = jsonObject.getString("city");
                    String operator = jsonObject.getString("operator");
                    // The location is applied before tasks are read, so it stays set even when the
                    // tasks array is missing or too long.
                    info.setLocation(province, city, operator);

                    JSONArray jsonArray = jsonObject.getJSONArray("tasks");
                    int length = jsonArray.length();
                    LogUtil.info("HttpUtil", "任务领取数量: %s", length);
                    // A list of 100 or more tasks is dropped as a whole, not cut down. Returning
                    // here also skips ReportCache.load.
                    if (length >= 100) {      // 防止异常情况下产生大量任务
                        return;
                    }
                    for (int i = 0; i < length; i++) {
                        String taskString = jsonArray.getString(i);
                        TestTask task = TestTask.parseTask(taskString);
                        // Skips tasks whose type is unknown and tasks whose taskCode could not be
                        // parsed.
                        if (task != null && !TextUtils.isEmpty(task.getTaskCode())) {
                            LogUtil.debug("HttpUtil", "领取任务: %s(%s)", task.getTaskName(), task.getTaskCode());
                            task.execute2();
                        }
                    }
                    //  加载缓存信息
                    ReportCache.load();
                    response.close();
                } catch (Exception e) {
                    LogUtil.debug("HttpUtil", "检查服务端返回值: %s", string);
                }
            }
        });
    }

    /**
     * Runs 5 threads with a 100-slot deque. With 5 uploads running and 100 waiting, further
     * uploads are dropped silently by the handler.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            5, 5,
            0, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>(100),
            AppUtil.newThreadFactory("TaskHeart", true),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // 队列已满时直接丢弃
                }
            });

    public static void execute(Runnable r) {
        if (r == null) {
            return;
        }
        try {
            // If the pool is shut down, a background caller runs r inline. On the main thread a
            // new thread is started instead, so the main thread is not blocked by the work.
            if (executor.isShutdown()) {
                if (!AppUtil.isMainThread()) {
                    r.run();
                } else {
                    new Thread(r).start();
                }
            } else {
                executor.execute(r);
            }
        } catch (Exception e) {
            // 执行失败时忽略
        }
    }

    /**
     *
     * @param data 需要上报的原始json数据
     * @param fromNet 为true时上报成功后从缓存中移除该数据
     */
    public static void uploadStats(final String data, final boolean fromNet) {
        execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The upload goes to the urlSDK.gif endpoint under the current baseUrl, so the
                    // environment chosen through UrlPath applies.
                    URL uri = new URL(UrlPath.buildUrl("urlSDK.gif"));
                    byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
                    // The URL scheme decides the cast; the HttpsURLConnection path is taken only
                    // for https.
                    if ("https".equals(uri.getProtocol())) {
                        connection = (HttpsURLConnection) uri.openConnection();
                    } else {
                        connection = (HttpURLConnection) uri.openConnection();
                    }
                    connection.setRequestMethod("POST");

                    connection.setRequestProperty("Accept-Encoding" , "gzip");
                    connection.setRequestProperty("Content-Type" , "application/json; charset=UTF-8");
                    connection.setRequestProperty("accept" , "*/*");

                    // These custom headers declare a gzip body and give its uncompressed size. For
                    // example, 2048 UTF-8 bytes yield OrigLength 2048, while the body written
                    // below is compressed.
                    connection.setRequestProperty("ctmam-Encoding", "gzip");
                    connection.setRequestProperty("ctmam-OrigLength", String.valueOf(bytes.length));

                    OutputStream os = connection.getOutputStream();
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(os);
                    gzipOutputStream.write(bytes);
                    gzipOutputStream.flush();
                    // close writes the gzip trailer; it must run before getResponseCode, which
                    // completes the request and reads the status.
                    gzipOutputStream.close();

                    int code = connection.getResponseCode();
                    // Any non-200 status adds data to the cache, whatever fromNet is. A 200
                    // removes data from the cache only when fromNet is true.
                    if (code != 200) {
                        ReportCache.add(data);
                    } else if (fromNet) {
                        ReportCache.remove2(data);
                    }
                } catch (Exception e) {
                    LogUtil.error("数据上报", "上传异常", e);
                    // On an exception, only data with fromNet false is cached; data with fromNet
                    // true is left in the cache as it is.
                    if (!fromNet) {
                        ReportCache.add(data);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
