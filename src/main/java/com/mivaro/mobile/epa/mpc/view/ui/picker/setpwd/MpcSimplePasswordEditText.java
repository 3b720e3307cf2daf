/*
 * Six-digit password entry built from a hidden MpcSecurityEditText and six dot images. Typed
 * characters land in the edit text, and textWatcher moves them into pwdBuilder, capped at six,
 * then empties the field. Each stored character shows the next dot, and the sixth calls
 * mListener.onNumCompleted with the full string. Deletes reach delTextValue through the edit
 * text's delete-key listener, which removes the last stored character and hides its dot.
 * pwdBuilder, not the edit text, holds the password.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker.setpwd;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.mpc.R;

/**
 * 密码输入框
 */
public class MpcSimplePasswordEditText extends LinearLayout {
    public View rootView;
    public MpcSecurityEditText securityEdit;
    public LayoutInflater inflater;
    public ImageView pwdOneImg, pwdTwoImg, pwdThreeImg, pwdFourImg, pwdFiveImg, pwdSixImg;
    public StringBuilder pwdBuilder;
    public SecurityEditCompleListener mListener;
    public FindPwdListener mFindListener;

    public ImageView[] dotImages;


    public MpcSimplePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        pwdBuilder = new StringBuilder();
        // Field initializers such as textWatcher run before this constructor body, so initViews
        // can already register it.
        initViews();

    }

    public final void initViews() {
        rootView = inflater.inflate(R.layout.mpc_simple_pwd_widget, null);
        securityEdit = (MpcSecurityEditText) rootView.findViewById(R.id.pwd_edit_simple);
        pwdOneImg = (ImageView) rootView.findViewById(R.id.pwd_one_img);
        pwdTwoImg = (ImageView) rootView.findViewById(R.id.pwd_two_img);
        pwdFourImg = (ImageView) rootView.findViewById(R.id.pwd_four_img);
        pwdFiveImg = (ImageView) rootView.findViewById(R.id.pwd_five_img);
        pwdSixImg = (ImageView) rootView.findViewById(R.id.pwd_six_img);
        pwdThreeImg = (ImageView) rootView.findViewById(R.id.pwd_three_img);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        securityEdit.addTextChangedListener(textWatcher);
        securityEdit.setDelKeyEventListener(new MpcSecurityEditText.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick() {
                delTextValue();
            }
        });

        securityEdit.setFocusable(true);
        securityEdit.setFocusableInTouchMode(true);
        securityEdit.requestFocus();
        // Array order matches the visible order, one to six. setTextValue and delTextValue index
        // into it by password length.
        dotImages = new ImageView[]{pwdOneImg, pwdTwoImg, pwdThreeImg, pwdFourImg, pwdFiveImg, pwdSixImg};
        addView(rootView, lp);
    }


    /**
     * 清空键盘输入数据
     */
    public void clearSecurityEdit() {
        if (pwdBuilder != null) {
            // pwdBuilder never holds more than six characters, so deleting 0..6 empties it.
            // StringBuilder.delete clamps the end to the current length.
            pwdBuilder.delete(0, 6);
        }
        for (ImageView dotImage : dotImages) {
            dotImage.setVisibility(INVISIBLE);
        }
    }

    public void delTextValue() {
        /**
         * 默认光标放在最后
         * */
        int cursurPosition = pwdBuilder.toString().length();
         /**
         * 输入为空时不能删除
         * */
        if (cursurPosition == 0) {
            return;
        }
        if (cursurPosition > 0 && cursurPosition <= 6) {
            /**
             *将光标前一个字符删除
             * */
            pwdBuilder.delete(cursurPosition - 1, cursurPosition);
        }
        dotImages[cursurPosition - 1].setVisibility(INVISIBLE);
    }

    /**
     * 删除键监听
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Acts on DEL at key-up and consumes it. Other keys return false, so normal handling
        // continues.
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

    public void setSecurityEditCompleListener(SecurityEditCompleListener mListener) {
        this.mListener = mListener;
    }


    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field at the end of this method fires this callback again with empty
            // text. This early return ends that second pass.
            if (s.toString().length() == 0) {
                return;
            }

            // Copies characters one at a time until six are stored, showing a dot for each. For
            // example, with four stored and "789" pasted, 7 and 8 are kept, the sixth character
            // triggers the completion callback, and 9 is dropped.
            if (pwdBuilder.length() < 6) {
                String input = s.toString();
                for (int i = 0; i < input.length() && pwdBuilder.length() < 6; i++) {
                    pwdBuilder.append(input.charAt(i));
                    setTextValue();
                }
            }
            // Empties the edit text after every change, so typed characters do not stay in the
            // field.
            s.delete(0, s.length());
        }
    };


    public void setTextValue() {
        String password = pwdBuilder.toString();
        int length = password.length();
        if (length <= 6) {
            // Only called right after an append, so length is at least 1 and dot length-1 is the
            // newest one.
            dotImages[length - 1].setVisibility(VISIBLE);
        }
        if (length == 6) {
            LogUtils.d("回调");
            LogUtils.d("支付密码");
            if (null != mListener) {
                // Fires each time the password reaches six characters. Further input is ignored
                // until delTextValue or clearSecurityEdit shortens it.
                mListener.onNumCompleted(password);
            }
        }
    }


    /**
     * 监听器
     */
    public interface SecurityEditCompleListener {

        void onNumCompleted(String password);
    }

    /**
     * 关闭监听器
     */
    public interface CloseListener {

        void onCloseClick();
    }


    public void setmFindListener(FindPwdListener mFindListener) {
        this.mFindListener = mFindListener;
    }

    /**
     * 忘记密码监听器
     */
    public interface FindPwdListener {

        void onFindPwdClick();
    }


}
