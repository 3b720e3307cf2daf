package tech.veldetor.meeting.logsdk;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the meeting SDK's native log (liblogsdk), which is not on this machine: the
 * Robolectric host runs LoggerSDK's native methods here. The lines go to the system log, at the
 * level of each method, from the level set on.
 */
@Implements(value = LoggerSDK.class, isInAndroidSdk = false)
public class ShadowLoggerSDK {

    private int level;

    @Implementation
    protected void setLogPath(String path) {
    }

    @Implementation
    protected void setLogLevel(int level) {
        this.level = level;
    }

    private void log(int priority, String log) {
        // LogConst.LogLevel's order: the first is the most verbose
        if (priority - Log.VERBOSE >= level) {
            Log.println(priority, "somo", log);
        }
    }

    @Implementation
    protected void logv(String log) {
        log(Log.VERBOSE, log);
    }

    @Implementation
    protected void logd(String log) {
        log(Log.DEBUG, log);
    }

    @Implementation
    protected void logi(String log) {
        log(Log.INFO, log);
    }

    @Implementation
    protected void logw(String log) {
        log(Log.WARN, log);
    }

    @Implementation
    protected void loge(String log) {
        log(Log.ERROR, log);
    }
}
