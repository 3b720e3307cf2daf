/*
 * Runs one synchronous HTTP call for a BaseHttpTask and turns the reply into the task's entity
 * type T. execute checks the passport and rewrites the task URL. buildRequest then picks the
 * payload in fixed priority: form or query parameters, then a JSON object, then a raw RequestBody.
 * sendRequest sends it by the transfer or the plain path, rejects codes above 302 and watches the
 * login flag. execute routes failures to onHttpException, a missing response to onHttpStop, and a
 * good one to parse.
 */
package com.mivaro.imengine.http.executor;

import com.lidroid.snim.xutils.HttpManager;
import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.client.HttpMethod;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.BusiExceptionUtil;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.imengine.util.NetworkUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpTaskExecutor<T extends HttpEntity> {

    public BaseHttpTask<T> task;

    public int statusCode = 0;

    public HttpTaskExecutor(BaseHttpTask<T> task) {
        this.task = task;
    }

    /**
     * Only the first non-null source is used, though all four task generators are called and
     * logged each time. JSON always goes out as POST; a raw body takes POST or PUT; parameters
     * take POST or GET. Any other pairing throws RuntimeException, so put() with form parameters
     * fails before anything is sent.
     */
    public final Request buildRequest(String url, HttpMethod httpMethod) {
        Map<String, String> params = task.generateParameters();
        LogX.d("HttpLog", "generateParameters:" + params);
        JSONObject jsonParams = task.generateJsonParameters();
        LogX.d("HttpLog", "jsonParams:" + jsonParams);
        RequestBody requestBody = task.generateBody();
        LogX.d("HttpLog", "requestBody:" + requestBody);
        Map<String, String> headers = task.generateHeader();
        LogX.d("HttpLog", "generateHeader:" + headers);
        Request.Builder builder = new Request.Builder();
        if (params != null) {
            if (httpMethod == HttpMethod.POST) {
                FormBody.Builder paramBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> kv : params.entrySet()) {
                    if (kv.getKey() == null || kv.getValue() == null) {
                        continue;
                    }
                    paramBuilder.add(kv.getKey(), kv.getValue());
                }
                builder.url(url).post(paramBuilder.build());
            } else if (httpMethod == HttpMethod.GET) {
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                for (Map.Entry<String, String> kv : params.entrySet()) {
                    // Here a null value is kept and only a null key is skipped, unlike the form
                    // branch.
                    if (kv.getKey() == null) {
                        continue;
                    }
                    urlBuilder.addQueryParameter(kv.getKey(), kv.getValue());
                }
                builder.get().url(urlBuilder.build());
            } else {
                throw new RuntimeException("Not Supported.");
            }
        } else if (jsonParams != null) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonParams.toString());
            builder.url(url).post(body);
        } else if (requestBody != null) {
            if (httpMethod == HttpMethod.POST) {
                builder.url(url).post(requestBody);
            } else if (httpMethod == HttpMethod.PUT) {
                builder.url(url).put(requestBody);
            } else {
                throw new RuntimeException("Not Supported.");
            }
        } else {
            // With nothing to send the request carries only a URL, which OkHttp treats as GET.
            builder.url(url);
        }

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public final T execute(HttpMethod httpMethod) {
        // Returns null with no request, which bypasses onHttpStop below.
        if (task.isNeedLogin() && ProtocolEngine.getInstance().passportExpired()) {
            return null;
        }
        final String url = ServerAddress.rewrite(task.getServerUrl());
        LogX.d("HttpLog", "url:" + url);
        Request request = buildRequest(url, httpMethod);

        HttpResponse response = null;
        try {
            response = sendRequest(request);
        } catch (HttpException e) {
            // 异常码 999 不上报
            if (e.getExceptionCode() != 999) {
                LogX.setBusiExceptionData(BusiExceptionUtil.getModule(url), url, String.valueOf(e.getExceptionCode()), LogX.throwableToPrintString(e));
            }
            return task.onHttpException(e);
        }

        // A null here means sendRequest either saw the passport login flag or swallowed an
        // IOException.
        if (response == null) {
            LogX.w("HttpLog", "There is no response for the request:" + url);
            return task.onHttpStop();
        } else {
            int statusCode = response.getStatusCode();
            // The status is stored on the task before parse so parsing can read it. Because
            // checkResponse runs first, the value is always 302 or less.
            task.setStatusCode(statusCode);
            return task.parse(response);
        }
    }

    public final HttpResponse checkResponse(HttpResponse response) throws HttpException {
        if (response == null) {
            throw new HttpException("response is null");
        }

        int statusCode = response.getStatusCode();
        // Codes up to 302 pass, so a 304 already throws. 416 gets its own message, and any other
        // higher code carries the server message.
        if (statusCode <= 302) {
            return response;
        } else if (statusCode == 416) {// requested range not satisfiable
            throw new HttpException(statusCode, "maybe the file has downloaded completely");
        } else {
            throw new HttpException(statusCode, response.getMessage());
        }
    }

    public T get() {
        return execute(HttpMethod.GET);
    }

    public T post() {
        return execute(HttpMethod.POST);
    }

    public T put() {
        return execute(HttpMethod.PUT);
    }

    public final HttpResponse sendRequest(Request request) throws HttpException {
        HttpResponse response = null;

        try {

            // Transfer tasks use the same HttpManager call as DownloadExecutor, and all other
            // tasks use the plain synchronous call; both pass the task along.
            if (task.isTransfer()) {
                response = checkResponse(HttpManager.sendSyncTransferRequest(request, task));
            } else {
                response = checkResponse(HttpManager.sendSyncRequest(request, task));
            }
            if (response != null) {
                String passportFlag = response.header(HttpConstants.PASSPORT_LOGIN_FLAG);
                // A "true" flag in any case posts connection status 8 and drops the response, so
                // execute falls through to onHttpStop.
                if (passportFlag != null && passportFlag.equalsIgnoreCase("true")) {
                    LogX.w("HttpLog", request.url().toString() + " getResponse: passport.login.flag is true");
                    NetworkUtil.postIMConnectionStatus(ProtocolEngine.getContext(), 8);
                    return null;
                }
            }
        } catch (IOException e) {
            // Printed and swallowed, leaving response null for execute to handle.
            e.printStackTrace();
        } catch (HttpException e) {
            throw e;
        }

        return response;
    }
}
