/*
 * Receives decoded audio chunks, or an error, from a TtsSession.
 */
package com.mivaro.aivoice.tts;

public interface TtsDataListener {

    void onAudioData(byte[] data, boolean isLast);

    void notifyError(int errCode, String errorInfo);
}
