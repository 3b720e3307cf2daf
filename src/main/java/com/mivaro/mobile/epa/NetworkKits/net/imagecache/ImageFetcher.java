package com.mivaro.mobile.epa.NetworkKits.net.imagecache;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;

/**
 * The kits' image loader: images come through the kits' request queue, scaled down to at most
 * the longer side of the screen.
 */
public class ImageFetcher extends ImageWorker {

    private final int maxSize;

    public ImageFetcher(Context context, int maxScreen) {
        super(VolleyRequestController.getInstance().getRequestQueue());
        this.maxSize = maxScreen;
    }

    @Override
    public ImageContainer get(String requestUrl, ImageLoader.ImageListener imageListener) {
        return super.get(requestUrl, imageListener, maxSize, maxSize);
    }
}
