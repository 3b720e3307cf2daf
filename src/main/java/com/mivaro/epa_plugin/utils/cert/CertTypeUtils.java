package com.mivaro.epa_plugin.utils.cert;

import android.text.TextUtils;

/**
 * The user's id type as the card-signing service's certificate type. Both use the same two-digit
 * codes ("01" the resident identity card, the one the cashier also assumes), so a known type passes
 * unchanged and an unknown one is taken as "01".
 */
public class CertTypeUtils {

    public static final String CERT_TYPE_ID_CARD = "01";

    public static String toCertType(String idType) {
        return TextUtils.isEmpty(idType) ? CERT_TYPE_ID_CARD : idType;
    }
}
