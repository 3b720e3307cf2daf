package cfca.mobile.scap;

import cfca.mobile.scap.annotation.DoNotStrip;

/**
 * What a native call returns: an error code (0 on success) and the result.
 */
@DoNotStrip
public class JniResult<T> {
    @DoNotStrip
    public int errorCode;
    @DoNotStrip
    public T result;

    @DoNotStrip
    public JniResult(int errorCode, T result) {
        this.errorCode = errorCode;
        this.result = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
