package com.sensetime.liveness.motion.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Sounds a short notice when a new motion step starts, so the user knows to act without looking
 * at the tip.
 */
public class MediaController {

    private static MediaController instance;

    private ToneGenerator toneGenerator;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /**
     * One beep per step; steps are told apart by the number of beeps (step code + 1).
     */
    public synchronized void playNotice(Context context, int step) {
        release();
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150 * (step + 1));
        } catch (RuntimeException e) {
            // no audio output available
            toneGenerator = null;
        }
    }

    public synchronized void release() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
