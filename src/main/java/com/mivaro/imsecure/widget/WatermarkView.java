/*
 * A plain View whose only content is a tiled text watermark, set as its background through
 * WatermarkUtils. onTouchEvent always returns false, so the view does not consume touch events
 * itself.
 */
package com.mivaro.imsecure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.imsecure.utils.WatermarkUtils;

public class WatermarkView extends View {

    private Context mContext;

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Uses the resource-supplied alpha and the large tile. The overload below takes an explicit
     * alpha and uses the chat tile.
     */
    public void setWatermarkText(String watermarkText) {
        WatermarkUtils.setTextWatermark(mContext, this, watermarkText);
    }

    public void setWatermarkText(String watermarkText, int alpha) {
        WatermarkUtils.setTextWatermark(mContext, this, watermarkText, alpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
