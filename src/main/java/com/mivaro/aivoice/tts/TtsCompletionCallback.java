/*
 * Receives the finished TtsSession when a TtsAudioHandler completes.
 */
package com.mivaro.aivoice.tts;

public interface TtsCompletionCallback {
    void onCompleted(TtsSession session);
}
