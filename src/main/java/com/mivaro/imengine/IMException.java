package com.mivaro.imengine;

/**
 * A failure of an engine request that the user is told about: the message to show and a code
 * (-1 for a server or network failure, -2 for a reply that reports no success).
 */
public class IMException extends Exception {

    public int code;

    public IMException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
