package com.mivaro.oneplayer.utils.unionsdk.sdk;

/** Outcome of asking the streaming SDK for a play URL: the URL or an error code (0 = success). */
public class StreamingResult {
    private final String url;
    private final int errCode;
    private final boolean drmVideo;

    public StreamingResult(String url, int errCode, boolean drmVideo) {
        this.url = url;
        this.errCode = errCode;
        this.drmVideo = drmVideo;
    }

    public static StreamingResult error(int errCode) {
        return new StreamingResult("", errCode, false);
    }

    public String getUrl() {
        return url;
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isDrmVideo() {
        return drmVideo;
    }
}
