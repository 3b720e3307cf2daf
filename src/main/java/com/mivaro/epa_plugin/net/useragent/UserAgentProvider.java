package com.mivaro.epa_plugin.net.useragent;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;

/**
 * The user agent of the wallet plug-in's requests: the same as the wallet network kit's.
 */
public class UserAgentProvider {

    public static String getUserAgent() {
        return EpaHttpUrlConnection.getUserAgent();
    }
}
