/*
 * Declares the audio and video calls a meeting session makes on the engine; AgrSDK implements it.
 * There, initSDK must come first, since the other calls return early or false until it creates the
 * engine, and joinChannel sets the uid that startVideoPlay and stopVideoPlay check.
 */
package tech.veldetor.meeting.agrsdk;

import android.view.SurfaceView;

public interface IAgrSDK {
    void destroy();

    int getNetLevel();

    void initSDK(String appId, int sampleRate, int channelCount, long callback);

    void joinChannel(String mid, int uid);

    void leaveChannel();

    boolean setSpeakerphoneEnable(boolean enabled);

    boolean startAudioRecording(String filePath, int quality);

    boolean startCapture();

    boolean startPlay();

    boolean startVideoCapture(SurfaceView selfSurface, @AgrSDK.VideoQuality int videoQuality, int fps);

    boolean startVideoPlay(String uid, SurfaceView surfaceView);

    boolean stopAudioRecording();

    boolean stopCapture();

    boolean stopPlay();

    boolean stopVideoCapture();

    boolean stopVideoPlay(String uid);

    boolean switchCamera();

}
