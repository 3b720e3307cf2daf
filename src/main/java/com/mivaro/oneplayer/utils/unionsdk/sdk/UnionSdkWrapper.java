package com.mivaro.oneplayer.utils.unionsdk.sdk;

import android.content.Context;

/**
 * Entry to the optional union streaming module (P2P download, DRM proxy, anti-hotlinking). The
 * module ships its own subclass; {@link com.mivaro.oneplayer.utils.unionsdk.UnionSdkHelper}
 * finds it at run time and callers handle its absence.
 */
public abstract class UnionSdkWrapper {

    /** Play URL for the request/resource description, e.g. a local proxy URL. */
    public abstract StreamingResult getPlayUrl(Context context, String requestInfo, String resource);

    /** Quality switch with a short interruption; returns the new URL. */
    public abstract StreamingResult changeFt(Context context, String requestInfo, String resource, int startPos, String oldMt);

    /** Quality switch without interruption; the outcome goes to callBack. */
    public abstract void changeFtSeamless(String requestInfo, String resource, String oldMt, String mtFt,
                                          String ctx, FtChangeCallBack callBack);

    /** Play URL of a DRM item; DRM statistics go to the two listeners. */
    public abstract String getRealPlayUrl(Context context, String itemToken, String token,
                                          IOnStatisticsResponseListener statisticsListener,
                                          IOnCustomEventListener customEventListener);

    public abstract void closeStream(String streamId);

    public abstract void stopDrmProxy();

    /** Current download speed of the stream in KB/s, 0 when unknown. */
    public abstract int getDownLoadSpeed(String videoCode);

    public abstract UnionPrePlayInfo getUnionPrePlayInfo(String accessMediaInfo);

    public abstract String getPPBoxPeerStartTimeStatic(int streamIndex);

    public abstract void setPlayerState(String threadName, PpboxPlayStatus status);

    public abstract void setListenter(UnionSdkListenter listener);

    /** Anti-hotlinking signature ("ahl_ver=...&...") for the request type; "" when none. */
    public abstract String antiHotlinkingSign(String type);
}
