// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Hardware encoding when allowed and the device model is not blacklisted, software otherwise. */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final EglBase.Context eglContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;
    private final List<String> blacklist = new ArrayList<>();

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public void addHardwareEncodeBlacklist(List<String> models) {
        if (models != null) {
            blacklist.addAll(models);
        }
    }

    public boolean isHardwareEnabled() {
        return !blacklist.contains(Build.MODEL);
    }
}
