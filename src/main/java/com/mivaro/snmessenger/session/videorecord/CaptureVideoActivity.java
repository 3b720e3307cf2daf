/*
 * Records a short video from the device camera with a live preview, a 30-second cap and a
 * countdown label, then passes the finished file to a playback screen. onResume opens the current
 * camera through resetRecorderUI, which sizes the preview to the recording profile's aspect ratio,
 * and onPause and onDestroy release the recorder and camera again. startRecording unlocks the
 * camera and configures a MediaRecorder from the chosen CamcorderProfile and the last rounded
 * device orientation, then starts the timer. stopRecording either discards a clip shorter than one
 * second or stops the recorder, reads the file's metadata and launches VideoPlaybackActivity.
 * mCamera, mMediaRecorder, mFile and mTickOfRecording are shared across these calls, and the
 * orientation listener keeps mLastDeviceOrientation current for the next recording.
 */
package com.mivaro.snmessenger.session.videorecord;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener only for the camera-switch button; the record, stop and cancel
 * buttons get anonymous listeners in onCreate.
 */
public class CaptureVideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CaptureVideoActivity.class.getSimpleName();
    /**
     * These ids are passed to openCamera and have the same values as the platform's
     * Camera.CameraInfo facing constants, so openCamera can compare them with mCameraFacing
     * directly.
     */
    private static final int CAMERA_FACING_FRONT = 1;
    private static final int CAMERA_FACING_BACK = 0;
    private static final int RECORD_COUNT_TIME_INTERVAL = 1000;
    /**
     * Used both as the countdown length and as the recorder's maximum duration, so the two limits
     * agree; stopRecording clamps the reported length to the same 30 seconds.
     */
    private static final int RECORD_VIDEO_MAX_MILLIS = 30 * 1000;
    // Orientation hysteresis amount used in rounding, in degrees
    private static final int ORIENTATION_HYSTERESIS = 5;
    private FrameLayout mCameraPreviewFrame;
    private CameraPreview mCameraPreview;
    private ImageButton mRecordButton;
    private TextView mRecordTimer;
    private ImageButton mStopButton;
    private Button mBtnReverse;
    /**
     * Holds the facing of the camera opened last, starting at the back camera; it survives pause
     * and resume, so onResume reopens the same camera.
     */
    private int mCameraFacing = 0;
    public OrientationEventListener mOrientationEventListener;
    /**
     * Created once and restarted by each startRecording; cancel() in the stop paths stops its
     * ticks before the label is reset.
     */
    private final MyCountTimer mCountTimer = new MyCountTimer(RECORD_VIDEO_MAX_MILLIS,
            RECORD_COUNT_TIME_INTERVAL);
    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    private File mFile;
    /**
     * Wall-clock milliseconds at which the recorder started; stopRecording subtracts it to decide
     * whether the clip is long enough to keep.
     */
    private long mTickOfRecording = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on
     * that thread after the current callback returns.
     */
    private Handler mHandler = new Handler();

    /**
     * Set in stopRecording to the saved first-frame image and passed to the playback screen.
     */
    private String mFirstFramePath;

    // The last rounded device orientation. Default is 0 degrees.
    private DeviceOrientation mLastDeviceOrientation = DeviceOrientation.CLOCKWISE_0;

    /**
     * Drives the remaining-time label and ends the recording from the UI side when the full 30
     * seconds have elapsed.
     */
    public class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            stopRecording();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            StringBuilder sb = new StringBuilder();
            // The label shows remaining time as minutes and zero-padded seconds: 25400 ms gives 25
            // s, 0 minutes, "0:25"; 5000 ms gives "0:05".
            long totalSeconds = millisUntilFinished / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds - minutes * 60;
            sb.append(minutes).append(":");
            if (seconds < 10) {
                sb.append("0");
            }
            sb.append(seconds);
            mRecordTimer.setText(sb.toString());
        }
    }

    /**
     * Determine the best CamcorderProfile for recording.
     *
     * @param cameraFacing the camera that will be used to record video
     */
    private CamcorderProfile getCamcorderProfile(int cameraFacing, boolean setSmallestProfile) {
        // The profile is picked by falling through quality levels: with the flag set it tries
        // 1080P, then 720P, then 480P, CIF and finally LOW; without the flag it starts at 480P.
        // Both callers here pass true, so preview and recording get the same size.
        CamcorderProfile profile = null;
        if (setSmallestProfile
                && CamcorderProfile.hasProfile(cameraFacing, CamcorderProfile.QUALITY_1080P)) {
            profile = CamcorderProfile.get(cameraFacing, CamcorderProfile.QUALITY_1080P);
        } else if (setSmallestProfile
                && CamcorderProfile.hasProfile(cameraFacing, CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(cameraFacing, CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(cameraFacing, CamcorderProfile.QUALITY_480P)) {
            profile = CamcorderProfile.get(cameraFacing, CamcorderProfile.QUALITY_480P);
        } else if (CamcorderProfile.hasProfile(cameraFacing, CamcorderProfile.QUALITY_CIF)) {
            profile = CamcorderProfile.get(cameraFacing, CamcorderProfile.QUALITY_CIF);
        } else {
            profile = CamcorderProfile.get(cameraFacing, CamcorderProfile.QUALITY_LOW);
        }

        LogX.d(TAG, "width=" + profile.videoFrameWidth + " height="
                + profile.videoFrameHeight);
        return profile;
    }

    /**
     * 返回相机预览方向，此返回值用于 Camera.setDisplayOrientation()
     */
    private int getCameraDisplayOrientation(int cameraFacing) {
        // The sensor's mounting angle comes from CameraInfo.orientation, and the screen rotation
        // is converted to degrees below; an unmatched rotation value leaves degrees at 0.
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);

        int degrees = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // A front camera's preview is mirrored, so its angle is added and then negated: sensor 270
        // at rotation 0 gives (360 - 270) % 360 = 90. A back camera subtracts instead: sensor 90
        // at rotation 0 gives (90 - 0 + 360) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 返回录制的视频方向，用于 MediaRecorder.setOrientationHint()
     */
    private int getCameraRecordOrientation(int cameraFacing) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);
        // Uses the rounded physical orientation from the sensor listener rather than the screen
        // rotation, so the hint follows how the phone is held even when the screen does not
        // rotate.
        int orientation = mLastDeviceOrientation.getDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (360 - orientation) % 360; // compensate the mirror
        }

        // Back camera with sensor 90 held at 270 gives (90 + 270) % 360 = 0; front camera with
        // sensor 270 held at 90 first becomes 270, then (270 + 270) % 360 = 180.
        return (info.orientation + orientation) % 360;
    }

    /**
     * Returns null after showing a toast when storage is not mounted or the directory cannot be
     * created; startRecording treats null as a reason to abort.
     */
    private File initFile() {
        // Check that the SDCard is mounted
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return null;
        }
        File mediaStorageDir = new File(FileUtil.MOVIE_FILE_PATH);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                LogX.w(TAG, "Failed to create storage directory: "
                        + mediaStorageDir.getAbsolutePath());
                Toast.makeText(this, R.string.cannot_record, Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        // The quoted parts are literal text, so the name is IMG_ followed by a 14-digit timestamp
        // at one-second resolution and then .mp4.
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG_'yyyyMMddHHmmss'.mp4'");
        String date = sdf.format(new Date());
        return new File(mediaStorageDir.getAbsolutePath(), date);
    }

    /**
     * Releases any camera still held before opening a new one, and on failure returns null with
     * mCamera cleared, so callers test the return value or mCamera for null.
     */
    private Camera openCamera(int cameraFacing) {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }

            // Any value other than the front id opens the back camera.
            if (cameraFacing == CAMERA_FACING_FRONT) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            // Set preview ratio by Camera orientation and video ratio.
            final CamcorderProfile profile = getCamcorderProfile(mCameraFacing, true);
            final int previewOrientation = getCameraDisplayOrientation(mCameraFacing);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            int videoWidth, videoHeight;
            // A 90 or 270 degree preview turns the landscape frame upright, so its sides are
            // swapped before the ratio is taken.
            if (previewOrientation == 90 || previewOrientation == 270) {
                videoWidth = profile.videoFrameHeight; // in portrait mode, width/height swap
                videoHeight = profile.videoFrameWidth;
            } else {
                videoWidth = profile.videoFrameWidth;
                videoHeight = profile.videoFrameHeight;
            }
            // With a 1280x720 profile at 90 degrees, videoWidth is 720 and videoHeight 1280,
            // giving ratio 0.5625; since the width is smaller, screenLength is the display height,
            // so a 1920-high display gives a 1080x1920 preview.
            float ratio = (float) videoWidth / (float) videoHeight;
            int screenLength; // height
            screenLength = (videoWidth > videoHeight ? DisplayUtils.getDisplayWidth()
                    : DisplayUtils.getDisplayHeight());
            lp.width = (int) (screenLength * ratio);
            lp.height = screenLength;
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            // The preview size uses the profile's unswapped frame size, because the camera reports
            // sizes in its own sensor orientation.
            parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(previewOrientation);
            mCameraPreview = new CameraPreview(this, mCamera);
            // Index 0 puts the preview first in the frame's drawing order, behind any other
            // children of the frame.
            mCameraPreviewFrame.addView(mCameraPreview, 0);
            mRecordButton.setEnabled(true);
            mCameraPreview.setLayoutParams(lp);
        } catch (RuntimeException e) {
            LogX.e(TAG, e);
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        }
        return mCamera;
    }

    /**
     * Restores the idle button state and shows the switch button only when more than one camera
     * exists.
     */
    private void resetRecorderUI() {
        toggleButtons(ButtonMode.RESET);
        if (Camera.getNumberOfCameras() > 1) {
            mBtnReverse.setVisibility(View.VISIBLE);
        }
        mHandler.removeMessages(0);
        // The camera is opened on a posted runnable, so the open runs after the calling lifecycle
        // method or click handler has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                openCamera(mCameraFacing);
                if (mCamera == null) {
                    Toast.makeText(CaptureVideoActivity.this, R.string.cannot_record,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Round to 0, 90, 180, or 270 degree; keeps the last orientation while
     * within the hysteresis range.
     */
    private DeviceOrientation roundOrientation(DeviceOrientation last, int orientation) {
        // Round to the nearest 90 degrees
        final int oldOrientation = last.getDegrees();
        // dist is the raw angle gap, and min(dist, 360 - dist) is the gap going around the circle.
        // The new orientation is taken only when that gap reaches 50 degrees, so small wobbles
        // near a boundary keep the old value.
        final int dist = Math.abs(orientation - oldOrientation);
        if (Math.min(dist, 360 - dist) >= 45 + ORIENTATION_HYSTERESIS) {
            // Rounds to the nearest multiple of 90, and % 360 folds 360 back to 0. For example,
            // from 0 a reading of 40 is kept at 0, 55 becomes 90 and 310 becomes 270; from 90 a
            // reading of 340 becomes (385 / 90 * 90) % 360 = 0.
            orientation = ((orientation + 45) / 90 * 90) % 360;
            switch (orientation) {
                case 0:
                    last = DeviceOrientation.CLOCKWISE_0;
                    break;
                case 90:
                    last = DeviceOrientation.CLOCKWISE_90;
                    break;
                case 180:
                    last = DeviceOrientation.CLOCKWISE_180;
                    break;
                case 270:
                    last = DeviceOrientation.CLOCKWISE_270;
                    break;
                default:
                    break;
            }
        }
        return last;
    }

    /**
     * STOP keeps the stop button visible but disabled, so it cannot be pressed again while the
     * finished file is handled.
     */
    private void toggleButtons(ButtonMode mode) {
        if (mode == ButtonMode.RESET) {
            mRecordButton.setEnabled(true);
            mRecordButton.setVisibility(View.VISIBLE);
            mStopButton.setEnabled(false);
            mStopButton.setVisibility(View.GONE);
        } else if (mode == ButtonMode.START) {
            mRecordButton.setEnabled(false);
            mRecordButton.setVisibility(View.GONE);
            mStopButton.setEnabled(true);
            mStopButton.setVisibility(View.VISIBLE);
        } else if (mode == ButtonMode.STOP) {
            mRecordButton.setEnabled(false);
            mRecordButton.setVisibility(View.GONE);
            mStopButton.setEnabled(false);
            mStopButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the switch button is routed here; any other view passed in is ignored.
        if (v.getId() == R.id.reversal_butn) {
            mHandler.removeMessages(0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The recorder and camera are released before the other camera is opened,
                    // because openCamera adds a new preview view to the frame.
                    releaseResources();
                    toggleButtons(ButtonMode.RESET);
                    if (Camera.getNumberOfCameras() < 2) {
                        return;
                    }
                    // Opens the opposite camera; openCamera stores the new facing in
                    // mCameraFacing, so a later resume reopens the camera chosen here.
                    if (mCameraFacing == CAMERA_FACING_FRONT) {
                        if (openCamera(CAMERA_FACING_BACK) == null) {
                            Toast.makeText(CaptureVideoActivity.this, R.string.cannot_record,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (openCamera(CAMERA_FACING_FRONT) == null) {
                            Toast.makeText(CaptureVideoActivity.this, R.string.cannot_record,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_capture_video);
        mBtnReverse = (Button) findViewById(R.id.reversal_butn);
        // The switch button is hidden when the device reports exactly one camera.
        if (Camera.getNumberOfCameras() == 1) {
            mBtnReverse.setVisibility(View.GONE);
        }
        mBtnReverse.setOnClickListener(this);
        mCameraPreviewFrame = (FrameLayout) super.findViewById(R.id.video_frame);
        mRecordButton = (ImageButton) super.findViewById(R.id.start);
        mStopButton = (ImageButton) super.findViewById(R.id.stop);
        mRecordTimer = (TextView) this.findViewById(R.id.res_time);

        this.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureVideoActivity.this.finish();
            }
        });
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startRecording();
            }
        });

        mStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        // Runs outside the normal view hierarchy and only updates mLastDeviceOrientation; it is
        // enabled in onResume and disabled in onPause.
        mOrientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings come as ORIENTATION_UNKNOWN when the device lies flat, and these are
                // skipped so the last rounded value is kept.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                final DeviceOrientation newOrientation = roundOrientation(mLastDeviceOrientation, orientation);
                // Because roundOrientation returns the same enum constant when nothing changes, an
                // identity check is enough here.
                if (newOrientation == mLastDeviceOrientation) {
                    return;
                }
                LogX.d(TAG, "orientation changed (from:to) "
                        + String.valueOf(mLastDeviceOrientation) + ":" + newOrientation);
                mLastDeviceOrientation = newOrientation;
            }
        };
    }

    @Override
    public void onDestroy() {
        // Both release methods null their field after releasing, so a repeat after onPause does
        // nothing.
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A non-null recorder means recording was in progress. It is stopped here, but the file is
        // not passed on; if stopping throws, the partial file is deleted.
        if (mMediaRecorder != null) {
            try {
                mRecordTimer.setText("0:00");
                mCountTimer.cancel();
                mMediaRecorder.stop();
                toggleButtons(ButtonMode.RESET);
            } catch (Exception e) {
                LogX.e(TAG, "Failed to record", e);
                if (mFile != null && mFile.exists()) {
                    if (mFile.delete()) {
                        LogX.d(TAG, "Deleted " + mFile.getAbsolutePath());
                    }
                }
            }
            // Pairs with the wake lock taken when recording started.
            SnApp.getApplication().releaseWakeLock();
        }
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is stopped while the activity is not visible, and onResume turns it back
        // on.
        mOrientationEventListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        resetRecorderUI();
        // The listener is enabled only when a sensor can report orientation; otherwise
        // mLastDeviceOrientation stays at its last value.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Release the camera so that other applications can use it.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // Removing the preview view lets the next openCamera add a fresh one without stacking
            // surfaces.
            mCameraPreviewFrame.removeView(mCameraPreview);
        }
    }

    /**
     * Release the Media Recorder so that it can be prepared when press capture button again.
     */
    public void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            // reset clears the recorder configuration before release, and nulling the field marks
            // the recorder as gone for onPause and later releases.
            mMediaRecorder.reset(); // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
        }
    }

    public void releaseResources() {
        releaseMediaRecorder();
        releaseCamera();
    }

    /**
     * Relocks the camera that startRecording unlocked for the recorder, releases everything, and
     * then reopens the camera through resetRecorderUI so the user can try again.
     */
    private void abortRecording() {
        releaseMediaRecorder();
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                LogX.e(TAG, e);
            }
        }
        releaseCamera();
        resetRecorderUI();
    }

    /**
     * The MediaRecorder calls follow the order its state machine needs: sources first, then output
     * format, then size, rate and encoders, then output file and preview, and only then prepare
     * and start. The camera must be unlocked before setCamera so the recorder can use it.
     */
    public void startRecording() {
        LogX.d(TAG, "startRecording()");
        try {
            // The switch button is hidden but keeps its space while recording; resetRecorderUI
            // shows it again.
            mBtnReverse.setVisibility(View.INVISIBLE);
            mCamera.stopPreview();
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            final boolean isLollipopOrLater;
            if (Build.VERSION.SDK_INT >= 10) {
                isLollipopOrLater = true;
            } else {
                isLollipopOrLater = false;
            }
            if (isLollipopOrLater) {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER); // Audio
                                                                                    // Source from
                                                                                    // Camcorder
            }
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // Video Source from
                                                                             // default Camera.

            final CamcorderProfile profile = getCamcorderProfile(mCameraFacing, true);
            final int videoRotation = getCameraRecordOrientation(mCameraFacing);
            mMediaRecorder.setOrientationHint(videoRotation);

            getWindowManager().getDefaultDisplay().getRotation();
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            // H.264 is used only when the profile names it; any other profile codec falls back to
            // MPEG-4 SP.
            if (MediaRecorder.VideoEncoder.H264 == profile.videoCodec) {
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            } else {
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            }
            mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            if (isLollipopOrLater) {
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
                mMediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
                mMediaRecorder.setAudioChannels(profile.audioChannels);
            }
            // Sets the recorder-side cap to the same length as the countdown.
            mMediaRecorder.setMaxDuration(RECORD_VIDEO_MAX_MILLIS);
            mFile = initFile();
            if (mFile == null) {
                Toast.makeText(this, R.string.cannot_record, Toast.LENGTH_SHORT).show();
                abortRecording();
                return;
            }
            mMediaRecorder.setOutputFile(mFile.getAbsolutePath());

            // Set the preview output
            mMediaRecorder.setPreviewDisplay(mCameraPreview.getHolder().getSurface());

            // Prepare configured MediaRecorder
            try {
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                mCountTimer.start();
                // The start time is taken only after start() succeeds, so a failed start leaves
                // the previous value.
                mTickOfRecording = System.currentTimeMillis();
                toggleButtons(ButtonMode.START);
                // Keeps the device awake while recording; every stop path releases this lock.
                SnApp.getApplication().acquireWakeLock();
            } catch (Exception e) {
                LogX.e(TAG, e);
                Toast.makeText(this, R.string.cannot_record, Toast.LENGTH_SHORT).show();
                abortRecording();
            }
        } catch (Exception e) {
            LogX.e(TAG, "startRecording() ---- " + e.toString(), e);
            abortRecording();
        }
    }

    public void stopRecording() {
        LogX.d(TAG, "stopRecording()");
        // Integer seconds, so a 900 ms clip gives 0 and takes the discard branch below.
        long duration = (System.currentTimeMillis() - mTickOfRecording) / 1000L;
        // 截图长度不能<1
        if (duration < 1L) {
            mRecordTimer.setText("0:00");
            mCountTimer.cancel();
            // The recorder is reset instead of stopped because MediaRecorder.stop throws when too
            // little data was recorded. abortRecording then releases it and reopens the camera.
            mMediaRecorder.reset();
            SnApp.getApplication().releaseWakeLock();
            abortRecording();
        } else {
            try {
                try {
                    mRecordTimer.setText("0:00");
                    mCountTimer.cancel();
                    // MediaRecorder.stop throws RuntimeException when no valid data was written;
                    // that path releases the camera, restores the buttons and returns without
                    // opening playback.
                    mMediaRecorder.stop();
                    toggleButtons(ButtonMode.STOP);
                } catch (RuntimeException e) {
                    LogX.e(TAG, "Failed to record", e);
                    releaseCamera();
                    resetRecorderUI();
                    SnApp.getApplication().releaseWakeLock();
                    return;
                } finally {
                    // Runs on both the success and the early-return path, so the recorder is
                    // always released once stop has been tried.
                    releaseMediaRecorder();
                }
                SnApp.getApplication().releaseWakeLock();
                if (mFile != null && mFile.exists()) {
                    LogX.d(TAG, "Going to display the video: " + mFile.getAbsolutePath());
                    VideoUtils.VideoInfo vi = VideoUtils.getVideoInfo(mFile.getAbsolutePath());
                    if (vi != null) {
                        // The duration is treated as milliseconds and rounded to whole seconds:
                        // 29600 gives 30, 31200 gives 31 and is clamped to 30, and 400 gives 0 and
                        // is raised to 1.
                        long durationSecond = (vi.duration + 500) / 1000;
                        if (durationSecond > 30) {
                            durationSecond = 30;
                        } else if (durationSecond < 1) {
                            durationSecond = 1;
                        }
                        // The first frame is saved as a temporary image so its path can be passed
                        // to the next screen along with the video path, duration, rotation and the
                        // "sid" extra from the launching intent.
                        File firstFrameFile = FileUtil.saveTemporaryBitmap(vi.firstFrame, null);
                        mFirstFramePath = firstFrameFile.getAbsolutePath();
                        Intent intent = new Intent(this, VideoPlaybackActivity.class);
                        intent.setData(Uri.fromFile(mFile));
                        intent.putExtra(EventUtils.EXTRA_VIDEO_PATH, mFile.getAbsolutePath());
                        intent.putExtra(EventUtils.EXTRA_FIRST_FRAME_PATH, mFirstFramePath);
                        intent.putExtra(EventUtils.EXTRA_MEDIA_DURATION, durationSecond);
                        intent.putExtra(EventUtils.EXTRA_VIDEO_ROTATE, vi.rotate);
                        intent.putExtra("sid", getIntent().getStringExtra("sid"));
                        startActivity(intent);
                        // Closing this activity after handing off means going back does not return
                        // to the recorder.
                        finish();
                    }
                } else {
                    LogX.w(TAG, "File does not exist after stop.");
                }
            } catch (Exception e) {
                LogX.e(TAG, "Failed to prepare MediaRecorder", e);
                abortRecording();
            }
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    /**
     * The three button states that toggleButtons applies: idle, recording, and stopped while the
     * file is handled.
     */
    public static enum ButtonMode {
        RESET, START, STOP
    }

    /**
     * The rounded physical orientation, whose degrees feed getCameraRecordOrientation.
     */
    public static enum DeviceOrientation {
        CLOCKWISE_0(0), CLOCKWISE_90(90), CLOCKWISE_180(180), CLOCKWISE_270(270);

        private final int mDegrees;

        private DeviceOrientation(int degrees) {
            mDegrees = degrees;
        }

        public int getDegrees() {
            return mDegrees;
        }
    }

    /**
     * The first frame of a video file, or null when it cannot be read.
     */
    public static android.graphics.Bitmap getBitmapsFromVideo(String videoPath) {
        // getFrameAtTime takes microseconds, so 0 asks for the frame at the very start; the
        // retriever is released in finally on both the success and failure paths.
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LogX.e(TAG, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
    }
}
