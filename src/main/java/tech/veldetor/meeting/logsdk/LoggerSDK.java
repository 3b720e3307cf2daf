/*
 * Writes log lines through a native library and adds the calling thread id, class, method and line
 * number to each message, unless a WithNoMethodInfo variant is used. The library loads when the
 * class is initialized, and a failure is only written to logcat. getInstance creates one shared
 * instance and gives the native side the log path and level as they are at that moment. So
 * setCustomLogPath and the static setLogLevel must be called before the first getInstance to have
 * any effect.
 */
package tech.veldetor.meeting.logsdk;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LoggerSDK {
    static {
        try {
            // If this load fails, the later native calls throw UnsatisfiedLinkError.
            System.loadLibrary("logsdk");
        } catch (UnsatisfiedLinkError e) {
            Log.e("LoggerSDK", "load library logsdk fail, ex = " + e.getLocalizedMessage());
        }
    }

    /**
     * volatile lets the unlocked first check in getInstance see a fully set up instance.
     */
    private static volatile LoggerSDK singleton = null;

    private LoggerSDK() {
    }

    public static LoggerSDK getInstance() {
        if (singleton == null) {
            synchronized (LoggerSDK.class) {
                if (singleton == null) {
                    LoggerSDK instance = new LoggerSDK();
                    // A null or empty custom path falls back to the default, and the default
                    // directory is created if missing; a custom path's directory is not created
                    // here.
                    if(TextUtils.isEmpty(sCustomLogPath)) {
                        sCustomLogPath=DEFAULT_LOG_PATH;
                        File logDir = new File(sCustomLogPath);
                        if(!logDir.exists()){logDir.mkdirs();}
                    }
                    // The path and level are fixed here once; later calls to the static setters
                    // only change the fields.
                    instance.setLogPath(sCustomLogPath);
                    // The int argument selects the private native overload, and the level is sent
                    // as the enum ordinal, so reordering LogLevel changes the level native code
                    // sees.
                    instance.setLogLevel(sLogLevel.ordinal());
                    // Published only after the native setup, so other threads never get a
                    // half-configured instance.
                    singleton = instance;
                }
            }
        }
        return singleton;
    }

    private String getMethodInfo() {
        String abbreviatedClassName;
        // Frame 4 is taken as the code that called the public logging method, which assumes
        // getMethodInfo is reached through exactly one of v, d, i, w, e, info, warn or error.
        // Adding another wrapper layer would report the wrong frame.
        String fullClassName = Thread.currentThread().getStackTrace()[4].getClassName();
        // A class name without a dot is kept whole.
        if(fullClassName.lastIndexOf(".")>0){
            abbreviatedClassName = fullClassName.substring(fullClassName.lastIndexOf(".")+1);
        }else {
            abbreviatedClassName = fullClassName;
        }
        String methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
        int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
        // Example result: "[1:MainActivity::onCreate:42]".
        return "[" + Thread.currentThread().getId() + ":" + abbreviatedClassName + "::" + methodName + ":" + lineNumber + "]";
    }

    private native void setLogPath(String path);

    private native void setLogLevel(int level);

    private native void logd(String log);

    private native void loge(String log);

    private native void logi(String log);

    private native void logv(String log);

    private native void logw(String log);

    /**
     * Evaluated when the class loads: the somo/log folder under external storage.
     */
    public static final String DEFAULT_LOG_PATH= Environment.getExternalStorageDirectory()+File.separator+"somo"+File.separator+"log";

    private static String sCustomLogPath=null;
    private static LogConst.LogLevel sLogLevel=LogConst.LogLevel.LOG_LEVEL_DEBUG;

    public static void setCustomLogPath(String path){
        Log.d("LoggerSDK", "setCustomLogPath:"+path);
        sCustomLogPath=path;
    }

    public static void setLogLevel(LogConst.LogLevel logLevel){
        Log.d("LoggerSDK", "java setLogLevel:"+logLevel.name());
        sLogLevel=logLevel;
    }

    public void v(String log) {
        String methodInfo = getMethodInfo();
        logv(methodInfo + ": " + log);
    }

    public void d(String log) {
        String methodInfo = getMethodInfo();
        logd(methodInfo + ": " + log);
    }

    public void i(String log) {
        String methodInfo = getMethodInfo();
        logi(methodInfo + ": " + log);
    }

    public void w(String log) {
        String methodInfo = getMethodInfo();
        logw(methodInfo + ": " + log);
    }

    public void e(String log) {
        String methodInfo = getMethodInfo();
        loge(methodInfo + ": " + log);
    }

    /**
     * These variants skip the stack walk and log the text unchanged.
     */
    public void verboseWithNoMethodInfo(String log) {
        logv(log);
    }

    public void debugWithNoMethodInfo(String log) {
        logd(log);
    }

    public void infoWithNoMethodInfo(String log) {
        logi(log);
    }

    public void warnWithNoMethodInfo(String log) {
        logw(log);
    }

    public void errorWithNoMethodInfo(String log) {
        loge(log);
    }

    /**
     * info, warn and error behave exactly like i, w and e.
     */
    public void info(String log) {
        String methodInfo = getMethodInfo();
        logi(methodInfo + ": " + log);
    }

    public void warn(String log) {
        String methodInfo = getMethodInfo();
        logw(methodInfo + ": " + log);
    }

    public void error(String log) {
        String methodInfo = getMethodInfo();
        loge(methodInfo + ": " + log);
    }
}
