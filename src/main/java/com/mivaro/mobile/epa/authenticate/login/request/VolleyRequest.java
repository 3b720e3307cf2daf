/*
 * Sends a URL through the shared VolleyRequestController queue. The same ResponseListener is used
 * as both the success and the error listener, so its onResponse or onErrorResponse runs later.
 * clearCookie clears the controller's cookies.
 */
package com.mivaro.mobile.epa.authenticate.login.request;

import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public class VolleyRequest {
    public static final String VOLLEY_REQUEST_TAG = VolleyRequest.class.getSimpleName();

    public static void doRequest(String url, ResponseListener listener) {
        LogUtils.e(VOLLEY_REQUEST_TAG, url);
        NetworkBeanRequest request = new NetworkBeanRequest(url, listener, listener);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    public static void clearCookie() {
        VolleyRequestController.getInstance().clearCookie();
    }
}
