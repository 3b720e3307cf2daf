/*
 * A variant of HttpPassportLogin that logs in with a user name and an SMS code, replacing only the
 * form parameters it posts.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CaptchaLogin extends HttpPassportLogin {

    private String mSmsCode = null;

    public CaptchaLogin(String userName, String smsCode) {
        super();
        // mUserName is inherited from HttpPassportLogin and is set here after the superclass
        // constructor has run.
        mUserName = userName;
        mSmsCode = smsCode;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        // make all the necessary parameter list
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("viewType", "json"));
        parameters.add(new BasicNameValuePair("username", mUserName));
        parameters.add(new BasicNameValuePair("smsCode", mSmsCode));
        parameters.add(new BasicNameValuePair("rememberMe", "true"));
        final String deviceId = DeviceInfo.getInstance().getImei();
        // deviceNo is added only when the IMEI lookup yields a non-empty value; otherwise only the
        // other four fields are sent.
        if (!TextUtils.isEmpty(deviceId)) {
            parameters.add(new BasicNameValuePair("deviceNo", deviceId));
        }
        return parameters;
    }

}
