package com.mivaro.oneplayer.control.bridge.model;

/** Live channel: channel id and the programme section. */
public class LiveRequest extends BaseRequest {
    public String videoId;
    public String sectionId;
    /** Stream format asked for (-1 = server default). */
    public int streamFormat = -1;
}
