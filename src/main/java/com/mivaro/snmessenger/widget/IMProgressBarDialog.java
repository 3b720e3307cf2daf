/*
 * Shows a full-screen popup with a title, a progress bar and one button, centred over the views of
 * the activity it was built with. The constructor inflates the layout and wires the clicks.
 * Callers can update the bar through setProgress and setProgressBarVisibility while it shows, and
 * show creates the window on first use. The button closes the popup and then calls the click
 * listener, dismissals after show go to the dismiss listener, and dismiss does nothing while the
 * activity is finishing.
 */
package com.mivaro.snmessenger.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;

public final class IMProgressBarDialog {

    public interface IMDialogOnClickListener {
        void onBtnClick();
    }

    public interface IMDialogOnDismissListener {
        void onDismiss();
    }

    public static class BaseIMDialogOnClickListener implements IMDialogOnClickListener {
        @Override
        public void onBtnClick() {
        }
    }

    /**
     * When true, a tap on the full-screen content view outside the button closes the popup.
     */
    private boolean mIsClickToDismiss = true;
    /**
     * Read only when show first creates the window; it decides whether the popup takes focus and
     * thus the Back key.
     */
    private boolean mCanResponseKeyBack = true;

    /**
     * Must hold an Activity that is still reachable, because dismiss casts it and calls
     * isFinishing on it; another Context type makes dismiss throw.
     */
    private final WeakReference<Context> mContext;

    private View mContentView;
    private PopupWindow mPopupWindow;

    private TextView mTitle;
    private Button mBtn;
    private ProgressBar mProgressBar;

    private IMDialogOnClickListener mClickListener;
    private IMDialogOnDismissListener mDismissListener;

    public IMProgressBarDialog(Context c) {
        mContext = new WeakReference<Context>(c);
        initView();
    }

    public void setTitle(int resId) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence text) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(text);
    }

    public void setBtnText(int resId) {
        mBtn.setText(resId);
    }

    public void setBtnText(CharSequence text) {
        mBtn.setText(text);
    }

    /**
     * Passed straight to the ProgressBar, which clamps it to the range from 0 to the bar's
     * maximum; e.g. with a maximum of 100, a value of 150 shows a full bar.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also removes the bar's space from the
     * layout.
     */
    public void setProgressBarVisibility(int progressBarVisibility) {
        mProgressBar.setVisibility(progressBarVisibility);
    }

    public void setOnClickListener(IMDialogOnClickListener l) {
        mClickListener = l;
    }

    public void setOnDismissListener(IMDialogOnDismissListener l) {
        mDismissListener = l;
    }

    public void setClickToDismiss(boolean b) {
        mIsClickToDismiss = b;
    }

    public void setResponseKeyBack(boolean b) {
        mCanResponseKeyBack = b;
    }

    /**
     * Repeat calls reuse the window built on the first call, so progress set before or between
     * shows is kept in the same views.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext.get());
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background lets the popup close itself on outside touches and the Back
            // key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (mCanResponseKeyBack) {
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
        }

        mPopupWindow.setContentView(mContentView);
        mPopupWindow.update();
        if (mContentView != null) {
            mPopupWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
        }

        // Set after each show; the callback reads mDismissListener when it fires, so a listener
        // set later is still used.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    public void dismiss() {
        Activity activity = (Activity) mContext.get();
        // While the activity is finishing, the popup is left as it is, so a call made during that
        // time does nothing.
        if (!activity.isFinishing() && mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initView() {
        mContentView = View.inflate(mContext.get(), R.layout.im_progressbar_dialog, null);

        mTitle = (TextView) mContentView.findViewById(R.id.progress_title);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressbar);
        mBtn = (Button) mContentView.findViewById(R.id.progress_button);

        mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and background taps call the window's dismiss directly, without the
                // finishing check that dismiss uses.
                mPopupWindow.dismiss();
                if (mClickListener != null) {
                    mClickListener.onBtnClick();
                }
            }
        });

        // The window fills the screen, so this catches taps outside the title, bar and button
        // unless a child handles them itself.
        mContentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsClickToDismiss) {
                    mPopupWindow.dismiss();
                }
            }
        });

        Animation animation = AnimationUtils.loadAnimation(mContext.get(), R.anim.fade_in);
        mContentView.setAnimation(animation);
    }

}
