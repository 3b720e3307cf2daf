/*
 * Loads thumbnails of local images and videos, using a shared memory cache keyed by file path.
 * loadNativeImage returns a cached Bitmap at once; on a miss it returns null, queues decoding on a
 * single background thread, then delivers the result to the NativeImageCallBack on the main thread
 * and stores it in the cache. Callers must treat a null return as "wait for the callback", and the
 * callback is not invoked when the cache already held the bitmap.
 */
package com.mivaro.snmessenger.picture.browser;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore.Images.Thumbnails;
import android.widget.ImageView;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.session.PhotoContainer;
import com.mivaro.snmessenger.util.CacheableBitmapDrawable;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class NativeImageLoader {

    protected static final String TAG = "NativeImageLoader";
    private static final int NUMBER_OF_THREADS_POOL = 1; // 单线程线程池
    private static NativeImageLoader mInstance = new NativeImageLoader(); // 实例

    public static NativeImageLoader getInstance() { // 获取单例
        return mInstance;
    }

    /**
     * One worker means thumbnails are decoded one at a time, in the order requested.
     */
    private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(NUMBER_OF_THREADS_POOL);

    public Bitmap loadNativeImage(Media media,NativeImageCallBack mCallBack, ImageView container) {
        // Convenience overload that passes 0 for both target width and height.
        return this.loadNativeImage(media, 0, 0, mCallBack, container);
    }

    public Bitmap loadNativeImage(final Media media, final int viewWidth, final int viewHeight,
            final NativeImageCallBack mCallBack, final ImageView container) {
        final String path = media.getPath();
        Bitmap bitmap = getBitmapFromMemCache(path);// 得到缓存图片
        // 初次异步调用的Handler(可以在此做Bitmap的显示操作)
        final Handler mHander = new Handler(SnApp.getApplication().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mCallBack.onImageLoader((Bitmap) msg.obj, path, container);
            }
        };
        if (bitmap == null){
            mImageThreadPool.execute(new Runnable() {
                Bitmap mBitmap = null;
                
                @Override
                public void run() {
                    // Lowers the pool thread's priority so decoding competes less with the UI
                    // thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    if (media instanceof Image){
                        mBitmap = BitmapUtil.getImageThumbnail(path, viewWidth, viewHeight);
                    } else {
                        try {
                            // If the video file is missing, mBitmap stays null and the callback
                            // receives null.
                            if (new File(path).exists()) {
                                mBitmap = ThumbnailUtils.createVideoThumbnail(path,
                                        Thumbnails.MINI_KIND);
                                mBitmap = ThumbnailUtils.extractThumbnail(mBitmap, viewWidth,
                                        viewHeight);
                            }
                        } catch (Exception e) {
                            LogX.e(TAG, e);
                        }
                    }
                    //通知UI更新
                    Message msg = mHander.obtainMessage();
                    msg.obj = mBitmap;
                    mHander.sendMessage(msg);
                    
                    // Cached after the callback is queued; a null result is not cached, so a later
                    // request for the same path tries again.
                    addBitmapToMemoryCache(path,mBitmap);
                }                
            });
        }
        return bitmap;
    }
    
    /**
     * 图片加入缓存
     * 
     * @param key
     * @param bitmap
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Skips paths already cached, so two overlapping requests for one path both decode but
        // only the first finished result is stored.
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            PhotoContainer
                    .addPhotoToMemoryCache(key, new CacheableBitmapDrawable(bitmap));
        }
    }

    /**
     * 读取图片
     * 
     * @param key
     * @return
     */
    private Bitmap getBitmapFromMemCache(String key) {
        CacheableBitmapDrawable bd = PhotoContainer.getPhotoFromMemCache(key);
        if (bd != null) {
            return bd.getBitmap();
        }

        return null;
    }

    // 对外界开放的回调接口
    public static interface NativeImageCallBack {
        public void onImageLoader(Bitmap bitmap, String path,final ImageView container);
    }
}
