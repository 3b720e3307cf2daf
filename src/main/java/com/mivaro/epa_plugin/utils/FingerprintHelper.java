/*
 * Queries fingerprint payment status through FpProxyUtils and passes the switch status, the open
 * flag and the token of the result to a StatusCallback from the caller. The query carries a fixed
 * source type, a fixed version string and the device id from AppInfoHelper.
 */
package com.mivaro.epa_plugin.utils;

import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.mobile.epa.fingerprintsdk.model.IFpStatusBean;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;

public class FingerprintHelper {

    public static interface StatusCallback {
        void onFpStatus(String ftrSwitchStatus, String isOpen, String token);
    }

    public static void queryStatus(final StatusCallback callback) {
        FpProxyUtils.getInstance().queryFpPayStatus(FpProxyUtils.SourceType.SN_ANDROID,
                "3.14.1", null, AppInfoHelper.getDeviceId(),
                new FpProxyUtils.QueryFpPayStatusListener() {

                    @Override
                    public void callBack(FpProxyUtils.QueryFpPayStatusResult queryFpPayStatusResult, IFpStatusBean iFpStatusBean, String s) {
                        // Only the three bean fields reach the callback; the result code and the
                        // string argument are dropped.
                        callback.onFpStatus(iFpStatusBean.getFtrSwitchStatus(),
                                iFpStatusBean.getIsOpen(), iFpStatusBean.getToken());
                    }
                });
    }
}
