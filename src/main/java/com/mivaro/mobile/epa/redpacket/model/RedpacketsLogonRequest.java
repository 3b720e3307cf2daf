/*
 * Form-encoded Volley request for red-packet logon that passes its parameter map to EpaBeanRequest
 * and lets callers change the priority it reports.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;

import java.util.Map;

/**
 * 红包登陆鉴权Request
 */
public class RedpacketsLogonRequest extends EpaBeanRequest {
    /**
     * Content type for request.
     */
    public static final String FORM_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    /**
     * Defaults to HIGH; Volley's request queue reads getPriority to dispatch higher-priority
     * requests ahead of lower ones.
     */
    public Priority priority = Priority.HIGH;

    public RedpacketsLogonRequest(int method, String url, Map<String, String> jsonObject, Response.Listener<EPABean> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonObject, listener, errorListener);
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    /**
     * Declares the form content type with UTF-8 charset for the request body.
     */
    @Override
    public String getBodyContentType() {
        return FORM_CONTENT_TYPE;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
