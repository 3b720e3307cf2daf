package com.mivaro.oneplayer.control.control;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import java.util.Map;

/** The player control behind a bridge: main video, adverts, qualities, recording and state. */
public interface IControl {

    void accurateRecordStart(String path);

    void accurateRecordStart(com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions options);

    void accurateRecordStop(boolean isClearCache);

    void destroy(int destroyState);

    void destroyAd(int type,int state);

    long getBufferPercentage();

    int getCurrentFt();

    int getCurrentPosition();

    int getCurrentState();

    int getDownloadSpeed();

    int getDuration();

    long getLiveCurrentPosition();

    long getLiveDelay();

    SNStatsPlayParams getPlayStats();

    String getPlayerStr();

    SNStatsPlayParams getSSAInfo();

    int getScreenFitType();

    SNStatsStartPlayParams getStartPlayStats();

    String getVvid();

    boolean isAdPlaying(int landScreenType);

    boolean isPlaying();

    void keepLastFrame(boolean keepLastFrame);

    void liveSeek(int seekPosition);

    void onClickAdResult(boolean result, int type);

    void pause(boolean isPauseAd);

    void performClickAd(int landScreenType);

    void play(PlayInfo playInfo);

    void preLoadStart();

    void requestBoxplay(PlayInfo playBean);

    void requestEndAd();

    void resume();

    void screenShot(String shotPath);

    void seekAd(int position);

    void setADVolume(float volume);

    void setConcatClip(int beginMillis, int endMillis);

    void setConcatClip(int beginMillis, int endMillis, boolean accurateSeek);

    void setDataCacheTimeMs(int time);

    void setLooping(boolean looping);

    void setPlayRate(float playRate);

    void setPlayerBrightness(float brightness);

    void setPlayerViewVisibility(int visibility);

    void setSsaBeanInfo(SNStatsInfoBean bean);

    void setStaticInfo(Map<String, String> map);

    void setVideoMute(boolean isMute);

    void setVideoScaleRate(float videoScaleRate);

    void setVideoScalingMode(int mode, int type);

    void setVideoVolume(float volume);

    void setVolume(float volume);

    void startEndAd();

    void stop(int reason);

    void stopAd(int type, int state);

    void switchQuality(int targetFt, String ftUrl, int mode);

    void vodSeek(int seekPosition);
}
