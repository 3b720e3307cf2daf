/*
 * Numeric type codes that tag log entries.
 */
package com.mivaro.imengine.http.util;

public final class LogConstants {

    /**
     * The numbering has gaps: values such as 3, 6, 8 and 11 are not defined here, so check the
     * existing codes before adding one.
     */
    public static final int LOG_TYPE_FACE = 1;
    public static final int LOG_TYPE_USER_LOGIN = 2;
    public static final int LOG_TYPE_LOOK_PHONE_NUMBER = 4;
    public static final int LOG_TYPE_FORWARD_FILE = 5;
    public static final int LOG_TYPE_FACE_LOGIN = 7;
    public static final int LOG_TYPE_FACE_TIME_COST = 9;
    public static final int LOG_TYPE_THEME = 10;
    public static final int LOG_TYPE_SEND_EMOJI_PACKET_EMOJI = 12;
    public static final int LOG_TYPE_CLICK_EVENT = 13;
    public static final int LOG_TYPE_INSECURITY_URL = 14;
    public static final int LOG_TYPE_LANGUAGE = 15;
    public static final int LOG_TYPE_ISRV_LOG = 16;
    public static final int LOG_TYPE_ISRV_ARTICLE_READ_LOG = 20;
}
