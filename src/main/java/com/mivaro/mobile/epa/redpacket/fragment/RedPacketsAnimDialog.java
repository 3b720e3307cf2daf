/*
 * Shows a dark dialog with a red packet amount, converted by AmountUtils.convertF2Y and followed
 * by "元", under the tag TAG. show removes any earlier dialog with that tag and creates a new one.
 * It stores the text in the static amountText that onCreateView reads, then commits with state
 * loss allowed. dismissDialog closes the static instance.
 */
package com.mivaro.mobile.epa.redpacket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.R;

import java.util.Timer;
import java.util.TimerTask;

public class RedPacketsAnimDialog extends DialogFragment {
    public static final String TAG = RedPacketsAnimDialog.class.getSimpleName();
    public static final float MAX_TEXT_SIZE = 70.0f;

    public static RedPacketsAnimDialog instance;
    public static String amountText;

    /**
     * tickCount and textSize start at 0 for each new dialog and are advanced by timerTask.
     */
    public int tickCount;
    public float textSize;
    public TextView contentView;
    /**
     * Static and created once in createDialog, so every instance shares one Timer and its single
     * background thread.
     */
    public static Timer timer;

    public boolean handled;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message sets the flag; the message content is not read.
            handled = true;
        }
    };

    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Worked run from textSize 0: sizes 6, 12, 18, 24, 30 and 36, then 40 four times as
            // the cap holds. On the eleventh run tickCount is 10 and the task cancels itself.
            if (tickCount > 9) {
                this.cancel();
            } else {
                try {
                    textSize += 6.0f;
                    if (textSize > 40.0f) {
                        textSize = 40.0f;
                    }

                    // The task runs on the Timer's thread, so the size change is posted to the UI
                    // thread. If the fragment is detached, getActivity() returns null, the call
                    // throws and the catch cancels the task.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                        }
                    });

                    tickCount++;
                } catch (Exception e) {
                    this.cancel();
                    LogUtils.logException(e);
                }
            }

        }
    };

    public static RedPacketsAnimDialog createDialog() {
        RedPacketsAnimDialog dialog = new RedPacketsAnimDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dark_dialog);
        if (timer == null) {
            timer = new Timer();
        }
        return dialog;
    }

    public static void dismissExisting(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(RedPacketsAnimDialog.TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 移除Dialog
     */
    public static void dismissDialog() {
        // instance is cleared only after dismissAllowingStateLoss returns without throwing.
        DialogFragment dialog = instance;
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
                instance = null;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public static RedPacketsAnimDialog show(Activity activity, FragmentManager fragmentManager, String amount, boolean isCancel) {
        dismissExisting(fragmentManager);

        instance = createDialog();
        instance.setCancelable(isCancel);

        // Set before the add is committed, because onCreateView reads this static, not fragment
        // arguments, to fill the text.
        amountText = AmountUtils.convertF2Y(amount);

        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(instance, TAG);
        trans.commitAllowingStateLoss();
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.redpackets_dialog_rp_animation, container, false);
        contentView = (TextView) rootView.findViewById(R.id.content);
        RelativeLayout rpLoading = (RelativeLayout) rootView.findViewById(R.id.rp_load);

        contentView.setText(amountText + "元");

        return rootView;
    }
}
