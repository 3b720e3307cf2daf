/*
 * Wraps a native LivePublisher behind the StreamerImp interface. initPreviewConfig builds the
 * publisher from the stream profile and binds it to the view, and the start and stop calls drive
 * publishing. onEvent turns the publisher's event bundles into StreamState updates and video-frame
 * callbacks for the listener. Once the publisher reports it is initialized, a one-second scheduled
 * task reads the upload rate and the drop counters that onEvent fills, and pushes network status
 * to the listener. A separate screen-capture path feeds MediaProjection frames to the publisher
 * through an ImageReader and a polling thread, with camera push turned off meanwhile.
 */
package com.selterel.sn_stream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selterel.streamproxy.config.BeautyType;
import com.selterel.streamproxy.config.Constant;
import com.selterel.streamproxy.config.FaceEffectType;
import com.selterel.streamproxy.config.FilterConfig;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.core.StreamListener;
import com.selterel.streamproxy.core.StreamerImp;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.util.StreamUtil;
import com.selterel.streamproxy.widget.LzStreamView;
import com.selterel.utils.android.BitmapHelper;
import com.selterel.utils.android.PluLog;
import com.selterel.utils.android.ScreenUtil;
import com.prirara.live.LivePublisher;
import com.prirara.utils.FileReader;
import com.prirara.utils.IEvent;
import com.plu.jkcracker.gpuimagefilterforandroid.PluAdjusterVisitor;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements IEvent so the instance itself is passed to mPublisher.init and receives every
 * publisher event through onEvent.
 */
public class SuningStreamer extends StreamerImp implements IEvent {

    private static final String TAG = "SuningStreamer";

    /**
     * Used for publisher init, dp-to-pixel conversion of the watermark margin and copying filter
     * model files.
     */
    private Context context;

    private SuningStreamView streamView;
    /**
     * Null until initPreviewConfig finds a view, and null again after destroy; nearly every public
     * method checks it and does nothing or returns false while it is null.
     */
    private LivePublisher mPublisher;

    /**
     * Snapshot of this app's transmitted bytes, taken at startStreaming and refreshed each status
     * tick; the difference between two ticks is the bytes sent in that second.
     */
    private long lastTxBytes = 0;

    /**
     * Start time in ms of the current weak-network window; 0 means no window is open. Opened by a
     * drop event or a reconnect event with arg2 == 1, and closed by the status task after 3 s.
     */
    private long firstDropTime = 0;
    /**
     * Drops counted in the current window; the status task compares it with 12 to set audioFps,
     * and a reconnect event sets it straight to 30.
     */
    private long intervalDrops = 0;
    /**
     * Drops since the last 3-tick evaluation, turned into netStatusType and packetLossRate and
     * then zeroed.
     */
    private int intervalDropCounts = 0;
    /**
     * Guards intervalDropCounts, intervalDrops and avStatusCounts. These are written both by onEvent and by the
     * one-second status task on the scheduler thread.
     */
    private Object mIntervalDropLock = new Object();
    /**
     * Drops since the last bandwidth event; printed with that event's log line and reset there.
     */
    private long totalDrop = 0;

    private long firstTimestamp = -1;
    /**
     * Set when startStreaming arrives before the publisher has reported it is initialized; the
     * init-finished event then starts publishing and clears it, and stopStreaming or destroy clear
     * it so a late event starts nothing.
     */
    private boolean waitInit = false;
    private boolean isFrontCamera = false;
    /**
     * True when the log path ends with a separator; the publisher then writes its own log and
     * onLogCollect stops forwarding lines to the listener.
     */
    private boolean isSdkWriteLog = false;

    /**
     * Single-thread scheduler running the status task once a second; created on init-finished and
     * shut down in destroy.
     */
    private ScheduledExecutorService avStatusSchedule;
    /**
     * Ticks since the last network evaluation; every third tick evaluates intervalDropCounts and
     * resets it to 0.
     */
    private int avStatusCounts = 0;

    /**
     * Tags of every image placed through updateImage, kept so removeImageSetting can take them all
     * off on stop; contains checks keep each tag listed once.
     */
    private List<String> waterTagList;

    public SuningStreamer(Context context) {
        this.context = context;
        waterTagList = new ArrayList<>();
    }

    /**
     * Order matters here: screen capture stops first because its thread calls mPublisher, and the
     * status task is shut down before mStreamAVOptions is cleared, because it writes to that
     * object each tick.
     */
    @Override
    public void destroy() {
        super.destroy();
        waitInit = false;
        stopScreenCapturePush();
        if (avStatusSchedule != null) {
            avStatusSchedule.shutdownNow();
            avStatusSchedule = null;
        }

        if (mPublisher != null) {
            mPublisher.stopPublish();
            mPublisher.release();
            mPublisher = null;
        }
        if (mStreamData != null) {
            // Detaches the view from the publisher that was just released.
            SuningStreamView suningStreamView = (SuningStreamView) mStreamData.getStreamView();
            if (suningStreamView != null) {
                suningStreamView.setLivePublisher(null);
            }
        }

        // 释放的时候一并释放
        mStreamAVOptions = null;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Reads mStreamData after the super call. If no view is set it returns without creating a
     * publisher, so later calls find mPublisher null.
     */
    @Override
    public void initPreviewConfig(StreamSource sreamSource, StreamAVOptions streamAVOptions) {
        super.initPreviewConfig(sreamSource, streamAVOptions);

        streamView = (SuningStreamView) mStreamData.getStreamView();
        if (streamView == null) {
            return;
        }

        // 1. 设置LivePublisher
        mPublisher = new LivePublisher();
        // Only a log path ending in a separator is handed to the publisher as its log location;
        // any other path leaves isSdkWriteLog false.
        if (!TextUtils.isEmpty(sreamSource.getLogFilePath())) {
            isSdkWriteLog = sreamSource.getLogFilePath().endsWith(File.separator);
            if (isSdkWriteLog) {
                mPublisher.setLogPath(sreamSource.getLogFilePath());
            }
        }
        // 设置摄像头方向
        isFrontCamera = sreamSource.isFrontCamera();
        // 1 means front and 0 means back, the same mapping switchCamera uses.
        mPublisher.setCameraType(isFrontCamera ? 1 : 0);

        // Holds width, height and video mode, for example {1280, 720, 1} for profile 720. In
        // portrait the first two swap, giving 720x1280 with videoMode 1.
        int[] video_quality_init = getProfileInit();
        // 视频大小
        mPublisher.setVideoMode(video_quality_init[2]);
        // 初始化,横屏真实的
        int video_w = mStreamData.isLandSpace() ? video_quality_init[0] : video_quality_init[1];
        int video_h = mStreamData.isLandSpace() ? video_quality_init[1] : video_quality_init[0];
        int videoMode = mStreamData.isLandSpace() ? 0 : 1;
        // The return value is only logged; readiness is signalled later by the init-finished event
        // in onEvent, which sets isReady.
        int init_result = mPublisher.init(context, video_w, video_h, videoMode, this);
        printLog(">>>EVENT_INIT_PUBLISH_RESULT  init:" + init_result);

        // 2. 设置SurfaceView。
        streamView.setLivePublisher(mPublisher);

        if (mStreamData.isZoomEnabled()) {
            streamView.enableSeekBar();
        }
    }

    @Override
    public boolean pushBlack(boolean isEnable) {
        if (mPublisher == null) {
            return false;
        }

        // Success means the publisher returned 0; the same rule holds for turnLight and both
        // mirror forms that check the result.
        return mPublisher.privacyMode(isEnable) == 0;
    }

    @Override
    public void pushYUVFrame(byte[] yuvData, int yuvFormat, int yuvStride, int width, int height, float cropX, float cropY, float cropW, float cropH) {
        // Frames pushed before init or after destroy are dropped without notice.
        if (mPublisher != null) {
            mPublisher.pushYUVFrame(yuvData, yuvFormat, yuvStride, width, height, cropX, cropY, cropW, cropH);
        }
    }

    @Override
    public void pushYUVFrame(byte[] yFrame, byte[] uFrame, byte[] vFrame, int width, int height, int format) {
        if (mPublisher != null) {
            mPublisher.pushYUVFrame(yFrame, uFrame, vFrame, width, height, format);
        }
    }

    /**
     * Turns mixing of pushed YUV frames (a co-host's video) into the stream on or off; resId is
     * the picture shown while no frame has arrived.
     */
    @Override
    public void enableMixStream(boolean enable, int resId) {
        if (mPublisher != null) {
            mPublisher.enableMixStream(enable, resId);
        }
    }

    /**
     * Stops (true) or resumes (false) sending the microphone's sound.
     */
    @Override
    public void stopAudioRecord(boolean isStop) {
        if (mPublisher != null) {
            mPublisher.setMicrophoneMute(isStop);
        }
    }

    @Override
    public void getMixAudioFrame(byte[] audioFrame) {
        if (mPublisher != null) {
            // Uses a fixed count of 2 channels and 44100 Hz.
            mPublisher.getMixAudioFrame(audioFrame, 2, 44100);
        }
    }

    @Override
    public void getMixAudioFrame(byte[] audioFrame, int samples, int sampleRate, int channels, int bitsPerSample, int format, long timestamp, int isFinal) {
        if (mPublisher != null) {
            // Only the channels argument is passed on; the rate stays 44100 and the other
            // arguments are not used.
            mPublisher.getMixAudioFrame(audioFrame, channels, 44100);
        }
    }

    @Override
    public boolean background(boolean isEnable, LzStreamView streamView) {
        // Returns true without changing the publisher state.
        return true;
    }

    @Override
    public boolean startStreaming(StreamSource streamSource) {
        // Starts publishing at once when ready; otherwise it sets waitInit so the init-finished
        // event starts it later. Without a publisher it does neither, yet still calls super.
        onLogCollect("EVENT_START_PUBLISH:" + isReady + "---" + mStreamData.getStreamUrl(), false);
        if (mPublisher != null) {
            if (isReady) {
                mPublisher.startPublish(streamSource.getStreamUrl());
            } else {
                waitInit = true;
            }
        }
        // Baseline for the first status tick, so the first reported rate covers only bytes sent
        // after this point.
        lastTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
        return super.startStreaming(streamSource);
    }

    @Override
    public boolean stopStreaming() {
        // Clears a pending deferred start before stopping, so a later init-finished event cannot
        // restart publishing.
        waitInit = false;
        stopScreenCapturePush();
        if (mPublisher != null) {
            // Watermark and overlay images come off before stopPublish; the start-publish success
            // event adds the watermark again.
            removeImageSetting();
            mPublisher.stopPublish();
        }

        return super.stopStreaming();
    }

    @Override
    public boolean startPreview() {
        if (mPublisher != null) {
            // Also shows the surface even when there is no publisher; stopPreview mirrors this
            // with stopCamera and hideSurface.
            mPublisher.resumeCamera();
        }
        if (streamView != null) {
            streamView.showSurface();
        }
        return super.startPreview();
    }

    @Override
    public boolean stopPreview() {
        if (mPublisher != null) {
            mPublisher.stopCamera();
        }
        if (streamView != null) {
            streamView.hideSurface();
        }
        return super.stopPreview();
    }

    @Override
    public boolean isFrontCamera() {
        return isFrontCamera;
    }

    @Override
    public boolean isBackground() {
        return isBack;
    }

    /**
     * Returns only width and height, in view orientation: landscape {1280, 720}, portrait {720,
     * 1280} for profile 720.
     */
    @Override
    public int[] getProfile() {
        int[] video_quality_init = getProfileInit();
        int[] video_size = new int[2];
        if (mStreamData.isLandSpace()) {
            video_size[0] = video_quality_init[0];
            video_size[1] = video_quality_init[1];
        } else {
            video_size[0] = video_quality_init[1];
            video_size[1] = video_quality_init[0];
        }
        return video_size;
    }

    /**
     * Maps the stream profile to {width, height, mode}: 480, 320 and 1 give 848x480, and 720 and 3
     * give 1280x720. A non-Integer or null profile throws inside the try and leaves null, which
     * falls back to Constant.VIDEO_QUALITY_SN; every call logs the result.
     */
    private int[] getProfileInit() {
        int[] video_quality_init = null;
        try {
            int profile = (Integer) mStreamData.getStreamProfile();
            switch (profile) {
                case 480:
                case 320:
                    video_quality_init = new int[]{848, 480, 1};
                    break;
                case 720:
                    video_quality_init = new int[]{1280, 720, 1};
                    break;
                case 1:
                    video_quality_init = new int[]{848, 480, 1};
                    break;
                case 3:
                    video_quality_init = new int[]{1280, 720, 1};
                    break;
                default:
                    video_quality_init = Constant.VIDEO_QUALITY_SN;
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (video_quality_init == null || video_quality_init.length != 3) {
            video_quality_init = Constant.VIDEO_QUALITY_SN;
        }
        Log.e(TAG, "videoProfile:" + video_quality_init[0] + ":" + video_quality_init[1] + ":" + video_quality_init[2]);
        return video_quality_init;
    }

    @Override
    public void setStreamListener(StreamListener streamListener) {
        super.setStreamListener(streamListener);
    }

    @Override
    public boolean switchCamera() {
        boolean ret = false;
        if (mPublisher != null) {
            // When StreamUtil.isFastClick(1000) reports a fast click, it returns false without
            // switching.
            if (StreamUtil.isFastClick(1000)) {
                return ret;
            }
            // Asks for the opposite camera of the current one, 1 for front and 0 for back; it
            // returns true only when the publisher returns 0.
            int res = mPublisher.switchCamera(!isFrontCamera ? 1 : 0);
            isFrontCamera = !isFrontCamera;
            ret = res == 0;
        }
        return ret;
    }

    @Override
    public boolean turnLight(boolean isOpen) {
        if (mPublisher == null) {
            return false;
        }
        return mPublisher.turnLight(isOpen) == 0;
    }

    @Override
    public boolean mute(boolean isMute) {
        if (mPublisher == null) {
            return false;
        }
        // Returns true whenever a publisher exists, since setMicrophoneMute gives no result here.
        mPublisher.setMicrophoneMute(isMute);
        return true;
    }

    @Override
    public boolean mirror(boolean isMirror) {
        if (mPublisher == null) {
            return false;
        }
        return mPublisher.setMirror(isMirror) == 0;
    }

    @Override
    public boolean mirror(boolean mirrorEnabled, int target) {
        if (mPublisher != null) {
            mPublisher.setMirror(mirrorEnabled, target);
        }
        // Returns true even when there is no publisher.
        return true;
    }

    /**
     * Places or updates a tagged overlay image. size is {x, y}, {x, y, 1} to also place an
     * unscaled preview-only copy under tag + "_pre", or {1} to refresh only the preview copy
     * without placing anything. Nothing happens and false is returned unless the publisher is
     * ready and streaming.
     */
    @Override
    public boolean updateImage(String tag, Bitmap bitmap, int... size) {
        boolean isPreView = (size != null && ((size.length == 1 && size[0] == 1) || (size.length == 3 && size[2] == 1)));
        if (mPublisher != null && isReady && isStarted) {
            String previewTag = tag + "_pre";
            // Placement needs at least x and y; with only {1} the images are updated in the
            // positions they already have.
            if (size != null && size.length >= 2) {
                if (isPreView) {
                    mPublisher.addImageToSurface(previewTag, size[0], size[1], true);
                    if (!waterTagList.contains(previewTag)) {
                        waterTagList.add(previewTag);
                    }
                }
                // Overwrites the caller's array with the scaled coordinates, so a reused array is
                // scaled again on the next call.
                size[0] = scale(size[0]);
                size[1] = scale(size[1]);
                mPublisher.addImageToSurface(tag, size[0], size[1], false);
                if (!waterTagList.contains(tag)) {
                    waterTagList.add(tag);
                }
            }
            if (isPreView) {
                // The preview copy gets the original bitmap; a null bitmap removes the preview
                // copy instead.
                if (bitmap != null) {
                    BitmapHelper.getInstance().addBitmapToMemoryCache(previewTag, bitmap);
                    mPublisher.updateImage(previewTag, bitmap);
                } else {
                    mPublisher.removeImage(previewTag);
                }
            }
            if (bitmap != null) {
                // Scales an ARGB_8888 copy by the same factor as the coordinates, so the stream
                // image matches its scaled position; the caller's bitmap is only used for the
                // preview copy.
                Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                int width = scale(bitmap.getWidth());
                int height = scale(bitmap.getHeight());
                Bitmap newBitmap = BitmapHelper.scaleBitmap(copyBitmap, width, height);
                BitmapHelper.getInstance().addBitmapToMemoryCache(tag, newBitmap);
                mPublisher.updateImage(tag, newBitmap);
            } else {
                // A null bitmap removes the stream image but leaves its tag in waterTagList.
                mPublisher.removeImage(tag);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean picMask(boolean isEnable) {
        return true;
    }


    /**
     * filterKey holds the face-effect filter last set by switchFaceEffect; beautyKey holds the one
     * set by switchFilterType. Each is used to remove the previous filter.
     */
    private String filterKey;//滤镜专用
    private String beautyKey;

    @Override
    public boolean switchFilterType(FilterConfig filterConfig, boolean afterLive) {
        // After going live, only the adjuster values change; otherwise the publisher must be
        // ready. NONE or CLOSE removes the previous beauty filter, and any other type installs
        // filterName as both key and name, then applies its adjusters.
        if (afterLive) {
            setImageFilterParams(filterConfig);
            return true;
        } else {
            if (mPublisher != null && isReady) {
                if (filterConfig.beautyType == BeautyType.TYPE_FILTER_NONE || filterConfig.beautyType == BeautyType.TYPE_FILTER_CLOSE) {
                    //移除旧的滤镜
                    if (!TextUtils.isEmpty(beautyKey)) {
                        mPublisher.removeImage(beautyKey);
                    }
                } else {
                    if (!TextUtils.isEmpty(filterConfig.filterName)) {
                        mPublisher.setImageFilter(filterConfig.filterName, filterConfig.filterName, filterConfig.filterPath);
                        beautyKey = filterConfig.filterName;
                        setImageFilterParams(filterConfig);
                    }
                }
                // Records the type even when filterName was empty and nothing was installed.
                filter = filterConfig.beautyType;
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateF2BParam(int type, float factor) {
        //暂不用
    }


    @Override
    public List<String> getFilterResourcePath(String resourceDirName) {
        return FileReader.copyFilterModelFiles(context, resourceDirName);
    }

    @Override
    public int sendSei(String content) {
        if (mPublisher != null) {
            // Returns the publisher's result, or -1 when there is no publisher.
            return mPublisher.sendSei(content);
        }
        return -1;
    }

    @Override
    public void setYYFilterParams(int key, int value) {
        if (mPublisher != null) {
            mPublisher.setParam(key, value);
        }
    }

    @Override
    public void enableBeautify(Boolean isEnable) {

    }

    @Override
    public void addFilter(String filterType) {

    }

    @Override
    public void removeFilter() {

    }

    @Override
    public boolean switchFaceEffect(FilterConfig filterConfig) {
        // Needs the publisher ready and streaming. The resource path comes from
        // mStreamData.getFilterResPath() only when the config names a filterPath; otherwise an
        // empty path is passed.
        if (mPublisher != null && isReady && isStarted) {
            if (filterConfig.filterType == FaceEffectType.TYPE_FILTER_NONE) {
                //移除旧的滤镜
                if (!TextUtils.isEmpty(filterKey)) {
                    mPublisher.removeImage(filterKey);
                }
            } else {
                if (!TextUtils.isEmpty(filterConfig.filterName)) {
                    String filterPathName = mStreamData != null && !TextUtils.isEmpty(filterConfig.filterPath) ? mStreamData.getFilterResPath() : "";
                    mPublisher.setImageFilter(filterConfig.filterName, filterConfig.filterName, filterPathName);
                    filterKey = filterConfig.filterName;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Converts a length from target-size space to encoding space by multiplying it by profile
     * height divided by the smaller side of StreamUtil.getTargetSize; for example a smaller side
     * of 1080 with profile height 720 turns 300 into 200.
     */
    private int scale(float len) {
        int[] realSize = StreamUtil.getTargetSize(getProfileInit(), mStreamData.isLandSpace());
        float h = getProfileInit()[1];
        return (int) (len * (h / Math.min(realSize[0], realSize[1])));
    }

    /**
     * 设置滤镜调节参数
     *
     * @param param 滤镜配置
     */
    private void setImageFilterParams(FilterConfig param) {
        // Does nothing before the publisher is ready or when the config has no adjusters; each
        // adjuster becomes a PluAdjusterVisitor applied under filterName.
        if (mPublisher != null && isReady) {
            if (param.adjusters == null) {
                return;
            }
            ArrayList<PluAdjusterVisitor> pluAdjusterVisitors = new ArrayList<>();
            for (FilterConfig.Adjuster adjuster : param.adjusters) {
                pluAdjusterVisitors.add(new PluAdjusterVisitor(adjuster.adjusterName, adjuster.adjusterValue));
            }
            mPublisher.setParam(param.filterName, pluAdjusterVisitors);
        }
    }

    @Override
    public void onEvent(Bundle param) {
        // arg1 and arg2 become -1 when the bundle lacks them, so log lines show -1 for missing
        // values.
        int event = param.getInt("event");
        StreamState state = null;
        int d1 = -99;
        int d2 = -99;
        try {
            if (param.containsKey("arg1")) {
                d1 = param.getInt("arg1");
            } else {
                d1 = -1;
            }
            if (param.containsKey("arg2")) {
                d2 = param.getInt("arg2");
            } else {
                d2 = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (event) {
            case LivePublisher.EVENT_INIT_PUBLISH_RESULT:
                state = StreamState.OPEN_CAMERA_SUCCESS;
                onLogCollect("EVENT_INIT_PUBLISH_RESULT:" + d1, false);
                break;
            // On success (arg1 0), isStarted must be set before initImageSetting, which checks it
            // before adding the watermark. beginTime is recorded only once, while it is still 0.
            case LivePublisher.EVENT_START_PUBLISH_RESULT:
                onLogCollect("EVENT_START_PUBLISH_RESULT:" + d1, true);
                if (d1 == 0) {
                    isStarted = true;
                    initImageSetting();
                    firstTimestamp = -1;
                    if (mStreamAVOptions != null && mStreamAVOptions.beginTime == 0) {
                        mStreamAVOptions.beginTime = System.currentTimeMillis();
                    }
                    state = StreamState.STREAMING;
                } else {
                    // Any nonzero result is reported as RECONNECT.
                    isStarted = false;
                    state = StreamState.RECONNECT;
                }
                break;
            case LivePublisher.EVENT_STOP_PUBLISH_RESULT:
                onLogCollect("EVENT_STOP_PUBLISH_RESULT:" + d1, true);
                // Only a result of 0 yields DISCONNECTED; other results change no state.
                if (d1 == 0) {
                    isStarted = false;
                    state = StreamState.DISCONNECTED;
                }
                break;
            // The event the code logs as EVENT_PUBLISH_ERROR marks publishing stopped and reports
            // RECONNECT.
            case 514:
                onLogCollect("EVENT_PUBLISH_ERROR:" + d1 + "/" + d2, false);
                isStarted = false;
                state = StreamState.RECONNECT;
                break;
            case 516:
            case 517:
            case 518:
            case 519:
            case 520:
            case 521:
            case 522:
            case 523:
            case 524:
            case 525:
            case 528:
            case 529:
            case 532:
            case 534:
            case 535:
            case 536:
            case 537:
            case 539:
            case 541:
                // Logged only, with both args; these events set no state.
                onLogCollect(SuningLogUtil.getLogInfo(event, d1, d2), false);
                break;
            case 533:
                onLogCollect("EVENT_UPDATE_BANDWIDTH_RESULT:" + d1 + "/" + d2 + "/drop=" + totalDrop + "~", false);
                // Resetting here makes each bandwidth line show the drops since the previous one.
                totalDrop = 0;
                break;
            case 530:
                onLogCollect("EVENT_REPORT_STATISTIC:" + d1 + "/" + d2, false);
                break;
            case 527:
                // arg2 == 1 opens a drop window now and any other value closes it. intervalDrops
                // is set to 30, above the status task's threshold of 12, so the next tick sets
                // audioFps to 0.
                firstDropTime = d2 == 1 ? System.currentTimeMillis() : 0;
                intervalDrops = 30;
                onLogCollect("EVENT_RECONNECT_SERVER:" + d1 + "/" + d2, false);
                break;
            case LivePublisher.EVENT_INITIALIZATION_FINISHED:
                onLogCollect("EVENT_INITIALIZATION_FINISHED", false);
                // isReady gates most feature calls. The status schedule starts here, and a start
                // requested before this point is carried out now with the stored stream URL.
                isReady = true;
                state = StreamState.READY;
                initAVStatusSchedule();
                // 初始化完成前调用过start时，这里开始推流
                if (waitInit && mPublisher != null) {
                    waitInit = false;
                    mPublisher.startPublish(mStreamData.getStreamUrl());
                }
                break;
            case 540:
                onLogCollect("EVENT_CAMERA_ERROR", false);
                state = StreamState.OPEN_CAMERA_FAIL;
                break;
            //暂停采集
            case 544:
                onLogCollect("EVENT_AUDIO_RECORD_STOP", false);
                state = StreamState.EVENT_AUDIO_RECORD_STOP;
                break;
            //重新采集
            case 545:
                onLogCollect("EVENT_AUDIO_RECORD_RESUME", false);
                state = StreamState.EVENT_AUDIO_RECORD_RESUME;
                break;
            case 546:
                // This state and the one for event 548 carry frames; they are kept out of
                // onStateChanged below and delivered through onVideoFrame.
                state = StreamState.EVENT_RGBA_BYTE_ARRAY;
                break;
            //surface 被销毁
            case 547:
                onLogCollect("EVENT_SURFACE_DESTROYED", false);
                state = StreamState.EVENT_SURFACE_DESTROYED;
                break;
            case 548:
                state = StreamState.EVENT_YY_RAND_RGBA;
                break;
            case 549:
                onLogCollect("EVENT_AGRO_FILTER_LOAD", false);
                state = StreamState.EVENT_AGRO_FILTER_LOAD;
                break;
            case 550:
                onLogCollect("EVENT_PUSH_SEI_SUCCESS", false);
                state = StreamState.EVENT_PUSH_SEI_SUCCESS;
                break;
            // Each drop opens a window if none is open and adds one to all three counters; only
            // the two that the status task resets are updated under the lock.
            case 543:
                long nowTime = System.currentTimeMillis();
                if (firstDropTime == 0) {
                    printLog(">>>EVENT_CALLBACK_DROP---WEAK_NET_START---" + nowTime);
                    firstDropTime = nowTime;
                }
                totalDrop += 1;
                synchronized (mIntervalDropLock) {
                    intervalDrops += 1;
                    intervalDropCounts++;
                }
                printLog(">>>EVENT_CALLBACK_DROP---WEAK_NET_UPDATE:" + intervalDrops + " ~~~~~");
                break;
            case 542:
                // Ignored without the log line that the default branch writes.
                break;
            default:
                printLog(">>>OnEvent other msg (" + event + ")");
                break;
        }
        // Events that only log leave state null and notify nothing.
        if (mStreamingListener != null && state != null && state != StreamState.EVENT_RGBA_BYTE_ARRAY && state != StreamState.EVENT_YY_RAND_RGBA) {
            printLog(">>>SuningStreaming---onStreamingStateChanged:" + state + "  d1:" + param);
            mStreamingListener.onStateChanged(state, mStreamAVOptions);
        }

        if (mStreamingListener != null && state == StreamState.EVENT_RGBA_BYTE_ARRAY) {
            // A texture frame is passed on only when the bundle carries a "matrix" array.
            int w = param.getInt("imgW");
            int h = param.getInt("imgH");
            int tId = param.getInt("tex");
            float[] matrix = param.getFloatArray("matrix");
            if (matrix != null) {
                mStreamingListener.onVideoFrame(tId, w, h, matrix);
            }
        }

        if (mStreamingListener != null && state == StreamState.EVENT_YY_RAND_RGBA) {
            int w = param.getInt("imgW");
            int h = param.getInt("imgH");
            byte[] rgbaData = param.getByteArray("rgba");
            int rotation = param.getInt("rotation");
            if (rgbaData != null) {
                mStreamingListener.onVideoFrame(rgbaData, w, h, rotation);
            }
        }
    }

    /**
     * Picks the unit by the base-1024 order of magnitude: 1536 gives log10(1536)/log10(1024) ≈
     * 1.06, so group 1 and "1.5KB"; 500 gives "500B". Zero or negative input gives "0 KB", the
     * only result with a space.
     */
    private String getBytesFormat(long bytes) {
        if (bytes <= 0) {
            return "0 KB";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    private void initAVStatusSchedule() {
        // Creates the task only when no live scheduler exists, so repeated init-finished events do
        // not add a second task; it runs at once and then every second.
        if (avStatusSchedule == null || avStatusSchedule.isShutdown()) {
            synchronized (mIntervalDropLock) {
                avStatusCounts = 0;
            }
            final Runnable getAVStatusRunnable = new Runnable() {
                public void run() {
                    if (isStarted) {
                        long uidTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
                        // A baseline of 0 means there was none, so this tick only records one and
                        // reports no rate.
                        if (lastTxBytes == 0) {
                            lastTxBytes = uidTxBytes;
                        } else {
                            long uidBytesOfPs = uidTxBytes - lastTxBytes;
                            String avBytesPs = getBytesFormat(uidBytesOfPs);
                            lastTxBytes = uidTxBytes;

                            mStreamAVOptions.avBytesPs = avBytesPs;
                        }
                        synchronized (mIntervalDropLock) {
                            avStatusCounts++;
                            // Every third tick: 12 or more drops gives netStatusType 2, 6 to 11
                            // gives 1, fewer gives 0. The loss rate is drops / 60, capped at 1;
                            // for example 9 drops gives type 1 and rate 0.15.
                            if (avStatusCounts >= 3) {
                                avStatusCounts = 0;
                                if (intervalDropCounts >= 6 * 2) {
                                    mStreamAVOptions.netStatusType = 2;
                                } else if (intervalDropCounts >= 6) {
                                    mStreamAVOptions.netStatusType = 1;
                                } else {
                                    mStreamAVOptions.netStatusType = 0;
                                }
                                if (intervalDropCounts >= 20 * 3) {
                                    mStreamAVOptions.packetLossRate = 1;
                                } else {
                                    mStreamAVOptions.packetLossRate = intervalDropCounts / (20 * 3.0f);
                                }
                                intervalDropCounts = 0;
                            }
                        }
                        long now = System.currentTimeMillis();
                        // dropGap is how long the current drop window has been open, or 0 when
                        // none is open.
                        final long dropGap = firstDropTime == 0 ? 0 : now - firstDropTime;
                        // More than 12 drops in the window sets audioFps to 0. Otherwise, if drops
                        // exceed 2 per elapsed second (the gap rounded to seconds), the tick only
                        // logs and keeps the previous audioFps; for example a 2400 ms gap rounds
                        // to 2 s, so 5 drops exceed 4. Failing both, audioFps is set to 1.
                        if (intervalDrops > 6 * 2) {
                            printLog(">>>WEAK_NET--- WEAK_START ~~~~ " + intervalDrops + " " + dropGap);
                            mStreamAVOptions.audioFps = 0;
                        } else if (firstDropTime != 0 && intervalDrops > Math.round(dropGap / 1000.0f) * 2) {
                            printLog(">>>WEAK_NET--- WEAK_ELSE ~~~~ " + intervalDrops + " " + dropGap);
                        } else {
                            printLog(">>>WEAK_NET--- WEAK_STOP ~~~~ " + intervalDrops + " " + dropGap);
                            mStreamAVOptions.audioFps = 1;
                        }

                        // videoFps is reported as a fixed 20 on every tick while streaming.
                        mStreamAVOptions.videoFps = 20;

                        if (intervalDrops > 0 || firstDropTime != 0) {
                            // A window open longer than 3 s is closed and its count restarts at 1,
                            // not 0.
                            if (dropGap > 3 * 1000) {// 超过三秒重新统计
                                firstDropTime = 0;
                                synchronized (mIntervalDropLock) {
                                    intervalDrops = 1;
                                }
                            }
                        }

                    } else {
                        // While not streaming, the rate, drop window and network status are reset
                        // to idle values, with -1 as netStatusType.
                        if (mStreamAVOptions != null) {
                            mStreamAVOptions.avBytesPs = "0KB";
                            firstDropTime = 0;
                            synchronized (mIntervalDropLock) {
                                intervalDrops = 0;
                            }
                            mStreamAVOptions.netStatusType = -1;
                        }
                    }
                    if (mStreamingListener != null) {
                        // The listener is notified every tick, whether streaming or not.
                        mStreamingListener.notifyStreamAVStatus(mStreamAVOptions);
                    }
                }
            };
            avStatusSchedule = Executors.newScheduledThreadPool(1);
            avStatusSchedule.scheduleAtFixedRate(getAVStatusRunnable, 0, 1, TimeUnit.SECONDS);
        }
    }

    private void initImageSetting() {
        // Runs only while ready and streaming, which the start-publish success event has just
        // ensured.
        if (mPublisher != null && isReady && isStarted) {
            addWaterMarkImage();
        }
    }

    private void addWaterMarkImage() {
        if (TextUtils.isEmpty(mStreamData.getAppFilePath())) {
            return;
        }
        // Loads the watermark from the app file path joined with Constant.WATER_MARK_PATH; a
        // missing or undecodable file adds nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(mStreamData.getAppFilePath() + Constant.WATER_MARK_PATH);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = StreamUtil.getTargetSize(getProfileInit(), mStreamData.isLandSpace())[0];
        // Places the watermark 30 dp from the right and top edges: x = target width − 30 dp −
        // bitmap width. Passing exactly two size values places it without a preview copy, and
        // updateImage scales x and y.
        int x3 = width - ScreenUtil.dip2px(context, 30) - bitmap.getWidth();
        int y3 = ScreenUtil.dip2px(context, 30);
        updateImage("WATER_MARK", bitmap, x3, y3);
    }

    private void removeImageSetting() {
        if (mPublisher != null && waterTagList != null) {
            // Tags stay in waterTagList after removal; the list's contains checks keep a re-added
            // tag from appearing twice.
            for (String tag : waterTagList) {
                mPublisher.removeImage(tag);
                BitmapHelper.getInstance().removeBitmapFromMemCache(tag);
            }
        }
    }

    @Override
    public void onScreenCaptureResult(MediaProjectionManager mpm, int resultCode, Intent data) {

    }

    private MediaProjection mMediaProjection = null;
    private ImageReader mImageReader = null;
    private ImageRenderThread mImageRenderThread = null;
    private VirtualDisplay mVirtualDisplay = null;
    private HandlerThread mBackThread = null;

    /**
     * Starts a new background HandlerThread on each call and keeps only the latest in mBackThread,
     * which stopScreenCapturePush quits.
     */
    private Handler getBackHandler() {
        HandlerThread ht = new HandlerThread("screen-shot", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        mBackThread = ht;
        return new Handler(ht.getLooper());
    }

    @Override
    public void startScreenCapturePush(final MediaProjectionManager mpm, int resultCode, Intent data) {
        if (mpm != null) {
            // Ignored while a render thread exists, so a second start call does not open another
            // projection.
            if (mImageRenderThread == null) {
                mMediaProjection = mpm.getMediaProjection(resultCode, data);
                mMediaProjection.registerCallback(mediaProjectionCallback, getBackHandler());

                int[] video_size = getProfileInit();

                // 初始化,横屏真实的
                int video_w = mStreamData.isLandSpace() ? video_size[0] : video_size[1];
                int video_h = mStreamData.isLandSpace() ? video_size[1] : video_size[0];

                // maxImages is 1, so the render thread must close each Image before the next one
                // can be acquired; its finally block does that.
                mImageReader = ImageReader.newInstance(video_w, video_h, PixelFormat.RGBA_8888, 1);
                // Mirrors the screen into the reader's surface at encoding size, width and height
                // swapped for portrait as in initPreviewConfig.
                VirtualDisplay display = mMediaProjection.createVirtualDisplay("screen-mirror", video_w, video_h, DisplayMetrics.DENSITY_TV, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

                if (display == null) {
                    Log.e(TAG, "mVirtualDisplay create failed.");
                    throw new RuntimeException("mVirtualDisplay create failed.");
                }
                mVirtualDisplay = display;
                mImageRenderThread = new ImageRenderThread("image-render");
                mImageRenderThread.start();
            }
        }
    }

    @Override
    public void stopScreenCapturePush() {
        // The render thread is joined first because it reads mImageReader and calls mPublisher;
        // releasing the display and reader before it stops would pull them out from under it.
        if (mImageRenderThread != null) {
            mImageRenderThread.joinThread();
            mImageRenderThread = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection.unregisterCallback(mediaProjectionCallback);
            mMediaProjection = null;
        }
        if (mBackThread != null) {
            mBackThread.quitSafely();
            mBackThread = null;
        }
    }

    /**
     * Polls the ImageReader about every 50 ms and passes each frame to the publisher as a Bitmap,
     * or null when no new frame is present.
     */
    public class ImageRenderThread extends Thread {
        private volatile boolean keepAlive = true;

        public ImageRenderThread(String name) {
            super(name);
        }

        /**
         * Clears the flag and then joins until the thread has ended; an interrupt only logs and
         * the loop joins again.
         */
        public void joinThread() {
            keepAlive = false;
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
            try {
                if (mPublisher != null) {
                    // Camera frames are turned off while screen frames are fed, and turned back on
                    // after the loop ends.
                    mPublisher.cameraPushEnable(false);
                }
                Bitmap bitmap = null;
                while (keepAlive) {
                    // Gives null when no new image is waiting, which is sent on as a null frame.
                    Image img = mImageReader.acquireNextImage();
                    if (img != null) {
                        try {
                            final Image.Plane[] planes = img.getPlanes();
                            if (planes.length > 0) {
                                final int width = img.getWidth();
                                int height = img.getHeight();

                                final ByteBuffer buffer = planes[0].getBuffer();
                                final int pixelStride = planes[0].getPixelStride();
                                final int rowStride = planes[0].getRowStride();
                                // Rows can carry padding beyond width × pixelStride. The bitmap is
                                // widened by padding / pixelStride pixels so copyPixelsFromBuffer
                                // matches the buffer, then cropped back; for example width 720,
                                // pixelStride 4 and rowStride 2944 give padding 64, a 736-wide
                                // bitmap and a 720-wide crop.
                                final int rowPadding = rowStride - pixelStride * width;
                                // The wide bitmap is created once, from the first frame's size,
                                // and reused for every later frame.
                                if (bitmap == null)
                                    bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(buffer);
                                Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                                handleCameraData(finalBitmap);
                            } else {
                                handleCameraData(null);
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            img.close();
                        }
                    } else {
                        handleCameraData(null);
                    }
                    // The 50 ms pause caps the loop at about 20 frames a second.
                    Thread.sleep(50);
                }
                if (bitmap != null) bitmap.recycle();
                if (mPublisher != null) {
                    mPublisher.cameraPushEnable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MediaProjection.Callback mediaProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
        }
    };

    /**
     * Null frames are passed on too, and only non-null ones are logged.
     */
    private void handleCameraData(Bitmap cameraBitmap) {
        if (cameraBitmap != null) {
            PluLog.e(">>>handleCameraData orgin ---- width:" + cameraBitmap.getWidth() + " height:" + cameraBitmap.getHeight());
        }
        if (mPublisher != null) {
            mPublisher.handleCameraData(cameraBitmap);
        }
    }


    private void printLog(String log) {
        // Prints only when logging is turned on in mStreamData, at error level for every message.
        if (mStreamData != null && mStreamData.isLogEnabled()) {
            Log.e(TAG, log);
        }
    }

    /**
     * Always prints the line locally. It then sends it to the listener as SDK_LOG_COLLECT,
     * timestamped in stateMsg, unless the publisher writes its own log or the options or listener
     * are missing; writeNow is true only for the start and stop results.
     */
    private void onLogCollect(String msg, boolean writeNow) {
        if (msg != null) {
            printLog(">>>onLogCollect:" + msg + " mainLooper:" + (Looper.myLooper() == Looper.getMainLooper()));
        }
        if (isSdkWriteLog || msg == null || mStreamAVOptions == null || mStreamingListener == null) {
            return;
        }
        mStreamAVOptions.stateMsg = StreamUtil.getSimpleFormatTime() + " " + msg + "\n";
        mStreamAVOptions.writeNow = writeNow;
        mStreamingListener.onStateChanged(StreamState.SDK_LOG_COLLECT, mStreamAVOptions);
    }

}
