package com.mivaro.mobile.transfersdk.pay.cashierpay.net;

import android.os.Bundle;

import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.Map;

/**
 * The transfer cashier's requests: a scene code picks the request, and every body carries the
 * device, risk-control and platform parts built here from the kernel's NetDataHelper.
 */
public abstract class SdkNetDataHelperBuilder<T> extends NetDataHelper {

    public abstract void sendNetRequest(Bundle bundle, int sceneType, NetDataListener<CashierBean> callback, Class<T> responseClass);

    public abstract String sendNetRequestWithErrorListener(Bundle bundle, NetDataListener<CashierBean> callback, Response.ErrorListener errorListener, Class<T> responseClass);

    /**
     * The device's identity: id, name, system version and the IFAA fields.
     */
    public Map<String, Object> buildDeviceInfo() {
        return getDeviceBaseInfo();
    }

    /**
     * What risk control looks at: screen, network, root, location and app version.
     */
    public Map<String, Object> buildRiskCtlInfo() {
        return getFullDeviceInfo();
    }

    /**
     * The calling platform: appId (the default written back into the bundle), SDK and builder
     * versions.
     */
    public Map<String, Object> buildPlatformInfo(Bundle bundle) {
        return getCommonParams(bundle);
    }
}
