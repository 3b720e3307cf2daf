package com.mivaro.douya.xutils.exception;

/**
 * A request that failed: no connection, an I/O error, or a reply whose status is not a success.
 * The code is the HTTP status, or 0 when no reply came.
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
