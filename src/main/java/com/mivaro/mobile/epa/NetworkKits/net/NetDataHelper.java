/*
 * Serves as a base for request helpers that are also Volley error listeners. Cancelling passes the
 * helper itself to VolleyRequestController, which uses it to cancel the helper's pending requests.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class NetDataHelper implements Response.ErrorListener {
    public NetDataHelper(){
    }

    public String buildRequestUrl(String url, String pathUrl, List<NameValuePair> params){
        StringBuffer sb = new StringBuffer(url);
        sb.append(pathUrl);
        // The encoded pairs are appended directly after pathUrl, with no '?' or '&' inserted
        // between them.
        sb.append(URLEncodedUtils.format(params, "UTF-8"));
        LogUtils.d(sb.toString());
        return sb.toString();
    }

    public void cancelPendingRequests(){
        VolleyRequestController.getInstance().cancelPendingRequests(this);
    }
}
