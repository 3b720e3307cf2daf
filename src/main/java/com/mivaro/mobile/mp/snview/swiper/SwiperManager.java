/*
 * Exposes the Swiper view to React Native under the name in REACT_CLASS, maps JS props onto Swiper
 * setters and registers two direct events. React's child operations are redirected to the swiper's
 * item list, so React children become swiper items, not plain child views. After each batch of
 * prop updates, rendView is called once, after every prop in that batch has reached the view. The
 * margin props arrive as DIP strings and are converted to whole pixels before they reach the view.
 */
package com.mivaro.mobile.mp.snview.swiper;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;
import com.mivaro.mobile.mp.util.NumberUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class SwiperManager extends SBaseViewGroupManager<Swiper> {

    protected static final String REACT_CLASS = "SMPSwiper";

    public SwiperManager(ReactContext reactContext) {
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds to whatever map the base class returns. Each entry maps the native event name to an
        // identical registration name, so a JS handler prop with exactly that name receives the
        // event.
        Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
        map.put("onbindchange", MapBuilder.of("registrationName", "onbindchange"));
        map.put("onbindanimationfinish", MapBuilder.of("registrationName", "onbindanimationfinish"));
        return map;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Swiper createViewInstance(ThemedReactContext reactContext) {
        Swiper swiper = new Swiper(reactContext);
        // The tag is attached at creation, so it is present before any prop setter or event
        // touches the view.
        swiper.setTag(new SBaseViewTag());
        return swiper;
    }

    @Override
    public int getChildCount(Swiper parent) {
        // Counts and indices in these overrides are positions in the swiper's item list, not in
        // the Swiper's own child views.
        return parent.getSwiperItemCount();
    }

    @Override
    public View getChildAt(Swiper parent, int index) {
        return parent.getSwiperItemAt(index);
    }

    @Override
    public void addView(Swiper parent, View view, int index) {
        parent.addSwiperItemView(view, index);
    }

    @Override
    public void addViews(Swiper parent, List<View> views) {
        parent.addSwiperItemViews(views);
    }

    @Override
    public void removeViewAt(Swiper parent, int index) {
        parent.removeSwiperItemAt(index);
    }

    @Override
    public void removeView(Swiper parent, View view) {
        parent.removeSwiperItem(view);
    }

    @Override
    public void removeAllViews(Swiper parent) {
        parent.removeAllSwiperItems();
    }

    @Override
    public void onAfterUpdateTransaction(Swiper view) {
        super.onAfterUpdateTransaction(view);
        // Runs after every prop of one update transaction has been passed in, so rendView sees the
        // whole batch together.
        view.rendView();
    }

    @ReactProp(name = "current")
    public void setCurrent(Swiper swiper, int current) {
        swiper.setCurrent(current);
    }


    @ReactProp(name = "currentItemId")
    public void setCurrentItemId(Swiper swiper, String currentItemId) {
        swiper.setCurrentItemId(currentItemId);
    }

    @ReactProp(defaultBoolean = true, name = "swipeEnable")
    public void setSwipeEnable(Swiper swiper, boolean swipeEnable) {
        swiper.setSwipeEnable(swipeEnable);
    }

    @ReactProp(defaultBoolean = false, name = "indicatorDots")
    public void setIndicatorDots(Swiper swiper, boolean indicatorDots) {
        swiper.setmIndicatorDots(indicatorDots);
    }

    @ReactProp(defaultBoolean = false, name = "autoplay")
    public void setAutoPlay(Swiper swiper, boolean autoPlay) {
        swiper.setAutoplay(autoPlay);
    }

    /**
     * The default of 5000 applies when the prop is absent or reset. The parameter named autoPlay
     * is the interval value that is passed on.
     */
    @ReactProp(defaultInt = 5000, name = "interval")
    public void setInterval(Swiper swiper, int autoPlay) {
        swiper.setmAutoTurningTime(autoPlay);
    }

    @ReactProp(defaultBoolean = false, name = "vertical")
    public void setVertical(Swiper swiper, boolean orientation) {
        swiper.setmOrientationVertical(orientation);
    }

    @ReactProp(defaultBoolean = false, name = "circular")
    public void setCircular(Swiper swiper, boolean circular) {
        swiper.setCircular(circular);
    }

    /**
     * Without a defaultInt, ReactProp passes 0 when this prop is removed; the same holds for
     * current, duration and displayMultipleItems.
     */
    @ReactProp(name = "_itemSize")
    public void setItemSize(Swiper swiper, int itemSize) {
        swiper.setItemSize(itemSize);
    }


    /**
     * For Color props, null arrives when the prop is unset or removed, so the setter must accept
     * null.
     */
    @ReactProp(customType = "Color", name = "indicatorColor")
    public void setIndicatorColor(Swiper swiper, @Nullable Integer indicatorColor) {
        swiper.setmIndicatorColor(indicatorColor);
    }

    @ReactProp(customType = "Color", name = "indicatorActiveColor")
    public void setIndicatorActiveColor(Swiper swiper, @Nullable Integer indicatorActiveColor) {
        swiper.setmIndicatorActiveColor(indicatorActiveColor);
    }

    @ReactProp(name = "duration")
    public void setDuration(Swiper swiper, int duration) {
        swiper.setDuration(duration);
    }

    @ReactProp(name = "previousMargin")
    public void setPreviousMargin(Swiper swiper, String previousMargin) {
        // The string is parsed as DIP, scaled by screen density, then made an int. For example,
        // "10" on a density-3 screen gives 30 pixels.
        swiper.setPreviousMargin(NumberUtil.floatToInt(PixelUtil.toPixelFromDIP(NumberUtil.parseFloat(previousMargin))));
    }

    @ReactProp(name = "nextMargin")
    public void setNextMargin(Swiper swiper, String nextMargin) {
        swiper.setNextMargin(NumberUtil.floatToInt(PixelUtil.toPixelFromDIP(NumberUtil.parseFloat(nextMargin))));
    }

    @ReactProp(name = "displayMultipleItems")
    public void setDisplayMultipleItems(Swiper swiper, int displayMultipleItems) {
        swiper.setDisplayMultipleItems(displayMultipleItems);
    }

}
