/*
 * Fetches the logged-in user's info from the user service and stores it through
 * ExchangeRmdNumUtil. queryUserInfo joins its parameters as key=value, encrypts the string with
 * EpaEncrypt.pbeLocalEncrypt and URL-encodes the result into the data query parameter. It then
 * sends a GET to userUrl plus qryUserInfo.do? on the shared Volley queue without cache. A "T"
 * response updates the cached user and notifies headImageListener if one is set.
 */
package com.mivaro.mobile.epa.ebuyredpacket.account.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.ebuyredpacket.account.utils.AutoLoginUtils;
import com.mivaro.mobile.epa.ebuyredpacket.config.EBuyRedPacketConfigNetwork;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RegisterNetDataHelper extends NetDataHelper {

    public static final String logTag = "RegisterNetDataHelper";

    public static final String ID_CARD_TYPE = "131000000010"; //身份证件类型

    public NetDataListener<EPABean> headImageListener;

    /**
     * Failures of the queryUserInfo request arrive here and are dropped, so no toast is shown and
     * the progress dialog is not dismissed.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    public Response.Listener<EPABean> responseListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean response) {
            // Only "T" counts as success. Any other value leaves the cached user untouched and
            // skips the listener.
            if ("T".equals(response.getIsSuccess())) {
                ExchangeRmdNumUtil.updateUserInfo(response.getJSONObjectData());

                if (headImageListener != null) {
                    headImageListener.onUpdate(response);
                }
            }
        }
    };

    /**
     * Joins the entries as key=value with & between them, in the map's iteration order and without
     * URL-encoding. For example, {userNo=123} gives "userNo=123". A null or empty map gives "".
     */
    public String builderParam(Map<String, String> map) {
        StringBuffer dataStr = new StringBuffer();
        if (map != null) {
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                dataStr.append(key + "=" + map.get(key));
                if (iter.hasNext()) {
                    dataStr.append("&");
                }
            }
        }
        LogUtils.d("dataStr = " + dataStr.toString());
        return dataStr.toString();
    }

    /**
     * The cipher text is URL-encoded with UTF-8 so it can travel as a query value. On any
     * exception the error is logged and "" is returned, and the request then goes out with an
     * empty data value.
     */
    public String encryptParams(Map<String, String> params) {
        try {
            String encryptAfter = "";
            String encryptBefor = builderParam(params);
            LogUtils.d("url", encryptBefor);
            String encrypted = EpaEncrypt.pbeLocalEncrypt(encryptBefor);
            encryptAfter = URLEncoder.encode(encrypted, "UTF-8");
            return encryptAfter;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return "";
    }

    /**
     * The URL is userUrl, then the method path, then the form-encoded pairs. The method path must
     * end with its own "?", as in "qryUserInfo.do?" followed by "service=qry_user_info&data=...".
     */
    public final String buildUrl(String mothed, List<NameValuePair> valuePair) {
        StringBuffer url = new StringBuffer(EBuyRedPacketConfigNetwork.getConfigNetwork().userUrl);
        url.append(mothed);
        url.append(URLEncodedUtils.format(valuePair, "UTF-8"));
        LogUtils.d(logTag, url.toString());
        return url.toString();
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows the error text and closes the shared progress dialog.
        ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }


    public void queryUserInfo() {
        // The request is skipped when no one is logged in. The account number below is read from
        // getUser() without a null check.
        if (!AutoLoginUtils.isLogon()) {
            return;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("service", "qry_user_info"));

        Map<String, String> params = new HashMap<String, String>();
        String accountNo = ExchangeRmdNumUtil.getUser().getAccountNo();
        params.put("userNo", accountNo);
        nameValuePairs.add(new BasicNameValuePair("data", encryptParams(params)));
        String url = buildUrl("qryUserInfo.do?", nameValuePairs);
        EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, url, null, responseListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * The listener set here is called from responseListener only after a successful "T" response.
     */
    public void setmHeadImageListener(NetDataListener<EPABean> mHeadImageListener) {
        this.headImageListener = mHeadImageListener;
    }

}
