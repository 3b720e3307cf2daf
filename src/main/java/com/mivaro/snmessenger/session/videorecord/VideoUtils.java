/*
 * Reads a local video's width, height, rotation, duration and first frame, and turns them into the
 * data a chat session needs to show and play the video. getVideoInfo pulls metadata with
 * MediaMetadataRetriever and swaps width and height for 90 or 270 degree rotation. It takes the
 * frame from PictureDisplayer's memory cache, or decodes a thumbnail and caches it.
 * getFirstFrameInfo writes that frame to a temporary file and labels it horizontal or vertical.
 * The preview sizes are read from app resources when the class loads, so SnApp's context must
 * already exist by then.
 */
package com.mivaro.snmessenger.session.videorecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.io.IOException;

public final class VideoUtils {

    private static final String TAG = VideoUtils.class.getCanonicalName();

    public static final int RECORD_MIN_IGNORE_VALUE = 10;

    /**
     * Pixel sizes are read once, during static initialization, through SnApp.getAppContext(); if
     * that context is null then, the class fails to load.
     */
    public static final int VIDEO_PRVIEW_PICTURE_WIDTH = SnApp.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.snim_session_video_preview_pic_width);

    public static final int VIDEO_PRVIEW_PICTURE_HEIGHT = SnApp.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.snim_session_video_preview_pic_height);

    /**
     * orientation holds one of the two constants below, path is the temporary image file's
     * absolute path, and rotate is copied from VideoInfo (degrees, or -1 when the video has none).
     */
    public static class FrameInfo {
        public static final int ORIENTATION_VERTICAL = 0;
        public static final int ORIENTATION_HORIZONTAL = 1;
        public int orientation;
        public int rotate;
        public String path;

        public FrameInfo(int orientation, String path, int rotate) {
            this.orientation = orientation;
            this.path = path;
            this.rotate = rotate;
        }
    }

    /**
     * width and height are already swapped for rotation, so they give the displayed shape;
     * duration is the retriever's value in milliseconds; the private constructor leaves
     * getVideoInfo as the only place that builds one.
     */
    public static class VideoInfo {
        public float width;
        public float height;
        public Bitmap firstFrame;
        public int rotate;
        public int duration;

        private VideoInfo(float width, float height, int rotate, Bitmap firstFrame, int duration) {
            this.width = width;
            this.height = height;
            this.rotate = rotate;
            this.firstFrame = firstFrame;
            this.duration = duration;
        }
    }

    /**
     * 视频播放
     *
     * @param context
     * @param filePath
     */
    public static void playVideo(Context context, String filePath) {
        // new File throws NullPointerException for a null path; the catch logs it and fileLocal
        // stays null.
        File fileLocal = null;
        try {
            fileLocal = new File(filePath);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        FileUtil.setDataAndTypeForIntent(intent, context, fileLocal, "video/*");
        context.startActivity(intent);
    }

    /**
     * 获取视频文件大小
     * @return file size, byte
     */
    public static long getFileSize(String videoPath) {
        // Gives 0 for a null or empty path; File.length() also gives 0 for a file that does not
        // exist, so 0 does not tell an empty file from a missing one.
        long size = 0;
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                size = new File(videoPath).length();
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return size;
    }

    /**
     * Returns null when getVideoInfo returns null or has no frame; each call writes a new
     * temporary file. Width > height means horizontal, so square videos count as vertical, and
     * 1920x1080 with rotate 90 becomes 1080x1920 and is vertical.
     */
    public static FrameInfo getFirstFrameInfo(String filePath) {
        FrameInfo frameInfo = null;
        VideoInfo info = VideoUtils.getVideoInfo(filePath);

        if (info != null && info.firstFrame != null) {
            File tmpfile = FileUtil.saveTemporaryBitmap(info.firstFrame, null);

            if (info.width > info.height) {
                frameInfo = new FrameInfo(FrameInfo.ORIENTATION_HORIZONTAL, tmpfile.getAbsolutePath(), info.rotate);
            } else {
                frameInfo = new FrameInfo(FrameInfo.ORIENTATION_VERTICAL, tmpfile.getAbsolutePath(), info.rotate);
            }
        }

        return frameInfo;
    }

    /**
     * Treats duration as seconds: 125 gives "2:05"; minutes are not wrapped into hours, so 3725
     * gives "62:05".
     */
    public static String getVideoDuration(long duration) {
        return "" + duration / 60 + ":" + (duration % 60 < 10 ? "0" : "") + duration % 60;
    }

    /**
     * 获取本地视频文件信息（宽高、旋转角度、首帧、时长）
     * @return video info, or null if the path is not a file
     */
    public static VideoInfo getVideoInfo(String videoPath) {
        // Null only for an empty path or a path that is not a regular file; otherwise an object is
        // always returned, with 0 sizes and rotate -1 if reading the metadata failed.
        VideoInfo videoInfo = null;

        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);

            if (file.isFile()) {
                int[] widthHeight = new int[2];

                String widthStr = null;
                String heightStr = null;
                String rotateStr = null;
                String durationStr = null;
                int width = 0;
                int height = 0;
                // -1 marks "no rotation metadata", kept apart from a real 0.
                int rotate = -1;
                int duration = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    // An unreadable source throws IllegalArgumentException here, skipping all
                    // parsing below, so the sizes stay 0.
                    retriever.setDataSource(videoPath);
                    // 视频的宽
                    widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    // 视频的高
                    heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    // 视频的旋转
                    rotateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // 视频时长
                    durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    if (!TextUtils.isEmpty(rotateStr)) {
                        // A non-numeric value makes Integer.valueOf throw NumberFormatException, a
                        // subclass of IllegalArgumentException, so it is logged by the "Invalid
                        // path" catch.
                        rotate = Integer.valueOf(rotateStr);
                    }
                    if (!TextUtils.isEmpty(widthStr)) {
                        width = Integer.valueOf(widthStr);
                    }
                    if (!TextUtils.isEmpty(heightStr)) {
                        height = Integer.valueOf(heightStr);
                    }
                    if (!TextUtils.isEmpty(durationStr)) {
                        duration = Integer.valueOf(durationStr);
                    }

                    // Stores the displayed size: a 1920x1080 stream with rotation 90 becomes
                    // [1080, 1920].
                    if (rotate == 90 || rotate == 270) {
                        widthHeight[0] = height;
                        widthHeight[1] = width;
                    } else {
                        widthHeight[0] = width;
                        widthHeight[1] = height;
                    }
                } catch (IllegalArgumentException ex) {
                    LogX.w(TAG, "Invalid path:" + videoPath);
                } catch (RuntimeException ex) {
                    LogX.w(TAG, "RuntimeException occurred." + ex.getMessage());
                } finally {
                    try {
                        // Runs on success and on failure so the retriever's native resources are
                        // freed; an IOException from release is only logged.
                        retriever.release();
                    } catch (java.io.IOException ex) {
                        LogX.w(TAG, "release failed: " + ex.getMessage());
                    }
                }

                // The cache key is the path plus the rotated size; on a miss a MINI_KIND thumbnail
                // is decoded from the file and stored, and the bitmap returned by the cache
                // replaces the decoded one.
                Bitmap frameBitmap = PictureDisplayer.getBitmapFromMemoryCache(videoPath, new BitmapSize(
                        widthHeight[0], widthHeight[1]), true);
                if (frameBitmap == null) {
                    frameBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (frameBitmap != null) {
                        try {
                            frameBitmap = PictureDisplayer.addBitmapToMemoryCache(videoPath, frameBitmap,
                                    widthHeight[0], widthHeight[1], true);
                        } catch (IOException e) {
                            // If caching throws, frameBitmap keeps the decoded thumbnail because
                            // the assignment did not happen.
                            e.printStackTrace();
                        }
                    }
                }
                // firstFrame may be null when both the cache lookup and thumbnail decoding return
                // nothing.
                videoInfo = new VideoInfo(widthHeight[0], widthHeight[1], rotate, frameBitmap, duration);
            }
        }

        return videoInfo;
    }

    private VideoUtils(){}
}
