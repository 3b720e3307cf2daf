package com.mivaro.epa.algorithm;

/**
 * The MAC algorithms an EncryptSpec names, each with the code it has in the spec
 * ("AE.._SE.._H.."): the international algorithm is 01, the national (SM) one 02.
 */
public enum MacAlgorithm {
    SHA256("H01"),
    SM3("H02");

    private final String algorithmName;

    MacAlgorithm(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
