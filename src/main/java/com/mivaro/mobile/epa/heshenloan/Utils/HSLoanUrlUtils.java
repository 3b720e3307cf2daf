package com.mivaro.mobile.epa.heshenloan.Utils;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * Addresses of the loan's identity requests, on the trade service beside the ID card and face
 * verification ones.
 */
public class HSLoanUrlUtils {

    private static String tradeUrl() {
        return Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade);
    }

    /** The account's identity state (real name, OCR, pending applications). */
    public static String getAuthStatusUrlNew() {
        return tradeUrl() + "idCardFaceVerify/queryAuthStatus";
    }

    /** Submits the name and ID number that the user filled in. */
    public static String getFillInfoUrl() {
        return tradeUrl() + "idCardFaceVerify/fillIdentityInfo";
    }
}
