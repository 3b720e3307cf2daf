/*
 * Wraps an Android MediaCodec video encoder and hands each encoded frame to an AMediaSink. The
 * calls run in this order: init creates and configures the codec from a MediaFormat, then start,
 * then repeated read calls, and finally stop and release. read keeps calling drainOutputBuffer,
 * which dequeues one output buffer, copies its bytes and can put a parameter-set buffer in front
 * of them, then writes the result to the sink with a millisecond time from getPTSUs. The two end
 * flags are the shared state: start clears them, while setNoMoredata, stop and the drain loop set
 * them.
 */
package com.prirara.media;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MediaVideoEncoder {

  public final static String TAG = "MediaVideoEncoder";

  /**
   * 根据MIME类型列出编码器，判断是否支持该MIME类型的编码
   */
  private static int mListCodecCount = 0;
  /**
   * Static like the counter above, so every instance in the process shares the result of the one
   * codec scan.
   */
  private static boolean mIsSupportedCodecWithMime = false;

  /*编码时间戳为0时使用的替代时间戳*/
  private static long mTimeStampOffset;

  private Surface mInputSurface = null;

  private MediaCodec mEncoder = null;

  private MediaFormat mInputFormat = null;
  private MediaFormat mOutputFormat = null;

  /**
   * Both end flags start true, so read reports end of stream and drainOutputBuffer does nothing
   * until start clears them.
   */
  private boolean mInputBufferEnd = true;
  private boolean mOutputBufferEnd = true;

  private MediaCodec.BufferInfo mEncoderBufferInfo = null;

  // AMediaSink 接口
  private AMediaSink mSink = null;

  /*媒体信息*/
  private MediaOptions mMediaOptions = null;

  /*是否丢掉非关键帧*/
  private boolean mNeedAKeyFrame = false;

  /*第一帧的时间戳*/
  public long mFirstFrameTimestamp;

  /**
   * Guards the timing fields that getPTSUs and setRecordingSpeed share, so a timestamp is never
   * computed from a speed change that is only half applied.
   */
  private Lock mLock = new ReentrantLock();

  private String mCodecName;


  //视频录制时加速度减速度=================START
  /*录制速度*/
  public float mRecordingSpeed = 1.0f;
  /*根据速度增减的pts基准*/
  public long mBaseTime;
  /*最近一次设置速度的时间*/
  private long mLastSystemTime = 0;
  /*视频录制时加速度减速度=================END*/

  private boolean mNeedBaseTime;

  public long mLastFrameTimestamp;

  /**
   * Media type 1 matches the type argument passed with every sink write, and the base time is
   * enabled so the first getPTSUs call anchors it.
   */
  public MediaVideoEncoder() {
    mMediaOptions = new MediaOptions();
    mMediaOptions.setMediaType(1);

    mCodecName = "";
    mNeedBaseTime = true;
    mBaseTime = 0;
  }

  /**
   * Does one dequeue. It returns 24 when the codec had no output yet but input is still open, 26
   * when the stream has ended, and 0 otherwise, including after a format or buffer-array change. A
   * non-empty ppsAndSpsBuffer goes in front of every frame written.
   */
  private int drainOutputBuffer(byte[] ppsAndSpsBuffer) {
    if (mOutputBufferEnd) {
      return 0;
    }

    ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
    // Waits up to 3000 microseconds (3 ms) for an output buffer.
    int encoderStatus = mEncoder.dequeueOutputBuffer(mEncoderBufferInfo, 3000);
    if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
      // Once input has ended, an empty dequeue counts as the end of output.
      if (mInputBufferEnd) {
        mOutputBufferEnd = true;
        return 26;
      } else {
        return 24;
      }
    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
      // The refreshed array need not be kept, because each call fetches the array again at its
      // start.
      mEncoder.getOutputBuffers();
    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
      // should happen before receiving buffers, and should only happen once
      mOutputFormat = mEncoder.getOutputFormat();
    } else {
      ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
      if (encodedData == null) {
        throw new RuntimeException("encoderOutputBuffer " + encoderStatus
            + " was null");
      }

      mMediaOptions.setFlag(mEncoderBufferInfo.flags);
      // A zero-size buffer, such as one that carries only the end-of-stream flag, is still
      // released below but is never written.
      if (mEncoderBufferInfo.size != 0) {
        // After sync, frames are dropped until a key frame arrives; that key frame clears the flag
        // and is written itself.
        if (mNeedAKeyFrame && (mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
          mNeedAKeyFrame = false;
        }

        if (!mNeedAKeyFrame) {
          ((Buffer) encodedData).position(mEncoderBufferInfo.offset);
          ((Buffer) encodedData).limit(mEncoderBufferInfo.offset + mEncoderBufferInfo.size);
          // A zero codec timestamp is replaced by one past the last positive timestamp seen.
          mEncoderBufferInfo.presentationTimeUs = syncTimestamp(mEncoderBufferInfo.presentationTimeUs);

          if (mSink != null) {
            mMediaOptions.setFormat(mOutputFormat);
            mMediaOptions.setBufferInfo(mEncoderBufferInfo);
            // The sink gets wall-clock time from getPTSUs in place of the codec timestamp, cut
            // down to milliseconds.
            long ptsUs = getPTSUs();
            long presentationTimeMs = ptsUs / 1000;
            byte[] tempBuffer = new byte[encodedData.remaining()];
            encodedData.get(tempBuffer, 0, encodedData.remaining());
            // Stores ptsUs in milliseconds minus mFirstFrameTimestamp in milliseconds; for
            // example, 5,250,000 µs and 5,000,000 µs give 5250 - 5000.0 = 250.
            mMediaOptions.setTimeStamp((long) (presentationTimeMs - mFirstFrameTimestamp / 1000.0));

            if (mSink != null) {
              // 有参数集时放在帧数据前一起写入
              if (ppsAndSpsBuffer != null && ppsAndSpsBuffer.length > 0 && mEncoderBufferInfo.size > 0) {
                byte[] temp = new byte[tempBuffer.length + ppsAndSpsBuffer.length];
                System.arraycopy(ppsAndSpsBuffer, 0, temp, 0, ppsAndSpsBuffer.length);
                // Copies exactly size bytes, which equals tempBuffer's length because position and
                // limit were set to the frame's bounds above.
                System.arraycopy(tempBuffer, 0, temp, ppsAndSpsBuffer.length, mEncoderBufferInfo.size);
                mSink.write(temp, 1, mEncoderBufferInfo.size
                    + ppsAndSpsBuffer.length, mEncoderBufferInfo.flags, presentationTimeMs);
              } else {
                mSink.write(tempBuffer, 1, mEncoderBufferInfo.size,
                    mEncoderBufferInfo.flags, presentationTimeMs);
              }
            }
          }
        }
      }

      // The buffer is released even when the frame was dropped, so the codec gets every buffer
      // back.
      mEncoder.releaseOutputBuffer(encoderStatus, false);
      if ((mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
        mOutputBufferEnd = true;
        return 26;
      }
    }

    return 0;
  }

  /**
   * The offset is static, so a zero timestamp in one encoder can take the value last stored by
   * another. For example, pts 33,000 stores 33,001, and a later pts of 0 returns 33,001. Negative
   * values pass through unchanged.
   */
  private long syncTimestamp(long encodePts) {
    if (encodePts > 0) {
      mTimeStampOffset = 1 + encodePts;
    }
    return encodePts == 0 ? mTimeStampOffset : encodePts;
  }

  /**
   * Returns the base time plus the real time since the last speed change divided by the speed; at
   * speed 2.0, 1,000,000 µs of real time adds 500,000 µs. The first call also stores the current
   * clock as the base time (when enabled and still zero) and as the first-frame time.
   */
  private long getPTSUs() {
    long result = System.nanoTime() / 1000L;
    mLock.lock();
    if (mNeedBaseTime && mBaseTime == 0)
      mBaseTime = result;
    if (mFirstFrameTimestamp == 0) mFirstFrameTimestamp = result;
    mLastFrameTimestamp = mBaseTime + (long)((result - mLastSystemTime) / mRecordingSpeed);
    mLock.unlock();
    return mLastFrameTimestamp;
  }

  /**
   * The scan runs only on the first call in the process, so later calls, even for another MIME
   * type, keep the flag from that scan. A null codec entry gets past the encoder check but has no
   * types to match.
   */
  private void listCodecsWithMime(String mimeType) {
    if (mListCodecCount == 0) {
      MediaCodecInfo codec;
      String[] types;
      int codecCount = MediaCodecList.getCodecCount();
      for (int i = 0; i < codecCount; i++) {
        codec = MediaCodecList.getCodecInfoAt(i);
        if (codec != null && !codec.isEncoder()) {
          continue;
        }
        types = (codec != null) ? codec.getSupportedTypes() : null;
        if (types != null)
          for (String s : types) {
            if (s.equalsIgnoreCase(mimeType)) {
              mIsSupportedCodecWithMime = true;
            }
          }
      }
      mListCodecCount++;
    }
  }


  public synchronized void flush() {
    if (mEncoder != null) {
      mEncoder.flush();
    }
  }

  /**
   * 获取编码格式的高度
   */
  public int getHeight() {
    // Only the height getter checks for API 16; both getters return 0 before init has stored a
    // format.
    if (mInputFormat != null && Build.VERSION.SDK_INT >= 16) {
      return mInputFormat.getInteger(MediaFormat.KEY_HEIGHT);
    } else {
      return 0;
    }
  }

  public Surface getInputSurface() {
    return mInputSurface;
  }

  public String getName() {
    return mCodecName;
  }

  /**
   * 获取编码格式的宽度
   */
  public int getWidth() {
    if (mInputFormat != null) {
      return mInputFormat.getInteger(MediaFormat.KEY_WIDTH);
    } else {
      return 0;
    }
  }

  /**
   * Returns 20 below API 18, 1 when the format has no MIME type, 22 when no encoder lists that
   * type, 23 when creating or configuring the codec throws, and 0 on success. The sink and format
   * are stored even on failure. The input surface and codec name are set only above API 18.
   */
  @SuppressLint("NewApi")
  public synchronized int init(MediaFormat inputFormat, AMediaSink sink) {
    if (Build.VERSION.SDK_INT < 18) {
      return 20;
    }

    mSink = sink;
    mInputFormat = inputFormat;
    String mime = mInputFormat.getString(MediaFormat.KEY_MIME);
    if (mime == null) {
      return 1;
    }
    listCodecsWithMime(mime);
    if (!mIsSupportedCodecWithMime) {
      return 22;
    }

    try {
      mEncoder = MediaCodec.createEncoderByType(mime);
      mEncoder.configure(mInputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      if (android.os.Build.VERSION.SDK_INT > 18) {
        mInputSurface = mEncoder.createInputSurface();
        mCodecName = mEncoder.getName();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return 23;
    }
    // Created only on success; drainOutputBuffer passes it to every dequeue.
    mEncoderBufferInfo = new MediaCodec.BufferInfo();
    return 0;
  }

  /**
   * 判断编码器是否已结束
   */
  public boolean reachedEOS() {
    return mOutputBufferEnd;
  }

  /**
   * 读取媒体数据
   *
   * @param tempBuffer MediaOptions 为读取返回值的回传,并由此传达媒体信息
   */
  public void read(MediaOptions tempBuffer, byte[] ppsAndSpsBuffer) {
    if (mOutputBufferEnd) {
      tempBuffer.setEndOfStream(true);
      return;
    }
    // 24 means the codec had nothing yet while input is open, so polling goes on; any other status
    // ends the wait, whether a frame was written, the format or buffers changed, or the stream
    // ended.
    int bufferStatus = 24;

    while (!mOutputBufferEnd && bufferStatus == 24) {
      bufferStatus = drainOutputBuffer(ppsAndSpsBuffer);
    }

    if (mOutputBufferEnd) {
      tempBuffer.setEndOfStream(true);
      return;
    }

    // Copies the timestamp of the last written frame, which can come from an earlier call if this
    // call saw only a format or buffer change.
    tempBuffer.setTimeStamp(mMediaOptions.getTimeStamp());
  }

  public synchronized int release() {
    // If release throws, mEncoder stays set; the end flags are not touched here.
    if (mEncoder != null) {
      try {
        mEncoder.release();
        mEncoder = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return 0;
  }

  public void setBaseInfo(boolean needBaseTime) {
    mNeedBaseTime = needBaseTime;
  }

  /**
   * 设置码率
   */
  public synchronized void setBitrate(int bitrate) {
    // A bitrate change needs API 19 and is applied only after start and before either end flag is
    // set; otherwise the call does nothing.
    if (Build.VERSION.SDK_INT >= 19) {
      Bundle param = new Bundle();
      param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
      if (mEncoder != null) {
        if (!(mInputBufferEnd || mOutputBufferEnd)) {
          mEncoder.setParameters(param);
        }
      }
    }
  }

  /**
   * 设置没有数据
   */
  public synchronized void setNoMoredata() {
    // The drain loop then treats the next empty dequeue as the end of output.
    mInputBufferEnd = true;
  }

  /**
   * Re-anchors the clock: the base becomes the last computed frame time and real time is measured
   * from now, so earlier frames keep their times and only later ones are scaled by the new speed.
   */
  public void setRecordingSpeed(float speed) {
    mLock.lock();
    mRecordingSpeed = speed;
    mLastSystemTime = System.nanoTime() / 1000;
    mBaseTime = mLastFrameTimestamp;
    mLock.unlock();
  }

  public void setSink(AMediaSink sink) {
    mSink = sink;
  }

  /**
   * Returns 25 if init did not create an encoder and 23 if start throws. The end flags are cleared
   * before starting and set again on failure.
   */
  public synchronized int start() {
    if (mEncoder == null) {
      return 25;
    }
    mInputBufferEnd = false;
    mOutputBufferEnd = false;
    try {
      // Below API 16 the flags are cleared but the codec is not started.
      if (Build.VERSION.SDK_INT >= 16) {
        mEncoder.start();
      }
    } catch (Exception e) {
      mInputBufferEnd = true;
      mOutputBufferEnd = true;
      return 23;
    }
    return 0;
  }

  /**
   * Sets both end flags before stopping so read reports end of stream, and returns 0 whether or
   * not stop throws.
   */
  public synchronized int stop() {
    if (mEncoder != null) {
      mInputBufferEnd = true;
      mOutputBufferEnd = true;
      try {
        mEncoder.stop();
      } catch (Exception e) {
        e.printStackTrace();
        return 0;
      }
    }
    return 0;
  }

  /**
   * 丢弃之后的编码帧,直到出现关键帧
   */
  public void sync() {
    mNeedAKeyFrame = true;
  }

}
