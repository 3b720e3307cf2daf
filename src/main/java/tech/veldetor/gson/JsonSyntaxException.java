package tech.veldetor.gson;

/**
 * Thrown when JSON text cannot be read into the requested type.
 */
public class JsonSyntaxException extends RuntimeException {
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
