/*
 * Reports login-related log records to the anonymous log endpoint. Each of the three constructors
 * fills a different subset of the public fields and leaves the rest at 0 or null.
 * generateParameters turns these fields into a type value plus a content JSON string, and logType
 * decides which extra fields that string holds. The JSON is rebuilt on every generateParameters
 * call, so public fields changed after construction are included. parse ignores the response and
 * always returns null, so callers never receive a result entity.
 */
package com.mivaro.facedetectmanager.http.task;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.http.entity.HttpEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSubmitLogAnonymousTask extends BaseHttpTask<HttpEntity> {
    // 登录类型：password登录
    public static final int LOG_LOGIN_TYPE_PASSWORD = 1;
    // 登录类型：扫码登录
    public static final int LOG_LOGIN_TYPE_SCAN_QR = 2;
    // 登录类型：刷脸登录
    public static final int LOG_LOGIN_TYPE_FACE = 3;
    // 登录类型：短信验证码登录
    public static final int LOG_LOGIN_TYPE_SMS_CODE = 4;
    // 登录类型：web端扫码异常
    public static final int LOG_LOGIN_TYPE_WEB = 5;

    // 登录日志：登录类型
    public int logType;
    // 登录日志：用户ID
    public String userId;
    // 登录日志：节点
    public int node;
    // 登录日志：异常码
    public int errorCode;
    // 登录日志：异常信息
    public String errorMsg;
    // 登录日志：接口名称
    public String itpName;
    // 登录日志web：采集类型
    public int submitType;
    // 登录日志web：算法厂商id
    public String engineType;
    // 登录日志web：客户端版本号
    public String clientVersion;
    // 登录日志web：移动端设备id
    public String deviceId;
    // 登录日志web：采集结果
    public String result;
    // 耗时日志：耗时时间
    public long timeCost;

    /* 记录异常日志 */
    public HttpSubmitLogAnonymousTask(int logType,
                                      String userId,
                                      int node,
                                      int errorCode,
                                      String errorMsg,
                                      String itpName) {
        // This constructor records errors: it sets node, errorCode and errorMsg, while timeCost
        // stays 0 and the web fields stay null or 0.
        this.logType = logType;
        this.userId = userId;
        this.node = node;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.itpName = itpName;
    }

    /* 记录耗时日志 */
    public HttpSubmitLogAnonymousTask(int logType,
                                      String userId,
                                      int node,
                                      long timeCost,
                                      String itpName) {
        // This constructor records elapsed time: errorCode stays 0 and errorMsg stays null, and
        // only logType decides which of these fields are actually sent.
        this.logType = logType;
        this.userId = userId;
        this.node = node;
        this.timeCost = timeCost;
        this.itpName = itpName;
    }

    /* 记录web端扫码异常日志 */
    public HttpSubmitLogAnonymousTask(int logType,
                                      String userId,
                                      int submitType,
                                      String engineType,
                                      String clientVersion,
                                      String itpName,
                                      String deviceId,
                                      String result) {
        // This constructor records web scan results and never sets node, so node stays 0.
        this.logType = logType;
        this.userId = userId;
        this.submitType = submitType;
        this.engineType = engineType;
        this.clientVersion = clientVersion;
        this.itpName = itpName;
        this.deviceId = deviceId;
        this.result = result;
    }


    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // type is sent as the decimal string of logType; for example, 9 becomes "9".
        map.put("type", String.valueOf(logType));
        JSONObject content = new JSONObject();
        try {
            // userId, clientType and itpName go into every record, and putOpt leaves out userId or
            // itpName when it is null.
            content.putOpt("userId", userId);
            content.putOpt("clientType", "Android");
            content.putOpt("itpName", itpName);
            // Only logType values 1, 7 and 9 add extra fields; any other value sends just the
            // three common fields.
            if (logType == 1) {
                content.putOpt("node", node);
                content.putOpt("errorCode", errorCode);
                content.putOpt("errorMsg", errorMsg);
            } else if (logType == 7) {
                content.putOpt("submitType", submitType);
                content.putOpt("engineType", engineType);
                content.putOpt("clientVersion", clientVersion);
                content.putOpt("deviceId", deviceId);
                content.putOpt("result", result);
            } else if (logType == 9) {
                // node and timeCost are primitives, so both are always written, as 0 when the
                // chosen constructor did not set them.
                content.putOpt("node", node);
                content.putOpt("timeCost", timeCost);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Even if a put throws, content is still serialized with whatever keys were added before
        // the failure.
        map.put("content", content.toString());
        return map;
    }



    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SUBMIT_LOG_ANONYMOUS;
    }

    @Override
    public HttpEntity parse(ResponseStream responseStream) {
        // The server reply is never read, so a failed submission is not reported to the caller
        // through this method.
        return null;
    }
}
