package com.zalnera.unionsdk.p2psdk;

/** Log lines of the P2P engine's peers. */
public interface PeerLogCallback {
    void invoke(int level, String log);
}
