/*
 * Logs through LoggerSDK with a tag naming the calling thread, class, method and line, and manages
 * the folder the logs go to. Every level method builds the tag with getMethodInfo, appends the
 * text and passes it to LoggerSDK's matching WithNoMethodInfo call, so the SDK adds no caller info
 * of its own. The static sLogPath, changed by setCustomLogPath, is the folder that
 * checkLogFilesSize trims and getLogDirSize measures. timeStart, timeTick and timeEnd share one
 * map of start times to log elapsed milliseconds per label.
 */
package tech.veldetor.meeting.kit;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import tech.veldetor.meeting.logsdk.LogConst;
import tech.veldetor.meeting.logsdk.LoggerSDK;

/**
 * 日志打印统一管理类
 */
public class LogKit {

    /**
     * Budget in megabytes for all .log files in sLogPath; checkLogFilesSize keeps files only while
     * their running total stays below it.
     */
    private static final double MAX_ALL_LOG_FILES = 15;// 最大限制的单位M

    /**
     * Folder read by checkLogFilesSize and getLogDirSize; replaced only through setCustomLogPath,
     * which also forwards the path to LoggerSDK.
     */
    private static String sLogPath = LoggerSDK.DEFAULT_LOG_PATH;

    /**
     * Start times in milliseconds keyed by the caller's label, shared by timeStart, timeTick and
     * timeEnd.
     */
    private static HashMap<String, Long> sTimeCostMap = new HashMap<>();


    /**
     * 检查日志文件总大小，超出限制时删除较旧的日志文件
     *
     * @return 保留的日志文件所占用的空间(M)
     */
    public static double checkLogFilesSize() {
        double filesSize = 0;
        //第一步：检查文件夹下有多少个文件文件夹
        File file = new File(sLogPath);
        if (!file.exists()) {
            return 0;
        }

        // Only names ending in .log are counted or deleted; other files are left alone. listFiles
        // gives null if the path cannot be listed, which the next check treats like an empty
        // folder.
        File[] allFiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".log");
            }
        });

        if (allFiles == null || allFiles.length == 0) {
            return 0;
        }

        // Sorts oldest first by lastModified, so the loop below, which walks from the end, keeps
        // the newest files first.
        Arrays.sort(allFiles, new Comparator<File>() {//从小到大 正序排列
            @Override
            public int compare(File o1, File o2) {
                // The sign of the difference is returned rather than the long cast to int, since
                // casting a large millisecond gap could flip its sign.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }

        });

        for (int i = allFiles.length - 1; i > -1; i--) {
            Log.d("LogKit", "scan File:" + allFiles[i].getName() + ", date:" + new Date(allFiles[i].lastModified()) + ", size:" + allFiles[i].length() / 1024 + "KB");

            // Bytes become megabytes. Example, newest to oldest 6, 5 and 5 MB: totals 6 and 11
            // stay under 15, the third would reach 16, so it and everything older are deleted and
            // 11 is returned.
            double newSize = filesSize + ((double) (allFiles[i].length()) / 1024 / 1024);

            if (newSize < MAX_ALL_LOG_FILES) {
                filesSize = newSize;
                continue;
            }

            // Deletes the file that crossed the limit plus every older one; the result of delete
            // is not checked, so a file that cannot be removed simply stays.
            for (int j = i; j >= 0; j--) {
                Log.d("LogKit", "delete File:" + allFiles[j].getName() + ", date:" + new Date(allFiles[j].lastModified()) + ", size:" + allFiles[j].length() / 1024 + "KB");
                allFiles[j].delete();
            }
            break;
        }
        // Sum of the kept files only; a missing folder or one with no .log files gives 0.
        return filesSize;

    }

    /**
     * Each public logging method must call getMethodInfo directly, because the caller's frame is
     * found at a fixed stack depth.
     */
    public static void d(String msg) {
        LoggerSDK.getInstance().debugWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }

    public static void e(Throwable t) {
        LoggerSDK.getInstance().errorWithNoMethodInfo(getMethodInfo() + ":" + Log.getStackTraceString(t));
    }

    /**
     * msg is a String.format pattern, so a literal percent sign has to be written as %%.
     */
    public static void e(String msg, Object... args) {
        msg = String.format(msg, args);
        LoggerSDK.getInstance().errorWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }

    public static void e(String msg) {
        LoggerSDK.getInstance().errorWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }

    public static void enter() {
        LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + "->enter");
    }

    public static void exit() {
        LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + "->exit");
    }

    /**
     * Recursive size in megabytes; the filter passes only .log entries, so a subfolder is entered
     * only if its own name ends in .log.
     */
    private static double getDirSize(File dir) {
        double size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".log");
                    }
                });
                for (File file : files) {
                    size += getDirSize(file);
                }
            } else {
                // Dividing by 1024.0 keeps the fraction, e.g. 1572864 bytes gives 1.5.
                size += dir.length() / 1024.0 / 1024.0;
            }

            return size;
        } else {
            Log.e("LogKit", "文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }

    public static double getLogDirSize() {
        File file = new File(sLogPath);
        return getDirSize(file);
    }

    private static String getMethodInfo() {
        // Frame 4 is the code that called the public LogKit method: before it come the frames of
        // getStackTrace itself, getMethodInfo and that LogKit method.
        String className = Thread.currentThread().getStackTrace()[4].getClassName();
        // Drops the package, e.g. "tech.veldetor.meeting.kit.LogKit" becomes "LogKit".
        className = className.lastIndexOf(".") > 0 ? className.substring(className.lastIndexOf(".") + 1) : className;
        String function = Thread.currentThread().getStackTrace()[4].getMethodName();
        int line = Thread.currentThread().getStackTrace()[4].getLineNumber(); // 调用处的行数
        // Example tag: [1:MainActivity::onCreate:42], with the thread id first.
        return "[" + Thread.currentThread().getId() + ":" + className + "::" + function + ":" + line + "]";
    }

    public static void i() {
        LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + ">>>>>>>>>");
    }

    public static void i(Object msg) {
        // A null argument is logged as the text null instead of throwing.
        String message = msg != null ? msg.toString() : "null";
        LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + message);
    }

    public static void i(String msg, Object... args) {
        msg = String.format(msg, args);
        LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }

    public static void i(String msg) {
        LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }

    /**
     * Uses the external app folder when /sdcard exists, otherwise the internal files folder, makes
     * it the log path and logs its current size with two decimals.
     */
    private void initLoggerSDK(Application application) {
        String packageName = application.getPackageName();

        String logPath = "/sdcard/Android/data/" + packageName + "/files/elephent/logs";

        String logPath2 = "/data/data/" + packageName + "/files/elephent/logs";

        if (!new File("/sdcard").exists()) {
            logPath = logPath2;
        }

        LogKit.setCustomLogPath(logPath);

        double logDirSize = LogKit.getLogDirSize();


        Log.d("LogKit", "logPath:" + logPath + ", getLogDirSize:" + String.format("%.2f", logDirSize) + "MB");
    }

    public static void setCustomLogPath(String path) {
        // A null or empty path is ignored and the previous path stays in effect.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }

        sLogPath = path;

        LoggerSDK.setCustomLogPath(path);
    }

    public static void setLogLevel(LogConst.LogLevel l) {
        LoggerSDK.setLogLevel(l);
    }

    public static void timeEnd(String key) {
        // Logs milliseconds since timeStart or the last timeTick, then drops the key; an unknown
        // key logs nothing.
        if (sTimeCostMap.containsKey(key)) {
            long timeCost = System.currentTimeMillis() - sTimeCostMap.get(key);
            LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + key + ":" + key + ":" + "<TimeCost>" + timeCost);
        }
        sTimeCostMap.remove(key);
    }

    public static void timeStart(String key) {
        long myTick = System.currentTimeMillis();
        // Starting the same key again overwrites its earlier time.
        sTimeCostMap.put(key, myTick);
    }

    /**
     * Logs the interval and moves the mark: start at 1000 ms, a tick at 1250 logs 250 and stores
     * 1250, so timeEnd at 1400 logs 150.
     */
    public static void timeTick(String key, String desc) {
        if (sTimeCostMap.containsKey(key)) {
            long myTick = System.currentTimeMillis();
            long timeCost = myTick - sTimeCostMap.get(key);
            LoggerSDK.getInstance().infoWithNoMethodInfo(getMethodInfo() + ":" + key + ":" + desc + ":" + "<TimeCost>" + timeCost);
            sTimeCostMap.put(key, myTick);
        }
    }

    public static void v(String msg) {
        LoggerSDK.getInstance().verboseWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }

    public static void w(String msg, Object... args) {
        msg = String.format(msg, args);
        LoggerSDK.getInstance().warnWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }

    public static void w(String msg) {
        LoggerSDK.getInstance().warnWithNoMethodInfo(getMethodInfo() + ":" + msg);
    }
}
