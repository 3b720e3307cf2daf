/*
 * Helpers for views: rendering a view into a bitmap through its drawing cache, testing whether a
 * touch falls inside an EditText, and parsing a string to long with a fallback.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class MUtil {
    /**
     * 得到视图截图
     *
     * @param width  要设定截图的宽
     * @param height 要设定截图的高
     * @param layout true, 重设定布局 false 不重设定 【一般设为true】
     * @return 截图bitmap
     */
    public static Bitmap getBitmapFromView(View view, int width, int height,
                                           boolean layout) {
        if (view == null)
            return null;
        Bitmap bitmap = null;

        // A non-positive width or height falls back to the view's current size, so passing 0, 0
        // captures the view at its present laid-out size.
        int withh = width > 0 ? width : view.getWidth();
        int hight = height > 0 ? height : view.getHeight();

        view.clearFocus();
        view.setPressed(false);

        // The caching flag, cache background and alpha are saved here and restored on both return
        // paths below, so the caller's view keeps its original state.
        boolean willNotCache = view.willNotCacheDrawing(); // 保存
        view.setWillNotCacheDrawing(false); // 启用cache

        int color = view.getDrawingCacheBackgroundColor(); // 保存
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT); // 设置透明
        float alpha = view.getAlpha(); // 保存
        view.setAlpha(1);

        // A cache built with a non-transparent background is discarded, so the cache built below
        // uses the transparent background just set.
        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }

        // Measuring with EXACTLY forces the view to the requested size before layout and capture.
        view.measure(View.MeasureSpec.makeMeasureSpec(withh,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                hight, View.MeasureSpec.EXACTLY));

        if (layout) {

            view.layout(0, 0, withh, hight);
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();

        if (cacheBitmap == null) {
            view.setAlpha(alpha); // 还原
            view.setWillNotCacheDrawing(willNotCache); // 还原
            view.setDrawingCacheBackgroundColor(color); // 还原
            return null;
        }
        bitmap = Bitmap.createBitmap(cacheBitmap);
        view.setAlpha(alpha); // 还原
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache); // 还原
        view.setDrawingCacheBackgroundColor(color); // 还原
        cacheBitmap.recycle();
        return bitmap;

    }
    public static boolean isTouchInEditText(View v, MotionEvent event) {

        // Only EditText views can match. The view's rectangle in window coordinates is compared
        // with the event's x and y, with the edges excluded.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};

            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            float x2 = event.getX();
            float y2 = event.getY();

            if (x2 > left && x2 < right && y2 > top && y2 < bottom) {
                // 在控件内
                return true;
            }
        }
        return false;
    }
    /**
     * 解析String型为Long类型
     */
    public static long toLong(String s, long defaultL) {
        long result = defaultL;
        if (s != null && s.trim().length() > 0) {
            try {
                // Long.valueOf does not trim, so toLong("42", -1) gives 42, but " 42" and "4x"
                // both give -1 after the exception is caught.
                result = Long.valueOf(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
