package com.mivaro.sastatistics.gson;

/** Malformed JSON, or a value of the wrong kind. */
public class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException(String msg) {
        super(msg);
    }

    public JsonSyntaxException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
