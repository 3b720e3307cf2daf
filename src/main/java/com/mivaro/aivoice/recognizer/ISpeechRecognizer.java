package com.mivaro.aivoice.recognizer;

/**
 * Speech-to-text entry points. SpeechRecognizer's startListening returns 0 on start, -1 after
 * destroy and -2 while a session is running.
 */
public interface ISpeechRecognizer {

    /**
     * 开始识别
     */
    int startListening(RecognizerListener recognizerListener);

    /**
     * 停止录音，已录入的音频继续识别
     */
    void stopListening();

    /**
     * 取消识别
     */
    void cancel();

    /**
     * 是否正在识别
     */
    boolean isListening();

    /**
     * 写入音频（音源为外部写入时）
     */
    int writeAudio(byte[] audio, int offset, int len);
}
