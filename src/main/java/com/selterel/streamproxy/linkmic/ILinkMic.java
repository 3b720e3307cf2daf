package com.selterel.streamproxy.linkmic;

import com.selterel.streamproxy.data.CustomVideoSource;

import java.util.List;

/**
 * The co-host (link mic) engine of a camera stream.
 */
public interface ILinkMic {
    void initEngine(String streamAs);

    void setLinkMicListener(LinkMicCallback callback);

    void joinChannel(LinkMicProfile profile);

    void leaveChannel(String channelName);

    boolean isLinking();

    void addChannelUsers(List<LinkMicProfile.User> users);

    void removeChannelUsers(String[] uids);

    void muteAudio(boolean mute);

    /**
     * Offers the local frame to the engine (to send it to the co-hosts).
     */
    void onTextureCustomProcess(CustomVideoSource source);

    void release();
}
