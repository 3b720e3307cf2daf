package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

import android.content.Context;

/**
 * Wheel adapter of the whole numbers from minValue to maxValue, each followed by the unit set
 * with setTextType (e.g. 年 or 月).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    public int minValue;
    public int maxValue;
    public String textType = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setTextType(String textType) {
        this.textType = textType == null ? "" : textType;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return (minValue + index) + textType;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
