/*
 * Runs one speech recognition session at a time and wires an audio source to a recognition client
 * through two buffers. Audio written by the caller goes into mInputAudioDeque, which the
 * AudioSourceSelector receives. Chunks that source reports through mRecordCallback are appended to
 * mRecognizeQueue, which the RecognizeClient receives. Results and failures come back through
 * mRecognizeCallback and are forwarded to the current RecognizerListener. mListening gates the
 * session: startListening sets it, and cancel, a failure or a final result clear it. The single
 * instance is shared through getRecognizer until destroy clears it.
 */
package com.mivaro.aivoice.recognizer;

import android.content.Context;

import com.mivaro.aivoice.SpeechError;
import com.mivaro.aivoice.SpeechUtility;
import com.mivaro.aivoice.asr.RecognizeClient;
import com.mivaro.aivoice.asr.RecognizeListener;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.record.AudioSource;
import com.mivaro.aivoice.record.AudioSourceSelector;
import com.mivaro.aivoice.params.AbstractSpeech;
import com.mivaro.aivoice.queue.AudioQueue;

import java.util.concurrent.LinkedBlockingDeque;

public class SpeechRecognizer extends AbstractSpeech implements ISpeechRecognizer {
    public static final String TAG = SpeechRecognizer.class.getSimpleName();
    public LinkedBlockingDeque<byte[]> mInputAudioDeque;
    public AudioQueue mRecognizeQueue;
    public AudioSource mAudioRecord;
    public RecognizeClient mAudioRecognize;
    public volatile boolean mListening = false;
    public boolean mIsReleased = false;
    public RecognizerListener mRecognizerListener;
    /**
     * Double-checked singleton holder; volatile so a thread outside the lock sees a fully built
     * instance. Reset to null by destroy so the next getRecognizer builds a fresh recognizer.
     */
    public volatile static SpeechRecognizer sInstance = null;

    public SpeechRecognizer(Context context) {
        Logger.debug(TAG, "init1.1.0");
        mInputAudioDeque = new LinkedBlockingDeque<>();
        mRecognizeQueue = new AudioQueue();
        // Both components take the application context, since this object outlives any single
        // Activity, and read the same parameter object.
        mAudioRecord = new AudioSourceSelector(context.getApplicationContext(), mInputAudioDeque, getSpeechParams());
        mAudioRecognize = new RecognizeClient(context.getApplicationContext(), mRecognizeQueue, getSpeechParams());
    }

    /**
     * Returns null while SpeechUtility.getUtility() is null, so callers must check the result.
     */
    public static SpeechRecognizer getRecognizer(Context context) {
        if (sInstance == null) {
            synchronized (SpeechRecognizer.class) {
                if (sInstance == null && SpeechUtility.getUtility() != null) {
                    sInstance = new SpeechRecognizer(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void cancel() {
        // No-op when idle; otherwise stops recognition and recording and drops queued chunks
        // before ending the session.
        if (!mListening) { return; }
        mAudioRecognize.stop();
        mAudioRecord.stopRecording();
        mRecognizeQueue.clear();
        mListening = false;
    }

    @Override
    public boolean destroy() {
        Logger.debug(TAG, "destroy");
        super.destroy();
        // cancel runs before the buffers are cleared; mIsReleased then makes every later
        // startListening on this object return -1.
        cancel();
        mInputAudioDeque.clear();
        mRecognizeQueue.clear();
        mListening = false;
        mIsReleased = true;
        synchronized (SpeechRecognizer.class) {
            sInstance = null;
        }
        return true;
    }

    @Override
    public synchronized boolean isListening() {
        return mListening;
    }

    @Override
    public boolean setParameter(String key, String value) {
        // Parameters are frozen during a session; the change is refused with false rather than
        // applied midway.
        if (mListening) {
            return false;
        }
        return super.setParameter(key, value);
    }

    @Override
    public synchronized int startListening(RecognizerListener recognizeListener) {
        if (mIsReleased) {
            //已销毁
            return -1;
        }
        if (mListening) {
            //正在识别
            return -2;
        }
        mListening = true;
        mRecognizerListener = recognizeListener;
        mInputAudioDeque.clear();
        mRecognizeQueue.reset();
        mAudioRecognize.start(mRecognizeCallback);
        mAudioRecord.startRecording(mRecordCallback);
        return 0;
    }

    @Override
    public synchronized void stopListening() {
        if (!mListening) { return; }
        // Only stops recording; the session stays active (mListening true) until onMessage with
        // isLast 1 or onFailure arrives.
        mAudioRecord.stopRecording();
    }

    @Override
    public synchronized int writeAudio(byte[] audio, int offset, int len) {
        if (mListening) {
            byte[] data = new byte[len];
            System.arraycopy(audio, offset, data, 0, len);
            mInputAudioDeque.add(data);
            return len;
        }
        return 0;
    }

    /**
     * Bridges recorder events: audio chunks go to the recognition queue and lifecycle and volume
     * events go to the listener.
     */
    public AudioSource.RecordCallback mRecordCallback = new AudioSource.RecordCallback() {
        @Override
        public void onVoiceBytes(byte[] bytes) {
            mRecognizeQueue.chunks.add(bytes);
        }

        @Override
        public void onFinishRecord() {
            Logger.debug(TAG, "onFinishRecord");
            // Marks the queue finished so the recognizer knows no more chunks will follow.
            mRecognizeQueue.setFinished(true);
            if (mRecognizerListener != null) {
                mRecognizerListener.onEndOfSpeech();
            }
        }

        @Override
        public void onStartRecord() {
            Logger.debug(TAG, "onStartRecord");
            if (mRecognizerListener != null) {
                mRecognizerListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onVolumeChanged(int value, byte[] data) {
            if (mRecognizerListener != null) {
                mRecognizerListener.onVolumeChanged(value, data);
            }
        }
    };

    public RecognizeListener mRecognizeCallback = new RecognizeListener() {
        // A failure ends the whole session: recording stops, pending chunks are discarded and
        // mListening is cleared before the error is reported.
        @Override
        public void onFailure(int code, String msg) {
            Logger.debug(TAG, "onFailure=" + code + "  " + msg);
            //中断录音
            mAudioRecord.stopRecording();
            mRecognizeQueue.clear();
            mListening = false;
            if (mRecognizerListener != null) {
                mRecognizerListener.onError(new SpeechError(code, msg));
            }
        }

        @Override
        public void onMessage(String msg, int isLast) {
            Logger.debug(TAG, "onMessage=" + msg + isLast);
            // isLast 1 marks the final result; the session is torn down before the listener is
            // called, so isListening already returns false inside onResult. Any other value is a
            // partial result and leaves the session running.
            if (isLast == 1) {
                //中断录音
                mAudioRecord.stopRecording();
                mRecognizeQueue.clear();
                mListening = false;
            }
            if (mRecognizerListener != null) {
                mRecognizerListener.onResult(msg, isLast);
            }
        }
    };

}
