/*
 * Parses a container configuration JSON object into three parts. The "UAS" object becomes a
 * user-agent map, the "auto_load" array becomes a string array, and every other top-level key
 * becomes a UrlConfigDetail keyed by that name. The constructor runs the three loaders in turn.
 * For a null object it does nothing, so all three fields stay null.
 */
package com.mivaro.easypromotion.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * APP容器config注入对象
 */
public class ConfigInject {
    /**
     * Stays null when "auto_load" is missing or is not an array.
     */
    public String [] autoLoadUrl;
    public Map<String,String> userAgents;
    public Map<String,UrlConfigDetail> urlConfigs;

    public ConfigInject(JSONObject configJsonObj) {
        if(configJsonObj != null){
            loadUserAgents(configJsonObj);
            loadAutoLoad(configJsonObj);
            loadUrlConfigs(configJsonObj);
        }
    }

    public String[] getAutoLoadUrl() {
        return autoLoadUrl;
    }

    public final void loadAutoLoad(JSONObject configJsonObj) {
        JSONArray autoLoadUrlArray = configJsonObj.optJSONArray("auto_load");
        if(autoLoadUrlArray != null){
            try {
                autoLoadUrl = new String[autoLoadUrlArray.length()];
                for(int i=0; i<autoLoadUrlArray.length();i++){
                    String autoLoadUrlItem = autoLoadUrlArray.getString(i);
                    autoLoadUrl[i] = autoLoadUrlItem;
                }
            } catch (Exception e) {
                // If reading an element throws, the array keeps the entries read so far and the
                // later slots stay null.
                e.printStackTrace();
            }
        }
    }

    public Map<String, UrlConfigDetail> getUrlConfigs() {
        return urlConfigs;
    }

    public final void loadUrlConfigs(JSONObject configJsonObj) {
        Iterator<String> iterator = configJsonObj.keys();
        if(iterator != null){
            urlConfigs = new HashMap<>();
            String key;
            UrlConfigDetail urlConfig;
            JSONObject urlConfigDetail;
            while (iterator.hasNext()){
                key = iterator.next();
                // The two reserved keys are skipped so only per-URL entries land in urlConfigs;
                // any other key gets an entry, even one holding a non-object value.
                if(TextUtils.equals("UAS",key) || TextUtils.equals("auto_load",key)){
                    continue;
                }
                // For a non-object value optJSONObject gives null, so that UrlConfigDetail keeps
                // default fields, including a null host.
                urlConfigDetail = configJsonObj.optJSONObject(key);
                urlConfig = new UrlConfigDetail(key,urlConfigDetail);
                urlConfigs.put(key,urlConfig);
            }

        }
    }

    public final void loadUserAgents(JSONObject configInjectJsonObject) {
        JSONObject userAgentObject = configInjectJsonObject.optJSONObject("UAS");
        if(userAgentObject != null){
            userAgents = new HashMap<>();
            Iterator<String> iterator = userAgentObject.keys();
            while (iterator.hasNext()) {
                String userAgentKey = iterator.next();
                // optString turns a non-string value into its text form; a number 5 becomes "5".
                String userAgentValue = userAgentObject.optString(userAgentKey);
                userAgents.put(userAgentKey, userAgentValue);
            }
        }

    }

    public Map<String, String> getUserAgents() {
        return userAgents;
    }
}
