/*
 * Shows a loading dialog under the tag "progress_dialog", with an optional message string resource
 * and cancel callback. Every show overload ends in the four-argument version. That version removes
 * any dialog already under the tag, creates a new styled instance, stores it in the static
 * instance field and adds it with a commit that allows state loss. dismissDialog closes and
 * forgets that static instance, and onCancel passes a user cancel on to the listener.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.TimeUtil;
import com.mivaro.mobile.epa.redpacket.R;

public class ProgressBarDialog extends DialogFragment {

    public static ProgressBarDialog instance;

    public interface DialogCancelListener {
        void onCancelDialog();
    }

    public DialogCancelListener cancelListener;

    /**
     * Looks up an earlier dialog under the same tag that show uses. An IllegalStateException from
     * committing its removal is logged rather than thrown.
     */
    public static void dismissExisting(FragmentManager fragMgr) {
        ProgressBarDialog oldFragment = (ProgressBarDialog) fragMgr.findFragmentByTag("progress_dialog");
        FragmentTransaction trans = null;
        if (oldFragment != null) {
            trans = fragMgr.beginTransaction();
        }
        if (trans != null) {
            try {
                trans.remove(oldFragment).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                LogUtils.d("Double remove of error dialog fragment: " + oldFragment);
            }
        }
    }

    public static ProgressBarDialog createDialog() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        dialog.setStyle(STYLE_NO_FRAME, R.style.dialog);
        return dialog;
    }

    /**
     * instance is cleared only when dismissal succeeds; if it throws, the exception is logged and
     * the reference stays.
     */
    public static void dismissDialog() {
        if (instance != null) {
            try {
                instance.dismissAllowingStateLoss();
                instance = null;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

    }

    public static ProgressBarDialog show(FragmentManager fragMgr) {
        // A contentId of -1 fails the > 0 test in the full overload, so no arguments are set and
        // the layout's own text stays.
        return show(fragMgr, -1, true, null);
    }

    public static ProgressBarDialog show(FragmentManager fragMgr, boolean isCancelAble) {
        return show(fragMgr, -1, isCancelAble, null);
    }

    public static ProgressBarDialog show(FragmentManager fragMgr, int content) {
        return show(fragMgr, content, true, null);
    }

    public static ProgressBarDialog show(FragmentManager fragMgr, int contentId, boolean isCancelAble, DialogCancelListener cancelListener) {
        dismissExisting(fragMgr);
        instance = ProgressBarDialog.createDialog();
        LogUtils.d("show dialog at " + TimeUtil.formatTime(System.currentTimeMillis()));
        instance.setCancelable(isCancelAble);

        // The listener is kept only for cancelable dialogs. With isCancelAble false it is dropped,
        // and onCancel finds null.
        if (isCancelAble) {
            instance.cancelListener = cancelListener;
        }

        if (contentId > 0) {
            Bundle args = new Bundle();
            args.putInt("dialog_progress_content", contentId);
            instance.setArguments(args);
        }

        instance.show(fragMgr, "progress_dialog");
        return instance;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reppackets_dialog_progress, container, false);
        if (getArguments() != null) {
            int contentId = getArguments().getInt("dialog_progress_content");
            // getInt also returns zero when the key is absent, so zero is treated as no message.
            if (contentId != 0) {
                TextView tv_om_progress_content = (TextView) v.findViewById(R.id.progress_txt);
                tv_om_progress_content.setText(contentId);
            }
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // no state is saved
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs after the base class has handled the cancel; a null listener is skipped.
        if (null != cancelListener) {
            cancelListener.onCancelDialog();
        }
    }
}
