package com.mivaro.oneplayer.control.bridge;

/** Advert side of the player bridge: advert callbacks, clicks, slots. */
public interface IAdBridge {
    void cleanEndAdCallBack(IAdStatusCallback callback);

    void clearMidAdCallBack(IAdStatusCallback callback);

    void clearPauseAdCallBack(IAdStatusCallback callback);

    void clearPreAdCallBack(IAdStatusCallback callback);

    void destroyAd(int adType);

    void destroyAd(int adType, int adLocation);

    float getDownLoadSpeed();

    boolean isAdPlaying(int adPosition);

    void onClickAdResult(boolean isSuccess, int position);

    void performClickAd(int position);

    void preLoadStart();

    void requestEndAd();

    void seekAd(int positionMills);

    void setAdCallBack(int adType, IAdStatusCallback adStatusCallback);

    void setAdVolume(float volume);

    void startEndAd();

    void stopAd(int adType);

    void stopAd(int adType, int adLocation);
}
