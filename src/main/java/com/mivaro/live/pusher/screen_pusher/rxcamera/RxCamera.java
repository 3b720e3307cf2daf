package com.mivaro.live.pusher.screen_pusher.rxcamera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.mivaro.live.pusher.screen_pusher.rxcamera.config.RxCameraConfig;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The camera as Observables: open it with a config, bind its preview to a TextureView, start the
 * preview, close it. Each step emits this camera when done, or an error.
 */
public class RxCamera {

    private final Context context;
    private final RxCameraConfig config;
    private Camera camera;
    private boolean bindSurface;
    private boolean previewing;

    private RxCamera(Context context, RxCameraConfig config) {
        this.context = context;
        this.config = config;
    }

    public static Observable<RxCamera> open(final Context context, final RxCameraConfig config) {
        return Observable.create(new ObservableOnSubscribe<RxCamera>() {
            @Override
            public void subscribe(ObservableEmitter<RxCamera> emitter) {
                RxCamera rxCamera = new RxCamera(context, config);
                try {
                    rxCamera.openCamera();
                } catch (RuntimeException e) {
                    emitter.onError(e);
                    return;
                }
                emitter.onNext(rxCamera);
                emitter.onComplete();
            }
        });
    }

    private void openCamera() {
        int wanted = config.isFaceCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IllegalStateException("no camera");
            }
            id = 0;
        }
        camera = Camera.open(id);
        if (camera == null) {
            throw new IllegalStateException("camera " + id + " could not be opened");
        }
        Camera.Parameters params = camera.getParameters();
        if (config.preferPreviewSize != null) {
            Camera.Size best = closest(params.getSupportedPreviewSizes(), config.preferPreviewSize.x, config.preferPreviewSize.y);
            if (best != null) {
                params.setPreviewSize(best.width, best.height);
            }
        }
        if (config.minPreferPreviewFrameRate > 0 && params.getSupportedPreviewFpsRange() != null) {
            for (int[] range : params.getSupportedPreviewFpsRange()) {
                if (range[0] <= config.minPreferPreviewFrameRate * 1000 && range[1] >= config.maxPreferPreviewFrameRate * 1000) {
                    params.setPreviewFpsRange(range[0], range[1]);
                    break;
                }
            }
        }
        if (config.autoFocus && params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        try {
            camera.setParameters(params);
        } catch (RuntimeException ignored) {
            // keep the camera's own settings
        }
    }

    private Camera.Size closest(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (!config.acceptSquarePreview && s.width == s.height) {
                continue;
            }
            long diff = Math.abs((long) s.width * s.height - (long) Math.max(w, h) * Math.min(w, h));
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    public boolean isOpenCamera() {
        return camera != null;
    }

    public boolean isBindSurface() {
        return bindSurface;
    }

    /**
     * Shows the preview in the view, as soon as its surface exists.
     */
    public Observable<RxCamera> bindTexture(final TextureView textureView) {
        return Observable.create(new ObservableOnSubscribe<RxCamera>() {
            @Override
            public void subscribe(final ObservableEmitter<RxCamera> emitter) {
                if (camera == null) {
                    emitter.onError(new IllegalStateException("camera not open"));
                    return;
                }
                SurfaceTexture texture = textureView.getSurfaceTexture();
                if (texture != null) {
                    bind(texture, emitter);
                    return;
                }
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        bind(surface, emitter);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        if (config.isHandleSurfaceEvent && camera != null) {
                            camera.stopPreview();
                            previewing = false;
                        }
                        bindSurface = false;
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }
                });
            }
        });
    }

    private void bind(SurfaceTexture texture, ObservableEmitter<RxCamera> emitter) {
        try {
            camera.setPreviewTexture(texture);
            bindSurface = true;
            emitter.onNext(this);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    public Observable<RxCamera> startPreview() {
        return Observable.create(new ObservableOnSubscribe<RxCamera>() {
            @Override
            public void subscribe(ObservableEmitter<RxCamera> emitter) {
                if (camera == null || !bindSurface) {
                    emitter.onError(new IllegalStateException("camera not open or not bound"));
                    return;
                }
                try {
                    camera.startPreview();
                    previewing = true;
                    emitter.onNext(RxCamera.this);
                    emitter.onComplete();
                } catch (RuntimeException e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Stops the preview and releases the camera; emits true when it was released.
     */
    public Observable<Boolean> closeCameraWithResult() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                boolean closed = false;
                if (camera != null) {
                    try {
                        if (previewing) {
                            camera.stopPreview();
                        }
                        camera.release();
                        closed = true;
                    } catch (RuntimeException e) {
                        closed = false;
                    }
                    camera = null;
                    previewing = false;
                    bindSurface = false;
                }
                emitter.onNext(closed);
                emitter.onComplete();
            }
        });
    }
}
