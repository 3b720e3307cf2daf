/*
 * Exposes video controls to React Native by nativeId, and lets the user pick or record a video.
 * Every control call first resolves an SVideoController, either from a small LRU cache or by
 * walking the current activity's content view tree. Most actions are then posted to that view's
 * message queue. One play state is shared across all ids and is keyed to the id passed to the last
 * play call. chooseVideo stores the JS success callback, launches either the Matisse picker or the
 * system camera, and onActivityResult later reads the chosen file's metadata and hands it to that
 * callback once.
 */
package com.mivaro.mobile.mp.snmodule.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.SMPManager;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import com.mivaro.mobile.mp.snview.svideo.SVideoController;
import com.mivaro.mobile.mp.util.SMPLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 视频上下文模块：通过 nativeId 查找 Video 组件并控制播放、全屏、弹幕等
 */
@RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class SVideoContextModule extends SBaseModule implements ActivityEventListener {
    /**
     * Absolute path of the capture file that takeVideo creates. onActivityResult reads it for
     * CAMERA_TYPE results. It stays null when no file could be created.
     */
    public String mCurrentPhotoPath;
    public ReactApplicationContext reactContext;
    /**
     * Pending chooseVideo callback; while it is null, onActivityResult ignores every result.
     */
    public Callback chooseVideoCallback;
    private int mStatus;
    /**
     * A single state for the whole module, not one per id. play sets it directly, and the
     * runnables posted by handlePlay, stop, pause and resume set it when they run.
     */
    private int mPlayStatus = STATUS_INIT;
    /**
     * The id given to the most recent play call; play compares the next id against it.
     */
    private String mPlayNativeId;
    private static final int STATUS_INIT = 1;
    private static final int STATUS_START = 2;
    private static final int STATUS_PAUSE = 3;
    private static final int STATUS_STOP = 4;
    /**
     * Keyed by nativeId. Once more than five entries exist, the least recently used one is
     * evicted, and a lookup for it falls back to the view tree walk.
     */
    private LruCache<String, SVideoController> mSVideoControllerLruCache;
    public SVideoContextModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        //Lrucache的大小为5
        mSVideoControllerLruCache = new LruCache<>(5);
        // Needed so that results from the camera and Matisse activities, started from the current
        // activity, reach onActivityResult.
        reactContext.addActivityEventListener(this);
        clearTmpFile();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    public void addIntoCache(String nativeId, SVideoController videoController) {
        mSVideoControllerLruCache.put(nativeId, videoController);
    }

    public void removeCache(String nativeId) {
        mSVideoControllerLruCache.remove(nativeId);
    }

    /**
     * Checks the cache first, then searches the view under android.R.id.content in the current
     * activity. It returns null when there is no activity, no window or no match. A controller
     * found by the tree search is not put into the cache.
     */
    private SVideoController findSVideoControllerByNative(String nativeId) {
        SVideoController svc = mSVideoControllerLruCache.get(nativeId);
        if (svc == null) {
            final Activity activity = getCurrentActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    ViewGroup container  = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
                    svc = findSVideoControllerView(container, nativeId);
                }
            }
        }
        return svc;
    }

    /**
     * Depth-first search in child order, where the first match wins. A ViewGroup that is an
     * SVideoController ends its branch: its children are not searched, and it matches only when
     * its view_tag_native_id tag equals nativeId and it is not detached from its window. Children
     * that are not ViewGroups are skipped.
     */
    private SVideoController findSVideoControllerView(ViewGroup container, String nativeId) {
        int count;
        if (container instanceof SVideoController) {
            String v = (String) container.getTag(R.id.view_tag_native_id);
            SVideoController vw = (SVideoController) container;
            if (nativeId.equals(v) && !vw.isIsDetachedFromWindow()) {
                return vw;
            } else {
                return null;
            }
        } else {
            count = container.getChildCount();
            for (int i = 0; i < count; ++i) {
                final View child = container.getChildAt(i);
                if (child instanceof ViewGroup) {
                    SVideoController vw = findSVideoControllerView((ViewGroup) child, nativeId);
                    if (vw != null) {
                        return vw;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "SVideoContextModule";
    }

    @ReactMethod
    public void playbackRate(String nativeId, double rate) {
    }

    @ReactMethod
    public void createVideoContext(String nativeId) {
        // Null or empty ids return without searching.
        if (TextUtils.isEmpty(nativeId)) {
            return;
        }
        this.findSVideoControllerByNative(nativeId);
    }


    @ReactMethod
    public void becomeVideo(String nativeId) {
    }

    @ReactMethod
    public void resignVideo(String nativeId) {
    }

    /**
     * 开始播放
     * @param nativeId
     */
    @ReactMethod
    public void play(String nativeId) {
        // The play state applies to the last nativeId passed to play; any other id starts from
        // INIT. From INIT it starts playback; from START it restarts, posting a stop and then a
        // play to the same view queue so they run in that order; from PAUSE it resumes.
        int playStatus = TextUtils.equals(nativeId, mPlayNativeId) ? mPlayStatus : STATUS_INIT;
        // Stored before the switch, so a later call with the same id reuses the state this call
        // leaves.
        mPlayNativeId = nativeId;
        switch (playStatus) {
            case STATUS_INIT:
                handlePlay(nativeId);
                mPlayStatus = STATUS_START;
                break;
            case STATUS_START:
                stop(nativeId);
                handlePlay(nativeId);
                // Set right away as well as in handlePlay's runnable, so a second quick play also
                // takes the restart branch. Stop's runnable sets INIT first, then handlePlay's
                // sets START.
                mPlayStatus = STATUS_START;
                break;
            case STATUS_PAUSE:
                // If no controller is found, the state stays PAUSE and nothing happens.
                SVideoController sVideoController = findSVideoControllerByNative(nativeId);
                if (sVideoController != null) {
                    sVideoController.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sVideoController != null) {
                                sVideoController.resume();
                                mPlayStatus = STATUS_START;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Posts performPlay to the view's queue. If it throws, the exception is logged and the
     * runnable does not set START.
     */
    private void handlePlay(final String nativeId) {
        final SVideoController sVideoController = findSVideoControllerByNative(nativeId);
        if (sVideoController != null) {
            sVideoController.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sVideoController.performPlay();
                        mPlayStatus = STATUS_START;
                    } catch (Exception e) {
                        SMPLog.e(e.toString());
                    }
                }
            });
        }
    }

    @ReactMethod
    public void seek(final String nativeId, final int milliSeconds) {
        // Any exception from the lookup or the post is caught and logged. milliSeconds goes to the
        // controller unchanged.
        try {
            final SVideoController sVideoController = findSVideoControllerByNative(nativeId);
            sVideoController.post(new Runnable() {
                @Override
                public void run() {
                    if (sVideoController != null) {
                        sVideoController.seek(milliSeconds);
                    }
                }
            });
        } catch (Exception e) {
            SMPLog.e(e.toString());
        }
    }

    /**
     * 停止播放
     * @param nativeId
     */
    @ReactMethod
    public void stop(String nativeId) {
        final SVideoController sVideoController = findSVideoControllerByNative(nativeId);
        if (sVideoController != null) {
            sVideoController.post(new Runnable() {
                @Override
                public void run() {
                    sVideoController.stop();
                    // Back to INIT, so the next play with this id starts playback from the
                    // beginning instead of resuming.
                    mPlayStatus = STATUS_INIT;
                }
            });
        }
    }

    /**
     * 暂停
     * @param nativeId
     */
    @ReactMethod
    public void pause(String nativeId) {
        final SVideoController sVideoController = findSVideoControllerByNative(nativeId);
        if (sVideoController != null) {
            sVideoController.post(new Runnable() {
                @Override
                public void run() {
                    sVideoController.pause();
                    // The next play with the same id then resumes instead of restarting.
                    mPlayStatus = STATUS_PAUSE;
                }
            });
        }
    }

    /**
     * 请求全屏
     * @param nativeId
     */
    @ReactMethod
    public void requestFullScreen(String nativeId) {
        // requestFullScreen and exitFullScreen differ only in the direction they pass, -90 versus
        // 0.
        requestFullScreen(nativeId, -90);
    }

    /**
     * 退出全屏
     * @param nativeId
     */
    @ReactMethod
    public void exitFullScreen(String nativeId) {
        requestFullScreen(nativeId, 0);
    }

    /**
     * 传入支持的方向
     * @param nativeId
     * @param direction
     */
    public void requestFullScreen(final String nativeId, final int direction) {
        // Unlike the other actions, this runs on the calling thread rather than being posted to
        // the view.
        SVideoController sVideoController = findSVideoControllerByNative(nativeId);
        if (sVideoController != null) {
            sVideoController.handleDirection(direction, false);
        }
    }

    /**
     * sendDanmu 发送弹幕
     * @param nativeId
     * @param danmu
     */
    @ReactMethod
    public void sendDanmu(String nativeId, ReadableMap danmu) {
        // Both values are read on the bridge thread before posting, so the runnable does not touch
        // the ReadableMap.
        final String color = danmu.getString("color");
        final String text = danmu.getString("text");
        final SVideoController sVideoController = findSVideoControllerByNative(nativeId);
        if (sVideoController != null) {
            sVideoController.post(new Runnable() {
                @Override
                public void run() {
                    int textColor = Color.WHITE;
                    // Any value Color.parseColor rejects falls back to white. For example,
                    // "#FF0000" gives red, and "reddish" gives white.
                    try {
                        textColor = Color.parseColor(color);
                    } catch (Exception e) {
                        textColor = Color.WHITE;
                    }
                    sVideoController.addDanmaku(text, textColor, false);
                }
            });
        }
    }

    /**
     * 播放状态
     * @param nativeId
     * @param getPlayStatusCallback
     */
    @ReactMethod
    public void getPlayStatusWithVideoId(String nativeId, final Callback getPlayStatusCallback) {
        // The callback receives {detail: {duration, currentTime, isPlaying, isFullScreen}}, with
        // the long times narrowed to int. If no controller is found, the callback is never
        // invoked.
        final SVideoController sVideoController = findSVideoControllerByNative(nativeId);
        if (sVideoController != null) {
            sVideoController.post(new Runnable() {
                @Override
                public void run() {
                    long duration = sVideoController.getDuration();
                    long currentTime = sVideoController.getCurrentTime();
                    boolean isPlaying = sVideoController.isPlaying();
                    boolean bFullScreen = sVideoController.isFullScreen();
                    WritableMap status = Arguments.createMap();
                    WritableMap button = Arguments.createMap();
                    status.putInt("duration", (int) duration);
                    status.putInt("currentTime", (int) currentTime);
                    status.putBoolean("isPlaying", isPlaying);
                    status.putBoolean("isFullScreen", bFullScreen);
                    button.putMap("detail", status);
                    getPlayStatusCallback.invoke(button);
                }
            });
        }
    }

    /**
     * showVideoFloatView 展示随片购
     *
     * @param text
     */
    @ReactMethod
    public void showVideoFloatView(String nativeId, final String text, final int interval, final Callback callback) {
        // text, interval and callback are handed to showRedPacket on the view's queue. Nothing is
        // invoked here when the id has no controller.
        final SVideoController sVideoController = findSVideoControllerByNative(nativeId);
        if (sVideoController != null) {
            sVideoController.post(new Runnable() {
                @Override
                public void run() {
                    sVideoController.showRedPacket(text, interval, callback);
                }
            });
        }
    }

    /**
     * saveVideoToPhotosAlbum 保存视频到系统
     * @param filePath
     * @param success
     * @param fail
     */
    @ReactMethod
    public void saveVideoToPhotosAlbum(String filePath, Callback success, Callback fail) {
        // Only broadcasts a media-scanner request so the existing file gets indexed; the file is
        // not copied. success is invoked right after the broadcast, without waiting for the scan
        // or checking that the file exists.
        if (filePath != null) {
            File file = new File(filePath);
            Intent intent = new  Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            reactContext.sendBroadcast(intent);
            success.invoke("saveVideoToPhotosAlbum success");
        } else {
            fail.invoke("filePath params no found");
        }
    }

    /**
     * CAMERA_TYPE is also the request code for a direct camera capture, and CAMERA_VIDEO_TYPE is
     * the request code for every Matisse launch, including album-only ones. VIDEO_TYPE only
     * selects the album-only picker setup.
     */
    public int CAMERA_TYPE = 1;
    public int VIDEO_TYPE = 2;
    public int CAMERA_VIDEO_TYPE = 3;

    @ReactMethod
    public void chooseVideo(ReadableMap option, final Callback success, Callback fail) {
        // The success callback is held until onActivityResult consumes it. It is cleared again
        // when fail is invoked below.
        chooseVideoCallback = success;
        // An absent sourceType leaves this array empty, so size is 0 and the picker opens with
        // camera capture enabled.
        ReadableArray array = Arguments.createArray();
        if (option.hasKey("sourceType")) {
            array = option.getArray("sourceType");
        }

        boolean compressed = true;
        if (option.hasKey("compressed")) {
            compressed = option.getBoolean("compressed");
        }

        // The value is clamped to 0..60 and defaults to 60. For example, 90 becomes 60 and -5
        // becomes 0.
        int maxDuration = 60;
        if (option.hasKey("maxDuration")) {
            int tmp = option.getInt("maxDuration");
            if (tmp > 60) tmp = 60;
            if (tmp < 0) tmp = 0;
            maxDuration = tmp;
        }

        int size = array.size();
        if (size == 1) {
            String type = array.getString(0);
            if (type.equals("album")) {
                executeMatisse(VIDEO_TYPE, maxDuration, compressed);
            } else if (type.equals("camera")) {
                executeMatisse(CAMERA_TYPE, maxDuration, compressed);
            } else {
                chooseVideoCallback = null;
                fail.invoke("sourceType params should be album or camera");
            }
        } else if (size == 0) {
            executeMatisse(CAMERA_VIDEO_TYPE, maxDuration, compressed);
        } else if (size == 2) {
            // 两项必须恰好是 album 和 camera
            Map<String, String> isTake = new HashMap<>();
            isTake.put("album", "album");
            isTake.put("camera", "camera");
            // The map ends up empty only for album and camera in either order. ["album","album"]
            // leaves camera in the map and fails.
            isTake.remove(array.getString(0));
            isTake.remove(array.getString(1));
            if (isTake.size() == 0) {
                executeMatisse(CAMERA_VIDEO_TYPE, maxDuration, compressed);
            } else {
                chooseVideoCallback = null;
                fail.invoke("sourceType params size is invalid");
            }
        } else {
            chooseVideoCallback = null;
            fail.invoke("sourceType params size is 1-2");
        }
    }

    /**
     * The camera type skips the picker and fires the capture intent. The other types open Matisse
     * with one selectable video, and only the combined type shows the take-video and capture
     * entries there.
     */
    public void executeMatisse(int type, int maxDuration, boolean compressed) {
        Matisse matisse = Matisse.from(getCurrentActivity());
        if (type == CAMERA_TYPE) {
            takeVideo(getAuthority(), compressed, maxDuration);
        } else {
            SelectionCreator selectionCreator;
            if (type == VIDEO_TYPE) {
                selectionCreator = matisse.choose(MimeType.ofVideo());
                selectionCreator.showTakeVideo(false);
                selectionCreator.capture(false);
            } else {
                selectionCreator = matisse.choose(MimeType.ofVideo());
                selectionCreator.showTakeVideo(true);
                selectionCreator.capture(true);
            }
            selectionCreator.showSingleMediaType(true)
                    .maxDuration(maxDuration)
                    .compressed(compressed)
                    .captureStrategy(new CaptureStrategy(true, getAuthority()))
                    .maxSelectable(1)
                    .gridExpectedSize(reactContext.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine()).forResult(CAMERA_VIDEO_TYPE);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This also means results for requests not made by chooseVideo are dropped while nothing
        // is pending.
        if (chooseVideoCallback == null) {
            return;
        }
        String selectedVideoPath = null;
        if (requestCode == CAMERA_VIDEO_TYPE && resultCode == Activity.RESULT_OK) {
            List<String> mSelectedV = Matisse.obtainPathResult(data);
            // Matisse is limited to one selection, so the first path is the chosen video.
            selectedVideoPath = mSelectedV.get(0);
        } else if (requestCode == CAMERA_TYPE && resultCode == Activity.RESULT_OK) {
            // The camera result carries no path of its own; the file that takeVideo pre-created is
            // used instead.
            selectedVideoPath = mCurrentPhotoPath;
        }

        long duration = 0;
        int width = 0;
        int height = 0;
        long size = 0;
        // Used only to read duration in milliseconds and the frame size, and released in the
        // finally block. On a cancelled result the path is null, new File throws, the exception is
        // logged, and the callback gets a null tempFilePath with zero metrics.
        MediaPlayer player = new MediaPlayer();
        try {
            File imgFileOrig = new File(selectedVideoPath);
            player.setDataSource(imgFileOrig.getPath());
            player.prepare();
            duration = player.getDuration();
            width = player.getVideoWidth();
            height = player.getVideoHeight();
            File file = new File(selectedVideoPath);
            // Integer division into kilobytes. For example, 2,500,000 bytes gives 2441, and a
            // missing file's -1 gives 0.
            size = getFileSize(file) / 1024;
        } catch (Exception e) {
            SMPLog.e(e.toString());
        } finally {
            player.release();
        }
        WritableMap params = Arguments.createMap();
        String uri = selectedVideoPath;
        params.putString("tempFilePath", uri);
        params.putDouble("duration", duration);
        params.putDouble("size", size);
        params.putInt("width", width);
        params.putInt("height", height);
        // React Native 回调只能调用一次
        Callback callback = chooseVideoCallback;
        chooseVideoCallback = null;
        callback.invoke(params);
    }

    /**
     * Runs once when the module is built. It deletes the temporary capture files this module
     * created in the public Pictures directory.
     */
    public void clearTmpFile() {
        // Removes names of the form VIDEO_<timestamp>tmp.mp4, which is the pattern createVideoFile
        // produces.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        File[] files = mediaStorageDir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (name.startsWith("VIDEO_") && name.endsWith("tmp.mp4")) {
                    files[i].delete();
                }
            }
        }
    }


    /**
     * Returns -1 when the file does not exist, and otherwise FileInputStream.available() for the
     * opened file. The stream is closed in the finally block.
     */
    private long getFileSize(File f) throws Exception {
        long size = -1;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    /**
     * 获取 FileProvider 使用的 authority
     *
     * @return
     */
    private String getAuthority() {
        // The same authority serves the camera output URI in takeVideo and the Matisse capture
        // strategy.
        return SMPManager.getInstance().getAuthority();
    }

    /**
     * 拍摄视频文件
     *
     * @param authority
     * @param compressed
     */
    public void takeVideo(final String authority, boolean compressed, int maxDuration) {
        // If no activity resolves the capture intent, nothing is launched and chooseVideoCallback
        // stays pending.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takeVideoIntent.resolveActivity(reactContext.getPackageManager()) != null) {
            try {
                // Cleared before file creation, so a failed or unmounted creation cannot leave an
                // earlier capture's path behind.
                mCurrentPhotoPath = null;
                File videoFile = createVideoFile();
                if (videoFile != null) {
                    mCurrentPhotoPath = videoFile.getAbsolutePath();
                    Uri videoURI = FileProvider.getUriForFile(reactContext, authority, videoFile);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                    if (compressed) {
                        // In MediaStore, quality 0 requests low quality; without this extra the
                        // camera app picks its own quality.
                        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    }
                    // MediaStore reads this limit in seconds, so the clamped 0..60 value maps
                    // directly.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
                    takeVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Before API 21, the flag on the intent is not carried to the EXTRA_OUTPUT
                    // URI, so read and write access is granted explicitly to every package that
                    // can handle the capture intent.
                    if (Build.VERSION.SDK_INT < 21) {
                        List<ResolveInfo> resInfoList = reactContext.getPackageManager()
                                .queryIntentActivities(takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            reactContext.grantUriPermission(packageName, videoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                }
                // Launched even when videoFile is null, in which case the camera picks its own
                // output location.
                reactContext.getCurrentActivity().startActivityForResult(takeVideoIntent, CAMERA_TYPE);
            } catch (IOException e) {
                SMPLog.e(e.toString());
            }
        }
    }

    /**
     * 创建临时文件
     *
     * @return
     * @throws IOException
     */
    private File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The timestamp has one-second resolution, so two captures within the same second share a
        // name. The VIDEO_ prefix and tmp.mp4 suffix are what clearTmpFile matches.
        String fileName = String.format("VIDEO_%stmp.mp4", timeStamp);
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File tempFile = new File(storageDir, fileName);
        // When storage is not mounted, this returns null. takeVideo then launches the camera
        // without an output URI, and mCurrentPhotoPath is left null.
        String state = EnvironmentCompat.getStorageState(tempFile);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return tempFile;
    }
}
