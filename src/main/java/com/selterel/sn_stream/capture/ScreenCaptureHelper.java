/*
 * Captures the screen through MediaProjection and passes frames and a mask bitmap to a Callback.
 * Call initScreenProjection first to set the context and the projection service.
 * startScreenProjection then opens a helper activity for user consent and waits for its result on
 * a local broadcast. On success, an ImageReader and an auto-mirroring virtual display are built at
 * the callback's profile size, and a single worker thread polls the reader and hands each frame to
 * handleCameraData. status moves from 1 (stopped) to 2 (awaiting consent) to 3 (capturing), and
 * stopScreenProjection or release tears everything down and sets it back to 1.
 */
package com.selterel.sn_stream.capture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selterel.utils.android.BitmapHelper;
import com.selterel.utils.android.PluLog;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class ScreenCaptureHelper {
    private final String TAG = ScreenCaptureHelper.class.getSimpleName();
    private Context context = null;
    /**
     * Keyed by the ImageReader surface that each virtual display renders into, and
     * stopScreenProjection releases every entry.
     */
    private HashMap<Surface, VirtualDisplay> mVirtualDisplayMap = new HashMap<>();
    private MediaProjectionManager mMediaProjectionManager = null;
    private MediaProjection mMediaProjection = null;
    private ImageReader mImageReader = null;
    private Callback callback;
    private Handler backgroundHandler;
    private ScheduledExecutorService imageRenderSchedule;
    private ScheduledExecutorService maskRenderSchedule;

    /**
     * getProfileArray supplies {width, height} for capture. handleCameraData gets each frame, or
     * null when no frame was read. handleMaskData gets the mask several times, then null with
     * needQuit true.
     */
    public interface Callback {
        int[] getProfileArray();

        void handleCameraData(Bitmap bitmap);

        void handleMaskData(Bitmap data, boolean needQuit);
    }

    /**
     * Starts one display-priority HandlerThread on first use and reuses it for later projection
     * callbacks.
     */
    private Handler getBackHandler() {
        if (backgroundHandler == null) {
            HandlerThread backgroundThread = new HandlerThread("screen-shot", android.os.Process.THREAD_PRIORITY_DISPLAY);
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * Memory-cache key shared by startMaskRender and release, so a decoded mask is reused across
     * runs until release evicts it.
     */
    private final String key = "MASK_BITMAP";

    /**
     * Center-crops to the target aspect ratio, then scales. For example, a 1000x1000 source with
     * target 540x960 has ratio 0.5625. Since 562.5 <= 1000, a 562x1000 strip starting at x=218 is
     * cut out and scaled to 540x960.
     */
    private Bitmap dealBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleX = targetWidth / (float) targetHeight;
        Bitmap result;
        if (height * scaleX <= width) {
            int x = (int) (width - height * scaleX) / 2;
            result = Bitmap.createBitmap(bitmap, x, 0, (int) (height * scaleX), height, null, false);
        } else {
            int y = (int) (height - width / scaleX) / 2;
            result = Bitmap.createBitmap(bitmap, 0, y, width, (int) (width / scaleX), null, false);
        }
        return BitmapHelper.scaleBitmap(result, targetWidth, targetHeight);
    }

    /**
     * Sends the mask five times at 100 ms intervals on its own thread, then makes a final call
     * with null and needQuit true. A call made while an earlier run is still going is ignored.
     */
    public void startMaskRender(final Object maskRes, final int width,
                                final int height) {
        Runnable renderRunnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    Bitmap result = BitmapHelper.getInstance().getBitmapFromMemCache(key);
                    // A cached bitmap that has been recycled is treated as missing and rebuilt.
                    if (result != null && result.isRecycled())
                        result = null;
                    if (result == null) {
                        // An Integer is decoded as a resource and cropped and scaled to width x
                        // height, while a Bitmap is cached unscaled. Any other type leaves result
                        // null, so handleMaskData receives null.
                        if (maskRes instanceof Integer) {
                            Bitmap res = BitmapFactory.decodeResource(context.getResources(),
                                    (Integer) maskRes);
                            result = dealBitmap(res, width, height);
                            BitmapHelper.getInstance().addBitmapToMemoryCache(key, result);
                            PluLog.e(">>>handleCameraData mask 1 ---- width:" + result.getWidth()
                                    + " height:" + result.getHeight());
                        } else if (maskRes instanceof Bitmap) {
                            result = (Bitmap) maskRes;
                            BitmapHelper.getInstance().addBitmapToMemoryCache(key, result);
                            PluLog.e(">>>handleCameraData mask 2 ---- width:" + result.getWidth()
                                    + " height:" + result.getHeight());
                        }
                    }

                    if (callback != null)
                        callback.handleMaskData(result, false);
                    // An interrupt, such as the one sent by stopMaskRender's shutdownNow, ends the
                    // run without the final needQuit call.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (callback != null)
                    callback.handleMaskData(null, true);
            }
        };
        if (maskRenderSchedule == null || maskRenderSchedule.isTerminated()) {
            maskRenderSchedule = Executors.newScheduledThreadPool(1);
            // Shutting down right after execute lets the executor terminate once the runnable
            // returns, which is what the isTerminated check above detects.
            maskRenderSchedule.execute(renderRunnable);
            maskRenderSchedule.shutdown();
        }
    }

    public void stopMaskRender() {
        if (maskRenderSchedule != null) {
            maskRenderSchedule.shutdownNow();
            maskRenderSchedule = null;
        }
    }


    private int status = 1;//1 为停止，2为请求授权中, 3为已开启屏幕采集

    /**
     * volatile because stopScreenProjection writes it while the render thread reads it on every
     * pass of the loop.
     */
    private volatile boolean quit = true;

    /**
     * Polls the reader instead of waiting for an image-available listener, sleeping 50 ms after
     * each pass, so frames arrive at most about 20 per second.
     */
    private void startImageRender() {
        Log.e(TAG, "startImageRender start");
        quit = false;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                while (!quit) {
                    // acquireNextImage returns null when no new frame is queued, and the callback
                    // then receives null for that pass.
                    Image image = mImageReader.acquireNextImage();
                    if (image != null) {
                        Log.e(TAG, "image != null");
                        Image.Plane[] planes = image.getPlanes();
                        Log.e(TAG, "planes.length->"+planes.length);
                        if (planes.length > 0) {
                            int width = image.getWidth();
                            int height = image.getHeight();

                            ByteBuffer buffer = planes[0].getBuffer();

                            int pixelStride = planes[0].getPixelStride();
                            // Rows can be padded past width*pixelStride, so the bitmap is widened
                            // by rowPadding/pixelStride pixels to take the whole buffer. For
                            // example, width 540, pixelStride 4 and rowStride 2176 give rowPadding
                            // 16 and a bitmap 544 pixels wide.
                            int rowPadding = planes[0].getRowStride() - pixelStride * width;

                            // The bitmap is created once and overwritten each frame, then recycled
                            // when the loop ends, so a callback that keeps it past the call must
                            // copy it.
                            if (bitmap == null) {
                                bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                            }
                            bitmap.copyPixelsFromBuffer(buffer);

                            if(callback != null){
                                Log.e(TAG, "handleCameraData");
                                callback.handleCameraData(bitmap);
                            }
                        }else{
                            if(callback != null){
                                Log.e(TAG, "handleCameraData");
                                callback.handleCameraData(null);
                            }
                        }
                        // The reader was created with maxImages 1, so this image must be closed
                        // before the next acquire.
                        image.close();
                    }else{
                        Log.e(TAG, "image == null");
                        if(callback != null){
                            Log.e(TAG, "handleCameraData");
                            callback.handleCameraData(null);
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after quit is set. The reused bitmap is recycled, and the reader is closed
                // under the helper's lock unless capture restarted and cleared quit in the
                // meantime.
                if (bitmap != null)
                    bitmap.recycle();
                synchronized (ScreenCaptureHelper.this) {
                    if (quit && mImageReader != null) {
                        mImageReader.close();
                        mImageReader = null;
                    }
                }
            }
        };
        // A new loop starts, after a 500 ms delay, only when no earlier loop is still alive.
        if (imageRenderSchedule == null || imageRenderSchedule.isTerminated()) {
            imageRenderSchedule = Executors.newScheduledThreadPool(1);
            imageRenderSchedule.schedule(r, 500, TimeUnit.MILLISECONDS);
            imageRenderSchedule.shutdown();
        }
    }

    /**
     * Set when consent yields a projection, and cleared by stopScreenProjection or when the system
     * stops the projection.
     */
    private boolean ok = false;
    private MediaProjection.Callback mediaProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            if (ok) {
                ok = false;
            }
        }
    };
    private VirtualDisplay.Callback virtualDisplayCallback = new VirtualDisplay.Callback() {
        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onStopped() {
        }
    };

    /**
     * Handles the helper activity's result broadcast. The receiver is unregistered first so each
     * consent request is handled once. Any mismatch resets status to stopped: a request code other
     * than 1001, a result other than OK, or a status other than 2 (for example, after a stop in
     * between).
     */
    private void onAssistantActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            synchronized (this) {
                try {
                    if (context != null)
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "requestCode->"+requestCode);
                if (requestCode != 1001 || resultCode != Activity.RESULT_OK || status != 2) {
                    status = 1;
                    return;
                }
                mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                mMediaProjection.registerCallback(mediaProjectionCallback, getBackHandler());

                ok = true;
                status = 3;

                // Without a callback, capture defaults to 540x960, and the array is read as width
                // then height.
                int[] videoProfile = callback == null ? new int[]{540, 960} : callback.getProfileArray();
                // Four bytes per pixel, matching the ARGB_8888 bitmap the render loop copies into,
                // and only one image is held at a time.
                mImageReader = ImageReader.newInstance(videoProfile[0], videoProfile[1], PixelFormat.RGBA_8888, 1);
                VirtualDisplay tmp = mMediaProjection.createVirtualDisplay("screen-mirror",
                        videoProfile[0],
                        videoProfile[1],
                        DisplayMetrics.DENSITY_TV,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mImageReader.getSurface(), null, null);
                if (tmp == null) {
                    Log.e(TAG, "mVirtualDisplay create failed.");
                    // The outer catch logs this and stops the projection, so the render loop is not started.
                    throw new RuntimeException("mVirtualDisplay create failed.");
                }

                mVirtualDisplayMap.put(mImageReader.getSurface(), tmp);
                startImageRender();
            }
        } catch (Exception e) {
            // Any failure here, including the exception above, goes through stopScreenProjection,
            // which releases what was built and sets status back to 1.
            e.printStackTrace();
            stopScreenProjection();
        }
    }

    /**
     * Switching to a different context first releases all capture state. A null context leaves the
     * helper with no context, so startScreenProjection then returns false.
     */
    public void initScreenProjection(Context context) {
        synchronized (this) {
            if (this.context != context) {
                release();
                mMediaProjectionManager = null;
                this.context = context;
                if (context == null)
                    return;
            }
            if (this.mMediaProjectionManager == null) {
                mMediaProjectionManager = (MediaProjectionManager) this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
        }
    }

    /**
     * Returns true without doing anything while capture is pending or active, and returns false
     * when there is no context or projection service. The receiver is registered before the
     * activity starts, so the result broadcast cannot arrive unheard.
     */
    public boolean startScreenProjection(Callback callback) {
        Log.e(TAG, "startScreenProjection status->" + status);
        if (status != 1)
            return true;
        if (this.context == null || this.mMediaProjectionManager == null)
            return false;
        status = 2;
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction("ScreenCaptureActivity.OnAssistantActivityResult");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        Intent intent = new Intent(context, ScreenCaptureActivity.SNScreenCaptureAssistantActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ScreenCaptureActivity.ScreenCaptureIntent", mMediaProjectionManager.createScreenCaptureIntent());
        context.startActivity(intent);
        return true;
    }

    private void stopScreenProjection() {
        ok = false;
        // Raising quit first makes the render loop exit and close the reader itself; the check
        // below closes it here only when no loop is alive.
        quit = true;
        if (mVirtualDisplayMap != null) {
            for (VirtualDisplay vd : mVirtualDisplayMap.values()) {
                if (vd != null)
                    vd.release();
            }
            mVirtualDisplayMap.clear();
        }
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
        }
        // Closed here when no render loop is left to close it, e.g. after a failed virtual display.
        if (mImageReader != null && (imageRenderSchedule == null || imageRenderSchedule.isTerminated())) {
            mImageReader.close();
            mImageReader = null;
        }
        // The projection is stopped before its callback is unregistered, so onStop can still clear
        // ok.
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection.unregisterCallback(mediaProjectionCallback);
            mMediaProjection = null;
        }

        try {
            if (context != null)
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        status = 1;
    }

    /**
     * Also evicts the cached mask, so the next startMaskRender decodes it again.
     */
    public void release() {
        synchronized (this) {
            stopScreenProjection();
            BitmapHelper.getInstance().removeBitmapFromMemCache(key);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;
            if (intent.getAction().equalsIgnoreCase("ScreenCaptureActivity.OnAssistantActivityResult")) {
                // Missing extras default to 0, which fails the 1001 check in
                // onAssistantActivityResult and resets status to stopped.
                int requestCode = intent.getIntExtra("ScreenCaptureActivity.RequestCode", 0);
                int resultCode = intent.getIntExtra("ScreenCaptureActivity.ResultCode", 0);
                Intent data = intent.getParcelableExtra("ScreenCaptureActivity.ResultData");
                onAssistantActivityResult(requestCode, resultCode, data);
            }
        }
    };
}
