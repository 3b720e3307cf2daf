package com.lidroid.snim.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.snim.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.snim.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.snim.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.snim.xutils.bitmap.callback.GifLoadCallBack;
import com.lidroid.snim.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.snim.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.snim.xutils.bitmap.download.DefaultDownloader;
import com.lidroid.snim.xutils.bitmap.download.Downloader;
import com.lidroid.snim.xutils.util.IOUtils;
import com.mivaro.snmessenger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Future;

/**
 * Loads images into views: from the memory cache, else from the disk cache folder while the copy
 * there has not expired, else through a Downloader into that folder. Decoding runs on the
 * config's threads; the callback is told on the main thread.
 */
public class BitmapUtils {

    public final Context context;
    public final BitmapGlobalConfig globalConfig;
    public BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        this(context, context.getCacheDir().getAbsolutePath() + "/xBitmapCache");
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this(context, new BitmapGlobalConfig(diskCachePath));
    }

    /** For subclasses that bring their own config type. */
    protected BitmapUtils(Context context, BitmapGlobalConfig globalConfig) {
        this.context = context;
        this.globalConfig = globalConfig;
    }

    public BitmapGlobalConfig getBitmapGlobalConfig() {
        return globalConfig;
    }

    public BitmapDisplayConfig cloneDefaultDisplayConfig() {
        return defaultDisplayConfig.cloneNew();
    }

    public void configDefaultDisplayConfig(BitmapDisplayConfig config) {
        this.defaultDisplayConfig = config;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
        display(container, uri, config, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
        display(container, uri, config, callBack, null);
    }

    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
                                         BitmapLoadCallBack<T> callBack, Downloader downloader) {
        if (container == null) {
            return;
        }
        if (config == null) {
            config = defaultDisplayConfig;
        }
        if (callBack == null) {
            callBack = new DefaultBitmapLoadCallBack<T>();
        }
        if (downloader == null) {
            downloader = newDefaultDownloader();
        }
        // the container now waits for uri alone: a load still running for what it showed before is dropped
        container.setTag(R.id.bitmap_load_task, null);
        callBack.onPreLoad(container, uri, config);
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        Bitmap cached = getBitmapFromMemCache(uri, config);
        if (cached != null) {
            callBack.onLoadStarted(container, uri, config);
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, config, callBack, downloader);
        container.setTag(R.id.bitmap_load_task, task);
        if (config.getLoadingDrawable() != null) {
            callBack.setDrawable(container, config.getLoadingDrawable());
        }
        task.future = globalConfig.getExecutor().submit(task);
    }

    public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
        return globalConfig.getBitmapCache().getBitmapFromMemCache(uri, config);
    }

    /** Puts a bitmap the app decoded itself into the memory cache under uri and config; returns it. */
    public Bitmap addBitmapToMemoryCache(String uri, BitmapDisplayConfig config, Bitmap bitmap) {
        return globalConfig.getBitmapCache().addBitmapToMemoryCache(uri, config, bitmap);
    }

    /**
     * Cancels the load running for container (the task display stored in its tag under R.id.bitmap_load_task).
     * False when there is none, or it was started with another callback.
     */
    public <T extends View> boolean cancelLoadTask(T container, BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return false;
        }
        Object tag = container.getTag(R.id.bitmap_load_task);
        if (tag instanceof BitmapLoadTask) {
            BitmapLoadTask<?> task = (BitmapLoadTask<?>) tag;
            if (callBack == null || task.callBack == callBack) {
                task.cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Loads uri like display, but hands the cached file itself to the GIF callback (which builds
     * the animated drawable); a bitmap already in the memory cache is shown as is.
     */
    public <T extends View> void displayGif(T container, String uri, GifLoadCallBack<T> callBack,
                                            BitmapDisplayConfig config, Downloader downloader) {
        if (container == null) {
            return;
        }
        if (config == null) {
            config = defaultDisplayConfig;
        }
        if (downloader == null) {
            downloader = newDefaultDownloader();
        }
        // the container now waits for uri alone: a load still running for what it showed before is dropped
        container.setTag(R.id.bitmap_load_task, null);
        callBack.onPreLoad(container, uri, config);
        if (TextUtils.isEmpty(uri)) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, config, callBack, downloader);
        task.gif = true;
        container.setTag(R.id.bitmap_load_task, task);
        if (config.getLoadingDrawable() != null) {
            callBack.setDrawable(container, config.getLoadingDrawable());
        }
        task.future = globalConfig.getExecutor().submit(task);
    }

    private Downloader newDefaultDownloader() {
        Downloader downloader = new DefaultDownloader();
        downloader.setContext(context);
        downloader.setDefaultExpiry(globalConfig.getDefaultCacheExpiry());
        downloader.setDefaultConnectTimeout(globalConfig.getDefaultConnectTimeout());
        downloader.setDefaultReadTimeout(globalConfig.getDefaultReadTimeout());
        return downloader;
    }

    public File getBitmapFileFromDiskCache(String uri) {
        return new File(globalConfig.getDiskCachePath(), keyOf(uri));
    }

    public void clearMemoryCache() {
        globalConfig.getMemoryCache().evictAll();
    }

    public void clearCache(String uri) {
        globalConfig.getMemoryCache().remove(uri);
        File file = getBitmapFileFromDiskCache(uri);
        file.delete();
        new File(file.getPath() + ".expiry").delete();
    }

    public static String keyOf(String uri) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(uri.getBytes("UTF-8"))));
        } catch (Exception e) {
            return String.valueOf(uri.hashCode());
        }
    }

    /**
     * One load of one image into one container.
     */
    public class BitmapLoadTask<T extends View> implements Runnable {
        public final String uri;
        /**
         * Held, not weakly referenced, until the task ends: ImageDownloader.downloadBitmap loads into a
         * throwaway view that nothing else holds, and a collected container would drop the result.
         */
        public final T container;
        public final BitmapLoadCallBack<T> callBack;
        public final BitmapDisplayConfig displayConfig;
        public final Downloader downloader;
        public volatile boolean cancelled;
        public Future<?> future;
        public BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
        /** Set by displayGif: the file goes to the GifLoadCallBack undecoded. */
        public boolean gif;

        public BitmapLoadTask(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack, Downloader downloader) {
            this.container = container;
            this.uri = uri;
            this.displayConfig = config;
            this.callBack = callBack;
            this.downloader = downloader;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(false);
            }
        }

        /**
         * The container, while it still waits for this task's image.
         */
        public T getTargetContainer() {
            T container = this.container;
            if (container != null && container.getTag(R.id.bitmap_load_task) == this) {
                return container;
            }
            return null;
        }

        public void updateProgress(final long total, final long current) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    T container = getTargetContainer();
                    if (container != null) {
                        callBack.onLoading(container, uri, displayConfig, total, current);
                    }
                }
            });
        }

        @Override
        public void run() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    T container = getTargetContainer();
                    if (container != null) {
                        callBack.onLoadStarted(container, uri, displayConfig);
                    }
                }
            });
            if (gif) {
                final File file = isCancelled() ? null : fetch();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        T container = getTargetContainer();
                        if (container == null || isCancelled()) {
                            return;
                        }
                        boolean shown = file != null && ((GifLoadCallBack<T>) callBack)
                                .onLoadGifCompleted(container, uri, file, displayConfig, from);
                        if (!shown) {
                            callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
                        }
                    }
                });
                return;
            }
            final Bitmap bitmap = isCancelled() ? null : load();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    T container = getTargetContainer();
                    if (container == null || isCancelled()) {
                        return;
                    }
                    if (bitmap != null) {
                        callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
                    } else {
                        callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
                    }
                }
            });
        }

        /** The valid cached file of uri, downloaded first when missing or expired; null on failure. */
        private File fetch() {
            File file = getBitmapFileFromDiskCache(uri);
            File expiryFile = new File(file.getPath() + ".expiry");
            boolean valid = file.exists() && file.length() > 0 && readExpiry(expiryFile) > System.currentTimeMillis();
            if (!valid) {
                from = BitmapLoadFrom.URI;
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // a file of this thread's own: another task may be fetching the same uri at the same time
                File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                FileOutputStream out = null;
                long expiry;
                try {
                    out = new FileOutputStream(tmp);
                    expiry = downloader.downloadToStream(uri, out, this);
                } catch (Exception e) {
                    expiry = -1;
                } finally {
                    IOUtils.closeQuietly(out);
                }
                if (expiry < 0 || !tmp.renameTo(file)) {
                    tmp.delete();
                    return null;
                }
                writeExpiry(expiryFile, expiry);
            }
            return file;
        }

        private Bitmap load() {
            File file = fetch();
            if (file == null) {
                return null;
            }
            Bitmap bitmap = displayConfig.isShowOriginal()
                    ? BitmapDecoder.decodeFileDescriptor(file.getPath())
                    : BitmapDecoder.decodeSampledBitmapFromFile(file.getPath(), displayConfig.getBitmapMaxSize(), displayConfig.getBitmapConfig());
            if (bitmap != null) {
                globalConfig.getBitmapCache().addBitmapToMemoryCache(uri, displayConfig, bitmap);
            }
            return bitmap;
        }
    }

    private static long readExpiry(File file) {
        if (!file.exists()) {
            return 0;
        }
        try {
            java.io.FileInputStream in = new java.io.FileInputStream(file);
            try {
                byte[] data = new byte[64];
                int n = in.read(data);
                return n > 0 ? Long.parseLong(new String(data, 0, n, "UTF-8").trim()) : 0;
            } finally {
                IOUtils.closeQuietly(in);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static void writeExpiry(File file, long expiry) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(String.valueOf(expiry).getBytes("UTF-8"));
        } catch (Exception ignored) {
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
