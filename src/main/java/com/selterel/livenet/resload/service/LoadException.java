/*
 * Unchecked exception carrying a numeric code, default -1, and an optional data object that a
 * catcher can read.
 */
package com.selterel.livenet.resload.service;

public class LoadException extends RuntimeException {
    private static final long serialVersionUID = 6769829250639411880L;

    public int code = -1;
    public Object data;

    public int getCode() {
        return code;
    }

    public LoadException() {
        super();
    }

    public LoadException(int code) {
        this();
        this.code = code;
    }

    public LoadException(int code, Object data) {
        this();
        this.code = code;
        this.data = data;
    }
}
