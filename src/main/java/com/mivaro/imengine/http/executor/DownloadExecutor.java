/*
 * Sends one synchronous download request described by an HttpDownloadTask and wraps the checked
 * result in a DownloadResponse. execute stops early when login is needed and the passport has
 * expired. Otherwise it rewrites the task URL, has buildRequest assemble an OkHttp request from
 * the task's parameters and headers, and hands it to sendRequest. sendRequest runs it through
 * HttpManager's transfer call, rejects codes above 302 and watches for the passport login flag.
 * HTTP failures go to the task's onHttpException.
 */
package com.mivaro.imengine.http.executor;

import com.lidroid.snim.xutils.HttpManager;
import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.client.HttpMethod;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.imengine.util.NetworkUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class DownloadExecutor {

    /**
     * Supplies the URL, parameters, headers and error handling, and is passed to HttpManager with
     * each request.
     */
    public HttpDownloadTask task;

    public DownloadExecutor(HttpDownloadTask task) {
        this.task = task;
    }

    /**
     * A non-null parameter map sets the request shape: POST sends a form body, GET adds a query
     * string, and any other method throws RuntimeException. With a null map only the URL is set,
     * which OkHttp sends as GET whatever httpMethod says.
     */
    public final Request buildRequest(String url, HttpMethod httpMethod) {
        Map<String, String> params = task.generateParameters();
        LogX.d("HttpLog", "generateParameters:" + params);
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
                    // Unlike the form branch, only a null key is skipped, so a null value still
                    // adds the parameter name.
                    if (kv.getKey() == null) {
                        continue;
                    }
                    urlBuilder.addQueryParameter(kv.getKey(), kv.getValue());
                }
                builder.get().url(urlBuilder.build());
            } else {
                throw new RuntimeException("Not Supported.");
            }
        } else {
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

    public final DownloadResponse execute(HttpMethod httpMethod) {
        // Returns null without any network call. Callers cannot tell this null from the one
        // sendRequest returns for the login flag.
        if (task.isNeedLogin() && ProtocolEngine.getInstance().passportExpired()) {
            return null;
        }
        final String url = ServerAddress.rewrite(task.getServerUrl());
        LogX.d("HttpLog", "url:" + url);
        Request request = buildRequest(url, httpMethod);

        DownloadResponse response = null;
        try {
            response = sendRequest(request);
        } catch (HttpException e) {
            // Reports the failure under a fixed download label, with the URL and the exception
            // code, before the task decides what to return.
            LogX.setBusiExceptionData("文件下载", url, String.valueOf(e.getExceptionCode()), LogX.throwableToPrintString(e));
            return task.onHttpException(e);
        }

        return response;
    }

    public final HttpResponse checkResponse(HttpResponse response) throws HttpException {
        if (response == null) {
            throw new HttpException("response is null");
        }

        int statusCode = response.getStatusCode();
        // Codes up to 302 pass, including 206 partial content and the 301 and 302 redirects. 416
        // gets a message suggesting the file is already complete, and any other higher code, such
        // as 404, throws with the server message.
        if (statusCode <= 302) {
            return response;
        } else if (statusCode == 416) {// requested range not satisfiable
            throw new HttpException(statusCode, "maybe the file has downloaded completely");
        } else {
            throw new HttpException(statusCode, response.getMessage());
        }
    }

    public DownloadResponse get() {
        return execute(HttpMethod.GET);
    }

    public final DownloadResponse sendRequest(Request request) throws HttpException {
        DownloadResponse downloadResponse = new DownloadResponse();
        try {
            HttpResponse response = HttpManager.sendSyncTransferRequest(request, task);
            response = checkResponse(response);
            downloadResponse.setResponse(response);
            if (response != null) {
                // A login flag of "true", in any letter case, posts connection status 8 and
                // returns null, discarding the response.
                String passportFlag = response.header(HttpConstants.PASSPORT_LOGIN_FLAG);
                if (passportFlag != null && passportFlag.equalsIgnoreCase("true")) {
                    LogX.w("HttpLog", request.url().toString() + " getResponse: passport.login.flag is true");
                    NetworkUtil.postIMConnectionStatus(ProtocolEngine.getContext(), 8);
                    return null;
                }
            }
        } catch (IOException e) {
            // The IOException is only printed. The method then returns the DownloadResponse with
            // its response still null.
            e.printStackTrace();
        } catch (HttpException e) {
            throw e;
        }

        return downloadResponse;
    }
}
