package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;

/** Playback side of the player bridge: play, stop, seek, qualities, recording, callbacks. */
public interface IPlayerBridge {
    void carrierPause();

    void carrierResume();

    void changeFitType(int fitType);

    void changeFitType(int fitType, int index);

    void changeFt(int ft);

    void changeFt(int ft, String cid, int viewFrom);

    void cleanCarrierCallBack(ICarrierSdkCallBack callback);

    void clearPlayingCallBack(IPlayingCallback callback);

    void destroy();

    void destroy(int adLocation);

    void keepLastFrame(boolean isKeepLastFrame);

    void liveSeek(int time);

    void pause();

    void pause(boolean isUserActive);

    void play(BaseRequest request);

    void requestBoxplay(BaseRequest request);

    void reset();

    void resume();

    void screenShot(String path);

    void setCarrierCallBack(ICarrierSdkCallBack callBack);

    void setConcatClip(int currentFileSeek, int nextFileSeek);

    void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate);

    void setDataCacheTimeMs(int timeMs);

    void setLight(float light);

    void setLooping(boolean looping);

    void setPlayRate(float ratio);

    void setPlayerViewVisibility(int visibility);

    void setPlayingCallBack(IPlayingCallback callback);

    void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo);

    void setVideoMute(boolean isMute);

    void setVideoScaleRate(float videoScaleRate);

    void setVideoVolume(float volume);

    void setVolume(float volume);

    void startRecord(String savePath);

    void startRecord(com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions options);

    void stop();

    void stop(int adLocation);

    void stopRecord(boolean deleteFile);

    void vodSeek(int position);
}
