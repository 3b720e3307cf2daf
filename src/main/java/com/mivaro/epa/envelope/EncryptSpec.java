package com.mivaro.epa.envelope;

/**
 * An algorithm spec such as "AE02_SE02_H02": the asymmetric (AE..), symmetric (SE..) and MAC (H..)
 * algorithm codes joined by '_', in any order. A part that is missing reads as "".
 */
public class EncryptSpec {

    private final String encryptType;
    private String encodingType = "";
    private String cipherAlgorithm = "";
    private String macAlgorithm = "";

    public EncryptSpec(String encryptType) {
        this.encryptType = encryptType == null ? "" : encryptType;
        for (String part : this.encryptType.split("_")) {
            if (part.startsWith("AE")) {
                encodingType = part;
            } else if (part.startsWith("SE")) {
                cipherAlgorithm = part;
            } else if (part.startsWith("H")) {
                macAlgorithm = part;
            }
        }
    }

    public String getEncryptType() {
        return encryptType;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}
