/*
 * Shows one app-wide progress dialog at a time and tells a caller's Handler when the user presses
 * Back on it. The dialog and the Handler are both held in static weak references. A later show
 * call replaces both references, and dismiss closes whichever dialog was tracked last. The dialog
 * is made non-cancelable, so it stays open until dismiss is called.
 */
package com.mivaro.snmessenger.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public final class IMProgressDialog {

    /**
     * 用户取消进度框操作
     */
    public static final int PROGRESS_DLG_CANCLED = 0xbe;
    private static WeakReference<ProgressDialog> dialog = null;
    private static WeakReference<Handler> mHandler = null;

    private static OnKeyListener progressDlgListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back only notifies the Handler. Returning false leaves the key unconsumed, and
            // because the dialog is not cancelable, Back alone does not close it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != mHandler) {
                    Handler hh = mHandler.get();
                    if (null != hh) {
                        hh.sendEmptyMessage(PROGRESS_DLG_CANCLED);
                    }
                }
            }

            return false;
        }

    };

    public static ProgressDialog show(Context context, Handler hh, CharSequence message, int gravity) {
        ProgressDialog dlg = null;
        try {
            // The Handler is stored before showing so the key listener can reach it. A null hh is
            // wrapped too, and Back then sends nothing.
            mHandler = new WeakReference<Handler>(hh);
            dlg = ProgressDialog.show(context, null, message, true);
            dlg.setOnKeyListener(progressDlgListener);
            dlg.setCancelable(false);
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            dlg.getWindow().setGravity(gravity);
            // An alpha of 0.8 makes the dialog slightly see-through, and a dim of 0.2 keeps the
            // screen behind it mostly visible.
            layoutParams.alpha = 0.8f;
            layoutParams.dimAmount = 0.2f;
            dlg.getWindow().setAttributes(layoutParams);
            dialog = new WeakReference<ProgressDialog>(dlg);
        } catch (Exception e) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            dlg = null;
        }
        return dlg;
    }

    public static ProgressDialog show(Context context, Handler hh, int message, int gravity) {
        return show(context, hh, context.getResources().getString(message), gravity);
    }

    public static void dismiss() {
        if (null != dialog) {
            ProgressDialog dlg = dialog.get();
            if (null != dlg) {
                dlg.dismiss();
            }

            // Clearing the reference makes a repeated dismiss do nothing.
            dialog = null;
        }
    }

}
