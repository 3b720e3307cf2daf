/*
 * Single-button alert dialog held as one shared instance, with its title, content, button text and
 * click handler kept in static fields. Callers set these through setParams and setConfirmListener,
 * then call show, which removes any fragment already tagged NAME and adds the shared instance.
 * onCreateView reads the static fields when the view is built. dismissDialog dismisses the
 * instance and clears every static field, so the next dialog starts from the layout's defaults.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.R;

/**
 * 提示弹窗
 */
public class ConfirmInfoDialog extends DialogFragment {
    public static ConfirmInfoDialog dialogInstance;
    public static String mTitle;
    public static String mConfirm;
    public static String mContent;
    public static View.OnClickListener confirmListener;
    public static final String NAME = "confirm_dialog";

    /**
     * Because the fields are cleared here, setParams and setConfirmListener must be called again
     * before every show.
     */
    public static void dismissDialog() {
        if (dialogInstance != null) {
            dialogInstance.dismissAllowingStateLoss();
            dialogInstance = null;
        }
        mTitle = null;
        mContent = null;
        mConfirm = null;
        confirmListener = null;
    }

    /**
     * Created lazily with a frameless style and reused until dismissDialog drops it.
     */
    private static ConfirmInfoDialog getInstance() {
        if (dialogInstance == null) {
            dialogInstance = new ConfirmInfoDialog();
            dialogInstance.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
        }
        return dialogInstance;
    }

    public static void setConfirmListener(View.OnClickListener confirmListener) {
        ConfirmInfoDialog.confirmListener = confirmListener;
    }

    /**
     * This form leaves the title null, so the title view is hidden.
     */
    public static void setParams(String confirm, String content) {
        setParams(null, confirm, content);
    }

    public static void setParams(String title, String confirm, String content) {
        mTitle = title;
        mConfirm = confirm;
        mContent = content;
    }

    public static ConfirmInfoDialog show(final FragmentManager manager) {

        ConfirmInfoDialog dialog = (ConfirmInfoDialog) (manager.findFragmentByTag(NAME));
        try {
            // An IllegalStateException while flushing or removing, e.g. when called during another
            // transaction, is ignored and the dialog is still shown.
            manager.executePendingTransactions();
            FragmentTransaction ft = null;
            if (dialog != null) {
                ft = manager.beginTransaction();
            }
            if (ft != null) {
                ft.remove(dialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException ignore) {

        }
        dialogInstance = getInstance();
        // Not cancelable, so back presses and outside taps do not close it; only the button or
        // dismissDialog does.
        dialogInstance.setCancelable(false);
        dialogInstance.show(manager, NAME);
        return dialogInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.pay_kernel_dialog_confirm, container, false);
        TextView mTitleTv = mRootView.findViewById(R.id.dialog_title);
        TextView mContentTv = mRootView.findViewById(R.id.dialog_content);
        Button mConfirmBtn = mRootView.findViewById(R.id.dialog_confirm);
        // A null title hides the title view with INVISIBLE, which still keeps its space in the
        // layout.
        if (mTitle != null) {
            mTitleTv.setText(mTitle);
        } else {
            mTitleTv.setVisibility(View.INVISIBLE);
        }

        if (mContent != null) {
            mContentTv.setText(mContent);
        }

        if (mConfirm != null) {
            mConfirmBtn.setText(mConfirm);
        }
        // A custom listener replaces the default dismissal, so it must call dismissDialog itself
        // to close the dialog.
        if (confirmListener != null) {
            mConfirmBtn.setOnClickListener(confirmListener);
        } else {
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        return mRootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be shown after the host's state is saved without
        // throwing, but that add may then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
