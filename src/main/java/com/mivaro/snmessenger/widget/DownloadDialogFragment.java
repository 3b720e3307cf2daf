/*
 * Shows a download dialog with a title, a progress bar and a cancel button. Title, progress and
 * visibility can be set before or after the view exists: each setter stores the value in a field
 * and also pushes it to the view if it has already been created, and onCreateView applies the
 * stored values when it inflates the layout. Any button click calls the cancel listener and
 * dismisses.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.snmessenger.R;

/**
 * 下载文件对话框
 */
public class DownloadDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private Context mContext;

    private View.OnClickListener mCancelListener; // 取消操作的点击响应函数
    private CharSequence mTitle;
    private int mProgress;
    /**
     * Boxed so that null means no visibility was requested and the layout's own visibility is left
     * unchanged.
     */
    private Integer mProgressBarVisibility;

    private TextView mTitleView;
    private ProgressBar mProgressBar;

    public static DownloadDialogFragment getInstance(Context context) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.mContext = context;

        return fragment;
    }

    /**
     * Only the negative button is wired to this listener, so any click here is a cancel; dismiss
     * runs even without a listener.
     */
    @Override
    public void onClick(View v) {
        if (mCancelListener != null) {
            mCancelListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Stored fields are copied into the new views here, so values set before showing the
        // dialog are not lost.
        View view = inflater.inflate(R.layout.download_dialog_fragment, null);

        mTitleView = (TextView) view.findViewById(R.id.title);
        mTitleView.setText(mTitle);

        mProgressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        mProgressBar.setProgress(mProgress);
        if (mProgressBarVisibility != null) {
            mProgressBar.setVisibility(mProgressBarVisibility);
        }

        view.findViewById(R.id.negative_button).setOnClickListener(this);
        return view;
    }

    /**
     * 设置取消按钮点击事件
     *
     * @param listener 点击响应函数
     */
    public DownloadDialogFragment setNegativeButtonClickListener(
            View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public DownloadDialogFragment setProgress(int progress) {
        mProgress = progress;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        return this;
    }

    /**
     * 设置进度条可见性
     *
     * @param visibility 可见性
     */
    public DownloadDialogFragment setProgressBarVisibility(int visibility) {
        mProgressBarVisibility = visibility;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public DownloadDialogFragment setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        return this;
    }

    /**
     * 设置标题
     *
     * @param titleId 标题资源ID
     */
    public DownloadDialogFragment setTitle(int titleId) {
        // Needs the context given to getInstance to resolve the string resource before delegating
        // to the text overload.
        return setTitle(mContext.getResources().getString(titleId));
    }
}
