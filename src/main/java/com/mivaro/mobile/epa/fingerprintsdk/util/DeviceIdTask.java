package com.mivaro.mobile.epa.fingerprintsdk.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ifaa.sdk.auth.IAuthenticator;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * Reads the IFAA device id from the authenticator off the calling thread. A non-empty id is stored in
 * FpDeviceInfo before the task finishes; the result is the id, or "" when there is none.
 */
public class DeviceIdTask extends AsyncTask<Void, Void, String> {

    private final IAuthenticator authenticator;

    public DeviceIdTask(IAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    protected String doInBackground(Void... voids) {
        IAuthenticator current = authenticator != null ? authenticator : FpProxyUtils.getInstance().getAuthenticator();
        if (current == null) {
            return "";
        }
        try {
            String deviceId = current.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                FpDeviceInfo.setIfaaDeviceId(deviceId);
                return deviceId;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return "";
    }
}
