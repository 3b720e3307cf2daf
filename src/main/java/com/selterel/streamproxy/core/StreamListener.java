/*
 * Callback contract for a streamer's listener: it receives AV status and state changes, video
 * frames as either byte buffers or textures with a matrix, and returns a CustomVideoSource for one
 * passed in.
 */
package com.selterel.streamproxy.core;

import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.CustomVideoSource;
import com.selterel.streamproxy.data.StreamAVOptions;

public interface StreamListener {
    void notifyStreamAVStatus(StreamAVOptions avOptions);

    void onStateChanged(StreamState state, StreamAVOptions avOptions);

    void onVideoFrame(byte[] frame, int width, int height, int format);

    void onVideoFrame(int texture, int texture_width, int texture_height, float[] matrix);

    CustomVideoSource onTextureCustomProcess(CustomVideoSource sourceBack);
}
