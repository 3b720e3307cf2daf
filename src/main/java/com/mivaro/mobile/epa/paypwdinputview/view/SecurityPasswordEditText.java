package com.mivaro.mobile.epa.paypwdinputview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit payment password entry: six boxes that show a dot per digit typed, over an invisible
 * edit text that the safe keyboard types into. When the sixth digit arrives the listener gets the
 * whole password.
 */
public class SecurityPasswordEditText extends FrameLayout {
    public static final int LENGTH = 6;

    /** Told the password once all six digits are in. */
    public interface SecurityEditCompleteListener {
        void onNumCompleted(String num);
    }

    private final EditText securityEdit;
    private final TextView[] boxes = new TextView[LENGTH];
    private SecurityEditCompleteListener listener;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        securityEdit = new EditText(context);
        securityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        securityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        securityEdit.setCursorVisible(false);
        securityEdit.setAlpha(0f);
        addView(securityEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(Math.max(1, (int) density), Color.parseColor("#CCCCCC"));
            box.setBackground(border);
            row.addView(box, new LinearLayout.LayoutParams(0, (int) (48 * density), 1f));
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                securityEdit.requestFocus();
            }
        });

        securityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s == null ? 0 : s.length();
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < length ? "\u25CF" : "");
                }
                if (length == LENGTH && listener != null) {
                    listener.onNumCompleted(s.toString());
                }
            }
        });
    }

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public void setSecurityEditCompleListener(SecurityEditCompleteListener listener) {
        this.listener = listener;
    }

    /** Removes the last digit. */
    public void delTextValue() {
        Editable text = securityEdit.getText();
        if (text != null && text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }

    /** Empties the entry. */
    public void clearSecurityEdit() {
        securityEdit.setText("");
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return securityEdit.requestFocus(direction, previouslyFocusedRect);
    }
}
