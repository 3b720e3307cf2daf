package com.zalnera.sdk;

import com.zalnera.videoplayer.bean.ErrorSourceEnum;

/** An error with its code, message and the layer it came from. */
public class PPTVSdkError {
    public final int errorCode;
    public final String errorMsg;
    public final ErrorSourceEnum source;

    public PPTVSdkError(int errorCode, String errorMsg, ErrorSourceEnum source) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.source = source;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ErrorSourceEnum getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "PPTVSdkError{" + errorCode + ", " + errorMsg + ", " + source + "}";
    }
}
