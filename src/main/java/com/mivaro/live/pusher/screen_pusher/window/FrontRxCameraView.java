/*
 * Shows the front camera preview on a TextureView in a floating window, driven by RxCamera.
 * createWindow marks the window shown and opens the camera. removeWindow marks it hidden and
 * begins an asynchronous close that starts after a 600 ms delay. The closing flag orders these two
 * calls: while a close is pending, createWindow does not open. When the close ends, with success
 * or error, finishWindowClose reopens only if the window was shown again in the meantime. An open
 * that completes after removal triggers a close. Orientation changes resize the texture and
 * restart the camera.
 */
package com.mivaro.live.pusher.screen_pusher.window;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selterel.coreviews.floatwindow.BaseFloatWindow;
import com.selterel.utils.android.PluLog;
import com.mivaro.live.pusher.R;
import com.mivaro.live.pusher.screen_pusher.ScreenLiveSettings;
import com.mivaro.live.pusher.screen_pusher.rxcamera.RxCamera;
import com.mivaro.live.pusher.screen_pusher.rxcamera.config.RxCameraConfig;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 新的悬浮窗实现，使用rxjava RxCamera
 */
public class FrontRxCameraView extends BaseFloatWindow {

    /**
     * Looked up in onLayoutInflated; updateLayout and openCamera both dereference it.
     */
    public TextureView textureView;

    /**
     * Assigned as soon as the camera opens, before binding and preview finish, so a removal during
     * those steps can still close it; closeCamera and closeForRemoval do nothing while it is null.
     */
    public RxCamera rxCamera;

    /**
     * True from createWindow until removeWindow; the asynchronous callbacks read it to decide
     * between keeping, closing and reopening the camera.
     */
    private boolean windowShown;

    /**
     * True from the start of a removal close until finishWindowClose runs.
     */
    private boolean closing;

    public FrontRxCameraView(Context context) {
        super(context);
    }

    @Override
    synchronized public void createWindow(boolean immediately) {
        super.createWindow(immediately);
        windowShown = true;
        // While the close started by removeWindow is still pending, the open waits for it.
        if (!closing) {
            openCamera();
        }
    }

    @Override
    public void prepareLayout() {
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // Fixed start position of 20 px from the left and 200 px from the top.
        layoutParams.x = 20;
        layoutParams.y = 200;
        // Sizes the texture from the current device orientation when the window is laid out.
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateLayout(isLandscape);
    }

    @Override
    public void onLayoutInflated(View rootView) {
        textureView = (TextureView) findViewById(R.id.camera_surface);
    }

    @Override
    public int getLayoutId() {
        return R.layout.float_window_rx_camera;
    }

    @Override
    synchronized public void removeWindow() {
        // Cleared before the close starts, so an open still in flight sees the window as hidden
        // and closes the camera itself.
        windowShown = false;
        closeForRemoval();
        super.removeWindow();
    }

    private void closeForRemoval() {
        // With no camera yet, closing stays false; a pending open will call back here once it
        // completes, because windowShown is now false.
        if (rxCamera != null) {
            closing = true;
            closeCamera(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean closed) throws Exception {
                    PluLog.e("close camera finished, success: " + closed);
                    finishWindowClose();
                }
            });
        }
    }

    private void finishWindowClose() {
        // Acts only for a close started by closeForRemoval; errors from a restartCamera close also
        // land here but do nothing while closing is false.
        if (closing) {
            closing = false;
            // Example: removeWindow then createWindow before the close finishes; createWindow
            // skipped opening because closing was true, so the camera is reopened here.
            if (windowShown) {
                openCamera();
            }
        }
    }

    /**
     * A null onFinish is replaced with a logging consumer. Success goes to onFinish on the main
     * thread; an error goes to finishWindowClose instead, so onFinish is not called then.
     */
    public final void closeCamera(Consumer<Boolean> onFinish) {
        if (rxCamera != null) {
            if (onFinish == null) {
                onFinish = new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean closed) throws Exception {
                        PluLog.e("close camera finished, success: " + closed);
                    }
                };
            }
            // delaySubscription postpones the close request itself by 600 ms, not just the result.
            rxCamera.closeCameraWithResult()
                    // 等待销毁
                    .delaySubscription(600, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onFinish, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PluLog.e(">>>closeCameraWithResult:" + throwable.toString());
                            finishWindowClose();
                        }
                    });
        }
    }

    public final void openCamera() {
        final Point expectedSize;
        final RxCameraConfig config;
        // Orientation comes from the stream source setting, not the device configuration used by
        // updateLayout.
        final boolean landscape = ScreenLiveSettings.instance().source.isLandSpace();

        // Requests a 4:3 preview of 480x360 in landscape and 360x480 in portrait, preferring 15 to
        // 30 fps.
        if (landscape) {
            // 4:3
            expectedSize = new Point(480, 360);
        } else {
            expectedSize = new Point(360, 480);
        }
        config = new RxCameraConfig.Builder()
                .useFrontCamera()
                .setAutoFocus(true)
                .setPreferPreviewFrameRate(15, 30)
                .setPreferPreviewSize(expectedSize, false)
                .setHandleSurfaceEvent(true)
                .build();
        PluLog.e("config: " + config);
        // Opens the camera, stores it, binds the texture, then starts preview; only the final
        // result is moved to the main thread, and the logs print the thread each earlier step ran
        // on.
        RxCamera.open(getContext(), config)
                .flatMap(new Function<RxCamera, ObservableSource<RxCamera>>() {
                    @Override
                    public ObservableSource<RxCamera> apply(RxCamera camera) throws Exception {
                        PluLog.e("isopen: " + camera.isOpenCamera() + ", thread: " + Thread.currentThread());
                        FrontRxCameraView.this.rxCamera = camera;
                        return camera.bindTexture(textureView);
                    }
                })
                .flatMap(new Function<RxCamera, ObservableSource<RxCamera>>() {
                    @Override
                    public ObservableSource<RxCamera> apply(RxCamera camera) throws Exception {
                        PluLog.e("isbindsurface: " + camera.isBindSurface() + ", thread: " + Thread.currentThread());
                        return camera.startPreview();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxCamera>() {
                    @Override
                    public void accept(RxCamera camera) throws Exception {
                        FrontRxCameraView.this.rxCamera = camera;
                        PluLog.e("open camera success: " + FrontRxCameraView.this.rxCamera);
                        // The window was removed while the camera was opening, so the camera is
                        // closed now.
                        if (!windowShown) {
                            closeForRemoval();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PluLog.e("open camera error: " + throwable.getMessage());
                        // If the failure happened before the camera was stored, rxCamera is still
                        // null and closeForRemoval does nothing.
                        if (!windowShown) {
                            closeForRemoval();
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Resizes first, then restarts; with no open camera, restartCamera does nothing and no
        // camera is opened.
        updateLayout(isLandscape);
        restartCamera();
    }

    public final void restartCamera() {
        // The reopen runs only after a successful close; a close error does not reopen.
        closeCamera(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean closed) throws Exception {
                openCamera();
            }
        });
    }

    public final void updateLayout(boolean isLandscape) {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        // Width and height dimensions swap places in landscape, so the texture turns with the
        // screen.
        lp.width = getResources().getDimensionPixelOffset(isLandscape ? R.dimen.float_camera_height : R.dimen.float_camera_width);
        lp.height = getResources().getDimensionPixelOffset(isLandscape ? R.dimen.float_camera_width : R.dimen.float_camera_height);
        textureView.setLayoutParams(lp);
    }

    @Override
    public boolean isSnapEnabled() {
        // This window does not snap to a screen edge.
        return false;
    }

    @Override
    public void onTouchEnd(boolean longpress) {
    }

    @Override
    public boolean shouldInterceptTouch() {
        return true;
    }
}
