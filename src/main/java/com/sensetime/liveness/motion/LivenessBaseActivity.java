package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensetime.liveness.motion.type.StepBean;
import com.sensetime.liveness.motion.ui.camera.SenseCamera;
import com.sensetime.liveness.motion.ui.camera.SenseCameraPreview;
import com.sensetime.liveness.motion.util.MediaController;
import com.sensetime.liveness.motion.view.AbstractOverlayView;
import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.motion.R;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the liveness screens share: the camera and its frames going to the liveness engine while
 * detecting, the motion steps and their tips, failure handling, and closing when STLiveProxy
 * closes the flow.
 */
public abstract class LivenessBaseActivity extends Activity {

    private static final String TAG = "LivenessBaseActivity";

    /** Motion step codes, as STLiveMotionStepUtil hands them out. */
    public static final int MOTION_BLINK = 0;
    public static final int MOTION_MOUTH = 1;
    public static final int MOTION_NOD = 2;
    public static final int MOTION_YAW = 3;

    /** Sent by STLiveProxy.close. */
    public static final String ACTION_CLOSE = "RESULT_CLOSING_SilentLivenessActivity";

    /** Where the models and the licence are copied to; file names are appended as they are. */
    public static String FILES_PATH;

    public volatile boolean detecting = false;
    public TextView tipsView;
    public AbstractOverlayView overlayView;
    public SenseCameraPreview cameraPreview;
    public SenseCamera cameraSource;
    public boolean voiceEnabled = true;
    public int difficulty = 2;
    /** Blink, then open the mouth, unless the caller asks for other steps. */
    public int[] sequences = {MOTION_BLINK, MOTION_MOUTH};
    public int currentIndex = -1;
    public List<StepBean> stepBeans = new ArrayList<>();

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Starts the check again from its first step.
     */
    public abstract void rebegin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraSource == null || cameraPreview == null) {
            return;
        }
        cameraSource.setOnPreviewFrameCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (detecting && cameraSource.getPreviewSize() != null) {
                    InteractiveLivenessApi.inputData(data, ImageFormat.NV21, cameraSource.getPreviewSize().width,
                            cameraSource.getPreviewSize().height, cameraSource.getRotationDegrees());
                }
            }
        });
        try {
            cameraPreview.start(cameraSource);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera failed", e);
            Toast.makeText(this, R.string.common_error_camera, Toast.LENGTH_SHORT).show();
            finish();
            STLiveProxy.getInstance().cancel();
        }
    }

    @Override
    protected void onPause() {
        if (cameraPreview != null) {
            cameraPreview.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        detecting = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        InteractiveLivenessApi.release();
        MediaController.getInstance().release();
        if (cameraPreview != null) {
            cameraPreview.release();
        }
        if (STLiveProxy.getInstance().getSTSilentActivity() == this) {
            STLiveProxy.getInstance().setSTSilentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * The tip that asks for a motion step.
     */
    public String getStepText(int step) {
        switch (step) {
            case MOTION_BLINK:
                return getString(R.string.common_blink);
            case MOTION_MOUTH:
                return getString(R.string.common_mouth);
            case MOTION_NOD:
                return getString(R.string.common_nod);
            case MOTION_YAW:
                return getString(R.string.common_yaw);
            default:
                return getString(R.string.common_detecting);
        }
    }

    /**
     * The step type kept in a StepBean for a step code; unknown codes count as blinking.
     */
    public int getStepType(int step) {
        switch (step) {
            case MOTION_MOUTH:
            case MOTION_NOD:
            case MOTION_YAW:
                return step;
            default:
                return MOTION_BLINK;
        }
    }

    /**
     * The check failed: the reason is shown, the screen closes and the caller hears cancel.
     */
    public void onLivenessFailure(ResultCode error, int actionBlend) {
        detecting = false;
        Log.w(TAG, "liveness failed: " + error + ", actionBlend=" + actionBlend);
        String message = getString(STLiveCodeUtils.getErrorStringRes(error));
        if (tipsView != null) {
            tipsView.setText(message);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
        STLiveProxy.getInstance().cancel();
    }
}
