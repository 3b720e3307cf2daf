package com.mivaro.oneplayer.control.bridge.model;

/** On-demand programme: video id and (for series) the episode/section id. */
public class VodRequest extends BaseRequest {
    public String vid;
    public String sid;
    /** Play the cid directly from its address (no box play request). */
    public boolean cid2url;
    /** The cid was pre-loaded. */
    public boolean cidPreload;
}
