/*
 * Volley error callback for the auth-status query; it shows the message VolleyErrorHelper derives
 * from the error as a toast and does not touch the stored ExchangeCallback.
 */
package com.mivaro.mobile.epa.heshenloan;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

/**
 * 查询验证结果网络错误回调
 */
public class AuthErrorListener implements Response.ErrorListener {

    public final ExchangeCallback exchangeCallback;

    public AuthErrorListener(ExchangeCallback callback) {
        this.exchangeCallback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
    }
}
