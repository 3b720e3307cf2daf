package beldavia.sdk.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK log: every line goes to logcat under the "LanviviaSDK" tag and, once start() has run, is
 * also appended on a background thread to a dated file in DIR_NAME.
 */
public class LogUtils {
    public static final String TAG = "LanviviaSDK";
    public static String DIR_NAME;
    public static volatile boolean started = false;
    private static ExecutorService writer;

    public static synchronized void start() {
        if (started) {
            return;
        }
        writer = Executors.newSingleThreadExecutor();
        started = true;
    }

    public static synchronized void stop() {
        started = false;
        if (writer != null) {
            writer.shutdown();
            writer = null;
        }
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
        write("D", msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
        write("I", msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
        write("W", msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        write("E", msg);
    }

    private static synchronized void write(final String level, final String msg) {
        if (!started || writer == null || DIR_NAME == null) {
            return;
        }
        final Date now = new Date();
        final String dir = DIR_NAME;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File folder = new File(dir);
                if (!folder.exists() && !folder.mkdirs()) {
                    return;
                }
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                try (FileWriter out = new FileWriter(new File(folder, "sdk_" + day + ".log"), true)) {
                    out.write(time + " " + level + " " + msg + "\n");
                } catch (IOException ignored) {
                }
            }
        });
    }
}
