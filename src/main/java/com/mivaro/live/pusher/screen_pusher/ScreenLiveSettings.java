/*
 * Holds the shared state of one screen live session: the stream source, the camera, message and
 * privacy flags, the floating windows, and a window-control callback. instance() creates the
 * object lazily, using a synchronized double check so that racing callers share one object.
 * release() removes each floating window that exists, clears its reference, resets the flags and
 * clears the stream URL. It leaves sInstance in place, along with its source and liveEntity.
 */
package com.mivaro.live.pusher.screen_pusher;

import com.selterel.coreviews.floatwindow.BaseFloatWindow;
import com.selterel.streamproxy.data.StreamSource;
import com.mivaro.live.pusher.screen_pusher.window.FrontRxCameraView;
import com.mivaro.live.pusher.screen_pusher.window.MainControlWindow;
import com.mivaro.live.pusher.screen_pusher.window.MsgListWindow;
import com.mivaro.live.pusher.screen_pusher.window.MsgPreviewWindow;
import com.mivaro.live.pusher.screen_pusher.window.StatusBarView;

public class ScreenLiveSettings {

    /**
     * Public and initially null. Code that reads it directly instead of calling instance() may see
     * null.
     */
    public static ScreenLiveSettings sInstance;

    /**
     * 是否已正在直播录制
     */
    public static boolean isLiving = false;
    /**
     * 视频源
     */
    public StreamSource source;

    /**
     * 是否显示摄像头
     */
    public boolean isCameraShowing = false;

    /**
     * 是否显示消息列表
     */
    public boolean isMessageShowing = false;

    /**
     * 直播放是否隐私模式
     */
    public boolean isPrivacy = false;

    /**
     * 窗口控制接口
     */
    public IWinControl winControl;

    public StatusBarView statusBarView;
    public MainControlWindow controlWindow;
    public FrontRxCameraView cameraView;
    public MsgListWindow msgListWindow;
    public MsgPreviewWindow msgPreviewWindow;
    /**
     * Not touched by release(), so it outlives a session reset.
     */
    public Object liveEntity;

    public static ScreenLiveSettings instance() {

        if (sInstance == null) {
            synchronized (ScreenLiveSettings.class) {
                if (sInstance == null) {
                    sInstance = new ScreenLiveSettings();
                }
            }
        }
        return sInstance;
    }

    public static void release() {

        if (sInstance == null) {
            return;
        }

        // Each window is removed from the screen before its field is cleared, so a later release()
        // skips windows that are already gone.
        BaseFloatWindow statusBarView = sInstance.statusBarView;
        if (statusBarView != null) {
            statusBarView.removeWindow();
            sInstance.statusBarView = null;
        }

        BaseFloatWindow controlWindow = sInstance.controlWindow;
        if (controlWindow != null) {
            controlWindow.removeWindow();
            sInstance.controlWindow = null;
        }

        if (sInstance.cameraView != null) {
            sInstance.cameraView.removeWindow();
            sInstance.cameraView = null;
        }

        BaseFloatWindow msgListWindow = sInstance.msgListWindow;
        if (msgListWindow != null) {
            msgListWindow.removeWindow();
            sInstance.msgListWindow = null;
        }

        BaseFloatWindow msgPreviewWindow = sInstance.msgPreviewWindow;
        if (msgPreviewWindow != null) {
            msgPreviewWindow.removeWindow();
            sInstance.msgPreviewWindow = null;
        }

        isLiving = false;
        // source is dereferenced here without a check, so it must be set before release() runs on
        // an existing instance.
        sInstance.source.updateStreamUrl("");
        // Cleared here so that no privacy switch reaches the previous session's handler after the
        // reset.
        sInstance.winControl = null;

        sInstance.isCameraShowing = false;
        sInstance.isMessageShowing = false;
        sInstance.isPrivacy = false;
    }

    public interface IWinControl {

        /**
         * Called with the new privacy state so the window owner can react to it.
         */
        void switchPrivacy(boolean isPrivacy);
    }
}
