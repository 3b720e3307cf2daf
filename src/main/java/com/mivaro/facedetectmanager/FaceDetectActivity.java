package com.mivaro.facedetectmanager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.mivaro.facedetect.ActionLiveEngine;
import com.mivaro.facedetect.entry.LiveMotion;
import com.mivaro.facedetect.utils.ActionLiveListener;
import com.mivaro.facedetectmanager.business.CompareInGroupRunnable;
import com.mivaro.facedetectmanager.business.ComparesInGroupRunnable;
import com.mivaro.facedetectmanager.business.GetFaceDetectConfigRunnable;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.http.entity.ComparesInGroupEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;
import com.mivaro.facedetectmanager.threadpool.ThreadPoolManager;
import com.mivaro.facedetectmanager.utils.LogUtils;
import com.mivaro.facedetectmanager.view.CircleSurfaceView;
import com.mivaro.facedetectmanager.widget.CustomDialogFragment;
import com.mivaro.facedetectmanager.widget.ProgressBarDialogFragment;

import java.io.IOException;
import java.util.UUID;

/**
 * The face screen that FaceDetectManager opens: it shows the front camera in a circle, runs the
 * action liveness check on its frames, and then, depending on the operation in the intent,
 * hands the face to the caller (collection) or compares it with the face library, reporting
 * every outcome through FaceDetectManager.
 */
public class FaceDetectActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        ActionLiveListener {

    public static final String TAG = FaceDetectActivity.class.getSimpleName();

    /** Time allowed for each liveness motion. */
    public static final long LIVE_MOTION_OUT_TIME = 10000L;

    public int operation;
    public int errorTimes;
    public String ctfNo;
    public String appId;
    public String groupId;
    public String source;
    public String traceId;

    public CircleSurfaceView surfaceView;
    public TextView remindView;
    public Camera camera;
    public int previewWidth;
    public int previewHeight;
    public ActionLiveEngine liveEngine;
    public volatile boolean detecting;
    public ProgressBarDialogFragment progressDialog;
    public CustomDialogFragment failDialog;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            switch (msg.what) {
                case FaceConstants.MSG_CODE_COMPARE_IN_GROUP_SUCCESS:
                    FaceDetectManager.getInstance().compareInGroup((CompareInGroupEntity) msg.obj);
                    finish();
                    break;
                case FaceConstants.MSG_CODE_COMPARES_IN_GROUP_SUCCESS:
                    FaceDetectManager.getInstance().comparesInGroup((ComparesInGroupEntity) msg.obj);
                    finish();
                    break;
                case FaceConstants.MSG_CODE_LESS_THAN_MIN_CONFIDENCE_VALUE:
                case FaceConstants.MSG_CODE_COMPARE_IN_GROUP_FAIL:
                case FaceConstants.MSG_CODE_COMPARES_IN_GROUP_FAIL:
                    onCompareFail(msg.what, msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_facedetect_activity_face_detect);

        operation = getIntent().getIntExtra(FaceConstants.EXTRA_FACE_OPERATION, FaceConstants.OPERATION_FACE_INVALID);
        errorTimes = getIntent().getIntExtra(FaceConstants.EXTRA_ERROR_TIMES, 1);
        ctfNo = getIntent().getStringExtra(FaceConstants.EXTRA_CTF_NO);
        appId = getIntent().getStringExtra(FaceConstants.EXTRA_APP_ID);
        groupId = getIntent().getStringExtra(FaceConstants.EXTRA_GROUP_ID);
        source = getIntent().getStringExtra(FaceConstants.EXTRA_SOURCE);
        traceId = UUID.randomUUID().toString();

        surfaceView = (CircleSurfaceView) findViewById(R.id.surfaceView);
        remindView = (TextView) findViewById(R.id.remind);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        surfaceView.getHolder().addCallback(this);
        remindView.setText(R.string.sn_facedetect_please_be_on_the_camera);

        // Fetch the face service's thresholds for the compare step; they are kept in preferences.
        SharedPreferences preferences = getSharedPreferences(FaceConstants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        ThreadPoolManager.execute(new GetFaceDetectConfigRunnable(getApplicationContext(),
                preferences.getLong(FaceConstants.KEY_VERSION_FACE_DETECT_CONFIG, 0L)));

        liveEngine = FaceDetectManager.getInstance().initLiveDetection(this, LIVE_MOTION_OUT_TIME, true,
                new LiveMotion[]{LiveMotion.EYE_BLINK, LiveMotion.SHAKE}, this);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onDestroy() {
        detecting = false;
        releaseCamera();
        if (liveEngine != null) {
            liveEngine.unInitActionLive();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Leaves without a result: the caller hears exit().
     */
    public void exit() {
        detecting = false;
        FaceDetectManager.getInstance().exit();
        finish();
    }

    // ---- camera ------------------------------------------------------------------------------

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(frontCameraId());
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "open camera failed: " + e.getMessage(), e);
            releaseCamera();
            submitLog(FaceConstants.LOG_NODE_CAMERA, FaceConstants.LOG_ERROR_CODE_OPEN_CAMERA_FAIL, "open camera failed");
            FaceDetectManager.getInstance().cameraOpenFail();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (detecting && liveEngine != null && data != null) {
            // The front camera delivers frames rotated by 270 degrees against the portrait screen.
            liveEngine.actionLiveDetect(data, previewWidth, previewHeight, 270);
        }
    }

    // ---- liveness ----------------------------------------------------------------------------

    @Override
    public void onInitStatus(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    detecting = true;
                } else {
                    LogUtils.e(TAG, "live engine init failed: " + status, null);
                    submitLog(FaceConstants.LOG_NODE_LIVE_CHECK, FaceConstants.LOG_ERROR_CODE_LOAD_MODEL_FAIL,
                            "live engine init failed: " + status);
                    showFailDialog(getString(R.string.sn_facedetect_detect_fail_msg), false);
                }
            }
        });
    }

    @Override
    public void onActionUpdate(final LiveMotion motion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (motion == LiveMotion.EYE_BLINK) {
                    remindView.setText(R.string.sn_facedetect_remind_blink);
                } else if (motion == LiveMotion.SHAKE) {
                    remindView.setText(R.string.sn_facedetect_remind_shakehead);
                } else {
                    remindView.setText(R.string.sn_facedetect_please_be_on_the_camera);
                }
            }
        });
    }

    @Override
    public void onStatusError(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == com.mivaro.facedetect.utils.ErrorCode.ACTION_LIVE_FACE_TOO_SMALL) {
                    remindView.setText(R.string.sn_facedetect_face_too_small);
                } else if (code == com.mivaro.facedetect.utils.ErrorCode.ACTION_LIVE_FACE_TOO_BIGGER) {
                    remindView.setText(R.string.sn_facedetect_face_too_bigger);
                } else if (code == com.mivaro.facedetect.utils.ErrorCode.ACTION_LIVE_FACE_NOT_CENTER) {
                    remindView.setText(R.string.sn_facedetect_move_face_into_positive_box);
                } else {
                    remindView.setText(R.string.sn_facedetect_right_to_the_phone);
                }
            }
        });
    }

    @Override
    public void onError(final int code) {
        detecting = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitLog(FaceConstants.LOG_NODE_LIVE_CHECK, FaceConstants.LOG_ERROR_CODE_LIVE_CHECK_FAIL,
                        "live check failed: " + code);
                showFailDialog(getString(R.string.sn_facedetect_detect_time_out), true);
            }
        });
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        detecting = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remindView.setText(R.string.sn_facedetect_face_detect_success);
                onFaceReady(bitmap);
            }
        });
    }

    /**
     * The live face is handed on as the operation asks.
     */
    public void onFaceReady(Bitmap bitmap) {
        switch (operation) {
            case FaceConstants.OPERATION_GET_FACE_DATA:
                FaceDetectManager.getInstance().collectionSuccess(bitmap);
                finish();
                break;
            case FaceConstants.OPERATION_FACE_COMPARE_IN_GROUP:
                showProgress();
                ThreadPoolManager.execute(new CompareInGroupRunnable(getApplicationContext(), handler, appId, groupId,
                        ctfNo, bitmap, traceId));
                break;
            case FaceConstants.OPERATION_FACE_COMPARES_IN_GROUP:
                showProgress();
                ThreadPoolManager.execute(new ComparesInGroupRunnable(handler, appId, groupId, new String[]{ctfNo}, bitmap));
                break;
            default:
                LogUtils.e(TAG, "unsupported operation: " + operation, null);
                exit();
                break;
        }
    }

    /**
     * A failed compare uses up one try; while tries are left the user may try again.
     */
    public void onCompareFail(int what, Object result) {
        errorTimes--;
        if (errorTimes > 0) {
            showFailDialog(getString(R.string.sn_facedetect_detect_fail_msg), true);
            return;
        }
        int code = what == FaceConstants.MSG_CODE_LESS_THAN_MIN_CONFIDENCE_VALUE
                ? FaceConstants.ERROR_CODE_LESS_THAN_STANDARD : FaceConstants.ERROR_CODE_FAIL;
        String message = result instanceof CompareInGroupEntity ? ((CompareInGroupEntity) result).getMessage()
                : getString(R.string.sn_facedetect_detect_fail_msg);
        FaceDetectManager.getInstance().compareFail(code, message);
        finish();
    }

    /**
     * Offers a new attempt (when allowed) or leaving; leaving reports the failure to the caller.
     */
    public void showFailDialog(CharSequence message, boolean canRetry) {
        if (isFinishing()) {
            return;
        }
        final String failMessage = message.toString();
        View.OnClickListener leave = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operation == FaceConstants.OPERATION_GET_FACE_DATA) {
                    FaceDetectManager.getInstance().collectionFail();
                } else if (operation == FaceConstants.OPERATION_FACE_COMPARE_IN_GROUP
                        || operation == FaceConstants.OPERATION_FACE_COMPARES_IN_GROUP) {
                    FaceDetectManager.getInstance().compareFail(FaceConstants.ERROR_CODE_FAIL, failMessage);
                }
                exit();
            }
        };
        if (canRetry) {
            failDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                    .setTitle(R.string.sn_facedetect_detect_suggest)
                    .setMessage(message)
                    .setNegativeButton(R.string.sn_facedetect_exit, leave)
                    .setPositiveButton(R.string.sn_facedetect_try_again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            remindView.setText(R.string.sn_facedetect_please_be_on_the_camera);
                            liveEngine.resetStatus();
                            detecting = true;
                        }
                    })
                    .create();
        } else {
            failDialog = new CustomDialogFragment.SingleButtonBuilder(this)
                    .setTitle(R.string.sn_facedetect_detect_suggest)
                    .setMessage(message)
                    .setNegativeButton(R.string.sn_facedetect_exit, leave)
                    .create();
        }
        failDialog.show(getFragmentManager(), "face_detect_fail");
    }

    public void showProgress() {
        progressDialog = ProgressBarDialogFragment.getInstance(this);
        progressDialog.setMessage(R.string.sn_facedetect_processing);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show(getFragmentManager(), "face_detect_progress");
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void submitLog(final int node, final int errorCode, final String memo) {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                HttpExecutorManager.submitLogAnonymous(FaceConstants.LOG_TYPE_FACE, ctfNo, node, errorCode, memo, traceId);
            }
        });
    }
}
