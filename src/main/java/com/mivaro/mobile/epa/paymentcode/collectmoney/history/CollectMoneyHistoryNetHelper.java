/*
 * Builds and queues the three encrypted history queries used by the collect-money history screens:
 * the paged month list, one day's records and one month's summary. Each method puts the account
 * number, the page index as a string and, for day and month, the date into a JSON object. It
 * encrypts that with EpaEncrypt.pbeLocalEncrypt and appends it as the data query parameter of a
 * trade-server path. Replies are mapped onto the caller's NetCallBack: response code 0000 parses
 * the result into the matching model, and every other outcome goes to onFailure with a code that
 * tells transport errors (null) from the rest.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.history;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryDay;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryMonth;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyHistoryYear;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.NetCallBack;
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkRequest;

import org.json.JSONObject;

/**
 * 收款历史记录的数据请求
 */
public class CollectMoneyHistoryNetHelper extends NetDataHelper {
    public CollectMoneyHistoryNetHelper() {

    }

    /**
     * 查询收款历史记录（月份列表）
     */
    public void getHistory(int pageIndex, final NetCallBack callback) {
        // Stays empty if building or encrypting throws. The exception is only logged and the
        // request is still sent.
        String str = "";
        try {
            JSONObject json = new JSONObject();
            json.put("userNo", ExchangeRmdNumUtil.getUser().getAccountNo());
            json.put("pageIndex", pageIndex + "");
            str = EpaEncrypt.pbeLocalEncrypt(json.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "receiptCode/historyReciver" + "?data=" + str;
        Response.Listener<NetworkBean> listener = new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean response) {
                // The -0x01, -0x02 and -0x03 codes are local. Being non-null, the history screen
                // treats them like server errors and shows 暂无记录 instead of the retry prompt.
                if (response == null) {
                    callback.onFailure("-0x01", null);
                    return;
                }

                JSONObject json = response.result;
                if (json == null) {
                    callback.onFailure("-0x02", null);
                    return;
                }

                try {
                    if ("0000".equals(response.getResponseCode())) {
                        // Anything thrown while constructing the model is caught below and
                        // reported as -0x03.
                        callback.onSuccess(new CollectMoneyHistoryYear(json));
                    } else {
                        // Passes the server's own code and message through, so the screen can show
                        // that message.
                        callback.onFailure(response.getResponseCode(), response.getResponseMsg());
                    }
                } catch (Exception e) {
                    callback.onFailure("-0x03", null);
                }
            }
        };

        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The null code marks a transport failure. A null error yields an empty message.
                callback.onFailure(null, error != null ? error.getMessage() : "");
            }
        };

        PaymentNetworkRequest request = new PaymentNetworkRequest(url, listener, errListener);
        // Passes this helper along with the request; the activity calls cancelPendingRequests on
        // the same helper when destroyed.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }


    /**
     * Left empty; each request registers its own error listener, which reports through the
     * callback.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    /**
     * 查询某日的收款记录
     */
    public void getHistoryDay(String dateTime, int pageIndex, final NetCallBack callback) {
        String str = "";
        try {
            JSONObject json = new JSONObject();
            json.put("userNo", ExchangeRmdNumUtil.getUser().getAccountNo());
            // A null date is sent as an empty string instead of being omitted.
            json.put("dateTime", dateTime == null ? "" : dateTime);
            json.put("pageIndex", pageIndex + "");
            str = EpaEncrypt.pbeLocalEncrypt(json.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "receiptCode/dayReciver" + "?data=" + str;
        Response.Listener<NetworkBean> listener = new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean response) {
                if (response == null) {
                    callback.onFailure("-0x01", null);
                    return;
                }

                JSONObject json = response.result;
                if (json == null) {
                    callback.onFailure("-0x02", null);
                    return;
                }

                try {
                    if ("0000".equals(response.getResponseCode())) {
                        // Day replies are parsed into CollectMoneyHistoryDay; otherwise the
                        // handling matches getHistory.
                        callback.onSuccess(new CollectMoneyHistoryDay(json));
                    } else {
                        callback.onFailure(response.getResponseCode(), response.getResponseMsg());
                    }
                } catch (Exception e) {
                    callback.onFailure("-0x03", null);
                }
            }
        };

        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(null, error != null ? error.getMessage() : "");
            }
        };

        PaymentNetworkRequest request = new PaymentNetworkRequest(url, listener, errListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 查询某月的收款记录
     */
    public void getHistoryMonth(String dateTime, int pageIndex, final NetCallBack callback) {
        String str = "";
        try {
            JSONObject json = new JSONObject();
            json.put("userNo", ExchangeRmdNumUtil.getUser().getAccountNo());
            // Year mode calls this with a null date, so the month summary request goes out with an
            // empty dateTime.
            json.put("dateTime", dateTime == null ? "" : dateTime);
            // The month screen always passes page 0 here.
            json.put("pageIndex", pageIndex + "");
            str = EpaEncrypt.pbeLocalEncrypt(json.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "receiptCode/monthReciver" + "?data=" + str;
        Response.Listener<NetworkBean> listener = new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean response) {
                if (response == null) {
                    callback.onFailure("-0x01", null);
                    return;
                }

                JSONObject json = response.result;
                if (json == null) {
                    callback.onFailure("-0x02", null);
                    return;
                }

                try {
                    if ("0000".equals(response.getResponseCode())) {
                        // Month replies are parsed into CollectMoneyHistoryMonth, whose day list
                        // and totals feed the summary header and day rows.
                        callback.onSuccess(new CollectMoneyHistoryMonth(json));
                    } else {
                        callback.onFailure(response.getResponseCode(), response.getResponseMsg());
                    }
                } catch (Exception e) {
                    callback.onFailure("-0x03", null);
                }
            }
        };

        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure(null, error != null ? error.getMessage() : "");
            }
        };

        PaymentNetworkRequest request = new PaymentNetworkRequest(url, listener, errListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
}
