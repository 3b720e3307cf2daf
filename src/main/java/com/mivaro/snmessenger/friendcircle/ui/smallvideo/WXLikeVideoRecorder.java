package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

/**
 * Records a short video the way the chat apps do: from the preview's camera, at a small output
 * size, into the file set with {@link #setStrFinalPath}. The platform's recorder does the encoding
 * (H.264 video, AAC sound, MPEG-4 file).
 */
public class WXLikeVideoRecorder {

    private final Context mContext;
    private CameraPreviewView mPreviewView;
    private int mOutputWidth = 320;
    private int mOutputHeight = 240;
    private String mFilePath;
    private MediaRecorder mMediaRecorder;
    private boolean mRecording;

    public WXLikeVideoRecorder(Context context) {
        mContext = context;
    }

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setCameraPreviewView(CameraPreviewView previewView) {
        mPreviewView = previewView;
    }

    public void setStrFinalPath(String path) {
        mFilePath = path;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Starts recording; false when there is no camera or file, or the recorder cannot start. */
    public synchronized boolean startRecording() {
        if (mRecording || mPreviewView == null || mPreviewView.getCamera() == null || mFilePath == null) {
            return false;
        }
        Camera camera = mPreviewView.getCamera();
        MediaRecorder recorder = new MediaRecorder();
        try {
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(mOutputWidth, mOutputHeight);
            recorder.setVideoEncodingBitRate(CamcorderProfile.get(mPreviewView.getCameraId(),
                    CamcorderProfile.QUALITY_LOW).videoBitRate);
            recorder.setOutputFile(mFilePath);
            recorder.setPreviewDisplay(mPreviewView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                // The camera is no longer ours.
            }
            return false;
        }
        mMediaRecorder = recorder;
        mRecording = true;
        return true;
    }

    /** Ends the recording, if one runs, and gives the camera back to the preview. */
    public synchronized void stopRecording() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped too soon after the start: the file holds no video.
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        Camera camera = mPreviewView.getCamera();
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                // Released by the screen meanwhile.
            }
        }
    }
}
