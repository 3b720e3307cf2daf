package com.mivaro.mobile.epa.logon;

import android.text.TextUtils;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;

/**
 * The payment account's logon state inside the wallet app.
 */
public class LogonSdkManager {

    /**
     * @return true while a payment account is logged on (the random-number exchange or the logon
     * has stored an account with its logon id)
     */
    public static boolean isLogon() {
        return !TextUtils.isEmpty(ExchangeRmdNumUtil.getUser().getLogonId());
    }
}
