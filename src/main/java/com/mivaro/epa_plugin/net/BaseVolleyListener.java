/*
 * Base for Volley error listeners: on failure it shows a message from NetErrorMessages and
 * dismisses the shared progress dialog. Helpers build request URLs and flatten a parameter map
 * into "key=value&..." form, which encodeParams encrypts with RsaHelper and encodeSecureParams
 * with CryptoUtils before URL-encoding. cancelRequest asks the shared controller to cancel pending
 * requests for this listener.
 */
package com.mivaro.epa_plugin.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.RsaHelper;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class BaseVolleyListener implements Response.ErrorListener {


    /**
     * Host, path and encoded params are joined with no separator added, so any "?" must already
     * end mUrl.
     */
    public String buildUrl(String mHost, String mUrl, List<NameValuePair> urlParams) {
        StringBuffer urlbuilder = new StringBuffer(mHost);
        urlbuilder.append(mUrl);
        urlbuilder.append(URLEncodedUtils.format(urlParams, "UTF-8"));
        Logger.logDebug(urlbuilder.toString());

        return urlbuilder.toString();
    }
    
    /**
     * 加密并URLEncoder 需要加密的参数的字符串，参数格式：key1=value1&key2=value2
     *
     * @param params
     */
    public String encodeParams(Map<String, String> params) {
        try {

            // Any failure while building, encrypting or encoding is logged, and the caller gets an
            // empty string instead of an exception.
            return URLEncoder.encode(RsaHelper.encryptWithPublicKey(buildParamString(params)), "UTF-8");
        } catch (Exception e) {
            Logger.logDebug(e);
        }
        return "";

    }

    /**
     * Logs the plain parameter string, then encrypts and URL-encodes it.
     */
    public String encodeSecureParams(Map<String, String> params) {
        try {
            String encryptParam = buildParamString(params);
            Logger.logDebug("url", encryptParam);

            return URLEncoder.encode(CryptoUtils.encrypt(encryptParam), "UTF-8");
        } catch (Exception e) {
            Logger.logDebug(e);
        }
        return "";

    }

    public void cancelRequest() {
        VolleyRequestController.getInstance().cancelPendingRequests(this);
    }

    /**
     * Values are appended without URL-encoding, and entries follow the map's iteration order; a
     * null map gives an empty string. Example: {a=1, b=2} in that order gives "a=1&b=2".
     */
    public String buildParamString(Map<String, String> params) {
        StringBuffer paramBuilder = new StringBuffer();
        Iterator<Map.Entry<String, String>> entries = null;
        if (params != null) {
            entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                paramBuilder.append((String) entry.getKey()).append("=");
                paramBuilder.append(entry.getValue());
                // The "&" goes only between entries, so the string has no trailing separator.
                if (entries.hasNext()) {
                    paramBuilder.append("&");
                }
            }
        }

        Logger.logDebug("dataStr = " + paramBuilder.toString());

        return paramBuilder.toString();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(NetErrorMessages.getErrorMessage(error));

        ProgressViewDialogHelper.getInstance().dismiss();
    }

}
