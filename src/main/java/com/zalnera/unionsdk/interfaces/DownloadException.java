package com.zalnera.unionsdk.interfaces;

/** A download handle is unknown or the engine failed to answer. */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
