package com.mivaro.sastatistics.gson;

/** A JSON text or tree that cannot be read as asked. */
public class JsonParseException extends RuntimeException {
    public JsonParseException(String msg) {
        super(msg);
    }

    public JsonParseException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
