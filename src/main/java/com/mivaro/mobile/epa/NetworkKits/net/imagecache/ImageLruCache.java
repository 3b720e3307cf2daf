package com.mivaro.mobile.epa.NetworkKits.net.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloaded images, kept in memory (an eighth of the heap) and as files in a folder of the app's
 * cache, named by the MD5 of their url.
 */
public class ImageLruCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;

    private ImageLruCache(File diskDir) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        this.diskDir = diskDir;
    }

    /** A cache whose files go in the folder dirName of the app's cache folder. */
    public static ImageLruCache findOrCreateCache(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ImageLruCache(dir);
    }

    public Bitmap getBitmapFromMemCache(String url) {
        return url == null ? null : memoryCache.get(url);
    }

    /** The image from memory, else from its file (which then goes back into memory); null if neither. */
    public Bitmap getBitmapFromDiskCache(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileFor(url);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /** Keeps the image in memory and writes it to its file (PNG). */
    public void addBitmapToCache(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        memoryCache.put(url, bitmap);
        File file = fileFor(url);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File fileFor(String url) {
        return new File(diskDir, EpaEncrypt.getMD5Str(url));
    }

    @Override
    public Bitmap getBitmap(String url) {
        return getBitmapFromDiskCache(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        addBitmapToCache(url, bitmap);
    }
}
