/*
 * Wraps a password field that uses either a plain EditText layout or an SNSafeEditText layout,
 * chosen by KeyBoardConfig.isSafeKeyboardOld(). Only the (Context, AttributeSet) constructor
 * inflates a layout; the other two leave every field null. getEncodeData and getSecurityEdit
 * re-check the same flag on each call, so it must not change after initView, or they would read
 * the field that was never set.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.mobile.mpaas.safekeyboard.safeinput.SNSafeEditText;
import com.mivaro.mobile.mpaas.safekeyboard.util.KeyboardTypeUtils;
import com.mivaro.mobile.mpaas.safekeyboard.util.ThirdEncryptModeUtils;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KeyBoardConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.PaySwitchNewObserver;

public class DenseSecurityPasswordEditText extends LinearLayout {

    public View inputView;
    public EditText oldEditText;
    public SNSafeEditText safeEditText;
    public LayoutInflater inflater;

    public final void initView() {
        // Old mode binds the plain EditText; new mode sets up the safe field with the network
        // public key and the switch status, a character keyboard, MD5_RSA mode, masked input and
        // no delete button, then opens its keyboard immediately.
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            // Inflated with no parent; the layout params are supplied when the view is added at
            // the end.
            inputView = inflater.inflate(R.layout.pay_kernel_dense_pwd_widget, null);
            oldEditText = (EditText) inputView.findViewById(R.id.sheet_pay_dense_edit_old);
        } else {
            inputView = inflater.inflate(R.layout.pay_kernel_dense_pwd_widget_new, null);
            safeEditText = (SNSafeEditText) inputView.findViewById(R.id.sheet_pay_dense_edit_new);
            safeEditText.setPublicKey(ConfigNetwork.getInstance().publicPwdKey);
            safeEditText.setDisSwitchFlag(PaySwitchNewObserver.getKeyBoardSwitchStatus(getContext()));
            safeEditText.switchKeyboardType(KeyboardTypeUtils.CHARACTER);
            safeEditText.setMode(ThirdEncryptModeUtils.MD5_RSA);
            safeEditText.setShowOriginalData(false);
            safeEditText.showDeleteBtn(false);
            safeEditText.showKeyBoard();
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(inputView, params);
    }


    /**
     * Inflates nothing and leaves inflater null, so initView cannot run on an instance built this
     * way.
     */
    public DenseSecurityPasswordEditText(Context context) {
        super(context);
    }

    /**
     * Old mode returns the trimmed plain text, while new mode returns the safe field's encoded
     * data.
     */
    public String getEncodeData() {
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            return oldEditText.getText().toString().trim();
        }
        return safeEditText.getEncodeData();
    }

    public EditText getSecurityEdit() {
        if (KeyBoardConfig.getInstance().isSafeKeyboardOld()) {
            return oldEditText;
        }
        return safeEditText;
    }

    public DenseSecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public DenseSecurityPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
