/*
 * Sends a bind request with an empty Bundle under code 1022 through a NewSdkLoginNetHelper. It
 * reports the outcome through a two-method callback: a response code of "0000" calls
 * onBindSuccess, and any other code passes the server's code and message to onBindError.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.presenter;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.NewSdkLoginNetHelper;

/**
 * 类说明：SdkLoginBindPresenter
 *
 */
public class SdkLoginBindPresenter {
    /**
     * Public and non-final, so callers can replace the helper before sending; each presenter
     * instance creates its own.
     */
    public SdkNetDataHelperBuilder netHelper = new NewSdkLoginNetHelper();

    /**
     * 绑定响应接口
     */
    public interface SdkLoginBindPresenterCallback {
        void onBindError(String errorType, String errorMsg);

        void onBindSuccess();
    }

    public void sendLoginBindReq(final SdkLoginBindPresenterCallback callback) {
        Bundle bundle = new Bundle();
        netHelper.sendNetRequest(bundle, 1022, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                if ("0000".equals(cashierBean.getResponseCode())) {
                    callback.onBindSuccess();
                } else {
                    callback.onBindError(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                }
            }
        }, CashierResponseInfoBean.class);
    }
}
