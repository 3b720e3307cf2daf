/*
 * Exposes to WebView JavaScript, for registration as "imJsInterface", one method that closes the
 * hosting activity.
 */
package com.mivaro.snmessenger.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class IMJsInterface
{
    public static final String JS_INTERFACE_NAME = "imJsInterface";
    private Activity mActivity;
    
    public IMJsInterface(Activity activity)
    {
        mActivity = activity;
    }
    
    @JavascriptInterface
    public void callbackToMoblieMethod()
    {
        // The finishing check keeps repeated calls from finishing the activity again.
        if (mActivity != null && !mActivity.isFinishing())
        {
            mActivity.finish();
        }
    }
}
