package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** DRM events of the union streaming SDK. */
public interface UnionSdkListenter {
    void onDrmStatisticsResponse(String drm, int drmLicense, int drmErrorCode, int drmWidevine,
                                 long drmLicenseTime, String ft, String nemoID);

    void onDrmError(String code);
}
