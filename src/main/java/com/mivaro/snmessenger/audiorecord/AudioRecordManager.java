/*
 * A process-wide singleton captures mono 16-bit PCM from the microphone at 8000 Hz and hands each
 * chunk to a callback on a thread-pool worker. mIsRecording, guarded by the instance monitor, is
 * the state all threads share. startRecord sets it and queues a worker, which creates and starts
 * an AudioRecord. The worker then reads buffers until stopRecord clears the flag or 60 s pass, and
 * then calls stopRecord itself. The callback gets startFail when a recording is already running or
 * the recorder fails to start, and gets stopRecord when recording ends.
 */
package com.mivaro.snmessenger.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;

public class AudioRecordManager {
    
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    
    private static final int INPUT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    
    // 采集16bit
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    
    /**
     * Hard cap of 60 000 ms per recording, checked on each pass of the read loop.
     */
    private static final long FORCE_STOP_TIME = 60 * 1000L;
    
    private static AudioRecordManager sInstance;
    
    private static final String TAG = "AudioRecordManager";
    
    private boolean mIsRecording = false;
    
    private AudioRecord mAudioRecord;
    
    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static AudioRecordManager getInstance() {
        synchronized (AudioRecordManager.class) {
            if (sInstance == null) {
                sInstance = new AudioRecordManager();
            }
            return sInstance;
        }
    }
    
    public interface RecordCallback {
        public void readRecord(byte[] datas);
        
        public void startFail(String error);
        
        public void stopRecord();
    }
    
    /**
     * The check and set of the flag share one lock, so of two concurrent calls the second receives
     * startFail and queues nothing.
     */
    public void startRecord(final RecordCallback callback) {
        synchronized (this) {
            if (mIsRecording) {
                if (callback != null) {
                    callback.startFail("now is recording");
                }
                return;
            } else {
                mIsRecording = true;
            }
        }
        ThreadPoolManager.execute(new BusinessRunnable() {
            
            @Override
            public void run() {
                int buffLen = 0;
                // stopRecord may already have cleared the flag before the worker runs; the worker
                // then returns without notifying the callback.
                synchronized (AudioRecordManager.this) {
                    if (!mIsRecording) {
                        return;
                    }
                }
                // This is the smallest buffer the platform accepts for this format; for scale, one
                // second at 8000 Hz mono 16-bit is 16000 bytes.
                buffLen = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, INPUT_CHANNEL_CONFIG, AUDIO_FORMAT);
                
                // 采集数据缓存区
                byte[] buffer = new byte[buffLen];
                synchronized (AudioRecordManager.this) {
                    if (!mIsRecording) {
                        return;
                    }
                    try {
                        // The recorder is created and started under the lock, so stopRecord never
                        // sees a half-started recorder.
                        mAudioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_IN_HZ, INPUT_CHANNEL_CONFIG,
                                AUDIO_FORMAT, buffLen);
                        mAudioRecord.startRecording();
                    } catch (RuntimeException e) {
                        // Releases a recorder that was created but failed to start, and resets the
                        // flag so a later startRecord can try again.
                        if (mAudioRecord != null) {
                            mAudioRecord.release();
                            mAudioRecord = null;
                        }
                        mIsRecording = false;
                        if (callback != null) {
                            callback.startFail("start record fail");
                        }
                        return;
                    }
                }
                long start = System.currentTimeMillis();
                while (true) {
                    // Each read holds the lock, so an outside stopRecord waits until the current
                    // read returns before it stops and releases the recorder.
                    synchronized (AudioRecordManager.this) {
                        if (!mIsRecording) {
                            // Here stopRecord only notifies the callback, because the outside stop
                            // already cleared the flag and released the recorder.
                            stopRecord(callback);
                            break;
                        }
                        // After 60 s the flag is still set, so this stopRecord call is the one
                        // that stops and releases the recorder.
                        if (System.currentTimeMillis() - start >= FORCE_STOP_TIME) {
                            stopRecord(callback);
                            break;
                        }
                        int len = mAudioRecord.read(buffer, 0, buffLen);
                        if (len > 0) {
                            if (callback != null) {
                                // The whole array is passed regardless of len, and the next read
                                // overwrites the same array, so a callback that keeps the data
                                // must copy it.
                                callback.readRecord(buffer);
                            }
                        }
                    }
                }
            }
        });
        
    }
    
    /**
     * Clears the flag, then stops and releases the recorder; the callback is notified even when
     * nothing was recording. It is also called from the worker while the worker holds this
     * monitor, which Java's reentrant locks allow.
     */
    public void stopRecord(RecordCallback callback) {
        
        synchronized (this) {
            if (!mIsRecording) {
                if (callback != null) {
                    callback.stopRecord();
                }
                return;
            }
            
            mIsRecording = false;
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
            if (callback != null) {
                callback.stopRecord();
            }
        }
        
    }
}
