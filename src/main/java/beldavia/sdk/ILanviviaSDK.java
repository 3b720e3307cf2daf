/*
 * Declares the SDK entry point, set up with a LanviviaSDKConfig and torn down afterwards. It hands
 * out the live manager, room manager, video sources and video views that the other interfaces in
 * this package describe.
 */
package beldavia.sdk;

import beldavia.sdk.widget.VideoContainer;

/**
 * sdk接口调用类
 */
public interface ILanviviaSDK {
    /**
     * sdk初始化
     */
    public void initLanviviaSDK(LanviviaSDKConfig sdkConfig);
    public VideoContainer createVideoView(boolean bLocal, String streamId, String userId, int showMode, OnFirstFrameListener frameListener);
    public void setToken(String token, String msessionId);

    /**
     * Each create call pairs with its release call; uninitLanviviaSDK undoes initLanviviaSDK.
     */
    public ILiveManager createLiveManager(int sampleRate, boolean isMono);
    public void releaseLiveManager();
    public IRoomManager createRoomManager(IRoomListener roomListener, IRoomStatusListener roomListenerStatus);
    public void releaseRoomManager();
    /**
     * The returned source is the type IRoomManager.publish takes, and the same object is what
     * releaseVideoSource expects back.
     */
    public IVideoSource createVideoSource(VIDEO_SOURCE_TYPE type, MediaConfig mediaConfig);
    public void releaseVideoSource(IVideoSource ivideoSource);
    public void uninitLanviviaSDK();
}
