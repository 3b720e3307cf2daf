package com.mivaro.statistics.http;

/**
 * Addresses of the trace collection service. The base address is a setting (system property
 * "sn.cloudytrace.url"), this machine unless set.
 */
public final class UrlPath {

    public static String baseUrl = System.getProperty("sn.cloudytrace.url", "http://localhost:8080/cloudytrace/");

    public static String build(String path) {
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private UrlPath() {
    }
}
