package com.lidroid.xutils.util;

/** xUtils 2's stream helpers: closeQuietly (see com.lidroid.snim.xutils.util.IOUtils). */
public class IOUtils extends com.lidroid.snim.xutils.util.IOUtils {

    private IOUtils() {
    }
}
