package com.sensetime.sample.common.idcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.sensetime.senseid.sdk.ocr.R;
import com.sensetime.senseid.sdk.ocr.id.IdCardApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ID-card scan screen's camera part: the back camera's preview behind the card frame, the
 * scan options from the intent, the SDK's licence and model copied out of the assets into
 * basePath, and every preview frame handed to onPreviewFrame.
 */
public abstract class CameraScanActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "CameraScanActivity";

    public static final String EXTRA_SCAN_MODE = "extra_scan_mode";
    public static final String EXTRA_SCAN_SIDE = "extra_scan_side";
    public static final String EXTRA_KEY_REQUIRE = "extra_key_require";

    /** Scan both sides, in any order, reading every field, unless the intent says otherwise. */
    public int scanMode = 2;
    public int scanSide = 0;
    public int scanFlags = 0b11111111;

    public volatile boolean scanning = false;
    public String basePath;
    public STIDOverlayView overlayView;
    public SurfaceView cameraPreview;
    public CameraWrapper cameraWrapper = new CameraWrapper();
    public PreviewConverter previewConverter = new PreviewConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_id_card);
        scanMode = getIntent().getIntExtra(EXTRA_SCAN_MODE, scanMode);
        scanSide = getIntent().getIntExtra(EXTRA_SCAN_SIDE, scanSide);
        scanFlags = getIntent().getIntExtra(EXTRA_KEY_REQUIRE, scanFlags);

        basePath = getFilesDir().getAbsolutePath() + File.separator;
        copyAsset(this, "SenseID_OCR.lic", basePath + "SenseID_OCR.lic");
        copyAsset(this, "SenseID_Ocr_Idcard_Mobile_1.0.1.model", basePath + "SenseID_Ocr_Idcard_Mobile_1.0.1.model");

        overlayView = (STIDOverlayView) findViewById(R.id.overlay);
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        overlayView.showTip(scanSide == 1 ? R.string.st_id_scan_tip_front
                : scanSide == 2 ? R.string.st_id_scan_tip_back : R.string.st_id_scan_tip_auto);
        cameraPreview.getHolder().addCallback(this);
        STIDCardProxy.getInstance().setSTIDActivity(this);
        scanning = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = cameraPreview.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        cameraWrapper.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        scanning = false;
        cameraWrapper.stop();
        IdCardApi.stop();
        IdCardApi.release();
        if (STIDCardProxy.getInstance().getSTIDActivity() == this) {
            STIDCardProxy.getInstance().setSTIDActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraWrapper.start(holder, this);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera failed", e);
            overlayView.showMessage(R.string.st_id_error_camera, 0xFFFFFFFF);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        previewConverter.setViewSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraWrapper.stop();
    }

    private static void copyAsset(Context context, String assetName, String path) {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.w(TAG, "asset not copied: " + assetName);
        }
    }

    /**
     * The back camera and what the scan needs to know of its frames.
     */
    public class CameraWrapper {
        private Camera camera;
        private Size previewSize;
        private int rotationDegrees;

        void start(SurfaceHolder holder, Camera.PreviewCallback callback) throws IOException {
            if (camera != null) {
                return;
            }
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            rotationDegrees = info.orientation;
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Size(size.width, size.height);
            previewConverter.setPreviewSize(previewSize, rotationDegrees);
            camera.setDisplayOrientation(rotationDegrees);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(callback);
            camera.startPreview();
        }

        void stop() {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        public Size getPreviewSize() {
            return previewSize;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }

    /**
     * Maps a rectangle on the preview view to the same area of the camera frame, which is turned
     * by the camera's rotation and has its own size.
     */
    public static class PreviewConverter {
        private int viewWidth;
        private int viewHeight;
        private Size previewSize;
        private int rotationDegrees;

        void setViewSize(int width, int height) {
            viewWidth = width;
            viewHeight = height;
        }

        void setPreviewSize(Size size, int rotation) {
            previewSize = size;
            rotationDegrees = rotation;
        }

        public Rect convertViewRectToCameraPreview(Rect viewRect) {
            if (viewRect == null || previewSize == null || viewWidth == 0 || viewHeight == 0) {
                return viewRect;
            }
            boolean turned = rotationDegrees == 90 || rotationDegrees == 270;
            int frameWidth = turned ? previewSize.getHeight() : previewSize.getWidth();
            int frameHeight = turned ? previewSize.getWidth() : previewSize.getHeight();
            float sx = frameWidth / (float) viewWidth;
            float sy = frameHeight / (float) viewHeight;
            Rect upright = new Rect((int) (viewRect.left * sx), (int) (viewRect.top * sy),
                    (int) (viewRect.right * sx), (int) (viewRect.bottom * sy));
            switch (rotationDegrees) {
                case 90:
                    return new Rect(upright.top, frameWidth - upright.right, upright.bottom, frameWidth - upright.left);
                case 180:
                    return new Rect(frameWidth - upright.right, frameHeight - upright.bottom,
                            frameWidth - upright.left, frameHeight - upright.top);
                case 270:
                    return new Rect(frameHeight - upright.bottom, upright.left, frameHeight - upright.top, upright.right);
                default:
                    return upright;
            }
        }
    }
}
