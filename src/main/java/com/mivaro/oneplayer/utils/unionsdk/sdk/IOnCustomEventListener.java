package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** DRM licence outcome with timing and device id, for custom statistics events. */
public interface IOnCustomEventListener {
    void onStatisticsResponse(String drm, int drmLicense, int drmErrorCode, long drmLicenseTime, String nemoid);
}
