/*
 * Records or streams camera frames by drawing them onto the input surface of a hardware H.264
 * encoder, using two worker threads. The camera view calls handleCameraData on its own thread.
 * That call posts a draw message to the process thread and blocks until the process thread's
 * handler signals mCondition. The process thread renders into the EGL window surface, then posts
 * an encode message to the encoding thread, which runs the encoder's read step and reports
 * progress. start posts encoder creation to the encoding thread and waits for it; the process
 * thread then builds the EGL surface on the camera's shared context, and texture frames are
 * dropped until that surface exists. stop posts encoder teardown, and release quits both threads.
 */
package com.prirara.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import com.prirara.camera.CameraGLSurfaceView;
import com.prirara.camera.ICameraData;
import com.prirara.camera.ICameraView;
import com.prirara.utils.Condition;
import com.prirara.utils.EGLBase;
import com.prirara.utils.IEvent;
import com.prirara.utils.ISimpleEvent;
import com.plu.jkcracker.gpuimagefilterforandroid.PluAdjusterVisitor;

import java.util.ArrayList;

public class MediaVideoTrack implements ICameraData {
    private final static String TAG = "MediaVideoTrack";

    /**
     * Values for mRecordStatus. It moves from OFF to ON on the first frame that arrives while
     * recording is not paused, and stop sets it back to OFF.
     */
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON =  1;

    private Context mContext;
    private EGLContext mSharedContext;
    private AMediaSink mMediaSink;
    private boolean mIsFirstPartOfMP4s;
    /**
     * Guards creation, release and input-surface lookup of mVideoEncoder. These run on the
     * encoding thread, on the process thread and on the thread that calls updateSharedContext.
     */
    private final Object mEncoderLock;
    private MediaVideoEncoder mVideoEncoder;

    private EncodingHandler mEncodingHandler;
    private CameraDataProcessHandler mCameraDataProcessHandler;
    private HandlerThread mEncodingThread;
    private HandlerThread mCameraDataProcessThread;

    private long mStartTimestampMs;
    private long mStartTimestampNs;
    private MediaOptions mMediaOptions;
    private boolean mEncoderInitialized;
    private boolean mStop;
    private boolean mVideoRecordStatus;

    private IEvent mVideoEventCallback;
    private ISimpleEvent mFinishedEvent;
    private Object mSurface;
    private EGLBase mEgl;
    private EGLBase.EglSurface mInputSurface;

    private float[] mTexMatrix;

    private ICameraView mCameraView;

    private int mRecordStatus;
    private int hasFirstFrame = -1;
    private boolean mRebuildContextFlag;
    private boolean mEndOfStream;
    private long mLaseFrameTimestamp;
    private long mCurrentFrameTimestamp;
    /**
     * elapsedRealtimeNanos of the first frame drawn into the encoder surface; zero means it is not
     * yet set. Neither start nor stop clears it, so presentation times keep counting from the
     * first frame this instance ever drew.
     */
    private long startNanoTime = 0;
    private String mFile;
    private boolean mRequestRelease;
    private boolean mIsInit = false;
    private boolean mIsUpdatingVideoEncoderConfig = false;
    /**
     * True while the encoder surface still needs EGL setup. start, stop, internalRelease and
     * requestSetEglContext set it, and only a complete internalPrepare clears it. handleCameraData
     * drops texture frames while it is true.
     */
    private boolean mRequestSetEglContext = false;
    private boolean mNeedBaseTime;
    private int mEncodeWidth = 256;
    private int mEncodeHeight = 0;
    /**
     * Starts true, so no frame is drawn until onEncoderInit succeeds (it sets this false) or
     * resumeVideoRecorder is called.
     */
    private boolean mRecordPause = true;
    /**
     * Bits per second written into the encoder format at init. setBitrate,
     * updateVideoEncoderConfig and updateEncoderBitrate change it, and updateEncoderBitrate uses
     * it as the base for its 50,000 steps.
     */
    private int mVideoKeyBitrate = 800*1000;
    private int mExpectedCameraPreviewWidth, mExpectedCameraPreviewHeight;
    private int mWidth, mHeight;
    private int mVideoTimeStamp = 0;
    private long mFirstVideoTimeStamp = 0;
    /**
     * seiBuffer holds the pending SEI payload and seiSendTimes holds how many more encode passes
     * should carry it. Both are read and written only under mSeiLock.
     */
    private byte[] seiBuffer = null;
    private int seiSendTimes = 0;
    private final Object mSeiLock = new Object();
    private int mRotation = 0;
    private float mSpeed = 1.0f;
    /**
     * Rendezvous between the camera thread, which waits in handleFrameAvailable, and the process
     * thread, which signals after every message it handles.
     */
    private Condition mCondition;

    /**
     * start blocks on this until the encoding thread has tried to create the encoder, so start can
     * return the result.
     */
    private Condition mWaitEncoderInitialized;
    /**
     * Codes in the 500s are handled by EncodingHandler on the encoding thread.
     */
    private static final int HANDLER_WHAT_INIT_ENCODER = 501;
    private static final int HANDLER_WHAT_RELEASE_ENCODER = 502;
    private static final int HANDLER_WHAT_ENCODE = 503;
    private static final int HANDLER_WHAT_UPDATE_BITRATE = 504;
    private static final int HANDLER_WHAT_FLUSH_ENCODER = 505;
    private static final int HANDLER_WHAT_SYNC_ENCODER = 506;

    /**
     * Codes in the 600s are handled by CameraDataProcessHandler on the process thread.
     */
    private static final int HANDLER_WHAT_SURFACE_PREPARE = 601;
    private static final int HANDLER_WHAT_DRAW_FRAME = 602;
    private static final int HANDLER_WHAT_ONLY_ENCODE = 603;
    private static final int HANDLER_WHAT_DRAW_FRAME_BY_BITMAP = 604;

    /**
     * Both handler threads start here and stay alive until release quits them. The width and
     * height are kept for the camera view that init creates.
     */
    public MediaVideoTrack(Context context, ISimpleEvent finishedEvent, int width, int height) {
        this.mContext = context;
        this.mSharedContext = null;
        this.mIsFirstPartOfMP4s = false;
        this.mEncoderLock = new Object();
        this.mCondition = new Condition();
        this.mWaitEncoderInitialized = new Condition();
        this.mEncoderInitialized = false;
        this.mFinishedEvent = finishedEvent;
        this.mNeedBaseTime = true;
        this.mExpectedCameraPreviewWidth = width;
        this.mExpectedCameraPreviewHeight = height;

        mEncodingThread = new HandlerThread(" mvp-" + "encoding");
        mEncodingThread.start();
        mEncodingHandler = new EncodingHandler(mEncodingThread.getLooper());

        mCameraDataProcessThread = new HandlerThread("mvp-" + "process");
        mCameraDataProcessThread.start();
        mCameraDataProcessHandler = new CameraDataProcessHandler(mCameraDataProcessThread.getLooper());
    }

    public void setContext(Context context) {

    }

    /**
     * Computes nanoseconds since onEncoderInit stored mStartTimestampNs, then hands the frame on
     * for drawing.
     */
    private void frameAvailable(int textureId, float[] texMatrix, long stampNanos) {
        final long timestamp = System.nanoTime() - mStartTimestampNs;
        handleFrameAvailable(textureId, texMatrix, timestamp);
    }

    private void frameAvailable(Bitmap bmp) {
        handleFrameAvailable(bmp);
    }

    /**
     * Builds an H.264 format fed from a Surface: the configured bitrate, 20 frames per second and
     * a key frame every 3 seconds. From API 21 it also asks for constant bitrate and complexity 2,
     * since those keys exist only from that level. Below API 18 it returns null, because surface
     * input needs API 18.
     */
    private MediaFormat getVideoMediaFormat(int width, int height) {
        int version = Build.VERSION.SDK_INT;
        if (version < 18) {
            return null;
        }
        final MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mVideoKeyBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        if (version >= 21) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mVideoKeyBitrate);
            format.setInteger(MediaFormat.KEY_COMPLEXITY, 2);
        }
        return format;
    }

    /**
     * Returns at once when stopped, paused, at end of stream or releasing; in those cases the
     * caller never blocks. Otherwise it posts a draw and waits on mCondition, so the camera thread
     * resumes only after the process thread has handled the message. This keeps at most one draw
     * from this path in flight.
     */
    private void handleFrameAvailable(int textureId, float[] texMatrix, long stampNanos) {
        if (mStop) {
            return;
        }
        if (!mRecordPause && !mEndOfStream) {
            if (!mRequestRelease) {
                this.mTexMatrix = texMatrix;
                Message msg = Message.obtain();
                msg.what = HANDLER_WHAT_DRAW_FRAME;
                Bundle bundle = new Bundle();
                msg.setData(bundle);
                mCameraDataProcessHandler.sendMessage(msg);
                mCondition.waitX();
            }
        }
    }

    /**
     * Sends the bitmap to the process thread as a Parcelable in the message bundle. A null bitmap
     * still posts a draw, just without the "bmp" key. The wait and the early returns match the
     * texture variant.
     */
    private void handleFrameAvailable(Bitmap bmp) {
        if (mStop) {
            return;
        }
        if (!mRecordPause && !mEndOfStream) {
            if (mRequestRelease) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = HANDLER_WHAT_DRAW_FRAME_BY_BITMAP;
            Bundle bundle = new Bundle();
            if (bmp != null) bundle.putParcelable("bmp", bmp);
            msg.setData(bundle);
            mCameraDataProcessHandler.sendMessage(msg);
            mCondition.waitX();
        }
    }

    /**
     * Runs on the process thread. It returns without clearing mRequestSetEglContext if no setup is
     * pending, no encoder exists, or the shared context or input surface is missing, so a later
     * updateSharedContext or encoder init can retry. Any existing EGL surface is torn down first,
     * which sets the flag again; it is cleared only at the end of a full setup.
     */
    private void internalPrepare() {
        if (!mRequestSetEglContext)
            return;

        synchronized (mEncoderLock) {
            if (mVideoEncoder == null) {
                return;
            }
            mSurface = mVideoEncoder.getInputSurface(); // get Surface for encoder input
        }
        if (mSharedContext == null || mSurface == null) {
            return;
        }

        internalRelease();

        // prepare EGL on the encoder input surface
        mEgl = new EGLBase(mSharedContext, false, true);
        mInputSurface = mEgl.createFromSurface(mSurface);
        mInputSurface.makeCurrent();

        // The same bundle is passed to all three control calls, so later calls still see earlier
        // keys; only "arg1" is overwritten each time. Control 12 gets the encode size, 13 gets the
        // rotation and first-part flag, and 14 gets 1 when mNeedBaseTime is false.
        Bundle bundle = new Bundle();
        bundle.putInt("arg1", mEncodeWidth);
        bundle.putInt("arg2", mEncodeHeight);
        mCameraView.control(12, bundle);//set surface size
        bundle.putInt("arg1", mRotation);
        bundle.putBoolean("isFirstPartofMP4s", mIsFirstPartOfMP4s);
        mCameraView.control(13, bundle);
        bundle.putInt("arg1", !mNeedBaseTime ? 1 : 0);
        mCameraView.control(14, bundle);
        mRequestSetEglContext = false;
        mSurface = null;
    }

    /**
     * Releases the window surface before the EGLBase that created it. It then marks EGL setup as
     * pending, so texture frames are dropped until internalPrepare runs again.
     */
    private void internalRelease() {
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        if (mEgl != null) {
            mEgl.release();
            mEgl = null;
        }
        mRequestSetEglContext = true;
    }

    /**
     * Stores the context the encoder's EGL surface will share. It posts setup only when an encoder
     * already exists and setup is pending; if the encoder is created later, the INIT_ENCODER
     * handler posts setup itself. Always returns 0.
     */
    @Override
    public int updateSharedContext(final EGLContext sharedContext) {
        this.mSharedContext = sharedContext;
        synchronized (mEncoderLock) {
            if ((mVideoEncoder != null) && mRequestSetEglContext) {
                if (mCameraDataProcessHandler != null) {
                    mCameraDataProcessHandler.sendEmptyMessage(HANDLER_WHAT_SURFACE_PREPARE);
                }
            }
        }

        return 0;
    }

    /**
     * Runs internalRelease on the calling thread, which also flags that EGL setup is needed again.
     */
    @Override
    public void destroySharedContext() {
        internalRelease();
    }

    /**
     * Only marks setup as pending and does not release an existing EGL surface. Texture frames are
     * dropped until internalPrepare clears the mark.
     */
    @Override
    public void requestSetEglContext() {
        mRequestSetEglContext = true;
    }

    /**
     * Frames are ignored while paused, but the encoder is left running.
     */
    public void pauseVideoRecorder() {
        mRecordPause = true;
    }

    public void resumeVideoRecorder() {
        mRecordPause = false;
    }

    public void setVideoCallBack(IEvent callback) {
        mVideoEventCallback = callback;
    }

    /**
     * Chooses between the record draw path and the live draw path. It is also passed to the
     * encoder at its next init and to the camera view (control 14) at the next EGL setup.
     */
    public void setBaseInfo(boolean needBaseTime) {
        mNeedBaseTime = needBaseTime;
    }

    /**
     * Takes effect at the next encoder init and changes the base for later bitrate steps; a
     * running encoder is not reconfigured here.
     */
    public void setBitrate(int bitrate) {
        mVideoKeyBitrate = bitrate;
    }

    /**
     * Forwards the rotation to the camera view at once (control 10). The stored value decides the
     * width and height swap at the next encoder init and is sent again with control 13 at EGL
     * setup.
     */
    public void setRotation(int rotation) {
        mRotation = rotation;
        if (mCameraView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("rotation", rotation);
            mCameraView.control(10, bundle);
        }
    }

    /**
     * Applies the speed to the camera view (control 9) and to a running encoder. mSpeed is also
     * given to any encoder created later.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mCameraView != null) {
            Bundle bundle = new Bundle();
            bundle.putFloat("speed", speed);
            mCameraView.control(9, bundle);
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.setRecordingSpeed(speed);
        }
    }

    public long getStartTimestamp() {
        return mStartTimestampMs;
    }

    /**
     * Returns -1 before init has created the camera view.
     */
    public int getMaxZoom() {
        if (mCameraView != null) {
            return ((CameraGLSurfaceView) mCameraView).getMaxZoom();
        }
        return -1;
    }

    /**
     * Must be called before start(String, ...), which returns 1 without it. It creates the camera
     * view with the size given to the constructor and registers this object as that view's frame
     * callback. Always returns 0.
     */
    public int init(int preview_width, IEvent listener, IEvent errorListener, int previewType) {
        mCameraView = new CameraGLSurfaceView(mContext, mExpectedCameraPreviewWidth, mExpectedCameraPreviewHeight, previewType);
        mCameraView.setCameraDataCallback(this);
        mCameraView.setupSurfaceView(preview_width, listener, errorListener);
        mMediaOptions = new MediaOptions();
        mIsInit = true;
        return 0;
    }

    public void cameraPushEnable(boolean pushSwitch) {
        if (mCameraView != null) {
            ((CameraGLSurfaceView) mCameraView).cameraPushEnable(pushSwitch);
        }
    }

    public void cameraEventCallback(Message msg) {
        Log.d("MediaVideoTrack", "cameraEventCallback");
    }

    public void handleZoom(int opr) {
        if (mCameraView != null) {
            ((CameraGLSurfaceView) mCameraView).handleZoom(opr);
        }
    }

    public void handleZoomByTexture(int opr) {
        ((CameraGLSurfaceView) mCameraView).handleZoomByTexture(opr);
    }

    public void setParam(String effectname, ArrayList<PluAdjusterVisitor> pluAdjusterVisitors) {
        ((CameraGLSurfaceView) mCameraView).setParam(effectname, pluAdjusterVisitors);
    }

    public void setParam(int effectname, int opr) {
        ((CameraGLSurfaceView) mCameraView).setParam(effectname, opr);
    }

    public void switchCamera() {
        if (mCameraView != null) {
            mCameraView.control(0, null);
        }
    }

    public SurfaceView getSurfaceView() {
        return (SurfaceView) mCameraView;
    }

    public ICameraView getCameraView() {
        return mCameraView;
    }

    /**
     * @param preview_width Preview宽
     */
    public int start(String path, int preview_width, int preview_height, boolean isFirstPartofMP4s, AMediaSink mediaSink) {
        // Blocks the caller until the encoding thread has tried to create the encoder. Returns 0
        // on success and 1 if init was not called or encoder init or start failed. Example:
        // preview 720x1280 with mRotation 90 gives an encoder format of 1280x720, while the camera
        // view is still told 720x1280 through control 12.
        if (!mIsInit) {
            return 1;
        }
        seiSendTimes = 0;
        mIsFirstPartOfMP4s = isFirstPartofMP4s;
        mFile = path;
        mEncodeWidth = preview_width;
        mEncodeHeight = preview_height;
        mMediaSink = mediaSink;
        mStop = false;
        mRequestSetEglContext = true;
        // 创建VideoEncoder编码类，并开始video编码器
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_INIT_ENCODER;
        mEncodingHandler.sendMessage(msg);
        mWaitEncoderInitialized.waitX();

        // 设置Camera Preivew 分辨率
        Bundle bundle = new Bundle();
        bundle.putInt("arg1", this.mEncodeWidth);
        bundle.putInt("arg2", this.mEncodeHeight);
        mCameraView.control(12, bundle);
        return !mEncoderInitialized ? 1 : 0;
    }

    /**
     * Restarts with the size held in mWidth and mHeight. Unlike the other start, it skips the
     * mIsInit check and does not send the size to the camera view.
     */
    public int start() {
        mEncodeWidth = mWidth;
        mEncodeHeight = mHeight;
        mStop = false;
        mRequestSetEglContext = true;
        // 创建VideoEncoder编码类，并开始video编码器
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_INIT_ENCODER;
        mEncodingHandler.sendMessage(msg);
        mWaitEncoderInitialized.waitX();
        return !mEncoderInitialized ? 1 : 0;
    }

    /**
     * Posted to the encoding thread, so it runs after any encode messages already queued there.
     */
    public void syncEncoder() {
        if (mEncodingHandler != null)
            mEncodingHandler.sendEmptyMessage(HANDLER_WHAT_SYNC_ENCODER);
    }

    public void flushEncoder() {
        if (mEncodingHandler != null)
            mEncodingHandler.sendEmptyMessage(HANDLER_WHAT_FLUSH_ENCODER);
    }

    /**
     * Event 103 carries the file path and the last encoder timestamp as "len".
     */
    private void onStopEvent() {
        Bundle bundle = new Bundle();
        bundle.putInt("event", 103);
        bundle.putString("filePath", mFile);
        bundle.putInt("len", mVideoTimeStamp);
        mVideoEventCallback.onEvent(bundle);
    }

    /**
     * Does nothing if init was not called or the track is already stopped. It clears the recording
     * flags on the calling thread, so new frames stop at once, and then posts encoder teardown
     * without waiting for it. mStop is set last, which makes repeated calls no-ops until the next
     * start.
     */
    public void stop() {
        if (!mIsInit) {
            return;
        }
        if (mStop) {
            return;
        }
        if (mVideoEventCallback != null) {
            onStopEvent();
        }
        mVideoRecordStatus = false;
        mEndOfStream = true;
        mMediaOptions.setEndOfStream(false);
        mRecordPause = true;
        mRecordStatus = RECORDING_OFF;
        mEncoderInitialized = false;
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_RELEASE_ENCODER;
        mEncodingHandler.sendMessage(msg);
        mRequestSetEglContext = true;
        mStop = true;

    }

    /**
     * Runs once; later calls return early. Quitting the loopers ends both threads, so no queued
     * messages are handled after that point. The camera view is destroyed as well, and init must
     * run again before start(String, ...) will succeed.
     */
    public void release() {
        if (mRequestRelease) {
            return;
        }
        mRequestRelease = true;
        mEncodingThread.quit();
        mCameraDataProcessThread.quit();
        mCameraView.onDestroy();
        mIsInit = false;
    }

    /**
     * Only one SEI request can be pending: while an earlier one still has sends left, this returns
     * -1 and keeps the old payload. With times of zero or less, the payload is stored but never
     * attached, and the next request is accepted.
     */
    public int sendSei(String content, int times) {
        synchronized (mSeiLock) {
            if (seiSendTimes > 0) {
                return -1;
            }
            seiSendTimes = times;
            seiBuffer = MediaRTMPChannel.generateSei(content);
            return 0;
        }
    }

    /**
     * Runs on the encoding thread once per drawn frame. The SEI payload is copied under the lock
     * so sendSei cannot replace it during the read. Example: sendSei with times 3 attaches the
     * payload on the next three passes, and the third pass fires event 13.
     */
    private void onEncoderEncode() {
        if (mVideoEncoder == null)
            return;

        boolean sendSei = false;
        byte[] seiData = null;
        synchronized (mSeiLock) {
            if (seiBuffer != null && seiBuffer.length > 0 && seiSendTimes > 0) {
                seiData = new byte[seiBuffer.length];
                System.arraycopy(seiBuffer, 0, seiData, 0, seiBuffer.length);
                sendSei = true;
                if (--seiSendTimes <= 0) {
                    if (mVideoEventCallback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("event", 13);
                        mVideoEventCallback.onEvent(bundle);
                    }
                }
            }
        }

        if (sendSei && seiData != null) {
            mVideoEncoder.read(mMediaOptions, seiData);
        } else {
            mVideoEncoder.read(mMediaOptions, null);
        }
        if (mVideoEventCallback != null) {
            // The encoder timestamp is cast to int for the progress and stop events;
            // mFirstVideoTimeStamp keeps the first non-zero value seen.
            long mPtsUs = mMediaOptions.getTimeStamp();
            if (mFirstVideoTimeStamp == 0) {
                mFirstVideoTimeStamp = mPtsUs;
            }
            mVideoTimeStamp = (int) mPtsUs;

            onUpdateProgressEvent();
        }
    }

    /**
     * Runs on the encoding thread. It creates an encoder only when none exists; if one already
     * exists it returns 0 without touching it. On failure the encoder is dropped and the error
     * code goes back to start. On success it unpauses recording, clears end of stream and records
     * the start times used by frameAvailable and getStartTimestamp.
     */
    private int onEncoderInit() {
        int ret = 0;
        synchronized (mEncoderLock) {
            if (mVideoEncoder == null) {
                mVideoEncoder = new MediaVideoEncoder();
                mVideoEncoder.setBaseInfo(mNeedBaseTime);
                // At 90 or 270 degrees the encoder format swaps width and height, so the encoded
                // frame matches the rotated picture.
                if (mRotation == 90 || mRotation == 270) {
                    ret = mVideoEncoder.init(getVideoMediaFormat(mEncodeHeight, mEncodeWidth), mMediaSink);
                } else {
                    ret = mVideoEncoder.init(getVideoMediaFormat(mEncodeWidth, mEncodeHeight), mMediaSink);
                }
                mVideoEncoder.setRecordingSpeed(mSpeed);
                if (ret != 0) {
                    mVideoEncoder = null;
                    return ret;
                }
                ret = mVideoEncoder.start();
                if (ret != 0) {
                    mVideoEncoder = null;
                    return ret;
                }
                mSurface = mVideoEncoder.getInputSurface(); // get Surface for encoder input
                mRecordPause = false;
                mEndOfStream = false;
                mVideoRecordStatus = true;
                mStartTimestampNs = System.nanoTime();
                mStartTimestampMs = System.currentTimeMillis();
            }
        }
        return ret;
    }

    /**
     * Signals the stop to the encoder, then stops and releases it under the lock so
     * internalPrepare cannot fetch its surface midway. The finished callback fires with 1 even
     * when no encoder existed.
     */
    private void onEncoderRelease() {
        synchronized (mEncoderLock) {
            if (mVideoEncoder != null) {
                mVideoEncoder.setNoMoredata();
                mVideoEncoder.stop();
                mVideoEncoder.release();
                mVideoEncoder = null;
            }
        }
        if (mFinishedEvent != null) {
            mFinishedEvent.onEvent(1);
        }
    }

    /**
     * Event 102 reports the file path and the latest encoder timestamp.
     */
    private void onUpdateProgressEvent() {
        Bundle bundle = new Bundle();
        bundle.putInt("event", 102);
        bundle.putString("filePath", mFile);
        bundle.putLong("timestamp", mVideoTimeStamp);
        mVideoEventCallback.onEvent(bundle);
    }

    /**
     * Record path. It makes the encoder surface current, has the camera view draw into it (control
     * 16) and waits for GL with glFinish before stamping and swapping. Only after the swap does it
     * queue an encode. It returns without drawing while the EGL surface is missing.
     */
    private void onUpdateImage4Record() {
        if (mEgl == null || mInputSurface == null) {
            return;
        }

        mInputSurface.makeCurrent();
        mCameraView.control(16, null);
        GLES20.glFinish();
        // Below API 18 both clock values stay zero, so every frame gets presentation time 0.
        if (startNanoTime == 0) {
            if (Build.VERSION.SDK_INT > 17) {
                startNanoTime = SystemClock.elapsedRealtimeNanos();
            } else {
                startNanoTime = 0;
            }
        }

        long durationNanos = 0;
        if (Build.VERSION.SDK_INT > 17) {
            durationNanos = SystemClock.elapsedRealtimeNanos();
        }
        // Presentation time is measured from the first drawn frame: the first frame gets 0, and a
        // frame drawn 50 ms later gets 50,000,000 ns.
        mInputSurface.setPresentationTime(durationNanos - startNanoTime);
        mInputSurface.swap();//swap

        mEncodingHandler.sendEmptyMessage(HANDLER_WHAT_ENCODE);
    }

    /**
     * Live path for texture frames: the same draw, stamp and swap steps as the record path, with
     * exceptions caught. It also records the wall-clock time of each frame that gets through.
     */
    private void onUpdateImage4Live() {
        mCurrentFrameTimestamp = System.currentTimeMillis();
        if (mLaseFrameTimestamp == 0) {
            mLaseFrameTimestamp = mCurrentFrameTimestamp;
        }
        try {
            if (mEgl == null || mInputSurface == null) {
                return;
            }
            mInputSurface.makeCurrent();
            Bundle bundle = new Bundle();
            mCameraView.control(16, bundle);
            GLES20.glFinish();
            if (startNanoTime == 0) {
                if (Build.VERSION.SDK_INT > 17) {
                    startNanoTime = SystemClock.elapsedRealtimeNanos();
                } else {
                    startNanoTime = 0;
                }
            }

            long durationNanos = 0;
            if (Build.VERSION.SDK_INT > 17) {
                durationNanos = SystemClock.elapsedRealtimeNanos();
            }
            mInputSurface.setPresentationTime(durationNanos - startNanoTime);
            mInputSurface.swap();//swap
            mEncodingHandler.sendEmptyMessage(HANDLER_WHAT_ENCODE);
            mLaseFrameTimestamp = mCurrentFrameTimestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live path for bitmap frames. The bitmap travels in the bundle to control 25 instead of 16,
     * and the stamping and encode steps match the texture path.
     */
    private void onUpdateImage4Live(Bitmap bmp) {
        mCurrentFrameTimestamp = System.currentTimeMillis();
        if (mLaseFrameTimestamp == 0) {
            mLaseFrameTimestamp = mCurrentFrameTimestamp;
        }
        try {
            if (mEgl == null || mInputSurface == null) {
                return;
            }
            mInputSurface.makeCurrent();
            Bundle bundle = new Bundle();
            if (bmp != null) {
                bundle.putParcelable("bmp", bmp);
            }
            mCameraView.control(25, bundle);
            GLES20.glFinish();
            if (startNanoTime == 0) {
                if (Build.VERSION.SDK_INT > 17) {
                    startNanoTime = SystemClock.elapsedRealtimeNanos();
                } else {
                    startNanoTime = 0;
                }
            }

            long durationNanos = 0;
            if (Build.VERSION.SDK_INT > 17) {
                durationNanos = SystemClock.elapsedRealtimeNanos();
            }
            mInputSurface.setPresentationTime(durationNanos - startNanoTime);
            mInputSurface.swap();//swap
            mEncodingHandler.sendEmptyMessage(HANDLER_WHAT_ENCODE);
            mLaseFrameTimestamp = mCurrentFrameTimestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps mVideoKeyBitrate by 50,000 according to how ret compares with avg, with limits set by
     * pixel count. Down: floor of 1,000,000 at 1280x720 or more, 750,000 at 960x540 or more, and
     * 400,000 otherwise. Up: cap of 2,200,000, 1,500,000 or 1,000,000. The new value is pushed to
     * a running encoder.
     */
    private void updateEncoderBitrate(int ret, int avg) {
        // Example at 1280x720 with bitrate 800,000, ret 900 and avg 1000: 750,000 is raised to the
        // 1,000,000 floor and applied. So a rate below its floor goes up even on this path.
        if (ret < avg - 50) {
            int conMid = mVideoKeyBitrate - 50000;
            if (mEncodeWidth * mEncodeHeight >= 1280 * 720) {
                conMid = conMid >= 1000000 ? conMid : 1000000;
            } else if (mEncodeWidth * mEncodeHeight >= 960 * 540) {
                conMid = conMid >= 750000 ? conMid : 750000;
            } else {
                conMid = conMid >= 400000 ? conMid : 400000;
            }
            if (conMid == mVideoKeyBitrate) {
                return;
            }
            mVideoKeyBitrate = conMid;
            if (mVideoEncoder != null) {
                mVideoEncoder.setBitrate(mVideoKeyBitrate);
            }
        } else {
            // conMid stays 0, and nothing changes, when ret is within 50 above avg and avg is at
            // or above the tier threshold (1000, 750 or 400). Example at 960x540 with bitrate
            // 1,480,000, ret 900 and avg 800: 1,530,000 is capped to 1,500,000 and applied.
            int conMid = 0;
            if (mEncodeWidth * mEncodeHeight >= 1280 * 720) {
                if (ret > avg + 50 || avg < 1000) {
                    conMid = mVideoKeyBitrate + 50000;
                    conMid = conMid <= 2200000 ? conMid : 2200000;
                    if (conMid == mVideoKeyBitrate && avg >= 1000) {
                        return;
                    }
                }
            } else if (mEncodeWidth * mEncodeHeight >= 960 * 540) {
                if (ret > avg + 50 || avg < 750) {
                    conMid = mVideoKeyBitrate + 50000;
                    conMid = conMid <= 1500000 ? conMid : 1500000;
                    if (conMid == mVideoKeyBitrate && avg >= 750) {
                        return;
                    }
                }
            } else {
                if (ret > avg + 50 || avg < 400) {
                    conMid = mVideoKeyBitrate + 50000;
                    conMid = conMid <= 1000000 ? conMid : 1000000;
                    if (conMid == mVideoKeyBitrate && avg >= 400) {
                        return;
                    }
                }
            }
            if (conMid != 0) {
                mVideoKeyBitrate = conMid;
                if (mVideoEncoder != null) {
                    mVideoEncoder.setBitrate(mVideoKeyBitrate);
                }
            }
        }
    }

    public void pushYUVFrame(byte[] data, int width, int height, int stride, int rotation, float offsetLeft, float offsetTop, float offsetWidth, float ratio) {
        if (mCameraView != null) {
            ((CameraGLSurfaceView) mCameraView).pushYUVFrame(data, width, height, stride, rotation, offsetLeft, offsetTop, offsetWidth, ratio);
        }
    }

    public void pushYUVFrame(byte[] data1, byte[] data2, byte[] data3, int width, int height, int stride) {
        if (mCameraView != null) {
            ((CameraGLSurfaceView) mCameraView).pushYUVFrame(data1, data2, data3, width, height, stride);
        }
    }

    public int pause(boolean opr) {
        if (mCameraView != null) {
            return ((CameraGLSurfaceView) mCameraView).pause(opr);
        }
        return -1;
    }

    public int privacyMode(boolean opr) {
        if (mCameraView != null) {
            return ((CameraGLSurfaceView) mCameraView).privacyMode(opr);
        }
        return -1;
    }

    public int readBufferPixelToBitmap() {
        if (mCameraView != null) {
            return ((CameraGLSurfaceView) mCameraView).readBufferPixelToBitmap();
        }
        return -1;
    }

    public void activityOnPause() {
        if (mCameraView != null) {
            mCameraView.onPause();
        }
    }

    public void activityOnResume() {
        if (mCameraView != null) {
            mCameraView.onResume();
        }
    }

    public void switchFlash(boolean flash) {
        if (mCameraView != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flashState", flash);
            mCameraView.control(1, bundle);
        }
    }

    public void enableMixStream(boolean enable, int resId) {
        if (mCameraView != null) {
            ((CameraGLSurfaceView) mCameraView).enableMixStream(enable, resId);
        }
    }

    /**
     * Returns at once when both values already match. Otherwise it only stores them: the bitrate
     * is used at the next encoder init, and both start methods overwrite mEncodeWidth.
     */
    public void updateVideoEncoderConfig(int bitrate, int Width) {
        if (mIsUpdatingVideoEncoderConfig) return;
        if (bitrate == mVideoKeyBitrate && Width == mEncodeWidth) return;
        mVideoKeyBitrate = bitrate;
        mEncodeWidth = Width;
    }

    /**
     * The average goes in arg1 and the current value in arg2; the handler passes them on in that
     * order as ret and avg.
     */
    public void updateEncoderParams(int aveBitrate, int curBitrate) {
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_UPDATE_BITRATE;
        msg.arg1 = aveBitrate;
        msg.arg2 = curBitrate;
        mEncodingHandler.sendMessage(msg);
    }

    /**
     * All encoder creation, reads, bitrate changes, flushes, syncs and teardown run here in
     * message order, on one thread.
     */
    public class EncodingHandler extends Handler {
        private EncodingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_INIT_ENCODER:
                    int ret = onEncoderInit();
                    // The result is stored before the notify, so the thread waiting in start reads
                    // it after it wakes.
                    mEncoderInitialized = ret == 0;
                    mWaitEncoderInitialized.notifyX();
                    if (ret == 0) {

                        // Once the encoder exists, EGL setup is handed to the process thread if it
                        // is still pending.
                        if (mRequestSetEglContext)
                            mCameraDataProcessHandler.sendEmptyMessage(HANDLER_WHAT_SURFACE_PREPARE);
                    }
                    break;
                case HANDLER_WHAT_RELEASE_ENCODER:
                    onEncoderRelease();
                    break;
                case HANDLER_WHAT_ENCODE:
                    onEncoderEncode();
                    break;
                case HANDLER_WHAT_UPDATE_BITRATE:
                    updateEncoderBitrate(msg.arg1, msg.arg2);
                    break;
                case HANDLER_WHAT_FLUSH_ENCODER:
                    if (mVideoEncoder != null)
                        mVideoEncoder.flush();
                    break;
                case HANDLER_WHAT_SYNC_ENCODER:
                    if (mVideoEncoder != null)
                        mVideoEncoder.sync();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * EGL surface setup and all drawing into the encoder surface run on this thread.
     */
    public class CameraDataProcessHandler extends Handler {
        private CameraDataProcessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The notify after the switch runs for every message, even when drawing threw, because
            // each draw case catches its exceptions. A blocked camera thread therefore always
            // wakes.
            switch (msg.what) {
                case HANDLER_WHAT_SURFACE_PREPARE:
                    try{
                        internalPrepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case HANDLER_WHAT_DRAW_FRAME:
                    try{
                        if (mNeedBaseTime) {
                            onUpdateImage4Record();
                        } else {
                            onUpdateImage4Live();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_WHAT_DRAW_FRAME_BY_BITMAP:
                    try{
                        Bitmap bmp = msg.getData().getParcelable("bmp");
                        onUpdateImage4Live(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Queues an encode without drawing, and only when the EGL surface and the encoding
                // handler exist.
                case HANDLER_WHAT_ONLY_ENCODE:
                    if (mEgl != null && mInputSurface != null && mEncodingHandler != null) {
                        mEncodingHandler.sendEmptyMessage(HANDLER_WHAT_ENCODE);
                    }
                    break;
                default:
                    break;
            }
            // wake the thread waiting in handleFrameAvailable
            mCondition.notifyX();
        }
    }

    /**
     * Drops frames while releasing or while EGL setup is pending. While recording is not paused,
     * it passes a frame on only after a successful encoder init, and until stop clears
     * mVideoRecordStatus. The call may block until the process thread has drawn the frame.
     */
    @Override
    public void handleCameraData(int textureId, float[] transformMatrix, long timestampNs) {
        if (mRequestRelease) {
            return;
        }
        if (mRequestSetEglContext) {
            return;
        }
        if (!mRecordPause) {
            // update status
            if (mRecordStatus == RECORDING_OFF) {
                mRecordStatus = RECORDING_ON;
                mRebuildContextFlag = true;
            }
            if (mRebuildContextFlag) {
                mRebuildContextFlag = false;
            }
            if (mVideoRecordStatus) {
                frameAvailable(textureId, transformMatrix, timestampNs);
            }
        }
    }

    /**
     * Unlike the texture variant, this does not check pending EGL setup; the bitmap draw returns
     * early on its own when the surface is missing.
     */
    @Override
    public void handleCameraData(Bitmap bmp) {
        if (mRequestRelease) {
            return;
        }
        if (!mRecordPause) {
            // update status
            if (mRecordStatus == RECORDING_OFF) {
                mRecordStatus = RECORDING_ON;
                mRebuildContextFlag = true;
            }
            if (mRebuildContextFlag) {
                mRebuildContextFlag = false;
            }
            if (mVideoRecordStatus) {
                frameAvailable(bmp);
            }
        }
    }


}
