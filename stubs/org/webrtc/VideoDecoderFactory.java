// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import java.util.List;

public interface VideoDecoderFactory {
    /** Custom build: device models whose hardware decoder must not be used. */
    default void addHardwareDecodeBlacklist(List<String> models) {
    }
}
