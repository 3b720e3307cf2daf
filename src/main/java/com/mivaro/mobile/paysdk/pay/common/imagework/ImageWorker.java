/*
 * Wraps Volley's ImageLoader so callers can load network images with no setup. The no-argument
 * constructor takes the request queue from the shared VolleyRequestController and gives each
 * instance its own new BitmapCache, so separate instances do not share cached bitmaps. The get
 * overloads pass straight through to ImageLoader.
 */
package com.mivaro.mobile.paysdk.pay.common.imagework;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;

public class ImageWorker extends ImageLoader {
    public ImageWorker() {
        this(VolleyRequestController.getInstance().getRequestQueue(), new BitmapCache());
    }

    public ImageWorker(RequestQueue requestQueue,
                       ImageLoader.ImageCache imageCache) {
        super(requestQueue, imageCache);
    }

    public ImageLoader.ImageContainer get(String requestUrl,
                                          ImageLoader.ImageListener imageListener) {
        return super.get(requestUrl, imageListener);
    }

    public ImageLoader.ImageContainer get(String requestUrl,
                                          ImageLoader.ImageListener imageListener, int maxWidth,
                                          int maxHeight) {
        return super.get(requestUrl, imageListener, maxWidth, maxHeight);
    }
}
