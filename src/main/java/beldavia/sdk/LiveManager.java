/*
 * Manages one live stream through its own meeting SDK instance and a frame listener registered for
 * one stream id. Native audio and video frames are relayed to the app's listener, and frames the
 * app pushes in go to the attached media source only when it is an ExternalVideoSource.
 */
package beldavia.sdk;

import org.webrtc.PPAudioFrame;
import org.webrtc.PPLiveListener;
import org.webrtc.PPMeetingSDK;
import org.webrtc.PPVideoFrame;
import org.webrtc.VideoFrame;

import beldavia.sdk.util.LogUtils;

public class LiveManager implements ILiveManager {

    public PPMeetingSDK meetingSDK;
    public ILiveManagerListener listener;
    public IVideoSource mediaSource;
    public LiveManager(int streamId, boolean isLocalStream){
        // This manager creates its own meeting SDK instance, separate from the one in LanviviaSDK2.
        meetingSDK= PPMeetingSDK.createPPMeetingSDK();
        LogUtils.e("LiveManager ppMeetingSDK: "+meetingSDK);
        meetingSDK.registerZalneRaListener(new PPLiveListener() {
            @Override
            public void onAudioFrame(String stream, PPAudioFrame pPAudioFrame) {
                // The listener is read on each frame, so frames that arrive before
                // setLiveListener, or after it is set to null, are dropped.
                if(getListener()!=null){
                    getListener().onAudioFrame(stream,pPAudioFrame);
                }
            }

            @Override
            public void onMixedAudioFrame(PPAudioFrame pPAudioFrame) {
                if(getListener()!=null){
                    getListener().onMixedAudioFrame(pPAudioFrame);
                }
            }

            @Override
            public void onPlayAudioFrame(PPAudioFrame pPAudioFrame) {
                if(getListener()!=null){
                    getListener().onPlayAudioFrame(pPAudioFrame);
                }
            }

            @Override
            public void onVideoFrame(String stream, PPVideoFrame pVFrame) {
                if(getListener()!=null){
                    getListener().onVideoFrame(stream,pVFrame);
                }
            }
        },streamId, isLocalStream);
    }

    @Override
    public void setLiveListener(ILiveManagerListener iLiveManagerListener) {
        LogUtils.e("LiveManager iLiveManagerListener: "+iLiveManagerListener);
        this.listener = iLiveManagerListener;
    }

    /**
     * Set by LanviviaSDK2.createVideoSource when it creates an external source while this manager
     * exists.
     */
    public void setMediaSource(IVideoSource source) {
        LogUtils.e("LiveManager setMediaSource: "+source);
        this.mediaSource = source;
    }

    @Override
    public void incomingAudioData(PPAudioFrame pPAudioFrame) {
        // Audio is pushed only to an external source; for any other source type, or none, it is
        // discarded.
        if(mediaSource!=null&&mediaSource instanceof ExternalVideoSource){
            ((ExternalVideoSource)mediaSource).inComingAudioData(pPAudioFrame);
        }
    }

    @Override
    public void incomingVideoFrame(VideoFrame frame) {
        if(mediaSource!=null&&mediaSource instanceof ExternalVideoSource){
            ((ExternalVideoSource)mediaSource).inComingVideoFrame(frame);
        }
    }

    public void release(){
        LogUtils.e("LiveManager release");
        // Only drops the reference; the listener registered in the constructor is not removed
        // here.
        meetingSDK = null;
    }

    private ILiveManagerListener getListener() {
        return listener;
    }
}
