/*
 * Keeps show and dismiss calls from crashing when the hosting fragment state does not allow them.
 * Each show variant logs and drops an IllegalStateException. dismiss acts only while the activity
 * is alive and not finishing, and it allows state loss.
 */
package com.mivaro.calendar.customview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mivaro.imengine.util.LogX;

public class CalendarBaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            LogX.w(this.getClass().getSimpleName(), e.toString());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Stays -1 when the commit threw, so a caller can tell the dialog was not shown.
        int startId = -1;
        try {
            startId = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            LogX.w(this.getClass().getSimpleName(), e.toString());
        }
        return startId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dismiss() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return;
            }
            // A show that was just committed may still be pending; running pending transactions
            // lets it become added so it can be removed. If it is still not added afterwards,
            // nothing happens.
            if (!isAdded()) {
                fm.executePendingTransactions();
            }
            if (isAdded()) {
                super.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 判断Dialog是否正在显示。
     *
     * @return false - 未显示。
     */
    public boolean isShowing() {
        Dialog d = getDialog();
        return d != null && d.isShowing();
    }
}
