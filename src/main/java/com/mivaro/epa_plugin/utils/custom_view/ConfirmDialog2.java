/*
 * One-button dialog whose title, content, button text and button listener are static fields.
 * Callers set these before showing, and onCreateView reads them when it builds the view.
 * showDialog removes any fragment already added under "confirm_dialog", then adds the single
 * shared instance as non-cancelable with a commit that tolerates state loss. dismissDialog
 * dismisses that instance and clears all texts and the listener, so the next caller starts from
 * blank values.
 */
package com.mivaro.epa_plugin.utils.custom_view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.Logger;

/**
 * Discription: 通用提示框，带一个按钮
 */
public class ConfirmDialog2 extends DialogFragment {

    /**
     * Created lazily by getInstance and reused for every show.
     */
    public static ConfirmDialog2 instance;
    public static String title;
    public static String confirmText;
    public static String content;
    /**
     * Assigned directly by callers. When null, the button falls back to dismissDialog.
     */
    public static View.OnClickListener confirmListener;

    public static void setDialogTexts(String title, String confirmText, String content) {
        ConfirmDialog2.title = title;
        ConfirmDialog2.confirmText = confirmText;
        ConfirmDialog2.content = content;
    }

    /**
     * The style is applied only once, when the shared instance is first created.
     */
    public static ConfirmDialog2 getInstance() {
        if (instance == null) {
            instance = new ConfirmDialog2();
            instance.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.epafusion_customdialog);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.epaplugin_dialog_confirm_info, container, false);
        TextView titleText = (TextView) v.findViewById(R.id.dialog_title);
        TextView contentText = (TextView) v.findViewById(R.id.dialog_content);
        Button button = (Button) v.findViewById(R.id.dialog_confirm);
        // Without a title the title view is INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }

        // A null content or button text leaves whatever the layout itself defines.
        if (content != null) {
            contentText.setText(content);
        }

        if (confirmText != null) {
            button.setText(confirmText);
        }

        // A custom listener replaces the default dismissal, so it has to close the dialog itself,
        // for example by calling dismissDialog.
        if (confirmListener != null) {
            button.setOnClickListener(confirmListener);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        return v;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A null manager shows nothing. commitAllowingStateLoss lets the add go through even after
        // the host has saved its state.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only stores the texts, with no title. It does not show anything, so showDialog must follow.
     */
    public static void showMessage(String content) {
        setDialogTexts(null, "", content);
    }

    /**
     * 关闭提示对话框，并清除文案和按钮监听
     */
    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
        title = null;
        content = null;
        confirmText = null;
        confirmListener = null;
    }

    public static ConfirmDialog2 showDialog(FragmentManager manager) {
        ConfirmDialog2 existingFragment = null;
        try {
            // 先移除已存在的同名对话框
            manager.executePendingTransactions();
            // Pending transactions are flushed first so that a dialog committed just before is
            // found here. An IllegalStateException from flushing or committing is logged, and the
            // dialog is still shown.
            existingFragment = (ConfirmDialog2) manager.findFragmentByTag("confirm_dialog");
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

        // Because the instance is shared, the fragment just removed can be the same object that is
        // added again here.
        instance = getInstance();
        instance.setCancelable(false);
        instance.show(manager, "confirm_dialog");

        return instance;
    }

}
