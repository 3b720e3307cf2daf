package com.mivaro.oneplayer.commonutils.snstatistics;

/** DRM outcome of the current play, shared by the statistics reports. */
public class DRMStatisticsInfo {
    public static final DRMStatisticsInfo drmStatisticsInfo = new DRMStatisticsInfo();

    /** DRM kind of the stream, null for clear streams. */
    public String drm;
    /** 1 when a licence was obtained. */
    public int drmLicense;
    public int drmErrorCode;
    /** 1 when drmLicense is 1. */
    public int drmTransaction;

    public void reset() {
        drm = null;
        drmLicense = 0;
        drmErrorCode = 0;
        drmTransaction = 0;
    }
}
