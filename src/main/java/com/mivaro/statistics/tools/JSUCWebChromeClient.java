/*
 * Carries page-to-app bridge calls through JavaScript prompts below API 17, and injects helper
 * scripts once a page reports its title. From API 17 every prompt goes to the default handling.
 * Below that level, a prompt whose JSON message has tag snJsBridge is dispatched by its mothedName
 * field to the matching bridge method and then answered. Any other prompt, or any message that
 * fails to parse, falls through to the default handling.
 */
package com.mivaro.statistics.tools;

import android.os.Build;

import com.mivaro.statistics.beans.JsBridgeMethod;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUCWebChromeClient extends WebChromeClient {

    /**
     * Until setBridge supplies a bridge, bridge prompts are not consumed and reach the default
     * handling.
     */
    public SNJavaScriptBridge bridge;

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        //过滤掉自定义的jsBridge，放行其他信息
        try {
            JSONObject json = new JSONObject(message);
            // Prompt text that is not a JSON object throws JSONException here and is logged before
            // falling through.
            if ("snJsBridge".equals(json.getString("tag"))) {
                final String mothedName = json.getString("mothedName");
                if (bridge == null) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                // Method names are compared with JsBridgeMethod constant names, and each branch
                // reads its fields with getString. A missing field therefore throws JSONException
                // and sends the prompt to the default handling without calling the bridge.
                if (JsBridgeMethod.onPushPageData.name().equals(mothedName)) {
                    final String webviewKey = json.getString("webviewKey");
                    final String pageUrl = json.getString("pageUrl");
                    final String timingData = json.getString("timingData");
                    bridge.onPushPageData(webviewKey, pageUrl, timingData);
                } else if (JsBridgeMethod.onPushResData.name().equals(mothedName)) {
                    final String webviewKey = json.getString("webviewKey");
                    final String pageUrl = json.getString("pageUrl");
                    final String timingData = json.getString("timingData");
                    bridge.onPushResData(webviewKey, pageUrl, timingData);
                } else if (JsBridgeMethod.onSaveResult.name().equals(mothedName)) {
                    final String webviewKey = json.getString("webviewKey");
                    bridge.onSaveResult(webviewKey);
                } else if (JsBridgeMethod.onCollectJsError.name().equals(mothedName)) {
                    final String webviewKey = json.getString("webviewKey");

                    final String filename = json.getString("filename");
                    final String msg = json.getString("msg");
                    final String lineno = json.getString("lineno");
                    final String colno = json.getString("colno");
                    final String href = json.getString("href");
                    final String stacks = json.getString("stacks");
                    bridge.onCollectJsError(webviewKey, filename, msg, lineno, colno, href, stacks);
                } else if (JsBridgeMethod.logDebug.name().equals(mothedName)) {
                    final String debug  = json.getString("debug");
                    bridge.logDebug(debug);
                } else if (JsBridgeMethod.onPushAjaxData.name().equals(mothedName)) {
                    final String webviewKey = json.getString("webviewKey");
                    final String pageUrl = json.getString("pageUrl");
                    final String timingData = json.getString("timingData");
                    // getBoolean also accepts the strings true and false, in any letter case.
                    final boolean isSampling = json.getBoolean("isSampling");
                    bridge.onPushAjaxData(webviewKey, pageUrl, timingData, isSampling);
                }
                // This is reached for any snJsBridge message, even one whose method name matched
                // no branch. Confirming answers the page's prompt call, and returning true keeps
                // the default prompt dialog from appearing.
                result.confirm();
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        } catch (JSONException e) {
            CloudyLogger.error("JSUCWebChromeClient onJsPrompt:JSONException, " + e.getMessage());
            return super.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Exception e) {
            CloudyLogger.error("JSUCWebChromeClient onJsPrompt:Exception" + ", " + e.getMessage());
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        CloudyLogger.debug("onReceivedTitle time: " + TimeUtils.getCorrectedTime());
        if (TimeUtils.isJsBridgeEnabled()) {
            // Below API 17, where bridge calls arrive through onJsPrompt,
            // addJavascriptInterface.js is injected before imageload.js.
            if (android.os.Build.VERSION.SDK_INT < 17) {
                view.loadUrl(TimeUtils.buildJsInjectScript(view.getContext(), "addJavascriptInterface.js"));
            }
            view.loadUrl(TimeUtils.buildJsInjectScript(view.getContext(), "imageload.js"));
        }
    }

    public void setBridge(SNJavaScriptBridge bridge) {
        this.bridge = bridge;
    }
}
