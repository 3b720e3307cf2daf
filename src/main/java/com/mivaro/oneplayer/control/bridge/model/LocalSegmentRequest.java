package com.mivaro.oneplayer.control.bridge.model;

/** A downloaded programme stored as segments; playlist is the local m3u8. */
public class LocalSegmentRequest extends BaseRequest {
    public String playlist;
}
