/*
 * Reads and writes the system clipboard's plain text for JavaScript, reporting each outcome
 * through separate success and fail callbacks.
 */
package com.mivaro.mobile.mp.snmodule.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

public class ClipBoardModule extends SBaseModule {

    public ClipBoardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    public ReactApplicationContext reactContext;

    @Override
    public String getName() {
        return "SClipBoardModule";
    }

    /**
     * Reads only the first item of the primary clip. Failure is reported when there is no clip or
     * the item has no text, as with a URI-only item. Success passes a map whose "data" key holds
     * the text.
     */
    @ReactMethod
    public void getClipboardData(Callback successCallback, Callback failCallback) {
        ClipboardManager cm = (ClipboardManager) reactContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm.hasPrimaryClip()) {
            CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
            if (text == null) {
                failCallback.invoke("failed no data");
                return;
            }
            String content = text.toString();
            WritableMap map = Arguments.createMap();
            map.putString("data", content);
            successCallback.invoke(map);
        } else {
            failCallback.invoke("failed no data");
        }
    }

    /**
     * Replaces the primary clip with a plain-text clip holding options.data. A missing "data" key
     * leaves the clipboard unchanged and reports failure.
     */
    @ReactMethod
    public void setClipboardData(ReadableMap options, Callback successCallback, Callback failCallback) {
        if (options.hasKey("data")) {
            ClipboardManager cm = (ClipboardManager) reactContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip's label is null; only the text is set.
            ClipData clipData = ClipData.newPlainText(null, options.getString("data"));
            cm.setPrimaryClip(clipData);
            successCallback.invoke("success set ClipData");
        } else {
            failCallback.invoke("failed no data");
        }
    }
}
