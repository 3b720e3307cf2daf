/*
 * Searches service accounts by name and returns the parsed matches, saving the raw reply in the
 * account's shared preferences under service_list_cache. The search key is posted as name, and
 * parsing is delegated to ServiceParseUtils.parseResult.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.servicenumber.ServiceParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 返回的数据存入缓存
 */
public class HttpServiceList extends HttpTemplate {

    private static final String TAG = HttpServiceList.class.getSimpleName();

    /**
     * 搜索关键字
     */
    private String mSearchKey;

    public HttpServiceList(String searchKey) {
        mSearchKey = searchKey;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_SERVICE_CODE_LIST;
    }

    /**
     * Returns null when the reply is null or an exception is caught. The reply is cached before
     * parsing, so the cache is written even if parsing then fails.
     */
    public List<ServiceBean> getMyService() {
        List<ServiceBean> myService = null;
        try {
            String response = executeHttpPost(getServerUrl());
            if (response != null) {
                // 返回数据缓存
                Context context = SnApp.getAppContext();
                SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(context);
                // apply writes asynchronously, so this call does not wait for the preferences to
                // reach disk.
                sp.edit().putString("service_list_cache", response).apply();
                myService = ServiceParseUtils.parseResult(response);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return myService;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("name", mSearchKey));
        return postParameters;
    }
}
