package com.mivaro.snmessenger.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.mivaro.snmessenger.SnApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * WeChat sharing manager
 */
public class WeChatShareManager {
    /**
     * WeChat open platform app id
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * constant value: 0x21020001
     */
    private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * The single shared instance; it is created lazily in getInstance and never replaced.
     */
    private static WeChatShareManager sInstance;

    private IWXAPI mApi;

    /**
     * Built on the application context, so the API object can outlive any activity. getInstance is
     * the only caller, so registration runs once.
     */
    private WeChatShareManager() {
        mApi = WXAPIFactory.createWXAPI(SnApp.getAppContext(), APP_ID);
        // Register to wechat
        mApi.registerApp(APP_ID);
    }

    /**
     * Get an instance of WeChatShareManager
     */
    public static WeChatShareManager getInstance() {
        // The null check and the creation share the class lock, so two threads cannot build two
        // instances. Every call takes the lock, even after creation.
        synchronized (WeChatShareManager.class) {
            if (sInstance == null) {
                sInstance = new WeChatShareManager();
            }
            return sInstance;
        }
    }

    /**
     * Obtain whether the WeChat client is installed
     */
    public synchronized boolean isWXAppInstalled() {
        return mApi.isWXAppInstalled();
    }

    /**
     * Whether WeChat supports the WeChat friends circle feature
     */
    public synchronized boolean isSupportWXSceneTimeline() {
        return mApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    public boolean shareUrl(String linkUrl, String textContent, Bitmap bmp, String desc, int scene) {
        // The shared app info gets this app id before every share, not just once.
        SnApp.getApplication().getWxAppInfo().setAppId(APP_ID);
        // The initialization of the webpage WXWebpageObject must transfer the address
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        return share(webpage, textContent, bmp, desc, scene);
    }

    /**
     * WeChat sharing video
     *
     * @param videoUrl     video link or local path
     * @param title        title
     * @param bmp          thumbnail
     * @param desc         video introduction
     * @param scene        Which WeChat scene to share to
     */
    public boolean shareVideo(String videoUrl, String title, Bitmap bmp, String desc, int scene) {
        SnApp.getApplication().getWxAppInfo().setAppId(APP_ID);
        // The path or URL goes straight to WeChat unless the client passes checkVersionValid and
        // Android is R or later. Only when both hold is the file copied into shareData and sent as
        // a content URI.
        if (!checkVersionValid() || !checkAndroidNotBelowN()) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = videoUrl;
            video.videoLowBandUrl = videoUrl;

            return share(video, title, bmp, desc, scene);
        } else {
            // Copying clears shareData first, so only the most recently shared file stays there.
            File targetFile = copyToShareFile(videoUrl);
            if (targetFile != null) {
                String fileUri = getFileUri(SnApp.getAppContext(), targetFile);
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = fileUri;
                video.videoLowBandUrl = fileUri;

                return share(video, title, bmp, desc, scene);
            } else {
                Log.e("WeChatShareManager", "copyToShareFile fail");
            }
        }

        // Reached only when the copy into shareData failed.
        return false;
    }

    /**
     * WeChat sharing of an image file
     *
     * @param imageUrl link / local address
     */
    public boolean sharePic(String imageUrl, int scene) {
        SnApp.getApplication().getWxAppInfo().setAppId(APP_ID);
        if (!checkVersionValid() || !checkAndroidNotBelowN()) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imageUrl);
            return share(imgObj, null, null, null, scene);
        } else {
            File targetFile = copyToShareFile(imageUrl);
            if (targetFile != null) {
                String fileUri = getFileUri(SnApp.getAppContext(), targetFile);
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(fileUri);

                return share(imgObj, null, null, null, scene);
            } else {
                Log.e("WeChatShareManager", "copyToShareFile fail");
            }
        }
        return false;
    }

    /**
     * Determine whether the image data exceeds the maximum limit requirement by the WeChat API for thumbnails.
     */
    public static boolean wxThumbExceedUpperLimit(Bitmap bitmap) throws IllegalArgumentException {
        // A null bitmap throws instead of returning a result.
        if (null == bitmap) {
            throw new IllegalArgumentException("bitmap is null");
        }
        byte[] bytes = bmpToByteArray(bitmap, false);
        if (null == bytes) {
            throw new IllegalArgumentException("bitmap can not be transferred to byte[]");
        }

        // The limit is 64 * 1024 = 65536 bytes of quality-100 JPEG, so a 65537-byte result counts
        // as too large. The bitmap is not recycled, so the caller can still use it.
        return bytes.length > 64 * 1024;
    }

    /**
     * Whether the installed WeChat supports API level 0x27000D00 or higher
     */
    public boolean checkVersionValid() {
        // Together with checkAndroidNotBelowN, this threshold decides whether files are shared
        // through the provider URI.
        return mApi.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * Determine whether the Android version is R or later
     */
    public boolean checkAndroidNotBelowN() {
        // Despite the name, this requires R, not N.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Compress a bitmap to JPEG bytes
     *
     * @param bmp     original drawing
     * @param needRecycler
     *             whether recycling is needed
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycler) {
        // bmp must not be null. With needRecycler true the caller's bitmap is recycled right after
        // compressing and must not be drawn again.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycler) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the file into the app's shareData directory, clearing files shared earlier
     */
    private File copyToShareFile(String path) {
        // Every call deletes the plain files in shareData, so URIs handed out for earlier shares
        // stop resolving. Subdirectories are left alone.
        File dir = new File(SnApp.getAppContext().getExternalFilesDir(null), "shareData");
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            for (File subfile : dir.listFiles()) {
                if (subfile.isFile()) {
                    subfile.delete();
                }
            }
        }

        File destFile = null;
        try {
            File srcFile = new File(path);
            // The copy keeps the source file's name.
            destFile = new File(dir, srcFile.getName());

            // A false result or an exception both give null.
            boolean result = FileUtil.copyFile(srcFile, destFile);
            if (result) {
                return destFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Save the bitmap as a JPEG file in the shareData directory
     *
     * @param bitmap  bitmap
     * @return saved file, or null on failure
     */
    private File bitmapSaveFile(Bitmap bitmap) {
        File targetFile;
        // The timestamp name differs per millisecond, but the directory is emptied anyway.
        String fileName = "img_" + System.currentTimeMillis() + ".jpg";

        File dir = new File(SnApp.getAppContext().getExternalFilesDir(null), "shareData");
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            for (File subfile : dir.listFiles()) {
                if (subfile.isFile()) {
                    subfile.delete();
                }
            }
        }

        File targetFile2 = new File(dir, fileName);
        targetFile = targetFile2;

        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(targetFile2));
            // Quality 90. The bitmap is left unrecycled for the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
            return targetFile;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("WeChatShareManager", "Failed to close OutputStream.");
                }
            }
        }

        return null;
    }

    public String getFileUri(Context mContext, File file) {
        String fileUri = null;
        if (file != null && file.exists()) {
            // The authority is the package name plus ".wechatShare". It must match the authority
            // the provider is registered under, or getUriForFile throws. Read access is granted to
            // the WeChat package so it can open the URI. Returns null when the file is null or
            // missing.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".wechatShare", file);
            mContext.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = uri.toString();
        }
        return fileUri;
    }

    /**
     * Generate text information
     *
     * @param text content
     * @param scene Which WeChat scene to share to
     * @return whether the request was sent
     */
    private boolean shareText(String text, int scene) {
        SnApp.getApplication().getWxAppInfo().setAppId(APP_ID);
        WXTextObject mText = new WXTextObject();
        mText.text = text;
        // The String overload is used here, so the text also becomes the message description.
        return share(mText, text, scene);
    }

    /**
     * This overload and the one taking a String desc differ only in the second parameter's type. A
     * bare null literal there will not compile, so cast it.
     */
    private boolean share(WXMediaMessage.IMediaObject mediaObject, Bitmap bmp, int scene) {
        return share(mediaObject, null, bmp, null, scene);
    }

    /**
     * WeChat sharing provides a unified interface for the sharing method
     *
     * @param mediaObject IMediaObject object
     * @param title        Media object title
     * @param bmp          thumbnail
     * @param desc         Media Object Description
     * @param scene        Which WeChat scene to share to
     * @return whether the request was sent
     */
    private synchronized boolean share(WXMediaMessage.IMediaObject mediaObject, String title, Bitmap bmp, String desc, int scene) {
        // Title, description and thumbnail are only set when non-null, so otherwise the message
        // keeps its own defaults.
        WXMediaMessage msg = new WXMediaMessage(mediaObject);

        if (title != null) {
            msg.title = title;
        }
        if (desc != null) {
            msg.description = desc;
        }
        if (bmp != null) {
            msg.setThumbImage(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Two calls in the same millisecond get the same transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;

        // True means the request was handed to WeChat, not that the user completed the share.
        return mApi.sendReq(req);
    }

    private boolean share(WXMediaMessage.IMediaObject mediaObject, String desc, int scene) {
        return share(mediaObject, null, null, desc, scene);
    }

    public boolean sharePic(Bitmap bitmap, int scene) {
        SnApp.getApplication().getWxAppInfo().setAppId(APP_ID);
        if (!checkVersionValid() || !checkAndroidNotBelowN()) {
            // The image object and the thumbnail are both built before the bitmap is recycled. The
            // order matters, and the caller must not use the bitmap afterwards.
            WXImageObject imgObj = new WXImageObject(bitmap);
            // SHARE_THUMB_MAX_WIDTH is used for both sides, so the thumbnail is square whatever
            // the source aspect.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, SHARE_THUMB_MAX_WIDTH, SHARE_THUMB_MAX_WIDTH, true);
            bitmap.recycle();

            return share(imgObj, thumbBmp, scene);
        } else {
            // On this path the caller's bitmap is not recycled.
            File targetFile = bitmapSaveFile(bitmap);
            if (targetFile != null) {
                String fileUri = getFileUri(SnApp.getAppContext(), targetFile);
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(fileUri);

                return share(imgObj, null, null, null, scene);
            } else {
                Log.e("WeChatShareManager", "bitmapSaveFile fail");
            }
            return false;
        }
    }

    /**
     * Edge length of image share thumbnails
     */
    public final static int SHARE_THUMB_MAX_WIDTH = 60;
}
