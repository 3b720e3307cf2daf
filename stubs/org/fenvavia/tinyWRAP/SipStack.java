// Stand-in for tinyWRAP, the JNI wrapper of the native SIP/media stack (org.fenvavia.tinyWRAP), which is not in this build: no network, no codecs.
package org.fenvavia.tinyWRAP;

/**
 * A SIP stack that keeps its settings but has no transport: start() fails, so no registration
 * or call goes out.
 */
public class SipStack {
    private static int codecs;
    private final String realm;
    private final String impi;
    private final String impu;
    private String proxyHost;
    private int proxyPort;

    public SipStack(String realm, String impi, String impu) {
        this.realm = realm;
        this.impi = impi;
        this.impu = impu;
    }

    public static boolean setCodecs_2(int codecMask) {
        codecs = codecMask;
        return true;
    }

    public static int getCodecs() {
        return codecs;
    }

    public boolean isValid() {
        return realm != null && impi != null && impu != null;
    }

    public boolean setProxyCSCF(String host, int port, String transport, String ipVersion) {
        this.proxyHost = host;
        this.proxyPort = port;
        return true;
    }

    /**
     * There is no native transport here, so the stack never starts.
     */
    public boolean start() {
        return false;
    }

    public boolean stop() {
        return true;
    }
}
