package org.fenvavia.ngn.sip;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the SIP sessions: an id, the other party, a reference count (the session is dropped
 * when the last holder lets go) and the connection state.
 */
public abstract class NgnSipSession {
    public enum ConnectionState { NONE, CONNECTING, CONNECTED, TERMINATING, TERMINATED }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    protected final long id;
    protected final NgnSipStack sipStack;
    protected String remotePartyUri;
    protected ConnectionState connectionState = ConnectionState.NONE;
    private int refCount = 1;

    protected NgnSipSession(NgnSipStack sipStack) {
        this.sipStack = sipStack;
        this.id = NEXT_ID.getAndIncrement();
    }

    public long getId() {
        return id;
    }

    public String getRemotePartyUri() {
        return remotePartyUri;
    }

    public void setRemotePartyUri(String uri) {
        this.remotePartyUri = uri;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public boolean isConnected() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public synchronized int incRef() {
        return ++refCount;
    }

    public synchronized int decRef() {
        if (refCount > 0 && --refCount == 0) {
            onReleased();
        }
        return refCount;
    }

    protected void onReleased() {
    }
}
