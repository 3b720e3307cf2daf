/*
 * Sends the collected monitoring payloads to the SDK service. It builds a JSON body by hand from
 * the payment order id and the payload list. SdkEncrypt encrypts that body into the request
 * params. The request is queued without cache, with this helper passed as the listener.
 */
package com.mivaro.mobile.paysdk.kernel.daq.net;

import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;

import java.util.ArrayList;
import java.util.HashMap;

public class SdkDaqNetDataHelper extends NetDataHelper {
    public static final String TAG = "SdkDaqNetDataHelper";
    /**
     * Read once when the class loads, so later changes to the config URL are not seen here.
     */
    public static final String serviceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    public void monitorStatistic(String payOrderId, ArrayList<Object> monitorDetails) {
        // A null order id or null list sends nothing; an empty list is still sent.
        if (payOrderId == null || monitorDetails == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(JsonUtils.buildJsonParamByStrObject(payOrderId, "payOrderId"));
        sb.append(",");
        // ArrayList.toString joins its elements as "[a, b]". Each element is already a JSON
        // string, so this gives a bracketed list like [{...}, {...}], passed in as a string value.
        sb.append(JsonUtils.buildJsonParamByStr(monitorDetails.toString(), "monitorDetails"));
        sb.append("}");
        LogUtils.d(TAG, "monitorStatistic request param:" + sb.toString());
        String requestJson = sb.toString();
        HashMap params = new HashMap<>();
        CashierBeanRequest beanRequest = null;
        try {
            // 加密后的参数写入 params
            SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(requestJson, 0));
            // The target is serviceUrl followed by "monitor/monitorStatistic.do?", with the
            // encrypted params attached.
            beanRequest = new CashierBeanRequest(1, serviceUrl
                    + "monitor/monitorStatistic.do?", params, null, null);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(beanRequest, this);
    }
}
