// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
