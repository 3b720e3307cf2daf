/*
 * Loads remote images with Volley's ImageLoader and applies them to views. loadLayoutBgByVolley
 * and loadImageByVolley set the downloaded bitmap as a view background through listeners that also
 * tag the view with the url and make it visible. sycIconPicture and sycListIconPicture set it as
 * ImageView content, first trying the app's ImageLruCache disk cache, showing a fallback resource
 * meanwhile and storing downloaded bitmaps back into that cache. The list variant only applies a
 * result to a view whose tag still equals the url, so recycled list rows keep their own image.
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.imagecache.ImageLruCache;

public class LoadImageSetBackground {
    public static Drawable convertBitmap2Drawable(Context context, Bitmap bitmap) {
        Drawable d = null;
        Resources resources = context.getResources();
        // Passing Resources lets the drawable size itself for the display density.
        d = new BitmapDrawable(resources, bitmap);
        return d;

    }
    //加载图片并设为布局背景
    public static void loadLayoutBgByVolley(final View layoutView, String Url) {
        if (Url == null) {
            return;
        }
        // Both ids are 0, so the listener hides the view neither on a missing bitmap nor on an
        // error; the view keeps its state until an image arrives.
        ImageListener listener = getLayoutBgListener(layoutView, 0, 0, Url);
        VolleyRequestController.getInstance().getImageLoader().get(Url, listener);
    }
    public static ImageListener getLayoutBgListener(final View layoutView, final int defaultImageId, final int errorImageId, final String url) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Only a real bitmap updates the view; a null bitmap, which the loader can report
                // before the image is ready, falls to the branch below.
                if (response.getBitmap() != null) {
                    layoutView.setTag(url);
                    layoutView.setVisibility(View.VISIBLE);
                    //解决版本兼容问题
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layoutView.setBackground(convertBitmap2Drawable(layoutView.getContext(), response.getBitmap()));
                    } else {
                        layoutView.setBackgroundDrawable(convertBitmap2Drawable(layoutView.getContext(), response.getBitmap()));
                    }
                } else if (defaultImageId != 0) {
                    layoutView.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the view is hidden only when errorImageId is nonzero.
                if (errorImageId != 0) {
                    layoutView.setVisibility(View.INVISIBLE);
                }
            }
        };
    }
    //加载图片并设为ImageView背景
    public static void loadImageByVolley(final ImageView mImage, String Url) {
        if (Url == null) {
            return;
        }
        // As above, zero ids mean a missing bitmap or failure leaves the ImageView unchanged.
        ImageListener listener = getImageListener(mImage, 0, 0, Url);
        VolleyRequestController.getInstance().getImageLoader().get(Url, listener);
    }

    /**
     * Same steps as getLayoutBgListener, applied to the ImageView's background rather than its
     * image content.
     */
    public static ImageListener getImageListener(final ImageView params_ImageView, final int defaultImageId, final int errorImageId, final String url) {
        return new ImageListener() {

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    params_ImageView.setTag(url);
                    params_ImageView.setVisibility(View.VISIBLE);
                    //解决版本兼容问题
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        params_ImageView.setBackground(convertBitmap2Drawable(params_ImageView.getContext(), response.getBitmap()));
                    } else {
                        params_ImageView.setBackgroundDrawable(convertBitmap2Drawable(params_ImageView.getContext(), response.getBitmap()));
                    }
                } else if (defaultImageId != 0) {
                    params_ImageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageId != 0) {
                    params_ImageView.setVisibility(View.INVISIBLE);

                }
            }
        };
    }

    /**
     * Scales both sides to width pixels, giving a width x width square whatever the aspect; e.g.
     * 200x100 with width 50 gives factors 0.25 and 0.5, so 50x50. The last argument enables
     * filtering.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (width / w);
        float scaleHeight = (width / h);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbmp;
    }

    public static void loadHeadImageByVolley(final ImageView iv, String url, int failDefault) {
        // An empty url shows failDefault without any request.
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(failDefault);
        } else {
            sycIconPicture(iv, url, failDefault);
        }
    }

    /**
     * 同步适配器图标
     */
    public static void sycIconPicture(final ImageView imageView, final String url, int failDefault) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(failDefault);
            return;
        }
        // The cache may be null, so each use is guarded; a disk hit is shown at once and no
        // request is made.
        final ImageLruCache lruCache = NetKitApplication.getInstance().getImageLruCache();
        if (lruCache != null) {
            Bitmap bmp = lruCache.getBitmapFromDiskCache(url);
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
                return;
            }
        }
        // The fallback doubles as a placeholder while the download runs; with failDefault 0 or
        // below the current image stays.
        if (failDefault > 0) {
            imageView.setImageResource(failDefault);
        }
        VolleyRequestController.getInstance().getImageLoader().get(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean arg1) {
                // A download updates the view and the cache; errors are ignored, leaving the
                // placeholder.
                Bitmap b = response.getBitmap();
                if (b != null) {
                    if (imageView != null) {
                        imageView.setImageBitmap(b);
                    }
                    if (lruCache != null) {
                        lruCache.addBitmapToCache(url, b);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    /**
     *同步适配器图标
     */
    public static void loadListImageByVolley(final ImageView iv, String url, int failDefault) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(failDefault);
        } else {
            sycListIconPicture(iv, url, failDefault);
        }
    }

    /**
     * 同步适配器图标，只在ImageView的tag与url一致时设置图片
     */
    public static void sycListIconPicture(final ImageView imageView, final String url, int failDefault) {
        // Same flow as sycIconPicture except the tag check before the downloaded bitmap is set.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(failDefault);
            return;
        }
        final ImageLruCache lruCache = NetKitApplication.getInstance().getImageLruCache();
        if (lruCache != null) {
            Bitmap bmp = lruCache.getBitmapFromDiskCache(url);
            // A cache hit is applied without the tag check because it happens within this call.
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
                return;
            }
        }
        if (failDefault > 0) {
            imageView.setImageResource(failDefault);
        }
        VolleyRequestController.getInstance().getImageLoader().get(url, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean arg1) {
                Bitmap b = response.getBitmap();
                if (b != null) {
                    if (imageView != null){
                        // Callers must tag the view with url before loading; with no tag or
                        // another url, as when a recycled row now shows a different item, the
                        // bitmap is not set but is still cached.
                        if(imageView.getTag()!=null&&imageView.getTag().equals(url)){
                            imageView.setImageBitmap(b);
                        }
                    }
                    if (lruCache != null) {
                        lruCache.addBitmapToCache(url, b);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }
}
