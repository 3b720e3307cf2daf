package com.prirara.media;

/**
 * Wraps a native encoder handle. A handle of 0 means no encoder, and every method then does
 * nothing and returns null or 0.
 */
public class FFAudioEncoder {
	private final String TAG = FFAudioEncoder.class.getSimpleName();
	private long mEncoderHandler;

	public FFAudioEncoder() {
		//加载音频编码库
		System.loadLibrary("audioEncoder");
		mEncoderHandler = 0;
		mEncoderHandler = createAudioEncoder();
	}

	/**
	 * Get Name
	 * @return String
	 */
	public String getName() {
		return "ffmpeg-aac";
	}

	/**
	 * Flush
	 */
	public void flush() {
		if (mEncoderHandler != 0) {
			flushAudioEncoder(mEncoderHandler);
		}
	}

	/**
	 * Get Decoder Config
	 * @return byte[]
	 */
	public byte[] getConfig() {
		if (mEncoderHandler != 0) {
			return getConfig(mEncoderHandler);
		}
		return null;
	}

	/**
	 * Get Data
	 * @return  byte[]
	 */
	public byte[] getData() {
		if (mEncoderHandler != 0) {
			return getAAC(mEncoderHandler);
		}
		return null;
	}

	/**
	 * init
	 * @param rate
	 * @param channel
	 * @param bit
	 * @return int
	 */
	public int init(int rate, int channel, int bit) {
		// Returns the native result, or 0 when there is no encoder.
		if (mEncoderHandler != 0) {
			return initAudioEncoder(mEncoderHandler, rate, channel, bit);
		}
		return 0;
	}

	/**
	 * Put Data
	 * @param buffer
	 * @return int
	 */
	public int putData(byte[] buffer) {
		if (mEncoderHandler != 0) {
			// buffer must be non-null; the whole array length is passed.
			putPCM(mEncoderHandler, buffer, buffer.length);
		}
		return 0;
	}

	/**
	 * Release
	 */
	public void release() {
		if (mEncoderHandler != 0) {
			// Release comes before delete. Zeroing the handle makes a second release, and any
			// later call, a no-op.
			releaseAudioEncoder(mEncoderHandler);
			deleteAudioEncoder(mEncoderHandler);
			mEncoderHandler = 0;
		}
	}

	/**
	 * 创建本地AAC音频编码器
	 * @return long
	 */
	private native long createAudioEncoder();

	/**
	 * 删除本地AAC音频编码器
	 * @param handler
	 */
	private native void deleteAudioEncoder(long handler);

	/**
	 * 刷新编码器
	 * @param handler
	 */
	private native void flushAudioEncoder(long handler);

	/**
	 * 获取编码AAC数据
	 * @param encoder
	 * @return byte[]
	 */
	private native byte[] getAAC(long encoder);

	/**
	 * 获取AAC解码器配置数据
	 * @param encoder
	 * @return byte[]
	 */
	private native byte[] getConfig(long encoder);

	/**
	 * 初始化AAC编码器
	 * @param encoder
	 * @param rate
	 * @param channel
	 * @param bit
	 * @return Integer
	 */
	private native int initAudioEncoder(long encoder, int rate, int channel, int bit);

	/**
	 * put PCM data to encoder
	 * @param encoder
	 * @param data
	 * @param length
	 */
	private native void putPCM(long encoder, byte[] data, int length);

	/**
	 * 释放AAC音频编码器
	 * @param handler
	 */
	private native void releaseAudioEncoder(long handler);
}
