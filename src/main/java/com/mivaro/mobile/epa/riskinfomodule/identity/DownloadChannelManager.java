package com.mivaro.mobile.epa.riskinfomodule.identity;

/**
 * The host app's download channel, sent with the risk requests; "" until the host sets one.
 */
public class DownloadChannelManager {

    private static volatile String channel = "";

    public static void setChannel(String downloadChannel) {
        channel = downloadChannel == null ? "" : downloadChannel;
    }

    public static String getChannel() {
        return channel;
    }
}
