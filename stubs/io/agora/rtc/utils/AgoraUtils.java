// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry here serves: no engine, no network; calls are accepted and answer 0 (success).
package io.agora.rtc.utils;

public class AgoraUtils {
    /** No native library ships with the stand-in, so there is nothing to load. */
    public static boolean ensureNativeLibsInitialized() {
        return true;
    }
}
