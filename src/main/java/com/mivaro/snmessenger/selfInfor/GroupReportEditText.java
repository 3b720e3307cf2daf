/*
 * Has the same structure as CountedEditText: a LinearLayout holding an inflated EditText and a
 * counter TextView with a length cap. Its counter, though, shows characters typed out of the
 * maximum rather than characters left. The counter refreshes on every edit and whenever the
 * maximum changes, and onMeasure shows it only while a soft keyboard appears to shrink the window.
 * Tapping the counter moves focus to the EditText, and setEnable turns editing on or off.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

/**
 * 带字数限制的多行EditText控件
 * 
 */
@SuppressWarnings("deprecation")
public final class GroupReportEditText extends LinearLayout {

	/**
	 * The SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE defines the minimum
	 * percentage of the view's root height that the root (i.e. window) must
	 * shrink by after layout to deem it is a soft keyboard.
	 */
	private static final float SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE = 0.25f;
	/**
	 * Used when no maximum is configured.
	 */
	private static final int DEFAULT_MAX_COUNT = 140;

	private Rect mRect = new Rect();

	private int mMaxCount;
	private EditText mEditSamples;
	private TextView mAccountTextView;

	public GroupReportEditText(final Context context) {
		this(context, null);
	}

	public GroupReportEditText(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupReportEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		// Reads its attributes from the CountedEditText styleable, so both views share one XML
		// attribute for the maximum; index 0 is its first entry.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CountedEditText);
		mMaxCount = a.getInt(
				0,
				DEFAULT_MAX_COUNT);
		// init must come after inflation because it looks up the children of
		// group_report_edit_text.
		LayoutInflater.from(context).inflate(R.layout.group_report_edit_text, this,
				true);
		init();
		a.recycle();
	}

	/**
	 * 初始化内部元素
	 */
	private void init() {
		mAccountTextView = (TextView) findViewById(R.id.accountNum);
		mEditSamples = ((EditText) findViewById(R.id.edit_sample));
		// Sets the filter and fills the counter before any typing; an empty field with the default
		// maximum reads "0 / 140".
		setMaxCount(mMaxCount);

		mEditSamples.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				setLeftCount();
			}
		});

		// Makes the counter a tap target that focuses the field.
		mAccountTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditSamples.requestFocus();
			}
		});
	}

	/**
	 * 设置已输入字数和最大字数
	 */
	private void setLeftCount() {
		final String text = mEditSamples.getText().toString();
		int length = 0;
		if (text != null) {
			length = text.length();
		}
		// With the default maximum, 12 characters read "12 / 140". The LengthFilter keeps typed
		// length from passing the maximum.
		mAccountTextView.setText(length + " / " + mMaxCount);
	}

	/**
	 * 计算剩余字数
	 */
	private int getLeftCount(String text) {
		int length = 0;
		if (text != null) {
			length = text.length();
		}
		// With a maximum of 140, 30 characters give 110, and any length above 140 gives 0.
		int left = mMaxCount - length;

		if (left >= 0) {
			return left;
		} else {
			return 0;
		}
	}

	/**
	 * 获取可点击控件
	 */
	public View getClickView() {
		return mEditSamples;
	}

	/**
	 * 获取文本内容
	 */
	public Editable getText() {
		return mEditSamples.getText();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 为了保证只在键盘显示时显示字数提示控件
		if (Build.VERSION.SDK_INT >= 11) {
			getWindowVisibleDisplayFrame(mRect);
			final int rootHeight = getRootView().getHeight();
			// Root height minus the visible frame estimates the soft keyboard. A 2000 px root with
			// 1200 px visible gives 800, which is above the 500 px threshold, so the counter
			// shows. Below API 11 the visibility stays unchanged.
			final int calculatedKeyboardHeight = rootHeight
					- (mRect.bottom - mRect.top);
			if (calculatedKeyboardHeight > rootHeight
					* SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE) {
				mAccountTextView.setVisibility(View.VISIBLE);
			} else {
				mAccountTextView.setVisibility(View.GONE);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * @param resid
	 *            hint
	 */
	public void setHint(int resid) {
		mEditSamples.setHint(resid);
	}

	/**
	 * @param hint
	 *            提示语
	 */
	public void setHint(String hint) {
		mEditSamples.setHint(hint);
	}
	
	public void setEnable(boolean enabled){
		// Toggles only the inner EditText; the container and the counter keep their own state.
		mEditSamples.setEnabled(enabled);
	}

	/**
	 * 设置最大字数
	 */
	public void setMaxCount(int count) {
		mMaxCount = count;
		InputFilter[] filters = new InputFilter[1];
		// Replaces all existing filters with this one length filter.
		filters[0] = new InputFilter.LengthFilter(mMaxCount);
		mEditSamples.setFilters(filters);
		setLeftCount();
	}

	/**
	 * 设置显示内容
	 */
	public void setText(String s) {
		mEditSamples.setText(s);
	}
}
