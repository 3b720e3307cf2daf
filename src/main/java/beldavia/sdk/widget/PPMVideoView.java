/*
 * Shows one video stream as a black FrameLayout holding a WebRTC renderer surface, with an
 * ImageView stacked above it. Local views create and own their renderer in the constructor. Remote
 * views get a shared renderer from SurfaceViewRendererPool in startRender. That renderer may be
 * taken from another PPMVideoView: the other view is detached, its render binding is cleared and
 * its stream's video is disabled. The room manager is told which view renders which stream id, and
 * first-frame callbacks go to the listener under the view's current stream id.
 */
package beldavia.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.OnFirstFrameListener;
import beldavia.sdk.util.LogUtils;

public class PPMVideoView extends FrameLayout {

    public Context context;
    public EglBase.Context eglContext;
    public FrameRendererEvents rendererEvents = new FrameRendererEvents();
    public boolean localStream = true;
    public SurfaceViewRenderer surfaceView;
    public ImageView imageView;
    public String userId;
    public String streamId;
    public String voipStatus;
    public int scaleType;
    public OnFirstFrameListener firstFrameListener;
    public IRoomManager roomManager;

    /**
     * Reads the enclosing view's streamId when each callback fires, so after setStreamId the
     * first-frame report carries the new id.
     */
    public class FrameRendererEvents implements RendererCommon.RendererEvents {

        @Override
        public void onFirstFrameRendered() {
            LogUtils.e("onFirstFrameRendered streamId: " + streamId);
            if (firstFrameListener != null) {
                firstFrameListener.firstFrameReach(streamId);
            }
        }

        @Override
        public void onFrameResolutionChanged(int frame_width, int frame_height, int rotation) {
            LogUtils.e("onFrameResolutionChanged: " + frame_width + "*" + frame_height + "+" + rotation);
        }
    }

    public PPMVideoView(IRoomManager roomManager,Context context, EglBase.Context eglContext, String userId, String streamId, int scaleType, boolean localStream, OnFirstFrameListener firstFrameListener) {
        super(context);
        this.roomManager = roomManager;
        this.localStream = localStream;
        this.streamId = streamId;
        this.firstFrameListener = firstFrameListener;
        this.userId = userId;
        this.context = context;
        this.eglContext = eglContext;
        this.scaleType = scaleType;
        // Remote views leave surfaceView null here until startRender supplies one. A scaleType of
        // 0 maps to aspect fill and any other value to aspect fit.
        if (isLocalStream()) {
            surfaceView = new SurfaceViewRenderer(context);
            LogUtils.d(surfaceView.toString() + " local SurfaceViewRenderer init ");
            surfaceView.init(eglContext, rendererEvents);
            surfaceView.setScalingType(scaleType == 0 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            surfaceView.setEnableHardwareScaler(false);
            LayoutParams reparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            reparams.gravity = Gravity.CENTER;
            addView(surfaceView, reparams);
        }
        // The ImageView is added after the surface, so it draws on top. On a remote view it is the
        // only child until startRender adds a surface, which is what the child-count check there
        // depends on.
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getStreamId() {
        return streamId;
    }

    public SurfaceViewRenderer getSurfaceView() {
        return surfaceView;
    }

    public String getUserId() {
        return userId;
    }

    public String getVoipStatus() {
        return voipStatus;
    }

    public boolean isLocalStream() {
        return localStream;
    }

    /**
     * A local view owns its renderer and releases it. A pooled renderer is only unbound from its
     * stream so that it can be reused. Removing the children also removes the ImageView.
     */
    public void release() {
        if(isLocalStream() && surfaceView != null) {
            surfaceView.release();
        } else if (surfaceView != null) {
            setRenderNull();
        }
        removeAllViews();
    }

    public void setEnableHardwareScaler(boolean enabled) {
        if (surfaceView != null) {
            surfaceView.setEnableHardwareScaler(enabled);
        }
    }

    public void setFirstFrameRendered(boolean state) {
        LogUtils.d("setFirstFrameRendered");
        if (surfaceView != null) {
            surfaceView.setFirstFrameRendered(state);
        }
    }

    public void setImageViewGone() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * No null check is needed because the constructor always creates the ImageView.
     */
    public void setImageViewVisible() {
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the room manager's renderer for this view's streamId; does nothing without a room
     * manager.
     */
    public void setRenderNull() {
        if(roomManager != null) {
            LogUtils.e("startRender render=null streamid="+streamId);
            roomManager.setViewRender(streamId,null);
        }
    }

    /**
     * Here 1 means fit and any other value means fill, while the constructor and pool test for 0
     * instead. For example, 2 gives fill here but fit there.
     */
    public void setScalingType(int scalingType) {
        if (surfaceView == null) {
            return;
        }

        if (scalingType == 1) {
            LogUtils.d("setScalingType: fit");
            surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            LogUtils.d("setScalingType: fill");
            surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(overlay);
        }
    }

    /**
     * The id is the stream currently shown fullscreen; its renderer is avoided when a pooled one
     * is taken. Local views keep their own renderer and return early.
     */
    public void startRender(String id){
        if (isLocalStream()) {
            return;
        }
        if (roomManager != null) {
            roomManager.enableVideo(streamId,  true);
        }
        // Two children means a surface sits beside the ImageView, so it is unbound and removed
        // before a new one is taken.
        if (getChildCount() >= 2) {
            setRenderNull();
            removeView(surfaceView);
        }
        LogUtils.e("startRender mSurface ="+surfaceView);
        LogUtils.e("startRender size="+getChildCount()+" fullscreenStreamId ="+id+" mStreamId ="+streamId);
        // Once the pool is full, the returned renderer may still be attached to another
        // PPMVideoView.
        surfaceView = SurfaceViewRendererPool.obtainRenderer(context,eglContext,scaleType,rendererEvents);
        if (surfaceView == null)
            return;
        ViewParent parent = surfaceView.getParent();
        String oldStreamid = null;
        if(parent != null && parent instanceof PPMVideoView) {
            LogUtils.e("startRender has parent streamid="+id);
            PPMVideoView parentView = (PPMVideoView) parent;
            LogUtils.e("startRender last StreamId ="+parentView.getStreamId());
            // Only one retry is made. The cast below yields null when the next renderer has no
            // parent, for example one the pool has just created.
            if (parentView.getStreamId().equals(id)) {
                // the pooled renderer is showing the fullscreen stream, take the next one
                surfaceView = SurfaceViewRendererPool.obtainRenderer(context,eglContext,scaleType,rendererEvents);
                if (surfaceView == null)
                    return;
                parentView = (PPMVideoView) surfaceView.getParent();
            }
            // A reused renderer still carries the previous owner's events, so this view's events
            // are set for first-frame reports to use this streamId.
            surfaceView.setRendererEvents(rendererEvents);
            if (parentView!= null) {
                oldStreamid =  parentView.getStreamId();
                // The previous owner's stream is unbound and its surfaceView cleared, so its later
                // release and setters no longer touch the renderer taken here.
                parentView.setRenderNull();
                parentView.removeView(surfaceView);
                parentView.surfaceView = null;
            }
        }
        LogUtils.e("startRender mSurface = " +surfaceView);
        surfaceView.setScalingType(scaleType == 0 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        LayoutParams reparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        reparams.gravity = Gravity.CENTER;
        addView(surfaceView, reparams);
        if(roomManager != null) {
            LogUtils.e("startRender render="+surfaceView.hashCode()+" streamid="+streamId);
            // Binds this view as the renderer for streamId. The stream it took the renderer from
            // loses its video unless that id is empty or equals this one.
            roomManager.setViewRender(streamId,this);
            if (!TextUtils.isEmpty(oldStreamid) && !oldStreamid.equals(streamId))
                roomManager.enableVideo(oldStreamid,false);
        }
    }
}
