package com.mivaro.statistics.beans;

/**
 * A web view error (a failed page or resource) with its request and response details; the network check adds DNS and ping results for its host.
 */
public class JsonEntry implements ExceptionEntry {
    public String timestamp;
    public String time;
    public String webViewKey;
    public String deviceId;
    public String pageName;
    public String contextClassName;
    public String pageUrl;
    public String requestUrl;
    public String resourceUrl;
    public String normalizedUrl;
    public String resourceType;
    public String level;
    public String type;
    public String method;
    public String mimeType;
    public String statusCode;
    public String contentLength;
    public String errorCode;
    public String errorName;
    public String errorMessage;
    public String errorDescription;
    public String requestHeaders;
    public String responseHeaders;
    public String dnsValue;
    public String pingValue;
    public String traceRouteValue;

    public JsonEntry() {
    }

    @Override
    public String getRequestHostUrl() {
        return !android.text.TextUtils.isEmpty(requestUrl) ? requestUrl : (!android.text.TextUtils.isEmpty(resourceUrl) ? resourceUrl : pageUrl);
    }

    @Override
    public String getExceptionCode() {
        return errorCode;
    }

    @Override
    public String getDnsValue() {
        return dnsValue;
    }

    @Override
    public String getPingValue() {
        return pingValue;
    }

    @Override
    public void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue != null ? dnsValue : "";
    }

    @Override
    public void setPingValue(String pingValue) {
        this.pingValue = pingValue != null ? pingValue : "";
    }

    @Override
    public void setTraceRouteValue(String traceRouteValue) {
        this.traceRouteValue = traceRouteValue != null ? traceRouteValue : "";
    }

    @Override
    public boolean ignoreInterval() {
        return false;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("time", time);
            json.put("webViewKey", webViewKey);
            json.put("deviceId", deviceId);
            json.put("pageName", pageName);
            json.put("contextClassName", contextClassName);
            json.put("pageUrl", pageUrl);
            json.put("requestUrl", requestUrl);
            json.put("resourceUrl", resourceUrl);
            json.put("normalizedUrl", normalizedUrl);
            json.put("resourceType", resourceType);
            json.put("level", level);
            json.put("type", type);
            json.put("method", method);
            json.put("mimeType", mimeType);
            json.put("statusCode", statusCode);
            json.put("contentLength", contentLength);
            json.put("errorCode", errorCode);
            json.put("errorName", errorName);
            json.put("errorMessage", errorMessage);
            json.put("errorDescription", errorDescription);
            json.put("requestHeaders", requestHeaders);
            json.put("responseHeaders", responseHeaders);
            json.put("dnsValue", dnsValue);
            json.put("pingValue", pingValue);
            json.put("traceRouteValue", traceRouteValue);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
