/*
 * Sends the request that marks an operation token as an abandoned password change, and passes the
 * server's verdict to a PasswordActionCallBackListener. The bundle's operationTokenNo and a fixed
 * operationType of "0" are turned into JSON, encrypted by SdkEncrypt into form parameters, and
 * posted through the shared Volley queue. setPasswordCallBack must be called before a response
 * arrives, because the response listener calls the stored listener without a null check.
 */
package com.mivaro.mobile.paysdk.kernel.password.change_guide;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.password.manager.PasswordActionCallBackListener;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供调用密码相关events接口的方法
 */
public class PayPwdChangeGuideHelper extends NetDataHelper {
    public PasswordActionCallBackListener passwordCallBackInter;

    public Response.Listener<CashierBean> responseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            try {
                // Only response code "0000" counts as success; any other code forwards the
                // server's message to onError.
                if ("0000".equals(response.getResponseCode())) {
                    passwordCallBackInter.onSuccess();
                } else {
                    passwordCallBackInter.onError(response.getResponseMsg());
                }
            } catch (Exception e) {
                // Any exception thrown while checking the response, or inside the listener's own
                // onSuccess or onError, ends here with a generic request-failure text.
                passwordCallBackInter.onError(ResUtil.getString(R.string.paysdk_request_fail));
            }
        }
    };


    /**
     * 记录operationTokenNo为放弃重置状态
     */
    public void sendAbandonChangePwdNetRequest(Bundle bundle) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;

        Map<String, String> param = new HashMap<String, String>();
        param.put("operationTokenNo", bundle.getString("operationTokenNo"));
        param.put("operationType", "0");

        String request = JSON.toJSONString(param);
        LogUtils.d("PayPwdChangeGuideHelper", "sendAbandonChangePwdNetRequest param:" + request.toString());

        Map<String, String> map = new HashMap<String, String>();
        // The JSON text is encrypted, and getSymMap puts the encrypted content into map, which
        // becomes the POST parameters.
        String content = SdkEncrypt.symEncrypt(request, 0);
        SdkEncrypt.getSymMap(map, content);

        // The error listener argument is null, so passwordCallBackInter hears only from responses
        // delivered to responseListener.
        CashierBeanRequest req = new CashierBeanRequest(Request.Method.POST, url + "record/recordOperation.do?", map, responseListener, null);
        VolleyRequestController.getInstance().addToRequestQueue(req);
    }

    public void setPasswordCallBack(PasswordActionCallBackListener passwordCallBackInter) {
        this.passwordCallBackInter = passwordCallBackInter;
    }
}
