/*
 * Shows a full-screen popup with three wheels: a day within the next 30 days, an hour, and a
 * minute in 5-minute steps. Confirm reports the chosen moment through TimePickerCallback. init
 * picks the starting time, rounds its minute up to the next 5-minute mark and sets the wheels from
 * it, then initPopupWindow wraps the inflated view. The three change listeners and
 * onDateTimeChanged keep mDate, mHour and mMinute in step with the wheels, so mDate holds the
 * shown selection with seconds zeroed. The other button runs an optional cancel listener, and both
 * buttons dismiss the popup.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.util.Calendar;

public class TimePickerPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * Caller-supplied start time; it is used only when it is later than now.
     */
    private Calendar mTime;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private OnClickListener mCancelListener;

    private NumberPicker mDateSpinner;
    private NumberPicker mHourSpinner;
    private NumberPicker mMinuteSpinner;
    /**
     * The selection being edited; the confirm button passes this object to the callback.
     */
    private Calendar mDate;
    private int mHour;
    private int mMinute;

    private TimePickerCallback mTimePickerCallback;

    public interface TimePickerCallback {
        void onPick(Calendar calendar);
    }

    public TimePickerPopupWindow(Context context) {
        this(context, null);
    }

    public TimePickerPopupWindow(Context context, Calendar time) {
        mContext = context;
        mTime = time;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.time_picker_dialog, null);
        mCancelTv = mContentView.findViewById(R.id.delete_remind_time);
        mCancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener!= null){
                    mCancelListener.onClick(v);
                }
                dismiss();
            }
        });
        mConfirmTv = mContentView.findViewById(R.id.confirm);
        mConfirmTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePickerCallback != null)
                    mTimePickerCallback.onPick(mDate);
                dismiss();
            }
        });

        // Starts from the current time, or from mTime when mTime lies later than now.
        mDate = Calendar.getInstance();
        if (mTime != null && mTime.getTimeInMillis() > mDate.getTimeInMillis())
            mDate = mTime;
        mHour = mDate.get(Calendar.HOUR_OF_DAY);
        mMinute = mDate.get(Calendar.MINUTE);

        //滚动间隔
        if (mMinute % INTERVAL_TIME != 0) {
            // Rounds up to the next multiple of 5. Minute 57 gives (57 / 5 + 1) * 5 = 60, which
            // becomes minute 0 of the next hour; minute 23 gives 25.
            mMinute = (mMinute / INTERVAL_TIME + 1) * INTERVAL_TIME;
            if (mMinute == ONE_HOUR) {
                ++mHour;
                mMinute = 0;
            }
        }
        mDate.set(Calendar.HOUR_OF_DAY, mHour);
        mDate.set(Calendar.MINUTE, mMinute);
        mDate.set(Calendar.SECOND, 0);
        // 进位到24点时日期已顺延，小时需归一化
        mHour = mDate.get(Calendar.HOUR_OF_DAY);

        mDateSpinner = mContentView.findViewById(R.id.np_date);
        // Thirty entries: index 0 is today and index i is today plus i days.
        mDateSpinner.setMaxValue(DATE_MAX_VALUE - 1);
        mDateSpinner.setMinValue(0);
        // Must run after mDate is settled, because it selects the wheel entry that matches mDate's
        // day.
        updateDateControl();
        // FOCUS_BLOCK_DESCENDANTS keeps the picker's inner text field from taking focus, so
        // nothing can be typed into the wheel and no keyboard opens.
        mDateSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);

        //NumberPicker初始化参数
        mHourSpinner = mContentView.findViewById(R.id.np_hour);
        mHourSpinner.setMaxValue(HOUR_MAX_VALUE - 1);
        mHourSpinner.setMinValue(0);
        mHourSpinner.setValue(mHour);
        mHourSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);

        mMinuteSpinner = mContentView.findViewById(R.id.np_minute);
        mMinuteSpinner.setMaxValue(MINUTE_MAX_VALUE - 1);
        mMinuteSpinner.setMinValue(0);
        // The minute wheel holds indices 0 to 11 shown with these labels, so the index times 5 is
        // the minute.
        mMinuteSpinner.setDisplayedValues(mMinuteDisplayValues);
        mMinuteSpinner.setValue(mMinute / INTERVAL_TIME);
        mMinuteSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

        initPopupWindow();
    }

    private void initPopupWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable();
            mPopupWindow.setBackgroundDrawable(dw);
            mPopupWindow.setTouchable(true);
            // Neither focusable nor needing an input method, so showing the popup does not raise
            // the keyboard.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);
            //填充键盘的方式
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mPopupWindow.setContentView(mContentView);
        }
    }

    public void showPopupWindow(View v) {
        if (mPopupWindow != null){
            // Fades the content in, then shows the popup at the bottom of the window that holds v.
            // The null check always passes because init always calls initPopupWindow.
            mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
        }
    }

    public void setCancelListener(OnClickListener listener){
        mCancelListener = listener;
    }

    public void setTimePickerCallback(TimePickerCallback callback) {
        mTimePickerCallback = callback;
    }

    public void dismiss() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * Re-applies the current hour and minute to mDate's day after any wheel change; by then the
     * date listener has already shifted the day.
     */
    private void onDateTimeChanged() {
        mDate.set(Calendar.HOUR_OF_DAY, mHour);
        mDate.set(Calendar.MINUTE, mMinute);
        mDate.set(Calendar.SECOND, 0);
    }

    private String[] mDateDisplayValues = new String[DATE_MAX_VALUE];
    private String[] mMinuteDisplayValues = new String[]{"00", "05", "10", "15", "20", "25", "30",
            "35", "40", "45", "50", "55"};
    private static final int ONE_HOUR = 60;
    private static final int INTERVAL_TIME = 5;
    private static final int MINUTE_MAX_VALUE = 12;
    private static final int DATE_MAX_VALUE = 30;
    private static final int HOUR_MAX_VALUE = 24;

    private void updateDateControl() {
        // cal starts at yesterday so that the first add in the loop lands on today. When the loop
        // ends, cal is today plus 29 days at the current time of day.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        mDateSpinner.setDisplayedValues(null);
        int index = 0;
        for (int i = 0; i < DATE_MAX_VALUE; ++i) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            if (i == 0)
                mDateDisplayValues[i] = mContext.getString(R.string.today);
            else
                mDateDisplayValues[i] = (String) DateFormat.format("MM.dd EEEE", cal);
            // The label at index 0 is the today string, so today's date never matches here and
            // keeps the default index 0. For example, mDate two days ahead matches i = 2.
            if (TextUtils.equals(mDateDisplayValues[i], DateFormat.format("MM.dd EEEE", mDate)))
                index = i;
        }
        // A day past the last label is brought back to the last day, keeping hour and minute, on a
        // copy so that the caller's time stays as it was until a pick.
        if (index == 0 && mDate.after(cal)) {
            mDate = (Calendar) mDate.clone();
            mDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            index = DATE_MAX_VALUE - 1;
        }
        mDateSpinner.setDisplayedValues(mDateDisplayValues);
        mDateSpinner.setValue(index);
        mDateSpinner.invalidate();
        // Without wrapping, the wheel stops at today and at the last day instead of cycling.
        mDateSpinner.setWrapSelectorWheel(false);
    }

    private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Moves mDate by the number of entries scrolled; going from index 2 to 5 adds three
            // days.
            mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mHour = mHourSpinner.getValue();
            onDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Converts the wheel index through its label: index 7 reads "35" and sets mMinute to
            // 35.
            mMinute = Integer.valueOf(mMinuteDisplayValues[mMinuteSpinner.getValue()]);
            onDateTimeChanged();
        }
    };
}
