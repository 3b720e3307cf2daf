/*
 * Loads remote images with the shared Volley image loader and puts them on views, either as a
 * background drawable or as ImageView content, or hands the bitmap to a callback. Every entry
 * point except loadImageByVolley first looks in NetKitApplication's image LRU cache (disk or
 * memory), treating an OutOfMemoryError as a miss, and only then issues a request. Several of the
 * network listeners write the bitmap back into that cache. A String view tag serves as a URL
 * marker: some listeners drop responses whose URL differs from a non-empty tag.
 */
package com.mivaro.epa_plugin.webview.net

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader.ImageContainer
import com.android.volley.toolbox.ImageLoader.ImageListener
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController
import com.mivaro.mobile.epa.kits.EpaKitsApplication
import com.mivaro.mobile.epa.kits.utils.LogUtils

/**
 * 加载网络图片并设置为控件背景
 *
 * 首先从本地缓存读取图片，不能读到再从网上读取
 */
object LoadImageSetBackground {
    /**
     * 异步下载图片的回调接口
     */
    interface AsynDownloadImgListener {

        /**
         * @param bitmap
         * 成功时调用
         */
        fun success(bitmap: Bitmap?)

        /**
         * 失败时调用
         */
        fun fail()
    }


    /**
     * 将Bitmap转为Drawable
     */
    fun convertBitmap2Drawable(bitmap: Bitmap?): Drawable {
        // Uses the application's Resources rather than a view's context, so density scaling
        // follows the application's display metrics.
        return BitmapDrawable(EpaKitsApplication.getInstance().resources, bitmap)
    }

    /**
     * 加载图片的监听器，将图片设置为控件背景
     */
    fun getImageListener(
        view: ImageView,
        defaultImageResId: Int,
        errorImageResId: Int,
        url: String
    ): ImageListener {
        // The two resource ids are only compared with zero and are never displayed; a non-zero
        // value just means the view is hidden on error or on an empty response.
        return object : ImageListener {
            override fun onErrorResponse(error: VolleyError) {
                if (errorImageResId != 0) {
                    view.visibility = View.INVISIBLE
                }
            }

            override fun onResponse(response: ImageContainer, isImmediate: Boolean) {
                // Volley's ImageLoader first calls onResponse with isImmediate true and a null
                // bitmap when the image isn't cached, so the else branch runs on that first call.
                if (response.bitmap != null) {
                    val tag = view.tag
                    // If the view holds a non-empty String tag for another URL, the response is
                    // dropped; for example, tag "b.png" with url "a.png" returns here, so a stale
                    // reply can't overwrite a view that has moved on to another image.
                    if (tag != null && tag is String) {
                        if (!TextUtils.isEmpty(tag) && url != tag) {
                            return
                        }
                    }
                    // Claims the view for this URL, so later responses for any other URL are
                    // ignored until the caller changes the tag.
                    view.tag = url
                    view.visibility = View.VISIBLE
                    // setBackgroundDrawable is the only setter below Jelly Bean; the background
                    // property needs API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(convertBitmap2Drawable(response.bitmap))
                    } else {
                        view.background = convertBitmap2Drawable(response.bitmap)
                    }
                } else {
                    if (defaultImageResId != 0) {
                        view.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * 加载图片的监听器，将图片设置为布局背景并存入缓存
     */
    fun getLayoutBgListener(
        view: View,
        defaultImageResId: Int,
        errorImageResId: Int,
        url: String?
    ): ImageListener {
        return object : ImageListener {
            override fun onErrorResponse(error: VolleyError) {
                if (errorImageResId != 0) {
                    view.visibility = View.INVISIBLE
                }
            }

            /**
             * Unlike getImageListener there is no tag check, so any successful response paints the
             * view and overwrites its tag, which may be set to null because url is nullable.
             */
            override fun onResponse(response: ImageContainer, isImmediate: Boolean) {
                if (response.bitmap != null) {
                    view.tag = url
                    view.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(convertBitmap2Drawable(response.bitmap))
                    } else {
                        view.background = convertBitmap2Drawable(response.bitmap)
                    }

                    //网络获取图片后存入缓存
                    val netKitApplication = NetKitApplication.getInstance()
                    val imageLruCache = netKitApplication.imageLruCache
                    // Nothing is cached when the application has no LRU cache.
                    imageLruCache?.addBitmapToCache(url, response.bitmap)
                } else {
                    if (defaultImageResId != 0) {
                        view.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * 加载楼层图片，使用Volley框架
     */
    fun loadFloorImageByVolley(imageview: ImageView, url: String?) {
        // -1 tells loadGridImageByVolley not to set a placeholder.
        loadGridImageByVolley(imageview, url, -1)
    }

    /**
     * 加载GRID中图片，使用Volley框架
     */
    fun loadGridImageByVolley(imageview: ImageView, url: String?, defaultImageID: Int) {
        // Only null is rejected here; an empty string still goes to the cache and to Volley.
        if (url == null) {
            return
        }
        var bitmap: Bitmap? = null
        //本地读取图片，需要捕获OOM
        val netKitApplication = NetKitApplication.getInstance()
        val imageLruCache = netKitApplication.imageLruCache
        if (imageLruCache != null) {
            try {
                // A disk read can allocate a large bitmap, so an OutOfMemoryError is swallowed and
                // treated as a cache miss that falls through to the network.
                bitmap = imageLruCache.getBitmapFromDiskCache(url)
            } catch (e: OutOfMemoryError) {
            }
        }
        if (bitmap != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                imageview.setBackgroundDrawable(convertBitmap2Drawable(bitmap))
            } else {
                val drawable = convertBitmap2Drawable(bitmap)
                imageview.background = drawable
            }
            // A cache hit ends here without checking or setting the tag and without a request.
            return
        }
        //设置中间等待时显示图片
        if (defaultImageID != -1) {
            // The placeholder stays through Volley's immediate null-bitmap callback, because the
            // listener below only acts on a non-null bitmap.
            imageview.setBackgroundResource(defaultImageID)
        }
        val requestController = VolleyRequestController.getInstance()
        requestController.imageLoader.get(url, object : ImageListener {
            override fun onResponse(imageContainer: ImageContainer, b: Boolean) {
                // The same tag guard as getImageListener, but this path never sets the tag, so it
                // only filters when the caller has tagged the view.
                val tag = imageview.tag
                if (tag != null && tag is String) {
                    if (!TextUtils.isEmpty(tag) && url != tag) {
                        return
                    }
                }
                val bitmap = imageContainer.bitmap
                if (bitmap != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imageview.setBackgroundDrawable(convertBitmap2Drawable(bitmap))
                    } else {
                        val drawable = convertBitmap2Drawable(bitmap)
                        imageview.background = drawable
                    }
                    //网络获取图片后存入缓存
                    val netKitApplication = NetKitApplication.getInstance()
                    val imageLruCache = netKitApplication.imageLruCache
                    imageLruCache?.addBitmapToCache(url, bitmap)
                }
            }

            // Errors leave whatever background is present, such as the placeholder.
            override fun onErrorResponse(arg0: VolleyError) {}
        })
    }

    /**
     * 从网络加载图片并设置为背景，使用Volley框架
     */
    fun loadImageByVolley(imageview: ImageView, url: String?) {
        if (url == null) {
            return
        }
        // Zero ids mean the listener never hides the view; this path neither reads nor writes the
        // LRU cache itself.
        val imageListener = getImageListener(imageview, 0, 0, url)
        val requestController = VolleyRequestController.getInstance()
        requestController.imageLoader[url, imageListener]
    }

    /**
     * 加载布局的背景图片
     */
    fun loadLayoutBgByVolley(imageview: View, url: String?) {
        if (url == null) {
            return
        }
        var bitmap: Bitmap? = null
        //本地读取图片，需要捕获OOM
        val netKitApplication = NetKitApplication.getInstance()
        val imageLruCache = netKitApplication.imageLruCache
        if (imageLruCache != null) {
            try {
                bitmap = imageLruCache.getBitmapFromDiskCache(url)
            } catch (e: OutOfMemoryError) {
            }
        }
        if (bitmap != null) {
            // Calls setBackgroundDrawable on every API level, unlike the version branch used
            // elsewhere.
            imageview.setBackgroundDrawable(convertBitmap2Drawable(bitmap))
            return
        }
        // Network results go through getLayoutBgListener, which also stores the bitmap in the
        // cache.
        val layoutBgListener = getLayoutBgListener(imageview, 0, 0, url)
        val requestController = VolleyRequestController.getInstance()
        requestController.imageLoader[url, layoutBgListener]
    }

    /**
     * 先从内存缓存中加载图片，没有再从网络获取，使用Volley框架
     */
    fun loadImageFromMemByVolley(
        imageView: ImageView,
        pictureUrl: String?,
        scaleType: ScaleType?
    ) {
        // isEmpty covers both null and "", so neither reaches the cache or Volley.
        if (TextUtils.isEmpty(pictureUrl)) {
            return
        }
        //内存中读取图片，需要捕获OOM
        val netKitApplication = NetKitApplication.getInstance()
        val imageLruCache = netKitApplication.imageLruCache
        if (imageLruCache != null) {
            try {
                // Reads the memory cache rather than the disk cache used by the other loaders.
                val bitmap = imageLruCache.getBitmapFromMemCache(pictureUrl)
                if (bitmap != null) {
                    // The scale type is applied only together with a bitmap, so a miss leaves the
                    // view's current scale type until the network reply arrives.
                    imageView.scaleType = scaleType
                    imageView.setImageBitmap(bitmap)
                    return
                }
            } catch (e: OutOfMemoryError) {
            }
        }
        val requestController = VolleyRequestController.getInstance()
        requestController.imageLoader[pictureUrl, object : ImageListener {
            override fun onResponse(imageContainer: ImageContainer, b: Boolean) {
                val bitmap = imageContainer.bitmap
                if (bitmap != null) {
                    imageView.scaleType = scaleType
                    imageView.setImageBitmap(bitmap)
                    //网络获取图片后存入缓存
                    val netKitApplication = NetKitApplication.getInstance()
                    val imageLruCache = netKitApplication.imageLruCache
                    imageLruCache?.addBitmapToCache(pictureUrl, bitmap)
                }
            }

            // Failures are ignored and the ImageView keeps its previous content.
            override fun onErrorResponse(arg0: VolleyError) {}
        }]
    }

    /**
     * 异步下载图片，返回BitMap
     */
    fun AsynDownloadImg(pictureUrl: String?, listener: AsynDownloadImgListener?) {
        if (TextUtils.isEmpty(pictureUrl)) {
            // The listener must be non-null for an empty URL and for a disk hit, because !! throws
            // otherwise; the network callbacks use safe calls instead.
            listener!!.fail()
            return
        }
        val netKitApplication = NetKitApplication.getInstance()
        val imageLruCache = netKitApplication.imageLruCache
        if (imageLruCache != null) {
            try {
                val bitmap = imageLruCache.getBitmapFromDiskCache(pictureUrl)
                if (bitmap != null) {
                    listener!!.success(bitmap)
                    return
                }
            } catch (e: OutOfMemoryError) {
                // This is the only loader that logs the swallowed OutOfMemoryError before falling
                // back to the network.
                LogUtils.logException(e)
            }
        }
        val requestController = VolleyRequestController.getInstance()
        requestController.imageLoader[pictureUrl, object : ImageListener {
            override fun onResponse(imageContainer: ImageContainer, b: Boolean) {
                val bitmap = imageContainer.bitmap
                if (bitmap != null) {
                    listener?.success(bitmap)
                    //网络获取图片后存入缓存
                    val netKitApplication = NetKitApplication.getInstance()
                    val imageLruCache = netKitApplication.imageLruCache
                    imageLruCache?.addBitmapToCache(pictureUrl, bitmap)
                } else {
                    // The !b check skips Volley's immediate null-bitmap callback, so fail fires
                    // only for a later empty response; for example, a cache miss gives (null,
                    // true) with no call, then the real reply gives success or fail.
                    if (listener != null && !b) listener.fail()
                }
            }

            override fun onErrorResponse(arg0: VolleyError) {
                // A request error also reports fail; between the two callbacks, success or fail
                // reaches the listener once per request.
                listener?.fail()
            }
        }]
    }

    /**
     * 加载图标图片，先读磁盘缓存，没有再从网络获取
     */
    fun sycIconPicture(imageView: ImageView, pictureUrl: String?, defaultImageID: Int) {
        if (TextUtils.isEmpty(pictureUrl)) {
            return
        }
        val netKitApplication = NetKitApplication.getInstance()
        val imageLruCache = netKitApplication.imageLruCache
        if (imageLruCache != null) {
            try {
                val bitmap = imageLruCache.getBitmapFromDiskCache(pictureUrl)
                if (bitmap != null) {
                    // Sets the ImageView's content, not its background, unlike the grid and layout
                    // loaders.
                    imageView.setImageBitmap(bitmap)
                    return
                }
            } catch (e: OutOfMemoryError) {
            }
        }

        //设置中间等待时显示图片
        if (defaultImageID != -1) {
            // -1 disables the placeholder; any other value is passed straight to setImageResource.
            imageView.setImageResource(defaultImageID)
        }

        val requestController = VolleyRequestController.getInstance()
        requestController.imageLoader[pictureUrl, object : ImageListener {
            override fun onResponse(imageContainer: ImageContainer, b: Boolean) {
                val bitmap = imageContainer.bitmap
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                    //网络获取图片后存入缓存
                    val netKitApplication = NetKitApplication.getInstance()
                    val imageLruCache = netKitApplication.imageLruCache
                    imageLruCache?.addBitmapToCache(pictureUrl, bitmap)
                }
            }

            // Errors leave the placeholder, or the previous image, in place.
            override fun onErrorResponse(arg0: VolleyError) {}
        }]
    }
}
