package com.mivaro.mobile.paysdk.pay.common.imagework;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image listeners for bank icons and banners: the placeholder shows until the image arrives, and
 * stays on failure.
 */
public class ImageNetListener {

    public static ImageLoader.ImageListener getImageListener(final ImageView view, final int defaultImageResId) {
        if (defaultImageResId != 0) {
            view.setImageResource(defaultImageResId);
        }
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }
}
