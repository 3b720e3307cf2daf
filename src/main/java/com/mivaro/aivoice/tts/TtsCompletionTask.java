/*
 * Runnable that TtsAudioHandler posts to the main looper, so completion and its stored error are
 * reported there.
 */
package com.mivaro.aivoice.tts;

public class TtsCompletionTask implements Runnable {

    private final TtsAudioHandler audioHandler;

    public TtsCompletionTask(TtsAudioHandler audioHandler) {
        this.audioHandler = audioHandler;
    }

    @Override
    public void run() {
        audioHandler.notifyCompleted(audioHandler.error);
    }
}
