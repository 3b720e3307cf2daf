/*
 * Records a short video while the record button is held, then opens a send screen for a moment
 * post or a forum post, passing the file path and duration. onCreate opens the default camera,
 * picks a camcorder profile and wires the touch handlers. Pressing the button configures a
 * MediaRecorder on that camera and starts a progress line that shrinks over the maximum duration.
 * Recording is stopped by the animator's end callback, which runs both when the finger lifts and
 * when the line runs out; the elapsed time and the drag-to-cancel flag then decide whether the
 * file is sent or deleted. Any pause stops recording, releases the camera and finishes the
 * activity.
 */
package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.forum.ForumSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.session.videorecord.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 仿微信的按住拍摄录制
 */
public class CaptureSmallVideoActivity extends BaseActivity {
    private String TAG = CaptureSmallVideoActivity.class.getSimpleName();
    /**
     * 从动态
     */
    public static final int MODE_DYNAMIC = 1;
    /**
     * 从论坛
     */
    public static final int MODE_FORUM = 2;
    /**
     * Camera opened in onCreate; it is unlocked and handed to the recorder while recording, and is
     * released and set to null in releaseCamera.
     */
    private Camera mCamera;
    private int mCameraId;
    private CameraPreview mPreview;
    private RelativeLayout mPreviewLayout;
    private ImageView mFocusAnimationView;
    private Animation mFocusAnimation;
    private ImageView mLine;
    private TextView mTipText;
    /**
     * Width of the progress line, captured when an animation starts so it can be restored once the
     * animation ends.
     */
    private int mLineWidth;
    private ValueAnimator mLineAnimator;
    /**
     * 录制进入的模式
     */
    private int mMode = MODE_DYNAMIC;
    private int mIntentFrom = 0;
    private long mTopicId;
    private String mTopicName;
    private MediaRecorder mMediaRecorder;
    private String mVideoFilePath;
    /**
     * True only between a successful MediaRecorder start and stopRecord; it guards against
     * starting twice and against stopping a recorder that never started.
     */
    private boolean isRecording = false;
    /**
     * Set while the finger is dragged more than 100 pixels above where it went down; a recording
     * that ends in this state is deleted instead of sent.
     */
    private boolean mRecordCanceled = false;
    /**
     * Tells a line animation stopped by the finger lifting apart from one that ran its full
     * length, because onAnimationEnd fires in both cases.
     */
    private boolean mLineAnimatorCanceled = false;
    private int mCancelDefaultColor;
    private int mCancelRedColor;
    private CamcorderProfile mProfile;
    /**
     * Fixed video bitrate of 1,048,576 bits per second, used instead of the profile's own video
     * bitrate.
     */
    private static final int VIDEO_BITRATE = 1 * 1024 * 1024;
    /**
     * 最小录制时间
     */
    private int MINIMUM_RECORD_DURATION = 1;
    /**
     * 最大录制时间
     */
    private int MAXIMUM_RECORD_DURATION = 10;
    /**
     * 视频录制时间
     */
    private int mDuration;
    /**
     * Preview size chosen in setupCamera; the recorder itself uses the profile's frame size.
     */
    private Camera.Size mVideoSize;

    /**
     * Returns an empty .mp4 file in the movie directory, named from the current time to the
     * second. Returns null when external storage is not mounted, when the directory cannot be
     * created, or when createNewFile reports failure.
     */
    private File createCameraFile() {
        if (!FileUtil.isSDCARDMounted()) {
            return null;
        }
        File csvMediaStorageDir = new File(FileUtil.MOVIE_FILE_PATH);
        // Create the storage directory if it does not exist
        if(!csvMediaStorageDir.exists() && !csvMediaStorageDir.mkdirs()){
            LogX.w(TAG, "Failed to create storage directory: " + csvMediaStorageDir.getAbsolutePath());
            return null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss'.mp4'").format(new Date());
        File csvMediaFile = new File(csvMediaStorageDir.getAbsolutePath(), timeStamp);
        // A file that already has the same timestamp name, as when two recordings start within one
        // second, is returned as is and gets written over.
        if(!csvMediaFile.exists()){
            try {
                if(!csvMediaFile.createNewFile())
                    return null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return csvMediaFile;
    }


    /**
     * Creates the output file and builds a MediaRecorder around the open camera. Returns false if
     * the file cannot be made or prepare fails, and on false the caller must release the recorder.
     * mCamera and mProfile must already be set, which onCreate ensures.
     */
    private boolean prepareVideoRecorder() {
        File videoFile = createCameraFile();
        if(videoFile == null) {
            LogX.i(TAG, "create file failed.");
            return false;
        }
        mVideoFilePath = videoFile.getPath();

        mMediaRecorder = new MediaRecorder();

        // The camera must be unlocked before it is handed to MediaRecorder.
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        // Sources must be set before the output format, and the encoders, file and sizes after it,
        // as MediaRecorder's state order requires; reordering these calls makes them throw
        // IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Rotation hint of 90 degrees stored with the output file.
        mMediaRecorder.setOrientationHint(90);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setOutputFile(mVideoFilePath);
        // Size, frame rate and audio settings come from the profile picked in onCreate, for
        // example 352x288 when a CIF profile exists.
        mMediaRecorder.setVideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);

        mMediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
        mMediaRecorder.setVideoEncodingBitRate(VIDEO_BITRATE);
        mMediaRecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
        mMediaRecorder.setAudioChannels(mProfile.audioChannels);
        mMediaRecorder.setAudioSamplingRate(mProfile.audioSampleRate);

        // Set the preview output
        mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

        // Prepare configured MediaRecorder
        try {
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Stops the preview, frees the camera and removes the preview view; the null check makes a
     * second call do nothing.
     */
    private void releaseCamera(){
        if (mCamera != null){
            mCamera.setPreviewCallback(null);
            // release the camera for other applications
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mPreviewLayout.removeView(mPreview);
        }
    }

    /**
     * Reset before release clears the recorder's configuration, and nulling the field lets the
     * next prepare build a fresh recorder.
     */
    private void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();   // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
        }
    }
    /**
     * Handles the hold-to-record gesture on the start button: down starts recording and the line,
     * dragging upward marks a cancel, and lifting decides between send and delete.
     */
    public class RecordButtonTouchListener implements View.OnTouchListener {
        private long mStartTime;
        private long mEndTime;
        private boolean jumpToNew = true;

        /**
         * Vertical drag threshold in pixels; it is negative because upward movement lowers the y
         * coordinate.
         */
        private static final int CANCEL_RECORD_OFFSET = -100;
        private float mDownX;
        private float mDownY;

        private RecordButtonTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down time is kept so that lift time minus it gives the recorded length.
                    mStartTime = System.currentTimeMillis();
                    mRecordCanceled = false;
                    mDownX = event.getX();
                    mDownY = event.getY();
                    startRecord();
                    // The line only runs when the recorder actually started, so after a failed
                    // start ACTION_UP has nothing to do.
                    if (isRecording) {
                        startLineAnimation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Returning false while not recording ignores drag events after a failed start
                    // or after the line has run out.
                    if (!isRecording) {
                        return false;
                    }

                    // Example: down at y=500 and the finger now at y=380 gives -120, below -100,
                    // so the record is marked canceled and the tip turns red; moving back below
                    // y=400 clears the mark.
                    if ((event.getY() - mDownY) < CANCEL_RECORD_OFFSET) {
                        if (!mRecordCanceled) {
                            mRecordCanceled = true;
                            mTipText.setTextColor(mCancelRedColor);
                        }
                    } else {
                        mRecordCanceled = false;
                        mTipText.setTextColor(mCancelDefaultColor);
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // Only reacts while the line is still running; after the maximum length the
                    // end callback has already stopped and handled the recording.
                    if (mLineAnimator != null && mLineAnimator.isRunning()) {
                        mEndTime = System.currentTimeMillis();
                        mTipText.setTextColor(mCancelDefaultColor);

                        // Canceling fires onAnimationCancel and then onAnimationEnd, which stops
                        // the recorder and restores the line before the file is kept or deleted
                        // below; the cancel flag keeps the end callback from sending as well.
                        mLineAnimator.cancel();
                        // Integer milliseconds divided by 1000 truncate to whole seconds, so a
                        // 1,900 ms hold gives 1 and a 2,100 ms hold gives 2. Only values above
                        // MINIMUM_RECORD_DURATION count, so a hold must last at least 2 full
                        // seconds to be sent.
                        mDuration = (int) Math.floor((mEndTime - mStartTime) / 1000);
                        if (mDuration > MINIMUM_RECORD_DURATION) {
                            if (mRecordCanceled) {
                                FileUtil.deleteFile(mVideoFilePath);
                            } else {
                                startSendActivity();
                            }
                        } else {
                            Toast.makeText(CaptureSmallVideoActivity.this,
                                    R.string.under_time, Toast.LENGTH_SHORT).show();
                            FileUtil.deleteFile(mVideoFilePath);
                        }
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Starts the recorder and takes the application's wake lock, which stopRecord releases again.
     * When preparation fails, the partly built recorder is released and isRecording stays false.
     */
    private void startRecord() {
        if (isRecording) {
            return;
        }

        if (prepareVideoRecorder()) {
            mMediaRecorder.start();
            isRecording = true;
            SnApp.getApplication().acquireWakeLock();
        } else {
            releaseMediaRecorder();
        }
    }

    /**
     * stop can throw when no valid data was recorded; the exception is logged, and the recorder,
     * wake lock and flag are still cleaned up.
     */
    private void stopRecord() {
        if (isRecording) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseMediaRecorder();

            SnApp.getApplication().releaseWakeLock();
            isRecording = false;
        }
    }

    /**
     * 跳转到发送界面
     */
    private void startSendActivity() {
        // The target screen depends on mMode: moment posting for MODE_DYNAMIC, or forum posting
        // for MODE_FORUM, which also receives the caller's origin code.
        Intent intent = new Intent();
        if (mMode == MODE_DYNAMIC) {
            intent.setClass(this, DynamicStateSendActivity.class);
        } else if (mMode == MODE_FORUM) {
            intent.setClass(this, ForumSendActivity.class);
            if (!TextUtils.isEmpty(mTopicName) && (mTopicId > 0)) {
                intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
                intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTopicName);
            }
            intent.putExtra(EventUtils.EXTRA_FROM, mIntentFrom);
        }
        // The recording's path and its whole-second duration travel in a share entity with
        // rotation 0.
        VideoShareInfoEntity entity = new VideoShareInfoEntity();
        entity.setFilePath(mVideoFilePath);
        entity.setDuration(mDuration);
        entity.setRotate(0);
        intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, entity);
        // Topic extras are passed only when a name is present and the id is positive, so an id of
        // 0 from a missing extra is left out.
        if (!TextUtils.isEmpty(mTopicName) && (mTopicId > 0)) {
            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTopicName);
        }
        startActivity(intent);
    }

    /**
     * 设置Line的宽度动画
     *
     * @param width
     */
    private void setLineWidth(int width) {
        // Changes the line width through its layout params; requestLayout makes the new width
        // apply on the next layout pass.
        ViewGroup.LayoutParams params = mLine.getLayoutParams();
        params.width = width;
        mLine.setLayoutParams(params);
        mLine.requestLayout();
    }

    /**
     * Animates the line from its current width down to 0 over MAXIMUM_RECORD_DURATION seconds,
     * 10,000 ms by default, acting as the countdown that ends recording.
     */
    private void startLineAnimation() {
        mLineWidth = mLine.getWidth();
        mLineAnimator = ObjectAnimator.ofInt(mLineWidth, 0);
        mLineAnimator.setDuration(MAXIMUM_RECORD_DURATION * 1000);
        mLineAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mLineAnimatorCanceled = false;
                mTipText.setText(R.string.slide_up_to_cancel);
                mTipText.setTextColor(getResources().getColor(R.color.snim_theme_text_color));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on both a natural end and a cancel, so recording always stops and the line
                // width is always restored here.
                stopRecord();
                setLineWidth(mLineWidth);
                if (!mLineAnimatorCanceled) {
                    // Reaching this point means the full 10 seconds elapsed, so the duration is
                    // set to the maximum instead of being measured.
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
                // Marks the cancel so that the end callback which follows skips sending.
                mLineAnimatorCanceled = true;
                mTipText.setText(R.string.double_tap_to_zoom);
                mTipText.setTextColor(getResources().getColor(R.color.snim_one_level_text_color_dark));
            }
        });

        mLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame's animated int becomes the new line width.
                int animationValue = (int) animation.getAnimatedValue();
                setLineWidth(animationValue);
            }
        });
        mLineAnimator.start();
    }

    /**
     * Sets the display orientation, recording hint, autofocus and a preview size suited to video;
     * it must run while mCamera is open.
     */
    private void setupCamera(int cameraId) {
        //设置预览显示的角度
        CameraHelper.setCameraDisplayOrientation(this, cameraId, mCamera);
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRecordingHint(true);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mVideoSize = CameraHelper.getCameraPreviewSizeForVideo(mCamera);
        parameters
                .setPreviewSize(mVideoSize.width, mVideoSize.height);
        mCamera.setParameters(parameters);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is opened before setContentView; without one, the activity shows a message
        // and finishes before building any views.
        mCameraId = CameraHelper.getDefaultCameraID();
        mCamera = CameraHelper.getCameraInstance(mCameraId);
        if (mCamera == null) {
            Toast.makeText(this, R.string.get_camera_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setupCamera(mCameraId);
        setContentView(R.layout.capture_small_video);

        // The preview is added at index 0 so that the focus icon and the other children draw above
        // it.
        mPreview = new CameraPreview(this, mCamera);
        mPreviewLayout = (RelativeLayout) findViewById(R.id.camera_preview_layout);
        mPreviewLayout.addView(mPreview,0);
        mFocusAnimationView = new ImageView(this);
        mFocusAnimationView.setImageResource(R.drawable.ms_video_focus_icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPreviewLayout.addView(mFocusAnimationView, params);

        mLine = (ImageView) findViewById(R.id.line);

        mTipText = (TextView) findViewById(R.id.tip);

        mCancelDefaultColor = getResources().getColor(R.color.snim_theme_text_color);
        mCancelRedColor = getResources().getColor(R.color.snim_red_warning_color);

        mFocusAnimation = AnimationUtils.loadAnimation(CaptureSmallVideoActivity.this, R.anim.focus_animation);
        mFocusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFocusAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPreviewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFocusAnimation.cancel();
                mFocusAnimationView.clearAnimation();
                // Centres the focus icon on the touch point; for example, a 100 px icon tapped at
                // (300,400) is laid out from (250,350) to (350,450).
                int startX = (int) (event.getX() - mFocusAnimationView.getWidth() / 2f);
                int startY = (int) (event.getY() - mFocusAnimationView.getHeight() / 2f);
                int endX = startX + mFocusAnimationView.getWidth();
                int endY = startY + mFocusAnimationView.getHeight();
                mFocusAnimationView.layout(startX, startY, endX, endY);
                mFocusAnimationView.setVisibility(View.VISIBLE);
                mFocusAnimationView.startAnimation(mFocusAnimation);
                mPreview.focusOnTouch(event.getX(), event.getY());
                // Returning false leaves the touch events unconsumed.
                return false;
            }
        });
        // The profile falls back from CIF to QVGA to the device's lowest quality; its frame size
        // sets both the recorder output and the preview height.
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_CIF)) {
            LogX.d(TAG,"camera use CIF");
            mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_CIF);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA)) {
            LogX.d(TAG,"camera use QVGA");
            mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
        } else {
            LogX.d(TAG,"camera use LOW");
            mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        }
        //设置宽度以及等比例设置高度的监听
        mPreviewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is set only once, after the first
                // layout has given the layout a real width.
                mPreviewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Height is the width divided by the profile's aspect ratio; for example, a 1080
                // px wide layout with a 352x288 profile gets 1080 / 1.222 = 883 px.
                ViewGroup.LayoutParams params = mPreviewLayout.getLayoutParams();

                //等比例设置PreviewView高度
                params.height = (int) (mPreviewLayout.getWidth() / (mProfile.videoFrameWidth * 1.0f / mProfile.videoFrameHeight));
                mPreviewLayout.setLayoutParams(params);
            }
        });
        findViewById(R.id.button_start).setOnTouchListener(new RecordButtonTouchListener());
        TextView cancelTextView = (TextView) findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取相关的intent参数
        Intent intent = getIntent();
        // Mode defaults to MODE_DYNAMIC; the topic id and name stay 0 and null unless the caller
        // passes them.
        mMode = intent.getIntExtra(EventUtils.EXTRA_FORUM_MODE, MODE_DYNAMIC);

        if(intent.hasExtra(EventUtils.EXTRA_TOPIC_ID)) {
            mTopicId = intent.getLongExtra(EventUtils.EXTRA_TOPIC_ID, 0);
        }
        if(intent.hasExtra(EventUtils.EXTRA_TOPIC_NAME)) {
            mTopicName = intent.getStringExtra(EventUtils.EXTRA_TOPIC_NAME);
        }
        mIntentFrom = intent.getIntExtra(EventUtils.EXTRA_FROM, 0);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each pause stops recording, cancels the line, frees the camera and finishes, so the
        // activity never resumes; canceling here sends nothing because the cancel flag blocks the
        // end callback.
        stopRecord();
        if (null != mLineAnimator && mLineAnimator.isRunning()) {
            mLineAnimator.cancel();
        }
        releaseCamera();
        finish();
    }
}
