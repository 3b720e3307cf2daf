/*
 * Operations for turning text into speech, played directly or written to a file, plus playback
 * control and a busy check.
 */
package com.mivaro.aivoice.synthesizer;

public interface ISpeechSynthesizer {

    /**
     * 开始合成并播放
     */
    int startSpeaking(String text, SynthesizerListener synthesizerListener);

    /**
     * 合成并保存到文件
     */
    int synthesizeToUri(String text, String path, SynthesizerListener synthesizerListener);

    /**
     * 停止合成并播放
     */
    void stopSpeaking();

    /**
     * 是否正在合成或者播放
     */
    boolean isSpeaking();

    /**
     * 暂停播放
     */
    void pauseSpeaking();

    /**
     * 恢复播放
     */
    void resumeSpeaking();

}
