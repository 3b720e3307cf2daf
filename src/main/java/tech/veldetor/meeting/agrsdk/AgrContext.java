/*
 * Holds process-wide static state read by AgrSDK.initSDK: the Context used to create the engine
 * and whether video is enabled. Both must be set before initSDK, since an engine that already
 * exists is not affected by later changes.
 */
package tech.veldetor.meeting.agrsdk;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;

public class AgrContext {
    private static Context sApplicationContext;

    private static boolean isEnableAgrVideo;

    /**
     * 创建视频渲染视图
     */
    public static SurfaceView createRenderView(Context appContext) {
        return RtcEngine.CreateRendererView(appContext);
    }

    public static Context getContext(){
        return sApplicationContext;
    }

    public static boolean isEnableAgrVideo(){
        return isEnableAgrVideo;
    }

    /**
     * 设置上下文
     */
    public static void setContext(Context context){
        sApplicationContext = context;
    }

    /**
     * 是否启动声网视频服务
     */
    public static void setEnableAgrVideo(boolean enable){
        isEnableAgrVideo = enable;
    }
}
