/*
 * Probes a page by sending one HTTP request to a URL read from the task's extension JSON, then
 * discarding the response. The configured timeout limits only connecting. The request runs
 * synchronously on the calling thread, which is the shared task pool when the task is started
 * through TestTask.execute2.
 */
package com.mivaro.dialtest.d;

import com.mivaro.dialtest.f.CurrentTask;
import com.mivaro.dialtest.f.HttpUtil2;
import com.mivaro.dialtest.g.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面探测任务
 */
public class PageTask extends TestTask {

    public String url;
    public int timeout;
    public String method;

    public PageTask(String s) {
        super(s);
    }

    @Override
    public void parseExtension(JSONObject extension) throws JSONException {
        // getString and getInt throw when url or timeout is missing. The base constructor catches
        // this, so the fields stay unset and timeout stays 0.
        this.url = extension.getString("url");
        this.timeout = extension.getInt("timeout");
        this.method = extension.optString("reqMethod", "GET");
    }

    /**
     * 任务开始执行
     */
    @Override
    public void runTask() {
        // The task is stored in CurrentTask.current before the call, so it is set while the
        // request runs. It is not cleared afterwards.
        CurrentTask.current.set(this);
        // newBuilder derives a client from the shared HttpUtil2 client. It overrides the connect
        // timeout (in milliseconds), the dispatcher and the event listener factory for this run
        // only.
        OkHttpClient okHttpClient = HttpUtil2.getClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .dispatcher(createDispatcher())
                .eventListenerFactory(CurrentTask.FACTORY)
                .build();
        Request.Builder builder = new Request.Builder().url(url);
        // The method match ignores case. Any value other than HEAD or POST, including the GET
        // default, keeps the builder's default GET.
        if ("HEAD".equalsIgnoreCase(method)) {
            builder.head();
        }else if ("POST".equalsIgnoreCase(method)) {
            // POST sends an empty form body.
            builder.post(new FormBody.Builder().build());
        }
        Request request = builder.build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            LogUtil.error(tag, "探测任务异常", e);
        } finally {
            // The body is never read; closing the response releases its connection.
            if (response != null) {
                response.close();
            }
        }
    }

    public final Dispatcher createDispatcher() {
        // Each run gets a fresh dispatcher that allows up to 10 requests in total and 3 per host.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(10);
        dispatcher.setMaxRequestsPerHost(3);
        return dispatcher;
    }
}
