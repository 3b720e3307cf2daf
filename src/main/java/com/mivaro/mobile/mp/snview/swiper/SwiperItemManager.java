package com.mivaro.mobile.mp.snview.swiper;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;

/**
 * One page of a swiper tag.
 */
public class SwiperItemManager extends SBaseViewGroupManager<SwiperItem> {

    @Override
    public String getName() {
        return "SMPSwiperItem";
    }

    @Override
    public SwiperItem createViewInstance(ThemedReactContext context) {
        return new SwiperItem(context);
    }

    @ReactProp(name = "itemId")
    public void setItemId(SwiperItem view, String itemId) {
        view.itemId = itemId;
    }
}
