// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
// There is no speech engine on this host: the synthesizer tells its init listener so, and each
// request ends at once with an "engine not supported" error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sSynthesizer;

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSpeaking;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sSynthesizer == null) {
            sSynthesizer = new SpeechSynthesizer();
        }
        if (listener != null) {
            sSynthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED);
                }
            });
        }
        return sSynthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED,
                            "Speech synthesis engine is not available"));
                }
            });
        }
        return ErrorCode.ERROR_ENGINE_NOT_SUPPORTED;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public void stopSpeaking() {
        mSpeaking = false;
    }

    public synchronized boolean destroy() {
        if (sSynthesizer == this) {
            sSynthesizer = null;
        }
        return true;
    }
}
