/*
 * Six-slot verification code entry that collects characters through a TLSecurityEditText and shows
 * each one in its own text view. The text watcher moves typed or pasted text into inputBuilder, up
 * to six characters, then clears the edit field. setTextValue fills and enables the slot for each
 * new character. Delete presses reach delTextValue through the edit field's delete listener, which
 * removes the last character and blanks its slot. The completion listener receives the code once
 * the sixth character is stored.
 */
package com.mivaro.mobile.epa.epatrustloginandroid.view;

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

import com.mivaro.mobile.epa.epatrustloginandroid.R;

/**
 * 手机验证码输入框
 */
public class TLMobileVerifyEditText extends LinearLayout {
    public LayoutInflater inflater;
    public View           inflatedView;

    /** 下划线文字 */
    public TextView verifyText1, verifyText2, verifyText3, verifyText4, verifyText5, verifyText6;

    /**
     * Slot i shows character i of inputBuilder; a slot is enabled while it holds a character and
     * disabled once cleared.
     */
    public TextView[] verifyTexts;

    /** 输入 */
    public TLSecurityEditText securityEdit;

    public MobileVerifyEditCompleListener mListener;

    public StringBuilder inputBuilder;

    public TLMobileVerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        inputBuilder = new StringBuilder();
        initViews();
    }

    public final void initViews() {
        // Inflated without a parent, so the layout root's own size parameters are dropped; lp
        // supplies them when the view is added at the end.
        inflatedView = inflater.inflate(R.layout.tl_mobileverify_edittext, null);
        securityEdit = (TLSecurityEditText) inflatedView.findViewById(R.id.pwd_edit_simple);
        verifyText1 = (TextView) inflatedView.findViewById(R.id.mv_text1);
        verifyText2 = (TextView) inflatedView.findViewById(R.id.mv_text2);
        verifyText3 = (TextView) inflatedView.findViewById(R.id.mv_text3);
        verifyText4 = (TextView) inflatedView.findViewById(R.id.mv_text4);
        verifyText5 = (TextView) inflatedView.findViewById(R.id.mv_text5);
        verifyText6 = (TextView) inflatedView.findViewById(R.id.mv_text6);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        securityEdit.addTextChangedListener(textWatcher);
        // Sends every delete press seen by the edit field's input connection to delTextValue.
        securityEdit.setDelKeyEventListener(new TLSecurityEditText.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick() {
                delTextValue();
            }
        });
        securityEdit.setFocusable(true);
        securityEdit.setFocusableInTouchMode(true);
        securityEdit.requestFocus();
        verifyTexts = new TextView[]{verifyText1, verifyText2, verifyText3, verifyText4, verifyText5, verifyText6};
        addView(inflatedView, lp);
    }

    /**
     * 清空安全键盘
     */
    public void clearSecurityEdit() {
        if (inputBuilder != null) {
            // The builder never holds more than six characters, so deleting range 0 to 6 empties
            // it. The edit field is left alone because it is cleared after every change.
            inputBuilder.delete(0, 6);
        }
        for (TextView verifyText : verifyTexts) {
            verifyText.setText("");
            verifyText.setEnabled(false);
        }
    }


    /**
     * 删除字符，更新TextView值
     */
    public void delTextValue() {
        String txt = inputBuilder.toString();
        int len = txt.length();
        if (len == 0)
            return;
        if (len > 0 && len <= 6) {
            inputBuilder.delete(len - 1, len);
        }
        // Example: with 123 stored, len is 3, the builder becomes 12, and slot index 2 is blanked
        // and disabled.
        verifyTexts[len - 1].setText("");
        verifyTexts[len - 1].setEnabled(false);
    }

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    /**
     * 添加安全键盘内容完成监听接口
     */
    public void setSecurityEditCompleListener(MobileVerifyEditCompleListener listener) {
        mListener = listener;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The s.delete call below triggers this callback again on a field with no text; this
            // return ends that second pass.
            if (s.toString().length() == 0) {
                return;
            }
            String str = s.toString();
            // Example: pasting 123456789 with nothing stored appends 1 through 6 and calls
            // setTextValue after each, so the listener fires on the 6. The loop then stops and 789
            // is dropped.
            for (int i = 0; i < str.length() && inputBuilder.length() < 6; i++) {
                inputBuilder.append(str.charAt(i));
                setTextValue();
            }

            // Keeps the edit field empty, so each later change carries only newly entered text.
            s.delete(0, s.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 监听删除键
     */
    public OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                delTextValue();
                return true;
            }

            return false;
        }
    };

    /**
     * 输入完成事件
     */
    public interface MobileVerifyEditCompleListener {
        void onNumCompleted(String verifyNumber);
    }

    /**
     * 设置验证码框内容
     */
    public void setTextValue() {
        // Called right after each append, so len is at least 1 and slot len-1 is the newest
        // position.
        String text = inputBuilder.toString();
        int len = text.length();
        if (len <= 6) {
            verifyTexts[len - 1].setEnabled(true);
            verifyTexts[len - 1].setText(text.charAt(len - 1) + "");
        }
        // Runs while still inside afterTextChanged, before the edit field is cleared.
        if (len == 6 && mListener != null) {
            mListener.onNumCompleted(text);
        }
    }

}
