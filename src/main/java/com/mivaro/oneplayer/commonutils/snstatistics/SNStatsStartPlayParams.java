package com.mivaro.oneplayer.commonutils.snstatistics;

/**
 * Start-up statistics of one play: how long each step took (ms) and how the first advert was
 * played.
 */
public class SNStatsStartPlayParams {

    /** The step timings as the PPTV view reports them. */
    public static class PPTVPlayCost {
        public long sdk_streamSdkConsuming;
        public long sdk_requestAdConsuming;
        public long sdk_p2pFirstFrameConsuming;
        public long sdk_videoPlayConsuming;
        public long sdk_downloadAdConsuming;

        public long getSdk_streamSdkConsuming() {
            return sdk_streamSdkConsuming;
        }

        public long getSdk_requestAdConsuming() {
            return sdk_requestAdConsuming;
        }

        public long getSdk_p2pFirstFrameConsuming() {
            return sdk_p2pFirstFrameConsuming;
        }

        public long getSdk_videoPlayConsuming() {
            return sdk_videoPlayConsuming;
        }

        public long getSdk_downloadAdConsuming() {
            return sdk_downloadAdConsuming;
        }
    }

    /** 0 no advert, 1 advert downloaded, 2 advert from cache. */
    public int playADType;
    public long sdk_downloadAdConsuming;
    /** Advert API request time. */
    public long merge_asConsuming;
    /** 0 = the advert request ran before the play request, 1 = in parallel. */
    public int merge_asMode;
    public long sdk_streamSdkConsuming;
    public long sdk_p2pFirstFrameConsuming;
    public long sdk_videoPlayConsuming;
    /** Bytes and ms the player needed for the first frame. */
    public long sdk_firstFrameDownloadSize;
    public long sdk_firstFrameDownloadTime;

    public void setPlayADType(int playADType) {
        this.playADType = playADType;
    }

    public void setSdk_downloadAdConsuming(long ms) {
        this.sdk_downloadAdConsuming = ms;
    }

    public void setMerge_asConsuming(long ms, int mode) {
        this.merge_asConsuming = ms;
        this.merge_asMode = mode;
    }

    public long getSdk_firstFrameDownloadSize() {
        return sdk_firstFrameDownloadSize;
    }

    public long getSdk_firstFrameDownloadTime() {
        return sdk_firstFrameDownloadTime;
    }

    public PPTVPlayCost getPPTVPlayCost() {
        PPTVPlayCost c = new PPTVPlayCost();
        c.sdk_streamSdkConsuming = sdk_streamSdkConsuming;
        c.sdk_requestAdConsuming = merge_asConsuming;
        c.sdk_p2pFirstFrameConsuming = sdk_p2pFirstFrameConsuming;
        c.sdk_videoPlayConsuming = sdk_videoPlayConsuming;
        c.sdk_downloadAdConsuming = sdk_downloadAdConsuming;
        return c;
    }

    public void resetData() {
        playADType = 0;
        sdk_downloadAdConsuming = 0;
        merge_asConsuming = 0;
        merge_asMode = 0;
        sdk_streamSdkConsuming = 0;
        sdk_p2pFirstFrameConsuming = 0;
        sdk_videoPlayConsuming = 0;
        sdk_firstFrameDownloadSize = 0;
        sdk_firstFrameDownloadTime = 0;
    }

    @Override
    public String toString() {
        return "SNStatsStartPlayParams{playADType=" + playADType + ", downloadAd=" + sdk_downloadAdConsuming
                + ", as=" + merge_asConsuming + ", streamSdk=" + sdk_streamSdkConsuming + ", p2pFirstFrame="
                + sdk_p2pFirstFrameConsuming + ", videoPlay=" + sdk_videoPlayConsuming + "}";
    }
}
