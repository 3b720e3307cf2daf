/*
 * Receives messages that page scripts send through the JavaScript prompt dialog and, below API 17,
 * turns them into calls on the shared SNJavaScriptBridge; from API 17 the bridge is registered as
 * a real JavaScript interface instead. When a page title arrives and the JS bridge switch is on,
 * it injects scripts built by TimeUtils.buildJsInjectScript from named script files. The
 * javaScriptBridge field is copied from the matching JSWebViewClient by
 * SNInstrumentation.setWebViewListener.
 */
package com.mivaro.statistics.tools;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.statistics.beans.JsBridgeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class JSWebChromeClient extends WebChromeClient {

    /**
     * Same bridge instance as the JSWebViewClient of this WebView; while it is null, prompts get
     * the default handling.
     */
    public SNJavaScriptBridge javaScriptBridge;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        CloudyLogger.debug("onReceivedTitle time: " + TimeUtils.getCorrectedTime());
        if (TimeUtils.isJsBridgeEnabled()) {
            // Below API 17 the bridge is not registered natively, so addJavascriptInterface.js is
            // injected before imageload.js.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.loadUrl(TimeUtils.buildJsInjectScript(view.getContext(), "addJavascriptInterface.js"));
            }
            view.loadUrl(TimeUtils.buildJsInjectScript(view.getContext(), "imageload.js"));
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // From API 17 prompts are never treated as bridge calls and get the default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        try {
            // The message must be a JSON object whose tag is "snJsBridge" and whose method name is
            // under "mothedName"; e.g.
            // {"tag":"snJsBridge","mothedName":"onSaveResult","webviewKey":"k1"} calls
            // onSaveResult("k1"). Any other tag, or a message that is not JSON, falls through to
            // the default prompt handling.
            JSONObject jsonObject = new JSONObject(message);
            String jsonObjectTag = jsonObject.getString("tag");
            if ("snJsBridge".equals(jsonObjectTag)) {
                String methodName = jsonObject.getString("mothedName");
                if (javaScriptBridge == null) {
                    // JS桥未初始化
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                // Each branch reads all its fields before calling the bridge, so a missing field
                // throws JSONException, is logged, and the prompt goes to default handling with no
                // bridge call made.
                if (JsBridgeMethod.onPushPageData.name().equals(methodName)) {
                    String webViewKey = jsonObject.getString("webviewKey");
                    String pageUrl = jsonObject.getString("pageUrl");
                    String timingData = jsonObject.getString("timingData");
                    javaScriptBridge.onPushPageData(webViewKey, pageUrl, timingData);
                } else if (JsBridgeMethod.onPushResData.name().equals(methodName)) {
                    String webViewKey = jsonObject.getString("webviewKey");
                    String pageUrl = jsonObject.getString("pageUrl");
                    String timingData = jsonObject.getString("timingData");
                    javaScriptBridge.onPushResData(webViewKey, pageUrl, timingData);
                } else if (JsBridgeMethod.onSaveResult.name().equals(methodName)) {
                    String webViewKey = jsonObject.getString("webviewKey");
                    javaScriptBridge.onSaveResult(webViewKey);
                } else if (JsBridgeMethod.onCollectJsError.name().equals(methodName)) {
                    String webViewKey = jsonObject.getString("webviewKey");
                    String fileName = jsonObject.getString("filename");
                    String msg = jsonObject.getString("msg");
                    String lineNo = jsonObject.getString("lineno");
                    String colNo = jsonObject.getString("colno");
                    String href = jsonObject.getString("href");
                    String stacks = jsonObject.getString("stacks");
                    javaScriptBridge.onCollectJsError(webViewKey, fileName, msg, lineNo, colNo, href, stacks);
                } else if (JsBridgeMethod.logDebug.name().equals(methodName)) {
                    String debug = jsonObject.getString("debug");
                    javaScriptBridge.logDebug(debug);
                } else if (JsBridgeMethod.onPushAjaxData.name().equals(methodName)) {
                    // ajax数据上报
                    String webViewKey = jsonObject.getString("webviewKey");
                    String pageUrl = jsonObject.getString("pageUrl");
                    String timingData = jsonObject.getString("timingData");
                    // getBoolean accepts a JSON boolean or the strings "true" and "false"; any
                    // other value throws and the prompt falls through.
                    boolean isSampling = jsonObject.getBoolean("isSampling");
                    javaScriptBridge.onPushAjaxData(webViewKey, pageUrl, timingData, isSampling);
                }
                // An unrecognised method name still confirms the prompt and returns true, so any
                // message tagged snJsBridge is consumed here.
                result.confirm();
                return true;
            }
        } catch (JSONException e) {
            CloudyLogger.error("JSWebChromeClient onJsPrompt:JSONException, " + e.getMessage());
        } catch (Exception e) {
            CloudyLogger.error("JSWebChromeClient onJsPrompt:Exception, " + e.getMessage());
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

}
