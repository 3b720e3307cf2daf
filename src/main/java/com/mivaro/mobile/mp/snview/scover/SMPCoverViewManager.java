package com.mivaro.mobile.mp.snview.scover;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The cover-view tag: a container drawn over native views such as the map or video.
 */
public class SMPCoverViewManager extends SBaseViewGroupManager<FrameLayout> {

    @Override
    public String getName() {
        return "SMPCoverView";
    }

    @Override
    public FrameLayout createViewInstance(ThemedReactContext context) {
        FrameLayout cover = new FrameLayout(context);
        cover.setTag(new SBaseViewTag());
        return cover;
    }
}
