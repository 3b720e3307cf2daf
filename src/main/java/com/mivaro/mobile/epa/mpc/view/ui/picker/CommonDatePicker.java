/*
 * Shows a popup with a year wheel and a month wheel and reports the choice as a year followed by a
 * two-digit month. The constructor turns an optional default date into wheel positions, and any
 * wheel change rebuilds selectedDate from both wheel positions through updateDate. Confirm sends
 * selectedDate and reset sends an empty string to the OnUpdateValueListener, and each then
 * dismisses the popup.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mivaro.mobile.epa.mpc.R;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.NumericWheelAdapter;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.OnWheelChangedListener;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.WheelView;

import java.util.Calendar;

/**
 * 日期选择器，年份和月份采用滚动显示
 */
public class CommonDatePicker extends PopupWindow implements View.OnClickListener {
	public static final int baseYearOffset;
	static {
		// Number of years from 2019 to the year the class loads; the year wheel then spans 2019 to
		// that year, baseYearOffset + 1 items.
		baseYearOffset = Calendar.getInstance().get(Calendar.YEAR) - 2019;
	}
	public NumberWheelAdapter monthAdapter;
	public NumberWheelAdapter yearAdapter;
	/**
	 * Starting positions, used when defaultDate is null or shorter than six characters.
	 */
	public int yearIndex = 80;
	public int monthIndex = 5;
	public WheelView yearWheel;

	public WheelView monthWheel;
	public String selectedDate;

	public Button confirmButton;
	public Button resetButton;

	public OnUpdateValueListener listener;
	public String dateUnits[];
	public View contentView;
	public Context context;

	public interface OnUpdateValueListener {
		void updateValue(String value);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
	}

	public CommonDatePicker(Context context, String defaultDate, OnUpdateValueListener listener) {
		super(context);
		this.context = context;
		this.selectedDate = defaultDate;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.picker_rxd_date, null);
		viewFlipper = new ViewFlipper(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewFlipper.setLayoutParams(params);
		yearWheel = (WheelView) contentView.findViewById(R.id.year);
		monthWheel = (WheelView) contentView.findViewById(R.id.month);
		resetButton = (Button) contentView.findViewById(R.id.btnPickerReset);
		confirmButton = (Button) contentView.findViewById(R.id.btnPickerConfirm);
		this.listener = listener;
		confirmButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDate(yearWheel, monthWheel);
			}
		};
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		if (selectedDate != null && selectedDate.length() >= 6) {
			// The first four characters are the year and the rest are the month: for "202103",
			// yearIndex = baseYearOffset - (currentYear - 2021) = 2 and monthIndex = 3 - 1 = 2.
			yearIndex = baseYearOffset - (currentYear - Integer.parseInt(selectedDate.substring(0, 4)));
			monthIndex = Integer.parseInt(selectedDate.substring(4)) - 1;
		}
		// Needs at least two entries: index 0 is the year suffix and index 1 is the month suffix.
		dateUnits = context.getResources().getStringArray(R.array.date);
		// Month values 1 to 12 sit at wheel indexes 0 to 11.
		monthAdapter = new NumberWheelAdapter(context, 1, 12);
		monthAdapter.setTextType(dateUnits[1]);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.addChangingListener(wheelListener);
		// Year values run from currentYear - baseYearOffset up to currentYear, so index 0 is 2019
		// while the year matches the one at class load.
		yearAdapter = new NumberWheelAdapter(context, currentYear - baseYearOffset, currentYear + 0);
		yearAdapter.setTextType(dateUnits[0]);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(yearIndex);
		yearWheel.addChangingListener(wheelListener);
		viewFlipper.addView(contentView);
		viewFlipper.setFlipInterval(6000 * 1000);
		setContentView(viewFlipper);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		update();
	}

	/**
	 * Year is currentYear + yearIndex - baseYearOffset, which is 2019 + yearIndex while the year
	 * is unchanged since class load; the month is index + 1 padded to two digits, so indexes 2 and
	 * 2 give "202103".
	 */
	public final void updateDate(final WheelView yearWheel, final WheelView monthWheel) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		String yearStr = String.valueOf(calendar.get(Calendar.YEAR) - baseYearOffset);
		String monthStr = monthWheel.getCurrentItem() + 1 <= 9 ? "0" + (monthWheel.getCurrentItem() + 1) : (monthWheel.getCurrentItem() + 1) + "";
		selectedDate = yearStr + monthStr;
	}

	public ViewFlipper viewFlipper;

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btnPickerReset) {
			listener.updateValue("");
			dismiss();

		} else if (i == R.id.btnPickerConfirm) {
			// selectedDate is still the defaultDate passed in if no wheel has moved.
			listener.updateValue(selectedDate);
			dismiss();
		}

	}

	/**
	 * Numeric adapter with text size 17 and a sans-serif face; getItemText records the last index
	 * it was asked for in lastItemIndex.
	 */
	public class NumberWheelAdapter extends NumericWheelAdapter {

		public NumberWheelAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
			setTextSize(17);
		}

		@Override
		public CharSequence getItemText(int index) {
			lastItemIndex = index;
			return super.getItemText(index);
		}

		public int lastItemIndex;

		@Override
		public void configureTextView(TextView textView) {
			super.configureTextView(textView);
			textView.setTypeface(Typeface.SANS_SERIF);
		}

	}
}
