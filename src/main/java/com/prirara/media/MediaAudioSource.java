package com.prirara.media;

import android.content.Context;
import android.media.MediaFormat;

import com.prirara.utils.IEvent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Most methods return constants (0, null, false or an empty array); subclasses override the ones
 * they support.
 */
@SuppressWarnings("all")
public class MediaAudioSource implements IMediaSource {
    private static final String TAG = MediaAudioSource.class.getSimpleName();
    public int mDestination;
    public int mSampleRate;      // 原始音频采样率
    public int mChannelCount;    // 原始音频通道
    public int mSampleBits;      // 原始音频采样位数(pcm frame)
    private boolean mEndOfStream = false;  // 读取结束
    private long mByteCount = 0;           // 读取数据字节统计
    private long mCurrentTimestamp = 0;    // 上次包时间戳
    private ArrayList<byte[]> mBuffers = new ArrayList<>();
    private final Object mBuffersLock = new Object();
    private MediaFormat mAudioFormat;

    /**
     * Get Channels
     * @return Integer
     */
    public int getChannelCount() {
        return mChannelCount;
    }

    /**
     * Get Dest
     * @return Integer
     */
    public int getDest() {
        return mDestination;
    }

    public int getSampleBits() {
        return mSampleBits;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Set Dest
     * @param dest
     */
    public void setDest(int dest) {
        mDestination = dest;
    }

    /**
     * Create Audio Source
     * @param type
     * @return MediaAudioSource
     */
    public static MediaAudioSource createAudioSource(int type) {
        MediaAudioSource source = null;

        return source;
    }

    /**
     * Get Current Position
     * @return long
     */
    public long getCurrentPosition() {
        return 0;
    }

    /**
     * Get Data
     * @return byte[]
     */
    public byte[] getData() {
        return null;
    }

    /**
     * Get Duration
     * @return int
     */
    public int getDuration() {
        return 0;
    }

    /**
     * Media Format
     * @return MediaFormat
     */
    @Override
    public MediaFormat getFormat() {
        return null;
    }

    /**
     * 动态添加源
     * @param data
     * @param sampleRate
     * @param channel
     * @param loop
     * @return int
     */
    public int init(final String data, final int sampleRate, final int channel, final boolean loop) {
        return 0;
    }

    /**
     * 初始化音频源
     * @param sampleRate
     * @param channel
     * @param sampleSize
     * @return 成功与否
     */
    public int init(int sampleRate, int channel, int sampleSize) {
        return 0;
    }

    /**
     * Start
     * @return int
     */
    @Override
    public int start() {
        return 0;
    }

    /**
     * Stop
     * @return int
     */
    @Override
    public int stop() {
        return 0;
    }

    /**
     * Eof
     * @return boolean
     */
    @Override
    public boolean reachedEOF() {
        return false;
    }

    /**
     * 从音频源中读取数据
     * @param options
     * @return 返回数据
     */
    @Override
    public byte[] read(MediaOptions options) {
        return new byte[0];
    }

    /**
     * Read Data
     * @param buffer
     * @param options
     */
    @Override
    public void read(ByteBuffer buffer, MediaOptions options) {
        // Null arguments return without touching options.
        if (buffer == null || options == null) return;

        // End of stream is reported only after the queue drains; buffers queued before it are
        // still delivered.
        if (mEndOfStream) {
            // 回调数据到最后一帧数据
            if (mBuffers.size() == 0) {
                options.setEndOfStream(true);
                return;
            }
        }

        byte[] buffered;
        synchronized (mBuffersLock) {
            if(mBuffers.size() == 0) {
                return;
            }
            // FIFO: the oldest chunk is taken first.
            buffered = mBuffers.remove(0);//取出最早的数据
        }

        // 按44.1kHz、16位双声道计算时间戳(微秒)
        mByteCount += buffered.length;
        // Assumes 16-bit stereo at 44100 Hz whatever mSampleRate says. The byte count is added
        // first, so the stamp marks the end of this chunk. After one 4096-byte chunk: 4096 / 4 =
        // 1024 frames, 1024 * 1000000 / 44100 = 23219 microseconds.
        mCurrentTimestamp = mByteCount / 2 / 2 * 1000L * 1000L / 44100;
        options.setTimeStamp(mCurrentTimestamp);
        options.setFormat(mAudioFormat);
        options.setEndOfStream(false);
        // A chunk larger than the buffer is cut to capacity and the rest is dropped, not requeued.
        // Either way position 0 and limit set to the bytes written leave the buffer ready to read.
        if(buffer.capacity() < buffered.length){
            buffer.clear();
            buffer.put(buffered, 0, buffer.capacity());
            buffer.position(0);
            buffer.limit(buffer.capacity());
        }else{
            buffer.clear();
            buffer.put(buffered, 0, buffered.length);
            buffer.position(0);
            buffer.limit(buffered.length);
        }
    }

    // 静音 (增加可扩展源)
    public void setMute(boolean mute) {

    }

    // 发生错误来源
    public void setEventCallback(IEvent event) {

    }

    // 释放
    public void release() {

    }

    public void seek(final int msec, final int mode) {
    }

    public MediaAudioSource() {
    }

    public MediaAudioSource(final Context context) {

    }
}
