package com.mivaro.mobile.mpaas.safekeyboard.callback;

/**
 * Receives the keyboard SDK's error reports (code and description), as registered through
 * SNSafeKeyboard.with(...).
 */
public interface OnReceiveKeyboardError {
    void handleError(String errorCode, String errorMsg);
}
