/*
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse; no registry serves it). Collects a selection's settings and starts the system picker for the chosen media kinds.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private boolean showSingleMediaType;
    private boolean showTakeVideo;
    private boolean capture;
    private int maxSelectable = 1;
    private int maxDuration;
    private boolean compressed;
    private CaptureStrategy captureStrategy;
    private int gridExpectedSize;
    private int orientation;
    private float thumbnailScale = 0.5f;
    private GlideEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean value) {
        showSingleMediaType = value;
        return this;
    }

    public SelectionCreator showTakeVideo(boolean value) {
        showTakeVideo = value;
        return this;
    }

    public SelectionCreator capture(boolean value) {
        capture = value;
        return this;
    }

    public SelectionCreator maxSelectable(int value) {
        maxSelectable = value;
        return this;
    }

    public SelectionCreator maxDuration(int value) {
        maxDuration = value;
        return this;
    }

    public SelectionCreator compressed(boolean value) {
        compressed = value;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy value) {
        captureStrategy = value;
        return this;
    }

    public SelectionCreator gridExpectedSize(int value) {
        gridExpectedSize = value;
        return this;
    }

    public SelectionCreator restrictOrientation(int value) {
        orientation = value;
        return this;
    }

    public SelectionCreator thumbnailScale(float value) {
        thumbnailScale = value;
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine engine) {
        imageEngine = engine;
        return this;
    }

    /**
     * Opens the system picker for the media kinds; the result comes back to the activity with
     * requestCode, and Matisse.obtainPathResult reads it.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        boolean video = mimeTypes.contains(MimeType.MP4) || mimeTypes.contains(MimeType.MPEG);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(video ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
