/*
 * Shows a progress indicator with an optional message as a DialogFragment. It is created through
 * getInstance and configured with setters before it is shown. The settings are read only while the
 * framework builds the dialog, in onCreate, onCreateDialog and onCreateView, so changes made after
 * that do not reach a dialog already on screen. Cancel and dismiss events first go through the
 * superclass, then to the optional listeners.
 */
package com.mivaro.snmessenger.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

public class ProgressBarDialogFragment extends BaseDialogFragment {
    private Context mContext;
    private boolean mCanceledOnTouchOutside = true;
    private DialogInterface.OnCancelListener mCancelListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private CharSequence mMessage;
    private int mOrientation = LinearLayout.HORIZONTAL;

    public static ProgressBarDialogFragment getInstance(Context context) {
        ProgressBarDialogFragment fragment = new ProgressBarDialogFragment();
        // The stored context is used only by setMessage(int); an instance created with new instead
        // has a null mContext.
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the standard dialog frame and applies the ProgressBarDialogTheme
        // style.
        setStyle(STYLE_NO_FRAME, R.style.ProgressBarDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only false is applied; when the flag is true the dialog keeps its default outside-touch
        // behavior.
        if (!mCanceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        // Any value other than HORIZONTAL, not just VERTICAL, selects the vertical layout.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            view = inflater.inflate(R.layout.progressbar_dialog_fragment, null);
        } else {
            view = inflater.inflate(R.layout.progressbar_dialog_vertical_fragment, null);
        }
        TextView msgTv = (TextView) view.findViewById(R.id.message);
        // isEmpty treats both null and "" as no message, and the text view is then removed from
        // the layout with GONE.
        if (TextUtils.isEmpty(mMessage)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setVisibility(View.VISIBLE);
            msgTv.setText(mMessage);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * 点击Dialog外部消失 默认可以取消
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(int resId) {
        // The string is looked up at once through mContext, so the instance must have come from
        // getInstance.
        this.setMessage(mContext.getResources().getString(resId));
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
