/*
 * A DialogFragment base that makes show and dismiss safe to call after the fragment's state has
 * been saved. Dismissal always allows state loss, and both show variants catch
 * IllegalStateException and log it under the subclass's simple name. The instance is also retained
 * across configuration changes.
 */
package com.mivaro.facedetectmanager.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

public class BaseDialogFragment extends DialogFragment {
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.w(getClass().getSimpleName(), e.toString());
        }
    }

    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException e) {
            Log.w(getClass().getSimpleName(), e.toString());
            // -1 is returned in place of a commit identifier, so callers can tell the dialog was
            // not shown.
            return -1;
        }
    }
}
