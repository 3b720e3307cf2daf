// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? mDescription + " (error code: " + mErrorCode + ")" : mDescription;
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
