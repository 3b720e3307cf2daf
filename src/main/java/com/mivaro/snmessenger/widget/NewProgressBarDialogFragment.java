/*
 * Shows a frameless progress dialog with an optional message, in a horizontal or vertical layout.
 * getInstance stores the context that the resource-id setMessage needs. The setters only record
 * fields, which onCreateDialog and onCreateView read, so they take effect only when called before
 * the dialog is shown. Cancel and dismiss events reach the stored listeners after the base
 * handling.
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

/**
 * ProgressBar对话框,继承自NewBaseDialogFragment
 *
 */
public class NewProgressBarDialogFragment extends NewBaseDialogFragment {
    // 点击对话框外部区域时是否取消对话框
    private boolean mCanceledOnTouchOutside = true;
    // 对话框取消时调用
    private DialogInterface.OnCancelListener mCancelListener;
    /**
     * Set only by getInstance; setMessage(int) needs it to resolve the string.
     */
    private Context mContext;
    private DialogInterface.OnDismissListener mDismissListener;
    private CharSequence mMessage;
    /**
     * 0 equals LinearLayout.HORIZONTAL, so the horizontal layout is the default.
     */
    private int mOrientation = 0;

    public static NewProgressBarDialogFragment getInstance(Context context) {
        NewProgressBarDialogFragment dialogFragment = new NewProgressBarDialogFragment();
        dialogFragment.mContext = context;
        return dialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.ProgressBarDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only turns outside-touch cancelling off; while the flag stays true the dialog keeps its
        // default behavior.
        if (!mCanceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView;
        // Any value other than HORIZONTAL, including VERTICAL, selects the vertical layout.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            contentView = inflater.inflate(R.layout.progressbar_dialog_fragment, null);
        } else {
            contentView = inflater.inflate(R.layout.progressbar_dialog_vertical_fragment, null);
        }
        TextView messageView = contentView.findViewById(R.id.message);
        // A null or empty message hides the view with GONE, so it takes no space.
        if (TextUtils.isEmpty(mMessage)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(mMessage);
        }
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialogInterface);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
    }

    /**
     * Needs a fragment from getInstance, since mContext is set nowhere else.
     */
    public void setMessage(int messageStringResId) {
        setMessage(mContext.getResources().getString(messageStringResId));
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mDismissListener = onDismissListener;
    }

    /**
     * 设置对话框布局方向
     *
     * @param orientation LinearLayout.HORIZONTAL为横向布局,其他值为纵向布局
     */
    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }
}
