// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no media server.
package org.webrtc;

import java.util.HashMap;
import java.util.Map;

/** The meeting engine: holds the token, the work directory, the cloud control data and the room manager. */
public class PPMeetingSDK {
    private String token;
    private String domain;
    private String workDirectory;
    private PPSDKConfig sdkConfig;
    private final Map<String, String> cloudyControlData = new HashMap<>();
    private PPRoomManager roomManager;
    private PPLiveListener liveListener;
    private PPMediaConfig cameraMediaConfig;
    private PPMediaConfig screenMediaConfig;
    private boolean released;

    public static PPMeetingSDK createPPMeetingSDK() {
        return new PPMeetingSDK();
    }

    public void setToken(String token, String domain) {
        this.token = token;
        this.domain = domain;
    }

    public void initPPSDK(PPSDKConfig config) {
        this.sdkConfig = config;
    }

    public void setWorkDirectory(String dir) {
        this.workDirectory = dir;
    }

    public String getWorkDirectory() {
        return workDirectory;
    }

    /** Cloud data of one section ("SdkConfig", "Media"), or null when the cloud gave none. */
    public String getCloudyControlData(String key) {
        synchronized (cloudyControlData) {
            return cloudyControlData.get(key);
        }
    }

    public void setCloudyControlData(String key, String json) {
        synchronized (cloudyControlData) {
            cloudyControlData.put(key, json);
        }
    }

    public void modifyFdLimit() {
    }

    public void reportMediaError(String streamId, int code, String msg) {
        android.util.Log.e("PPMeetingSDK", "media error " + code + " stream=" + streamId + ": " + msg);
    }

    public synchronized PPRoomManager createPPRoomManager(PeerConnectionFactory factory, PPRoomListener roomListener, PPRoomStatusListener statusListener) {
        roomManager = new PPRoomManager(this, factory, roomListener, statusListener);
        return roomManager;
    }

    public synchronized void releasePPRoomManager() {
        if (roomManager != null) {
            roomManager.exitRoom();
            roomManager = null;
        }
    }

    public void setMediaConfig(PPMediaConfig config, boolean isScreen) {
        if (isScreen) {
            screenMediaConfig = config;
        } else {
            cameraMediaConfig = config;
        }
    }

    public PPMediaConfig getMediaConfig(boolean isScreen) {
        return isScreen ? screenMediaConfig : cameraMediaConfig;
    }

    public void registerZalneRaListener(PPLiveListener listener, int streamId, boolean isLocalStream) {
        this.liveListener = listener;
    }

    public PPLiveListener getLiveListener() {
        return liveListener;
    }

    public String getToken() {
        return token;
    }

    public void releasePPMeetingSDK() {
        releasePPRoomManager();
        liveListener = null;
        released = true;
    }
}
