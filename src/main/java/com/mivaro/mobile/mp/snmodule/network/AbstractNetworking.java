package com.mivaro.mobile.mp.snmodule.network;

/**
 * Base for a host's networking: without overrides requests go out with the system's user agent and
 * responses pass straight to the caller.
 */
public class AbstractNetworking implements NetworkingInterface {
    @Override
    public String userAgent() {
        return System.getProperty("http.agent");
    }

    @Override
    public ResponseListener getResponseListener() {
        return null;
    }
}
