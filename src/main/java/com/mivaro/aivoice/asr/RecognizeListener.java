/*
 * Receives recognized text with its isLast flag, or a failure code with a message.
 */
package com.mivaro.aivoice.asr;

/**
 * 识别回调
 */
public interface RecognizeListener {
    void onMessage(String text, int isLast);

    void onFailure(int code, String message);
}
