/*
 * Streams the device screen through a LivePublisher. A screen-capture result creates a
 * MediaProjection that mirrors into an ImageReader, and a render thread turns each image into a
 * scaled bitmap and passes it to the publisher. Publisher events then drive the stream state
 * reported to the listener. The output size is worked out once from the stream profile and the
 * window size, then cached together with a scale factor that is reused to place the watermark.
 * initPreviewConfig must run first: it creates the publisher and raises the
 * initialization-finished event, which startStreaming either follows at once or waits for. A
 * one-second timer reports the upload rate and fps hints derived from frame-drop events.
 */
package com.selterel.sn_stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

import com.selterel.sn_stream.capture.ScreenCaptureHelper;
import com.selterel.streamproxy.config.Constant;
import com.selterel.streamproxy.config.FilterConfig;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.core.StreamerImp;
import com.selterel.streamproxy.data.CustomVideoSource;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.widget.LzStreamView;
import com.selterel.utils.android.BitmapHelper;
import com.selterel.utils.android.PluLog;
import com.selterel.utils.android.ScreenUtil;
import com.prirara.live.LivePublisher;
import com.prirara.utils.IEvent;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SuningCaptureStreamer extends StreamerImp implements IEvent, ScreenCaptureHelper.Callback {
    private Context context;
    private LivePublisher mPublisher;
    private static final String TAG = SuningCaptureStreamer.class.getSimpleName();
    /**
     * Cumulative bytes sent by this app's uid at the previous timer tick; 0 means no baseline yet,
     * so that tick only records one.
     */
    private long lastTxBytes = 0;
    /**
     * Wall-clock time of the first drop event in the current drop episode, or 0 when there is
     * none.
     */
    private long lastDrop = 0;
    /**
     * Milliseconds from lastDrop to a later drop event; the status timer degrades the fps hints
     * when this passes 3000.
     */
    private long dropDuring = 0;
    /**
     * Time of the first media-data frame since the last successful publish start, or -1; later
     * frames are timestamped relative to it.
     */
    private long firstTimestamp = -1;
    private ScheduledExecutorService avStatusSchedule;
    /**
     * Ratio from window pixels to output pixels, set by getTargetSize and applied to watermark
     * coordinates and sizes.
     */
    private float scale = 1;
    /**
     * Set when startStreaming arrives before the publisher is ready, so the
     * initialization-finished event starts publishing.
     */
    private boolean waitInit = false;
    /**
     * Mask state: 0 passes camera frames through, 1 drops them, 2 (set by mask frames) sends null
     * in their place.
     */
    private int isMaskMode = 0;
    /**
     * Counts handled camera frames up from -5, capped at 20; masking, watermark updates and mask
     * frames are refused while it is negative, which means until five frames have been handled.
     */
    private int firstCapture = -5;

    public SuningCaptureStreamer(Context context) {
        this.context = context;
    }

    @Override
    public boolean background(boolean start, LzStreamView streamView) {
        return true;
    }

    @Override
    public boolean turnLight(boolean on) {
        return false;
    }

    /**
     * Stops the status timer, clears the deferred-start and mask flags, stops and releases the
     * publisher, and detaches it from the stream view.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (avStatusSchedule != null) {
            avStatusSchedule.shutdownNow();
            avStatusSchedule = null;
        }
        waitInit = false;
        isMaskMode = 0;
        if (mPublisher != null) {
            mPublisher.stopPublish();
            mPublisher.release();
            mPublisher = null;
        }
        if (mStreamData != null) {
            // The stream view is assumed to be a SuningStreamView; any other view type makes this
            // cast throw.
            SuningStreamView streamView = (SuningStreamView) mStreamData.getStreamView();
            if (streamView != null) {
                streamView.setLivePublisher(null);
            }
        }
    }

    /**
     * Cached output profile: index 0 is the output height (the long side in portrait), index 1 the
     * width, and index 2 the mode given to setVideoMode.
     */
    private int[] videoProfile = null;

    /**
     * Built once and then returned from the cache. Profile codes 3 or 720 map to 1280x720, codes
     * 1, 320 or 480 map to 848x480, and any other code falls back to the constant. If reading the
     * profile throws (a null or non-Integer value), the profile also falls back to the constant.
     * The result is then fitted to the window's aspect ratio.
     */
    private int[] getProfileInit() {
        if (videoProfile != null) {
            return videoProfile;
        }
        try {
            int profile = (Integer) mStreamData.getStreamProfile();
            switch (profile) {
                case 3:
                case 720:
                    videoProfile = new int[]{1280, 720, 1};
                    break;
                case 1:
                case 320:
                case 480:
                    videoProfile = new int[]{848, 480, 1};
                    break;
                default:
                    // Cloned because getTargetSize writes into this array, which must not change
                    // the shared constant.
                    videoProfile = Constant.VIDEO_QUALITY_SN.clone();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoProfile == null || videoProfile.length != 3) {
            videoProfile = Constant.VIDEO_QUALITY_SN.clone();
        }
        // Without an Activity the "window" is the profile itself, so the fit leaves the size
        // unchanged and scale becomes 1.
        int[] size = context instanceof Activity ? ScreenUtil.getWindowDisplaySize((Activity) context)
                : new int[]{videoProfile[1], videoProfile[0]};
        getTargetSize(videoProfile, size[0], size[1]);
        return videoProfile;
    }

    /**
     * Fits the window's aspect ratio inside the profile box, writing the result back into
     * videoProfile. Example with profile {1280,720} and window 1080x2340: scale = 1280/2340 =
     * 0.547 and width = 590.8 ≤ 720, so the profile becomes {1280,590}. Example with window
     * 1440x1920: width 960 > 720, so the width is capped at 720, scale = 0.5 and the height is
     * 960, giving {960,720}. Values are truncated to int.
     */
    private void getTargetSize(int[] videoProfile, float windowWidth, float windowHeight) {
        float width = videoProfile[1];
        float height = videoProfile[0];
        scale = height / windowHeight;
        float resultWidth = scale * windowWidth;
        int[] targetSize = new int[2];
        if (resultWidth <= width) {//缩放成功
            targetSize[0] = (int) resultWidth;
            targetSize[1] = (int) height;
        } else {//resultWidth>videoProfile[1]
            targetSize[0] = (int) width;
            scale = width / windowWidth;
            targetSize[1] = (int) (scale * windowHeight);
        }
        videoProfile[0] = targetSize[1];
        videoProfile[1] = targetSize[0];
        PluLog.e(">>>getWindowSize:" + windowWidth + "/" + windowHeight + " --- " +
                ScreenUtil.getInstance().getAppWidth() + "/" + ScreenUtil.getInstance().getAppHeight() +
                " --- " + targetSize[0] + "/" + targetSize[1] + " ---profile:" + videoProfile[0]
                + "/" + videoProfile[1]);
    }


    /**
     * Orders the fitted size by orientation. Landscape gives {long, short}; portrait gives {width,
     * height}, so {1280,590} becomes {590,1280}.
     */
    @Override
    public int[] getProfile() {
        int[] profile = getProfileInit();
        int[] size = new int[2];
        size[0] = mStreamData.isLandSpace() ? profile[0] : profile[1];
        size[1] = mStreamData.isLandSpace() ? profile[1] : profile[0];
        return size;
    }

    @Override
    public int[] getProfileArray() {
        return getProfile();
    }

    /**
     * Creates the timer only when there is none or the old one is shut down, so repeated ready
     * events never stack tasks. Each tick runs on the executor thread and ends by notifying the
     * listener.
     */
    private void initAVStatusSchedule() {
        if (avStatusSchedule == null || avStatusSchedule.isShutdown()) {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (isStarted) {
                        // Counts every byte this uid sends, not only the stream. The difference
                        // over one tick gives bytes per second.
                        long tx = TrafficStats.getUidTxBytes(android.os.Process.myUid());//net speed
                        if (lastTxBytes == 0) {
                            lastTxBytes = tx;
                        } else {
                            long avBytePS = tx - lastTxBytes;
                            String avStatus = Formatter.formatFileSize(context, avBytePS);
                            // Swaps localized unit words from formatFileSize for short ASCII
                            // units; the order matters because the last word is part of the first
                            // two.
                            if (avStatus.contains("千字节")) {
                                avStatus = avStatus.replace("千字节", "KB");
                            } else if (avStatus.contains("兆字节")) {
                                avStatus = avStatus.replace("兆字节", "MB");
                            } else if (avStatus.contains("字节")) {
                                avStatus = avStatus.replace("字节", "B");
                            }
                            lastTxBytes = tx;
                            mStreamAVOptions.avBytesPs = avStatus;
                        }
                        if (dropDuring > 0) {
                            long now = System.currentTimeMillis();
                            // Ends a drop episode 10 s after its last recorded span. Example:
                            // lastDrop 100000 and dropDuring 4000 clear once now passes 114000.
                            if (lastDrop + dropDuring + 10 * 1000 < now) {
                                dropDuring = 0;
                                lastDrop = 0;
                            }
                        }
                        // Spans from 1 to 3000 ms leave the previous fps hints unchanged.
                        if (dropDuring > 3000) {
                            mStreamAVOptions.audioFps = 0;
                            mStreamAVOptions.videoFps = 4;
                        } else if (dropDuring == 0) {
                            mStreamAVOptions.audioFps = 1;
                            mStreamAVOptions.videoFps = 5;
                        }
                    } else {
                        // While not streaming, the rate shows zero and drop tracking is reset, but
                        // only once the options object exists.
                        if (mStreamAVOptions != null) {
                            mStreamAVOptions.avBytesPs = "0KB";
                            dropDuring = 0;
                            lastDrop = 0;
                        }
                    }
                    if (mStreamingListener != null) {
                        mStreamingListener.notifyStreamAVStatus(mStreamAVOptions);
                    }
                }
            };
            avStatusSchedule = Executors.newScheduledThreadPool(1);
            avStatusSchedule.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Places the watermark 20dp from the right edge of the screen width (the app height in
     * landscape) and 40dp from the top, in screen pixels; updateImage converts the position to
     * output pixels.
     */
    private void initImageSetting() {
        String wimarkPath = mStreamData.getAppFilePath() + Constant.WATER_MARK_PATH;
        Bitmap bitmap = BitmapFactory.decodeFile(wimarkPath);
        int width = (mStreamData.isLandSpace() ? ScreenUtil.getInstance().getAppHeight() :
                ScreenUtil.getInstance().getAppWidth());
        int step = ScreenUtil.dip2px(context, 20);
        int x = width - step - bitmap.getWidth();
        int y = ScreenUtil.dip2px(context, 40);
        updateImage("WATER_MARK", bitmap, x, y);
    }

    /**
     * Evicts the cached watermark only while a publisher exists.
     */
    private void removeImageSetting() {
        if (mPublisher != null) {
            BitmapHelper.getInstance().removeBitmapFromMemCache("WATER_MARK");
        }
    }

    /**
     * The publisher is given this object as its event listener. After startPreview, the method
     * raises EVENT_INITIALIZATION_FINISHED through onEvent. That event sets isReady, starts the
     * status timer and runs any deferred start.
     */
    @Override
    public void initPreviewConfig(StreamSource streamSource, StreamAVOptions avOptions) {
        super.initPreviewConfig(streamSource, avOptions);
        mPublisher = new LivePublisher();

        int[] videoSize = getProfileInit();
        mPublisher.setVideoMode(videoSize[2]);

        int width = mStreamData.isLandSpace() ? videoSize[0] : videoSize[1];
        int height = mStreamData.isLandSpace() ? videoSize[1] : videoSize[0];
        int isPortrait = !mStreamData.isLandSpace() ? 1 : 0;
        // The init result is only logged, so the ready event is raised even when init fails.
        int ret = mPublisher.init(context, width, height, isPortrait, this);
        Log.e(TAG, "mPublisher.init->" + ret);
        startPreview();

        // report initialization finished
        Bundle bundle = new Bundle();
        bundle.putInt("event", LivePublisher.EVENT_INITIALIZATION_FINISHED);
        onEvent(bundle);
    }

    @Override
    public void addFilter(String filterName) {

    }

    @Override
    public void removeFilter() {

    }

    @Override
    public List<String> getFilterResourcePath(String filterName) {
        return null;
    }

    /**
     * Publishes at once when ready, or defers through waitInit. The tx baseline is taken here so
     * the first rate sample excludes earlier traffic. Without a publisher nothing is published,
     * but the base class is still called.
     */
    @Override
    public boolean startStreaming(StreamSource streamSource) {
        if (mPublisher != null) {
            if (isReady) {
                mPublisher.startPublish(streamSource.getStreamUrl());
            } else {
                waitInit = true;
            }
        }
        lastTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());//net
        return super.startStreaming(streamSource);
    }

    /**
     * Clears waitInit so a late ready event cannot restart publishing. The render thread is joined
     * first so it is no longer reading mImageReader when the reader is closed and nulled. The
     * display is released before the projection is stopped and the projection thread is quit.
     */
    @Override
    public boolean stopStreaming() {
        waitInit = false;
        if (mImageRenderThread != null) {
            mImageRenderThread.joinThread();
            mImageRenderThread = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection.unregisterCallback(mediaProjectionCallback);
            mMediaProjection = null;
        }
        if (mProjectionThread != null) {
            mProjectionThread.quitSafely();
            mProjectionThread = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mPublisher != null) {
            removeImageSetting();
            mPublisher.stopPublish();
        }
        return super.stopStreaming();
    }

    @Override
    public void startScreenCapturePush(MediaProjectionManager mpm, int screenWidth, Intent data) {

    }

    @Override
    public void stopScreenCapturePush() {

    }

    /**
     * Each call counts toward firstCapture even when the bitmap is null or no publisher exists.
     * Mode 1 drops the frame and mode 2 forwards null.
     */
    @Override
    public void handleCameraData(Bitmap bitmap) {
        if (firstCapture < 20) {
            firstCapture++;
        }
        if (bitmap != null) {
            PluLog.e(">>>handleCameraData orgin ---- width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
        }

        if (mPublisher != null) {
            if (isMaskMode == 1) {
                return;
            }
            mPublisher.handleCameraData(isMaskMode == 0 ? bitmap : null);
        }
    }

    /**
     * Forwards mask frames whatever the mask mode is, once firstCapture has reached 0. Passing
     * isMask false never leaves mode 2.
     */
    @Override
    public void handleMaskData(Bitmap bitmap, boolean isMask) {
        if (firstCapture < 0) {
            return;
        }
        if (mPublisher != null) {
            mPublisher.handleCameraData(bitmap);
        }
        if (isMask) {
            isMaskMode = 2;
        }
    }

    @Override
    public boolean switchCamera() {
        return false;
    }

    /**
     * Mutes or unmutes before checking the mask content, so the audio follows isPause even when
     * false is returned. Pausing only works from mode 0; resuming always returns to mode 0.
     */
    @Override
    public boolean picMask(boolean isPause) {
        if (mPublisher != null && firstCapture >= 0) {
            mute(isPause);
            if (mStreamData.getMaskContent() == null) {
                return false;
            }
            if (isPause) {
                if (isMaskMode != 0) {
                    return false;
                }
                isMaskMode = 1;
            } else {
                isMaskMode = 0;
            }
            return true;
        }
        return false;
    }

    @Override
    public void enableBeautify(Boolean onOff) {

    }

    @Override
    public boolean isBackground() {
        return isBack;
    }

    @Override
    public boolean isFrontCamera() {
        return false;
    }

    @Override
    public void setYYFilterParams(int effectType, int percentValue) {

    }

    @Override
    public boolean switchFilterType(FilterConfig config, boolean hasBeauty) {
        return false;
    }

    @Override
    public void stopAudioRecord(boolean isStopRecord) {

    }

    /**
     * Accepts only the WATER_MARK key with exactly two coordinates, which are scaled in place
     * inside the caller's array. Example with scale 0.5: x 1000 becomes 500, and a 100 px bitmap
     * is cached at 50 px. A null bitmap still returns true but caches nothing.
     */
    @Override
    public boolean updateImage(String key, Bitmap bitmap, int... leftTop) {
        if (mPublisher == null || firstCapture < 0) {
            return false;
        }
        if (leftTop == null || leftTop.length != 2 || !("WATER_MARK".equals(key))) {
            return false;
        }
        leftTop[0] = scale(leftTop[0]);
        leftTop[1] = scale(leftTop[1]);
        if (bitmap != null) {
            // Copies to an immutable ARGB_8888 bitmap before scaling, so the cached image is never
            // the caller's bitmap.
            Bitmap resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            resultBitmap = BitmapHelper.scaleBitmap(resultBitmap, scale(bitmap.getWidth())
                    , scale(bitmap.getHeight()));
            BitmapHelper.getInstance().addBitmapToMemoryCache(key, resultBitmap);
        }

        return true;
    }

    /**
     * Truncates toward zero, so 0.547 × 101 gives 55.
     */
    private int scale(float width) {
        return (int) (width * scale);
    }

    @Override
    public void enableMixStream(boolean enable, int streamSource) {

    }

    @Override
    public void getMixAudioFrame(byte[] audio) {

    }

    @Override
    public int sendSei(String sei) {
        return 0;
    }

    @Override
    public void updateF2BParam(int influence, float slide) {

    }

    @Override
    public void getMixAudioFrame(byte[] data, int size, int rate, int channel, int depth, int layer, long timestamp, int model) {

    }

    @Override
    public void pushYUVFrame(byte[] data, int stride, int type, int width, int height, float rotate, float xdec, float ydec, float scale) {

    }

    @Override
    public void pushYUVFrame(byte[] yData, byte[] uData, byte[] vData, int strideY, int strideUV, int stride) {

    }


    /**
     * Returns false when no publisher exists yet, so calling this before initPreviewConfig has no
     * effect.
     */
    @Override
    public boolean mute(boolean isMute) {
        if (mPublisher == null) {
            return false;
        }
        mPublisher.setMicrophoneMute(isMute);
        return true;
    }

    @Override
    public boolean mirror(boolean miror) {
        return false;
    }

    @Override
    public boolean mirror(boolean miror, int modle) {
        return false;
    }

    @Override
    public boolean switchFaceEffect(FilterConfig filterConfig) {
        return false;
    }

    /**
     * arg1 and arg2 default to -1 when absent. Numeric codes without a branch of their own are
     * only logged. Only the start, stop, 514 and ready branches produce a state for the listener.
     */
    @Override
    public void onEvent(Bundle d1) {
        int type = d1.getInt("event");
        int d2 = d1.containsKey("arg1") ? d1.getInt("arg1") : -1;
        int d3 = d1.containsKey("arg2") ? d1.getInt("arg2") : -1;
        StreamState streamState = null;
        switch (type) {
            case LivePublisher.EVENT_INIT_PUBLISH_RESULT:
            case 533:
                break;
            case LivePublisher.EVENT_START_PUBLISH_RESULT:
                Log.e(TAG, ">>>EVENT_START_PUBLISH_RESULT:  EVENT_ARG1:" + d2);
                // A start result of 0 counts as success. beginTime is set only while it is still
                // 0, so it survives reconnects.
                if (0 == d2) {
                    isStarted = true;
                    firstTimestamp = -1;
                    if (mStreamAVOptions != null && mStreamAVOptions.beginTime == 0) {
                        mStreamAVOptions.beginTime = System.currentTimeMillis();
                    }
                    streamState = StreamState.STREAMING;
                }
                break;
            case LivePublisher.EVENT_STOP_PUBLISH_RESULT:
                Log.e(TAG, ">>>EVENT_STOP_PUBLISH_RESULT:  EVENT_ARG1:" + d2);
                if (0 == d2) {
                    isStarted = false;
                    streamState = StreamState.DISCONNECTED;
                }
                break;
            // Logged as a publish error; it clears isStarted and reports RECONNECT without
            // retrying here.
            case 514:
                Log.e(TAG, ">>>EVENT_PUBLISH_ERROR:  EVENT_ARG1:" + d2 + " EVENT_ARG2:" + d3);
                isStarted = false;
                streamState = StreamState.RECONNECT;
                break;
            case 527:
                Log.e(TAG, "EVENT_PUBLISH_ERROR:  EVENT_RECONNECT_SERVER~~~~~");
                break;
            case LivePublisher.EVENT_INITIALIZATION_FINISHED:
                Log.e(TAG, ">>>EVENT_INITIALIZATION_FINISHED");
                isReady = true;
                streamState = StreamState.READY;
                initAVStatusSchedule();
                // Runs a start deferred by startStreaming, using the stream URL held in the stream
                // data.
                if (waitInit) {
                    if (mPublisher != null) {
                        mPublisher.startPublish(mStreamData.getStreamUrl());
                    }
                }
                break;

            case 516:
            case 517:
            case 518:
            case 519:
            case 520:
            case 521:
            case 524:
            case 525:
            case 529:
            case 530:
            case 532:
            case 534:
            case 535:
            case 536:
            case 537:
            case 538:
                Log.e(TAG, "EVENT_STREAM_INFO--- type: " + type + " EVENT_ARG1:" + d2 + " EVENT_ARG2:" + d3);
                break;
            case 542:
                // The frame bytes are wrapped with the current profile size and a timestamp
                // relative to the first frame, then handed to the listener.
                Log.e(TAG, ">>>EVENT_CALLBACK_MEDIADATA---frame:" + d1.containsKey("frame"));
                if (d1.containsKey("frame")) {
                    byte[] frame = d1.getByteArray("frame");
                    long timestamp = System.currentTimeMillis();
                    if (firstTimestamp < 0) {
                        firstTimestamp = timestamp;
                    }
                    if (mStreamingListener != null) {
                        int[] size = getProfile();
                        CustomVideoSource videoSource = new CustomVideoSource(frame, size[0], size[1], 0, 0, timestamp - firstTimestamp);
                        mStreamingListener.onTextureCustomProcess(videoSource);
                    }
                }
                break;
            case 543:
                // frames dropped on a weak network
                long now = System.currentTimeMillis();
                // The first drop opens an episode. A later drop updates dropDuring only when it
                // was 0 or grows by more than 200 ms. Example: lastDrop 10000, then drops at 10150
                // (dropDuring 150), 10300 (no change) and 10400 (400).
                if (dropDuring == 0 && lastDrop == 0) {
                    Log.e(TAG, ">>>WEAK_NET---CALLBACK_DROP ~~~~~~ START ~~~~~" + now);
                    lastDrop = now;
                } else {
                    long dopTime = now - lastDrop;
                    if (dropDuring == 0 || dopTime - dropDuring > 200) {
                        dropDuring = dopTime;
                    }
                }
                break;
            default:
                Log.w(TAG, "OnEvent unkonw msg");
                break;
        }
        if (mStreamingListener != null && streamState != null) {
            Log.e(TAG, ">>>SuipaiStreaming---onStreamingStateChanged: " + streamState + "  d1:" + d1);
            mStreamingListener.onStateChanged(streamState, this.mStreamAVOptions);
        }
    }

    /**
     * The projection, reader, render thread, projection thread and display below are created in
     * onScreenCaptureResult and torn down in stopStreaming.
     */
    private MediaProjection mMediaProjection = null;

    private ImageReader mImageReader = null;
    private ImageRenderThread mImageRenderThread = null;
    private HandlerThread mProjectionThread = null;
    private VirtualDisplay mVirtualDisplay = null;

    /**
     * Does nothing while a render thread exists, so a second result during capture is ignored.
     * Throws when the virtual display cannot be created.
     */
    @Override
    public void onScreenCaptureResult(MediaProjectionManager mpm, int resultCode, Intent data) {
        if (mpm != null) {
            if (mImageRenderThread == null) {
                // 创建MediaProjection对象
                mMediaProjection = mpm.getMediaProjection(resultCode, data);
                mMediaProjection.registerCallback(mediaProjectionCallback, getBackHandler());

                int[] profile = getProfileArray();
                // The reader matches the output profile size and holds one image at a time, so the
                // render thread must close each image before it can acquire the next.
                mImageReader = ImageReader.newInstance(profile[0], profile[1], 1/*PixelFormat.RGBA_8888*/, 1);
                // 创建一个VirtualDisplay对象，设置一系列参数，其中就有上面创建的Surface对象
                int densityDpi = 213;
                // The auto-mirror display renders the screen at the output size straight into the
                // reader's surface.
                VirtualDisplay vd = mMediaProjection.createVirtualDisplay("screen-mirror", profile[0], profile[1], densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

                if (null == vd) {
                    Log.e(TAG, "mVirtualDisplay create failed.");
                    throw new RuntimeException("mVirtualDisplay create failed.");
                }
                mVirtualDisplay = vd;

                // 启动ImageRenderThread线程
                mImageRenderThread = new ImageRenderThread("image-render");
                mImageRenderThread.start();
            }
        }
    }

    /**
     * The thread is stored in mProjectionThread so stopStreaming can quit it. getLooper blocks
     * until the started thread has prepared its looper.
     */
    private Handler getBackHandler() {
        // Each call starts a new HandlerThread at urgent display priority.
        HandlerThread serverWorker = new HandlerThread("screen-shot", android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        serverWorker.start();
        mProjectionThread = serverWorker;

        Looper looper = serverWorker.getLooper();
        return new Handler(looper);
    }

    /**
     * Registered before the display is created and unregistered in stopStreaming; its onStop does
     * nothing.
     */
    private MediaProjection.Callback mediaProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
        }
    };

    /**
     * Scales the width and height independently and without filtering. Example: 1180x2560 to
     * 590x1280 uses factors 0.5 and 0.5. A null origin returns null.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }

        int height = origin.getHeight();
        int width = origin.getWidth();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBm = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);

        return newBm;
    }

    /**
     * Polls the reader on its own thread and reuses one buffer bitmap across frames; keepAlive is
     * volatile so a stop set from another thread is seen.
     */
    public class ImageRenderThread extends Thread {
        private volatile boolean keepAlive = true;

        public ImageRenderThread(String name) {
            super(name);
        }

        /**
         * The interrupt wakes the 50 ms sleep. Interrupts of the calling thread are swallowed and
         * it keeps joining until the render thread has ended.
         */
        public void joinThread() {
            keepAlive = false;
            interrupt();

            while (isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                while (keepAlive) {
                    Image image = null;
                    try {
                        // Returns null when no new image is ready; that null still reaches
                        // handleCameraData, which counts it and may forward null.
                        image = mImageReader.acquireNextImage();
                        if (image != null) {
                            Image.Plane[] planes = image.getPlanes();
                            if (planes.length > 0) {
                                int imageWidth = image.getWidth();
                                int imageHeight = image.getHeight();
                                ByteBuffer rgbaBuffer = planes[0].getBuffer();
                                int pixelStride = planes[0].getPixelStride();
                                int rowStride = planes[0].getRowStride();
                                // Rows can be wider than the visible pixels. Example: width 590,
                                // pixel stride 4 and row stride 2368 give padding 8, so the buffer
                                // bitmap is 592 wide and copyPixelsFromBuffer lines up row by row.
                                int rowPadding = rowStride - pixelStride * imageWidth;
                                if (bitmap == null) {
                                    bitmap = Bitmap.createBitmap(imageWidth + rowPadding / pixelStride, imageHeight, Bitmap.Config.ARGB_8888);
                                }
                                bitmap.copyPixelsFromBuffer(rgbaBuffer);
                                int[] profile = getProfileArray();
                                // Crops the padding off before scaling to the current profile
                                // size.
                                Bitmap visible = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight);
                                Bitmap bmScale = scaleBitmap(visible, profile[0], profile[1]);
                                handleCameraData(bmScale);
                            } else {
                                handleCameraData(null);
                            }
                        } else {
                            handleCameraData(null);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                    }
                    // Paces polling to at most about 20 loops per second; an interrupt here exits
                    // through the outer catch.
                    Thread.sleep(50);
                }
                // Releases the reused buffer bitmap after a normal loop exit.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
