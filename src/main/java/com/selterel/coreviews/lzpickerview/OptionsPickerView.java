package com.selterel.coreviews.lzpickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.selterel.coreviews.lzpickerview.view.BasePickerView;

import java.util.List;

/**
 * Picks one entry (or one per column, up to three) from lists of options. The listener gets the
 * chosen index of each column; columns that are not used report 0.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private Integer submitColor;
        private Integer cancelColor;
        private boolean cyclic;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final boolean cyclic;
    private final NumberPicker[] columns = new NumberPicker[3];

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.cyclic = builder.cyclic;
        if (builder.submitColor != null) {
            setSubmitColor(builder.submitColor);
        }
        if (builder.cancelColor != null) {
            setCancelColor(builder.cancelColor);
        }
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setVisibility(View.GONE);
            columns[i] = picker;
            contentContainer.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setPicker(List<T> options1) {
        setNPicker(options1, null, null);
    }

    /**
     * Columns whose list is null or empty stay hidden.
     */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        fill(columns[0], options1);
        fill(columns[1], options2);
        fill(columns[2], options3);
    }

    private void fill(NumberPicker picker, List<T> options) {
        if (options == null || options.isEmpty()) {
            picker.setVisibility(View.GONE);
            return;
        }
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(cyclic);
        picker.setValue(0);
        picker.setVisibility(View.VISIBLE);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] values = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            NumberPicker p = columns[i];
            if (p.getVisibility() == View.VISIBLE && values[i] >= p.getMinValue() && values[i] <= p.getMaxValue()) {
                p.setValue(values[i]);
            }
        }
    }

    private int selected(int i) {
        return columns[i].getVisibility() == View.VISIBLE ? columns[i].getValue() : 0;
    }

    @Override
    protected void returnData(View clicked) {
        if (listener != null) {
            listener.onOptionsSelect(selected(0), selected(1), selected(2), clicked);
        }
    }
}
