/*
 * Wraps an inflated EditText and a counter TextView in a LinearLayout, caps input at a maximum
 * length and shows how many characters remain. Every text change refreshes the counter through
 * setLeftCount, and setMaxCount both swaps in a LengthFilter and refreshes the counter. On each
 * measure pass the counter is shown only while the window has shrunk enough to suggest a soft
 * keyboard. An Enter key event from a key press is swallowed.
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
import android.view.KeyEvent;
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
public final class CountedEditText extends LinearLayout {

	/**
	 * The SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE defines the minimum
	 * percentage of the view's root height that the root (i.e. window) must
	 * shrink by after layout to deem it is a soft keyboard.
	 */
	private static final float SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE = 0.25f;
	/**
	 * Used when the layout gives no value for the attribute; an XML value replaces it.
	 */
	private static final int DEFAULT_MAX_COUNT = 140;

	private Rect mRect = new Rect();

	private int mMaxCount;
	private EditText mEditSamples;
	private TextView mAccountTextView;

	public CountedEditText(final Context context) {
		this(context, null);
	}

	public CountedEditText(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountedEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CountedEditText);
		// Index 0 is the first attribute declared in the CountedEditText styleable.
		mMaxCount = a.getInt(
				0,
				DEFAULT_MAX_COUNT);
		LayoutInflater.from(context).inflate(R.layout.counted_edit_text, this,
				true);
		// init must come after inflation because it looks up the child views that the layout adds.
		init();
		a.recycle();
	}

	/**
	 * 初始化内部元素
	 */
	private void init() {
		mAccountTextView = (TextView) findViewById(R.id.accountNum);
		mEditSamples = ((EditText) findViewById(R.id.edit_sample));
		// Applies the filter and fills the counter once, so the label is right before any typing.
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
		mEditSamples.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// 用户按下“换行”键，不输入换行符。
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns true only for a key event carrying Enter, which consumes it. A null
				// event, as sent by an IME action button, returns false and leaves the default
				// handling in place.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}

		});
	}

	/**
	 * 设置剩余字数
	 */
	private void setLeftCount() {
		final String text = mEditSamples.getText().toString();
		mAccountTextView.setText(getResources().getString(
				R.string.format_input_count_warning, getLeftCount(text)));
	}

	/**
	 * 计算剩余字数
	 */
	private int getLeftCount(String text) {
		int length = 0;
		if (text != null) {
			length = text.length();
		}
		// With the default 140, 30 characters leave 110. A length above the maximum would go
		// negative and is clamped to 0.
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
			// The visible frame shrinks when a soft keyboard covers part of the window, so root
			// height minus visible height estimates the keyboard.
			getWindowVisibleDisplayFrame(mRect);
			final int rootHeight = getRootView().getHeight();
			final int calculatedKeyboardHeight = rootHeight
					- (mRect.bottom - mRect.top);
			// With a 2000 px root, a 1200 px visible frame gives 800 > 500 and shows the counter,
			// while an 1800 px frame gives 200 and hides it. Below API 11 the visibility is left
			// as it is.
			if (calculatedKeyboardHeight > rootHeight
					* SOFT_KEYBOARD_MINIMUM_HEIGHT_PERCENTAGE) {
				mAccountTextView.setVisibility(View.VISIBLE);
			} else {
				mAccountTextView.setVisibility(View.GONE);
			}
		}
		// Visibility is set before measuring, so a GONE counter takes no space in this pass.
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

	/**
	 * 设置最大字数
	 */
	public void setMaxCount(int count) {
		mMaxCount = count;
		// Replaces any filters already on the EditText with this single length filter.
		InputFilter[] filters = new InputFilter[1];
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
