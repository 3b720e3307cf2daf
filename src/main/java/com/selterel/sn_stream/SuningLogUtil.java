package com.selterel.sn_stream;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log line written for a publisher event: time, event code and its two arguments.
 */
public class SuningLogUtil {

    public static String getLogInfo(int event, int arg1, int arg2) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + " EVENT_" + event + " arg1:" + arg1 + " arg2:" + arg2;
    }
}
