/*
 * Builds a one-button message dialog as a full-screen popup window centred over the given
 * context's views. The constructor inflates the layout and wires the button and background clicks
 * at once. The setters only change text and flags, and show creates the window on first use and
 * then displays it. A button click closes the dialog and then calls the click listener, and any
 * dismissal after show reaches the dismiss listener.
 */
package com.mivaro.snmessenger.widget;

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
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.lang.ref.WeakReference;

public final class IMDialog1 {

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
     * When true, a tap on the full-screen content view outside its own clickable children closes
     * the dialog.
     */
    private boolean mIsClickToDismiss = true;
    /**
     * Read only when show first creates the window, so changing it after the first show has no
     * effect.
     */
    private boolean mCanResponseKeyBack = true;
    
    /**
     * Held weakly, so the dialog does not keep its context alive.
     */
    private final WeakReference<Context> mContext;

    private View mContentView;
    private PopupWindow mPopupWindow;

    private TextView title;
    private TextView content;
    private Button mBtnConfirm;

    private IMDialogOnClickListener mClickListener;
    private IMDialogOnDismissListener mDismissListener;

    public IMDialog1(Context c) {
        mContext = new WeakReference<Context>(c);
        initView();
    }

    /**
     * Unlike setTitle, this leaves the content's visibility as the layout defines it.
     */
    public void setContent(int resId) {
        content.setText(resId);
    }

    public void setContent(CharSequence text) {
        content.setText(text);
    }

    public void setTitle(int resId) {
        title.setVisibility(View.VISIBLE);
        title.setText(resId);
    }

    public void setTitle(CharSequence text) {
        title.setVisibility(View.VISIBLE);
        title.setText(text);
    }

    public void setBtnText(int resId) {
        mBtnConfirm.setText(resId);
    }

    public void setBtnText(CharSequence text) {
        mBtnConfirm.setText(text);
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
     * Can be called again after dismiss: the existing window is reused and shown with the same
     * content view.
     */
    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext.get());
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background lets the popup close itself on outside touches and the Back
            // key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Focus lets the popup receive the Back key; without it, Back goes to the activity
            // underneath.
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

        // Set after showing, so each show replaces the previous window listener. It reads
        // mDismissListener when it fires, so a listener set later is still used.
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
        // False until show has been called once, since the window does not exist before then.
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Runs from the constructor, so every setter can be used before show.
     */
    private void initView() {
        mContentView = View.inflate(mContext.get(), R.layout.im_dialog1, null);

        title = (TextView) mContentView.findViewById(R.id.menutitle);
        content = (TextView) mContentView.findViewById(R.id.content);
        mBtnConfirm = (Button) mContentView.findViewById(R.id.okMenu);

        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before the callback, so the listener runs with the dialog already
                // dismissed and the dismiss listener already called.
                mPopupWindow.dismiss();
                if (mClickListener != null) {
                    mClickListener.onBtnClick();
                }
            }
        });
        
        // The window fills the screen, so this catches taps around the dialog's views; child views
        // with their own click handling keep their taps.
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
