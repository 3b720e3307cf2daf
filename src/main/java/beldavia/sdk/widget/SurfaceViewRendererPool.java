/*
 * Hands out WebRTC renderers from one static pool of at most six, shared by every remote
 * PPMVideoView. While the pool is short of six, each call creates, initializes and stores a new
 * renderer. After that, calls cycle through the stored ones round-robin, so a renderer may still
 * be attached elsewhere. The method is synchronized because its list and index are static state.
 */
package beldavia.sdk.widget;

import android.content.Context;

import java.util.ArrayList;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import beldavia.sdk.util.LogUtils;

public class SurfaceViewRendererPool {

    public static ArrayList<SurfaceViewRenderer> renderers;
    public static int  poolSize;
    public static int nextIndex;

    static {
        poolSize = 6;
        renderers =new ArrayList<>();
        nextIndex = 0;
    }

    public static synchronized SurfaceViewRenderer obtainRenderer(Context context, EglBase.Context eglContext,int scaleType,PPMVideoView.FrameRendererEvents rendererEvent){
        if(renderers.size() < poolSize){
            SurfaceViewRenderer surface = new SurfaceViewRenderer(context);
            LogUtils.d(surface.toString()+" SurfaceViewRenderer init ");
            surface.init(eglContext,rendererEvent );
            // Scaling and events are applied only when a renderer is created, so callers reset
            // them on reused renderers.
            surface.setScalingType(scaleType == 0 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            surface.setEnableHardwareScaler(false);
            renderers.add(surface);
            return surface;
        }else if(renderers.size() == poolSize){
            // pool is full: hand out renderers round-robin
            SurfaceViewRenderer surface = renderers.get(nextIndex);
            // With poolSize 6, a call at nextIndex 5 returns renderers[5] and wraps the index to
            // 0.
            if(nextIndex < poolSize -1){
                nextIndex++;
            }else if(nextIndex == poolSize -1){
                nextIndex = 0;
            }
            return surface;
        }else {
            return renderers.get(0);
        }
    }

}
