package com.mivaro.statistics.beans;

/**
 * A network check that the app asks for: the host (ip and port) behind a url; the check adds DNS, ping and trace results.
 */
public class NetTraceEntry implements ExceptionEntry {
    public String ip;
    public int port;
    public String originalUrl;
    public String category;
    public boolean sampled;
    public String dnsValue;
    public String pingValue;
    public String traceRouteValue;

    public NetTraceEntry() {
    }

    public NetTraceEntry(String ip, int port, String originalUrl) {
        this.ip = ip;
        this.port = port;
        this.originalUrl = originalUrl;
    }

    @Override
    public String getRequestHostUrl() {
        return originalUrl;
    }

    @Override
    public String getExceptionCode() {
        return "netcheck";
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
        return true;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("ip", ip);
            json.put("port", port);
            json.put("originalUrl", originalUrl);
            json.put("category", category);
            json.put("sampled", sampled);
            json.put("dnsValue", dnsValue);
            json.put("pingValue", pingValue);
            json.put("traceRouteValue", traceRouteValue);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
