/*
 * Picks the transport for each new request from a static switch: OkHttp while okHttpOpen is true,
 * HttpURLConnection otherwise. OKHttpClientManager turns the switch off after repeated failures.
 */
package com.mivaro.mobile.epa.NetworkKits.net.network;

public class NetworkRequestFactory {

    public static boolean okHttpOpen;

    public static NetworkRequest getNetworkRequest() {
        if (isOKHttpOpen()) {
            return new OKHttpNetworkRequest();
        } else {
            return new HttpUrlConnectionNetworkRequest();
        }
    }

    public static boolean isOKHttpOpen() {
        return okHttpOpen;
    }

    public static void setOKHttpOpen(boolean isOpen) {
        okHttpOpen = isOpen;
    }

    /**
     * Passing true disables header encryption and false enables it.
     */
    public static void syncCloseHeadSecSwitch(boolean header) {
        if (header) {
            RequestHeaderFactory.getInstance().disableEncryption();
        } else {
            RequestHeaderFactory.getInstance().enableEncryption();
        }
    }

}
