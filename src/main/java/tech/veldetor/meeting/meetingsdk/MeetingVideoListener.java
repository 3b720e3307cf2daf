package tech.veldetor.meeting.meetingsdk;

/**
 * Receives what the native library reports about the video it plays.
 */
public interface MeetingVideoListener {
    void onPlayDebugInfo(long uid, int appId, boolean bMainVideo, String debugInfo);

    void onPlayInfo(long uid, int appId, int devType, boolean bMainVideo, int videoWidth, int videoHeight);
}
