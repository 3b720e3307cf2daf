package com.mivaro.oneplayer.control.bridge.model;

/** A plain address (http, rtmp, file or content URI). */
public class UrlPlayRequest extends BaseRequest {
    public String url;
}
