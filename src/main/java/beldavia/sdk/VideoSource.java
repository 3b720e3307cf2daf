/*
 * Capture source for camera or screen that turns a MediaConfig into LocalStreamManager parameters
 * and builds the local stream when it is constructed. The other methods pass preview, rendering,
 * rotation and camera switching to that helper. They log or do nothing when the helper is null,
 * because init failed or the source was released.
 */
package beldavia.sdk;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;

import beldavia.sdk.util.LogUtils;
import beldavia.sdk.webrtc.LocalStreamManager;
import beldavia.sdk.webrtc.LocalStreamManager.LocalStreamParam;
import beldavia.sdk.widget.PPMVideoView;

public class VideoSource implements IVideoSource{

    public VIDEO_SOURCE_TYPE sourceType;
    public LocalStreamManager localStreamHelper;
    public MediaConfig config;

    public PeerConnectionFactory factory;
    public EglBase.Context eglContext;

    public VideoSource(PeerConnectionFactory factory, EglBase.Context eglContext, VIDEO_SOURCE_TYPE videoSourceType, MediaConfig mediaConfig) {
        this.config = mediaConfig;
        this.sourceType=videoSourceType;
        this.factory = factory;
        this.eglContext = eglContext;
        initLocalStream();
    }

    /**
     * The first call builds the helper and its stream. A later call with the helper already built
     * only restarts video capture.
     */
    public void initLocalStream() {
        if(localStreamHelper==null){
            LocalStreamParam localStreamParam = new LocalStreamParam();
            localStreamParam.isInitVideo = config.isHasVideo();
            localStreamParam.isInitAudio = config.isHasAudio();
            localStreamParam.videoSourceType = sourceType;
            localStreamParam.videoWidth = config.getVideo_width();
            localStreamParam.videoHeight = config.getVideo_height();
            // Audio-only mode is passed as noCamera.
            localStreamParam.noCamera = config.isAudioMode();
            localStreamParam.screenCaptureIntent= config.getScreenCapturerIntent();
            localStreamParam.videoFps = config.getFrameRate();
            // The configured start bitrate is passed as the maximum video bitrate.
            localStreamParam.videoMaxBitrate = config.getStart_video_bitrate();
            localStreamParam.isDefaultFront=config.isDefaultFront();
            localStreamHelper = new LocalStreamManager(localStreamParam);
            // An init failure is logged and not rethrown, so the source is still returned; the
            // helper is released and cleared so a later call rebuilds it.
            try {
                localStreamHelper.initLocalStream(factory,eglContext);
                LogUtils.d("VideoSource startVideoCapturer");
            } catch (Exception e) {
                LogUtils.e("Failed to init LocalMediaStream" + e.getMessage());
                localStreamHelper.release();
                localStreamHelper = null;
            }
        }else{
            // Reached when initLocalStream is called again after a successful first build.
            localStreamHelper.startVideoSource();
        }
    }



    public MediaStream getMediaStream() {
        // Returns null when there is no helper.
        return localStreamHelper != null ? localStreamHelper.getLocalStream() : null;
    }

    @Override
    public MediaConfig getConfig() {
        return config;
    }

    @Override
    public boolean isScreenSource() {
        return sourceType==VIDEO_SOURCE_TYPE.VIDEO_SOURCE_SCREEN_TYPE;
    }

    @Override
    public void release() {
        // Nulls the helper, so later calls on this source only log or do nothing, and
        // initLocalStream would build a new helper.
        if(localStreamHelper!=null){
            localStreamHelper.release();
            localStreamHelper = null;
        }
    }

    @Override
    public void setLandscapeMode(boolean isLandSpace) {
        if(localStreamHelper!=null) {
            localStreamHelper.setRotated(isLandSpace);
        }
    }

    @Override
    public void setViewRender(PPMVideoView render) {
        LogUtils.d("startPreview PPMVideoView: "+render);
        // Passing a null render clears the sink, so video stops reaching the previous view.
        if(localStreamHelper==null){
            LogUtils.e("setViewRender mLocalStreamHelper is null");
        }else if(render!=null) {
            localStreamHelper.setVideoSink(render.getSurfaceView());
        }else{
            LogUtils.e("setViewRender render is null");
            localStreamHelper.setVideoSink(null);
        }
    }

    @Override
    public void startPreview() {
        if(localStreamHelper!=null){
            localStreamHelper.startVideoSource();
        }else{
            LogUtils.e("startPreview mLocalStreamHelper is null");
        }
    }

    @Override
    public void stopPreview() {
        // Stops capture but keeps the helper, so startPreview can restart it.
        if(localStreamHelper!=null){
            localStreamHelper.stopVideoSource();
        }else{
            LogUtils.d("stopPreview mLocalStreamHelper is null");
        }
    }

    @Override
    public void switchCamera() {
        if(localStreamHelper!=null){
            localStreamHelper.switchCamera();
        }
    }


    public MediaConfig getMediaConfig() {
        LogUtils.d("getmMediaConfig: "+config);
        return config;
    }

    public LocalStreamManager getLocalStreamHelper(){
        return localStreamHelper;
    }

    /**
     * Returns the numeric code that VIDEO_SOURCE_TYPE.getValue maps the source type to.
     */
    public int getVideoType() {
        LogUtils.d("getVideoType: "+VIDEO_SOURCE_TYPE.getValue(sourceType));
        return VIDEO_SOURCE_TYPE.getValue(sourceType);
    }
}
