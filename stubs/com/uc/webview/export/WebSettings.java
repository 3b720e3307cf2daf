// Stand-in for the UC browser kernel's WebSettings (com.uc.webview.export), which no registry
// serves: passes the settings on to the hosted system WebView.
package com.uc.webview.export;

public class WebSettings {
    private final android.webkit.WebSettings core;

    public WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        core.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        core.setDomStorageEnabled(enabled);
    }

    public void setUserAgentString(String ua) {
        core.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return core.getUserAgentString();
    }
}
