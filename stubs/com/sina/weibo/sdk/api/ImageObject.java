// Stand-in for the Weibo share SDK (not served by any registry): the members that pay-epa calls.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** An image to share: keeps the bitmap. */
public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
