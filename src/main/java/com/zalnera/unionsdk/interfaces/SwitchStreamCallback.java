package com.zalnera.unionsdk.interfaces;

/** Result of a seamless stream switch in the P2P engine (error 0 = success). */
public interface SwitchStreamCallback {
    void invoke(String serialNum, long error);
}
