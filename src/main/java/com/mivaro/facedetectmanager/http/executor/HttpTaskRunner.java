/*
 * Runs one BaseHttpTask end to end: execute always uses POST, and executeRequest rewrites the task
 * URL through ServerAddress. buildRequestParams turns the task's parameters, header map and body
 * entity into RequestParams, and sendRequest sends them synchronously and stores any response
 * cookies. The response is handed to the task's parse and closed afterwards. A thrown
 * HttpException goes to the task's onHttpException instead, and a missing or discarded response
 * yields null.
 */
package com.mivaro.facedetectmanager.http.executor;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.douya.xutils.HttpUtils;
import com.mivaro.douya.xutils.exception.HttpException;
import com.mivaro.douya.xutils.http.RequestParams;
import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.douya.xutils.http.client.HttpRequest;
import com.mivaro.facedetectmanager.http.entity.HttpEntity;
import com.mivaro.facedetectmanager.http.task.BaseHttpTask;
import com.mivaro.facedetectmanager.manager.CookieManagerWrapper;
import com.mivaro.imengine.util.ServerAddress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTaskRunner<T extends HttpEntity> {
    /**
     * Read by sendRequest on each send; it starts at 0, which HttpConfig treats as keeping the
     * library's default retries.
     */
    public int retryCount = 0;
    public BaseHttpTask<T> task;

    public HttpTaskRunner(BaseHttpTask<T> task) {
        this.task = task;
    }

    public final ResponseStream sendRequest(String destUri, HttpRequest.HttpMethod method, RequestParams params)
            throws HttpException {
        HttpUtils httpUtils = HttpConfig.configHttpUtils(destUri, params, task.getConnectionTimeout(), task.getSoTimeout(), retryCount);
        ResponseStream response = httpUtils.sendSync(method, destUri, params);
        if (response != null) {
            HttpResponse httpResponse = response.getBaseResponse();
            if (httpResponse != null) {
                // receive cookies and keep them
                CookieManagerWrapper.setCookies(response.getRequestUrl(), httpResponse);
                // drop the response when passport.login.flag is true
                Header h = httpResponse.getFirstHeader("passport.login.flag");
                // When passport.login.flag equals true, ignoring case, the stream is closed and
                // null is returned, which executeRequest logs as no response and turns into a null
                // result.
                if (h != null) {
                    String value = h.getValue();
                    if (value.equalsIgnoreCase("true")) {
                        Log.w("HttpLog", "getResponse: passport.login.flag is true");
                        try {
                            response.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        response = null;
                    }
                }
            }
        }
        return response;
    }

    public final T executeRequest(HttpRequest.HttpMethod method) {
        String destUri = ServerAddress.rewrite(task.getServerUrl());
        Log.d("HttpLog", "url:" + destUri);
        RequestParams requestParams = buildRequestParams(method);
        ResponseStream response = null;
        try {
            response = sendRequest(destUri, method, requestParams);
        } catch (HttpException e) {
            e.printStackTrace();
            // The task decides the result on failure; the default onHttpException returns null.
            return task.onHttpException(e);
        }

        if (response != null) {
            int statusCode = response.getStatusCode();
            // The status code is stored on the task before parsing, so parse can read it through
            // getStatusCode.
            task.setStatusCode(statusCode);
            try {
                return task.parse(response);
            } finally {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.w("HttpLog", String.format("There is no response for the request:%s", destUri));
        }
        return null;
    }

    /**
     * Non-empty parameters take priority: when present, the result of generateBodyEntity is
     * ignored, and it is used only when there are no parameters.
     */
    public final RequestParams buildRequestParams(HttpRequest.HttpMethod httpMethod) {
        Map<String, String> parameters = task.generateParameters();
        Log.d("HttpLog", "generateParameters:" + parameters);

        Map<String, String> header = task.generateHeader();
        Log.d("HttpLog", "generateHeader:" + header);

        org.apache.http.HttpEntity entity = task.generateBodyEntity();
        RequestParams requestParams = new RequestParams();
        if (parameters != null && parameters.size() > 0) {
            if (httpMethod == HttpRequest.HttpMethod.POST) {
                // For JSON POSTs the whole map becomes one JSON body, parsed from the map's
                // toString text. A JSONException leaves the request without a body, and it is
                // still sent.
                if (header != null && TextUtils.equals(header.get("Content-Type"), "application/json")) {
                    try {
                        JSONObject jsonSource = new JSONObject(parameters.toString());
                        requestParams.setBodyEntity(new StringEntity(jsonSource.toString(), "UTF-8"));
                    } catch (java.nio.charset.UnsupportedCharsetException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a JSON Content-Type, each parameter becomes a form body field.
                    for (Map.Entry<String, String> entry : parameters.entrySet()) {
                        requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                    }
                }
            } else if (httpMethod == HttpRequest.HttpMethod.GET) {
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
                }
            } else {
                // Only POST and GET can carry parameters; other methods throw when parameters
                // exist but pass through when there are none.
                throw new RuntimeException("Not Supported.");
            }
        } else if (entity != null) {
            requestParams.setBodyEntity(entity);
        }
        // Headers are added last, so the task's Content-Type goes out with whichever body was
        // chosen above.
        if (header != null && header.size() > 0) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                requestParams.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    public T execute() {
        return executeRequest(HttpRequest.HttpMethod.POST);
    }
}
