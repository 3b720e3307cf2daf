package com.lidroid.xutils.exception;

/** A failure of xUtils' database layer (only DownloadUtils declares it). */
public class DbException extends Exception {
    public DbException() {
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
