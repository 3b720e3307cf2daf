/*
 * Logs a device into an account service and caches the session credentials in static fields that
 * every instance shares. initialize() chooses between a full partner login, used when settings
 * changed or any cached value is missing, and a lighter auth call that refreshes uid, cookie and
 * dt from the cached ones. Both calls POST JSON over HttpURLConnection with up to three attempts
 * and random sleeps between them. On success the key and secret are copied to SomoVariable, and
 * the appid switches video on or off. Both network calls block, so they belong on a worker thread.
 */
package tech.veldetor.meeting.somosdk;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldetor.meeting.agrsdk.AgrContext;
import tech.veldetor.meeting.kit.AppKit;
import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.somosdk.net.SomoNetApi;

public class SomoInitializer {

    public static final String LOGIN_PARTNER = "https://account.service.example/api/v1/udb/login/partner";
    public static final String LOGIN_AUTH = "https://account.service.example/api/v1/udb/auth";

    /**
     * Number of HTTP attempts per call; avoidTime also subtracts the remaining count from it to
     * pick a delay tier.
     */
    public static final int RETRY_TIME = 3;
    /**
     * Connect and read timeouts, in milliseconds as HttpURLConnection expects them.
     */
    public static final int CONNECTION_TIME_OUT = 2000;
    public static final int READ_TIME_OUT = 2000;
    /**
     * These credentials are static, so a new instance sees what an earlier one cached; that is
     * what lets initialize() take the auth path instead of logging in again.
     */
    private static Integer mDt;
    private static Integer mTenant;
    private static String mAppKey;
    private static String mAppSecret;
    private static String mDeviceId;
    private static String mSomoUid;
    private static String mCookie;
    private static Integer mAppId;
    private String mRequestMethod = "POST";
    /**
     * Per instance: set by the constructor when a previously cached key, secret or device id
     * differs from the new one.
     */
    private boolean isConfigChange = false;

    /**
     * The comparisons must run before the assignments; assigning first would always compare equal
     * and hide a change.
     */
    public SomoInitializer(String appKey, String appSecret, String deviceId) {
        checkIsParamChange(mAppKey,appKey);
        checkIsParamChange(mAppSecret,appSecret);
        checkIsParamChange(mDeviceId,deviceId);
        mAppKey = appKey;
        mAppSecret = appSecret;
        mDeviceId = deviceId;
    }
    private void checkIsParamChange(String oldParam,String newParam){
        // An empty old value, as on the first construction, is not a change: old null and new "k1"
        // leaves the flag false, while old "k1" and new "k2" sets it.
        if (!TextUtils.isEmpty(oldParam) &&
                !TextUtils.equals(oldParam,newParam)){
            isConfigChange = true;
        }
    }
    /**
     * Returns false only when the config is unchanged and every cached credential is present; any
     * missing value forces a full partner login.
     */
    private boolean isFirstLogin() {
        if (isConfigChange){
            return true;
        }
        if (TextUtils.isEmpty(mAppKey)) {
            return true;
        }
        if (TextUtils.isEmpty(mAppSecret)) {
            return true;
        }
        if (TextUtils.isEmpty(mSomoUid)) {
            return true;
        }
        if (TextUtils.isEmpty(mCookie)) {
            return true;
        }
        if (mDt == null) {
            return true;
        }
        if (mTenant == null) {
            return true;
        }
        if (mAppId == null) {
            return true;
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            return true;
        }
        return false;
    }

    /**
     * retryCount is the number of attempts left, so count is the number of failures so far. After
     * the first failure count is 1 and the sleep is 50..199 ms. After the second it is 2 and the
     * sleep is 200..499 ms.
     */
    private void avoidTime(int retryCount) {
        int count = RETRY_TIME - retryCount;
        Random random = new Random(System.currentTimeMillis());
        int delayTime;
        switch (count) {
            case 1:
                delayTime = random.nextInt(150) + 50;
                break;
            case 2:
                delayTime = random.nextInt(300) + 200;
                break;
            default:
                delayTime = random.nextInt(150);
                break;
        }
        // With no attempts left the loop is about to end, so the sleep is skipped.
        if (retryCount > 0) {
            try {
                LogKit.i("sdk init failed %d time,thread sleep %d", count, delayTime);
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On the login path the cached fields are replaced with whatever the result holds, even when
     * rescode is nonzero. On the auth path tenant and appid come from the cache, because the auth
     * response does not carry them.
     */
    @WorkerThread
    public SessionEvent.Init initialize() {
        SessionEvent.Init result;
        if (isFirstLogin()) {
            result = loginPartner();
            mSomoUid = result.somoUid;
            mCookie = result.cookie;
            mDt = result.dt;
            mTenant = result.tenant;
            mAppId = result.appid;
        } else {
            result = auth();
            // Clearing uid and cookie makes isFirstLogin() true next time, so a failed auth falls
            // back to a full login. appid is filled from the cache so the video switch still
            // follows the last known app.
            if (result.rescode != 0) {
                mSomoUid = null;
                mCookie = null;
                result.appid = mAppId;
                handleVideoDisable(result);
                return result;
            }
            mSomoUid = result.somoUid;
            mCookie = result.cookie;
            mDt = result.dt;
            result.tenant = mTenant;
            result.appid = mAppId;
        }
        // Only a successful result publishes the key and secret to SomoVariable.
        if (result.rescode == 0){
            SomoVariable.mAppKey = mAppKey;
            SomoVariable.mAppSecret = mAppSecret;
        }
        handleVideoDisable(result);
        return result;
    }

    /**
     * An appid of 7 disables video and any other value enables it; the choice is mirrored into
     * AgrContext.
     */
    private void handleVideoDisable(SessionEvent.Init result){
        if (result.appid == 7){
            SomoSDKImpl.ENABLE_VIDEO = false;
        } else {
            SomoSDKImpl.ENABLE_VIDEO = true;
        }
        AgrContext.setEnableAgrVideo(SomoSDKImpl.ENABLE_VIDEO);
    }

    /**
     * Returns rescode from the response's "code" field, or 100 when all attempts fail or an
     * exception ends the loop.
     */
    @WorkerThread
    public SessionEvent.Init loginPartner() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("accept", "*/*");
        headers.put("charset", "UTF-8");
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("appkey", mAppKey);
            reqBody.put("secret", mAppSecret);
            reqBody.put("device", mDeviceId);
            reqBody.put("dt", "1");
            reqBody.put("os", "1");
            reqBody.put("osver", Build.VERSION.SDK_INT + "");
            reqBody.put("model", AppKit.getDeviceModel());
            reqBody.put("version", "1.4.2");
        } catch (JSONException e) {
            LogKit.e("error=%s", e.toString());
        }

        // mask the app secret before logging the request body
        String logBody = reqBody.toString();
        if (!TextUtils.isEmpty(mAppSecret)) {
            // JSONObject.quote yields the same quoted, escaped form that toString writes, so the
            // replace hits the secret's exact text in the body.
            logBody = logBody.replace(JSONObject.quote(mAppSecret), "\"***\"");
        }
        LogKit.i("reqBody=" + logBody);

        SessionEvent.Init result = new SessionEvent.Init();
        HttpURLConnection connection = null;
        int count = RETRY_TIME;
        while (count > 0) {
            try {
                // 0、构造HttpURLConnection连接对象
                URL url = new URL(SomoNetApi.atServer(LOGIN_PARTNER));
                // A fresh connection is opened on each attempt.
                connection = (HttpURLConnection) url.openConnection();

                // 1、配置请求头信息
                if (headers.size() > 0) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }
                // 2、配置请求方法及其他参数设置
                connection.setRequestMethod(mRequestMethod);
                connection.setConnectTimeout(CONNECTION_TIME_OUT);
                connection.setReadTimeout(READ_TIME_OUT);
                connection.setDoInput(true);

                // 3、向服务器写入内容
                boolean isPostParamEmpty = TextUtils.isEmpty(reqBody.toString());
                connection.setDoOutput(true);
                boolean postFailed = false;
                if (!isPostParamEmpty) {
                    try {
                        OutputStream outputStream = connection.getOutputStream();
                        BufferedOutputStream buf = new BufferedOutputStream(outputStream);
                        buf.write(reqBody.toString().getBytes("UTF-8"));
                        buf.flush();
                        buf.close();
                        outputStream.close();
                    } catch (Exception e) {
                        LogKit.e("error=%s", e.toString());
                        // A failed write is counted like a non-200 reply: the attempt is used up
                        // and retried after a delay.
                        postFailed = true;
                    }
                }

                // 4、检查请求结果
                if (!postFailed && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 5、获得服务端返回内容
                    InputStream inputStream = connection.getInputStream();
                    // Lines are joined without separators, which is harmless for a JSON body.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    inputStream.close();
                    try {
                        String respBody = builder.toString();
                        LogKit.i("respBody=%s", respBody);
                        JSONObject respJson = new JSONObject(respBody);
                        // optInt returns 0 when "code" is absent, so a body without it reads as
                        // success.
                        result.rescode = respJson.optInt("code");
                        JSONObject respData = respJson.optJSONObject("data");
                        if (respData != null) {
                            result.cookie = respData.optString("cookie");
                            result.somoUid = respData.optString("uid");
                            // Missing keys fall back to dt 1, tenant 0 and appid 0.
                            result.dt = respData.optInt("dt", 1);
                            result.tenant = respData.optInt("tenant", 0);
                            result.appid = respData.optInt("appid", 0);
                        }
                        LogKit.i("result=%s", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogKit.e("error=%s", e.toString());
                        // An unparsable body stops retrying at once and the call returns rescode
                        // 100.
                        break;
                    }
                    connection.disconnect();
                    return result;
                } else {
                    connection.disconnect();
                    // Decrement before avoidTime so the delay reflects the attempts left, e.g. 3
                    // to 2 gives the first tier.
                    count--;
                    avoidTime(count);
                }
            } catch (Exception e) {
                LogKit.e("error=%s", e.toString());
                // Other exceptions, such as a connect timeout or an IOException from
                // getResponseCode, end the loop without retrying.
                break;
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        // 100 marks a call that ran out of attempts or was aborted by an exception.
        result.rescode = 100;
        return result;
    }

    /**
     * Same transport and retry rules as loginPartner, but sends the cached uid, cookie and dt, and
     * reads back only uid, cookie and dt.
     */
    @WorkerThread
    public SessionEvent.Init auth() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("accept", "*/*");
        headers.put("charset", "UTF-8");
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("uid", mSomoUid);
            postParam.put("cookie", mCookie);
            postParam.put("dt", mDt);
        } catch (JSONException e) {
            LogKit.e("error=%s", e.toString());
        }

        LogKit.i("reqBody=" + postParam);

        SessionEvent.Init result = new SessionEvent.Init();
        HttpURLConnection connection = null;
        int count = RETRY_TIME;
        while (count > 0) {
            try {
                // 0、构造HttpURLConnection连接对象
                URL url = new URL(SomoNetApi.atServer(LOGIN_AUTH));
                connection = (HttpURLConnection) url.openConnection();

                // 1、配置请求头信息
                if (headers.size() > 0) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }
                // 2、配置请求方法及其他参数设置
                connection.setRequestMethod(mRequestMethod);
                connection.setConnectTimeout(CONNECTION_TIME_OUT);
                connection.setReadTimeout(READ_TIME_OUT);
                connection.setDoInput(true);

                // 3、向服务器写入内容
                boolean isPostParamEmpty = TextUtils.isEmpty(postParam.toString());
                connection.setDoOutput(true);
                boolean postFailed = false;
                if (!isPostParamEmpty) {
                    try {
                        OutputStream outputStream = connection.getOutputStream();
                        BufferedOutputStream buf = new BufferedOutputStream(outputStream);
                        buf.write(postParam.toString().getBytes("UTF-8"));
                        buf.flush();
                        buf.close();
                        outputStream.close();
                    } catch (Exception e) {
                        LogKit.e("error=%s", e.toString());
                        postFailed = true;
                    }
                }

                // 4、检查请求结果
                if (!postFailed && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 5、获得服务端返回内容
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    inputStream.close();
                    try {
                        String respBody = builder.toString();
                        LogKit.i("respBody=%s", respBody);
                        JSONObject respJson = new JSONObject(respBody);
                        result.rescode = respJson.optInt("code");
                        JSONObject respData = respJson.optJSONObject("data");
                        if (respData != null) {
                            result.cookie = respData.optString("cookie");
                            result.somoUid = respData.optString("uid");
                            // dt defaults to 1 when the response omits it.
                            result.dt = respData.optInt("dt", 1);
                        }
                        LogKit.i("result=%s", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogKit.e("error=%s", e.toString());
                        break;
                    }
                    connection.disconnect();
                    return result;
                } else {
                    count--;
                    avoidTime(count);
                }
            } catch (Exception e) {
                LogKit.e("error=%s", e.toString());
                break;
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        // Reached after three non-200 replies or any exception; the caller clears uid and cookie
        // on this code.
        result.rescode = 100;
        return result;
    }

    /**
     * Returns null before the first login and after a failed auth.
     */
    public static String getSomoUid() {
        return mSomoUid;
    }
}
