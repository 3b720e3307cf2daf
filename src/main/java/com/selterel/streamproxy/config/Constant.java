package com.selterel.streamproxy.config;

/**
 * Defaults of the streaming SDK: the engine, the default video profile (width, height, level),
 * and where filter resources, the watermark and logs live under the app's files folder.
 */
public class Constant {
    public static StreamerType STREAMING_TYPE = StreamerType.SUNING;

    public static final int[] VIDEO_QUALITY_SN = new int[]{960, 540, 1};

    public static final String FILTER_RES_PATH = "filter_res";

    public static final String WATER_MARK_PATH = "water_mark.png";

    public static final String LOG_DIR_PATH = "stream_log";
}
