package com.selterel.streamproxy.config;

import java.io.Serializable;

/**
 * Stage decoration of a camera stream: an overlay picture and where it goes.
 */
public class StagesConfig implements Serializable {
    public String stageName;
    public String stagePath;
    public int x;
    public int y;
}
