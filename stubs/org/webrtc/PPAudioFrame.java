// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public class PPAudioFrame {
    public byte[] audio_data;
    public int bits_per_sample;
    public int sample_rate;
    public int number_of_channels;
    public int number_of_frames;
    public long timestamp;
}
