/*
 * Shows a frameless explanation dialog with one button that dismisses it. show removes any
 * fragment already tagged "explainDialog", creates a new dialog, stores it in the static instance
 * used by dismissDialog, and adds it with a commit that tolerates state loss.
 */
package com.mivaro.epa.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.ui.R;

/**
 * 银行卡绑定手机的说明
 */
public class BankCardPhoneExplainDialog extends DialogFragment {

    public static BankCardPhoneExplainDialog instance;

    public static Button rightButton;

    public static BankCardPhoneExplainDialog newInstance() {
        BankCardPhoneExplainDialog dialog = new BankCardPhoneExplainDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.epacu_dialog2); // 无边框
        return dialog;
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
    }

    public static BankCardPhoneExplainDialog show(FragmentManager fm) {
        BankCardPhoneExplainDialog lastDialog =
                (BankCardPhoneExplainDialog) fm.findFragmentByTag("explainDialog");

        // An IllegalStateException thrown while flushing or removing the old dialog is swallowed,
        // so the new dialog is still shown.
        try {
            fm.executePendingTransactions();
            FragmentTransaction ft = null;
            if (lastDialog != null) {
                ft = fm.beginTransaction();
            }
            if (ft != null) {
                ft.remove(lastDialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
        }

        instance = newInstance();
        instance.show(fm, "explainDialog");
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取Dialog的提示框
        View view = inflater.inflate(R.layout.customui_dialog_bankcard_phone_explain, container, false);
        // Each new view overwrites this static field, so it refers to the button of the most
        // recently built dialog.
        rightButton = (Button) view.findViewById(R.id.dialog_rightbtn);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        return view;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing after the activity has saved its
     * state does not throw as the plain commit would.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
