/*
 * Bridges a web page to native ID card capture, face image upload and device info reporting. Each
 * entry point parses the JSON string sent by page script and stores the callback name and user
 * fields in instance fields, then queues a Volley request. The response handlers answer the page
 * by loading a "javascript:name(args)" URL into whichever WebView argument is non-null, trying the
 * UC one first. ID card work runs in two steps: the capture callback stores both images' bytes,
 * then uploadIdCardImages sends them, and the retry listener can call that step again without a
 * new capture.
 */
package com.mivaro.mobile.epa.snbankocr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.ISTIDCard;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkUploadRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.epa.snbankocr.model.ResultParser;
import com.mivaro.mobile.epa.snbankocr.config.ApiUrls;
import com.mivaro.mobile.epa.snbankocr.util.ActivityCheckUtil;
import com.mivaro.mobile.epa.snbankocr.util.ImageBytesUtil;
import com.mivaro.mobile.epa.snbankocr.util.JsonUtil2;
import com.uc.webview.export.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance hands out one shared instance, so the fields below are shared by every flow that
 * uses it, and a later call overwrites values an earlier pending flow may still read.
 */
public class IDCardByOCRUtil {

    /**
     * Null until the first getInstance call creates it.
     */
    public static IDCardByOCRUtil sharedInstance = null;
    /**
     * Monitor for lazy creation; the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static String instanceLock = "lock";
    /**
     * Bytes of the last confirmed front and back images, kept here so a retry upload resends them
     * without capturing again.
     */
    public byte[] frontImageBytes;
    public byte[] backImageBytes;
    /**
     * Filled from key "EncryUserId" by the face upload but from "encryUserID" by the ID card
     * capture, and set to "" when the value is empty.
     */
    public String encryUserId;
    /**
     * Set only by startIdCardCapture from key "token" and sent as TokenId, so it stays null until
     * a capture has started.
     */
    public String tokenId;
    /**
     * Set from "cbFunc" by every entry point; if parsing the JSON throws, the value from the
     * previous call is kept and used.
     */
    public String callbackName;

    public static IDCardByOCRUtil getInstance() {
        if (sharedInstance == null) {
            synchronized (instanceLock) {
                if (sharedInstance == null) {
                    sharedInstance = new IDCardByOCRUtil();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Hands the server result to the page unchanged. For example, callback "onOcr" with result
     * {"a":1} loads javascript:onOcr({"a":1}); a null result becomes {}, and if both WebViews are
     * null nothing is loaded.
     */
    public JsCallback plainCallback = new JsCallback() {

        @Override
        public void onSuccess(WebView ucWebView, android.webkit.WebView webView, String callbackStr,
                JSONObject obj) {
            JSONObject result = obj;
            if (result == null) {
                result = new JSONObject();
            }
            if (ucWebView != null) {
                ucWebView.loadUrl("javascript:" + callbackStr + "(" + result
                        + ")");
            } else if (webView != null) {
                webView.loadUrl("javascript:" + callbackStr + "(" + result
                        + ")");
            }
        }

        @Override
        public void onFailure(WebView ucWebView, android.webkit.WebView webView, String callbackStr,
                JSONObject obj) {
            JSONObject result = obj;
            if (result == null) {
                result = new JSONObject();
            }
            if (ucWebView != null) {
                ucWebView.loadUrl("javascript:" + callbackStr + "(" + result
                        + ")");
            } else if (webView != null) {
                webView.loadUrl("javascript:" + callbackStr + "(" + result
                        + ")");
            }
        }

    };

    /**
     * Reduces the server result to {"isSuccess":"true","statusCode":code}, with both values as
     * strings rather than a boolean, and otherwise sends it the same way as plainCallback.
     */
    public JsCallback statusCallback = new JsCallback() {

        @Override
        public void onSuccess(WebView ucWebView, android.webkit.WebView webView, String callbackStr,
                JSONObject obj) {
            JSONObject result = obj;
            if (result == null) {
                result = new JSONObject();
            }
            JSONObject json = new JSONObject();
            // If a put throws, the page is still called with whatever fields were added before the
            // exception.
            try {
                ResultParser resultParser = new ResultParser(result);
                String statusCode = resultParser.getResponseCode();
                json.put("isSuccess", "true");
                json.put("statusCode", statusCode);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (ucWebView != null) {
                ucWebView.loadUrl("javascript:" + callbackStr + "(" + json
                        + ")");
            } else if (webView != null) {
                webView.loadUrl("javascript:" + callbackStr + "(" + json
                        + ")");
            }
        }

        // Mirrors onSuccess with "false". The network error path of postDeviceInfo passes null
        // here, so the status code is read from an empty object.
        @Override
        public void onFailure(WebView ucWebView, android.webkit.WebView webView, String callbackStr,
                JSONObject obj) {
            JSONObject result = obj;
            if (result == null) {
                result = new JSONObject();
            }
            JSONObject json = new JSONObject();
            try {
                ResultParser resultParser = new ResultParser(result);
                String statusCode = resultParser.getResponseCode();
                json.put("isSuccess", "false");
                json.put("statusCode", statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (ucWebView != null) {
                ucWebView.loadUrl("javascript:" + callbackStr + "(" + json
                        + ")");
            } else if (webView != null) {
                webView.loadUrl("javascript:" + callbackStr + "(" + json
                        + ")");
            }
        }

    };

    /**
     * js回调接口
     */
    public interface JsCallback {
        /**
         * callbackStr is the name of the page's script function; the implementations prefer
         * ucWebView and only fall back to webView when it is null.
         */
        void onSuccess(WebView ucWebView, android.webkit.WebView webView, String callbackStr, JSONObject obj);

        void onFailure(WebView ucWebView, android.webkit.WebView webView, String callbackStr, JSONObject obj);
    }

    /**
     * 上传页面设备信息
     *
     * @param activity 入参需传入当前 Activity
     * @param ucWebView UCWebView容器
     * @param jsonStr js传递的参数字符串
     */
    public void uploadDeviceInfoToSNB(Activity activity, WebView ucWebView, String
            versionName, String jsonStr) {
        // Passing null for the native WebView makes every callback of this flow go to the UC
        // WebView.
        postDeviceInfo(activity, ucWebView, null, versionName, jsonStr);
    }

    /**
     * 上传页面设备信息
     *
     * @param activity 入参需传入当前 Activity
     * @param webView Android 原生WebView容器 WebView
     * @param jsonStr js传递的参数字符串
     */
    public void uploadDeviceInfoToSNB(Activity activity, android.webkit.WebView webView, String versionName, String
            jsonStr) {
        // Passing null for the UC WebView makes every callback of this flow go to the native
        // WebView.
        postDeviceInfo(activity, null, webView, versionName, jsonStr);
    }

    /**
     * 调用身份证前后面拍摄识别
     *
     * @param context 入参需传入当前 Activity/ViewGroup/View 的 Context
     * @param ucWebView UCWebView容器
     * @param jsonStr js传递的参数字符串
     */
    public void getPicByOcrToSNB(Context context, WebView ucWebView, String jsonStr) {
        // The capture result is reported later through the callback named in jsonStr, not by a
        // return value.
        startIdCardCapture(context, ucWebView, null, jsonStr);
    }

    /**
     * 调用身份证前后面拍摄识别
     *
     * @param context 入参需传入当前 Activity/ViewGroup/View 的 Context
     * @param webView Android 原生WebView容器 WebView
     * @param jsonStr js传递的参数字符串
     */
    public void getPicByOcrToSNB(Context context, android.webkit.WebView webView, String jsonStr) {
        // Same as the UC WebView overload, with callbacks sent to the native WebView.
        startIdCardCapture(context, null, webView, jsonStr);
    }

    /**
     * 上传人脸验证结果信息
     *
     * @param activity 入参需传入当前 Activity
     * @param ucWebView UCWebView容器
     * @param jsonStr js传递的参数字符串
     * @param isPass 人脸识别结果
     */
    public void uploadFacePicRequest(Activity activity, WebView ucWebView, android.webkit.WebView webView,
            String jsonStr, String isPass) {
        try {
            // If jsonStr does not parse, encryUserId and callbackName keep the values of an
            // earlier call.
            JSONObject obj = new JSONObject(jsonStr);
            encryUserId = TextUtils.isEmpty(JsonUtil2.getString(obj, "EncryUserId"))
                    ? "" : JsonUtil2.getString(obj, "EncryUserId");
            callbackName = JsonUtil2.getString(obj, "cbFunc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so the response handler keeps this call's name even if a later
        // call changes the shared field.
        final String faceCallbackName = callbackName;
        Map<String, Object> bodyPara = new LinkedHashMap<>();
        // The face image is the liveness proxy's current image bytes, Base64 encoded without line
        // breaks.
        bodyPara.put("FaceImage", Base64.encodeToString(STLiveProxy.getInstance()
                .getImagesLive(), Base64.NO_WRAP));
        bodyPara.put("EncryUserId", encryUserId);
        ProgressViewDialog.getInstance().showProgressDialog(activity);
        // The dialog is made non-cancellable so it stays until the response or error handler
        // dismisses it.
        ProgressViewDialog.getInstance().setCannotDissmis();

        NetworkUploadRequest faceUploadRequest = new NetworkUploadRequest(ApiUrls
            .getFacePicUploadUrl(), bodyPara, new Response
                .Listener<NetworkBean>() {

                    @Override
                    public void onResponse(NetworkBean response) {
                        ProgressViewDialog.getInstance().dismissProgressDialog();
                        // On an empty response the dialog is already closed and the page gets no
                        // callback at all.
                        if (response == null || response.result == null) {
                            return;
                        }
                        ResultParser resultParser = new ResultParser(response.result);
                        String resultCode = resultParser.getResponseCode();
                        // Success calls the page with ('true', isPass), forwarding the caller's
                        // liveness result; any other code sends ('false', code). For example,
                        // callback "faceCb" with isPass "1" loads javascript:faceCb('true','1').
                        if ("0000".equals(resultCode)) {
                            if (ucWebView != null) {
                                ucWebView.loadUrl("javascript:" + faceCallbackName + "('true','"
                                        + isPass + "')");
                            } else if (webView != null) {
                                webView.loadUrl("javascript:" + faceCallbackName + "('true','"
                                        + isPass + "')");
                            }
                            LogUtils.e(isPass + faceCallbackName);
                        } else {
                            if (ucWebView != null) {
                                ucWebView.loadUrl("javascript:" + faceCallbackName + "('false','"
                                        + resultCode + "')");
                            } else if (webView != null) {
                                webView.loadUrl("javascript:" + faceCallbackName + "('false','"
                                        + resultCode + "')");
                            }
                            LogUtils.e(resultCode + faceCallbackName);
                        }

                    }
                }, new FaceUploadErrorListener(this, activity, ucWebView, webView, jsonStr,
                isPass));
        VolleyRequestController.getInstance().addToRequestQueue(faceUploadRequest);
    }

    public final void startIdCardCapture(final Context context, final WebView ucWebView,
            final android.webkit.WebView webView, final String jsonStr) {
        try {
            // Reads keys "encryUserID", "token" and "cbFunc"; empty user and token values become
            // "".
            JSONObject obj = new JSONObject(jsonStr);
            encryUserId = TextUtils.isEmpty(JsonUtil2.getString(obj, "encryUserID"))
                    ? "" : JsonUtil2.getString(obj, "encryUserID");
            tokenId = TextUtils.isEmpty(JsonUtil2.getString(obj, "token")) ? "" : JsonUtil2.getString(obj,
                    "token");
            callbackName = JsonUtil2.getString(obj, "cbFunc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The capture proxy gets a callback whose confirm() decides between asking for a retake
        // and uploading the captured images.
        STIDCardProxy.getInstance().toSTID(context, new ISTIDCard() {

            @Override
            public void confirm() {
                // Dialogs and the progress view are shown on the capture activity, so nothing
                // happens once it is destroyed.
                if (ActivityLifeCycleUtil.isActivityDestory(STIDCardProxy.getInstance()
                        .getSTIDActivity())) {
                    return;
                }
                // If either side is missing, no upload is made: "give up" closes the capture
                // screen and "try again" asks the proxy to capture again.
                if (STIDCardProxy.getInstance().getIdCardInfo().getOriginalBackImage() ==
                        null || STIDCardProxy.getInstance().getIdCardInfo()
                        .getOriginalFrontImage() == null) {
                    CustomAlertDialog.showTitleTwoBtn(STIDCardProxy.getInstance()
                            .getSTIDActivity().getFragmentManager(), "拍摄失败",
                            "抱歉，身份证拍摄有误，请重试", "放弃", new View
                                    .OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    STIDCardProxy.getInstance().close(context);
                                }
                            }, "再试一次", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    STIDCardProxy.getInstance().retry();
                                }
                            }, false);
                } else {
                    // The bytes are stored on the shared fields before uploading so
                    // IdCardRetryClickListener can resend the same images.
                    frontImageBytes = ImageBytesUtil.toByteArray(STIDCardProxy.getInstance().getIdCardInfo()
                            .getOriginalFrontImage());
                    backImageBytes = ImageBytesUtil.toByteArray(STIDCardProxy.getInstance().getIdCardInfo()
                            .getOriginalBackImage());
                    uploadIdCardImages(context, ucWebView, webView, jsonStr);
                }
            }

        });
    }

    /**
     * 提交上传，请求前/后面上传
     */
    public final void uploadIdCardImages(final Context context, final WebView ucWebView, final android.webkit.WebView webView,
            final String jsonStr) {
        // Starts from the shared callbackName, then re-reads "cbFunc" from jsonStr so a retry
        // answers the callback of its original call; if parsing fails, the shared value is used.
        String cbFunc = callbackName;
        try {
            cbFunc = JsonUtil2.getString(new JSONObject(jsonStr), "cbFunc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String uploadCallbackName = cbFunc;
        Map<String, Object> bodyPara = new LinkedHashMap<>();
        bodyPara.put("IdentityFront", Base64.encodeToString(frontImageBytes, Base64.NO_WRAP));
        bodyPara.put("IdentityBack", Base64.encodeToString(backImageBytes, Base64.NO_WRAP));
        bodyPara.put("EncryUserId", encryUserId);
        bodyPara.put("TokenId", tokenId);
        // The supplier is the fixed value "ST" on every ID card upload.
        bodyPara.put("SupplierId", "ST");

        // The progress dialog is hosted on the capture activity, not on the context argument.
        ProgressViewDialog.getInstance().showProgressDialog(STIDCardProxy
                .getInstance().getSTIDActivity());
        ProgressViewDialog.getInstance().setCannotDissmis();

        NetworkUploadRequest idCardUploadRequest = new NetworkUploadRequest(ApiUrls
            .getIdCardUploadUrl(), bodyPara, new Response
                .Listener<NetworkBean>() {

                    public void onResponse(NetworkBean response) {
                        // Dismissed first, so the early returns below never leave it showing.
                        ProgressViewDialog.getInstance().dismissProgressDialog();

                        if (response == null || response.result == null) {
                            return;
                        }
                        // If the capture activity is gone, the page is not notified and the
                        // capture is not closed.
                        if (ActivityCheckUtil.isActivityDestroyed(STIDCardProxy
                                .getInstance().getSTIDActivity())) {
                            return;
                        }
                        ResultParser resultParser = new ResultParser(response.result);
                        String resultCode = resultParser.getResponseCode();
                        // Success passes the whole server result to the page. On failure the user
                        // first sees the server message, or a default text when it is empty, and
                        // the page then gets the same result through onFailure.
                        if ("0000".equals(resultCode)) {
                            plainCallback.onSuccess(ucWebView, webView, uploadCallbackName, response.result);
                        } else {
                            Toast.makeText(context, TextUtils.isEmpty(resultParser.getResponseMsg()) ? "抱歉，图片上传失败。" :
                                  resultParser.getResponseMsg(), Toast.LENGTH_LONG).show();
                            plainCallback.onFailure(ucWebView, webView, uploadCallbackName, response.result);
                        }
                        // The capture screen is closed after either outcome, but not on the early
                        // returns above.
                        STIDCardProxy.getInstance().close(context);
                    }
                }, new IdCardUploadErrorListener(this, context, ucWebView, webView, jsonStr));
        VolleyRequestController.getInstance().addToRequestQueue(idCardUploadRequest);
    }

    public final void postDeviceInfo(final Activity activity, final WebView ucWebView, final android.webkit.WebView webView,
            String version, String jsonStr) {
        // Stays "" when the JSON has no usable "channel" value or fails to parse.
        String channelCode = "";
        try {
            JSONObject obj = new JSONObject(jsonStr);
            callbackName = JsonUtil2.getString(obj, "cbFunc");
            channelCode = JsonUtil2.getString(obj, "channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Final copy so the asynchronous handlers use this call's callback name.
        final String deviceCallbackName = callbackName;
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("deviceId", DeviceInfoUtil.getDeviceId(activity));
            String ssid = DeviceInfoUtil.getWifiSSID(activity);
            // Removes surrounding double quotes, so "\"Home\"" becomes "Home". The length check
            // matters because a lone quote both starts and ends with a quote, and substring(1, 0)
            // would throw.
            if (!TextUtils.isEmpty(ssid) && ssid.length() >= 2 && ssid
                    .startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid
                        .substring(1, ssid.length() - 1);
            }
            // Base64.DEFAULT inserts line breaks, which are removed. A null SSID skips the quote
            // check, but getBytes then throws, which is caught below and leaves this and every
            // later field unset.
            resultObj.put("ssid", Base64.encodeToString(ssid.getBytes(), Base64.DEFAULT).replace
                    ("\n", ""));
            resultObj.put("wifiMac", DeviceInfoUtil.getMacAddress(activity));
            resultObj.put("ip", DeviceInfoUtil.getHostIp());
            resultObj.put("province", RiskInfoProxy.getProvince());
            resultObj.put("city", RiskInfoProxy.getCity());
            // Street is always sent as an empty string.
            resultObj.put("street", "");
            resultObj.put("longitude", RiskInfoProxy.getLongitude());
            resultObj.put("latitude", RiskInfoProxy.getLatitude());
            resultObj.put("clientType", "Android");
            resultObj.put("clientVersion", version);
            resultObj.put("clientChannel", channelCode);
            resultObj.put("phoneCode", DeviceInfoUtil.getPhoneType());
            resultObj.put("systemMsg", DeviceInfoUtil.getSystemVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole JSON is sent as a single "data" form value encrypted with
        // EpaEncrypt.pbeLocalEncrypt.
        String bodyPara = "data=" + EpaEncrypt.pbeLocalEncrypt(resultObj.toString());

        // The URL is the environment's HTTPS base plus a fixed path. Unlike the uploads, this
        // request shows no progress dialog.
        NetworkBeanRequest postDeviceInfoRequest = new NetworkBeanRequest(Environment_Config.getInstance()
            .fitsHttpsUrl + "suningBank/postClientInfo.do?", bodyPara, new Response
                .Listener<NetworkBean>() {

                    public void onResponse(NetworkBean response) {
                        if (response == null || response.result == null) {
                            return;
                        }
                        // A result that arrives after the activity is destroyed is dropped without
                        // a callback.
                        if (ActivityCheckUtil.isActivityDestroyed(activity)) {
                            return;
                        }
                        ResultParser resultParser = new ResultParser(response.result);
                        String resultCode = resultParser.getResponseCode();
                        // Result code "0000" is taken as success; statusCallback sends only the
                        // flag and the code to the page.
                        if ("0000".equals(resultCode)) {
                            statusCallback.onSuccess(ucWebView, webView, deviceCallbackName, response.result);
                        } else {
                            statusCallback.onFailure(ucWebView, webView, deviceCallbackName, response.result);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure still answers the page, with a null result that
                        // statusCallback replaces by an empty object, and it does not check
                        // whether the activity is alive.
                        statusCallback.onFailure(ucWebView, webView, deviceCallbackName, null);
                    }
                });
        VolleyRequestController.getInstance().addToRequestQueue(postDeviceInfoRequest);
    }
}
