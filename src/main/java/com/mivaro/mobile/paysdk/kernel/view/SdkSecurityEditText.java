package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PaySafeEditText;

/**
 * The kernel's safe-keyboard edit text (as the cashier's pay.common.view one): it can hand delete
 * presses to a listener instead of editing its own text.
 */
public class SdkSecurityEditText extends PaySafeEditText {

	public OnDelKeyEventListener delKeyListener;

	public SdkSecurityEditText(Context context){
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Wraps the input method connection so soft-keyboard backspaces pass through the overrides
		// below.
		InputConnection wrapper = new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
		return wrapper;
	}

	public class DelKeyInputConnection extends InputConnectionWrapper {

		public DelKeyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			boolean result;
			// Some soft keyboards send a single backspace as deleteSurroundingText(1, 0). It
			// becomes a DEL down/up pair so the listener sees it. Larger deletions pass through
			// unchanged.
			if (beforeLength == 1 && afterLength == 0) {
				result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			} else {
				result = super.deleteSurroundingText(beforeLength, afterLength);
			}
			return result;
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// 删除键按下时交给监听处理
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				if (getDelKeyEventListener(SdkSecurityEditText.this) != null) {
					getDelKeyEventListener(SdkSecurityEditText.this).onDeleteClick();
					return true;
				}
			}
			return super.sendKeyEvent(event);
		}
	}

	public interface OnDelKeyEventListener {

		void onDeleteClick();
	}

	public void setDelKeyEventListener(OnDelKeyEventListener listener) {
		delKeyListener = listener;
	}

	public static OnDelKeyEventListener getDelKeyEventListener(SdkSecurityEditText editText) {
		return editText.delKeyListener;
	}

	public SdkSecurityEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SdkSecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
