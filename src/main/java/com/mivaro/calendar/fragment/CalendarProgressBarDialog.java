/*
 * Shows a progress indicator as a frameless DialogFragment with an optional message, laid out
 * horizontally or vertically. Callers create it with getInstance, which keeps the Context used
 * later to resolve string resources. They then set the message, orientation, touch-outside
 * cancellation and listeners before showing it. Those fields are read only when the dialog and its
 * view are created, so later changes do not reach a dialog already on screen. Cancel and dismiss
 * events run the framework handling first and then go to the optional listeners.
 */
package com.mivaro.calendar.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.calendar.library.R;

/**
 * 进度条对话框
 * @see DialogFragment
 */
public class CalendarProgressBarDialog extends DialogFragment {

    private DialogInterface.OnCancelListener mCancelListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private CharSequence mMessage;
    private Context mContext;

    private boolean mCanceledOnTouchOutside = true;
    private int mOrientation = LinearLayout.HORIZONTAL;

    public static CalendarProgressBarDialog getInstance(Context context) {
        CalendarProgressBarDialog dialog = new CalendarProgressBarDialog();
        // Kept on the instance rather than in the fragment arguments; setMessage(int) depends on
        // it to look up strings.
        dialog.mContext = context;
        return dialog;
    }

    @Override
    public void dismiss() {
        // Returns silently when there is no host activity or it is finishing, so a late dismiss
        // call does nothing instead of working through a dying activity's fragment manager.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // A show() transaction may still be queued at this point; running the pending transactions
        // lets a dialog that was shown and dismissed in quick succession be added before the check
        // below.
        if (!isAdded()) {
            fragmentManager.executePendingTransactions();
        }
        if (isAdded()) {
            // Allows state loss so that dismissing after onSaveInstanceState does not throw.
            super.dismissAllowingStateLoss();
        }
    }

    /* (non-Javadoc)
    * @see android.app.DialogFragment#onCancel(android.content.DialogInterface)
    */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, in onCreate, because onCreateDialog builds the dialog from
        // it right after.
        setStyle(STYLE_NO_FRAME, R.style.ProgressBarDialogTheme);
    }

    /* (non-Javadoc)
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Only the false case is applied; while the flag stays true, the dialog keeps the theme's
        // default touch-outside behaviour.
        if (!mCanceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    /*
     * (non-Javadoc)
     * @see android.app.DialogFragment#onCreateView(android.view
     * .LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View progressBarDialog = null;
        // Any value other than HORIZONTAL, not only VERTICAL, selects the vertical layout.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            progressBarDialog = inflater.inflate(R.layout.calendar_progressbar_dialog_fragment, null);
        } else {
            progressBarDialog = inflater.inflate(R.layout.calendar_progressbar_dialog_vertical_fragment, null);
        }
        TextView message = (TextView) progressBarDialog.findViewById(R.id.message);
        // A null or empty message hides the text view, so only the progress indicator shows.
        if (TextUtils.isEmpty(mMessage)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(mMessage);
        }

        return progressBarDialog;
    }

    /* (non-Javadoc)
     * @see android.app.DialogFragment#onDismiss(android.content.DialogInterface)
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     *
     * 触摸屏幕外
     * @param canceledOnTouchOutside
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * 设置提示消息
     * @param message
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    /**
     * 设置提示消息
     * @param resId
     */
    public void setMessage(int resId) {
        // Needs the Context passed to getInstance to resolve the resource; the text is then stored
        // like a plain message.
        setMessage(mContext.getResources().getString(resId));
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setOrientation(int orientation) {
        // Read only in onCreateView and compared against LinearLayout.HORIZONTAL, so it must be
        // set before the dialog is shown.
        this.mOrientation = orientation;
    }
}
