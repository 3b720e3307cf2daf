package com.mivaro.mobile.mp.snmodule.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Images for a mini-program: size and type of an image file, and choosing images (the picker screen).
 */
public class ImageModule extends SBaseModule {

    public ImageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SImageModule";
    }

    @ReactMethod
    public void getImageInfo(String src, Callback success, Callback fail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            fail.invoke("getImageInfo:fail");
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putInt("width", options.outWidth);
        map.putInt("height", options.outHeight);
        map.putString("path", src);
        String mime = options.outMimeType;
        map.putString("type", mime != null && mime.startsWith("image/") ? mime.substring(6) : "unknown");
        success.invoke(map);
    }

    @ReactMethod
    public void chooseImage(ReadableMap options, Callback success, Callback fail) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            fail.invoke("chooseImage:fail");
            return;
        }
        activity.startActivity(new Intent(activity, ImageSelectActivity.class));
        success.invoke("chooseImage:ok");
    }
}
