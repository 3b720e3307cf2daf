package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.carrier.ICarrierCallBack;
import com.mivaro.oneplayer.control.bridge.ICarrierSdkCallBack;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes carrier confirmation statuses on to the host's {@link ICarrierSdkCallBack}s. */
public class CarrierCallBackImpl implements ICarrierCallBack {
    private final List<ICarrierSdkCallBack> outs = new CopyOnWriteArrayList<>();

    public CarrierCallBackImpl(ICarrierSdkCallBack out) {
        setOutCarrierCallBack(out);
    }

    public void setOutCarrierCallBack(ICarrierSdkCallBack out) {
        if (out != null && !outs.contains(out)) {
            outs.add(out);
        }
    }

    /** Removes callback, or all of them when it is null. */
    public void clearCarrierCallBack(ICarrierSdkCallBack callback) {
        if (callback == null) {
            outs.clear();
        } else {
            outs.remove(callback);
        }
    }

    @Override
    public void onStatusChanged(ConfirmStatus status) {
        for (ICarrierSdkCallBack c : outs) {
            c.onStatusChanged(status);
        }
    }
}
