package org.fenvavia.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes the SDK's warning log lines to a daily file in the app's log folder, in the background.
 */
public class LogService {
    private static LogService instance;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private File dir;

    public static synchronized LogService getInstance() {
        if (instance == null) {
            instance = new LogService();
        }
        return instance;
    }

    /**
     * The folder the files go to; by default linkus/log on the external storage.
     */
    public synchronized void setDir(File dir) {
        this.dir = dir;
    }

    private synchronized File dir() {
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "linkus/log");
        }
        return dir;
    }

    public void write(final String line) {
        final Date now = new Date();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File folder = dir();
                if (!folder.exists() && !folder.mkdirs()) {
                    return;
                }
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                try (FileWriter out = new FileWriter(new File(folder, "sdk_" + day + ".log"), true)) {
                    out.write(time + " " + line);
                } catch (IOException ignored) {
                }
            }
        });
    }
}
