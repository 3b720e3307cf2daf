/*
 * Collects up to six characters for a verification code. A SecurityEditText takes key input; each
 * typed character is moved into valueBuilder and shown in the next of six TextView slots, then the
 * edit is emptied again. Delete events remove the last buffered character and clear its slot. When
 * the sixth character arrives, the registered listener receives the full code.
 */
package com.mivaro.mobile.epa.ebuyredpacket.widget;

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

import com.mivaro.mobile.epa.ebuyredpacket.R;

/**
 * 手机验证码输入框view
 */
public class MobileVerifyEditText extends LinearLayout {

    private LayoutInflater inflater;
    private View rootView;
    private SecurityEditText securityEdit;

    private TextView verifyText1;
    private TextView verifyText2;
    private TextView verifyText3;
    private TextView verifyText4;
    private TextView verifyText5;
    private TextView verifyText6;
    private StringBuilder valueBuilder;

    public MobileVerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        valueBuilder = new StringBuilder();

        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent, so addView below supplies full-width,
        // wrap-content layout params.
        rootView = inflater.inflate(R.layout.erp_rw_mobileverify_edittext, null);
        securityEdit = (SecurityEditText) rootView.findViewById(R.id.pwd_edit_simple);
        verifyText1 = (TextView) rootView.findViewById(R.id.mv_text1);
        verifyText2 = (TextView) rootView.findViewById(R.id.mv_text2);
        verifyText3 = (TextView) rootView.findViewById(R.id.mv_text3);
        verifyText4 = (TextView) rootView.findViewById(R.id.mv_text4);
        verifyText5 = (TextView) rootView.findViewById(R.id.mv_text5);
        verifyText6 = (TextView) rootView.findViewById(R.id.mv_text6);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // inputWatcher is already set at this point because field initializers run before the
        // constructor body calls initViews.
        securityEdit.addTextChangedListener(inputWatcher);
        securityEdit.setDelKeyEventListener(new SecurityEditText.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick() {
                delTextValue();
            }
        });
        securityEdit.setFocusable(true);
        securityEdit.setFocusableInTouchMode(true);
        securityEdit.requestFocus();
        // Slot order matches character position: slot n shows the character at position n of
        // valueBuilder.
        digitViews = new TextView[]{verifyText1, verifyText2, verifyText3, verifyText4, verifyText5, verifyText6};
        addView(rootView, rootParams);
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 0) {
                return;
            }
            // Example: pasting "12345678" into an empty code appends 1 to 6, the loop stops at six
            // characters, and the delete below drops the rest. Characters typed while six are held
            // are discarded.
            for (int i = 0; i < s.length() && valueBuilder.length() < 6; i++) {
                valueBuilder.append(s.charAt(i));
                setTextValue();
            }
            // Emptying the edit re-enters this watcher with empty text, which returns early.
            s.delete(0, s.length());
        }
    };

    public void setTextValue() {
        String value = valueBuilder.toString();
        int valueLength = value.length();
        // This expects at least one buffered character, because it fills slot valueLength - 1 with
        // the last one.
        if (valueLength <= 6) {
            digitViews[valueLength - 1].setEnabled(true);
            digitViews[valueLength - 1].setText(value.charAt(valueLength - 1) + "");
        }

        // setTextValue is called once per appended character, so the listener fires when the sixth
        // arrives. Later input cannot fire it again because the buffer stops at six.
        if (valueLength == 6) {
            if (mListener != null) {
                mListener.onNumCompleted(value);
            }
        }
    }

    public void clearSecurityEdit() {
        if (valueBuilder != null) {
            // delete clamps its end to the current length, so this empties a buffer of any length
            // up to six.
            valueBuilder.delete(0, 6);
        }
        for (TextView item : digitViews) {
            item.setText("");
            item.setEnabled(false);
        }
    }

    public void delTextValue() {
        int valueLength = valueBuilder.toString().length();
        if (valueLength == 0) {
            return;
        }

        if (valueLength > 0 && valueLength <= 6) {
            valueBuilder.delete(valueLength - 1, valueLength);
        }
        // This uses the length from before the removal, so index valueLength - 1 is the slot of
        // the character just removed. Example: buffer "123" becomes "12", and slot 2 is cleared
        // and disabled.
        digitViews[valueLength - 1].setText("");
        digitViews[valueLength - 1].setEnabled(false);
    }

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public interface MobileVerifyEditCompleListener {
        void onNumCompleted(String value);
    }

    /**
     * Null until setSecurityEditCompleListener is called; setTextValue checks for null before
     * notifying.
     */
    private MobileVerifyEditCompleListener mListener;

    public void setSecurityEditCompleListener(MobileVerifyEditCompleListener listener) {
        mListener = listener;
    }

    private OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on key release, so one press removes one character; returning true
            // consumes the event.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                delTextValue();
                return true;
            }
            return false;
        }
    };

    private TextView[] digitViews;
}
