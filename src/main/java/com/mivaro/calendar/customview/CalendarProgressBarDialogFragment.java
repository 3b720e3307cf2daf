/*
 * Shows a frameless progress dialog whose message, layout orientation, outside-touch behavior and
 * listeners are set through setters before it is shown. onCreateDialog and onCreateView read those
 * fields when the framework builds the dialog, so setter calls made afterwards do not reach a view
 * that already exists. Cancel and dismiss callbacks from the framework go to the optional
 * listeners after the base class handles them.
 */
package com.mivaro.calendar.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.calendar.library.R;

public class CalendarProgressBarDialogFragment extends CalendarBaseDialogFragment {

    /**
     * 是否点击外部取消
     */
    private boolean mCanceledOnTouchOutside = true;

    /**
     * 文本内容
     */
    private CharSequence mMessage;

    /**
     * 监听器，格式使用系统
     */
    private DialogInterface.OnCancelListener mCancelListener;

    /**
     * 监听器，格式使用系统
     */
    private DialogInterface.OnDismissListener mDismissListener;

    /**
     * 布局方向,默认是横向，0：横向；其他：竖向
     */
    private int mOrientation = 0;

    /**
     * Used only to resolve string resources in setMessage(int), and assigned only by getInstance.
     */
    private Context mContext;

    /**
     * The context must be supplied here for setMessage(int) to work, since this is the only place
     * mContext is assigned.
     */
    public static CalendarProgressBarDialogFragment getInstance(Context context) {
        CalendarProgressBarDialogFragment dialogFragment = new CalendarProgressBarDialogFragment();
        dialogFragment.mContext = context;
        return dialogFragment;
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
        // The style and theme are set in onCreate so they are in place before onCreateDialog
        // builds the dialog.
        this.setStyle(STYLE_NO_FRAME, R.style.CalendarProgressBarDialogTheme);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the false case is applied; true leaves the dialog's own default untouched.
        if (!mCanceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        // 0 picks the horizontal layout; any other value, not just 1, picks the vertical one.
        if (mOrientation == 0) {
            root = inflater.inflate(R.layout.calendar_progressbar_dialog_fragment, null);
        } else {
            root = inflater.inflate(R.layout.calendar_progressbar_dialog_vertical_fragment, null);
        }
        TextView tv = (TextView) root.findViewById(R.id.message);
        // TextUtils.isEmpty treats null and "" alike, so the message line is removed with GONE
        // rather than left as empty space.
        if (TextUtils.isEmpty(mMessage)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(mMessage);
        }
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }

    }

    /**
     * 设置对话框是否可以通过点击对话框以外的区域退出（true:可以 false:不可以）
     *
     * @param canceledOnTouchOutside 如果为 true, 对话框消失; 如果为 false,对话框不消失.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    /**
     * 该对话框消失的时候监听
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * 设置布局方向,默认是横向，0：横向；其他：竖向
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * 设置主面板显示字符串
     *
     * @param resId 资源ID
     */
    public void setMessage(int resId) {
        // The id is resolved through mContext, so this instance must have come from getInstance
        // with a non-null context.
        setMessage(mContext.getResources().getString(resId));
    }

}
