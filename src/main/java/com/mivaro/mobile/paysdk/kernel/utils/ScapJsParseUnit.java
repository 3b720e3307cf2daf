/*
 * Bridges JavaScript prompt calls from a WebView to certificate operations in the SCAP SDK.
 * parseJson answers getCaFlag at once through the JsPromptResult. Every other method name gets the
 * placeholder "undefined" right away and is queued as a JsCallTask on a cached thread pool. The
 * task runs the matching certificate or device operation in doInBackground and wraps the outcome
 * with JsResponse into a {code,msg} JSON string. onPostExecute then looks up the JavaScript
 * callback name in callbackMap and calls it through WebView.loadUrl. A single shared instance
 * holds the application Context and a weak reference to the WebView passed most recently.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.scap.CFCACertificate;

import com.mivaro.mobile.paysdk.kernel.scap.service.ScapApiUtil;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js解析类
 */
public class ScapJsParseUnit {

    /**
     * Process-wide singleton, created lazily by getInstance and shared by every WebView that calls
     * it.
     */
    public static ScapJsParseUnit instance;

    /**
     * Weak, so the singleton does not keep a WebView alive. It is replaced on every getInstance
     * call, so results go to the most recently registered view and are dropped once that view has
     * been collected.
     */
    public WeakReference<WebView> webView;

    public Context context;

    /**
     * Maps each asynchronous bridge method name to the JavaScript function that receives its
     * result. All six methods that doInBackground handles have an entry.
     */
    public Map<String, String> callbackMap;

    public Executor executor;

    /**
     * Returned to the prompt immediately for every asynchronous method; the real result arrives
     * later through the callback.
     */
    public static String defaultResult = "undefined";

    public ScapJsParseUnit(Context context) {
        this.context = context;
        // A cached pool lets several bridge calls run at once instead of queuing behind
        // AsyncTask's default serial executor.
        executor = Executors.newCachedThreadPool();
        callbackMap = new HashMap<String, String>();
        callbackMap.put("generateP10", "generateP10CallBack");
        callbackMap.put("importCertificate", "importCertificateCallBack");
        callbackMap.put("getCertificateList", "getCertificateListCallBack");
        callbackMap.put("deleteCertificateBySn", "deleteCertificateBySnCallBack");
        callbackMap.put("deleteAllCertificate", "deleteAllCertificateCallBack");
        callbackMap.put("getAppAndDeviceInfo", "getAppAndDeviceInfoCallBack");
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The application Context is
     * stored rather than the caller's, so the singleton does not hold an Activity. The WebView is
     * set again on every call, even when the instance already exists.
     */
    public static synchronized ScapJsParseUnit getInstance(Context context, WebView webView) {
        if (instance == null) {
            instance = new ScapJsParseUnit(context.getApplicationContext());
        }
        instance.setmWebView(webView);
        return instance;
    }

    /**
     * js解析
     *
     * @param method
     * @param params
     */
    public void parseJson(String method, String params, JsPromptResult promptResult) {
        LogUtils.d("ScapJsParseUnit", method + ">>" + params);
        // 使用WebView的onJsPrompt方式异步拦截js--android交互，处理完毕后调用结果，通过调用WebView的loadUrl方式将异步结果回调给js
        boolean hasResult = false;
        JsResponse response = new JsResponse();
        // getCaFlag is the only method answered inline; its prompt result is
        // {"code":"0","msg":"1"}.
        if ("getCaFlag".equals(method)) {
            hasResult = true;
            promptResult.confirm(response.buildResponse(true, "1"));
        }
        if (hasResult == false) {
            // 异步执行步骤，执行完毕向js调用WEBVIEW回调
            promptResult.confirm(defaultResult);// 默认值
            // The prompt is confirmed before the task starts so the JavaScript prompt call can
            // return. An unknown method name still starts a task, but that task yields a null
            // result and so no callback.
            new JsCallTask().executeOnExecutor(executor, new JsRequest(method, params));
        }
    }

    public class JsRequest {
        public String method;
        public String params;

        public JsRequest(String method, String params) {
            this.method = method;
            this.params = params;
        }

        public static String getMethod(JsRequest request) {
            return request.method;
        }

        public static String getParams(JsRequest request) {
            return request.params;
        }
    }

    /**
     * Runs one bridge request. doInBackground dispatches on the method name and returns the JSON
     * response string, and onPostExecute delivers it on the main thread. The request field is kept
     * so onPostExecute can find the callback name.
     */
    public class JsCallTask extends AsyncTask<JsRequest, Void, String> {

        public JsRequest request;

        @Override
        public String doInBackground(JsRequest... params) {
            // Only the first JsRequest is used; parseJson always passes exactly one.
            if (params != null) {
                request = params[0];
            } else {
                return null;
            }
            String result = null;
            String method = JsRequest.getMethod(request);
            String param = JsRequest.getParams(request);
            LogUtils.d("ScapJsParseUnit", "doInBackground>>" + method + ">>" + param);
            // A name that matches none of these branches leaves result null.
            if ("generateP10".equals(method)) {
                // generateP10
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    String p10 = callGenerateP10(jsonObject);
                    // A null P10 covers both bad arguments and an out-of-range cert type from
                    // generateP102. Both are reported as code -1 with an empty msg.
                    if (p10 == null) {
                        result = new JsResponse().buildResponse(false, "");
                    } else {
                        result = new JsResponse().buildResponse(true, p10);
                    }
                } catch (JSONException ex) {
                    result = new JsResponse().buildResponse(false, "");
                }
            } else if ("importCertificate".equals(method)) {
                // importCertificate
                boolean status = callImportCertificate(param);
                result = new JsResponse().buildResponse(status, "");
            } else if ("getCertificateList".equals(method)) {
                // getCertificateList
                String certString = callGetCertificateList();
                // Always reported as success; an empty list arrives as msg "[]".
                result = new JsResponse().buildResponse(true, certString);
            } else if ("deleteCertificateBySn".equals(method)) {
                // deleteCertificateBySn
                boolean status = callDeleteCertificateBySn(param);
                result = new JsResponse().buildResponse(status, "");
            } else if ("deleteAllCertificate".equals(method)) {
                // deleteAllCertificate
                boolean status = callDeleteAllCertificate();
                result = new JsResponse().buildResponse(status, "");
            } else if ("getAppAndDeviceInfo".equals(method)) {
                // getAppAndDeviceInfo
                String deviceAndAppInfo = callGetAppAndDeviceInfo();
                result = new JsResponse().buildResponse(true, deviceAndAppInfo);
            }
            LogUtils.d("ScapJsParseUnit", "doInBackground END>>" + method + ">>" + param);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            LogUtils.d("ScapJsParseUnit", "onPostExecute>>" + result);
            // web端回调
            if (result != null) {
                if (request != null) {
                    String method = JsRequest.getMethod(request);
                    String callback = callbackNameOf(method);
                    invokeAsynCallback(callback, result);
                }
            }
        }
    }

    private boolean callDeleteAllCertificate() {
        return deleteAllCertificate2();
    }

    private String callGenerateP10(JSONObject jsonObject) {
        // generateP10
        return generateP102(jsonObject);
    }

    private boolean callImportCertificate(final String params) {
        // importCertificate
        return importCertificate2(params);
    }

    private String callGetCertificateList() {
        return getCertificateList();
    }

    private boolean callDeleteCertificateBySn(final String params) {
        return deleteCertificateBySn(params);
    }

    private String callGetAppAndDeviceInfo() {
        return getAppAndDeviceInfo();
    }

    private String callbackNameOf(String method) {
        return getCallbackName(method);
    }

    /**
     * Builds one JSON object per certificate from SnScapController: the encoded cert, serial,
     * issuer and subject names, validity dates as yyyy-MM-dd HH:mm:ss, and the numeric codes of
     * cert type and key usage as strings. A certificate whose fields fail to serialise is logged
     * and left out instead of failing the whole list.
     */
    public final String getCertificateList() {
        // 获取证书列表，返回JSON数组字符串
        List<CFCACertificate> mCertList = SnScapController.getInstance().getAllCertificate(context);
        JSONArray jsonArray = new JSONArray();
        for (CFCACertificate certificate : mCertList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("certEncode", certificate.getCertEncode());
                jsonObject.put("serialNumber", certificate.getSerialNumber());
                jsonObject.put("issuerDN", certificate.getIssuerDN());
                jsonObject.put("subjectDN", certificate.getSubjectDN());
                jsonObject.put("subjectCN", certificate.getSubjectCN());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String beginDate = format.format(certificate.getNotBefore());
                String endDate = format.format(certificate.getNotAfter());
                jsonObject.put("begindate", beginDate);
                jsonObject.put("enddate", endDate);
                jsonObject.put("certType", certificate.getCert().code() + "");
                jsonObject.put("certUsage", certificate.getKeyUsage().code() + "");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        return jsonArray.toString();
    }

    /**
     * The bridge passes its raw params string straight through as this argument.
     */
    public final boolean deleteCertificateBySn(String defaultPassword) {
        // 按序列号删除证书，返回是否删除成功
        return SnScapController.getInstance().deleteCertificate(context, defaultPassword);
    }

    /**
     * Expects JSON with string fields certType, isDoubleCert and dn; a missing field or a
     * non-numeric certType returns null. certType indexes CERT_TYPE.values(), so it must lie
     * between 0 and values().length-1. Only the exact string "false" selects a single certificate
     * via SnScapController. Any other value, including "False", goes to ScapApiUtil with
     * DUAL_CERT.
     */
    public final String generateP102(JSONObject jsonObject) {
        String p10 = null;
        int certType;
        String isDoubleCert;
        String dn;
        try {
            certType = Integer.parseInt(jsonObject.getString("certType"));
            isDoubleCert = jsonObject.getString("isDoubleCert");
            dn = jsonObject.getString("dn");
        } catch (JSONException | NumberFormatException e) {
            LogUtils.logException(e);
            return null;
        }
        if (certType < 0 || certType >= CFCAPublicConstant.CERT_TYPE.values().length) {
            return null;
        }
        if (isDoubleCert.equals("false")) {


            p10 = SnScapController.getInstance().generateP10(context, "Snjrdc818", dn, CFCAPublicConstant.CERT_TYPE.values()[certType], CFCAPublicConstant.CERT_SYS.SINGLE_CERT);


        } else {

            p10 = new ScapApiUtil().generateP10(context, "Snjrdc818", dn, CFCAPublicConstant.CERT_TYPE.values()[certType], CFCAPublicConstant.CERT_SYS.DUAL_CERT);
        }
        return p10;
    }


    /**
     * Newlines are stripped first. Text containing "||" is split on every "||" and must give
     * exactly three pieces, which go to importDoubleCertificate; text without it is imported as
     * one certificate. Example: "A||B||C" gives [A,B,C] and is passed on, while "A||B" gives two
     * pieces and returns false.
     */
    public final boolean importCertificate2(String str) {


        if (str == null) {
            return false;
        }
        String replace = str.replace("\n", "");
        if ( replace.contains("||")) {
            List<String> parts = new ArrayList<>();
            int ex;
            int index = 0;
            while ((ex = replace.indexOf("||", index)) != -1) {
                String index1 = replace.substring(index, ex);
                parts.add(index1);
                index = ex + 2;
            }
            // A trailing "||" leaves no tail, so "A||B||" yields [A,B] and fails. Empty pieces
            // between separators are kept, so "A||||B" yields [A,"",B].
            if (index < replace.length()) {
                String tail = replace.substring(index);
                parts.add(tail);
            }
            return parts.size() != 3?false: ScapApiUtil.importDoubleCertificate(this.context,(String)parts.get(0),(String)parts.get(1),(String)parts.get(2));
        } else {
            return SnScapController.getInstance().importCertificate(context, replace);
        }
    }


    /**
     * Deletes through ScapApiUtil rather than SnScapController and returns its outcome unchanged.
     */
    public final boolean deleteAllCertificate2() {
        Boolean b;
        if (new ScapApiUtil().deleteAllCertificate(context)) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Collects a brand-based display name, the product, the app name, the package and the device
     * id into one JSON object. If a put fails, the fields added before it are still returned.
     */
    public final String getAppAndDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            String deviceName = "我的" + Build.BRAND;
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("deviceModel", Build.PRODUCT);
            String appName = FunctionUtils.getAppName(context);
            jsonObject.put("appName", appName);
            jsonObject.put("appPackage", context.getPackageName());
            jsonObject.put("deviceId", DeviceInfoUtil.getDeviceId());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for a null or unmapped name. Every method that produces a non-null result in
     * doInBackground is mapped.
     */
    public final String getCallbackName(String request) {
        if (request != null) {
            return callbackMap.get(request);
        }
        return null;
    }

    /**
     * js回调处理方法
     *
     * @param funName
     * @param resultStr
     */
    public void invokeAsynCallback(final String funName, final String resultStr) {
        LogUtils.d("ScapJsParseUnit", "invokeAsynCallback>>" + funName + ">>" + resultStr);
        // If the view has been collected or was never set, the result is dropped without notice.
        WebView view = webView == null ? null : webView.get();
        if (view != null) {
            // resultStr is inserted unquoted as the call argument, so it must be a JavaScript
            // expression; JsResponse's JSON text is one. Example:
            // importCertificateCallBack({"code":"0","msg":""}).
            view.loadUrl("javascript:" + funName + "(" + resultStr + ")");
        }
    }

    public void setmWebView(WebView webView) {
        this.webView = new WeakReference<WebView>(webView);
    }

    /**
     * 相应结果的包装类
     */
    public class JsResponse {

        /**
         * Builds {"code":"0","msg":data} on success and code "-1" otherwise. data is stored as a
         * string, so list or device JSON appears as escaped text inside msg.
         */
        public String buildResponse(boolean result, String data) {
            JSONObject jsBridgeResponse = new JSONObject();
            try {
                if (result) {
                    jsBridgeResponse.put("code", "0");
                } else {
                    jsBridgeResponse.put("code", "-1");
                }
                jsBridgeResponse.put("msg", data);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
            return jsBridgeResponse.toString();
        }
    }
}
