// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

public class PPSDKConfig {
    public String cloudConfigUrl;

    public PPSDKConfig(String cloudConfigUrl) {
        this.cloudConfigUrl = cloudConfigUrl;
    }
}
