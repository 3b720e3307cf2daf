package com.bun.miitmdid.supplier;

/** Stand-in for the MSA OAID SDK (not served): the device's advertising identifiers. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
