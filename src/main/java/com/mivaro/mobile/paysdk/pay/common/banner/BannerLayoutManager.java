/*
 * Lays out banner pages in a single line with each item filling the RecyclerView, and slows
 * smoothScrollToPosition by a tunable speedFactor. Item prefetch is turned off in every
 * constructor.
 */
package com.mivaro.mobile.paysdk.pay.common.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 *轮播图控制器
 */
public class BannerLayoutManager extends LinearLayoutManager {

    //速率因子，值越大越慢
    public float speedFactor = 75;

    public BannerLayoutManager(Context context) {
        this(context, HORIZONTAL, false);
        setItemPrefetchEnabled(false);
    }

    public BannerLayoutManager(Context context, int orientation, float speedFactor) {
        this(context, orientation, false,speedFactor);
        setItemPrefetchEnabled(false);
    }

    public BannerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setItemPrefetchEnabled(false);
    }

    public BannerLayoutManager(Context context, int orientation, boolean reverseLayout,float speedFactor) {
        super(context, orientation, reverseLayout);
        // A value of 10 or less is ignored, and the default of 75 is kept.
        if (speedFactor>10){
            this.speedFactor=speedFactor;
        }
        setItemPrefetchEnabled(false);
    }
    
    /**
     * MATCH_PARENT in both directions, so each banner item takes up the whole pager.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }
    
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: with a speedFactor of 75 on a 480 dpi screen
                        // this is about 0.156 ms per pixel, so a 1080 px page takes about 169 ms.
                        // A larger factor gives a slower scroll.
                        return speedFactor / displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
        
    }

}
