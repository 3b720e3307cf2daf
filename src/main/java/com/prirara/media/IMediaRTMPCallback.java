/*
 * Declares callbacks an implementer receives: video frames with a key flag, SPS with width and
 * height, PPS, audio frames, audio and video stream parameters, and integer event codes.
 */
package com.prirara.media;

import java.nio.ByteBuffer;

public interface IMediaRTMPCallback {
    public void onRecvVideoData(final ByteBuffer byteBuffer, int size, boolean key);
    public void onRecvVideoSpsData(final ByteBuffer byteBuffer, int width, int height);
    public void onRecvVideoPpsData(final ByteBuffer byteBuffer);
    public void onRecvAudioData(final ByteBuffer byteBuffer, int size, int type);
    public void onAudioDataParam(int rate, int channel, int sample, int size, int type, int profile);
    public void onVideoDataParam(int interval);
    public void onEvent(int evetType);
}
