/*
 * Shows a themed progress dialog with an optional message. Callers get an instance from
 * getInstance, set the message, touch-outside behavior and listeners, and then show it. The
 * message and the touch-outside setting are read only when the view and dialog are built, so
 * changing them later does not affect a dialog already showing. Cancel and dismiss callbacks are
 * passed on to the stored listeners after the base class has handled them.
 */
package com.mivaro.facedetectmanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.facedetectmanager.R;

public class ProgressBarDialogFragment extends BaseDialogFragment {

    /**
     * The context is kept only so setMessage(int) can resolve string resources. An instance made
     * with the plain constructor has a null context, and that overload would throw
     * NullPointerException.
     */
    public static ProgressBarDialogFragment getInstance(Context context) {
        ProgressBarDialogFragment fragment = new ProgressBarDialogFragment();
        fragment.context = context;
        return fragment;
    }

    public Context context;
    public boolean canceledOnTouchOutside = true;
    public CharSequence message;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;

    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.sn_facedetect_ProgressBarDialogTheme);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the false case is applied; when true, the dialog keeps whatever its theme gives.
        if (!canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.sn_facedetect_progressbar_dialog_fragment, null);
        TextView textView = (TextView) rootView.findViewById(R.id.message);
        // isEmpty treats null and an empty message alike, hiding the message view instead of
        // showing a blank line.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
        return rootView;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setMessage(int resId) {
        setMessage(context.getResources().getString(resId));
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }
}
