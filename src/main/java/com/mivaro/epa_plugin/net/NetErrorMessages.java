/*
 * Maps a Volley error to a user-facing message by testing the most specific types first; server
 * and auth failures get a message carrying the HTTP status code, and anything unmatched gets a
 * generic one.
 */
package com.mivaro.epa_plugin.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.EpaPluginConfig;

public class NetErrorMessages {
    /**
     *
     * @param e Volley返回的异常信息
     * @return 对应的错误信息描述
     */
    public static String getErrorMessage(Object e) {
        if (e instanceof TimeoutError) {
            return "联网超时，请稍后再试";
        } else if (e instanceof NoConnectionError) {
            return "网络连接不可用，请检查手机是否联网";
        } else if (e instanceof NetworkError) {
            return "当前网络不佳，请稍后再试";
        } else if (e instanceof ParseError) {
            return "系统繁忙，请稍后再试(N601)";
        } else if (isServerError(e)) {// 状态码404 or 500 等
            return getServerErrorMessage(e, EpaPluginConfig.getContext());
        } else {// 未知错误
            return "网速不给力";
        }
    }


    public static String getServerErrorMessage(Object e, Context context) {
        // The cast holds when the method is reached through isServerError, since both accepted
        // types are VolleyErrors. Example: a 500 response yields a message ending in "(N500)".
        NetworkResponse networkResponse = ((VolleyError) e).networkResponse;
        if (networkResponse != null) {
            return String.format("系统繁忙，请稍后再试(N%1$d)", networkResponse.statusCode);
        }
        return "当前网络不佳，请稍后再试";
    }

    public static boolean isServerError(Object e) {
        return e instanceof ServerError || e instanceof AuthFailureError;
    }
}
