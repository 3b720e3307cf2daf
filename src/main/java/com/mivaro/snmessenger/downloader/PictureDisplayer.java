/*
 * Static helpers that display, cache and cancel image loads for views, built on three BitmapUtils
 * instances that come from ImageDownloader: sOriginalBitmapUtils for ORGINAL size, sThumbnailUtils
 * for every other size, and sPortraitUtils for avatars. Most display paths follow one pattern:
 * getRequestParas turns the bosKey and options into a parameter map, generatePictureKey turns that
 * map into the load key, the key is stored on the container as a tag under the container's id, and
 * a fresh PictureDownloader is handed to BitmapUtils with expiry and timeouts copied from that
 * utils' global config. A null parameter map shows the failure drawable and starts no download.
 * Local files go through Glide or GifDrawable instead, and system avatars are drawn straight from
 * resources.
 */
package com.mivaro.snmessenger.downloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.snim.xutils.BitmapUtils;
import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.snim.xutils.bitmap.callback.GifLoadCallBack;
import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.lidroid.snim.xutils.bitmap.download.Downloader;
import com.mivaro.imengine.http.util.DownloaderConstant.PictureSize;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.downloader.ImageDownloader;
import com.mivaro.logic.downloader.PictureDownloader;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.StaticPhotos;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片显示器
 * 负责渲染图片 ,支持取消加载等
 */
public class PictureDisplayer extends ImageDownloader {
    /*
     * 类标签
     */
    public static final String TAG = "PictureDisplayer";

    /**
     * 把要显示的bitmap添加到缓存中
     *
     * @param url        图片url
     * @param bitmap     位图
     * @param maxWidth   最大宽度
     * @param maxHeight  最大高度
     * @param isOriginal 是否是原图
     * @return 缓存中的位图
     * @throws IOException 文件操作IO异常
     */
    public static Bitmap addBitmapToMemoryCache(String url, Bitmap bitmap,
                                                int maxWidth, int maxHeight, boolean isOriginal)
            throws IOException {
        // Builds a new config here instead of cloning the utils' default one, so only max size,
        // the original flag and auto-rotation are set; getBitmapFromMemoryCache sets the same
        // show-original and auto-rotation flags on its config.
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setBitmapMaxSize(new BitmapSize(maxWidth, maxHeight));
        config.setShowOriginal(isOriginal);
        config.setAutoRotation(true);
        // The flag picks the cache: true stores the bitmap in the original-size utils, false in
        // the thumbnail utils, matching the split the display methods use.
        if (isOriginal == true) {
            return sOriginalBitmapUtils.addBitmapToMemoryCache(url, config,
                    bitmap);
        } else {
            return sThumbnailUtils
                    .addBitmapToMemoryCache(url, config, bitmap);
        }

    }

    /**
     * 取消加载图片
     *
     * @param container 容器
     * @param isOriginal      是否是原图
     * @param callBack  加载回调
     * @return 是否取消成功 成功返回true,否则false
     */
    public static <T extends View> boolean cancelLoadPicture(T container, boolean isOriginal,
                                                             BitmapLoadCallBack<T> callBack) {
        BitmapUtils bitmapUtils;
        // Any GifLoadCallBack is cancelled on the original-size utils first, then on the thumbnail
        // utils when isOriginal is false. A cancel only reaches a task started on the same
        // BitmapUtils instance.
        if (isOriginal || callBack instanceof GifLoadCallBack) {
            bitmapUtils = sOriginalBitmapUtils;
        } else {
            bitmapUtils = sThumbnailUtils;
        }
        // First attempt on the chosen utils; true means that utils found and cancelled a task for
        // this container and callback.
        boolean cancelled = bitmapUtils.cancelLoadTask(container, callBack);
        if (!cancelled && !isOriginal && callBack instanceof GifLoadCallBack) {
            cancelled = sThumbnailUtils.cancelLoadTask(container, callBack);
        }
        return cancelled;
    }

    /**
     * As the overload with expiryTime, with none given.
     */
    public static void displayBitmap(View container, String bosKey, String localStorageName, PictureSize pictureSize,
                                     Drawable loadingDrawable, Drawable loadFailDrawable, LoadBitmapCallback<View> callback,
                                     BitmapSize bitmapMaxSize, String groupInfo) {
        // Passes 0 as expiryTime. With 0, the gate in the full overload depends only on the path,
        // storage name and group info.
        displayBitmap(container, bosKey, localStorageName, pictureSize, loadingDrawable, loadFailDrawable, callback,
                bitmapMaxSize, groupInfo, 0);
    }

    /**
     * 获取（下载）并显示图片.
     *
     * @param container        存放图片的容器
     * @param bosKey           下载图片的bos key,不能重复的索引
     * @param localStorageName 存储文件名
     * @param pictureSize      图片尺寸
     * @param loadingDrawable  正在下载的默认图
     * @param loadFailDrawable 下载失败的图片
     * @param callback         加载bitmap时回调
     * @param bitmapMaxSize    最大尺寸
     * @param groupInfo        分组信息
     * @param expiryTime       过期时间
     */
    public static void displayBitmap(View container, String bosKey, String localStorageName, PictureSize pictureSize,
                                     Drawable loadingDrawable, Drawable loadFailDrawable, LoadBitmapCallback<View> callback,
                                     BitmapSize bitmapMaxSize, String groupInfo, long expiryTime) {
        // Parameters are only built for a local path, a storage name other than "temporary", or a
        // non-empty group. For example, bosKey "abc" with "temporary" and a null group leaves
        // paras null, so displayPicture shows loadFailDrawable and nothing is downloaded;
        // "/sdcard/a.jpg" with the same arguments passes the gate.
        Map<String, String> paras = null;
        if (isLocalPath(bosKey) || !"temporary".equals(localStorageName) || !TextUtils.isEmpty(groupInfo)) {
            paras = getRequestParas(bosKey, localStorageName, pictureSize, false, groupInfo, expiryTime, false);
        }
        // Only ORGINAL uses the original-size utils with showOriginal true; every other size goes
        // to the thumbnail utils with showOriginal false.
        if (pictureSize == PictureSize.ORGINAL) {
            displayPicture(sOriginalBitmapUtils, container, true, paras, loadingDrawable, loadFailDrawable, callback,
                    bitmapMaxSize);
        } else {
            displayPicture(sThumbnailUtils, container, false, paras, loadingDrawable, loadFailDrawable, callback,
                        bitmapMaxSize);
        }

    }

    /**
     * 显示Gif图片.
     *
     * @param container        存放图片的容器
     * @param bosKey           下载图片的名称,不能重复的索引
     * @param localStorageName 存储文件名
     * @param pictureSize      图片尺寸
     * @param loadingDrawable  正在下载的默认图
     * @param loadFailDrawable 下载失败的图片
     * @param callback         加载gif时回调
     */
    public static void displayGif(View container, String bosKey, String localStorageName, PictureSize pictureSize,
                                  Drawable loadingDrawable, Drawable loadFailDrawable, GifLoadCallBack<View> callback) {
        // Unlike the group-info overloads, this one builds parameters without the "temporary" gate
        // and has no null check, so the map goes straight into the downloader and key. The GIF
        // flag is true and the last argument is false; displaySrvGif differs only in passing true
        // there.
        Map<String, String> paras = getRequestParas(bosKey, localStorageName, pictureSize, true, null, 0, false);
        BitmapUtils bitmapUtils = pictureSize == PictureSize.ORGINAL ? sOriginalBitmapUtils : sThumbnailUtils;
        // Per-call drawables are set on the config returned by cloneDefaultDisplayConfig rather
        // than on the utils' default config.
        BitmapDisplayConfig BigPicDisplayConfig = bitmapUtils.cloneDefaultDisplayConfig();
        BigPicDisplayConfig.setLoadFailedDrawable(loadFailDrawable);
        BigPicDisplayConfig.setLoadingDrawable(loadingDrawable);
        // showOriginal is set to true for every GIF, even when the thumbnail utils is chosen.
        BigPicDisplayConfig.setShowOriginal(true);
        // Each call gets its own downloader that carries this call's parameter map, with expiry
        // and timeouts copied from the chosen utils' global config.
        Downloader bigPicDownloader = new PictureDownloader(paras);
        BitmapGlobalConfig bigPicPresetGlobalConfig = bitmapUtils.getBitmapGlobalConfig();
        bigPicDownloader.setContext(SnApp.getAppContext());
        bigPicDownloader.setDefaultExpiry(bigPicPresetGlobalConfig.getDefaultCacheExpiry());
        bigPicDownloader.setDefaultConnectTimeout(bigPicPresetGlobalConfig.getDefaultConnectTimeout());
        bigPicDownloader.setDefaultReadTimeout(bigPicPresetGlobalConfig.getDefaultReadTimeout());
        String uri = generatePictureKey(paras);
        // The load key is stored as a tag under the container's own id, where
        // getTag(container.getId()) can read it back.
        container.setTag(container.getId(), uri);
        // A null callback is replaced by a DefaultGifLoadCallBack, so displayGif always receives
        // one.
        bitmapUtils.displayGif(container, uri, callback == null ? new DefaultGifLoadCallBack() : callback,
                BigPicDisplayConfig, bigPicDownloader);
    }

    /**
     * 记录正在加载的视图的回调
     */
    public static final class CallBack extends LoadBitmapCallback<View> {

        /**
         * One static set shared by every CallBack instance. A view is added in onPreLoad and
         * removed only on completion or failure, so it stays in the set until one of those runs.
         * HashSet is unsynchronized, so these callbacks must all run on one thread.
         */
        private static final HashSet<View> sViews = new HashSet<View>();

        public CallBack() {
            super(null);
        }

        @Override
        public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
            // The base pre-load handling runs before the view is recorded.
            super.onPreLoad(container, uri, config);
            sViews.add(container);
        }

        @Override
        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
            // super is not called, so only the set is updated here; any work the base class does
            // on completion is skipped for this callback.
            sViews.remove(container);
        }

        @Override
        public void onLoadFailed(View container, String uri, Drawable drawable) {
            // As with completion, super is not called; failure only drops the view from the set.
            sViews.remove(container);
        }

    }

    /**
     * 获取（下载）并显示图片.
     *
     * @param container        存放图片的容器
     * @param bosKey           下载图片的公共名称,不能重复的索引
     * @param localStorageName 存储文件名
     * @param pictureSize      图片尺寸
     * @param loadingDrawable  正在下载的默认图
     * @param loadFailDrawable 下载失败的图片
     * @param callback         加载bitmap时回调
     * @param bitmapMaxSize    最大尺寸
     */
    public static void displayBitmap(View container, String bosKey, String localStorageName, PictureSize pictureSize,
                                     Drawable loadingDrawable, Drawable loadFailDrawable, LoadBitmapCallback<View> callback,
                                     BitmapSize bitmapMaxSize) {
        // This overload has no "temporary" gate: parameters are always built, with no group info,
        // expiry 0 and the last flag false, unlike displaySrvBitmap, which passes true.
        Map<String, String> paras = getRequestParas(bosKey, localStorageName, pictureSize, false, null, 0, false);
        if (pictureSize == PictureSize.ORGINAL) {
            displayPicture(sOriginalBitmapUtils, container, true, paras, loadingDrawable, loadFailDrawable, callback,
                        bitmapMaxSize);
        } else {
            displayPicture(sThumbnailUtils, container, false, paras, loadingDrawable, loadFailDrawable, callback,
                        bitmapMaxSize);
        }
    }

    /**
     * 显示Gif图片
     * @param container 容器
     * @param bosKey bosKey
     * @param localStorageName 本地存储名
     * @param pictureSize 图片规格大小
     * @param loadingDrawable 加载中显示的图
     * @param loadFailDrawable 加载失败显示的图
     * @param callback 回调
     */
    public static void displaySrvGif(View container, String bosKey, String localStorageName, PictureSize pictureSize,
            Drawable loadingDrawable, Drawable loadFailDrawable, GifLoadCallBack<View> callback) {
        // Same steps as the seven-argument displayGif except that the last argument to
        // getRequestParas is true.
        Map<String, String> paras = getRequestParas(bosKey, localStorageName, pictureSize, true, null, 0, true);
        BitmapUtils bitmapUtils = pictureSize == PictureSize.ORGINAL ? sOriginalBitmapUtils : sThumbnailUtils;
        BitmapDisplayConfig picDisplayConfig = bitmapUtils.cloneDefaultDisplayConfig();
        picDisplayConfig.setLoadFailedDrawable(loadFailDrawable);
        picDisplayConfig.setLoadingDrawable(loadingDrawable);
        picDisplayConfig.setShowOriginal(true);
        Downloader picDownloader = new PictureDownloader(paras);
        BitmapGlobalConfig picPresetGlobalConfig = bitmapUtils.getBitmapGlobalConfig();
        picDownloader.setContext(SnApp.getAppContext());
        picDownloader.setDefaultExpiry(picPresetGlobalConfig.getDefaultCacheExpiry());
        picDownloader.setDefaultConnectTimeout(picPresetGlobalConfig.getDefaultConnectTimeout());
        picDownloader.setDefaultReadTimeout(picPresetGlobalConfig.getDefaultReadTimeout());
        String uri = generatePictureKey(paras);
        container.setTag(container.getId(), uri);
        bitmapUtils.displayGif(container, uri, callback == null ? new DefaultGifLoadCallBack() : callback,
                picDisplayConfig, picDownloader);
    }

    /**
     * 获取（下载）并显示图片 .
     *
     * @param container        存放图片的容器
     * @param bosKey           下载图片的公共名称,不能重复的索引
     * @param localStorageName 存储文件名
     * @param pictureSize      图片尺寸
     * @param loadingDrawable  正在下载的默认图
     * @param loadFailDrawable 下载失败的图片
     * @param callback         加载bitmap时回调
     * @param bitmapMaxSize    最大尺寸
     */
    public static void displaySrvBitmap(View container, String bosKey, String localStorageName, PictureSize pictureSize,
            Drawable loadingDrawable, Drawable loadFailDrawable, LoadBitmapCallback<View> callback,
            BitmapSize bitmapMaxSize) {
        // Same as the eight-argument displayBitmap except that the last argument to
        // getRequestParas is true.
        Map<String, String> paras = getRequestParas(bosKey, localStorageName, pictureSize, false, null, 0, true);
        if (pictureSize == PictureSize.ORGINAL) {
            displayPicture(sOriginalBitmapUtils, container, true, paras, loadingDrawable, loadFailDrawable, callback,
                        bitmapMaxSize);
        } else {
            displayPicture(sThumbnailUtils, container, false, paras, loadingDrawable, loadFailDrawable, callback,
                        bitmapMaxSize);
        }
    }

    /**
    * 显示图片.
    * @param saveBitmapUtils bitmap
    * @param container 容器
    * @param showOriginal 是否显示原图标识位
    * @param paras 请求参数,为null时显示加载失败的图
    * @param loadingDrawable 加载中渲染
    * @param loadFailDrawable 加载失败渲染
    * @param callback 回调
    * @param bitmapMaxSize 最大尺寸
    */
    private static void displayPicture(BitmapUtils saveBitmapUtils, View container, boolean showOriginal,
                                       Map<String, String> paras, Drawable loadingDrawable, Drawable loadFailDrawable,
                                       LoadBitmapCallback<View> callback, BitmapSize bitmapMaxSize) {
        // A null map is the failure signal from the gated overloads: an ImageView gets the failure
        // drawable as its image, any other non-null view gets it as its background, and no load
        // starts. A null container is tolerated only on this branch.
        if (paras == null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(loadFailDrawable);
            } else if (container != null) {
                container.setBackgroundDrawable(loadFailDrawable);
            }
            return;
        }
        // A null bitmapMaxSize keeps whatever max size the cloned default config already has.
        BitmapDisplayConfig displayConfig = saveBitmapUtils.cloneDefaultDisplayConfig();
        if (bitmapMaxSize != null) {
            displayConfig.setBitmapMaxSize(bitmapMaxSize);
        }
        displayConfig.setLoadFailedDrawable(loadFailDrawable);
        displayConfig.setLoadingDrawable(loadingDrawable);
        // showOriginal comes from the caller: true for ORGINAL requests, false for thumbnails, and
        // size-dependent for portraits.
        displayConfig.setShowOriginal(showOriginal);
        // A new downloader per call carries this request's parameters; expiry and timeouts are
        // copied from the global config of the utils that will cache the result.
        Downloader downloader = new PictureDownloader(paras);
        BitmapGlobalConfig globalConfig = saveBitmapUtils.getBitmapGlobalConfig();
        downloader.setContext(SnApp.getAppContext());
        downloader.setDefaultExpiry(globalConfig.getDefaultCacheExpiry());
        downloader.setDefaultConnectTimeout(globalConfig.getDefaultConnectTimeout());
        downloader.setDefaultReadTimeout(globalConfig.getDefaultReadTimeout());
        String uri = generatePictureKey(paras);
        // The tag is set before display starts, so it already holds this request's key when the
        // load begins.
        container.setTag(container.getId(), uri);
        // The callback is passed as given, possibly null, unlike the GIF paths, which substitute a
        // default callback.
        saveBitmapUtils.display(container, uri, displayConfig, callback, downloader);
    }

    /**
     * 显示Gif图片.
     *
     * @param container        存放图片的容器
     * @param bosKey           下载图片的名称,不能重复的索引
     * @param localStorageName 存储文件名
     * @param pictureSize      图片尺寸
     * @param loadingDrawable  正在下载的默认图
     * @param loadFailDrawable 下载失败的图片
     * @param callback         加载gif时回调
     * @param groupInfo        组信息
     */
    public static void displayGif(View container, String bosKey, String localStorageName, PictureSize pictureSize,
            Drawable loadingDrawable, Drawable loadFailDrawable,
            GifLoadCallBack<View> callback, String groupInfo) {
        // Uses the same gate as the group-info displayBitmap: a non-local key stored as
        // "temporary" with an empty group leaves paras null.
        Map<String, String> paras = null;
        if (isLocalPath(bosKey) || !"temporary".equals(localStorageName) || !TextUtils.isEmpty(groupInfo)) {
            paras = getRequestParas(bosKey, localStorageName, pictureSize, true, groupInfo, 0, false);
        }
        // The null-map fallback matches displayPicture's, but here the container is dereferenced
        // without a null check.
        if (paras == null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(loadFailDrawable);
            } else {
                container.setBackgroundDrawable(loadFailDrawable);
            }
            return;
        }
        BitmapUtils bitmapUtils = pictureSize == PictureSize.ORGINAL ? sOriginalBitmapUtils : sThumbnailUtils;
        BitmapDisplayConfig BigPicDisplayConfig = bitmapUtils.cloneDefaultDisplayConfig();
        BigPicDisplayConfig.setLoadFailedDrawable(loadFailDrawable);
        BigPicDisplayConfig.setLoadingDrawable(loadingDrawable);
        BigPicDisplayConfig.setShowOriginal(true);
        Downloader bigPicDownloader = new PictureDownloader(paras);
        BitmapGlobalConfig bigPicPresetGlobalConfig = bitmapUtils.getBitmapGlobalConfig();
        bigPicDownloader.setContext(SnApp.getAppContext());
        bigPicDownloader.setDefaultExpiry(bigPicPresetGlobalConfig.getDefaultCacheExpiry());
        bigPicDownloader.setDefaultConnectTimeout(bigPicPresetGlobalConfig.getDefaultConnectTimeout());
        bigPicDownloader.setDefaultReadTimeout(bigPicPresetGlobalConfig.getDefaultReadTimeout());
        String uri = generatePictureKey(paras);
        container.setTag(container.getId(), uri);
        bitmapUtils.displayGif(container, uri, callback == null ? new DefaultGifLoadCallBack() : callback,
                BigPicDisplayConfig, bigPicDownloader);
    }

    /**
     * 显示Gif图片.
     *
     * @param container        存放图片的容器
     * @param bosKey           下载图片的bosKey ,不能重复的索引
     * @param localStorageName 存储文件名
     * @param pictureSize      图片尺寸
     * @param loadingDrawable  正在下载的默认图
     * @param loadFailDrawable 下载失败的图片
     * @param callback         加载gif时回调
     * @param groupInfo        分组信息group info
     * @param expiryTime       过期时间
     */
    public static void displayGif(View container, String bosKey, String localStorageName, PictureSize pictureSize,
            Drawable loadingDrawable, Drawable loadFailDrawable,
            GifLoadCallBack<View> callback, String groupInfo, long expiryTime) {
        Map<String, String> paras = null;
        // Adds expiryTime > 0 to the gate. Example: a non-local key, "temporary" and an empty
        // group with expiry 0 gives the failure drawable, while the same call with expiry 60000
        // builds parameters and loads.
        if (isLocalPath(bosKey) || !"temporary".equals(localStorageName) || !TextUtils.isEmpty(groupInfo) || expiryTime > 0) {
            paras = getRequestParas(bosKey, localStorageName, pictureSize, true, groupInfo, expiryTime, false);
        }
        if (paras == null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(loadFailDrawable);
            } else {
                container.setBackgroundDrawable(loadFailDrawable);
            }
            return;
        }
        BitmapUtils bitmapUtils = pictureSize == PictureSize.ORGINAL ? sOriginalBitmapUtils : sThumbnailUtils;
        BitmapDisplayConfig BigPicDisplayConfig = bitmapUtils.cloneDefaultDisplayConfig();
        BigPicDisplayConfig.setLoadFailedDrawable(loadFailDrawable);
        BigPicDisplayConfig.setLoadingDrawable(loadingDrawable);
        BigPicDisplayConfig.setShowOriginal(true);
        Downloader bigPicDownloader = new PictureDownloader(paras);
        BitmapGlobalConfig bigPicPresetGlobalConfig = bitmapUtils.getBitmapGlobalConfig();
        bigPicDownloader.setContext(SnApp.getAppContext());
        bigPicDownloader.setDefaultExpiry(bigPicPresetGlobalConfig.getDefaultCacheExpiry());
        bigPicDownloader.setDefaultConnectTimeout(bigPicPresetGlobalConfig.getDefaultConnectTimeout());
        bigPicDownloader.setDefaultReadTimeout(bigPicPresetGlobalConfig.getDefaultReadTimeout());
        String uri = generatePictureKey(paras);
        container.setTag(container.getId(), uri);
        bitmapUtils.displayGif(container, uri, callback == null ? new DefaultGifLoadCallBack() : callback,
                BigPicDisplayConfig, bigPicDownloader);
    }

    /**
     * 判断文件路径是否为本地路径
     *
     * @param pictureUrl 图片路径
     * @return 以"/"或"file://"开头时返回true
     */
    private static boolean isLocalPath(String pictureUrl) {
        // Null or empty input counts as not local.
        if (TextUtils.isEmpty(pictureUrl)) {
            return false;
        }
        return pictureUrl.startsWith("/") || pictureUrl.startsWith("file://");
    }

    /**
     * 查找已下载的图片文件,找不到时依次尝试更小的尺寸
     *
     * @param bosKey           下载图片的名称,不能重复的索引
     * @param pictureSize      图片尺寸
     * @param isGIF            是否是动图
     * @return 已缓存的文件,没有则返回null
     */
    public static File scanPicture(String bosKey, PictureSize pictureSize, boolean isGIF) {
        // Always looks in "permanent" storage, whatever storage the image was shown with.
        File bitmapFile = getCachedBitmapFile(bosKey, "permanent", pictureSize, isGIF);
        if (bitmapFile != null && bitmapFile.exists()) {
            return bitmapFile;
        }
        // Falls back one size at a time: ORGINAL tries THUM500X500, which tries THUM120X120. If
        // only the 120 file exists, an ORGINAL request returns it; any size not listed, including
        // THUM120X120 itself, ends with null.
        switch (pictureSize) {
        case ORGINAL:
            return scanPicture(bosKey, PictureSize.THUM500X500, isGIF);
        case THUM500X500:
            return scanPicture(bosKey, PictureSize.THUM120X120, isGIF);
        default:
            return null;
        }
    }

    /**
     * 获取磁盘缓存中的图片文件
     *
     * @param bosKey           下载图片的名称,不能重复的索引
     * @param localStorageName 存储的文件夹名称
     * @param pictureSize      图片尺寸
     * @param isGIF            是否是动图
     */
    public static File getCachedBitmapFile(String bosKey, String localStorageName, PictureSize pictureSize,
            boolean isGIF) {
        // A null parameter map means no key can be built, so null is returned without touching a
        // cache.
        Map<String, String> paras = getRequestParas(bosKey, localStorageName, pictureSize, isGIF, null, 0, false);
        if (paras == null) {
            return null;
        }
        // Looks only in the original or thumbnail disk cache, chosen by size; portraits cached by
        // sPortraitUtils are not found here.
        return pictureSize == PictureSize.ORGINAL
                ? sOriginalBitmapUtils.getBitmapFileFromDiskCache(generatePictureKey(paras))
                : sThumbnailUtils.getBitmapFileFromDiskCache(generatePictureKey(paras));
    }

    /**
     * 从内存中取图片.
     *
     * @param bosKey           下载图片的名称,不能重复的索引
     * @param bitmapMaxSize    最大图片尺寸
     * @param isOriginal       是否显示原图
     * @return 位图，若内存中没有，则返回null
     */
    public static Bitmap getBitmapFromMemoryCache(String bosKey, BitmapSize bitmapMaxSize, boolean isOriginal) {
        // bosKey is used as the memory-cache key as given, not passed through generatePictureKey
        // as the display methods do. A hit needs an entry stored under that same string, for
        // example by addBitmapToMemoryCache with the same url.
        BitmapUtils bitmapUtils = isOriginal ? sOriginalBitmapUtils : sThumbnailUtils;
        BitmapDisplayConfig displayConfig = bitmapUtils.cloneDefaultDisplayConfig();
        if (bitmapMaxSize != null) {
            displayConfig.setBitmapMaxSize(bitmapMaxSize);
        }
        displayConfig.setShowOriginal(isOriginal);
        displayConfig.setAutoRotation(true);
        return bitmapUtils.getBitmapFromMemCache(bosKey, displayConfig);
    }

    /**
     * 获取头像.
     *
     * @param bosKey           头像的bos key 不能为空,如果是系统默认头像，从默认头像中获取
     * @param pictureSize      图片尺寸
     * @return bitmap
     */
    public static Bitmap getPortrait(String bosKey, PictureSize pictureSize) {
        // An empty key returns null before any avatar or cache lookup.
        if (TextUtils.isEmpty(bosKey)) {
            return null;
        }
        // 如果存在默认头像，获取现有的默认头像
        int systemPortrait = StaticPhotos.getSystemAvatarId(bosKey);
        // A positive id marks a built-in system avatar. It is decoded from app resources on each
        // call, and no cache is used.
        if (systemPortrait > 0) {
            Resources res = SnApp.getAppContext().getResources();
            return BitmapFactory.decodeResource(res, systemPortrait);
        }
        // 如果不存在默认头像，则从磁盘缓存中获取头像
        Map<String, String> paras = getRequestParas(bosKey, "permanent", pictureSize, false, null, 0, false);
        // For other avatars, only the portrait utils' disk cache under "permanent" storage is
        // consulted; nothing is downloaded here.
        File file = sPortraitUtils.getBitmapFileFromDiskCache(generatePictureKey(paras));
        if (file != null && file.exists()) {
            // The BitmapDrawable path constructor decodes the whole file at its stored size on the
            // calling thread.
            return new BitmapDrawable(file.getAbsolutePath()).getBitmap();
        }
        return null;
    }

    /**
     * 显示头像.
     *
     * @param container        图片容器
     * @param bosKey           头像的bos key,如果是系统默认头像，选用默认头像
     * @param localStorageName 存储文件夹名称
     * @param pictureSize      图片尺寸
     * @param loadingDrawable  加载Bitmap时状态
     * @param loadFailDrawable 加载失败Bitmap
     * @param callback         加载Bitmap的回调
     */
    public static void displayPortrait(View container, String bosKey, String localStorageName, PictureSize pictureSize,
            Drawable loadingDrawable, Drawable loadFailDrawable,
            LoadBitmapCallback<View> callback) {
        // 如果存在默认头像，显示本地默认头像
        int systemPortrait = StaticPhotos.getSystemAvatarId(bosKey);
        // A system avatar is set synchronously from resources, so the loading drawable and
        // callback are not used on this path.
        if (systemPortrait > 0) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageResource(systemPortrait);
            } else {
                container.setBackgroundResource(systemPortrait);
            }
            return;
        }
        // 如果不存在默认头像，则用网络头像
        Map<String, String> paras = getRequestParas(bosKey, localStorageName, pictureSize, false, null, 0, false);
        // Avatars always go through the portrait utils, whatever the size. showOriginal is true
        // only for ORGINAL, and a null max size keeps the utils' default; a null parameter map
        // shows the failure drawable.
        displayPicture(sPortraitUtils, container, pictureSize == PictureSize.ORGINAL, paras, loadingDrawable,
                loadFailDrawable, callback, null);
    }

    /**
     * 显示原生的缩略图
     * @param container 容器
     * @param nativeFileUri 文件
     * @param loadingResId 加载中资源id
     * @param errorResId 加载失败资源id
     */
    public static void displayNativeThumbnailBitmap(ImageView container, String nativeFileUri,
                                                    int loadingResId, int errorResId) {
        // A null container is ignored before any default ids are chosen.
        if (container == null) {
            return;
        }
        // Zero or negative resource ids fall back to the stock loading and failure images.
        if (loadingResId <= 0) {
            loadingResId = R.drawable.pic_loading_bg;
        }
        if (errorResId <= 0) {
            errorResId = R.drawable.pic_loading_failure;
        }
        // Only local paths, as isLocalPath defines them, are shown. Anything else gets the error
        // image and a warning, with no network fetch.
        if (!isLocalPath(nativeFileUri)) {
            container.setImageResource(errorResId);
            LogX.w(TAG, "displayNativeThumbnailBitmap can only display local pictures!");
        } else {
            // FileUtil.isGIF picks between Glide's asGif and asBitmap requests; a non-GIF is
            // loaded as a still bitmap. Glide.with(container) ties the request to the lifecycle of
            // whatever holds the view.
            boolean isGif = FileUtil.isGIF(nativeFileUri);
            if (isGif) {
                Glide.with(container)
                        .asGif()
                        .load(nativeFileUri)
                        .apply(new RequestOptions()
                                .error(errorResId)
                                .placeholder(loadingResId))
                        .into(container);
            } else {
                Glide.with(container)
                        .asBitmap()
                        .load(nativeFileUri)
                        .apply(new RequestOptions()
                                .error(errorResId)
                                .placeholder(loadingResId))
                        .into(container);
            }
        }
    }

    /**
     * 显示本地GIF图
     * @param container 容器
     * @param nativeFile 文件
     */
    public static void displayLocalGif(ImageView container, File nativeFile) {
        // A null or missing file returns silently, leaving the container's current image in place.
        if (nativeFile == null || !nativeFile.exists()) {
            return;
        }
        try {
            // GifDrawable reads the file here. An IOException is only logged at debug level, and
            // the container keeps its previous drawable.
            container.setImageDrawable(new GifDrawable(nativeFile));
        } catch (IOException e) {
            LogX.d(TAG, "display local gif ===>fail");
        }
    }

    /**
     * 显示默认本地图片
     * @param container 容器
     * @param drawableId 资源id
     */
    public static void displayDrawable(ImageView container, int drawableId) {
        // A null container is ignored.
        if (container == null) {
            return;
        }
        int resId = drawableId;
        // Zero or negative ids fall back to the failure image, so Glide always gets a positive
        // resource id.
        if (resId <= 0) {
            resId = R.drawable.pic_loading_failure;
        }
        Glide.with(container)
                .asDrawable()
                .load(resId)
                .into(container);
    }
}
