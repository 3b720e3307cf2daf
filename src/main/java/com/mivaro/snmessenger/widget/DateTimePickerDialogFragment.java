/*
 * Shows a bottom-anchored date and 24-hour time picker dialog that starts at a given
 * epoch-millisecond timestamp. Each date or time change updates the cached fields and rebuilds the
 * timestamp in onChange, which is passed straight to the OnPickerChangeListener. The Cancel and OK
 * buttons only forward the click to their listeners and then dismiss; the chosen time reaches the
 * caller through the picker listener, not through the button callbacks. Each time the dialog
 * starts or the configuration changes, the display cutout mode is reapplied and every NumberPicker
 * is resized to a sixth of the screen width.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.Calendar;

/**
 * 时间选择对话框
 */

public class DateTimePickerDialogFragment extends BaseDialogFragment
        implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private Context mContext;

    private View.OnClickListener mCancelListener; // 取消操作的点击响应函数
    private View.OnClickListener mConfirmListener; // 确定操作的点击响应函数

    /**
     * Starts as the value passed to getInstance and is overwritten by onChange on every picker
     * change, so it always holds the latest picked time in epoch milliseconds.
     */
    private long mTimestamp; // 时间戳

    /**
     * These mirror the picker state; mMonthOfYear is zero-based like Calendar.MONTH and
     * DatePicker, so January is 0 and December is 11.
     */
    private int mYear;
    private int mMonthOfYear;
    private int mDayOfMonth;
    private int mHourOfDay;
    private int mMinute;


    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    private OnPickerChangeListener mPickerListener;

    /**
     * Captured in onCreateView and null when the fragment has no dialog; changeDisplayCutoutMode
     * and onStart then skip all window changes.
     */
    public Window mWindow;

    public interface OnPickerChangeListener {

        /**
         * 时间变化
         *
         * @param timestamp 时间戳
         */
        void onChange(long timestamp);
    }

    /**
     * Only on API 28 and above: landscape keeps the window out of the cutout area, any other
     * orientation uses the default mode, and the attributes must be set back on the window to take
     * effect.
     */
    private void changeDisplayCutoutMode(int orientation) {
        if (Build.VERSION.SDK_INT >= 28 && null != mWindow) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            mWindow.setAttributes(lp);
        }
    }

    public static DateTimePickerDialogFragment getInstance(Context context, long timestamp,
                                                           OnPickerChangeListener listener) {
        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
        fragment.mContext = context;
        fragment.mTimestamp = timestamp;
        fragment.mPickerListener = listener;
        return fragment;
    }

    /**
     * Loads the five fields from mTimestamp, then seeds both pickers and registers this fragment
     * as their listener, so later user edits arrive in onDateChanged and onTimeChanged.
     */
    private void init(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimestamp);

        mYear = calendar.get(Calendar.YEAR);
        mMonthOfYear = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        datePicker.init(mYear, mMonthOfYear, mDayOfMonth, this);

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mHourOfDay);
        timePicker.setCurrentMinute(mMinute);
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * Calendar.getInstance starts at the current moment and set replaces only year through minute,
     * so seconds and milliseconds in the result come from the current clock, not from the original
     * timestamp.
     */
    private void onChange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonthOfYear, mDayOfMonth, mHourOfDay, mMinute);
        mTimestamp = calendar.getTimeInMillis();

        if (null != mPickerListener) {
            mPickerListener.onChange(mTimestamp);
        }
    }

    /**
     * Resizes every NumberPicker that is a direct child and recurses into LinearLayout children,
     * stopping the scan at the first nested layout that held a picker; it returns true if any
     * picker was found at this level or below.
     */
    private boolean resizeNumberPicker(ViewGroup view) {
        boolean changed = false;

        if (null != view) {
            for (int i = 0; i < view.getChildCount(); ++i) {
                View child = view.getChildAt(i);
                if (child instanceof NumberPicker) {
                    resizeNumberPicker((NumberPicker) child);
                    changed = true;
                } else if (child instanceof LinearLayout) {
                    if (resizeNumberPicker((LinearLayout) child)) {
                        return true;
                    }
                }
            }
        }

        return changed;
    }

    @Override
    public void onClick(View v) {
        // Every click, whichever button, ends in dismiss after the matching listener has run.
        switch (v.getId()) {
            case R.id.confirm_button:
                if (null != mConfirmListener) {
                    mConfirmListener.onClick(v);
                }
                break;
            case R.id.negative_button:
                if (null != mCancelListener) {
                    mCancelListener.onClick(v);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation changes the screen width, so the cutout mode and the picker widths are
        // recomputed here as well as in onStart.
        changeDisplayCutoutMode(newConfig.orientation);

        resizeNumberPicker(mTimePicker);
        resizeNumberPicker(mDatePicker);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DateTimePickerDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null != getDialog()) {
            mWindow = getDialog().getWindow();
        }

        // The layout is inflated without a parent, so its root layout parameters come from the
        // dialog window rather than from a container.
        View view = inflater.inflate(R.layout.date_time_picker_dialog_fragment, null);

        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker);
        init(mDatePicker, mTimePicker);

        view.findViewById(R.id.negative_button).setOnClickListener(this);
        view.findViewById(R.id.confirm_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        mYear = year;
        mMonthOfYear = month;
        mDayOfMonth = dayOfMonth;
        onChange();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null == mWindow) {
            return;
        }
        Configuration configuration = this.getResources().getConfiguration();
        changeDisplayCutoutMode(configuration.orientation);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Anchors the dialog to the bottom of the screen; the theme set in onCreate already
        // removes the frame.
        params.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(params);
        resizeNumberPicker(mTimePicker);
        resizeNumberPicker(mDatePicker);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        mHourOfDay = hourOfDay;
        mMinute = minute;
        onChange();
    }

    /**
     * 设置取消按钮点击事件
     *
     * @param listener 点击响应函数
     */
    public DateTimePickerDialogFragment setNegativeButtonClickListener(
            View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * 设置确定按钮点击事件
     *
     * @param listener 点击响应函数
     */
    public DateTimePickerDialogFragment setPositiveButtonClickListener(
            View.OnClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    /**
     * Gives each picker 10-pixel side margins and a width of one sixth of the display minus the
     * start and end margins, which in a left-to-right layout are those 10 pixels; on a 1080-pixel
     * display that is 1080 / 6 - 20 = 160 pixels. The picker must sit in a LinearLayout, because
     * of the cast.
     */
    private void resizeNumberPicker(NumberPicker picker) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picker.getLayoutParams();
        params.setMargins(10, 0, 10, 0);
        int screenWidth = DisplayUtils.getDisplayWidth();
        params.width = screenWidth / 6 - params.getMarginStart() - params.getMarginEnd();
        picker.setLayoutParams(params);
    }
}
