// Stand-in for the CFCA SCAP SDK's error type (cfca.mobile.exception), which no registry serves.
package cfca.mobile.exception;

public class CodeException extends Exception {
    private final int code;

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
