/*
 * Shows a row of seven radio-button color swatches and reports the picked color to one listener.
 * Each swatch sends its check changes to onCheckedChanged, which enlarges a checked swatch,
 * shrinks an unchecked one and passes the checked swatch's color on. setChecked selects a swatch
 * by index, so it goes through that same path.
 */
package com.mivaro.snmessenger.picture.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;

public class ColorSelectorView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Indexes accepted by setChecked, one per swatch. They are positions, not colors: the listener
     * receives the ARGB value read from the swatch itself.
     */
    public static final int WHITE = 0;
    public static final int BLACK = 1;
    public static final int RED = 2;
    public static final int GREEN_ONIONS = 3;
    public static final int AZURE = 4;
    public static final int YELLOW_ORANGE = 5;
    public static final int PINK = 6;
    private RadioButton mWhiteIcon;
    private RadioButton mBlackIcon;
    private RadioButton mRedIcon;
    private RadioButton mGreenOnionsIcon;
    private RadioButton mAzureIcon;
    private RadioButton mYellowOrangeIcon;
    private RadioButton mPinkIcon;
    /**
     * May stay null, in which case a selection still resizes the swatches but is reported to no
     * one.
     */
    private OnColorSelectedListener mOnColorSelectedListener;

    public ColorSelectorView(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated layout to this view so the lookups below search it. Each id must
        // exist there, or findViewById returns null and the listener calls that follow throw.
        View view = LayoutInflater.from(context).inflate(R.layout.color_selector_view, this, true);
        mWhiteIcon = view.findViewById(R.id.white_icon);
        mBlackIcon = view.findViewById(R.id.black_icon);
        mRedIcon = view.findViewById(R.id.red_icon);
        mGreenOnionsIcon = view.findViewById(R.id.green_onions_icon);
        mAzureIcon = view.findViewById(R.id.azure_icon);
        mYellowOrangeIcon = view.findViewById(R.id.yellow_orange_icon);
        mPinkIcon = view.findViewById(R.id.pink_icon);

        mWhiteIcon.setOnCheckedChangeListener(this);
        mBlackIcon.setOnCheckedChangeListener(this);
        mRedIcon.setOnCheckedChangeListener(this);
        mGreenOnionsIcon.setOnCheckedChangeListener(this);
        mAzureIcon.setOnCheckedChangeListener(this);
        mYellowOrangeIcon.setOnCheckedChangeListener(this);
        mPinkIcon.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for both checking and unchecking, so each branch sets a size, and the params are
        // reassigned below so the new size takes effect.
        ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
        if (isChecked) {
            layoutParams.width = layoutParams.height = (int) getResources()
                    .getDimension(R.dimen.snim_color_selector_item_checked_size);
            // The swatch's color is its text color. Looking it up for the current drawable state
            // picks the checked-state entry if the color state list has one, and falls back to
            // transparent when nothing matches.
            int color = buttonView.getTextColors().getColorForState(buttonView.getDrawableState(), Color.TRANSPARENT);
            if (mOnColorSelectedListener != null) {
                mOnColorSelectedListener.onSelected(color);
            }
        } else {
            layoutParams.width = layoutParams.height = (int) getResources()
                    .getDimension(R.dimen.snim_color_selector_item_size);
        }
        buttonView.setLayoutParams(layoutParams);
    }

    /**
     * RadioButton.setChecked fires onCheckedChanged only when the state really changes, which
     * resizes the swatch and notifies the listener. An index outside WHITE..PINK is ignored; for
     * example, setChecked(RED) checks the red swatch and reports its color.
     */
    public void setChecked(int color) {
        switch (color) {
            case WHITE: {
                mWhiteIcon.setChecked(true);
            }
            break;
            case BLACK: {
                mBlackIcon.setChecked(true);
            }
            break;
            case RED: {
                mRedIcon.setChecked(true);
            }
            break;
            case GREEN_ONIONS: {
                mGreenOnionsIcon.setChecked(true);
            }
            break;
            case AZURE: {
                mAzureIcon.setChecked(true);
            }
            break;
            case YELLOW_ORANGE: {
                mYellowOrangeIcon.setChecked(true);
            }
            break;
            case PINK: {
                mPinkIcon.setChecked(true);
            }
            break;
            default:
                break;
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mOnColorSelectedListener = listener;
    }

    public interface OnColorSelectedListener {
        void onSelected(int color);
    }
}
