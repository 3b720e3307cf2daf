package com.lidroid.snim.xutils.util;

import java.io.Closeable;

public class IOUtils {

    protected IOUtils() {
    }


    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
