/*
 * Exception for HTTP failures that can carry an integer code beside the usual message and cause.
 * Each constructor passes its message and cause on to BaseException, and the forms that take an
 * int also store it as the code.
 */
package com.lidroid.snim.xutils.exception;

public class HttpException extends BaseException {

    private static final long serialVersionUID = 1L;

    public HttpException() {
        super();
    }

    /**
     * Returns 0 when a constructor without a code built the exception, because the field then
     * keeps its int default.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode) {
        super();
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode, Throwable throwable) {
        super(throwable);
        this.exceptionCode = exceptionCode;
    }

}
