package com.mivaro.epa.algorithm;

/**
 * The symmetric cipher algorithms an EncryptSpec names, each with the code it has in the spec
 * ("AE.._SE.._H.."): the international algorithm is 01, the national (SM) one 02.
 */
public enum CipherAlgorithm {
    AES("SE01"),
    SM4("SE02");

    private final String algorithmName;

    CipherAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
