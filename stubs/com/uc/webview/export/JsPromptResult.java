// Stand-in for the UC browser kernel's JsPromptResult (com.uc.webview.export), which no registry
// serves: answers the system prompt it wraps.
package com.uc.webview.export;

public class JsPromptResult {
    private final android.webkit.JsPromptResult core;

    public JsPromptResult(android.webkit.JsPromptResult core) {
        this.core = core;
    }

    public void confirm(String result) {
        if (core != null) {
            core.confirm(result);
        }
    }

    public void confirm() {
        if (core != null) {
            core.confirm();
        }
    }

    public void cancel() {
        if (core != null) {
            core.cancel();
        }
    }
}
