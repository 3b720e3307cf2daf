// Stand-in for the UC browser kernel's WebResourceRequest (com.uc.webview.export), which no
// registry serves: the system request it wraps.
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest core;

    public WebResourceRequest(android.webkit.WebResourceRequest core) {
        this.core = core;
    }

    public Uri getUrl() {
        return core.getUrl();
    }

    public String getMethod() {
        return core.getMethod();
    }

    public Map<String, String> getRequestHeaders() {
        return core.getRequestHeaders();
    }

    public boolean isForMainFrame() {
        return core.isForMainFrame();
    }
}
