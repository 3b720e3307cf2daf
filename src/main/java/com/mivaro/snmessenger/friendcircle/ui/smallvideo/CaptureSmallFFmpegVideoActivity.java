/*
 * Records a short video while a button is held down. The press starts a shrinking progress bar,
 * and the bar's start callback begins recording on a background thread. A release, the 10-second
 * timeout or a slide upward then decides whether the file is sent or deleted. The camera opened in
 * onCreate goes to the preview view, and that view is handed to WXLikeVideoRecorder, whose output
 * is fixed at 320x240. The touch listener and the animator callbacks share the cancel and stop
 * flags. Sending opens DynamicStateSendActivity with the path, the duration and the topic if one
 * was given.
 */
package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 采用FFmpeg库进行小视频录制
 */
public class CaptureSmallFFmpegVideoActivity extends SNBaseActivity {

    private String TAG = CaptureSmallFFmpegVideoActivity.class.getSimpleName();

    private Camera mCamera;

    /**
     * Created only after the camera opens; onPause checks for null because onCreate can finish
     * before creating it.
     */
    private WXLikeVideoRecorder mRecorder;

    private boolean isRecording = false;

    // 录制的视频是否取消
    private boolean mRecordCanceled = false;
    // 帧动画是否被取消
    private boolean mLineAnimatorCanceled = false;
    // 是否已请求停止录制
    private boolean mStopRequested = false;

    // 进度条宽度
    private int mLineWidth;

    /**
     * Optional topic read from the launching intent; it is forwarded only when both a name and a
     * positive id are present.
     */
    private long mTopicId;
    private String mTopicName;

    // 进度条
    private ImageView mLine;
    // 帧动画
    private ValueAnimator mLineAnimator;

    // 录制时间
    private int mDuration;
    // 最小录制时间
    private int MINIMUM_RECORD_DURATION = 1;
    // 最大录制时间
    private int MAXIMUM_RECORD_DURATION = 10;

    // 视频文件路径
    private String mVideoFilePath;

    /**
     * Recolored as the finger moves: red past the cancel offset, green otherwise.
     */
    private TextView mTipText;
    private int mCancelDefaultColor;
    private int mCancelRedColor;

    private Animation mFocusAnimation;
    private ImageView mFocusAnimationView;

    // 输出尺寸
    private static final int OUTPUT_WIDTH = 320;
    /**
     * 320/240 gives RATIO 1.333, which sets the preview height from its width, for example 720 px
     * wide becomes 540 px high.
     */
    private static final int OUTPUT_HEIGHT = 240;
    // 宽/高
    private static final float RATIO = (float) OUTPUT_WIDTH / (float) OUTPUT_HEIGHT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int camId = CameraHelper.getDefaultCameraID();
        mCamera = CameraHelper.getCameraInstance(camId);
        // Without a camera the screen shows a toast and finishes before any recorder or view is
        // set up.
        if (mCamera == null) {
            Toast.makeText(this, R.string.get_camera_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mRecorder = new WXLikeVideoRecorder(this);
        mRecorder.setOutputSize(OUTPUT_WIDTH, OUTPUT_HEIGHT);

        setContentView(R.layout.capture_small_ffmpeg_video);
        final RelativeLayout previewLayout = (RelativeLayout) findViewById(R.id.camera_preview_layout);
        CameraPreviewView previewView = (CameraPreviewView) findViewById(R.id.camera_preview);
        previewView.setCamera(mCamera, camId);
        mRecorder.setCameraPreviewView(previewView);

        mLine = (ImageView) findViewById(R.id.line);
        mTipText = (TextView) findViewById(R.id.tip);
        mCancelDefaultColor = getResources().getColor(R.color.text_green);
        mCancelRedColor = getResources().getColor(R.color.red);
        // The height can only be derived once layout has produced a width. The listener removes
        // itself first, so its own resize does not call it again.
        previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                previewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final ViewGroup.LayoutParams layoutParams = previewLayout.getLayoutParams();
                layoutParams.height = (int) (previewLayout.getWidth() / RATIO);
                previewLayout.setLayoutParams(layoutParams);
            }
        });
        View mButtonStart = findViewById(R.id.button_start);
        mButtonStart.setOnTouchListener(new RecordButtonTouchListener());
        TextView mCancel = (TextView) findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A top margin equal to the status bar height pushes the title below that bar.
        View mTitle = findViewById(R.id.title);
        android.widget.RelativeLayout.LayoutParams mTitleParams =
            (android.widget.RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        mTitleParams.setMargins(0, getStatusBarHeight(), 0, 0);
        mTitle.setLayoutParams(mTitleParams);
        Intent mIntent = getIntent();
        // Each extra is read only if present; otherwise the id stays 0 and the name stays null,
        // which later stops the topic from being forwarded.
        if (mIntent.hasExtra("com.mivaro.snmessenger.intent.extra.TOPIC_ID")) {
            mTopicId = mIntent.getLongExtra("com.mivaro.snmessenger.intent.extra.TOPIC_ID", 0);
        }
        if (mIntent.hasExtra("com.mivaro.snmessenger.intent.extra.TOPIC_NAME")) {
            mTopicName = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.TOPIC_NAME");
        }
    }

    /**
     * Creates a new timestamped file and points the recorder at it; if this returns false,
     * startRecord does not start the recorder.
     */
    private boolean prepareVideoRecorder() {
        File videoFile = createCameraFile();
        if (videoFile == null) {
            LogX.i(TAG, "create file failed.");
            return false;
        }
        mVideoFilePath = videoFile.getPath();
        mRecorder.setStrFinalPath(mVideoFilePath);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaving the screen stops the recorder and deletes a take that was in progress. It then
     * releases the camera and finishes, so the activity is not reused without its camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRecorder != null) {
            boolean wasRecording = mRecorder.isRecording();
            mRecorder.stopRecording();
            if (wasRecording) {
                FileUtil.deleteFile(mRecorder.getFilePath());
            }
        }

        releaseCamera();
        finish();
    }

    /**
     * Runs on the worker thread started in onAnimationStart. Being synchronized with stopRecord
     * means that if a stop lands first, mStopRequested is already set and no take starts.
     */
    private synchronized void startRecord() {
        if (!mStopRequested && !mRecorder.isRecording()) {
            if (prepareVideoRecorder()) {
                mRecorder.startRecording();
            }
        }
    }

    private synchronized void stopRecord() {
        // Setting the flag before stopping keeps a late startRecord from beginning a take after
        // the press has ended.
        mStopRequested = true;
        mRecorder.stopRecording();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before stopping and releasing; nulling mCamera makes
            // any later call do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
    }

    private class RecordButtonTouchListener implements View.OnTouchListener {

        /**
         * Moving more than 100 px above the press point, in view coordinates, marks the take as
         * canceled.
         */
        private static final int CANCEL_RECORD_OFFSET = -100;
        private float mDownX;
        private float mDownY;
        private long mStartTime;
        private long mEndTime;
        private boolean jumpToNew = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press resets the cancel flag and starts the bar; recording itself begins
                    // in the animator's start callback.
                    mStartTime = System.currentTimeMillis();
                    mRecordCanceled = false;
                    mDownX = event.getX();
                    mDownY = event.getY();
                    startLineAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                    // A release counts only while the bar is still running; after a timeout,
                    // onAnimationEnd has already handled the take.
                    if (mLineAnimator.isRunning()) {
                        mEndTime = System.currentTimeMillis();
                        mTipText.setTextColor(mCancelDefaultColor);
                        // cancel animator
                        mLineAnimator.cancel();
                        // cancel() calls onAnimationCancel and then onAnimationEnd, which stops
                        // the recorder; the canceled flag stops onAnimationEnd from sending a
                        // second time.
                        mDuration = (int) Math.floor((mEndTime - mStartTime) / 1000);
                        // Integer division truncates: 1999 ms gives 1 and 2500 ms gives 2. Since
                        // the test is strictly greater than 1, a take must last at least 2000 ms
                        // to be sent.
                        if (mDuration > MINIMUM_RECORD_DURATION) {
                            if (!mRecordCanceled) {
                                // send out video
                                startSendActivity();
                            } else {
                                // cancel. delete video file
                                FileUtil.deleteFile(mVideoFilePath);
                            }
                        } else {
                            // short. delete video file
                            Toast.makeText(CaptureSmallFFmpegVideoActivity.this, R.string.speak_short, Toast.LENGTH_SHORT)
                                .show();
                            FileUtil.deleteFile(mVideoFilePath);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves matter only while recording; otherwise the method returns false and
                    // the move is not consumed.
                    if (mRecorder.isRecording()) {
                        float moveY = event.getY();
                        // calculate y offset
                        float offsetY = moveY - mDownY;
                        // Example: pressing at y=300 and dragging to y=180 gives -120, which is
                        // below -100, so the take is canceled; moving back under the threshold
                        // clears it.
                        if (offsetY < CANCEL_RECORD_OFFSET) {
                            if (!mRecordCanceled) {
                                mRecordCanceled = true;
                                mTipText.setTextColor(mCancelRedColor);
                            }
                        } else {
                            mRecordCanceled = false;
                            mTipText.setTextColor(mCancelDefaultColor);
                        }
                    } else {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void startLineAnimation() {
        mLineWidth = mLine.getMeasuredWidth();
        // Animates an int from the bar's measured width down to 0 over 10 000 ms, so the bar
        // shrinks as a countdown.
        mLineAnimator = ObjectAnimator.ofInt(mLineWidth, 0);
        mLineAnimator.setDuration(MAXIMUM_RECORD_DURATION * 1000);
        mLineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flags and the path are reset for each take before the worker thread starts,
                // so state from an earlier take does not carry over.
                mLineAnimatorCanceled = false;
                mStopRequested = false;
                mVideoFilePath = null;
                // start record
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        startRecord();
                    }
                }).start();
                // set tip text
                mTipText.setText(R.string.slide_up_to_cancel);
                mTipText.setTextColor(getResources().getColor(R.color.text_green));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // stop record
                stopRecord();
                // The bar is restored to its full width for the next press.
                setLineWidth(mLineWidth);
                // Only a natural end at the 10-second limit sends or deletes here, with the
                // duration taken as the maximum; after a cancel, ACTION_UP has already dealt with
                // the file.
                if (!mLineAnimatorCanceled) {
                    mDuration = MAXIMUM_RECORD_DURATION;
                    if (mRecordCanceled) {
                        FileUtil.deleteFile(mVideoFilePath);
                    } else {
                        startSendActivity();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // This flag is read by onAnimationEnd, which runs right after this callback.
                mLineAnimatorCanceled = true;
                // set default tip text
                mTipText.setText(R.string.double_tap_to_zoom);
                mTipText.setTextColor(getResources().getColor(R.color.white));
            }
        });
        mLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the bar width to the current animated value.
                int width = (Integer) animation.getAnimatedValue();
                setLineWidth(width);
            }
        });
        mLineAnimator.start();
    }

    private void setLineWidth(int width) {
        // The bar's width is applied through its layout params.
        ViewGroup.LayoutParams param = mLine.getLayoutParams();
        param.width = width;
        mLine.setLayoutParams(param);
        mLine.requestLayout();
    }

    private void startSendActivity() {
        Intent i = new Intent();
        i.setClass(this, DynamicStateSendActivity.class);
        i.putExtra("video", true);
        // The path is the one set by prepareVideoRecorder for the current take. The duration is in
        // whole seconds, and rotation is always 0.
        i.putExtra("file_path", mVideoFilePath);
        i.putExtra("duration", mDuration);
        i.putExtra("rotate", 0);
        if (!TextUtils.isEmpty(mTopicName) && mTopicId > 0) {
            i.putExtra("com.mivaro.snmessenger.intent.extra.TOPIC_ID", mTopicId);
            i.putExtra("com.mivaro.snmessenger.intent.extra.TOPIC_NAME", mTopicName);
        }
        startActivity(i);
    }

    /** Create a file for saving the recorded video */
    private File createCameraFile() {
        File mediaStorageDir = FileHttpMessageConverter.getFilesDir(SnApp.getAppContext());

        File mediaFile;
        // Returns null if the app files directory is unavailable or cannot be created;
        // prepareVideoRecorder treats null as failure.
        if (mediaStorageDir == null) {
            return null;
        }
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".mp4");
        // If a file with this second-resolution name already exists, it is returned as is rather
        // than created again.
        if (!mediaFile.exists()) {
            try {
                if (!mediaFile.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return mediaFile;
    }
}
