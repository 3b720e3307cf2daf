/*
 * Exception that carries a numeric error code beside its description, both passed to the one
 * constructor and read back through the getters or toString.
 */
package com.mivaro.aivoice;

/**
 * 错误描述类。
 */
public class SpeechError extends Exception {

    /**
     * Error codes in the 4000000 range. The values are not in name order: 4000001 is
     * REQUEST_PARAMETER_INVALID and 4000002 is CONNECTIONS_LIMITED.
     */
    public static final int NETWORK_ERROR = 4000000;

    public static final int CONNECTIONS_LIMITED = 4000002;

    public static final int REQUEST_PARAMETER_INVALID = 4000001;

    public static final int AUTH_FAILED = 4000003;

    public static final int UNSUPPORTED_SAMPLE_RATE = 4000004;

    public static final int FILE_CHECK_FAILED = 4000005;

    public static final int NO_AVAILABLE_AUDIO = 4000006;

    public static final int INTERNAL_ERROR = 5000000;


    /**
     * 构造Error异常。
     *
     * @param errorCode        错误码
     * @param errorDescription 错误描述信息
     */
    public SpeechError(int errorCode, String errorDescription) {
        mErrCode = errorCode;
        mErrDescription = errorDescription;
    }

    /**
     * A separate group of codes in the 3000000 range.
     */
    public static final int SPEECH_ERROR_NET = 3000001;

    public static final int SPEECH_ERROR_MEDIA = 3000002;

    public static final int SPEECH_ERROR_SAVE_AUDIO = 3000003;

    /**
     * These fields are public and not final, so callers can change them after construction; the
     * getters only read them.
     */
    public int mErrCode;
    public String mErrDescription;

    /**
     * 获取错误码。
     */
    public int getErrorCode() {
        return mErrCode;
    }

    /**
     * 获取错误描述。
     */
    public String getErrorDescription() {
        return mErrDescription;
    }

    @Override
    public String toString() {
        // For example, SpeechError(4000003, "auth") prints as auth(4000003), and a null
        // description prints as null(4000003).
        return mErrDescription + "(" + mErrCode + ")";
    }
}
