package beldavia.sdk;

import beldavia.sdk.widget.PPMVideoView;

/**
 * Passed to IRoomManager.publish and freed through ILanviviaSDK.releaseVideoSource or release.
 */
public interface IVideoSource {
     void setViewRender(PPMVideoView mvideoView);
     void startPreview();
     void stopPreview();
     void switchCamera();
     void setLandscapeMode(boolean isLandscape);
     void release();
     boolean isScreenSource();
     MediaConfig getConfig();
}
