// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Hardware decoding unless the device model is blacklisted. */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private final EglBase.Context eglContext;
    private final List<String> blacklist = new ArrayList<>();

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }

    @Override
    public void addHardwareDecodeBlacklist(List<String> models) {
        if (models != null) {
            blacklist.addAll(models);
        }
    }

    public boolean isHardwareEnabled() {
        return !blacklist.contains(Build.MODEL);
    }
}
