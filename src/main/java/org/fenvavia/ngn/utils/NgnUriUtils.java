package org.fenvavia.ngn.utils;

import android.text.TextUtils;

import org.fenvavia.ngn.NgnEngine;

/**
 * SIP address helpers.
 */
public class NgnUriUtils {

    /**
     * "sip:user@realm" for a bare user or number (the realm from the settings); a uri that already
     * has a scheme is returned as it is; null for an empty input.
     */
    public static String makeValidSipUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (uri.startsWith("sip:") || uri.startsWith("sips:") || uri.startsWith("tel:")) {
            return uri;
        }
        if (uri.contains("@")) {
            return "sip:" + uri;
        }
        String realm = NgnEngine.getInstance().getConfigurationService().getString(NgnConfigurationEntry.NETWORK_REALM, "");
        realm = realm.replace("sip:", "");
        return TextUtils.isEmpty(realm) ? "sip:" + uri : "sip:" + uri + "@" + realm;
    }
}
