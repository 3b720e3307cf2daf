/*
 * Shows a full-screen password-entry dialog built as one shared fragment. Callers fetch it with
 * getInstance, register the completion and close listeners through the static setters, then call
 * showDialog, which removes any fragment already held under TAG and adds the shared instance. The
 * listeners live in static fields and are attached to the inflated views in onResume, so they must
 * be set before the dialog resumes. dismissDialog and onDestroy clear the static listeners, and
 * onDestroy also drops the instance when the host activity is finishing or being recreated.
 */
package com.mivaro.epa.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.ui.R;
import com.mivaro.epa.ui.SimplePasswordEditText;

/**
 * 简单密码输入验证框
 */
public class SimplePwdConfirmDialog extends DialogFragment {

    /**
     * Single shared dialog; getInstance creates it when none is held, and every showDialog adds this same
     * object, not the receiver.
     */
    public static SimplePwdConfirmDialog instance;
    public static final String TAG = SimplePwdConfirmDialog.class.getSimpleName();
    /**
     * Static, so it outlives any one view of the fragment; it is read in onResume and cleared by
     * dismissDialog and onDestroy.
     */
    public static SimplePasswordEditText.SecurityEditCompleListener securityEditListener;
    public static View.OnClickListener cancelBtnListener;
    public SimplePasswordEditText pwdEdit;
    public ImageView closeBtn;

    /**
     * Removal is best effort: an IllegalStateException from the fragment manager, such as
     * executePendingTransactions called while transactions are already running, is caught and
     * ignored, and any existing dialog stays in place.
     */
    public static void removeExistingDialog(FragmentManager fragmentManager) {
        SimplePwdConfirmDialog fragment = (SimplePwdConfirmDialog) fragmentManager.findFragmentByTag(TAG);
        try {
            fragmentManager.executePendingTransactions();
            FragmentTransaction ft = null;
            if (fragment != null) {
                ft = fragmentManager.beginTransaction();
            }
            if (ft != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Dismissal allows state loss, so it can run after the activity has saved its state. The
     * static listeners are cleared but instance stays set, so a later getInstance returns the same
     * fragment.
     */
    public static void dismissDialog() {
        if (null != instance) {
            instance.dismissAllowingStateLoss();
        }
        if (null != securityEditListener) {
            securityEditListener = null;
        }
        if (null != cancelBtnListener) {
            cancelBtnListener = null;
        }
    }

    public static SimplePwdConfirmDialog getInstance() {
        if (null == instance) {
            instance = new SimplePwdConfirmDialog();
            instance.setStyle(STYLE_NO_TITLE, com.example.ui.R.style.Dialog_Fullscreen);
            instance.setCancelable(true);
            if (instance.getDialog() != null) {
                instance.getDialog().setCanceledOnTouchOutside(true);
            }
        }
        return instance;
    }

    public static void setCancelBtnListener(View.OnClickListener listener) {
        SimplePwdConfirmDialog.cancelBtnListener = listener;
    }

    public static void setSecurityEditCompleListener(SimplePasswordEditText.SecurityEditCompleListener listener) {
        SimplePwdConfirmDialog.securityEditListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customui_dialog_simple_pwd_confirm, container, false);
        pwdEdit = (SimplePasswordEditText) view.findViewById(R.id.simple_pwd_verify_edit);
        closeBtn = (ImageView) view.findViewById(R.id.close);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pwdEdit = null;
        closeBtn = null;
    }

    @Override
    public void onDestroy() {
        // Static state is released only when this is the shared fragment and the activity is
        // finishing or changing configuration. Otherwise the instance and listeners are kept for a
        // later showDialog.
        if (instance == this && getActivity() != null
                && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            instance = null;
            securityEditListener = null;
            cancelBtnListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so pwdEdit and closeBtn are set. With no cancel listener
        // registered, the close button falls back to dismissDialog.
        if (null != securityEditListener) {
            pwdEdit.setSecurityEditCompleListener(securityEditListener);
        }

        if (null != cancelBtnListener) {
            closeBtn.setOnClickListener(cancelBtnListener);
        } else {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        // Waits 300 ms before opening the keyboard and ignores the 100 ms ticks; it also switches
        // the inner field to numeric input.
        new SoftKeyboardShowTimer(300, 100, pwdEdit.getSecurityEdit()
                , InputType.TYPE_CLASS_NUMBER).start();
        super.onResume();
    }

    public SimplePwdConfirmDialog showDialog(FragmentManager fragmentManager) {
        // Clearing the tag first keeps a second copy from being added under TAG beside one already
        // committed. commitAllowingStateLoss lets this run after onSaveInstanceState.
        removeExistingDialog(fragmentManager);
        if (null != instance) {
            instance.setCancelable(true);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(instance, TAG);
        ft.commitAllowingStateLoss();
        return instance;
    }
}
