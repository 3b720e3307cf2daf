/*
 * Shows a six-digit code in six separate boxes while the typing itself goes into one edit field.
 * Each character the field receives is moved into inputBuffer and the field is emptied again, so
 * the buffer, not the field, holds the code. After each character, updateDigits fills the box at
 * the buffer's new end. DEL presses arrive through SecurityEditText's listener and remove the
 * buffer's last character and blank its box. When the buffer reaches six characters, the
 * registered PasswordCompleteListener receives the full string.
 */
package com.mivaro.epa_plugin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.epa_plugin.R;

public class MobileVerifyEditText extends LinearLayout {

    public TextView digit1;
    public TextView digit2;
    public TextView digit3;
    public TextView digit4;
    public TextView digit5;
    public TextView digit6;
    public SecurityEditText securityEdit;
    /**
     * Holds the digits entered so far. Its length (0 to 6) is also the index of the next box to
     * fill, so it must stay in step with digitViews.
     */
    public StringBuilder inputBuffer;
    /**
     * The six boxes in display order, filled in initViews; box i shows buffer character i.
     */
    public TextView[] digitViews;

    public LayoutInflater inflater;
    public View rootView;

    public PasswordCompleteListener completeListener;

    public MobileVerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        inputBuffer = new StringBuilder();
        // inflater has to be set before this call because initViews inflates the layout with it.
        initViews();
    }

    // 删除最后一位，并清空对应的数字框
    public void deleteLastDigit() {
        String current = inputBuffer.toString();
        int length = current.length();
        // There is nothing to remove from an empty buffer, and this return also keeps lastIndex
        // from becoming -1.
        if (length == 0) return;

        if (length > 0 && length <= 6) {
            inputBuffer.delete(length - 1, length);
        }

        // lastIndex comes from the length before the deletion, so with "123" it is 2 and the third
        // box is blanked, matching the character just removed.
        int lastIndex = length - 1;
        digitViews[lastIndex].setText("");
        digitViews[lastIndex].setEnabled(false);
    }

    // 清空输入及所有数字框
    public void clear() {
        if (inputBuffer != null) {
            // delete clamps its end to the current length, so this empties a buffer of any length
            // up to six.
            inputBuffer.delete(0, 6); // 直接清空缓冲区
        }
        for (TextView digit : digitViews) {
            digit.setText("");
            digit.setEnabled(false);
        }
    }

    public final void initViews() {
        rootView = inflater.inflate(R.layout.mobileverify_edittext, null);
        securityEdit = rootView.findViewById(R.id.pwd_edit_simple);
        digit1 = rootView.findViewById(R.id.mv_text1);
        digit2 = rootView.findViewById(R.id.mv_text2);
        digit3 = rootView.findViewById(R.id.mv_text3);
        digit4 = rootView.findViewById(R.id.mv_text4);
        digit5 = rootView.findViewById(R.id.mv_text5);
        digit6 = rootView.findViewById(R.id.mv_text6);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Every character typed goes through textWatcher, which moves it into inputBuffer.
        securityEdit.addTextChangedListener(textWatcher);
        // DEL is handled here rather than as a text edit, because the field is emptied after each
        // input and has nothing of its own to delete.
        securityEdit.setDelKeyEventListener(new SecurityEditText.DelKeyListener() {
            @Override
            public void onDelKeyPressed() {
                deleteLastDigit();
            }
        });

        securityEdit.setFocusable(true);
        securityEdit.setFocusableInTouchMode(true);
        securityEdit.requestFocus();

        // Array order decides which box shows which position.
        digitViews = new TextView[]{digit1, digit2, digit3, digit4, digit5, digit6};
        // rootView was inflated without a parent, so it is attached here at full width and wrapped
        // height.
        addView(rootView, layoutParams);
    }

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public void setSecurityEditCompleListener(PasswordCompleteListener listener) {
        this.completeListener = listener;
    }

    // 显示最新输入的一位，输满6位时回调
    public void updateDigits() {
        // Called once per appended character, so only the last box needs updating. With buffer
        // "12", box index 1 is enabled and shows '2'.
        String bufferStr = inputBuffer.toString();
        int length = bufferStr.length();
        if (length <= 6) {
            digitViews[length - 1].setEnabled(true);
            digitViews[length - 1].setText(bufferStr.charAt(length - 1) + "");
        }
        // The watcher stops appending at six, so this fires once when the sixth digit arrives and
        // not again for further input.
        if (length == 6 && completeListener != null) {
            completeListener.onInputComplete(bufferStr);
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newText = s.toString();
            if (newText.length() == 0) return;

            // Copies one character at a time so each box is filled in order. A paste of "1234567"
            // into an empty buffer stores only "123456" and drops the rest.
            for (int i = 0; i < newText.length() && inputBuffer.length() < 6; i++) {
                inputBuffer.append(newText.charAt(i));
                updateDigits();
            }
            // Clearing the field runs afterTextChanged again with empty text, which the length
            // check above returns from.
            s.delete(0, s.length());
        }
    };

    public OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key release only, so one press removes one digit.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                deleteLastDigit();
                return true;
            }
            return false;
        }
    };

    public interface PasswordCompleteListener {
        void onInputComplete(String password);
    }
}
