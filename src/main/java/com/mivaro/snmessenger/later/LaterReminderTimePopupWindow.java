/*
 * Shows a full-screen popup, anchored at the bottom, in which the user picks a reminder time. It
 * has three NumberPickers: a 30-day date list that starts at the initial day, the hour from 0 to
 * 23, and the minute in 5-minute steps. The constructor rounds the current time up to the next 5
 * minutes, stores it in mDate, and builds the pickers and the popup once. Each picker listener
 * writes into the shared mDate, mHour and mMinute. Confirm hands mDate to the TimePickerCallback
 * and dismisses; the delete button runs its optional listener and dismisses. Callers set the
 * callbacks and then call showPopupWindow.
 */
package com.mivaro.snmessenger.later;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.util.Calendar;

public class LaterReminderTimePopupWindow {

	/**
	 * Number of selectable days; the date picker indexes them 0..29, with index 0 being the
	 * initial day of mDate.
	 */
	private static final int DATE_MAX_VALUE = 30;
	private static final int HOUR_MAX_VALUE = 24;
	/**
	 * Twelve 5-minute slots make up one hour; this must equal the length of mMinuteDisplayValues.
	 */
	private static final int MINUTE_MAX_VALUE = 12;
	private static final int INTERVAL_TIME = 5;
	private static final int ONE_HOUR = 60;

	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mContentView;
	/**
	 * Holds the selected date and time. The date listener shifts its day, and onDateTimeChanged
	 * rewrites its hour and minute from mHour and mMinute.
	 */
	private Calendar mDate;
	private int mHour;
	private int mMinute;

	private NumberPicker mDateSpinner;
	private NumberPicker mHourSpinner;
	private NumberPicker mMinuteSpinner;
	private String[] mDateDisplayValues = new String[DATE_MAX_VALUE];
	/**
	 * Entry i shows minute i * 5. The minute listener parses these labels back into mMinute.
	 */
	private String[] mMinuteDisplayValues = new String[] { "00", "05", "10", "15", "20", "25", "30",
			"35", "40", "45", "50", "55" };
	private TextView mConfirm;
	private TextView mDeleteRemindTime;
	private OnClickListener mDeleteRemindTimeListener;

	private TimePickerCallback mTimePickerCallback;

	public LaterReminderTimePopupWindow(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.later_datepiker_dialog, null);
		mDeleteRemindTime = (TextView) mContentView.findViewById(R.id.delete_remind_time);
		mDeleteRemindTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mDeleteRemindTimeListener) {
					mDeleteRemindTimeListener.onClick(v);
				}
				dismiss();
			}
		});
		mConfirm = (TextView) mContentView.findViewById(R.id.confirm);
		mConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTimePickerCallback != null) {
					// Passes the live mDate instance itself, so later picker changes on this popup
					// also change the Calendar the callback received.
					mTimePickerCallback.onPick(mDate);
				}
				dismiss();
			}
		});
		mDate = Calendar.getInstance();
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		mMinute = mDate.get(Calendar.MINUTE);
		// Rounds up to the next multiple of 5. For example, 14:37 gives 37 / 5 = 7, then (7 + 1) *
		// 5 = 40. A time already on a step, such as 14:35, is left as it is.
		if (mMinute % INTERVAL_TIME != 0) {
			mMinute = (mMinute / INTERVAL_TIME + 1) * INTERVAL_TIME;
			// Rounding can reach 60. For example, 23:58 becomes hour 24, minute 0, which rolls to
			// hour 0 on the next day.
			if (mMinute == ONE_HOUR) {
				mHour++;
				mMinute = 0;
				if (mHour == HOUR_MAX_VALUE) {
					mHour = 0;
					mDate.add(Calendar.DATE, 1);
				}
			}
		}
		mDate.set(Calendar.HOUR_OF_DAY, mHour);
		mDate.set(Calendar.MINUTE, mMinute);
		mDate.set(Calendar.SECOND, 0);

		mDateSpinner = (NumberPicker) mContentView.findViewById(R.id.np_date);
		mDateSpinner.setMaxValue(DATE_MAX_VALUE - 1);
		mDateSpinner.setMinValue(0);
		// Must run after mDate is rounded, because the date labels start from the day of mDate,
		// which the rollover may have moved.
		updateDateControl();
		mDateSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);

		mHourSpinner = (NumberPicker) mContentView.findViewById(R.id.np_hour);
		mHourSpinner.setMaxValue(HOUR_MAX_VALUE - 1);
		mHourSpinner.setMinValue(0);
		mHourSpinner.setValue(mHour);
		mHourSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);

		mMinuteSpinner = (NumberPicker) mContentView.findViewById(R.id.np_minute);
		mMinuteSpinner.setMaxValue(MINUTE_MAX_VALUE - 1);
		mMinuteSpinner.setMinValue(0);
		mMinuteSpinner.setDisplayedValues(mMinuteDisplayValues);
		// The picker value is a slot index, so minute 40 selects index 8, which shows "40".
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
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			mPopupWindow.setContentView(mContentView);
		}
	}

	private OnValueChangeListener mOnDateChangedListener = new OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// Applies only the change in index as days. Moving from 0 to 3 adds three days;
			// wrapping is turned off in updateDateControl, so the index never jumps from 29 back
			// to 0.
			mDate.add(Calendar.DATE, newVal - oldVal);
			onDateTimeChanged();
		}

	};
	private OnValueChangeListener mOnHourChangedListener = new OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			mHour = mHourSpinner.getValue();
			onDateTimeChanged();
		}

	};

	private OnValueChangeListener mOnMinuteChangedListener = new OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// Converts the slot back to minutes, e.g. index 3 gives the label "15", which gives
			// 15.
			mMinute = Integer.valueOf(mMinuteDisplayValues[mMinuteSpinner.getValue()]);
			onDateTimeChanged();
		}

	};

	/**
	 * Rewrites the hour, minute and second after every change, so the chosen time is kept even
	 * when only the day moved.
	 */
	private void onDateTimeChanged() {
		mDate.set(Calendar.HOUR_OF_DAY, mHour);
		mDate.set(Calendar.MINUTE, mMinute);
		mDate.set(Calendar.SECOND, 0);
	}

	private void updateDateControl() {

		// Works on a copy so that building the labels does not move mDate. It starts one day early
		// because the loop adds a day before writing each label.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -1);

		mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < mDateDisplayValues.length; ++i) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			// Only the first entry can read "today". If the rounding rolled mDate into tomorrow,
			// entry 0 shows a formatted date instead.
			if (i == 0 && DateUtils.isToday(cal.getTimeInMillis())) {
				mDateDisplayValues[i] = mContext.getString(R.string.today);
			} else {
				mDateDisplayValues[i] = (String) DateFormat.format("MM.dd EEEE", cal);
			}
		}
		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		// Selects index 0, which matches the day currently held in mDate.
		mDateSpinner.setValue(0);
		mDateSpinner.invalidate();
		mDateSpinner.setWrapSelectorWheel(false);
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public void setDeleterRemindTimeListener(OnClickListener deleteRemindTimeListener) {
		mDeleteRemindTimeListener = deleteRemindTimeListener;
	}

	public void setTimePickerCallback(TimePickerCallback callback) {
		mTimePickerCallback = callback;
	}

	public void showPopupWindow(View view) {
		if (mPopupWindow != null) {
			// Fades the content in and shows the popup at the bottom of the window that holds the
			// given view.
			mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			mPopupWindow.update();
		}
	}

	/**
	 * Time picker callback
	 */
	public interface TimePickerCallback {
		/**
		 * User selected time callback
		 * 
		 * @param calendar
		 *            Contains selected time data
		 */
		void onPick(Calendar calendar);
	}

}
