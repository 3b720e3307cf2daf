package com.mivaro.epa.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The six-digit pay password box: a hidden EditText takes the keys and six cells show a dot per
 * digit typed. The digits are kept only in pwdBuilder; the listener hears them once six are in.
 */
public class SimplePasswordEditText extends LinearLayout {

    public static final int PASSWORD_LENGTH = 6;

    public EditText securityEdit;
    public ImageView[] dotImages;
    public StringBuilder pwdBuilder = new StringBuilder();
    public SecurityEditCompleListener mListener;

    public SimplePasswordEditText(Context context) {
        super(context);
        initViews(context);
    }

    public SimplePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SimplePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        FrameLayout frame = new FrameLayout(context);
        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(HORIZONTAL);
        int cellHeight = dp(context, 48);
        dotImages = new ImageView[PASSWORD_LENGTH];
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            FrameLayout cell = new FrameLayout(context);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(context, 1), Color.LTGRAY);
            cell.setBackground(border);
            ImageView dot = new ImageView(context);
            GradientDrawable dotShape = new GradientDrawable();
            dotShape.setShape(GradientDrawable.OVAL);
            dotShape.setColor(Color.BLACK);
            dotShape.setSize(dp(context, 10), dp(context, 10));
            dot.setImageDrawable(dotShape);
            dot.setVisibility(INVISIBLE);
            cell.addView(dot, new FrameLayout.LayoutParams(dp(context, 10), dp(context, 10), Gravity.CENTER));
            cells.addView(cell, new LayoutParams(0, cellHeight, 1));
            dotImages[i] = dot;
        }
        securityEdit = createSecurityEdit(context);
        securityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        securityEdit.setCursorVisible(false);
        securityEdit.setBackgroundColor(Color.TRANSPARENT);
        securityEdit.setTextColor(Color.TRANSPARENT);
        securityEdit.setLongClickable(false);
        securityEdit.addTextChangedListener(textWatcher);
        securityEdit.setOnKeyListener(keyListener);
        securityEdit.setFocusable(true);
        securityEdit.setFocusableInTouchMode(true);
        frame.addView(cells, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        frame.addView(securityEdit, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The field that takes the keys; a subclass may give its own kind (e.g. one tied to a safe keyboard).
     */
    protected EditText createSecurityEdit(Context context) {
        return new EditText(context);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Forgets what was typed and hides every dot.
     */
    public void clearSecurityEdit() {
        pwdBuilder.setLength(0);
        for (ImageView dotImage : dotImages) {
            dotImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Removes the last digit typed, if any, and hides its dot.
     */
    public void delTextValue() {
        int length = pwdBuilder.length();
        if (length == 0) {
            return;
        }
        pwdBuilder.deleteCharAt(length - 1);
        dotImages[length - 1].setVisibility(INVISIBLE);
    }

    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                delTextValue();
                return true;
            }
            return false;
        }
    };

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public String getPassword() {
        return pwdBuilder.toString();
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.mListener = listener;
    }

    /**
     * Every key typed moves from the EditText into pwdBuilder (the field is emptied again), up to
     * six digits.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                return;
            }
            for (int i = 0; i < s.length() && pwdBuilder.length() < PASSWORD_LENGTH; i++) {
                char c = s.charAt(i);
                if (c >= '0' && c <= '9') {
                    pwdBuilder.append(c);
                    setTextValue();
                }
            }
            s.delete(0, s.length());
        }
    };

    /**
     * Lights the dot of the newest digit; at six digits the listener gets the password.
     */
    public void setTextValue() {
        int length = pwdBuilder.length();
        if (length > 0 && length <= PASSWORD_LENGTH) {
            dotImages[length - 1].setVisibility(VISIBLE);
        }
        if (length == PASSWORD_LENGTH && mListener != null) {
            mListener.onNumCompleted(pwdBuilder.toString());
        }
    }

    public interface SecurityEditCompleListener {
        void onNumCompleted(String password);
    }
}
