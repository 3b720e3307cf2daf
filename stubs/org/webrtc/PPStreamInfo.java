// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public class PPStreamInfo {
    public enum StreamStatus {
        STREAM_INIT(0), STREAM_PUBLISHING(1), STREAM_PUBLISHED(2), STREAM_SUBSCRIBING(3), STREAM_SUBSCRIBED(4), STREAM_FAILED(5);

        public final int value;

        StreamStatus(int value) {
            this.value = value;
        }
    }

    public String streamId;
    public String userId;
    public String peerId;
    public boolean hasAudio;
    public boolean hasVideo;
    public boolean enableAudio;
    public boolean enableVideo;
    public boolean enableData;
    public boolean isPublish;
    public boolean isScreen;
    public StreamStatus status = StreamStatus.STREAM_INIT;

    @Override
    public String toString() {
        return "PPStreamInfo{streamId=" + streamId + ", userId=" + userId + ", hasAudio=" + hasAudio + ", hasVideo=" + hasVideo
                + ", isPublish=" + isPublish + ", isScreen=" + isScreen + ", status=" + status + "}";
    }
}
