// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

/** Factory entry of the custom build: b() makes a new EglBase. */
public class k0 {
    public static EglBase b() {
        return EglBase.create();
    }
}
