package com.mivaro.sastatistics.tools.jsbridge;

import com.mivaro.sastatistics.tools.StatisticsLogger;
import com.mivaro.sastatistics.tools.StatisticsService2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What H5 pages may report through window.prompt: the service config decides whether the bridge
 * is on and which call names are allowed (none listed: all). A call's text is JSON
 * {"eventName": ..., "eventDetail": {...}} and becomes an H5 custom event.
 */
public class JsBridge {
    private final StatisticsService2 service;
    private volatile boolean injection;
    private volatile String[] allowedNames = new String[0];

    public JsBridge(StatisticsService2 service) {
        this.service = service;
    }

    public void update(boolean injection, String[] allowedNames) {
        this.injection = injection;
        this.allowedNames = allowedNames == null ? new String[0] : allowedNames.clone();
    }

    public boolean isAllowed(String name) {
        if (!injection || name == null) {
            return false;
        }
        if (allowedNames.length == 0) {
            return true;
        }
        for (String allowed : allowedNames) {
            if (name.equals(allowed)) {
                return true;
            }
        }
        return false;
    }

    public void invoke(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String eventName = json.optString("eventName", json.optString("name", ""));
            if (eventName.isEmpty()) {
                return;
            }
            Map<String, String> detail = new HashMap<>();
            JSONObject params = json.optJSONObject("eventDetail");
            if (params == null) {
                params = json.optJSONObject("params");
            }
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    detail.put(key, params.optString(key));
                }
            }
            service.sendH5CustomEvent(eventName, detail);
        } catch (Exception e) {
            StatisticsLogger.warn("JsBridge", "bad call " + text + ": " + e);
        }
    }

    public StatisticsService2 getService() {
        return service;
    }
}
