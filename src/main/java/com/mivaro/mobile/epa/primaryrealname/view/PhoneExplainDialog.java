/*
 * Shows an explanatory dialog whose single confirm button closes it. showDialog removes any
 * fragment already registered under the tag, then creates a no-frame dialog and adds it. The
 * newest dialog is kept in the static instance, so dismissDialog can close it from anywhere.
 * Adding and removing both commit with state loss allowed, so they can run after the host has
 * saved its state.
 */
package com.mivaro.mobile.epa.primaryrealname.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.R;

/*
 * 银行预留手机号说明 弹框
 *
 */
public class PhoneExplainDialog extends DialogFragment {

    /**
     * Points to the button of the dialog whose view was created last; cleared when that dialog's
     * view is destroyed.
     */
    public static Button rightButton;//确定按钮

    /**
     * DialogFragment实例，通过此实例show，dismiss
     */
    public static PhoneExplainDialog instance;

    public static PhoneExplainDialog showDialog(FragmentManager manager) {
        PhoneExplainDialog prev = (PhoneExplainDialog) manager.findFragmentByTag("PhoneExplainDialog");
        try {
            // Runs pending transactions first, so a dialog added just before is found by tag and
            // removed.
            manager.executePendingTransactions();
            prev = (PhoneExplainDialog) manager.findFragmentByTag("PhoneExplainDialog");
            FragmentTransaction ft = null;
            if (null != prev) {
                ft = manager.beginTransaction();
            }
            if (ft != null)
                ft.remove(prev).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // A second removal of the same fragment is only logged, and a new dialog is still
            // shown.
            LogUtils.w("Double remove of error dialog fragment: " + prev);
        }
        instance = PhoneExplainDialog.newInstance();
        instance.show(manager, "PhoneExplainDialog");

        return instance;
    }

    /**
     * Acts only on the dialog last shown through showDialog; the reference is not cleared
     * afterwards.
     */
    public static void dismissDialog() {
        if (instance != null)
            instance.dismissAllowingStateLoss();
    }

    public static PhoneExplainDialog newInstance() {
        PhoneExplainDialog dialog = new PhoneExplainDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.prn_sdk_dialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prn_sdk_dialog_bankcard_phone_explain, container, false);
        rightButton = (Button) view.findViewById(R.id.dialog_rightbtn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses through this fragment reference, which is the one currently shown.
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the shared button only if it belongs to this dialog, so a newer dialog's button
        // stays referenced.
        if (view != null && rightButton == view.findViewById(R.id.dialog_rightbtn)) {
            rightButton = null;
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces the default show with a plain add, so the commit can allow state loss.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
