package com.mivaro.mobile.mp.sloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opens a mini-program: the loading screen fetches (or reuses) its bundle and then shows it.
 */
public class SMPLoader {

    /**
     * @param url       the mini-program's id, or an address that names it in its appId (or adId)
     *                  parameter; a "{...}_-n_{...}" download address is kept for the loading screen
     * @param path      the page to open, or null for the home page
     * @param extraData a JSON object handed to the mini-program, or null
     */
    public static void load(Context context, String url, String path, String extraData) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, PreLoadReactActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("appId", appIdOf(url));
        intent.putExtra("path", path);
        Bundle extras = toBundle(extraData);
        if (extras != null) {
            intent.putExtra("extraData", extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static String appIdOf(String url) {
        if (!url.contains("://")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String appId = uri.getQueryParameter("appId");
        if (TextUtils.isEmpty(appId)) {
            appId = uri.getQueryParameter("adId");
        }
        return appId;
    }

    static Bundle toBundle(String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(extraData);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
        } catch (Exception e) {
            // Not an object: handed over whole.
            bundle.putString("extraData", extraData);
        }
        return bundle;
    }
}
