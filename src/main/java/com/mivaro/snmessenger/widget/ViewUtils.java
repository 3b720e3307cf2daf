/*
 * Static helpers for measuring views, reading the screen width and sizing image views within
 * bounds. init must run before resizeImageView, because it loads the minimum and maximum sizes the
 * resize logic clamps against; until then both are zero. Sizes passed to resizeImageView are first
 * scaled from a density-2 baseline to the current display density. A short side below the minimum
 * is then raised to it, or a long side above the maximum is cut to it, and the other side is
 * scaled by the same ratio and clamped.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;

public class ViewUtils {
    public static int sMinImageSize;
    public static int sMaxImageSize;
    private static final float STANDARD_DENSITY = 2.0f;

    public static int[] getMeasureSize(View view){
        // UNSPECIFIED on both axes lets the view report its natural size. The result is ordered
        // width, then height.
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(size, size);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new int[]{width, height};
    }

    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        width = size.x;
        return width;
    }

    public static void init(Context context) {
        sMinImageSize = context.getResources().getDimensionPixelSize(R.dimen.snim_session_image_min_size);
        sMaxImageSize = context.getResources().getDimensionPixelSize(R.dimen.snim_session_image_max_size);
    }

    public static void resizeImageView(View imageView) {
        // Uses the minimum size for both sides, which the overload then scales for density.
        resizeImageView(imageView, sMinImageSize, sMinImageSize);
    }

    /**
     * For example, at density 3 the ratio is 1.5, so 100 px becomes 150. At density 2 the value is
     * unchanged, and the cast truncates any fraction.
     */
    public static int scalePixelToStandard(int px) {
        float ratio = 1;
        float density = DisplayUtils.getDisplayDensity();
        if (density != STANDARD_DENSITY) {
            ratio = density / STANDARD_DENSITY;
        }
        return (int) (px * ratio);
    }

    public static void resizeImageView(View imageView, int width, int height) {
        width = scalePixelToStandard(width);
        height = scalePixelToStandard(height);
        // Width is the long side here. With min 100 and max 300, a 50x20 input has its height
        // under the minimum, so rate is 5 and the result is 250x100, which fits.
        if (width > height) {
            if (height < sMinImageSize) {
                float rate = sMinImageSize * 1f / height;
                height = sMinImageSize;
                width = (int) ((width * rate) + 0.5f);
                // Clamping after scaling can change the aspect ratio of very elongated images.
                if (width > sMaxImageSize) {
                    width = sMaxImageSize;
                }
            }
            else if (width > sMaxImageSize) {
                float rate = sMaxImageSize * 1f / width;
                width = sMaxImageSize;
                height = (int) ((height * rate) + 0.5f);
                if (height < sMinImageSize) {
                    height = sMinImageSize;
                }
            }
        }
        else {
            // Square or portrait input: width is the short side, so the same rules apply with the
            // axes swapped.
            if (width < sMinImageSize) {
                float rate = sMinImageSize * 1f / width;
                width = sMinImageSize;
                height = (int) ((height * rate) + 0.5f);
                if (height > sMaxImageSize) {
                    height = sMaxImageSize;
                }
            }
            else if (height > sMaxImageSize) {
                float rate = sMaxImageSize * 1f / height;
                height = sMaxImageSize;
                width = (int) ((width * rate) + 0.5f);
                if (width < sMinImageSize) {
                    width = sMinImageSize;
                }
            }
        }

        // 调整大小
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }
}
