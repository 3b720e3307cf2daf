/*
 * Requests a redirect URL for signing an entrust contract, from
 * entrustcontract/getSignRedirectUrl.do. Only sendNetRequestWithErrorListener sends anything; the
 * other two entry points do nothing or return null. It writes the order fields, device risk info
 * and platform type into a hand-built JSON object. It then gathers pay-mode entries in a fixed
 * order: selected coupons, sales-mode stamps, other combined pay info, and the base payment when
 * payMoney is non-zero. These are stored under "payMode". The JSON is encrypted and posted without
 * cache. Success goes through createResponseListener and failures go to the caller's error
 * listener.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayExternalSignNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * Read once, at class initialization, so a later change to ConfigNetwork's URL is not seen by
     * this helper.
     */
    public static final String SERVICE_URL = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * Sends nothing and never calls the listener; this helper only works through
     * sendNetRequestWithErrorListener.
     */
    @Override
    public void sendNetRequest(Bundle bundle, int reqCode, NetDataListener<CashierBean> netDataListener, Class<T> clazz) {
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int reqCode, NetDataListener<CashierBean> netDataListener, Response.ErrorListener errorListener, Class<T> clazz) {
        String url = SERVICE_URL + "entrustcontract/getSignRedirectUrl.do?";
        StringBuilder sb = new StringBuilder();
        // The object is assembled by hand, so every field after the first needs its leading comma,
        // and the closing brace is added only after the optional merchantOrderIds and payMode.
        sb.append("{");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"), "payOrderId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("orderType"), "orderType"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("installment"), "installment"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));

        // Holds one JSON object string per pay-mode entry. list.toString() joins them as "[{...},
        // {...}]", which reads as a JSON array of objects; with no entries it is "[]".
        ArrayList<Object> list = new ArrayList<>();

        // 添加使用的优惠券
        addSelectedCoupons(bundle, list);
        addSalesModeStamps(bundle, list);
        addOtherCombPayInfo(bundle, list);
        // Bundle.getLong returns 0 for a missing key, so an absent payMoney also skips the base
        // payment entry.
        if (bundle.getLong("payMoney") != 0L) {
            addBasePayInfo(bundle, list);
        }

        // Unlike the other fields, merchantOrderIds is written only when the bundle holds the
        // array.
        if (bundle.getStringArray("merchantOrderIds") != null) {
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }

        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStr(list.toString(),
                "payMode"));

        sb.append("}");

        LogUtils.d("PayExternalSignNetHelper", "sendNetRequestWithErrorListener request param:" + sb.toString());
        String jsonParams = sb.toString();
        Map<String, String> params = new HashMap<String, String>();

        CashierBeanRequest cashierBeanRequest = null;
        try {
            // Exceptions from encryption or from building the request are caught and only their
            // message is logged.
            SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonParams));
            cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, url, params
                    , createResponseListener(netDataListener, clazz), errorListener);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }

    /**
     * Sends nothing and returns null.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int reqCode, NetDataListener<CashierBean> netDataListener, Response.ErrorListener errorListener, Class<T> clazz) {
        return null;
    }

    @SuppressWarnings("unchecked")
    public final void addSelectedCoupons(Bundle bundle, ArrayList<Object> list) {
        ArrayList<VirtualTicketBean> virtualTicketBeanArrayList
                = bundle.<VirtualTicketBean>getParcelableArrayList("selectedCoupons");
        if (virtualTicketBeanArrayList != null) {
            for (VirtualTicketBean bean : virtualTicketBeanArrayList) {
                Map<String, Object> reqMap = new HashMap<>();
                reqMap.put("payMoney", bean.getBalance());
                reqMap.put("payChannelCode", bean.getPayChannelCode());
                reqMap.put("payTypeCode", bean.getPayTypeCode());
                reqMap.put("providerCode", bean.getProviderCode());
                reqMap.put("rcsCode", bean.getRcsCode());
                reqMap.put("amount", bean.getAmount());
                reqMap.put("couponNumber", bean.getCouponNum());

                list.add(JSON.toJSONString(reqMap));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void addSalesModeStamps(Bundle bundle, ArrayList<Object> list) {
        ArrayList<SalesModeBean> salesModeBeanArrayList
                = bundle.<SalesModeBean>getParcelableArrayList("salesModeStamp");
        if (salesModeBeanArrayList != null) {
            for (SalesModeBean bean : salesModeBeanArrayList) {
                Map<String, Object> reqMap = new HashMap<>();
                reqMap.put("payMoney", bean.getOrderSaleAmount());
                reqMap.put("payChannelCode", bean.getPayChannelCode());
                reqMap.put("payTypeCode", bean.getPayTypeCode());
                reqMap.put("providerCode", bean.getProviderCode());
                reqMap.put("rcsCode", bean.getRcsCode());
                reqMap.put("salesId", bean.getSalesId());
                reqMap.put("activityCode", bean.getActivityCode());

                list.add(JSON.toJSONString(reqMap));
            }
        }
    }

    /**
     * Adds one entry per other combined pay item, with its available amount as payMoney.
     */
    public final void addOtherCombPayInfo(Bundle bundle, ArrayList<Object> list) {
        ArrayList<EppCombPayInfo> eppCombPayInfoArrayList
                = bundle.getParcelableArrayList("otherCombPayInfo");
        if (eppCombPayInfoArrayList != null) {
            for (EppCombPayInfo info : eppCombPayInfoArrayList) {
                Map<String, Object> reqMap = new HashMap<>();
                reqMap.put("payMoney", info.getAvailableAmount());
                reqMap.put("payChannelCode", info.getPayChannelCode());
                reqMap.put("payTypeCode", info.getPayTypeCode());
                reqMap.put("providerCode", info.getProviderCode());
                reqMap.put("rcsCode", info.getRcsCode());
                reqMap.put("activityCode", info.getActivityCode());

                list.add(JSON.toJSONString(reqMap));
            }
        }
    }

    /**
     * Adds the main payment channel entry from flat bundle fields. The three quick-auth fields are
     * added together, and only when quickAuthId is non-empty; bankName and quickAuthType are then
     * sent even if they are empty.
     */
    public final void addBasePayInfo(Bundle bundle, ArrayList<Object> list) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("rcsCode", bundle.getString("rcsCode"));
        reqMap.put("providerCode", bundle.getString("providerCode"));
        reqMap.put("payTypeCode", bundle.getString("payTypeCode"));
        reqMap.put("payChannelCode", bundle.getString("payChannelCode"));
        reqMap.put("payMoney", bundle.getLong("payMoney"));

        if (!TextUtils.isEmpty(bundle.getString("quickAuthId"))) {
            reqMap.put("quickAuthId", bundle.getString("quickAuthId"));
            reqMap.put("bankName", bundle.getString("bankName"));
            reqMap.put("quickAuthType", bundle.getString("quickAuthType"));
        }

        list.add(JSON.toJSONString(reqMap));
    }
}
