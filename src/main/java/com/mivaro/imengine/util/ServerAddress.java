package com.mivaro.imengine.util;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.sharedprefs.SharedPrefsConstants;

import okhttp3.HttpUrl;

/**
 * The server setting of the engine. When the app's settings hold a server address (key
 * SharedPrefsConstants.KEY_SERVER_ADDRESS, e.g. "http://127.0.0.1:8080"), every HTTP request
 * of the engine (and of the face manager, and of the app's HttpTemplate requests) goes to that address instead of the host its URL names (the path stays), and
 * the TCP connection goes to that host too, on the port that the handshake gives. Without the
 * setting, the built-in hosts are used.
 */
public class ServerAddress {

    /** The configured address, or null when none is set. */
    public static String get(Context context) {
        if (context == null) {
            return null;
        }
        String address = SharedPreferencesManager.getAppSharedPreferences(context)
                .getString(SharedPrefsConstants.KEY_SERVER_ADDRESS, null);
        return TextUtils.isEmpty(address) ? null : address.trim();
    }

    /** Stores the address (null removes the setting). */
    public static void set(Context context, String address) {
        SharedPreferencesManager.getAppSharedPreferences(context).edit()
                .putString(SharedPrefsConstants.KEY_SERVER_ADDRESS, address).apply();
    }

    private static HttpUrl configured() {
        // the face manager's requests also come here, where no engine may have been created
        String address = ProtocolEngine.created ? get(ProtocolEngine.getContext()) : null;
        return address == null ? null : HttpUrl.parse(address);
    }

    /** The URL pointed at the configured server, or the URL itself when none is set. */
    public static String rewrite(String url) {
        HttpUrl server = configured();
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (server == null || target == null) {
            return url;
        }
        return target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
                .build().toString();
    }

    /** The host of the configured server, or the given host when none is set. */
    public static String host(String host) {
        HttpUrl server = configured();
        return server == null ? host : server.host();
    }
}
