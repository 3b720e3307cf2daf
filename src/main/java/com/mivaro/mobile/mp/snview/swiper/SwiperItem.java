package com.mivaro.mobile.mp.snview.swiper;

import android.content.Context;
import android.widget.FrameLayout;

import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * One page of a swiper; its item id lets the swiper open at it.
 */
public class SwiperItem extends FrameLayout {
    public String itemId;

    public SwiperItem(Context context) {
        super(context);
        setTag(new SBaseViewTag());
    }
}
