package com.mivaro.sastatistics.tools.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The chrome client bindWebView installs: page prompts go to the statistics bridge. */
public class JsChromeClient extends WebChromeClient {
    private final JsBridge bridge;

    public JsChromeClient(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean handled = bridge.getService().onJsPrompt(message, defaultValue);
        if (handled) {
            result.confirm("");
        }
        return handled;
    }
}
