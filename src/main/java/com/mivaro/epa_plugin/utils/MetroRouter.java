package com.mivaro.epa_plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.epa.mpc.MpcEnterUtilKtKt;

import org.json.JSONObject;

import java.util.Map;

/**
 * Opens the metro ride code (the wallet's transit pay code): its home page, or a ride's record when
 * an order id is given.
 */
public class MetroRouter {
    public static final MetroRouter INSTANCE = new MetroRouter();

    private MetroRouter() {
    }

    /**
     * From a web page: data is a JSON object that may name the order ("orderId").
     */
    public void openMetro(Context context, String data) {
        String orderId = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                orderId = new JSONObject(data).optString("orderId", null);
            } catch (Exception e) {
                // Not JSON: open the home page.
            }
        }
        MpcEnterUtilKtKt.enter(context, orderId);
    }

    public void startMetroPayCode(Activity activity, String orderId) {
        MpcEnterUtilKtKt.enter(activity, TextUtils.isEmpty(orderId) ? null : orderId);
    }

    /** From a route's parameters, which may name the order ("orderId"). */
    public void openPayCode(Activity activity, Map<String, String> parameters) {
        startMetroPayCode(activity, parameters == null ? null : parameters.get("orderId"));
    }
}
