/*
 * Loads a bitmap for an image or video URI off the main thread and sets it on an ImageView.
 * execute expects the Uri as params[0] and a media type string, "media_image" or "media_video", as
 * params[1]. loadBitmap is also public and static, so it can be called directly; it checks
 * BitmapCache first, decodes on a miss and stores the result under the URI string. onPostExecute
 * sets the result only if the task was not cancelled and the view still exists.
 */
package com.mivaro.snmessenger.session.imageloader;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.picture.browser.BitmapUtil;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageLoaderTask extends AsyncTask<Object, Void, Bitmap>
{
    private static final String TAG = "ImageLoaderTask";

    /**
     * Held weakly so a pending load does not keep the view alive; if the view is collected, the
     * result is dropped.
     */
    private WeakReference<ImageView> mImageView;

    public ImageLoaderTask(ImageView view)

    {
        this.mImageView = new WeakReference<ImageView>(view);
    }

    @Override
    protected final Bitmap doInBackground(Object... params)
    {

        if (!isCancelled())
        {
            // The casts require the parameter order Uri then String; other types throw
            // ClassCastException.
            return loadBitmap((Uri) params[0], (String) params[1]);
        }
        else
        {
            return null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(Bitmap result)
    {
        if (!isCancelled())
        {
            ImageView imageView = this.mImageView.get();

            if (imageView != null && result != null)
            {
                imageView.setImageBitmap(result);
            }
        }
    }

    /**
     * Returns null for a null URI and a cached bitmap on a hit. Images are decoded down-sampled to
     * at most screen size, fall back to the small default picture, and are rotated by the file's
     * stored degree; videos get a frame thumbnail.
     */
    public static Bitmap loadBitmap(Uri photoUri, String mediaType)
    {
        Bitmap newMemBitmap = null;
        if (photoUri == null)
            return newMemBitmap;

        BitmapCache bitmapCache = BitmapCache.getInstance();
        String cacheKey = photoUri.toString();
        newMemBitmap = bitmapCache.getBitmapFromMemoryCache(cacheKey);
        try
        {
            if (newMemBitmap != null)
            {
                return newMemBitmap;
            }
            else
            {
                String path = FileUtil.getPathFromUri(photoUri);
                if (mediaType.equals("media_image"))
                {
                    Resources res = SnApp.getAppContext().getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHigh = dm.heightPixels;
                    BitmapSize maximumBitmapSize = new BitmapSize(screenWidth, screenHigh);
                    newMemBitmap = BitmapDecoder.decodeSampledBitmapFromFile(path,
                            maximumBitmapSize, null);
                    if (newMemBitmap == null)
                    {
                        newMemBitmap = BitmapFactory.decodeStream(res
                                .openRawResource(R.drawable.ic_pic_default_small));
                    }

                    // The rotation always produces a new bitmap, even for 0 degrees, and that
                    // rotated copy is what gets cached.
                    final Matrix matrix = new Matrix();
                    int degree = BitmapUtil.getRotateDegree(path);
                    LogX.d(TAG, "loadBitmap() degree=" + degree);
                    matrix.postRotate(degree);
                    Bitmap bitmap = Bitmap.createBitmap(newMemBitmap, 0, 0, newMemBitmap.getWidth(),
                            newMemBitmap.getHeight(), matrix, true);

                    newMemBitmap = bitmap;

                }
                else if (mediaType.equals("media_video"))
                {
                    if (!new File(path).exists())
                    {
                        Resources res = SnApp.getAppContext().getResources();
                        newMemBitmap = BitmapFactory.decodeStream(res
                                .openRawResource(R.drawable.ic_pic_default_small));
                        // A missing video file returns the default picture without caching it and
                        // drops any old entry for the URI, so a later call retries once the file
                        // exists.
                        bitmapCache.removeBitmapFromMemoryCache(cacheKey);
                        return newMemBitmap;
                    }
                    newMemBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    int width = newMemBitmap.getWidth();
                    int height = newMemBitmap.getHeight();
                    // Cropping to the thumbnail's own width and height keeps its size.
                    newMemBitmap = ThumbnailUtils.extractThumbnail(newMemBitmap, width, height);
                }
                bitmapCache.putBitmapToMemoryCache(cacheKey, newMemBitmap);
                return newMemBitmap;
            }
        }
        catch (Exception e)
        {
            LogX.e(TAG, e);
            // Any failure is logged and returns whatever was decoded so far, possibly null,
            // without caching it.
            return newMemBitmap;
        }

    }

}
