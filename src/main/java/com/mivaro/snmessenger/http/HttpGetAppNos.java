/*
 * Fetches the list of apps, optionally filtered by name, sending the caller's version and
 * dcType=mobile. getResponseData posts and parses the reply only on HTTP 200. On code 0 with a
 * result array, it stores the reply's version and caches the raw array in account preferences,
 * then converts the array to AppBean objects through AppTools. On a non-zero code it logs and sets
 * a localized message for codes 10004 and 10005, which getErrorMessage returns after the call.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.apps.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAppNos extends HttpTemplate {
    private static final String TAG = HttpGetAppNos.class.getSimpleName();

    private long mVersion;
    /**
     * Stays "" on success and for error codes other than 10004 and 10005. It is never reset, so a
     * second call on the same instance can still return an older message.
     */
    private String mErrorMessage = "";
    private String mName = null;

    public HttpGetAppNos(String name, long version) {
        mName = name;
        mVersion = version;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_APPS_LIST;
    }

    @Override
    protected List<NameValuePair> setParameters() {

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        // The name filter is left out when null or empty.
        if (!TextUtils.isEmpty(mName)) {
            parameters.add(new BasicNameValuePair("name", mName));
        }
        parameters.add(new BasicNameValuePair("version", String.valueOf(mVersion)));
        parameters.add(new BasicNameValuePair("dcType", "mobile"));
        return parameters;
    }

    private List<AppBean> parseResult(String response) throws JSONException {
        List<AppBean> result = null;

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject json = new JSONObject(response);

        int code = json.optInt("code", -1);
        // The version is read from the top level of the reply, not from a data object. A missing
        // version is stored as -1.
        long version = json.optLong("version", -1);
        JSONArray jResult = null;

        if (code == 0) {
            // The stored version and the cache are written only when result is present, and the
            // cache holds the array text exactly as received.
            if (json.has("result")) {
                jResult = json.getJSONArray("result");

                VersionProvider.getInstance().setVersion("version_provider_app_list", version);
                Context context = SnApp.getAppContext();
                SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(context);
                sp.edit().putString("app_list_cache", jResult.toString()).apply();
            }
            // Reached with a null jResult when code is 0 but the result key is absent.
            result = AppTools.parseAppBeanFromJsonArray(jResult);
        } else {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
            if (code == 10004) {
                mErrorMessage = SnApp.getAppContext().getString(R.string.argument_exception);
            } else if (code == 10005) {
                mErrorMessage = SnApp.getAppContext().getString(R.string.system_exception);
            }
        }

        return result;
    }

    /**
     * Returns null for a non-200 status or a caught exception, and whatever parseResult returns
     * otherwise.
     */
    public List<AppBean> getResponseData() {
        List<AppBean> result = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (getStatusCode() == 200) {
                result = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
