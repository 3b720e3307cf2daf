// Stand-in for tinyWRAP, the JNI wrapper of the native SIP/media stack (org.fenvavia.tinyWRAP), which is not in this build: no network, no codecs.
package org.fenvavia.tinyWRAP;

/**
 * The media defaults of the native stack; they are only kept.
 */
public class MediaSessionMgr {
    private static boolean stunEnabled;
    private static String stunServer;
    private static int stunPort;
    private static boolean iceEnabled;
    private static boolean iceStunEnabled;
    private static boolean iceTurnEnabled;
    private static tmedia_mode_t avpfMode = tmedia_mode_t.tmedia_mode_optional;
    private static long jbMargin;
    private static long jbMaxLateRate;
    private static int videoFps;
    private static boolean videoZeroArtifacts;

    public static boolean defaultsSetStunEnabled(boolean enabled) { stunEnabled = enabled; return true; }
    public static boolean defaultsSetStunServer(String server, int port) { stunServer = server; stunPort = port; return true; }
    public static boolean defaultsSetIceEnabled(boolean enabled) { iceEnabled = enabled; return true; }
    public static boolean defaultsSetIceStunEnabled(boolean enabled) { iceStunEnabled = enabled; return true; }
    public static boolean defaultsSetIceTurnEnabled(boolean enabled) { iceTurnEnabled = enabled; return true; }
    public static boolean defaultsSetAvpfMode(tmedia_mode_t mode) { avpfMode = mode; return true; }
    public static boolean defaultsSetJbMargin(long margin) { jbMargin = margin; return true; }
    public static boolean defaultsSetJbMaxLateRate(long rate) { jbMaxLateRate = rate; return true; }
    public static boolean defaultsSetVideoFps(int fps) { videoFps = fps; return true; }
    public static boolean defaultsSetVideoZeroArtifactsEnabled(boolean enabled) { videoZeroArtifacts = enabled; return true; }
}
