package com.zalnera.videoplayer.bean;

/** Position and buffer state of the PPTV view for the host (times in s or ms as named). */
public class PPTVMediaInfo {
    public long bid;
    public long bufsz;
    public long buftm;
    public long currentServerTime;
    public int pos;
    public int ps;
    public String rid;
    public String vvid;
}
