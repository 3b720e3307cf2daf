/*
 * Draws a vertical strip of letters, by default from a string-array resource, in equal rows. It
 * maps touches on the strip to a row index and reports that row's letter to a listener on down,
 * move and up. selectedIndex links touch handling to drawing: onTouchEvent sets it and calls
 * invalidate, and onDraw paints that row's letter in a highlight color with fake bold. Touches
 * outside the rows clear the selection and the dimmed overlay and report an empty string.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

public class LettersListView extends View {

	public OnTouchingLetterChangedListener touchingLetterListener;
	/**
	 * 选中项索引
	 */
	public int selectedIndex = -1;
	/**
	 * 字母数组
	 */
	public String[] letters;
	/**
	 * 绘制字母画笔
	 */
	public Paint letterPaint;
	/**
	 * 为true时绘制背景.
	 */
	public boolean dimmed = false;

	public LettersListView(Context context) {
		super(context);
		initData();
	}

	public LettersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public LettersListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData();
	}

	public final void initData() {
		letters = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_uppercase_letters);
		letterPaint = new Paint();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dimmed) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth(); // 获取对应宽度
		LogUtils.d("w:" + getWidth() + "H:" + getHeight());
		// Integer division: 26 letters in 520 px give rows of 20 px, and any leftover pixels stay
		// empty at the bottom.
		int singleHeight = height / letters.length; // 获取每一个字母的高度

		for (int i = 0; i < letters.length; i++) {
			// Text is 80% of the smaller of the width and the row height; for example, width 30
			// and row 20 give size 16.
			if (width > singleHeight) {
				letterPaint.setTextSize((float) (singleHeight * 0.8));// 设置字体大小
			} else {
				letterPaint.setTextSize((float) (width * 0.8));
			}
			letterPaint.setColor(ResUtil.getColor(R.color.paysdk_color_blue));
			letterPaint.setTypeface(Typeface.DEFAULT_BOLD);
			letterPaint.setAntiAlias(true);// 设置抗锯齿
			if (i == selectedIndex) {
				letterPaint.setColor(Color.parseColor("#3399ff"));
				letterPaint.setFakeBoldText(true);
			}
			// 计算每一个字母的x,y坐标
			float posX = width / 2 - letterPaint.measureText(letters[i]) / 2;
			// posY is the baseline at the bottom edge of row i; with 20 px rows, row 2 draws at y
			// 60.
			float posY = singleHeight * i + singleHeight;
			LogUtils.d("mLetters=" + letters[i]);
			canvas.drawText(letters[i], posX, posY, letterPaint);
			// The paint is cleared after each letter so the highlight color and bold from the
			// selected row do not carry over to the next one.
			letterPaint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();

		final OnTouchingLetterChangedListener listener = touchingLetterListener;

		// 获取对应下标: Y坐标 / 每一个字母的高度
		final int newSelected = (int) (event.getY() / ((double) getHeight() / letters.length));
		// For out-of-range rows the listener gets an empty string whatever the action is.
		if (newSelected >= letters.length || newSelected < 0) {
			this.dimmed = false;
			selectedIndex = -1;
			invalidate();
			listener.onTouchingLetterChanged("", event);

		} else {
			final String letter = letters[newSelected];
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				// 判断MotionEvent内的事件，当用户按下的时候 重新绘制。
				listener.onTouchingLetterChanged(letter, event);
				selectedIndex = newSelected;
				invalidate();
				break;
			// On release the listener gets the final letter, and then the highlight is cleared.
			case MotionEvent.ACTION_UP:
				this.dimmed = false;
				listener.onTouchingLetterChanged(letter, event);
				selectedIndex = -1;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				listener.onTouchingLetterChanged(letter, event);
				selectedIndex = newSelected;
				invalidate();
				break;
			default:
				break;
			}

		}
		// Returning true consumes every event, so after ACTION_DOWN the view keeps getting the
		// move and up events.
		return true;
	}

	/**
	 * 自定义设置字母表，为空时保持原字母表
	 * 
	 * @param letters
	 */
	public void setLetters(String[] letters) {
		// A null or empty array is ignored, so letters always keeps at least the entries it had
		// before.
		if (null != letters && letters.length > 0) {
			this.letters = letters;
		}
	}

	/**
	 * 字母触摸监听接口
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * s is the letter under the touch, or an empty string when the touch falls outside the
		 * rows.
		 */
		void onTouchingLetterChanged(String s, MotionEvent event);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.touchingLetterListener = onTouchingLetterChangedListener;
	}
}
