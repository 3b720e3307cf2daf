package com.mivaro.snmessenger.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the crop screen for a picture and reads its result. The screen cuts the largest centred
 * part of the picture with the aspect ratio asked for, scales it down to the largest size asked
 * for, and writes it as a JPEG of the quality asked for to the destination.
 */
public final class UCrop {

    /** The crop screen's result code when cropping failed; the error comes with it. */
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.mivaro.snmessenger.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.mivaro.snmessenger.crop.OutputUri";
    static final String EXTRA_ERROR = "com.mivaro.snmessenger.crop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.mivaro.snmessenger.crop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.mivaro.snmessenger.crop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.mivaro.snmessenger.crop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.mivaro.snmessenger.crop.MaxSizeY";
    static final String EXTRA_QUALITY = "com.mivaro.snmessenger.crop.Quality";

    private final Intent mCropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        mCropIntent.putExtra(EXTRA_INPUT_URI, source);
        mCropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mCropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        mCropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mCropIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        mCropIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** JPEG quality, 0 to 100. */
    public UCrop withQuality(int quality) {
        mCropIntent.putExtra(EXTRA_QUALITY, quality);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        mCropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(mCropIntent, requestCode);
    }

    /** The cropped picture of a successful result. */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Why cropping failed, for a RESULT_ERROR result. */
    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
