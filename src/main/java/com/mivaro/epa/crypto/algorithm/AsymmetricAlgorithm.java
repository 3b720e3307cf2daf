package com.mivaro.epa.crypto.algorithm;

/**
 * The asymmetric algorithms an EncryptSpec names, each with the code it has in the spec
 * ("AE.._SE.._H.."): the international algorithm is 01, the national (SM) one 02.
 */
public enum AsymmetricAlgorithm {
    RSA("AE01"),
    SM2("AE02");

    private final String algorithmName;

    AsymmetricAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
