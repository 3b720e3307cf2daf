/*
 * Watches the back key before the input method sees it. On release, while the view sits in
 * DynamicStateListActivity, it hides that activity's bottom panel and the soft keyboard and
 * consumes the event; in any other host, keys go through unchanged.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * EditText that intercepts the back key before the input method to hide the bottom bar.
 */
public class EditTextPreIme extends EditText {


    public EditTextPreIme(Context context) {
        super(context);
    }

    /**
     * Returns null when the view's context is not that activity, and every back-key handling below
     * is then skipped.
     */
    private DynamicStateListActivity getActivity() {
        Context context = getContext();
        if (null != context && context instanceof DynamicStateListActivity) {
            return (DynamicStateListActivity) context;
        }

        return null;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        DynamicStateListActivity activity = getActivity();
        if (activity != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The first press goes to normal handling. Repeated presses fall through to the call
            // at the end, while the release is consumed and so never reaches the input method.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                return super.dispatchKeyEventPreIme(event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Back released: hide the bottom bar and the input method
                activity.mRlBottom.setVisibility(View.GONE);
                hideInputMethod();
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Asks the input method service to hide the keyboard for this view's window, and does nothing
     * when the service is unavailable.
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }


    /**
     * These constructors let the view be inflated from layout XML.
     */
    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
