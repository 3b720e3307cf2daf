package com.mivaro.mobile.epa.redpacket.net;

import android.content.Context;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Base of the red packets' request helpers: builds the request url and the "data" parameter,
 * and is the error listener of the requests that pass the helper itself.
 */
public abstract class RedPacketsBaseNetHelper extends NetDataHelper {

    /** The screen that started the request; errors are shown on it while it is set. */
    public Context context;

    /** Same as buildRequestUrl: url, then pathUrl, then the url-encoded params. */
    public String buildUrl(String url, String pathUrl, List<NameValuePair> params) {
        return buildRequestUrl(url, pathUrl, params);
    }

    /** The "data" parameter: the map as a JSON object string. */
    public String buildDataParam(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = VolleyErrorHelper.getMessage(error);
        LogUtils.e("RedPacketsNet", message);
        if (null != context) {
            ToastUtil.showMessage(context, message);
        }
    }
}
