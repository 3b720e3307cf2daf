/*
 * Queues every request of this module through the shared Volley controller after attaching one
 * fixed set of headers.
 */
package com.mivaro.mobile.epa.heshenloan.presenter;

import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanModuleInfoUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class HSLoanVolleyUtil {
    /**
     * Filled once when the class loads, then reused by every request; LinkedHashMap keeps the
     * headers in insertion order.
     */
    public static Map<String, String> commonHeaders = new LinkedHashMap<>();

    static {
        commonHeaders.put("eppVersion", HSLoanModuleInfoUtil.getmAppVersion());
        commonHeaders.put("terminalType", HSLoanModuleInfoUtil.getmSourceType().getResult());
    }

    public static void addRequest(NetworkBeanRequest networkBeanRequest) {
        // The same map instance is set on each request, so changing commonHeaders affects all
        // later requests.
        networkBeanRequest.setHeaders(commonHeaders);
        VolleyRequestController.getInstance().addToRequestQueue(networkBeanRequest);
    }
}
