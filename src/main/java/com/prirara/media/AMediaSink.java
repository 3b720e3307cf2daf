package com.prirara.media;

/**
 * Where encoded media goes (a muxer or a stream channel).
 */
public abstract class AMediaSink {
    protected volatile boolean mEndOfStream;

    /**
     * @param mediaType 0 audio, 1 video
     * @param flags     MediaCodec buffer flags
     * @param ptsMs     presentation time in ms
     */
    public abstract int write(byte[] data, int mediaType, int size, int flags, long ptsMs);

    public void setEndOfStream(boolean endOfStream) {
        mEndOfStream = endOfStream;
    }

    public boolean isEndOfStream() {
        return mEndOfStream;
    }
}
