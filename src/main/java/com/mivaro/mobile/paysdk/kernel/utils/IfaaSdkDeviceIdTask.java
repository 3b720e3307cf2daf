/*
 * Reads the device id from an IAuthenticator on a background thread. If the first answer is null
 * or empty, it asks once more. Without an authenticator it returns null. onPostExecute does
 * nothing, so the result is reached only through get().
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ifaa.sdk.auth.IAuthenticator;

public class IfaaSdkDeviceIdTask extends AsyncTask<Void, Void, String> {

    public IAuthenticator authenticator;

    public IfaaSdkDeviceIdTask(IAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public String doInBackground(Void... params) {

        String deviceIdIfaaSDk = null;
        if (authenticator != null) {
            deviceIdIfaaSDk = authenticator.getDeviceId();
            if (TextUtils.isEmpty(deviceIdIfaaSDk)) {
                deviceIdIfaaSDk = authenticator.getDeviceId();
            }
        }
        return deviceIdIfaaSDk;
    }

    @Override
    public void onPostExecute(String result) {
    }
}
