// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import android.util.Log;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    static Severity debugSeverity = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        debugSeverity = severity;
    }

    public static void log(Severity severity, String tag, String message) {
        if (severity.ordinal() >= debugSeverity.ordinal() && debugSeverity != Severity.LS_NONE) {
            Log.println(severity == Severity.LS_ERROR ? Log.ERROR : severity == Severity.LS_WARNING ? Log.WARN : Log.INFO, tag, message);
        }
        CallSessionFileRotatingLogSink.write(severity, tag + ": " + message);
    }
}
