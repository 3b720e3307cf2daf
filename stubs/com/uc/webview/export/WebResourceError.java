// Stand-in for the UC browser kernel's WebResourceError (com.uc.webview.export), which no
// registry serves: the system error it wraps.
package com.uc.webview.export;

public class WebResourceError {
    private final android.webkit.WebResourceError core;

    public WebResourceError(android.webkit.WebResourceError core) {
        this.core = core;
    }

    public int getErrorCode() {
        return core.getErrorCode();
    }

    public CharSequence getDescription() {
        return core.getDescription();
    }
}
