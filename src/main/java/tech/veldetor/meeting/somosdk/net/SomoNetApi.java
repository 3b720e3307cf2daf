/*
 * Client for the meeting server's JSON endpoints: each endpoint method builds a JSONObject,
 * usually starting with the constructor's uid, dt and cookie, posts it through request, and turns
 * the reply into a bean with parseResp. request always uses POST, and atServer can swap the host
 * at run time. A null result means every attempt failed, or the reply was empty or could not be
 * parsed into the bean, so callers must check for null before calling isSuccess.
 */
package tech.veldetor.meeting.somosdk.net;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldetor.gson.JsonSyntaxException;
import tech.veldetor.gson.reflect.TypeToken;
import tech.veldetor.meeting.kit.JsonKit;
import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.somosdk.SomoSDK;

public class SomoNetApi {
    /**
     * Both timeouts are in milliseconds and apply to each attempt: up to 2 s to connect and 2 s
     * for each blocking read, across as many as RETRY_TIME attempts.
     */
    private static final int CONNECTION_TIME_OUT = 2000;
    private static final int READ_TIME_OUT = 2000;
    private static final int RETRY_TIME = 3;
    private static String POST = "POST";

    private static String URL_CALL = "https://vmt.meeting-host.example/api/v1/vmt/call";
    private static String URL_CALL_LIST = "https://vmt.meeting-host.example/api/v1/vmt/call/query";
    private static String URL_CALL_ACK = "https://vmt.meeting-host.example/api/v1/vmt/call/ack";
    private static String URL_GET_UID = "https://udb.meeting-host.example/api/v1/udb/user/query/partner";
    private static String URL_MEETING_INFO = "https://vmt.meeting-host.example/api/v1/vmt/";

    /**
     * The setting that points the SDK's servers at another host, e.g. -Dsomo.server=http://127.0.0.1:8080: the
     * scheme and host of each address are replaced and its path kept. Without it the built-in hosts are used.
     */
    public static final String SERVER_PROPERTY = "somo.server";

    public static String atServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int hostStart = url.indexOf("://");
        if (server == null || server.length() == 0 || hostStart < 0) {
            return url;
        }
        int path = url.indexOf('/', hostStart + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Fixed at construction and reused by every request; the class has no setters, so a new cookie
     * needs a new instance.
     */
    private String mAppKey;
    private String mAppSecret;
    private String mCookie;
    private String mDevice;
    private long mUid;
    private int mDt;

    public SomoNetApi(String appKey, String appSecret, long uid, int dt, String cookie, String device) {
        mAppKey = appKey;
        mAppSecret = appSecret;
        mUid = uid;
        mDt = dt;
        mCookie = cookie;
        mDevice = device;
    }

    /**
     * Adds the login fields to a request body; org.json's put removes a key whose value is null,
     * so a null cookie is simply left out.
     */
    private void fillLoginInfo(JSONObject jsonObject) {
        try {
            jsonObject.put("uid", mUid);
            jsonObject.put("dt", mDt);
            jsonObject.put("cookie", mCookie);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the body of the first attempt answered with HTTP 200, with its lines joined without
     * newlines.
     */
    private String request(String url, String reqBody) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("accept", "*/*");
        headers.put("charset", "UTF-8");
        LogKit.i("url=%s", url);
        // POST with up to RETRY_TIME attempts; returns null when all attempts fail
        int times = RETRY_TIME;
        while (times > 0) {
            HttpURLConnection conn = null;
            try {
                // atServer runs on every attempt, so the url logged above is the built-in address,
                // not the rewritten one.
                conn = (HttpURLConnection) new URL(atServer(url)).openConnection();
                Iterator<String> iter = headers.keySet().iterator();
                String key;
                while (iter.hasNext()) {
                    key = (String) iter.next();
                    conn.setRequestProperty(key, headers.get(key));
                }
                conn.setRequestMethod(POST);
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // An empty body, as sent by queryMeetingInfo, writes no output at all, even though
                // doOutput is set.
                if (!TextUtils.isEmpty(reqBody)) {
                    OutputStream out = conn.getOutputStream();
                    BufferedOutputStream bout = new BufferedOutputStream(out);
                    bout.write(reqBody.getBytes("UTF-8"));
                    bout.flush();
                    bout.close();
                    out.close();
                }
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    br.close();
                    in.close();
                    String respBody = result.toString();
                    LogKit.i("respBody=%s", respBody);
                    return respBody;
                } else {
                    // A non-200 reply uses up one attempt. Only after the last attempt is the
                    // error body read and logged; error bodies from earlier attempts are thrown
                    // away.
                    --times;
                    if (times == 0) {
                        InputStream error = conn.getErrorStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(error));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            builder.append(line);
                        }
                        br.close();
                        error.close();
                        LogKit.i("error=%s", builder);
                    }
                }
            } catch (Exception e) {
                // Any exception, whether from connecting, writing, reading or a timeout, also uses
                // up one attempt, and the loop retries at once with no delay.
                LogKit.i("error=%s", e.getMessage());
                --times;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * Parses with JsonKit into the given type; both null or empty input and malformed JSON yield
     * null.
     */
    private <T> T parseResp(String resp, Type type) {
        if (resp == null || resp.length() == 0) {
            return null;
        }
        try {
            return JsonKit.fromJson(resp, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * callee must be a decimal number string, because Long.parseLong throws NumberFormatException,
     * which the JSONException handler does not catch. ring is sent only when it is non-empty, and
     * env is "dev" or "production" depending on SomoSDK's debug mode.
     */
    public EmptyResponseBean call(int appid, String callee, int calleeOs, long mid, String data, String title, String content, String ring) {
        JSONObject json = new JSONObject();
        fillLoginInfo(json);
        try {
            json.put("device", mDevice);
            json.put("appid", appid);
            json.put("mid", mid);
            json.put("callee", Long.parseLong(callee));
            json.put("callee_os", calleeOs);
            json.put("title", title);
            json.put("content", content);
            json.put("data", data);
            if (!TextUtils.isEmpty(ring)) {
                json.put("ring", ring);
            }
            json.put("env", SomoSDK.isDebugMode() ? "dev" : "production");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reqBody = json.toString();
        String respStr = request(URL_CALL, reqBody);
        return parseResp(respStr, EmptyResponseBean.class);
    }

    /**
     * accept is sent as 1 for an accepted call and 2 for a rejected one, the same numbers as
     * CallStatus.STATUS_ACCEPTED and STATUS_REJECTED.
     */
    public EmptyResponseBean ackCall(long id, long mid, boolean callAccepted) {
        JSONObject json = new JSONObject();
        fillLoginInfo(json);
        try {
            json.put("device", mDevice);
            json.put("id", id);
            json.put("mid", mid);
            json.put("accept", callAccepted ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reqBody = json.toString();
        String respStr = request(URL_CALL_ACK, reqBody);
        return parseResp(respStr, EmptyResponseBean.class);
    }

    public void push(int os, int pushMode, String pkg, String id, int phone, String deviceUid, String app) {

    }

    /**
     * Fetches the calls queued for this uid and device; the body holds only the login fields and
     * the device.
     */
    public ResponseBean<CallItemList> queryCallList() {
        JSONObject json = new JSONObject();
        fillLoginInfo(json);
        try {
            json.put("device", mDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reqBody = json.toString();
        String respStr = request(URL_CALL_LIST, reqBody);
        // The anonymous TypeToken subclass keeps the generic argument, so JsonKit receives
        // ResponseBean<CallItemList> rather than a raw ResponseBean.
        return parseResp(respStr, new TypeToken<ResponseBean<CallItemList>>() {
        }.getType());
    }

    /**
     * The app-side uid travels in the device field, next to the app key and secret, in place of
     * this instance's mDevice.
     */
    public ResponseBean<UdbItem> appUidToSomoUid(String appUid) {
        JSONObject json = new JSONObject();
        fillLoginInfo(json);
        try {
            json.put("appkey", mAppKey);
            json.put("secret", mAppSecret);
            json.put("device", appUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reqBody = json.toString();
        String respStr = request(URL_GET_UID, reqBody);
        return parseResp(respStr, new TypeToken<ResponseBean<UdbItem>>() {
        }.getType());
    }

    /**
     * mid is appended to the path, so mid 42 posts to ".../vmt/42"; the body is empty, so no login
     * fields or device are sent.
     */
    public ResponseBean<VmtItemWrap> queryMeetingInfo(long mid) {
        String reqBody = "";
        String respStr = request(URL_MEETING_INFO + mid, reqBody);
        return parseResp(respStr, new TypeToken<ResponseBean<VmtItemWrap>>() {
        }.getType());
    }
}
