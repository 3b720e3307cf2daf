/*
 * Fetches the red packet balance and creates a consume order, both through the same endpoint
 * (ftisUrl + "redPacketYg/redPacketYiGou.do"), where a plain "service" pair picks the operation.
 * Each public method builds a JSON payload, encrypts it with EpaEncrypt.pbeLocalEncrypt into a
 * "data" pair, passes the request through EbuyRedPacketUtil.handleRequest and queues it on
 * VolleyRequestController. Successful transports go to a private handler that checks for a bean
 * with JSON data and the code "0000" before turning the data into a bean for the callback.
 * Transport errors use each request's own error listener, so the inherited onErrorResponse is not
 * on either path.
 */
package com.mivaro.mobile.epa.ebuyredpacket.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketWithdrawBalanceBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketWithdrawOrderInfoBean;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现网络请求
 *
 */
public class NewRedPacketWithDrawNetHelper extends NetDataHelper {

    /**
     * 获取易购红包余额
     *
     * @param faresAccountType
     * @param callBack
     */
    public void getRedPacketBalanceReq(String faresAccountType, final GetAccountBalanceCallBack callBack) {
        String url = Environment_Config.getInstance().ftisUrl + "redPacketYg/redPacketYiGou.do";
        List<NameValuePair> keyValues = new ArrayList<NameValuePair>();
        keyValues.add(new BasicNameValuePair("service", "queryHbBalance"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("faresAccountType", faresAccountType);
        } catch (JSONException e) {
        }
        // The payload travels encrypted as the single "data" value, next to the unencrypted
        // "service" pair.
        keyValues.add(new BasicNameValuePair("data", EpaEncrypt.pbeLocalEncrypt(jsonObject.toString())));
        EpaBeanRequest request = new EpaBeanRequest(url, keyValues, new Response.Listener<EPABean>() {

            @Override
            public void onResponse(EPABean epaBean) {
                handleBalanceResponse(epaBean, callBack);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack != null) {
                    // Transport failures report an empty error code and the VolleyErrorHelper
                    // message; server codes reach the callback only through handleBalanceResponse.
                    callBack.getFailed("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // The request is first passed through EbuyRedPacketUtil.handleRequest, and the object it
        // returns is what gets queued.
        VolleyRequestController.getInstance().addToRequestQueue(EbuyRedPacketUtil.handleRequest(request));
    }

    /**
     * 获取订单信息
     *
     * @param cnyAmount
     * @param faresAccountType
     * @param callBack
     */
    public void getRedPacketOrderInfoReq(String cnyAmount, String faresAccountType, final GetOrderInfoCallBack callBack) {
        String url = Environment_Config.getInstance().ftisUrl + "redPacketYg/redPacketYiGou.do";
        List<NameValuePair> keyValues = new ArrayList<NameValuePair>();
        keyValues.add(new BasicNameValuePair("service", "createConsumeOrderYg"));

        JSONObject jsonObject = new JSONObject();
        try {
            // Every order created here has orderType "2"; cnyAmount is sent as the caller's
            // string, unparsed.
            jsonObject.put("orderType", "2");
            jsonObject.put("orderAmount", cnyAmount);
            jsonObject.put("faresAccountType", faresAccountType);
            jsonObject.put("devId", DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()));
            String deviceSSID = DeviceInfoUtil.getWifiSSID(EpaKitsApplication.getInstance());
            // Strips one wrapping quote from each end, e.g. "\"home\"" (length 6) loses the
            // leading quote to give "home\"", then the trailing one to give "home"; a value of
            // just two quotes skips the first strip (length is not above 2) and leaves a single
            // quote.
            if (null != deviceSSID) {
                if (deviceSSID.startsWith("\"") && deviceSSID.length() > 2) {
                    deviceSSID = deviceSSID.substring(1);
                }
                if (deviceSSID.endsWith("\"") && deviceSSID.length() > 1) {
                    deviceSSID = deviceSSID.substring(0, deviceSSID.length() - 1);
                }
            }
            // A null SSID or BSSID means the key is left out, since org.json's put with a null
            // value removes that name.
            jsonObject.put("wifiSSID", deviceSSID);
            String deviceMac = DeviceInfoUtil.getWifiBSSID(EpaKitsApplication.getInstance());
            jsonObject.put("wifiMAC", deviceMac);

        } catch (JSONException e) {
        }
        // Same encoding as the balance request, but the service is "createConsumeOrderYg".
        keyValues.add(new BasicNameValuePair("data", EpaEncrypt.pbeLocalEncrypt(jsonObject.toString())));
        EpaBeanRequest request = new EpaBeanRequest(url, keyValues, new Response.Listener<EPABean>() {

            @Override
            public void onResponse(EPABean epaBean) {
                handleOrderInfoResponse(epaBean, callBack);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack != null) {
                    callBack.orderFailed("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(EbuyRedPacketUtil.handleRequest(request));
    }



    private void handleOrderInfoResponse(EPABean epaBean, GetOrderInfoCallBack callBack) {
        // Three outcomes: a missing bean or missing data gives ("", "no_data"), a non-"0000" code
        // passes the server code and message through, and "0000" parses an order bean.
        if (epaBean != null && epaBean.getJSONObjectData() != null) {
            if ("0000".equals(epaBean.getResponseCode())) {
                if (callBack != null) {
                    JSONObject responseJson = epaBean.getJSONObjectData();
                    if (responseJson != null) {
                        NewRedPacketWithdrawOrderInfoBean orderInfoBean = new NewRedPacketWithdrawOrderInfoBean();
                        try {
                            // If setProperties throws, control falls through to the "no_data"
                            // failure below, so the callback is still called exactly once.
                            orderInfoBean.setProperties(responseJson);
                            callBack.orderSuccess(orderInfoBean);
                            // The return keeps a successful order from also reaching the "no_data"
                            // failure call.
                            return;
                        } catch (JSONException e) {
                        }
                    }
                    callBack.orderFailed("", "no_data");
                }
            } else {
                if (callBack != null) {
                    callBack.orderFailed(epaBean.getResponseCode(), epaBean.getResponseMsg());
                }
            }
        } else {
            if (callBack != null) {
                callBack.orderFailed("", "no_data");
            }
        }
    }


    private void handleBalanceResponse(EPABean epaBean, GetAccountBalanceCallBack callBack) {
        if (epaBean != null && epaBean.getJSONObjectData() != null) {
            if ("0000".equals(epaBean.getResponseCode())) {
                if (callBack != null) {
                    JSONObject responseJson = epaBean.getJSONObjectData();
                    if (responseJson != null) {
                        // This bean takes the JSON in its constructor with no checked exception,
                        // so unlike the order handler there is no parse-failure path.
                        NewRedPacketWithdrawBalanceBean withDrawBalanceBean = new NewRedPacketWithdrawBalanceBean(responseJson);
                        // Only hbAmount is handed on; the rest of the bean is dropped.
                        callBack.getSuccess(withDrawBalanceBean.hbAmount);
                    } else {
                        callBack.getFailed("", "no_data");
                    }
                }
            } else {
                if (callBack != null) {
                    callBack.getFailed(epaBean.getResponseCode(), epaBean.getResponseMsg());
                }
            }
        } else {
            if (callBack != null) {
                callBack.getFailed("", "no_data");
            }
        }
    }

    /**
     * Does nothing; each request here registers its own error listener instead.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    /**
     * 获取余额的callback
     */
    public interface GetAccountBalanceCallBack {
        void getSuccess(String amount);

        /**
         * errorCode is empty for transport failures and missing data, otherwise it is the server's
         * responseCode.
         */
        void getFailed(String errorCode, String errorMsg);
    }


    /**
     * 获取订单信息的callback
     */
    public interface GetOrderInfoCallBack {
        /**
         * Receives the bean filled by setProperties from the response data.
         */
        void orderSuccess(NewRedPacketWithdrawOrderInfoBean orderInfoBean);

        void orderFailed(String errorCode, String errorMsg);
    }
}
