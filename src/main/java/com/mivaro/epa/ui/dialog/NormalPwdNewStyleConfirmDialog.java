/*
 * Shows a reusable password entry dialog kept in one static instance. getInstance creates and
 * styles it once; the static listener setters are called next, and showDialog removes any fragment
 * with the same tag before adding the instance. onCreateView enables the confirm button only while
 * the input holds six or more characters. onResume attaches the stored listeners to the close and
 * confirm buttons. dismissDialog hides the dialog, empties the input and clears both listeners, so
 * the listeners must be set again before the next show.
 */
package com.mivaro.epa.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.ui.R;

/**
 * 输入支付密码的弹出框 <br>
 */
public class NormalPwdNewStyleConfirmDialog extends DialogFragment {

    public Button confirmButton;

    public ImageView closeButton;

    public EditText passwordInput;

    /**
     * Kept across dismissals, so the same fragment and its view fields are reused on each show.
     */
    public static NormalPwdNewStyleConfirmDialog instance;

    public static View.OnClickListener cancelListener = null;

    public static View.OnClickListener confirmListener = null;

    /**
     * Simple class name used as the fragment tag, both when adding the dialog and when looking up
     * an earlier copy.
     */
    public static final String tag = NormalPwdNewStyleConfirmDialog.class.getSimpleName();

    /**
     * Flushes pending transactions first, so a dialog added just before is found by its tag, then
     * removes it. An IllegalStateException from these steps is ignored.
     */
    public static void removeExistingDialog(FragmentManager fm) {
        NormalPwdNewStyleConfirmDialog lastDialog = null;

        try {
            fm.executePendingTransactions();
            lastDialog = (NormalPwdNewStyleConfirmDialog) fm.findFragmentByTag(tag);
            FragmentTransaction ft = null;
            if (lastDialog != null) {
                ft = fm.beginTransaction();
            }
            if (ft != null) {
                ft.remove(lastDialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
            // Clears the typed password so a reopened dialog starts empty. passwordInput exists
            // only after onCreateView has run.
            instance.passwordInput.setText("");
        }
        if (cancelListener != null) {
            cancelListener = null;
        }
        if (confirmListener != null) {
            confirmListener = null;
        }
    }

    /**
     * 获取单例
     */
    public static NormalPwdNewStyleConfirmDialog getInstance() {
        if (instance == null) {
            instance = new NormalPwdNewStyleConfirmDialog();
            // The style and cancelable flag are set only when the instance is first built;
            // showDialog sets cancelable to true again each time.
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
            instance.setCancelable(true);
            if (instance.getDialog() != null) {
                instance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return instance;
    }

    /**
     * 设置取消按钮的监听事件
     */
    public static void setCancelBtnListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * 设置确认按钮的监听事件
     */
    public static void setConfirmBtnListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * 获得输入框的密码
     */
    public String getPassWord() {
        return passwordInput.getEditableText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取Dialog的提示框
        View view = inflater.inflate(R.layout.customui_dialog_normal_pwd_new_style_confirm, container,
            false);
        passwordInput = (EditText) view.findViewById(R.id.normal_pwd_verify_edit);
        closeButton = (ImageView) view.findViewById(R.id.close);
        confirmButton = (Button) view.findViewById(R.id.dialog_confirm);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with five characters the button is disabled and shown in "#cccccc". The
                // sixth character enables it with the other color, and deleting back to five
                // disables it again.
                if (s.length() >= 6) {
                    getConfirmButton(NormalPwdNewStyleConfirmDialog.this).setEnabled(true);
                    getConfirmButton(NormalPwdNewStyleConfirmDialog.this).setTextColor(Color.parseColor("#228fff"));
                } else {
                    getConfirmButton(NormalPwdNewStyleConfirmDialog.this).setEnabled(false);
                    getConfirmButton(NormalPwdNewStyleConfirmDialog.this).setTextColor(Color.parseColor("#cccccc"));
                }

            }
        });

        return view;
    }

    public static Button getConfirmButton(NormalPwdNewStyleConfirmDialog dialog) {
        return dialog.confirmButton;
    }

    /**
     * Listeners are attached on every resume, so values set before showing take effect. The close
     * button falls back to dismissing; when no confirm listener is stored, the confirm button
     * keeps whatever listener it already had.
     */
    @Override
    public void onResume() {

        if (cancelListener != null) {
            closeButton.setOnClickListener(cancelListener);
        } else {
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissDialog();

                }
            });
        }

        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }

        // Starts a SoftKeyboardShowTimer for the input, with the arguments 300 and 100, before the
        // normal resume.
        new SoftKeyboardShowTimer(300, 100, passwordInput).start();
        super.onResume();
    }

    /**
     * Adds the static instance, which is not necessarily this object, so getInstance must have
     * been called first. Any earlier copy with the same tag is removed beforehand.
     */
    public NormalPwdNewStyleConfirmDialog showDialog(FragmentManager fm) {

        removeExistingDialog(fm);

        if (instance != null) {
            instance.setCancelable(true);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(instance, tag);
        ft.commitAllowingStateLoss();

        return instance;
    }

}
