package com.zalnera.unionsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** P2P engine settings given before start-up, and the serial numbers of open streams. */
public final class BipHelper {
    public static String s_libPath;
    public static String s_diskLimit;
    public static String s_diskPath;
    public static String s_uploadType;
    public static String s_p2pSavedataMode;
    public static String s_configPath;
    public static final List<String> serialNumList = new CopyOnWriteArrayList<>();

    private BipHelper() {
    }
}
