/*
 * An EditText that drives a NewSafeKeyboard bound to it. It registers itself as its own focus,
 * touch and key listener, shows the keyboard on touch release and hides it on focus loss or the
 * back key. Each show or hide is reported to an optional UpDownListener. Focus loss posts message
 * 1 and focus gain removes it, so regaining focus before the handler runs keeps the keyboard up.
 * Only the constructors taking attributes bind the listeners; after the one-argument constructor,
 * call setListener.
 */
package com.mivaro.mobile.epa.kits.safekeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.App_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

/**
 * 对于有安全键盘需求的EditText，可以用这个类进行配置。
 *
 */
public class SafeEditText extends EditText implements View.OnFocusChangeListener,View.OnTouchListener,
											View.OnKeyListener{

	public NewSafeKeyboard keyboard;
	public OnFocusChangeListener focusChangeListener;
	/**
	 * 屏蔽系统键盘事件
	 */
	public void KeyBoardCancle(){
 		InputMethodManager imm = (InputMethodManager)EpaKitsApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
 		imm.hideSoftInputFromWindow(this.getWindowToken(),2);
	}

	public final void bindListeners() {
		// Calls super because this class's setOnFocusChangeListener stores the listener instead of
		// registering it.
		super.setOnFocusChangeListener(this);
		super.setOnTouchListener(this);
		super.setOnKeyListener(this);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		this.focusChangeListener = onFocusChangeListener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtils.d("SafeEditText","onFocusChange +hasFocus"+v.getId()+hasFocus);
		if(keyboard!=null) {
			if (hasFocus) {
				handler.removeMessages(1);
				keyboard.changeFouceFlag = false;
			} else {
				handler.sendEmptyMessage(1);
				keyboard.changeFouceFlag = true;
			}
		}
		if(focusChangeListener != null) {
			focusChangeListener.onFocusChange(v,hasFocus);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes back only while the keyboard is showing; otherwise returning false lets the
		// back key reach the activity.
		if(keyboard!=null && keyCode == KeyEvent.KEYCODE_BACK) {
			if(keyboard.show){
				keyboard.hideKeyboard();
				if(null != upDownListener)
					upDownListener.down();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the view then call onTouchEvent as well.
		onTouchEvent(event);
		return false;
	}

	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 hides the keyboard only if it is still showing when handled.
			if(keyboard != null && 1 == msg.what && keyboard.show) {
				keyboard.hideKeyboard();
				if (null != upDownListener)
					upDownListener.down();
			}
			else if(2 == msg.what){
				KeyBoardCancle();//屏蔽系统键盘
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.d("SafeEditText","editTextPhoneNo onTouchEvent");
		if (App_Config.IS_AUTO_TEST){
			return super.onTouchEvent(event);
		}
		// EditText handles the event while disabled and unfocusable, so this touch cannot take
		// focus or open the system keyboard; all three states are restored right after.
		setEnabled(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		boolean b = super.onTouchEvent(event);
		setEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Shows only when the keyboard is neither attached-and-visible nor flagged as shown, so a
		// repeat release does not show it twice.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(null != keyboard &&
					!keyboard.isShown() && !keyboard.show){
				keyboard.showKeyboard();
				LogUtils.d("SafeEditText","editTextPhoneNo mSafeKeyboard.showKeyboard()");
				if(null != upDownListener)
					upDownListener.up();
			}
		}
		// Runs for every event, so the cursor ends after the last character and focus is taken
		// once the view is enabled again.
		setSelection(getText().length());
		requestFocus();//获得焦点
		KeyBoardCancle();//屏蔽系统键盘操作
		return b;

	}

	/**
	 * The same show path as a touch release, used when x is true, but without requesting focus.
	 */
	public void ongetOnfouces(boolean x){
		if (x) {
			if (null != keyboard &&
					!keyboard.isShown() && !keyboard.show) {
				keyboard.showKeyboard();
				if (null != upDownListener)
					upDownListener.up();
			}
		}
		setSelection(getText().length());
		KeyBoardCancle();
	}

	public UpDownListener upDownListener;
	/**
	 * 为了方便Activity里监听键盘显示或隐藏的回调
	 */
	public interface UpDownListener{
		public void up();
		public void down();
	}

	public void removeListener(){
		super.setOnFocusChangeListener(null);
		super.setOnTouchListener(null);
		super.setOnKeyListener(null);
	}
	public void setUpDownListener(UpDownListener upDownListener) {
		this.upDownListener = upDownListener;
	}

	/**
	 * Binds no listeners; call setListener before touches can show the keyboard.
	 */
	public SafeEditText(Context context) {
		super(context);
	}

	public SafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindListeners();
	}

	public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bindListeners();
	}

	/**
	 * keyboard must not be null; the binding goes both ways, so the keyboard writes into this
	 * field.
	 */
	public void setBindNewSafeKeyboard(NewSafeKeyboard keyboard) {
		this.keyboard = keyboard;
		keyboard.setBindedEditText(this);
	}

	//键盘移除时，解绑EditText事件。
	public void removeNewSafeKeyboard(){
		// Unbinds the keyboard's side first; with keyboard null, the handler, key and touch paths
		// all skip it.
		if(keyboard != null) {
			keyboard.removeBindedEditText();
		}
		keyboard = null;
	}
	public void setListener() {
		bindListeners();
	}

}
