/*
 * Plays the same looping animation from the LoadViewUtil cache as DragonAminView, but adds a
 * stopped flag. Visibility changes and release() set or clear that flag. While stopped or hidden,
 * onDraw still reschedules itself every 100 ms, so the loop never ends and picks up again when the
 * view is shown.
 */
package com.selterel.coreviews.ptrlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 加载动画，自定义View应该使用单独的Job加载图片，否则容易被ViewRoot看作是过慢计算。
 * <p/>
 * 或者在线程中创建图片，然后Post到主线程
 */

public class LoadingView extends ImageView {

    public long lastFrameTime;
    public int frameIndex;
    public int lastFrameIndex;

    public String loadingTag = "loading";
    /**
     * Set by release() and by any visibility change away from VISIBLE, and cleared when the view
     * becomes visible again.
     */
    public boolean stopped = false;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public final void init() {
        setScaleType(ScaleType.CENTER_CROP);
        LoadViewUtil.initBitmap(getContext());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // It keeps polling rather than returning without a reschedule, so becoming visible again
        // needs no outside invalidate.
        if (stopped) {
            postInvalidateDelayed(100);
            return;
        }

        int visibility = getVisibility();
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            postInvalidateDelayed(100);
            return;
        }

        if (LoadViewUtil.getBitmaps() == null || LoadViewUtil.getBitmaps()[0] == null) {
            postInvalidateDelayed(100);
            return;
        }


        long currentFrameTime = System.currentTimeMillis();
        // Frames advance at most once every 90 ms. A redraw sooner than that shows the previous
        // frame again.
        if ((currentFrameTime - lastFrameTime) < 90) {
            //不到时间，重复显示上一张图片
            frameIndex = lastFrameIndex;
        } else {
            //到了刷新时间，记录当前刷新的时间
            lastFrameTime = currentFrameTime;
        }

        Bitmap bitmap = LoadViewUtil.getBitmaps()[frameIndex];
        if (bitmap == null || bitmap.isRecycled()) {
            postInvalidateDelayed(100);
            return;
        }
        this.setImageBitmap(bitmap);
        lastFrameIndex = frameIndex;
        //更新下标
        frameIndex = (frameIndex + 1) % (LoadViewUtil.getBitmaps().length);
        postInvalidateDelayed(100);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also overrides release(): if the view becomes visible after release, the animation
        // starts again.
        stopped = visibility != VISIBLE;
    }

    public void release() {
        stopped = true;
    }
}
