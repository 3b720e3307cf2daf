/*
 * Holds the ConfirmSession a caller assigns so it can later be removed from CarrierSDK;
 * onStatusChanged here does nothing, and CarrierManager supplies the real handling through an
 * anonymous subclass.
 */
package com.mivaro.oneplayer.carrier;

import android.content.Context;

import com.zalnera.sdk.carrieroperator.CarrierSDK;
import com.zalnera.sdk.carrieroperator.ConfirmSession;
import com.zalnera.sdk.carrieroperator.OnePlayerStatusCallback;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class CarrierSDKStatusCallback extends OnePlayerStatusCallback {

    public ConfirmSession mConfirmSession;

    /**
     * 释放Session
     */
    public void releaseSession(Context context) {
        // A null context skips removal; any Exception from the SDK is logged and not rethrown.
        if (context == null) {
            return;
        }
        try {
            CarrierSDK.getInstance(context).removeConfirmSession(mConfirmSession);
        } catch (Exception e) {
            LogUtils.error("carrier removeConfirmSession error: " + e);
        }
    }

    @Override
    public void onStatusChanged(boolean isNet, ConfirmStatus status, boolean isOnline) {

    }
}
