/*
 * Error dialog with a single retry button. The retry listener is kept in a static field, and each
 * show creates a new fragment. showRetryDialog is the usual way in: it rejects a null listener,
 * stores the listener and calls showDialog. showDialog removes any fragment tagged
 * "ErrorRetryDialog", creates a fresh instance, adds it and sets whether it can be cancelled.
 * onResume lets outside taps close the dialog only when it is cancelable, and onDestroy clears the
 * stored listener.
 */
package com.mivaro.epa_plugin.utils.custom_view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.Logger;

/**
 * Discription: 错误提示对话框，带“重试”按钮
 */
public class ErrorRetryDialog extends DialogFragment {

    /**
     * The most recently shown dialog. dismissRetryDialog and onResume act on this field rather
     * than on the fragment running the code.
     */
    public static ErrorRetryDialog dialog;
    public static View.OnClickListener retryListener;

    public static void dismissRetryDialog() {
        if (dialog != null) dialog.dismissAllowingStateLoss();
    }

    public static ErrorRetryDialog newInstance() {
        ErrorRetryDialog f = new ErrorRetryDialog();
        f.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_error_retry);
        return f;
    }

    /**
     * With no stored listener the retry button only dismisses the dialog.
     */
    public final void bindRetryButton(View v) {
        if (retryListener != null) {
            v.findViewById(R.id.retry).setOnClickListener(retryListener);
        } else {
            v.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRetryDialog();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.error_retry_dialog, container, false);
        bindRetryButton(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // Because the listener is cleared here, a later dialog shown without a new listener gets
        // the plain dismiss behaviour.
        if (retryListener != null) {
            retryListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the latest dialog's cancelable flag to its window, so outside taps close it only
        // when it was shown as cancelable.
        if (dialog != null) {
            //此处根据外部条件设置点击dialog背景是否可消失
            dialog.getDialog().setCanceledOnTouchOutside(dialog.isCancelable());
        }

    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public static ErrorRetryDialog showDialog(FragmentManager manager, boolean canCancleOutside) {
        ErrorRetryDialog existingFragment = (ErrorRetryDialog) manager.findFragmentByTag("ErrorRetryDialog");
        try {
            // 先移除已存在的同名对话框
            manager.executePendingTransactions();
            FragmentTransaction transaction = null;
            if (existingFragment != null) {
                transaction = manager.beginTransaction();
            }
            if (transaction != null) {
                transaction.remove(existingFragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            Logger.logWarn("Double remove of error dialog fragment: " + existingFragment);
        }

        dialog = newInstance();
        dialog.show(manager, "ErrorRetryDialog");
        // show only queues the transaction, so the flag is already set when onResume reads it.
        dialog.setCancelable(canCancleOutside);
        return dialog;
    }

    /**
     * 设置“重试”按钮并显示对话框，listener为空时不显示
     */
    public static void showRetryDialog(View.OnClickListener listener, FragmentManager manager, boolean canCancleOutside) {
        if (listener == null) {
            return;
        }
        retryListener = listener;
        showDialog(manager, canCancleOutside);
    }
}
