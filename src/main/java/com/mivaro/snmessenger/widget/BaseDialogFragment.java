/*
 * A DialogFragment base that keeps show and dismiss from throwing when the activity is in the
 * wrong state. Both show overloads catch IllegalStateException and only log a warning. dismiss
 * first runs pending fragment transactions when needed, then dismisses with state loss allowed,
 * and only while a non-finishing activity hosts the dialog.
 */
package com.mivaro.snmessenger.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mivaro.imengine.util.LogX;

/**
 * 自定义dialog基类
 */

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // Activity state is invalid.
            LogX.w(
                    this.getClass().getSimpleName(), e.toString());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Stays -1 when showing fails; otherwise it holds the commit id from the transaction.
        int res = -1;
        try {
            res = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            // Activity state is invalid.
            LogX.w(this.getClass().getSimpleName(), e.toString());
        }
        return res;
    }

    @Override
    public void dismiss() {
        // A dialog shown just before is not attached yet: its pending transactions run first, so
        // that it counts as added below.
        FragmentManager pending = getFragmentManager();
        if (getActivity() == null && pending != null && !pending.isDestroyed()) {
            pending.executePendingTransactions();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            final FragmentManager manager = getFragmentManager();
            if (manager != null) {
                // A dialog still waiting on its add transaction becomes added here, so the check
                // below can dismiss it.
                if (!isAdded()) {
                    manager.executePendingTransactions();
                }

                if (isAdded()) {
                    // Allowing state loss lets the dismissal run after the activity has saved its
                    // state, where a plain dismiss would throw.
                    super.dismissAllowingStateLoss();
                }
            }
        }
    }
}
