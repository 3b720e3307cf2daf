// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves here.
// There is no speech engine on this host and the service holds no licence for the app's id: the
// recognizer tells its init listener that the engine is missing, takes its parameters and audio,
// and ends each session with the licence refusal (MSP_ERROR_NO_LICENSE) that the service gives an
// app it holds no licence for.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer sRecognizer;

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener;
    private int mAudioBytes;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (sRecognizer == null) {
            sRecognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            sRecognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED);
                }
            });
        }
        return sRecognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return sRecognizer;
    }

    /** A null value removes the key; the key "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public synchronized boolean isListening() {
        return mListener != null;
    }

    public synchronized int startListening(RecognizerListener listener) {
        mListener = listener;
        mAudioBytes = 0;
        return ErrorCode.SUCCESS;
    }

    public synchronized int writeAudio(byte[] buffer, int offset, int length) {
        if (mListener == null) {
            return ErrorCode.ERROR_ENGINE_NOT_SUPPORTED;
        }
        mAudioBytes += Math.max(0, length);
        return ErrorCode.SUCCESS;
    }

    /** Ends the session: the listener hears that the service refused it for want of a licence. */
    public void stopListening() {
        final RecognizerListener listener;
        synchronized (this) {
            listener = mListener;
            mListener = null;
        }
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_LICENSE, "No licence"));
                }
            });
        }
    }

    public synchronized void cancel() {
        mListener = null;
    }

    public synchronized boolean destroy() {
        mListener = null;
        if (sRecognizer == this) {
            sRecognizer = null;
        }
        return true;
    }
}
