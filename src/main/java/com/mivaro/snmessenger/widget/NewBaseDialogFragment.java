/*
 * A DialogFragment whose show and dismiss calls do not throw when fragment state can no longer
 * change. Both show variants log an IllegalStateException as a warning instead of throwing it, and
 * dismiss does nothing once the activity is gone or finishing.
 */
package com.mivaro.snmessenger.widget;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.imengine.util.LogX;

/**
 * <p>继承DialogFragment，防止在show时，发生IllegalStateException，导致崩溃</p>
 */
public class NewBaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dismiss() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (!this.isAdded()) {
            // A show that was committed but not yet executed leaves isAdded false; running pending
            // transactions lets such a dialog be recognised and closed.
            fragmentManager.executePendingTransactions();
        }
        if (this.isAdded()) {
            // Allowing state loss avoids the exception a plain dismiss raises after the activity's
            // state was saved.
            super.dismissAllowingStateLoss();
        }
    }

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
        // Stays -1 when the show failed, in place of a back stack id.
        int show = -1;
        try {
            show = super.show(transaction, tag);
        } catch (IllegalStateException e) {
            LogX.w(this.getClass().getSimpleName(), e.toString());
        }
        return show;
    }
}
