/*
 * Exposes SProgress to React Native as the native component "SMPProgress". Each @ReactProp setter
 * only stores its value on the view. onAfterUpdateTransaction then calls refresh once, after every
 * prop in the batch is set, so the bar redraws with all new values together.
 */
package com.mivaro.mobile.mp.snview.sprogress.manager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;
import com.mivaro.mobile.mp.snview.sprogress.view.SProgress;

/**
 * SProgress视图
 */
public class SProgressManager extends SBaseViewGroupManager<SProgress> {

    @Override
    public String getName() {
        return "SMPProgress";
    }


    @Override
    public SProgress createViewInstance(ThemedReactContext reactContext) {
        SProgress sProgress = new SProgress(reactContext);
        sProgress.setTag(new SBaseViewTag());
        return sProgress;

    }

    @ReactProp(name = "percent")
    public void setPercent(SProgress sProgress, float percent){
        sProgress.setPercent(percent);
    }

    @ReactProp(name = "showInfo", defaultBoolean = false)
    public void setShowInfo(SProgress sProgress, boolean info){
        sProgress.setShowInfo(info);
    }

    @ReactProp(name = "activeMode")
    public void setActiveMode(SProgress sProgress, String mode){
        sProgress.setActiveMode(mode);
    }

    @ReactProp(name = "strokeWidth")
    public void setStrokeWidth(SProgress sProgress, int strokeWidth){
        sProgress.setStrokeWidth(strokeWidth);
    }

    /**
     * With customType Color, React Native turns the JS colour into an Integer. A missing colour
     * arrives as null, which SProgress treats as "use its built-in default".
     */
    @ReactProp(name = "progressBackgroundColor", customType = "Color")
    public void setBackgroundColor(SProgress sProgress, Integer backgroundColor){
        sProgress.setBackgroundColor(backgroundColor);
    }

    @ReactProp(name = "activeColor", customType = "Color")
    public void setActiveColor(SProgress sProgress, Integer activeColor){
        sProgress.setActiveColor(activeColor);
    }

    @ReactProp(name = "active")
    public void setActive(SProgress sProgress, boolean active){
        sProgress.setActive(active);
    }

    /**
     * 在属性刷新之后调用
     */
    @Override
    public void onAfterUpdateTransaction(SProgress view) {
        super.onAfterUpdateTransaction(view);
        // Runs after every setter in the update, so refresh sees a consistent set of fields, e.g.
        // a new percent and a new activeMode applied in one pass.
        view.refresh();
    }

}
