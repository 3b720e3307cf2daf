package com.mivaro.oneplayer.utils.log;

import android.content.Context;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the most recent SDK log lines in memory (at most {@link #MAX_LINES}) so that a feedback
 * report can attach them.
 */
public final class SdkLogManager {
    public static final int MAX_LINES = 2000;
    private static final SdkLogManager INSTANCE = new SdkLogManager();

    private final LinkedList<String> lines = new LinkedList<>();
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private volatile boolean enabled = true;
    private File logFile;
    private FileWriter writer;

    private SdkLogManager() {
    }

    public static SdkLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts writing lines also to "oneplayer_sdk.log" in logDir (created when missing). A
     * second call switches to the new directory.
     */
    public synchronized void init(Context context, String logDir) {
        closeWriter();
        if (logDir == null || logDir.length() == 0) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        logFile = new File(dir, "oneplayer_sdk.log");
        try {
            writer = new FileWriter(logFile, true);
        } catch (IOException e) {
            writer = null;
        }
    }

    /** Stops writing to the log file (the in-memory lines are kept). */
    public synchronized void quite() {
        closeWriter();
    }

    public synchronized File getLogFile() {
        return logFile;
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // nothing to do
            }
            writer = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void append(String level, String msg) {
        if (!enabled) {
            return;
        }
        String line = format.format(new Date()) + " " + level + " " + msg;
        lines.addLast(line);
        if (writer != null) {
            try {
                writer.write(line);
                writer.write('\n');
                writer.flush();
            } catch (IOException e) {
                closeWriter();
            }
        }
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    /** A copy of the kept lines, oldest first. */
    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public synchronized String dump() {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) {
            sb.append(l).append('\n');
        }
        return sb.toString();
    }

    public synchronized void clear() {
        lines.clear();
    }
}
