package com.mivaro.snmessenger.quickresponsecode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivaro.hps.params.HPSBarcodeFormat;
import com.mivaro.hps.params.HPSResponseBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.quickresponsecode.camera.exposure.DefaultExposureInterface;
import com.mivaro.snmessenger.quickresponsecode.camera.exposure.ExposureInterface;
import com.mivaro.snmessenger.quickresponsecode.camera.open.DefaultOpenCameraInterface;
import com.mivaro.snmessenger.quickresponsecode.camera.open.OpenCameraInterface;
import com.mivaro.snmessenger.quickresponsecode.sn.SnQRCodeUtil;
import com.mivaro.snmessenger.quickresponsecode.sn.ViewfinderView;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR code scanner: previews the back camera under the viewfinder, decodes preview frames on a
 * worker thread and hands the first QR code found to {@link SnQRCodeUtil#handleResult}, which
 * opens what the code stands for (room, virtual team, login, user, web page). With
 * {@link EventUtils#EXTRA_SCAN_RESULT_FOR_ACTIVITY} the text goes back to the caller instead: as the
 * result extra {@link EventUtils#EXTRA_BAR_CODE_RESULT} and as a {@link UiEvents.ScanBarEvent}
 * (a cancel event when the screen closes without a code).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final OpenCameraInterface mOpenCamera = new DefaultOpenCameraInterface();
    private final ExposureInterface mExposure = new DefaultExposureInterface();
    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mHasSurface;
    private boolean mDecoding;
    private boolean mDone;
    private boolean mResultForActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        mResultForActivity = getIntent() != null
                && getIntent().getBooleanExtra(EventUtils.EXTRA_SCAN_RESULT_FOR_ACTIVITY, false);
        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
        mViewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder_view);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecodeThread = new HandlerThread("qrcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (mHasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecoding = false;
        }
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = mOpenCamera.open();
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            mExposure.setExposure(parameters, false);
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
            if (mViewfinderView != null) {
                mViewfinderView.drawViewfinder();
            }
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (mDone || mDecoding || mDecodeHandler == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        mDecoding = true;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        if (text != null) {
                            handleDecode(text);
                        } else if (mCamera != null && !mDone) {
                            mCamera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /** The text of the QR code in one preview frame (YUV, luminance first), or null. */
    String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    /** Acts on a scanned code: back to the caller that asked for it, or opened by its kind. */
    void handleDecode(String text) {
        if (mDone) {
            return;
        }
        mDone = true;
        if (mResultForActivity) {
            Intent data = new Intent();
            data.putExtra(EventUtils.EXTRA_BAR_CODE_RESULT, text);
            setResult(RESULT_OK, data);
            postScanBarEvent(UiEvents.ScanBarEvent.CODE_SUCCESS, text);
            finish();
            return;
        }
        HPSResponseBean<String> result = new HPSResponseBean<String>(HPSResponseBean.CODE_SUCCESS, null, text,
                HPSBarcodeFormat.QR_CODE);
        SnQRCodeUtil.handleResult(result, this, new QRCodeCheckHandler(this));
    }

    /** Tells a web page that asked for a scan how it ended (its JS bridge waits for this event). */
    private void postScanBarEvent(int code, String text) {
        UiEvents.ScanBarEvent event = new UiEvents.ScanBarEvent();
        event.setCode(code);
        event.setResult(text);
        EventBus.getDefault().post(event);
    }

    @Override
    public void finish() {
        // Leaving without a code still answers the page that asked for one.
        if (mResultForActivity && !mDone) {
            mDone = true;
            postScanBarEvent(UiEvents.ScanBarEvent.CODE_CANCEL, null);
        }
        super.finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }
}
