package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** DRM licence outcome of a play URL request. */
public interface IOnStatisticsResponseListener {
    void onStatisticsResponse(String drm, int drmLicense, int drmErrorCode);
}
