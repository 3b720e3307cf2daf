/*
 * Shows one non-cancelable toast-style dialog that closes itself after a timeout. show replaces
 * any fragment already under the tag NAME and stores the message and listener in static fields. It
 * then posts message 0 on timeoutHandler, delayed by the timeout, and onCreateView reads the
 * static message when the view is built. When that message fires, the handler dismisses the dialog
 * and then calls the listener; a direct dismissDialog call removes the pending message, so no
 * callback runs.
 */
package com.mivaro.mobile.paysdk.pay.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;

public class SdkToastDialog extends DialogFragment {
    public static final String NAME = "SdkToastDialog";
    /**
     * Holds the dialog created by the latest show; dismissDialog acts on it, and it is not cleared
     * afterwards.
     */
    public static SdkToastDialog currentDialog;
    /**
     * 提示文本
     */
    public static String toastMessage = null;
    public static TimeEndListener timeEndListener = null;

    /**
     * Message 0 is the only message used; show and dismissDialog both remove it before anything
     * else, so at most one timeout is pending.
     */
    public static Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissDialog(); // 消散dialog
            // The listener is read when the timeout fires, so the one stored by the latest show is
            // the one called.
            if (null != getTimeEndListener()) {
                getTimeEndListener().timeEnd();
            }
        }
    };

    public static TimeEndListener getTimeEndListener() {
        return timeEndListener;
    }

    public static SdkToastDialog createDialog() {
        SdkToastDialog newf = new SdkToastDialog();
        newf.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        return newf;
    }

    /**
     * 主动调用此方法消失。主动消失不会有回调。
     */
    public static void dismissDialog() {
        timeoutHandler.removeMessages(0);

        if (null != currentDialog) {
            try {
                // Cleared before dismissing, so a view built later without a new show keeps the
                // layout's own text.
                toastMessage = null;
                currentDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    public static void show(FragmentManager fm, String message, long timeout, TimeEndListener timeEndListener) {
        try {
            // Running pending transactions first lets findFragmentByTag see a dialog added by an
            // earlier show that was still queued.
            fm.executePendingTransactions();
            SdkToastDialog fragment = (SdkToastDialog) fm.findFragmentByTag(NAME);
            FragmentTransaction ft = null;
            if (fragment != null) {
                ft = fm.beginTransaction();
            }
            if (ft != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
            currentDialog = createDialog();
            toastMessage = message;
            SdkToastDialog.timeEndListener = timeEndListener;
            currentDialog.setCancelable(false);
            currentDialog.show(fm, NAME);
            timeoutHandler.removeMessages(0);
            // timeout is in milliseconds; for example 2000 dismisses the dialog about two seconds
            // after show.
            timeoutHandler.sendEmptyMessageDelayed(0, timeout);
        } catch (IllegalStateException e) {
            // An IllegalStateException from any step above lands here and skips the remaining
            // steps, so the timeout may not be scheduled.
            LogUtils.w("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.paysdk_dialog_toast, container, false);

        if (!TextUtils.isEmpty(toastMessage)) {
            TextView textView = (TextView) layoutView.findViewById(R.id.dialog_content);
            textView.setText(toastMessage);
        }

        return layoutView;
    }

    public interface TimeEndListener {
        void timeEnd();
    }

}
