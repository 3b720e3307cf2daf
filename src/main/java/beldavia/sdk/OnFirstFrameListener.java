/*
 * Declares the callback passed to ILanviviaSDK.createVideoView; it receives a stream id.
 */
package beldavia.sdk;

public interface OnFirstFrameListener {
    /**
     *第一帧回调
     */
    void firstFrameReach(String streamId);
}
