package com.mivaro.mobile.mp.snview.scover;

import android.text.TextUtils;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The cover-image tag: an image drawn over native views such as the map or video.
 */
public class SMPCoverImageManager extends SBaseSimpleViewManager<ImageView> {

    @Override
    public String getName() {
        return "SMPCoverImage";
    }

    @Override
    public ImageView createViewInstance(ThemedReactContext context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setTag(new SBaseViewTag());
        return image;
    }

    @ReactProp(name = "src")
    public void setSrc(ImageView view, String src) {
        if (TextUtils.isEmpty(src)) {
            view.setImageDrawable(null);
            return;
        }
        try {
            Glide.with(view.getContext()).load(src).into(view);
        } catch (RuntimeException e) {
            view.setImageDrawable(null);
        }
    }

    /**
     * The image tag's modes: scaleToFill (default), aspectFit, aspectFill, center.
     */
    @ReactProp(name = "mode")
    public void setMode(ImageView view, String mode) {
        if ("aspectFit".equals(mode)) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if ("aspectFill".equals(mode)) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("center".equals(mode)) {
            view.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
