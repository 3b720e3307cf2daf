// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One room on this device. With no media server behind it, the room holds the local user and
 * the streams this user publishes; the answers come through the listeners as the server's would.
 */
public class PPRoomManager {
    private final PPMeetingSDK sdk;
    private final PeerConnectionFactory factory;
    private PPRoomListener roomListener;
    private PPRoomStatusListener statusListener;
    private final Map<String, PPStreamInfo> streams = new LinkedHashMap<>();
    private final Map<String, SurfaceViewRenderer> renderers = new LinkedHashMap<>();
    private String roomId;
    private String userId;
    private String roomToken;
    private String threeDesKey;
    private boolean online = true;
    private int streamSeq;

    PPRoomManager(PPMeetingSDK sdk, PeerConnectionFactory factory, PPRoomListener roomListener, PPRoomStatusListener statusListener) {
        this.sdk = sdk;
        this.factory = factory;
        this.roomListener = roomListener;
        this.statusListener = statusListener;
    }

    public void setToken(String roomToken, String threeDesKey) {
        this.roomToken = roomToken;
        this.threeDesKey = threeDesKey;
    }

    public void createRoom(String appUserId, String roomName, boolean isHost) {
        userId = appUserId;
        roomId = roomName;
        if (statusListener != null) {
            statusListener.onRoomCreateSuccess(roomName);
        }
    }

    public void joinRoom(String appUserId, String roomName) {
        userId = appUserId;
        roomId = roomName;
        if (!online) {
            if (statusListener != null) {
                statusListener.onRoomError(-1, "network unavailable");
            }
            return;
        }
        if (statusListener != null) {
            statusListener.onRoomJoinSuccess(roomName);
        }
        if (roomListener != null) {
            roomListener.onRoomUserEnter(appUserId, 0, "");
        }
    }

    public void queryRoom(String roomName) {
        if (statusListener != null) {
            statusListener.onFeedback(roomName != null && roomName.equals(roomId) ? 1 : 0, roomName);
        }
    }

    public void exitRoom() {
        for (String streamId : streams.keySet().toArray(new String[0])) {
            unpublish(streamId);
        }
        if (roomListener != null && userId != null && roomId != null) {
            roomListener.onRoomUserExit(userId);
        }
        roomId = null;
        // the room's connection on this device is closed once the user is out of it
        if (statusListener != null) {
            statusListener.onRoomClosed(0);
        }
    }

    public void dismissRoom() {
        exitRoom();
    }

    public void publish(MediaStream stream, boolean isScreen, boolean hasVideo, boolean hasAudio, int videoType, boolean publishVideo, boolean publishAudio) {
        PPStreamInfo info = new PPStreamInfo();
        info.streamId = (userId == null ? "local" : userId) + "_" + (isScreen ? "screen" : "camera") + "_" + (++streamSeq);
        info.userId = userId;
        info.peerId = userId;
        info.hasAudio = hasAudio;
        info.hasVideo = hasVideo;
        info.enableAudio = hasAudio && publishAudio;
        info.enableVideo = hasVideo && publishVideo;
        info.isPublish = true;
        info.isScreen = isScreen;
        if (roomId == null || stream == null) {
            info.status = PPStreamInfo.StreamStatus.STREAM_FAILED;
            if (roomListener != null) {
                roomListener.onPublishState(info.streamId, -1, roomId == null ? "not in a room" : "no stream", isScreen);
            }
            return;
        }
        info.status = PPStreamInfo.StreamStatus.STREAM_PUBLISHED;
        streams.put(info.streamId, info);
        if (roomListener != null) {
            roomListener.onPublishState(info.streamId, 0, "success", isScreen);
            roomListener.onStreamAdd(info.streamId, info);
            roomListener.onStreamAvailable(info.streamId);
        }
    }

    public void unpublish(String streamId) {
        if (streams.remove(streamId) != null) {
            renderers.remove(streamId);
            if (roomListener != null) {
                roomListener.onStreamRemove(streamId);
            }
        }
    }

    public void subscribe(String streamId, boolean enableVideo, boolean enableAudio, SurfaceViewRenderer renderer) {
        PPStreamInfo info = streams.get(streamId);
        if (info == null) {
            if (roomListener != null) {
                roomListener.onSubscribeState(streamId, -1, "stream not found");
            }
            return;
        }
        info.enableVideo = enableVideo && info.hasVideo;
        info.enableAudio = enableAudio && info.hasAudio;
        renderers.put(streamId, renderer);
        if (roomListener != null) {
            roomListener.onSubscribeState(streamId, 0, "success");
        }
    }

    public void unsubscribe(String streamId) {
        renderers.remove(streamId);
    }

    public void setViewRender(String streamId, SurfaceViewRenderer renderer) {
        renderers.put(streamId, renderer);
    }

    public void enableAudio(String streamId, boolean enable) {
        PPStreamInfo info = streams.get(streamId);
        if (info != null) {
            info.enableAudio = enable;
            notifyStatus(info);
        }
    }

    public void enableVideo(String streamId, boolean enable) {
        PPStreamInfo info = streams.get(streamId);
        if (info != null) {
            info.enableVideo = enable;
            notifyStatus(info);
        }
    }

    private void notifyStatus(PPStreamInfo info) {
        if (roomListener != null) {
            roomListener.onStreamUpdate(info.streamId, info.enableVideo, info.enableAudio, info.isPublish);
        }
    }

    public boolean isAudioEnable(String streamId) {
        PPStreamInfo info = streams.get(streamId);
        return info != null && info.enableAudio;
    }

    public boolean isVideoEnable(String streamId) {
        PPStreamInfo info = streams.get(streamId);
        return info != null && info.enableVideo;
    }

    public boolean isHasAudio(String streamId) {
        PPStreamInfo info = streams.get(streamId);
        return info != null && info.hasAudio;
    }

    public boolean isHasVideo(String streamId) {
        PPStreamInfo info = streams.get(streamId);
        return info != null && info.hasVideo;
    }

    public void networkChange(boolean networkIsOnline) {
        online = networkIsOnline;
        if (statusListener != null) {
            statusListener.onNetWorkQuality(networkIsOnline ? 1 : 6);
        }
    }

    public void netMeasure() {
        if (statusListener != null) {
            statusListener.onNetMeasure("{\"online\":" + online + "}");
        }
    }

    public void upFeedback() {
        if (statusListener != null) {
            statusListener.onFeedback(0, "uploaded");
        }
    }

    public void reconnect(String streamId) {
        PPStreamInfo info = streams.get(streamId);
        if (info != null && roomListener != null) {
            roomListener.onStreamAvailable(streamId);
        }
    }
}
