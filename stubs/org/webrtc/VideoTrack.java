// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

/** A video track: its sinks get the source's frames while the track is enabled. */
public class VideoTrack extends MediaStreamTrack {
    private final VideoSource source;
    private final VideoSink gate = new VideoSink() {
        @Override
        public void onFrame(VideoFrame frame) {
            if (enabled()) {
                for (VideoSink sink : sinks) {
                    sink.onFrame(frame);
                }
            }
        }
    };
    private final java.util.concurrent.CopyOnWriteArrayList<VideoSink> sinks = new java.util.concurrent.CopyOnWriteArrayList<>();

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
        if (source != null) {
            source.sinks.add(gate);
        }
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void dispose() {
        sinks.clear();
        if (source != null) {
            source.sinks.remove(gate);
        }
    }
}
