package org.fenvavia.ngn.sip;

import org.fenvavia.tinyWRAP.SipStack;

/**
 * The SIP stack of one registration: its realm and identity, over the native stack.
 */
public class NgnSipStack {
    private final SipStack stack;
    private final String realm;
    private final String impi;
    private final String impu;
    private boolean started;

    public NgnSipStack(String realm, String impi, String impu) {
        this.realm = realm;
        this.impi = impi;
        this.impu = impu;
        this.stack = new SipStack(realm, impi, impu);
    }

    /**
     * Whether the native stack was made.
     */
    public boolean isValid() {
        return stack.isValid();
    }

    public boolean setProxyCSCF(String host, int port, String transport, String ipVersion) {
        return stack.setProxyCSCF(host, port, transport, ipVersion);
    }

    public boolean start() {
        started = stack.start();
        return started;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean stop() {
        started = false;
        return stack.stop();
    }

    public String getRealm() {
        return realm;
    }

    public String getImpi() {
        return impi;
    }

    public String getImpu() {
        return impu;
    }
}
