/*
 * Gives a ResponseListener with an empty success handler and a default error handler. Callers can
 * subclass it and override only what they need. On error it logs the code and message and shows a
 * generic "try again later" toast, but only when the code is empty.
 */
package com.mivaro.mobile.epa.authenticate.login.request;

import android.text.TextUtils;

import com.mivaro.mobile.epa.authenticate.login.model.BaseModel;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

public class DefaultResponseListener<T extends BaseModel> extends ResponseListener<T> {
    public static final String DEFAULT_RESPONSE_LISTENER_TAG = DefaultResponseListener.class.getSimpleName();

    public DefaultResponseListener(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void onSuccess(T model) {
    }

    @Override
    public void onError(String error, String msg) {
        LogUtils.e(DEFAULT_RESPONSE_LISTENER_TAG, "error:code:" + error + " msg:" + msg);
        // ResponseListener passes fixed non-empty codes for network, parse and null-bean failures,
        // so the toast here only appears for an empty or null code from the model.
        if (TextUtils.isEmpty(error)) {
            ToastUtil.showMessage("暂时无法访问，请稍后再试");
        }
    }


}
