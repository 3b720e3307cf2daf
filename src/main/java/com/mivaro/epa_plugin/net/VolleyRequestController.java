/*
 * Exposes the singleton of the NetworkKits VolleyRequestController under this package's name;
 * clearCookie does nothing.
 */
package com.mivaro.epa_plugin.net;

public class VolleyRequestController {

    public void clearCookie(){
    }

    public static synchronized com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController getInstance() {
        return com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController.getInstance();
    }
}
