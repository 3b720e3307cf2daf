package com.mivaro.maa.cronet;

import java.security.cert.Certificate;

/**
 * The TLS session of a Cronet connection: protocol, cipher suite and certificates.
 */
public class HandshakeInfo {
    public final String tlsVersion;
    public final String cipherSuite;
    public final Certificate[] peerCertificates;
    public final Certificate[] localCertificates;

    public HandshakeInfo(String tlsVersion, String cipherSuite, Certificate[] peerCertificates, Certificate[] localCertificates) {
        this.tlsVersion = tlsVersion;
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
        this.localCertificates = localCertificates;
    }
}
