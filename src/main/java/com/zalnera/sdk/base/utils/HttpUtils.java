package com.zalnera.sdk.base.utils;

import android.os.Bundle;
import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;

/** HTTP helpers of the PPTV SDK layer; they use the player SDK's client. */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static BaseLocalModel httpPost(String url, Bundle params, int timeoutMs) {
        return com.mivaro.oneplayer.utils.http.HttpUtils.httpPost(url, params, timeoutMs);
    }

    public static BaseLocalModel httpGet(String url, String query) {
        return com.mivaro.oneplayer.utils.http.HttpUtils.httpGet(url, query);
    }
}
