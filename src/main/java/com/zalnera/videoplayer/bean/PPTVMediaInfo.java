package com.zalnera.videoplayer.bean;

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
