/*
 * An EditText that shows a clear icon at its right edge only while it has focus and holds text,
 * and empties itself when that icon is tapped. Every constructor runs init, which picks the icon
 * and installs an internal focus listener and text watcher. Both of these call setDelIconVisible,
 * which swaps only the right compound drawable. A focus listener set by a caller is stored and
 * called after the internal one, so the icon handling still works after setOnFocusChangeListener.
 */
package com.mivaro.mobile.epa.authenticate.login.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.mivaro.mobile.epa.authenticate.login.R;

/**
 * 自定义的带有清除按钮的输入框，可以自己控制点击事件。
 */
public class ClearEditText extends EditText {
    public Drawable clearIcon;

    public ClearEditText(Context context) {
        super(context);

        init();
    }

    public ClearEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(21)
    public ClearEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public void init() {
        // Index 2 is the right drawable, so one given in the layout becomes the icon; otherwise
        // the default resource is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable((R.drawable.kits_bg_del_edit_input));
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setOnFocusChangeListener(focusListener);

        addTextChangedListener(textWatcher);

        // Only a focused view updates the icon here; an unfocused one keeps its drawables until
        // its first focus change.
        if (hasFocus()) {
            setDelIconVisible(getText().length() > 0);
        }
    }

    private void setDelIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            updateDelIcon(v, hasFocus);
            if (outerFocusListener != null) {
                outerFocusListener.onFocusChange(v, hasFocus);
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (hasFocus()) {
                setDelIconVisible(s.length() > 0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public final void updateDelIcon(View v, boolean hasFocus) {
        if (hasFocus) {
            setDelIconVisible(getText().length() > 0);
        } else {
            setDelIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {

            // The x band runs from the start of the right padding area to the inner padding edge,
            // which is the right drawable's slot. For example, width 400, paddingRight 10, icon 40
            // and no drawable padding give 350 < x < 390. While the icon is hidden both bounds
            // equal width minus paddingRight, so no tap can match.
            boolean touchable = (int) event.getX() > (getWidth() - getTotalPaddingRight())
                    && ((int) event.getX() < ((getWidth() - getPaddingRight())));

            int clearIconHeight = clearIcon.getBounds().height();
            // The y band is the icon height centred vertically: height 100 and icon height 40 give
            // 30 < y < 70.
            boolean yTouchable = (int) event.getY() > ((getHeight() - clearIconHeight) / 2 )
                    && (int) event.getY() < ((getHeight() - clearIconHeight) / 2 + clearIconHeight);

            if (yTouchable && touchable) {
                // Clearing fires the text watcher, which hides the icon because the text is now
                // empty; the event still goes on to super.
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    public View.OnFocusChangeListener outerFocusListener;

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        // The internal listener is always the one registered, so the icon logic cannot be
        // replaced. Passing it in again, as init does, leaves outerFocusListener untouched.
        super.setOnFocusChangeListener(focusListener);

        if (focusListener != onFocusChangeListener) {
            outerFocusListener = onFocusChangeListener;
        }
    }
}
