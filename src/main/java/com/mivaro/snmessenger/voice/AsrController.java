/*
 * Wraps one process-wide speech recognizer for Mandarin dictation, fed either by the microphone or
 * by an audio file pushed in as raw chunks. getInstance builds the single instance lazily, and its
 * constructor registers the app with the speech SDK, creates the recognizer and asks FFmpeg to
 * load its binary. Each start method refuses while a session is running, applies the shared
 * dictation parameters and then adds the settings for its own source before starting. mUniqueId
 * ties a file session to a message id so that callers can query or cancel only their own session,
 * and stop and cancel clear it.
 */
package com.mivaro.snmessenger.voice;

import android.text.TextUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsrController {
    /**
     * Created on first use inside getInstance and kept for the life of the process.
     */
    private static AsrController sInstance;

    private SpeechRecognizer mIat; // 语音识别对象

    private FFmpeg fFmpeg;

    /**
     * Message id of the current file session; null for microphone sessions and after stop or
     * cancel. Only isListening(String) and cancel(String) read it.
     */
    private String mUniqueId;

    private static String TAG = "AsrController";

    // 初始化监听器
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogX.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    private AsrController() {
        // 应用程序初始化
        SpeechUtility.createUtility(SnApp.getAppContext(), "appid=YOUR_IFLYTEK_APPID");
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(SnApp.getAppContext(), mInitListener);
        // The load handler's callbacks are empty, so the outcome of loading the binary is not
        // acted on here; only FFmpegNotSupportedException, thrown by the call itself, is caught
        // and printed.
        fFmpeg = FFmpeg.getInstance(SnApp.getAppContext());
        try {
            fFmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            e.printStackTrace();
        }

    }

    public static AsrController getInstance() {
        // Taking the class lock on every call means two threads racing on first use still create
        // only one instance.
        synchronized (AsrController.class) {
            if (null == sInstance) {
                sInstance = new AsrController();
            }
            return sInstance;
        }

    }

    private SpeechRecognizer getRecognizer() {
        return mIat;
    }

    /**
     * Does nothing for a null recognizer or one already in a session, so parameters of a running
     * session are never changed here. The start methods set vad_enable and audio_source after this
     * call, so their values are the ones each session uses.
     */
    private void initSpeechRecognizer(SpeechRecognizer speechRecognizer) {
        if (null != speechRecognizer && !speechRecognizer.isListening()) {
            speechRecognizer.setParameter("params", null);
            speechRecognizer.setParameter("domain", "iat");
            //设置音频采样率
            speechRecognizer.setParameter("sample_rate", "8000");
            speechRecognizer.setParameter("svad", "0");
            // 设置听写引擎
            speechRecognizer.setParameter("engine_type", "cloud");
            // 设置开始音频的检测时长
            speechRecognizer.setParameter("vad_bos", "10000");
            // 设置音频结束检测时长
            speechRecognizer.setParameter("vad_eos", "10000");
            // 设置返回结果格式
            speechRecognizer.setParameter("result_type", "plain");
            // 设置语言
            speechRecognizer.setParameter("language", "zh_cn");
            //设置语言区域
            speechRecognizer.setParameter("accent", "mandarin");
            //设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
            speechRecognizer.setParameter("asr_ptt", "1");
        }
    }

    public void cancel() {
        getRecognizer().cancel();
        // Clearing the id makes isListening(String) return false for the cancelled message from
        // now on.
        mUniqueId = null;
    }

    public boolean isListening() {
        return getRecognizer().isListening();
    }

    /**
     * Returns false with no side effects when a session is already running. Otherwise it reads the
     * whole file on the calling thread and returns true once every chunk is written. Recognition
     * results arrive only through recognizerListener.
     */
    public boolean startListeningFile(RecognizerListener recognizerListener, String filePath, String messageId) {
        SpeechRecognizer speechRecognizer = getRecognizer();
        if (speechRecognizer.isListening()) {
            return false;
        }
        // The id is stored before the session starts, so isListening(messageId) reports this
        // session while the file is being pushed.
        mUniqueId = messageId;
        initSpeechRecognizer(speechRecognizer);
        // 音频由外部写入
        speechRecognizer.setParameter("audio_source", "-1");
        // 关闭VAD
        speechRecognizer.setParameter("vad_enable", "0");
        // The session has to be started before writeAudio is called, because the audio is written
        // into it.
        speechRecognizer.startListening(recognizerListener);

        // The file is pushed in chunks of up to 1280 bytes. stopListening after the last chunk
        // marks the audio as complete. If the file cannot be read, the session is cancelled and
        // false is returned.
        byte[] b = new byte[1280];
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            while (inputStream.available() > 0) {
                int i = inputStream.read(b);
                // Exactly i bytes are written from the shared buffer each time. For example, if
                // each read fills the buffer, a 3000-byte file is written as 1280, 1280 and 440
                // bytes.
                speechRecognizer.writeAudio(b, 0, i);
            }
            speechRecognizer.stopListening();
        } catch (IOException e) {
            e.printStackTrace();
            // cancel ends the session started above and clears mUniqueId, so a failed read leaves
            // no session and no id behind.
            cancel();
            return false;
        } finally {
            // The stream is closed on success and on failure alike; a failure to close is only
            // printed and does not change the return value.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 开始录音 Start Recording voice
     */
    public boolean startListeningVoice(RecognizerListener recognizerListener) {
        SpeechRecognizer speechRecognizer = getRecognizer();
        if (speechRecognizer.isListening()) {
            return false;
        }
        // Microphone sessions carry no id, so isListening(String) and cancel(String) with a
        // non-null id never match them.
        mUniqueId = null;
        initSpeechRecognizer(speechRecognizer);
        // 开启VAD
        speechRecognizer.setParameter("vad_enable", "1");
        // True only means the session began; whether speech was recognized is reported through the
        // listener.
        speechRecognizer.startListening(recognizerListener);
        return true;
    }

    public void stopListening() {
        getRecognizer().stopListening();
        mUniqueId = null;
    }

    public boolean isListening(String uniqueId) {
        // A null check is needed here because TextUtils.equals(null, null) is true; without it,
        // isListening(null) would report a microphone session.
        if (null == mUniqueId) {
            return false;
        }
        if (TextUtils.equals(mUniqueId, uniqueId)) {
            // The id can still be set after a session has ended by itself, so the recognizer's own
            // state decides the answer.
            return isListening();
        }
        return false;
    }

    public void cancel(String uniqueId) {
        // There is no null guard here. With no id stored, cancel(null) matches and cancels any
        // current session, including a microphone one.
        if (!TextUtils.equals(uniqueId, mUniqueId)) {
            return;
        }
        cancel();
    }

}
