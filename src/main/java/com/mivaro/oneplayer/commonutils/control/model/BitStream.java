package com.mivaro.oneplayer.commonutils.control.model;

/** One quality (ft) of a programme as the play service lists it. */
public class BitStream {
    public int bitrate;
    public long fileSize;
    public String format;
    public int ft;
    public String ftName;
    public int height;
    public String protocol;
    public String rid;
    public int vip;
    public boolean watchable;
    public int width;
}
