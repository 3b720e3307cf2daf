/*
 * Stand-in for Matisse's GlideEngine (com.zhihu.matisse; no registry serves it). Loads thumbnails with Glide (served).
 */
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine {

    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resize, resize).centerCrop().into(imageView);
    }

    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).into(imageView);
    }
}
