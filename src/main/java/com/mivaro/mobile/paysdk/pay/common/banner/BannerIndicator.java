/*
 * Shows a row of indicator images, one per banner page, all using indicatorDrawable and told apart
 * only by the View selected state, so the drawable must change with that state to mark the current
 * page. setIndicatorCount rebuilds the row with the first image selected, and setCurrentIndicator
 * then moves the selection. Margin and drawable come from XML attributes, or must be set on the
 * public fields before setIndicatorCount runs.
 */
package com.mivaro.mobile.paysdk.pay.common.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mivaro.mobile.paysdk.pay.R;

/**
 * 轮播图指示器
 */
public class BannerIndicator extends LinearLayout {
    /**
     * This is -1 only while the row is empty, and then setCurrentIndicator's range check fails
     * before the value is read.
     */
    public int selectedIndex = -1;
    public int indicatorDrawable = 0;
    /**
     * In pixels, not dp: the XML attribute is converted by getDimensionPixelOffset, but this
     * default of 15 is used as-is.
     */
    public int indicatorMargin = 15;
    
    public BannerIndicator(Context context) {
        super(context);
        initAttributes(context, null);
    }
    
    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
            indicatorMargin = typedArray.getDimensionPixelOffset(R.styleable.BannerIndicator_indicatorMargin, indicatorMargin);
            indicatorDrawable = typedArray.getResourceId(R.styleable.BannerIndicator_indicatorDrawable, indicatorDrawable);
            typedArray.recycle();
        }

    }

    /**
     * Clears the old images first, so calling this again never adds to an existing row; a size of
     * zero or less leaves the row empty.
     */
    public void setIndicatorCount(int size) {
        removeAllViews();
        selectedIndex = -1;
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(indicatorDrawable);
            if (i == 0) {
                imageView.setSelected(true);
                selectedIndex = i;
            }
            addView(imageView,createItemParams(i));
        }
        
    }
    
    /**
     * Indexes outside 0 to childCount-1 are ignored, and the current selection is kept.
     */
    public void setCurrentIndicator(int index) {
        if (index != selectedIndex) {
            if (index >= 0 && index < getChildCount()) {
                getChildAt(selectedIndex).setSelected(false);
                getChildAt(index).setSelected(true);
                selectedIndex = index;
            }
        }
    }
    
    /**
     * Index 0 gets no margin, so space appears only between images: with 3 images and a margin of
     * 15, images 1 and 2 each get 15 px in front of them.
     */
    public LinearLayout.LayoutParams createItemParams(int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (index > 0) {
            if (getOrientation() == HORIZONTAL) {
                layoutParams.leftMargin = indicatorMargin;
            } else {
                layoutParams.topMargin = indicatorMargin;
            }

        }
        return layoutParams;

    }
}
