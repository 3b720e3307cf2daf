/*
 * Sends the withdrawal steps (an order check or creation, SMS code request, SMS code check and
 * final submit) as Volley requests whose encrypted JSON payload is URL-encoded onto a URL from
 * EBuyRedPacketConfigNetwork. Each method builds its payload, encrypts it with
 * EpaEncrypt.pbeLocalEncrypt, appends it as a "data" query pair and queues a NetworkBeanRequest
 * with a tag. Every response listener follows the same pattern: a missing result gives ("",
 * "no_data"), otherwise the result is parsed into a bean and "0000" means success, any other code
 * is passed on with its message. The class has no fields, so values linking the steps, such as
 * consumeNo, validate ids and the SMS code, must be carried by the caller from one call to the
 * next.
 */
package com.mivaro.mobile.epa.ebuyredpacket.net;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.CheckBeforeWithdrawBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.RwBasicBean;
import com.mivaro.mobile.epa.ebuyredpacket.bean.WithdrawSubmitBean;
import com.mivaro.mobile.epa.ebuyredpacket.config.EBuyRedPacketConfigNetwork;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现相关网络请求
 *
 */
public class PPTVWithDrawNetHelper {

    /**
     * 提现前校验的callback
     */
    public interface CheckBeforeWithdrawCallBack {
        /**
         * Receives the parsed bean only when its responseCode is "0000".
         */
        void checkSuccess(CheckBeforeWithdrawBean bean);

        /**
         * errorCode is empty for transport failures and missing results, otherwise the server's
         * responseCode.
         */
        void checkFailed(String errorCode, String errorMsg);
    }


    /**
     * 创建提现订单
     *
     * @param orderAmount  orderAmount提现金额
     * @param cardNo       cardNo提现卡卡号
     * @param quickAuthId  quickAuthId
     * @param bankCode     bankCode提现卡银行编码
     */
    public void sendCheckBeforeWithdrawReq(final String orderAmount, final String cardNo,
                                           final String bankCode, final String quickAuthId,
                                           final CheckBeforeWithdrawCallBack callBack) {
        // Despite the method name, the URL is the one configured for creating a withdraw order.
        String url = EBuyRedPacketConfigNetwork.getConfigNetwork().getCreateWithdrawOrderUrl();
        List<NameValuePair> keyValues = new ArrayList<NameValuePair>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderAmount", orderAmount);
            jsonObject.put("bankCode", bankCode);
            jsonObject.put("cardNo", cardNo);
            jsonObject.put("quickAuthId", quickAuthId);
            // clientIp and deviceId are read from the device here, while sendSubmitWithdrawReq
            // expects them in its Bundle.
            jsonObject.put("clientIp", DeviceInfoUtil.getHostIp());
            jsonObject.put("deviceId", DeviceInfoUtil.getDeviceId(EpaKitsApplication.getInstance()));
            jsonObject.put("appToken", RiskTokenUtil.getInstance().getToken());

        } catch (JSONException e) {

        }

        keyValues.add(new BasicNameValuePair("data", EpaEncrypt.pbeLocalEncrypt(jsonObject.toString())));
        // No separator is added before the encoded "data=..." pair, so the configured URL has to
        // end where a query parameter can start, e.g. with "?".
        String urltemp = url + URLEncodedUtils.format(keyValues, "UTF-8");
        NetworkBeanRequest request = new NetworkBeanRequest(urltemp, new Response.Listener<NetworkBean>() {

            @Override
            public void onResponse(NetworkBean networkBean) {
                // A null bean or null result both count as "no_data".
                if (networkBean != null && networkBean.result != null) {
                    CheckBeforeWithdrawBean checkBeforeWithdrawBean = new CheckBeforeWithdrawBean();
                    // analyzerJson fills responseCode and responseMsg, which decide the branch
                    // below.
                    checkBeforeWithdrawBean.analyzerJson(networkBean.result);
                    if ("0000".equals(checkBeforeWithdrawBean.responseCode)) {
                        if (callBack != null) {
                            callBack.checkSuccess(checkBeforeWithdrawBean);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.checkFailed(checkBeforeWithdrawBean.responseCode, checkBeforeWithdrawBean.responseMsg);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.checkFailed("", "no_data");
                    }
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack != null) {
                    // Transport failures report an empty code and the VolleyErrorHelper message.
                    callBack.checkFailed("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendCheckBeforeWithdrawReq", false);
    }

    public interface GetSmsCallBack {
        /**
         * Success carries no data; only the response code is checked.
         */
        void getSuccess();

        void getFailed(String errorCode, String errorMsg);
    }


    /**
     * 获取验证码
     *
     * @param consumeNo
     * @param callBack
     */
    public void sendGetSmsReq(final String consumeNo, final GetSmsCallBack callBack) {
        String url = EBuyRedPacketConfigNetwork.getConfigNetwork().getSmgUrl();
        List<NameValuePair> keyValues = new ArrayList<NameValuePair>();

        JSONObject jsonObject = new JSONObject();
        try {
            // consumeNo is the only payload field for the SMS request.
            jsonObject.put("consumeNo", consumeNo);
        } catch (JSONException e) {

        }

        keyValues.add(new BasicNameValuePair("data", EpaEncrypt.pbeLocalEncrypt(jsonObject.toString())));
        String urltemp = url + URLEncodedUtils.format(keyValues, "UTF-8");
        NetworkBeanRequest request = new NetworkBeanRequest(urltemp, new Response.Listener<NetworkBean>() {

            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean != null && networkBean.result != null) {
                    JSONObject data = networkBean.result;
                    // RwBasicBean built from the result supplies just responseCode and responseMsg
                    // here.
                    RwBasicBean getSmsCodeBean = new RwBasicBean(data);
                    if ("0000".equals(getSmsCodeBean.responseCode)) {
                        if (callBack != null) {
                            callBack.getSuccess();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.getFailed(getSmsCodeBean.responseCode, getSmsCodeBean.responseMsg);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.getFailed("", "no_data");
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack != null) {
                    callBack.getFailed("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendGetSmsReq", false);
    }


    /**
     * 提交提现的callback
     */
    public interface SubmitWithdrawCallBack {
        void submitSuccess(WithdrawSubmitBean withdrawSubmitBean);

        void submitFailed(String errorCode, String errorMsg);
    }


    /**
     * 提交提现
     *
     * @param bundle
     * @param callBack
     */
    public void sendSubmitWithdrawReq(Bundle bundle, final SubmitWithdrawCallBack callBack) {
        // The submit URL comes from configuration like the others; the payload is built entirely
        // from the Bundle.
        String url = EBuyRedPacketConfigNetwork.getConfigNetwork().getWithdrawSubmitUrl();
        List<NameValuePair> keyValues = new ArrayList<NameValuePair>();

        JSONObject jsonObject = new JSONObject();
        try {
            // The Bundle must be non-null; a missing key gives null from getString, and put with
            // null removes the name, so absent values are left out of the payload.
            jsonObject.put("consumeValidateId", bundle.getString("consumeValidateId"));
            jsonObject.put("consumeNo", bundle.getString("consumeNo"));
            jsonObject.put("pwdType", bundle.getString("pwdType"));
            jsonObject.put("passWord", bundle.getString("passWord"));
            jsonObject.put("quickAuthId", bundle.getString("quickAuthId"));
            // The SMS code is also sent here, alongside consumeValidateId, password and risk
            // fields.
            jsonObject.put("smgCode", bundle.getString("smgCode"));
            jsonObject.put("clientIp", bundle.getString("clientIp"));
            jsonObject.put("deviceId", bundle.getString("deviceId"));
            jsonObject.put("appToken", bundle.getString("appToken"));
        } catch (JSONException e) {

        }

        keyValues.add(new BasicNameValuePair("data", EpaEncrypt.pbeLocalEncrypt(jsonObject.toString())));
        String urltemp = url + URLEncodedUtils.format(keyValues, "UTF-8");
        NetworkBeanRequest request = new NetworkBeanRequest(urltemp, new Response.Listener<NetworkBean>() {

            @Override
            public void onResponse(NetworkBean networkBean) {
                // Same branching as the other listeners, with WithdrawSubmitBean parsing the
                // result.
                if (networkBean != null && networkBean.result != null) {
                    WithdrawSubmitBean submitbean = new WithdrawSubmitBean();
                    submitbean.analyzerJson(networkBean.result);
                    if ("0000".equals(submitbean.responseCode)) {
                        if (callBack != null) {
                            // The whole submit bean goes to the caller on "0000".
                            callBack.submitSuccess(submitbean);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.submitFailed(submitbean.responseCode, submitbean.responseMsg);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.submitFailed("", "no_data");
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack != null) {
                    callBack.submitFailed("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // Queued under its own tag, "sendSubmitWithdrawReq".
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendSubmitWithdrawReq", false);
    }

    public interface VerifySmsCallBack {
        /**
         * On success the caller gets the RwBasicBean itself, holding the response code and
         * message.
         */
        void verifySuccess(RwBasicBean rwBasicBean);

        void verifyFailed(String errorCode, String errorMsg);
    }


    /**
     * 提交短信验证码
     *
     * @param smgCode
     * @param consumeNo
     * @param redPacketSmgValidateId
     * @param callBack
     */
    public void sendVerifySmsReq(String smgCode, String consumeNo, String redPacketSmgValidateId, final VerifySmsCallBack callBack) {
        // The SMS-check URL is configured separately from the URL that requests the code.
        String url = EBuyRedPacketConfigNetwork.getConfigNetwork().getValidateSmgUrl();
        List<NameValuePair> keyValues = new ArrayList<NameValuePair>();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("smgCode", smgCode);
            jsonObject.put("consumeNo", consumeNo);
            // redPacketSmgValidateId goes with the code and consumeNo so the server can match the
            // check to one SMS request.
            jsonObject.put("redPacketSmgValidateId", redPacketSmgValidateId);

        } catch (JSONException e) {

        }

        keyValues.add(new BasicNameValuePair("data", EpaEncrypt.pbeLocalEncrypt(jsonObject.toString())));
        String urltemp = url + URLEncodedUtils.format(keyValues, "UTF-8");
        NetworkBeanRequest request = new NetworkBeanRequest(urltemp, new Response.Listener<NetworkBean>() {

            @Override
            public void onResponse(NetworkBean networkBean) {
                if (networkBean != null && networkBean.result != null) {
                    JSONObject data = networkBean.result;
                    // Parsed the same way as the SMS request response.
                    RwBasicBean verifySmsCodeBean = new RwBasicBean(data);
                    if ("0000".equals(verifySmsCodeBean.responseCode)) {
                        if (callBack != null) {
                            callBack.verifySuccess(verifySmsCodeBean);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.verifyFailed(verifySmsCodeBean.responseCode, verifySmsCodeBean.responseMsg);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.verifyFailed("", "no_data");
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack != null) {
                    callBack.verifyFailed("", VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        // Queued under the same tag, "sendGetSmsReq", as the SMS request.
        VolleyRequestController.getInstance().addToRequestQueue(request, "sendGetSmsReq", false);
    }

}
