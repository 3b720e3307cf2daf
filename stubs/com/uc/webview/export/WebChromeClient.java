// Stand-in for the UC browser kernel's WebChromeClient (com.uc.webview.export), which no registry
// serves: the callbacks the hosting WebView passes on.
package com.uc.webview.export;

public class WebChromeClient {
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
