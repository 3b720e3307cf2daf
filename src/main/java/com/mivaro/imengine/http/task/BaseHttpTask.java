/*
 * Abstract base for the HTTP request tasks in this package. Each subclass names its endpoint
 * through getServerUrl and supplies request data by overriding one of the generate hooks, which
 * all return null here. It turns the reply into its entity type in parse. The subclasses build
 * parse from the static helpers here, first readResponseString and then parseJsonObject, and call
 * reportException when the reply's result code is non-zero. That report carries the URL and the
 * statusCode field, so a status set earlier through setStatusCode is sent with it.
 */
package com.mivaro.imengine.http.task;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.callback.HttpCallListener;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.util.BusiExceptionUtil;
import com.mivaro.imengine.util.LogX;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Http协议处理抽象基类
 */
public abstract class BaseHttpTask<T extends HttpEntity> implements HttpCallListener {

    /**
     * Zero until setStatusCode is called; reportException and reportExceptionDetail send it as
     * text.
     */
    public int statusCode;

    /**
     * True by default; here only the two accessors below read or change it.
     */
    public boolean needLogin = true;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Listener defaults: response does nothing, and redirect and isTransfer answer false unless a
     * subclass overrides them.
     */
    @Override
    public void response(HttpResponse response) {
    }

    @Override
    public boolean redirect(HttpResponse response) {
        return false;
    }

    @Override
    public boolean isTransfer() {
        return false;
    }

    /**
     * The four request hooks all return null here; each subclass overrides the one its request
     * needs, such as a parameter map or a JSON object.
     */
    public Map<String, String> generateHeader() {
        return null;
    }

    public Map<String, String> generateParameters() {
        return null;
    }

    public JSONObject generateJsonParameters() {
        return null;
    }

    public RequestBody generateBody() {
        return null;
    }

    /** 读取响应内容为字符串 */
    public static final String readResponseString(HttpResponse response) {
        String responseStr = null;
        // Returns null when reading the body throws IOException, so every caller must check the
        // result; a successful read logs the URL and the full body at debug level.
        try {
            responseStr = response.getResponseString();
            LogX.d("HttpLog", response.getUrl() + ", response:" + responseStr);
        } catch (IOException e) {
            e.printStackTrace();
            LogX.w("HttpLog", response.getUrl() + ", getResultString() failure!");
        }
        return responseStr;
    }

    /** Same as readResponseString; some tasks call it by this name. */
    public static final String readResponseContent(HttpResponse response) {
        return readResponseString(response);
    }

    /** Same as readResponseString; some tasks call it by this name. */
    public static final String getResponseString(HttpResponse response) {
        return readResponseString(response);
    }

    /** 将字符串转换为JSONObject对象 */
    public static final JSONObject parseJsonObject(String responseStr) {
        JSONObject jsonObject = null;

        try {
            // Malformed text lands in the catch, is logged, and the method then returns null.
            jsonObject = new JSONObject(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
            LogX.w("HttpLog", "generate json object failed with result:" + responseStr);
        }
        if (jsonObject == null) {
            return null;
        }

        // 返回码30000时提示接口已过期
        if (jsonObject.optInt("code", Integer.MIN_VALUE) == 30000) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(ProtocolEngine.getContext(), R.string.interface_has_expired, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return jsonObject;
    }

    /**
     * Both default to null; subclasses may override them to return an entity for a stopped or
     * failed request.
     */
    public T onHttpStop() {
        return null;
    }

    public T onHttpException(HttpException error) {
        return null;
    }

    public static abstract class UploadCallBack<T> {
        /**
         * One shared no-op callback; because it is raw-typed, its feedback is a plain Object.
         */
        private static final UploadCallBack sDefaultCallback = new UploadCallBack() {

            @Override
            public void onSuccess(String url, Object feedback) {

            }

            @Override
            public void onFailure(String msg) {
            }
        };

        /**
         * Only stored and returned here; setCanceled does not itself call onCancelled.
         */
        private boolean canceled;

        public void onStart() {
        }

        public void onLoading(long total, long current) {
        }

        public abstract void onSuccess(String url, T feedback);

        public void onCancelled() {
        }

        public abstract void onFailure(String msg);

        public boolean isCanceled() {
            return canceled;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        public static UploadCallBack getDefaultCallback() {
            return sDefaultCallback;
        }
    }

    public abstract String getServerUrl();

    public abstract T parse(final HttpResponse response);

    /** 将参数拼接为URL编码的查询串 */
    public String buildQuery(Map<String, String> params) {
        // Null or empty params give an empty string. Values are URL-encoded as UTF-8, keys are
        // appended as they are, and pairs follow the map's iteration order, so {a=1, b=x y} yields
        // a=1&b=x+y.
        String result = "";
        if (null == params) {
            return result;
        }
        StringBuffer resBuffer = new StringBuffer();
        boolean firstFlag = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (firstFlag) {
                firstFlag = false;
            } else {
                resBuffer.append("&");
            }
            resBuffer.append(entry.getKey()).append("=");
            try {
                resBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return resBuffer.toString();
    }

    /**
     * 上报协议异常
     */
    public void reportException(String messageText) {
        // Sends the module derived from the server URL, the URL itself, the status code as text
        // and the given message through LogX.
        LogX.setBusiExceptionData(BusiExceptionUtil.getModule(getServerUrl()), getServerUrl(),
                String.valueOf(getStatusCode()), messageText);
    }

    /** Reports a reply whose result code tells of a failure, with the reply text. */
    public void onErrorResult(String result) {
        reportException(result);
    }

    public void reportExceptionDetail(String tag, String detailmessage) {
        // Like reportException, but adds a caller tag before the URL.
        LogX.setBusiExceptionData(BusiExceptionUtil.getModule(getServerUrl()),
                tag, getServerUrl(), String.valueOf(getStatusCode()), detailmessage);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
