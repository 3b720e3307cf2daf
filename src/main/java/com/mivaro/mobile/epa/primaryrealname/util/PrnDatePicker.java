package com.mivaro.mobile.epa.primaryrealname.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * The expiry date picker of a credit card: a spinner date picker from this month on, which reports
 * every change of the chosen date.
 */
public class PrnDatePicker extends FrameLayout {

    public interface DateChangedListener {
        void onDateChanged(Calendar date);
    }

    private final DatePicker picker;
    private DateChangedListener listener;

    public PrnDatePicker(Context context) {
        this(context, null);
    }

    public PrnDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new DatePicker(context);
        picker.setCalendarViewShown(false);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.DAY_OF_MONTH, 1);
        picker.setMinDate(now.getTimeInMillis());
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (listener != null) {
                    Calendar date = Calendar.getInstance();
                    date.clear();
                    date.set(year, monthOfYear, dayOfMonth);
                    listener.onDateChanged(date);
                }
            }
        });
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDateChangedListener(DateChangedListener listener) {
        this.listener = listener;
    }
}
