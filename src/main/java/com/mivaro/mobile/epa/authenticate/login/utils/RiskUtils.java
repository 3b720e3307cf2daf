/*
 * Checks whether a login response code asks for extra risk verification and, if so, opens
 * RiskVerifyActivity. It also stores the ticket in AuthLoginManager.Cache. It returns true only
 * when one of the two verification codes matched, so the caller handles every other code itself.
 */
package com.mivaro.mobile.epa.authenticate.login.utils;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.entity.BundleKey;
import com.mivaro.mobile.epa.authenticate.login.request.ResponseCode;

public class RiskUtils {
    public static boolean processRisk(Context context, String respCode, String respMsg, String authentication, String phone, String userNo, String custNo) {

        boolean handled = false;
        // The constant comes first, so a null respCode just falls through and the method returns
        // false.
        if (StringUtils.equals(ResponseCode.SMS_VERIFY_TYPE_SMS, respCode)) {
            // The SMS path uses the authentication value as the ticket and also passes the phone
            // number.
            AuthLoginManager.Cache.ticketRiskSMSLogin = authentication;
            Bundle b = new Bundle();
            b.putString("VERIFY_TYPE", "PHONE");
            b.putString(BundleKey.PHONE, phone);
            b.putString("TICKET", authentication);
            AuthLoginRouter.openRiskVerify(context, b);

            handled = true;
        } else if (StringUtils.equals(ResponseCode.SMS_VERIFY_TYPE_PAPER, respCode)) {
            // The ID-document path uses custNo as the ticket and sends no phone number.
            AuthLoginManager.Cache.ticketRiskIdCardLogin = custNo;
            Bundle b = new Bundle();
            b.putString("VERIFY_TYPE", "131000000010");
            b.putString("TICKET", custNo);
            AuthLoginRouter.openRiskVerify(context, b);

            handled = true;
        }

        return handled;
    }
}
