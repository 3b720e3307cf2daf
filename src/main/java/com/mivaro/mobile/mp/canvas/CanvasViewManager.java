package com.mivaro.mobile.mp.canvas;

import android.view.View;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The canvas tag: a view that JS draws on through the canvas API.
 */
public class CanvasViewManager extends SBaseSimpleViewManager<View> {

    @Override
    public String getName() {
        return "SMPCanvas";
    }

    @Override
    public View createViewInstance(ThemedReactContext context) {
        View canvas = new View(context);
        canvas.setTag(new SBaseViewTag());
        return canvas;
    }

    @ReactProp(name = "canvasId")
    public void setCanvasId(View view, String canvasId) {
        view.setContentDescription(canvasId);
    }
}
