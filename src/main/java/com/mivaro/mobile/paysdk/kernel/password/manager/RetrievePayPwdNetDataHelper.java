/*
 * Sends the password-retrieval requests and routes each reply to a listener the caller supplies.
 * The requests fetch the validation rule, check a quick card number, reset the pay password, or
 * reset it from the common password. Each send method builds a parameter map, serializes it to
 * JSON with fastjson, encrypts it through SdkEncrypt into a form map, and queues a POST
 * CashierBeanRequest on the shared Volley queue. Each request is paired with one of the
 * Response.Listener fields below. That field wraps the reply and forwards it to the matching
 * NetDataListener set through the setters. Listeners are read when a reply arrives, not when the
 * request is sent.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.model.SpecialSecurityInfoBean;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.HashMap;
import java.util.Map;

public class RetrievePayPwdNetDataHelper extends NetDataHelper {
    public NetDataListener<FindPayPwdMethodBean> findMethodGetListener = null;
    public NetDataListener<FindPayPwdMethodBean> quickCardNoCheckListener = null;
    public NetDataListener<FindPayPwdMethodBean> retrievePayPwdListener = null;
    public NetDataListener<CashierBean> specialRetrievePayPwdListener = null;
    /**
     * Put into the JSON by sendFindMethodGet and sendQuickCardNoCheck; it stays null until
     * setMerchantOrderIds is called.
     */
    public String[] merchantOrderIds = null;
    /**
     * Called only on the validation-rule path, on both its success and its error callback; the
     * other requests never touch it.
     */
    public LoadingDismissListener loadingDismissListener;

    public RetrievePayPwdNetDataHelper() {
        super();
    }

    public void setLoadingDismissListener(LoadingDismissListener listener) {
        loadingDismissListener = listener;
    }

    public void setFindMethodGetListener(NetDataListener<FindPayPwdMethodBean> listener) {
        findMethodGetListener = listener;
    }

    public void setQuickCardNoCheckListener(NetDataListener<FindPayPwdMethodBean> listener) {
        quickCardNoCheckListener = listener;
    }

    public void setRetrievePayPwdListener(NetDataListener<FindPayPwdMethodBean> listener) {
        retrievePayPwdListener = listener;
    }

    public void setSpecialRetrievePayPwdListener(NetDataListener<CashierBean> listener) {
        specialRetrievePayPwdListener = listener;
    }

    public void setMerchantOrderIds(String[] merchantOrderIds) {
        this.merchantOrderIds = merchantOrderIds;
    }

    /**
     * 获取验证渠道
     *
     * @param payOrderId 支付订单号
     */
    public void sendFindMethodGet(String payOrderId) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        String path = "sdkResetPwd/getValidateRule.do?";

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("payOrderId", payOrderId);
        maps.put("merchantOrderIds", merchantOrderIds);
        String jsonParameter = JSON.toJSONString(maps);

        Map<String, String> params = new HashMap<String, String>();
        // params starts empty and is handed to getSymMap together with the result of symEncrypt;
        // whatever params then holds is posted as the form body.
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonParameter, 0));

        // Unlike the other send methods, this request gets its own error listener, so the loading
        // indicator is dismissed on failure as well as on success.
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url + path, params, validateRuleListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != loadingDismissListener) {
                    loadingDismissListener.loadingDismiss();
                }
                // A NeedLogonError shows no toast; any other Volley error shows the message
                // VolleyErrorHelper derives from it.
                if (!(error instanceof NeedLogonError))
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 快捷卡快捷信息校验
     *
     * @param cardNo     快捷卡卡号
     * @param payOrderId 支付订单号
     */
    public void sendQuickCardNoCheck(String cardNo, String payOrderId) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        String path = "sdkResetPwd/validateQuickCard.do?";

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("cardNo", cardNo);
        maps.put("payOrderId", payOrderId);
        maps.put("merchantOrderIds", merchantOrderIds);
        String jsonParameter = JSON.toJSONString(maps);

        Map<String, String> params = new HashMap<String, String>();
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonParameter, 0));

        // Passing this as the error listener leaves failures to the handling inherited from
        // NetDataHelper, and no loading dismissal happens on this path.
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url + path, params, validateQuickCardListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 重置密码
     *
     * @param pwd     密码
     * @param pwdType 密码类型
     */
    public void resetPayPwd(String pwd, String pwdType) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        String path = "sdkResetPwd/resetPwd.do?";

        Map<String, Object> maps = new HashMap<String, Object>();
        // Only the password and its type are sent; no payOrderId or merchantOrderIds go with this
        // request.
        maps.put("passWord", pwd);
        maps.put("pwdType", pwdType);
        String jsonParameter = JSON.toJSONString(maps);

        Map<String, String> params = new HashMap<String, String>();
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonParameter, 0));

        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url + path, params, resetPayPwdListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 重置密码（使用普通密码重置支付密码）
     *
     * @param pwd 密码
     */
    public void resetPayPwdFromComm(String pwd) {
        String url = ConfigNetwork.getInstance().sdkServiceUrl;
        String path = "sdkResetPwd/comPwdUserResetSimPwd.do?";

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("passWord", pwd);
        String jsonParameter = JSON.toJSONString(maps);

        Map<String, String> params = new HashMap<String, String>();
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonParameter, 0));

        // Replies go to resetCommPwdListener, which reports through specialRetrievePayPwdListener
        // with a CashierBean rather than a FindPayPwdMethodBean.
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, url + path, params, resetCommPwdListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 获取验证渠道
     */
    public Response.Listener<CashierBean> validateRuleListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean t) {
            // Dismissal comes first, so the indicator closes even when the reply is null or no
            // listener is set.
            if (null != loadingDismissListener) {
                loadingDismissListener.loadingDismiss();
            }
            // A null reply is dropped silently and findMethodGetListener gets no callback.
            if (null == t)
                return;

            if (null != findMethodGetListener) {
                // The bean is built from the reply's original JSON text, not from the already
                // parsed CashierBean.
                FindPayPwdMethodBean bean = new FindPayPwdMethodBean(t.getOriginalJson());
                findMethodGetListener.onUpdate(bean);
            }
        }
    };

    /**
     * 快捷卡快捷信息校验
     */
    public Response.Listener<CashierBean> validateQuickCardListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean t) {
            // A null reply or a missing listener both end without a callback, and this path
            // dismisses no loading indicator.
            if (null == t)
                return;

            if (null != quickCardNoCheckListener) {
                FindPayPwdMethodBean bean = new FindPayPwdMethodBean(t.getOriginalJson());
                quickCardNoCheckListener.onUpdate(bean);
            }
        }
    };

    /**
     * 重置密码
     */
    public Response.Listener<CashierBean> resetPayPwdListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean t) {
            // Same shape as the quick-card listener: a null reply produces no callback to
            // retrievePayPwdListener.
            if (null == t)
                return;

            if (null != retrievePayPwdListener) {
                FindPayPwdMethodBean bean = new FindPayPwdMethodBean(t.getOriginalJson());
                retrievePayPwdListener.onUpdate(bean);
            }
        }
    };

    /**
     * 重置密码（使用普通密码重置支付密码）
     */
    public Response.Listener<CashierBean> resetCommPwdListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean t) {
            // Without a listener nothing is done, not even the parse below.
            if (null == specialRetrievePayPwdListener) {
                return;
            }
            // Here a null reply is reported as onUpdate(null), whereas the other listeners skip
            // the callback.
            if (null == t) {
                specialRetrievePayPwdListener.onUpdate(null);
            } else {
                if (t.getJsonObject() != null) {
                    LogUtils.i("volley", "request　observer  :" + t.getJsonObject().toString());
                    try {
                        // Parses the JSON object text into SpecialSecurityInfoBean and attaches it
                        // as response data, so the caller receives the same CashierBean carrying
                        // the parsed bean.
                        SpecialSecurityInfoBean payCustInfoBean = JSON.parseObject(t.getJsonObject().toString(), SpecialSecurityInfoBean.class);
                        t.setResponseData(payCustInfoBean);
                        specialRetrievePayPwdListener.onUpdate(t);
                    } catch (Exception ex) {
                        LogUtils.i("volley", "error　observer  :" + ex.getMessage());
                        specialRetrievePayPwdListener.onUpdate(null);
                    }
                } else {
                    // With no JSON object, the reply is passed through unchanged and no response
                    // data is set here.
                    specialRetrievePayPwdListener.onUpdate(t);
                }
            }
        }
    };

    /**
     * Implemented by the caller to close its loading indicator; loadingDismissListener describes
     * when it fires.
     */
    public interface LoadingDismissListener {
        void loadingDismiss();
    }
}
