/*
 * Shows short toasts and keeps the last Toast through a weak reference, so a new message replaces
 * the text of that toast instead of creating another. Once the old Toast has been collected, a
 * fresh one is made from the given context.
 */
package com.mivaro.mobile.epa.report.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {

    public static WeakReference<Toast> toastRef;

    public static void show(Context mCon, CharSequence text) {
        if (toastRef == null || toastRef.get() == null) {
            Toast toast = Toast.makeText(mCon, text, Toast.LENGTH_SHORT);
            toast.show();
            toastRef = new WeakReference<Toast>(toast);
        } else {
            Toast toast = toastRef.get();
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
