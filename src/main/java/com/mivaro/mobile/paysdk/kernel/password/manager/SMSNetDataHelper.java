/*
 * Sends the SMS step of password retrieval: it asks the server to send a verification code, and it
 * validates the code together with card, certificate and order details. Both methods serialize
 * their parameters to JSON and encrypt them through SdkEncrypt into a form map. Each then queues a
 * POST CashierBeanRequest on the shared Volley queue, with the helper itself as error listener.
 * Each reply goes to a Response.Listener field, which wraps the original JSON in a
 * FindPayPwdMethodBean and forwards it to the listener set through the matching setter.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信网络请求
 */
public class SMSNetDataHelper extends NetDataHelper {
    /**
     * Read only when the send-code reply arrives, so it can still be set after getSmsCode is
     * called, as long as this happens before the reply.
     */
    public NetDataListener<FindPayPwdMethodBean> sendSmsListener = null;
    public NetDataListener<FindPayPwdMethodBean> validateSMSListener = null;

    public SMSNetDataHelper() {
        super();
    }

    public void setSendSmsListener(NetDataListener<FindPayPwdMethodBean> sendSmsListener) {
        this.sendSmsListener = sendSmsListener;
    }

    /**
     * Stores into validateSMSListener even though the method name capitalizes it differently.
     */
    public void setValidateSMSlistener(NetDataListener<FindPayPwdMethodBean> validateSMSlistener) {
        this.validateSMSListener = validateSMSlistener;
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode() {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        String path = "sdkResetPwd/sendValidateSMS.do?";

        // The map stays empty, so the encrypted payload is an empty JSON object.
        Map<String, Object> maps = new HashMap<String, Object>();
        String jsonParameter = JSON.toJSONString(maps);

        Map<String, String> params = new HashMap<String, String>();
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonParameter, 0));

        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url + path, params, smsCodeListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 短信验证
     *
     * @param cardNo      快捷卡卡号
     * @param payOrderId  支付订单号
     * @param certNo      身份证
     * @param smsCode     短信验证码
     * @param orderIds    业务订单号
     * @param validateKey 短信验证类型
     */
    public void sendSMSValidate(String cardNo, String payOrderId, String certNo, String smsCode, String[] orderIds, String validateKey) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        String path = "sdkResetPwd/validateCertNoAndSMS.do?";

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("cardNo", cardNo);
        maps.put("payOrderId", payOrderId);
        maps.put("certNo", certNo);
        maps.put("smsCode", smsCode);
        // validateKey is sent under the key smsValidateType and orderIds under merchantOrderIds;
        // nothing here is taken from instance state.
        maps.put("smsValidateType", validateKey);
        maps.put("merchantOrderIds", orderIds);
        String jsonParameter = JSON.toJSONString(maps);

        Map<String, String> params = new HashMap<String, String>();
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonParameter, 0));

        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url + path, params, validateCertListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 获取短信验证码
     */
    public Response.Listener<CashierBean> smsCodeListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean t) {
            // A null reply ends without calling sendSmsListener, so callers get no signal for it.
            if (null == t)
                return;

            if (null != sendSmsListener) {
                FindPayPwdMethodBean bean = new FindPayPwdMethodBean(t.getOriginalJson());
                sendSmsListener.onUpdate(bean);
            }
        }
    };

    /**
     * 身份证及短信验证
     */
    public Response.Listener<CashierBean> validateCertListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean t) {
            if (null == t)
                return;

            if (null != validateSMSListener) {
                // As in smsCodeListener, the bean wraps the reply's original JSON text, and a null
                // reply or an unset listener gives no callback.
                FindPayPwdMethodBean bean = new FindPayPwdMethodBean(t.getOriginalJson());
                validateSMSListener.onUpdate(bean);
            }
        }
    };
}
