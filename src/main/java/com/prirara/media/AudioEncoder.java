package com.prirara.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressWarnings("all")
public class AudioEncoder {
	private final String TAG = AudioEncoder.class.getSimpleName();
	private static final String MINE_TYPE = "audio/mp4a-latm";
	private MediaCodec mediaCodec;
	private String codecName;
	private boolean adts = false;

	/**
	 * Add ADTS header at the beginning of each and every AAC packet.
	 * This is needed as MediaCodec encoder generates a packet of raw aac data.
	 */
	private void addADTStoPacket(byte[] packet, int packetLen) {
		int chanCfg = 2; // CPE

		packet[0] = (byte) 0xFF;
		packet[1] = (byte) 0xF1;

		packet[2] = (byte) 0x50;// AAC LC, 44.1kHz
		// 13-bit frame length split across bytes 3 to 5: top 2 bits here, next 8 in byte 4, low 3
		// in byte 5. For 371: byte 4 = 46, byte 5 = (3 << 5) + 0x1F = 127.
		packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));// channel_configuration & packet size
		packet[4] = (byte) ((packetLen & 0x7FF) >> 3);// packet size
		packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);// packet size
		packet[6] = (byte) 0xFC;
	}

	/**
	 * Writes 9 bytes (2 FLV tag bytes, then the 7-byte ADTS header), so packet must hold at least
	 * 9 bytes before the payload.
	 */
	private void addADTStoPacket0(byte[] packet, int packetLen) {
		// FLV AAC audio tag header, followed by the ADTS header
		packet[0] = (byte) 0xAF;
		packet[1] = (byte) 0x01;

		int chanCfg = 2; // CPE

		packet[2] = (byte) 0xFF;
		packet[3] = (byte) 0xF1;
		packet[4] = (byte) 0x50;// AAC LC, 44.1kHz
		packet[5] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));// channel_configuration & packet size
		packet[6] = (byte) ((packetLen & 0x7FF) >> 3);// packet size
		packet[7] = (byte) (((packetLen & 7) << 5) + 0x1F);// packet size
		packet[8] = (byte) 0xFC;
	}

	/**
	 * 写入数据(输入源数据, 输入数据长度, 返回数据)
	 * @param in
	 * @param length
	 * @param out
	 */
	public int fireAudio(byte[] in, int length, byte[] out) {
		int size = 0;
		if (Build.VERSION.SDK_INT >= 16) {

			//获取输入缓存
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

			//获取可用的输入部分数据缓存索引
			int index = mediaCodec.dequeueInputBuffer(-1);
			if (index >= 0) {
				//填充数据
				ByteBuffer buffer = inputBuffers[index];
				buffer.clear();
				// The whole in array is copied, but only length bytes are queued; in must fit the
				// codec input buffer.
				buffer.put(in);

				//将此缓存加入队列，等待编码
				mediaCodec.queueInputBuffer(index, 0, length, System.nanoTime(), 0);
			}

			//创建个缓存信息
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			//获取输出缓存索引
			int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

			//取出输出数据并释放输出缓存
			if (outputIndex >= 0) {
				if (adts) {
					size = bufferInfo.size + 7;
					ByteBuffer buffer = outputBuffers[outputIndex];
					addADTStoPacket(out, size);
					buffer.get(out, 7, bufferInfo.size);
				} else {
					size = bufferInfo.size;
					ByteBuffer buffer = outputBuffers[outputIndex];
					buffer.get(out, 0, size);
				}
				// Each output buffer has to go back to the codec after copying, or the codec runs
				// out of output slots.
				mediaCodec.releaseOutputBuffer(outputIndex, false);
			}
		}
		return size;
	}

	/**
	 * 获取配置信息
	 * @return
	 */
	public byte[] getConfig(int sampleRate, int channels) {
		AudioSpecificConfig config = AudioSpecificConfig.getTag(2, sampleRate, channels);
		return config.getData();
	}

	public void initialize(int sampleRate, int channels, int sampleSize, boolean adts) {
		Log.e(TAG, "initialize");
		this.adts = adts;

		// An IOException is only logged, leaving mediaCodec unset.
		try {
			if (Build.VERSION.SDK_INT >= 16) {
				//1、创建类型
				mediaCodec = MediaCodec.createEncoderByType(MINE_TYPE);

				//2、实例化格式
				MediaFormat mediaFormat = MediaFormat.createAudioFormat(MINE_TYPE, sampleRate, channels);
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);//固定使用比特率
				mediaFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);

				//3、配置
				mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

				//4、开始
				mediaCodec.start();
			}
		} catch (IOException e) {
			Log.e(TAG, "initialize:" + e.getMessage());
			e.printStackTrace();
		}

		Log.e(TAG, "initialize:success");
	}

	public void release() {
		if (mediaCodec != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				mediaCodec.stop();
				mediaCodec.release();
			}
		}
	}
}
