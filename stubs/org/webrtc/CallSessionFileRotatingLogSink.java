// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/** Writes log lines at or above its severity to dir/webrtc_log_0, rotating to _1 when maxFileSize is reached. */
public class CallSessionFileRotatingLogSink {
    private static final CopyOnWriteArrayList<CallSessionFileRotatingLogSink> SINKS = new CopyOnWriteArrayList<>();
    private final File dir;
    private final int maxFileSize;
    private final Logging.Severity severity;

    public CallSessionFileRotatingLogSink(String dirPath, int maxFileSize, Logging.Severity severity) {
        if (dirPath == null) {
            throw new IllegalArgumentException("dirPath may not be null.");
        }
        this.dir = new File(dirPath);
        this.maxFileSize = maxFileSize;
        this.severity = severity;
        SINKS.add(this);
    }

    static void write(Logging.Severity severity, String line) {
        for (CallSessionFileRotatingLogSink sink : SINKS) {
            if (severity.ordinal() >= sink.severity.ordinal()) {
                sink.append(line);
            }
        }
    }

    private synchronized void append(String line) {
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, "webrtc_log_0");
            if (file.length() + line.length() + 1 > maxFileSize) {
                File old = new File(dir, "webrtc_log_1");
                old.delete();
                file.renameTo(old);
                file = new File(dir, "webrtc_log_0");
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException ignored) {
        }
    }

    public void dispose() {
        SINKS.remove(this);
    }
}
