package com.lidroid.xutils.util;

/** xUtils 2's log (see com.lidroid.snim.xutils.util.LogUtils). */
public class LogUtils extends com.lidroid.snim.xutils.util.LogUtils {

    private LogUtils() {
    }
}
