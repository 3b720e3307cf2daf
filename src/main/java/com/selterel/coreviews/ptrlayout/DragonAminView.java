/*
 * Plays a looping frame animation by redrawing itself about every 100 ms and swapping in the next
 * bitmap from the shared LoadViewUtil cache. Building the view pads it 5 dp above and below and
 * starts the background bitmap load. Each onDraw reschedules the next one, so the loop keeps going
 * while the view stays visible.
 */
package com.selterel.coreviews.ptrlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tga.coreviews.R;

/**
 * 加载动画，自定义View应该使用单独的Job加载图片，否则容易被ViewRoot看作是过慢计算。
 * <p/>
 * 或者在线程中创建图片，然后Post到主线程
 */

public class DragonAminView extends ImageView {

    public long lastFrameTime;
    public int frameIndex;
    public int lastFrameIndex;
    public Paint paint;

    public String loadingTag = "loading";

    public int[] frameResIds = new int[]{
    		R.drawable.loading_black_01_, R.drawable.loading_black_02_,
    		R.drawable.loading_black_03_, R.drawable.loading_black_04_,
    		R.drawable.loading_black_05_, R.drawable.loading_black_06_,
    		R.drawable.loading_black_07_, R.drawable.loading_black_08_
    };

    public DragonAminView(Context context) {
        this(context, null);
    }

    public DragonAminView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragonAminView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starting the load here lets the bitmaps be decoded off the UI thread while onDraw waits for
     * them.
     */
    public final void init(Context context) {
        int marginY = BitmapUtil.dip2px(getContext(), 5);
        setPadding(0, marginY, 0, marginY);
        setScaleType(ScaleType.CENTER_CROP);
        paint = new Paint();
        LoadViewUtil.initBitmap(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int visibility = getVisibility();
        // This returns without scheduling another frame, so the loop stops while hidden and
        // restarts only when something invalidates the view again.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            return;
        }


        // If the first slot is still empty, the cache has not loaded yet, so it polls again in 100
        // ms instead of drawing.
        if (LoadViewUtil.getBitmaps() == null || LoadViewUtil.getBitmaps()[0] == null) {
            postInvalidateDelayed(100);
            return;
        }


        long currentFrameTime = System.currentTimeMillis();
        // Frames advance at most once every 90 ms. Within that window the previous frame is shown
        // again, so extra invalidations do not speed up the animation.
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
}
