/*
 * Streams queued audio chunks to the speech socket on a background thread. Each chunk is
 * Base64-encoded into a JSON request that carries the task id and index 1, and sends are spaced
 * about 40 ms apart. When the queue reports drained while the thread is still running, a final
 * request with empty data and index 2 marks the end of the stream. startRecognize launches the
 * thread once, and stopWrite clears the running flag, interrupts the thread and blocks until run()
 * has reset started.
 */
package com.mivaro.aivoice.asr;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.aivoice.common.bean.AsrRequestBody;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.network.SocketContract;
import com.mivaro.aivoice.network.SpeechSocketClient;
import com.mivaro.aivoice.queue.AudioQueue;
import com.mivaro.aivoice.text.TextBuilder;

/**
 * 音频发送线程
 */
public class AudioSendThread extends Thread {
    public static final String TAG = AudioSendThread.class.getSimpleName();
    public AudioQueue audioSource;
    public String taskId;
    public SocketContract transport;

    /**
     * The send loop checks this flag; once it is false the loop ends and no end marker is sent.
     */
    public volatile boolean running = false;
    /**
     * True from startRecognize until run() resets it on exit, and stopWrite spins on it until
     * then.
     */
    public volatile boolean started = false;

    public Gson gson;

    public AudioSendThread(AudioQueue audioSource, String taskId, SocketContract transport) {
        this.audioSource = audioSource;
        this.taskId = taskId;
        this.transport = transport;
        gson = new GsonBuilder().create();
        setName(TAG);
    }

    /**
     * A second call is ignored, because a Thread can be started only once.
     */
    public synchronized void startRecognize() {
        Logger.debug(TAG, TextBuilder.newBuilder("startRecognize=").append(started).toString());
        if (started) {
            return;
        }
        running = true;
        started = true;
        start();
    }

    public synchronized void stopWrite() {
        Logger.debug(TAG, TextBuilder.newBuilder("stopWriteStream=").append(started).toString());
        if (!started) {
            return;
        }
        running = false;
        interrupt();
        // Waits in 1 ms steps, so when this returns the sender has finished and no more frames
        // reach the socket.
        while (started) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        byte[] buffer;
        while (running && !audioSource.isDrained()) {
            buffer = this.audioSource.poll();
            if (buffer != null) {
                if (!sendAudio(taskId, buffer, false)) {
                    Logger.debug(TAG, "sendAudioData fail");
                    break;
                }
                try {
                    // An interrupt from stopWrite lands here or in the idle sleep below. It is
                    // only logged; the loop then sees that running is false and exits.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Also reached after a failed send, because that break leaves running true, so the end
        // marker is still attempted.
        if (running) {
            // 发送结束标记
            sendAudio(taskId, null, true);
        }

        Logger.debug(TAG, "AudioOutputThread exit");
        started = false;
    }

    /**
     * Returns the socket client's send result. A null data argument produces an empty data field,
     * and isLast selects index 2 instead of 1.
     */
    public final boolean sendAudio(String taskId, byte[] data, boolean isLast) {
        AsrRequestBody body = new AsrRequestBody();
        body.setTaskId(taskId);
        if (data != null) {
            body.setData(Base64.encodeToString(data, Base64.NO_WRAP));
        } else {
            body.setData("");
        }
        body.setIndex(isLast ? 2 : 1);
        String json = this.gson.toJson(body);
        return ((SpeechSocketClient) this.transport).sendMessage(json);
    }
}
