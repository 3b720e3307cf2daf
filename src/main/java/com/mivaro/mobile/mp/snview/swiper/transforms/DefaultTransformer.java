package com.mivaro.mobile.mp.snview.swiper.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pager's horizontal paging into vertical paging: each page is moved back by its
 * horizontal offset and moved down by the same fraction of its height.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
