/*
 * Fetches the bank list for an order and reshapes it for display. sendBankListRequest serializes
 * the order fields to JSON, encrypts them into the request parameters and queues a POST to
 * card/queryBankList.do. The reply goes to responseListener, which walks the letters from the
 * resource array in order. It flattens the "depositBank"/"creditBank" objects into pipe-delimited
 * strings stored as response data, and the "creditLimit"/"depositLimit" objects into BankInfo
 * lists stored as data. bankListListener must be set through setBankList before a reply arrives,
 * because every outcome, including null for failure, is reported through it without a null check.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询银行列表
 *
 */
public class BankListNetHelper extends NetDataHelper {

    public static final String TAG = BankListNetHelper.class.getSimpleName();

    /**
     * Receives the parsed CashierBean on success, or null for a null response, a non-"0000" code
     * or any JSON parse failure.
     */
    public NetDataListener<CashierBean> bankListListener;

    /**
     * 查询银行卡列表
     *
     * @param payOrderId         平台内部唯一标识订单号
     * @param orderType          平台内部订单类型
     * @param merchantOrderIds   合并支付主订单id
     */
    public void sendBankListRequest(String payOrderId, String orderType, String[] merchantOrderIds) {
        StringBuffer sb = new StringBuffer();
        // The URL is the configured service base plus the endpoint path, read on every call.
        sb.append(ConfigNetwork.getInstance().sdkServiceUrl);
        sb.append("card/queryBankList.do?");
        Map<String, Object> reqParams = new HashMap<String, Object>();
        reqParams.put("payOrderId", payOrderId);
        reqParams.put("orderType", orderType);
        reqParams.put("merchantOrderIds", merchantOrderIds);
        // merchantOrderIds is put into the map as an array, so fastjson writes it as a JSON array
        // inside the request object.
        String jsonReq = JSON.toJSONString(reqParams);
        LogUtils.d(sb.toString() + jsonReq);

        Map<String, String> params = new HashMap<String, String>();
        // The plain JSON is never sent itself; getSymMap places the symEncrypt result into params,
        // and params is what the request carries.
        SdkEncrypt.getSymMap(params, SdkEncrypt.symEncrypt(jsonReq));
        // The helper itself goes in the argument where the other helpers pass an error listener,
        // so network failures are handled there and do not reach responseListener.
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, sb.toString(),
                params, responseListener, this);

        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }

    /**
     * 解析银行列表响应，按字母分组
     */
    public Response.Listener<CashierBean> responseListener = new Response.Listener<CashierBean>() {
        // Loaded once, when the helper and its listener are created; the order of this array
        // decides the order in which letter groups and banks appear in every result.
        public String[] stringArray = CashierApplication.getInstance().getResources()
                .getStringArray(R.array.paysdk_uppercase_letters);
        public int length = stringArray.length;
        // Shared by both fill methods and reset only at the start of a "0000" response, so a
        // JSONException in any of the four fill calls turns the whole result into null.
        private boolean parseFailed;

        @Override
        public void onResponse(CashierBean response) {
            if (response == null) {
                bankListListener.onUpdate(null);
                return;
            }
            if ("0000".equals(response.getResponseCode())) {
                parseFailed = false;
                Map<String, String> map = new HashMap<>();
                JSONObject jsonObject = response.getJsonObject();
                // Deposit details are built first, then credit, into one map; each call writes
                // four keys, so the key names passed must not overlap.
                fillBankDetails(map, jsonObject, "depositBank", "depositCardUrl", "depositDayLimt", "depositSingleLimit");
                fillBankDetails(map, jsonObject, "creditBank", "creditCardUrl", "creditDayLimt", "creditSingleLimit");

                // The string map is attached before parseFailed is checked, so on a parse failure
                // the response object is already changed even though the listener gets null.
                response.setResponseData(map);

                Map<String, Object> dataMap = new HashMap<>();

                // Both limit lists go into one data map under their own JSON keys; a key that is
                // absent or not an object leaves no entry at all.
                fillBankInfoList(dataMap, jsonObject, "creditLimit");
                fillBankInfoList(dataMap, jsonObject, "depositLimit");

                if (parseFailed) {
                    bankListListener.onUpdate(null);
                    return;
                }

                response.setData(dataMap);

                bankListListener.onUpdate(response);
            } else {
                LogUtils.d(TAG, "success false");
                bankListListener.onUpdate(null);
            }
        }

        // Flattens every letter group under key into one BankInfo list, keeping letter order but
        // dropping the letter markers. For {"A":[b1],"C":[b2,b3]} the list is [b1,b2,b3]. The list
        // is stored only after the whole loop, so a JSONException (for example, a letter mapped to
        // a non-array) stores nothing for key and sets parseFailed.
        public final void fillBankInfoList(Map<String, Object> dataMap, JSONObject jsonObject, String key) {
            if (jsonObject.has(key)) {
                try {
                    if (jsonObject.get(key) instanceof JSONObject) {
                        JSONObject limitJsonObject = jsonObject.getJSONObject(key);
                        List<BankInfo> bankInfoList = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            // Letters that are missing from the server object are skipped; keys
                            // that are not in the letter array are never read.
                            if (!limitJsonObject.has(stringArray[i])) {
                                continue;
                            }

                            JSONArray jsonArray = limitJsonObject.getJSONArray(stringArray[i]);
                            BankInfo bankInfo;
                            for (int j = 0; j < jsonArray.length(); j++) {
                                bankInfo = JSON.parseObject(jsonArray.get(j).toString(), BankInfo.class);
                                bankInfoList.add(bankInfo);
                            }
                        }
                        dataMap.put(key, bankInfoList);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "json error");
                    parseFailed = true;
                }
            }
        }

        // The last three parameters are map keys, not values; the same method serves both card
        // kinds. Each present letter adds "X|", then every bank in it adds one field plus "|" to
        // each of the four strings. For {"A":[n1],"B":[n2]} the names string is "A|n1|B|n2|". The
        // four strings stay parallel, so splitting them on "|" gives matching indexes. A null
        // field is appended as the text "null".
        public final void fillBankDetails(Map<String, String> map, JSONObject jsonObject, String key, String depositCardUrl, String depositDayLimt, String depositSingleLimit) {
            LogUtils.d("bankList ", key);
            if (jsonObject.has(key)) {
                try {
                    if (jsonObject.get(key) instanceof JSONObject) {
                        JSONObject depositObject = jsonObject.getJSONObject(key);
                        StringBuffer sb = new StringBuffer();
                        StringBuffer cardUrl = new StringBuffer();
                        StringBuilder dayLimit = new StringBuilder();
                        StringBuilder singleLimit = new StringBuilder();
                        for (int i = 0; i < length; i++) {
                            if (!depositObject.has(stringArray[i])) {
                                continue;
                            }
                            sb.append(stringArray[i] + "|");
                            cardUrl.append(stringArray[i] + "|");
                            dayLimit.append(stringArray[i] + "|");
                            singleLimit.append(stringArray[i] + "|");

                            JSONArray jsonArray = depositObject.getJSONArray(stringArray[i]);
                            BankInfo bankInfo;
                            for (int j = 0; j < jsonArray.length(); j++) {
                                bankInfo = JSON.parseObject(jsonArray.get(j).toString(), BankInfo.class);
                                sb.append(bankInfo.getBankRescName() + "|");
                                cardUrl.append(bankInfo.getBankIconUrl() + "|");
                                dayLimit.append(bankInfo.getDayLimit() + "|");
                                singleLimit.append(bankInfo.getSingleLimit() + "|");
                            }
                        }
                        LogUtils.d(TAG, sb.toString());
                        // Nothing is written until all letters are done. If the object has no
                        // matching letters, all four keys get an empty string.
                        map.put(key, sb.toString());

                        LogUtils.d(TAG, cardUrl.toString());
                        map.put(depositCardUrl, cardUrl.toString());

                        map.put(depositDayLimt, dayLimit.toString());
                        map.put(depositSingleLimit, singleLimit.toString());
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "json error");
                    parseFailed = true;
                }
            }
        }
    };

    /**
     * Replaces any earlier listener; only the last one set receives replies.
     */
    public void setBankList(NetDataListener<CashierBean> listener) {
        bankListListener = listener;
    }

}
