package com.mivaro.mobile.mp.snview.swiper;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * One page of a swiper tag.
 */
public class SwiperItemManager extends SBaseViewGroupManager<FrameLayout> {

    @Override
    public String getName() {
        return "SMPSwiperItem";
    }

    @Override
    public FrameLayout createViewInstance(ThemedReactContext context) {
        FrameLayout item = new FrameLayout(context);
        item.setTag(new SBaseViewTag());
        return item;
    }
}
