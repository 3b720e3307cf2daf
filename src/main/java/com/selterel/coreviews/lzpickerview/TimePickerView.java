package com.selterel.coreviews.lzpickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.selterel.coreviews.lzpickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and time in up to six columns (year, month, day, hour, minute, second); the type
 * array says which columns are shown. Hidden columns keep the start date's values.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String[] labels = new String[]{"", "", "", "", "", ""};
        private boolean centerLabel = true;
        private Integer submitColor;
        private Integer cancelColor;
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setType(boolean[] type) {
            if (type != null && type.length == 6) {
                this.type = type.clone();
            }
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar current;
    private final NumberPicker[] columns = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.current = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        if (builder.submitColor != null) {
            setSubmitColor(builder.submitColor);
        }
        if (builder.cancelColor != null) {
            setCancelColor(builder.cancelColor);
        }
        int startYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        int endYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            picker.setWrapSelectorWheel(i != 0);
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (value < 10 ? "0" + value : String.valueOf(value)) + label;
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    updateDayRange();
                }
            });
            columns[i] = picker;
            picker.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            contentContainer.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        int year = Math.max(startYear, Math.min(endYear, current.get(Calendar.YEAR)));
        columns[0].setValue(year);
        columns[1].setValue(current.get(Calendar.MONTH) + 1);
        updateDayRange();
        columns[2].setValue(Math.min(current.get(Calendar.DAY_OF_MONTH), columns[2].getMaxValue()));
        columns[3].setValue(current.get(Calendar.HOUR_OF_DAY));
        columns[4].setValue(current.get(Calendar.MINUTE));
        columns[5].setValue(current.get(Calendar.SECOND));
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(columns[0].getValue(), columns[1].getValue() - 1, 1);
        columns[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * The date the columns show now.
     */
    public Date getSelectedDate() {
        Calendar c = (Calendar) current.clone();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            int value = columns[i].getValue();
            c.set(FIELDS[i], i == 1 ? value - 1 : value);
        }
        return c.getTime();
    }

    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        columns[0].setValue(date.get(Calendar.YEAR));
        columns[1].setValue(date.get(Calendar.MONTH) + 1);
        updateDayRange();
        columns[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        columns[3].setValue(date.get(Calendar.HOUR_OF_DAY));
        columns[4].setValue(date.get(Calendar.MINUTE));
        columns[5].setValue(date.get(Calendar.SECOND));
    }

    @Override
    protected void returnData(View clicked) {
        if (listener != null) {
            listener.onTimeSelect(getSelectedDate(), clicked);
        }
    }
}
