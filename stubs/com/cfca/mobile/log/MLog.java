// Stand-in for the CFCA SDK's native log (com.cfca.mobile.log), which no registry serves: it keeps
// the log file path and size limit and writes nothing natively.
package com.cfca.mobile.log;

public final class MLog {
    public static String logPath;
    public static int maxSize;

    public static void init(String path, int maxFileSize) {
        logPath = path;
        maxSize = maxFileSize;
    }

    private MLog() {
    }
}
