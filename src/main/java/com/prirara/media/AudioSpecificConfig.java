package com.prirara.media;

/**
 * The two-byte AAC AudioSpecificConfig: object type (5 bits), sampling frequency index (4 bits)
 * and channel configuration (4 bits), then three zero bits.
 */
public class AudioSpecificConfig {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final byte[] data;

    private AudioSpecificConfig(byte[] data) {
        this.data = data;
    }

    public static AudioSpecificConfig getTag(int objectType, int sampleRate, int channels) {
        int index = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                index = i;
                break;
            }
        }
        int value = ((objectType & 0x1F) << 11) | ((index & 0x0F) << 7) | ((channels & 0x0F) << 3);
        return new AudioSpecificConfig(new byte[]{(byte) (value >> 8), (byte) value});
    }

    public byte[] getData() {
        return data.clone();
    }
}
