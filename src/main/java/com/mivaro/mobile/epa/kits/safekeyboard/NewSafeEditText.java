/*
 * An EditText that hides the system soft keyboard and, on each touch release, reconfigures the
 * shared NewSafeKeyboardPopWindow singleton for itself and shows it. Listeners set on the field
 * are only stored here. They are pushed to the pop window in applyListeners, after clearListener
 * has wiped those of the previous field, so several fields can share one window. The keyboard type
 * comes from the myKeyboardType XML attribute.
 */
package com.mivaro.mobile.epa.kits.safekeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.R;

/**
 * 对于有安全键盘需求的EditText，可以用这个类进行配置。
 */
@Deprecated
public class NewSafeEditText extends EditText{
	public NewSafeKeyboardPopWindow popWindow;
	public NewSafeKeyboard.OnConfirmClickedListener confirmClickedListener;
	public NewSafeKeyboard.OnDeleteClickedListener deleteClickedListener;
	public NewSafeKeyboardPopWindow.OnPopWindowsDismissListener dismissListener;
	public int keyboardType = 0;
    
	/**
	 * 屏蔽系统键盘事件
	 */
	public void KeyBoardCancle(){
 		// Runs on every touch event, so the system keyboard is hidden before the safe one appears.
 		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
 		imm.hideSoftInputFromWindow(this.getWindowToken(),2);
	}

    /**
     * Only non-null listeners are pushed; a field without one leaves it cleared, because
     * onTouchEvent has called clearListener first.
     */
    public final void applyListeners() {
        if (dismissListener != null) {
            popWindow.setOnPopWindowsDismissListener(dismissListener);
        }
        
    	if(confirmClickedListener != null){
    		popWindow.setOnConfirmClickedListener(confirmClickedListener);
    	}
    	if(deleteClickedListener != null){
    		popWindow.setOnDeleteClickedListener(deleteClickedListener);
    	}
    }
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.NewSafeEditText);
            final int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = a.getIndex(i);
                
                if (attr == R.styleable.NewSafeEditText_myKeyboardType) {
                    // 5 is used when the attribute is present but yields no integer; if the
                    // attribute is absent, keyboardType stays 0.
                    int type = a.getInt(attr, 5);
                    setmKeyboardType(type);
                }
            }
            a.recycle();
       }
        // Every instance gets the same pop window, whose state belongs to whichever field was
        // released last.
        popWindow = NewSafeKeyboardPopWindow.getNewSafeKeyboardPopWindow();
    }

	public NewSafeEditText(Context context) {
		this(context, null,0);
	}

	public NewSafeEditText(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public NewSafeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyBoardCancle();//隐藏系统键盘
		// Only ACTION_UP opens the keyboard. The order matters: old listeners are cleared, then
		// context, type and bound field are set, and this field's listeners are applied before
		// showPop.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			popWindow.clearListener();
			popWindow.setConText(getContext());
			popWindow.initNewSafeKeyboardType(keyboardType);
			popWindow.setNewSafeEditText(this);
			applyListeners();
			popWindow.showPop(this,event);
		}
		// Returning true consumes every event, so EditText's own touch handling never runs for
		// this view.
		return true;
	}
	
    public void setOnConfirmClickedListener(NewSafeKeyboard.OnConfirmClickedListener confirmClickedListener) {
        this.confirmClickedListener = confirmClickedListener;
    }
    
    public void setOnDeleteClickedListener(NewSafeKeyboard.OnDeleteClickedListener deleteClickedListener) {
        this.deleteClickedListener = deleteClickedListener;
    }
    public void setOnPopWindowsDismissListener(NewSafeKeyboardPopWindow.OnPopWindowsDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    public void setmKeyboardType(int mKeyboardType) {
        this.keyboardType = mKeyboardType;
    }
    
    
}
