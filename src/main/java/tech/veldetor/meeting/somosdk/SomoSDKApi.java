/*
 * Integer codes that name each SDK operation; the @IntDef limits annotated int parameters and
 * fields to exactly these values under lint checks.
 */
package tech.veldetor.meeting.somosdk;

import androidx.annotation.IntDef;

@IntDef({SomoSDKApi.SDK_INIT, SomoSDKApi.CREATE_SESSION, SomoSDKApi.JOIN_SESSION, SomoSDKApi.LEAVE_SESSION,
        SomoSDKApi.CALL, SomoSDKApi.DESTROY, SomoSDKApi.UPDATE_SESSION, SomoSDKApi.SET_EXT_INFO,
        SomoSDKApi.ACK_CALL, SomoSDKApi.POLL_CALL, SomoSDKApi.HANGING_UP, SomoSDKApi.HANGING_ON,
        SomoSDKApi.START_VIDEO_CAPTURE, SomoSDKApi.STOP_VIDEO_CAPTURE, SomoSDKApi.SWITCH_CAMERA,
        SomoSDKApi.START_AUDIO_CAPTURE, SomoSDKApi.STOP_AUDIO_CAPTURE,
        SomoSDKApi.SET_SPEAKERPHONE_ENABLE, SomoSDKApi.START_VIDEO_PLAY,SomoSDKApi.STOP_VIDEO_PLAY,
        SomoSDKApi.START_AUDIO_PLAY,SomoSDKApi.STOP_AUDIO_PLAY,
        SomoSDKApi.START_AUDIO_RECORDING, SomoSDKApi.STOP_AUDIO_RECORDING, SomoSDKApi.KICK_USER})
public @interface SomoSDKApi {
    // Core lifecycle operations use 0 to 5.
    int SDK_INIT = 0;
    int CREATE_SESSION = 1;
    int JOIN_SESSION = 2;
    int LEAVE_SESSION = 3;
    int CALL = 4;
    int DESTROY = 5;

    // Media capture, playback, recording, camera and speaker operations use 11 to 22.
    int START_VIDEO_CAPTURE = 11;
    int STOP_VIDEO_CAPTURE = 12;
    int START_AUDIO_CAPTURE = 13;
    int STOP_AUDIO_CAPTURE = 14;
    int START_VIDEO_PLAY = 15;
    int STOP_VIDEO_PLAY = 16;
    int START_AUDIO_PLAY = 17;
    int STOP_AUDIO_PLAY = 18;
    int START_AUDIO_RECORDING = 19;
    int STOP_AUDIO_RECORDING = 20;
    int SWITCH_CAMERA = 21;
    int SET_SPEAKERPHONE_ENABLE = 22;
    int UPDATE_SESSION = 1003;
    // Derived from UPDATE_SESSION, so it is 1004 and moves with it.
    int SET_EXT_INFO = UPDATE_SESSION + 1;
    int ACK_CALL = 1002;
    // Call signaling uses the 1001 to 1011 range.
    int POLL_CALL = 1001;
    int HANGING_ON = 1011;
    int HANGING_UP = 1010;
    // 100 lies outside the other ranges, so it does not clash with any other code.
    int KICK_USER = 100;
}
