package com.mivaro.snmessenger.crop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The crop area: the movable image under the crop frame. The image always covers the frame.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView mCropImageView;
    private final OverlayView mOverlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCropImageView = new GestureCropImageView(context);
        mOverlayView = new OverlayView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mCropImageView, params);
        addView(mOverlayView, new LayoutParams(params));
        mOverlayView.setOnCropRectChanged(new Runnable() {
            @Override
            public void run() {
                mCropImageView.setCropRect(mOverlayView.getCropViewRect());
                mCropImageView.setImageToWrapCropBounds();
            }
        });
    }

    public GestureCropImageView getCropImageView() {
        return mCropImageView;
    }

    public OverlayView getOverlayView() {
        return mOverlayView;
    }
}
