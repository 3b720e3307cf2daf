package tech.veldetor.meeting.somosdk;

/**
 * A failed SDK step: the error code (an ErrorCode value or the server's rescode) and its message.
 */
public class SomoException extends Exception {
    private final int code;

    public SomoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "SomoException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
