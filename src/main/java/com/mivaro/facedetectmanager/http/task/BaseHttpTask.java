/*
 * Base for every request task run by HttpTaskRunner. Subclasses name the URL and parse the
 * response, and may override the hooks that supply parameters, headers, a raw body entity,
 * timeouts and the result on failure. The runner stores the HTTP status here before calling parse.
 */
package com.mivaro.facedetectmanager.http.task;

import android.util.Log;

import com.mivaro.douya.xutils.exception.HttpException;
import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.http.entity.HttpEntity;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpTask<T extends HttpEntity> {

    public boolean needLogin = false;
    public int statusCode;

    public abstract T parse(ResponseStream ins);

    /**
     * Returns null when reading fails, so parsers check for null before parsing JSON.
     */
    public static final String readResponseString(ResponseStream ins) {
        String resultStr = null;
        try {
            resultStr = ins.readString();
            Log.d("HttpLog", "response:" + resultStr);
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("HttpLog", "getResultString() failure!");
        }
        return resultStr;
    }

    /**
     * Returns null for text that is not a JSON object, which lets parse return null in turn.
     */
    public static final JSONObject parseJsonObject(String newsStream) {
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(newsStream);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w("HttpLog", "generate json object failed with result:" + newsStream);
        }
        return resultJson;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    /**
     * The three generate hooks default to null, which the runner treats as nothing to add.
     */
    public Map<String, String> generateHeader() {
        return null;
    }

    public org.apache.http.HttpEntity generateBodyEntity() {
        return null;
    }

    public Map<String, String> generateParameters() {
        return null;
    }

    public abstract String getServerUrl();

    /**
     * The read timeout is 15000 ms and the connect timeout below is 10000 ms; HttpConfig applies
     * both on each send.
     */
    public int getSoTimeout() {
        return 15000;
    }

    public int getConnectionTimeout() {
        return 10000;
    }

    public T onHttpException(HttpException e) {
        return null;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
